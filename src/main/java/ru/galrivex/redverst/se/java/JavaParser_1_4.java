package ru.galrivex.redverst.se.java;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;

import ru.galrivex.redverst.anomaly.MessageBox;

/**
 * The parser of Java 1.4 (with the assert statement). The productions come from the grammar SE_JavaGrammar; this class picks the
 * language by the lexical state it starts in.
 */
public class JavaParser_1_4 extends SE_JavaGrammar {
  private JavaParser_1_4(InputStream p_in) {
    super(p_in);
  }

  private JavaParser_1_4(Reader p_in) {
    super(p_in);
  }

  public static JavaParser_1_4 create(InputStream p_in) {
    return create(p_in, null, null);
  }

  public static JavaParser_1_4 create(Reader p_in) {
    return create(p_in, null, null);
  }

  /**
   * p_source and p_message_box may be null.
   */
  public static JavaParser_1_4 create(InputStream p_in, File p_source, MessageBox p_message_box) {
    JavaParser_1_4 p = new JavaParser_1_4(p_in);
    p.init(JAVA14, p_source, p_message_box);
    return p;
  }

  public static JavaParser_1_4 create(Reader p_in, File p_source, MessageBox p_message_box) {
    JavaParser_1_4 p = new JavaParser_1_4(p_in);
    p.init(JAVA14, p_source, p_message_box);
    return p;
  }
}

package ru.galrivex.redverst.se.java;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;

import ru.galrivex.redverst.anomaly.MessageBox;

/**
 * The parser of SE Java (assert is a name). The productions come from the grammar SE_JavaGrammar; this class picks the
 * language by the lexical state it starts in.
 */
public class SE_JavaParser extends SE_JavaGrammar {
  private SE_JavaParser(InputStream p_in) {
    super(p_in);
  }

  private SE_JavaParser(Reader p_in) {
    super(p_in);
  }

  public static SE_JavaParser create(InputStream p_in) {
    return create(p_in, null, null);
  }

  public static SE_JavaParser create(Reader p_in) {
    return create(p_in, null, null);
  }

  /**
   * p_source and p_message_box may be null.
   */
  public static SE_JavaParser create(InputStream p_in, File p_source, MessageBox p_message_box) {
    SE_JavaParser p = new SE_JavaParser(p_in);
    p.init(SE, p_source, p_message_box);
    return p;
  }

  public static SE_JavaParser create(Reader p_in, File p_source, MessageBox p_message_box) {
    SE_JavaParser p = new SE_JavaParser(p_in);
    p.init(SE, p_source, p_message_box);
    return p;
  }
}

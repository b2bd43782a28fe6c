/*
 * Prints Java syntax tree nodes as text to files or streams, extending the base printer in two
 * ways: a qualified identifier is written in the standard form from FromSE between qid tags when
 * that form can be built, and a strict implication is written as a disjunction. The static toFile
 * methods open a FileOutputStream, build a visitor with a FormatStyle, run it on the node, close
 * the visitor and then close the stream. Errors are passed to the base class error handler.
 * createStringifier sets up a single-line, unindented style that drops comments, for rendering
 * into an in-memory buffer.
 */
package ru.galrivex.redverst.se.java.toJava.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.se.java.AttributeMacroPrinter;
import ru.galrivex.redverst.se.java.BaseNode;
import ru.galrivex.redverst.se.java.FormatStyle;
import ru.galrivex.redverst.se.java.Qualident;
import ru.galrivex.redverst.se.java.SE_StrictImplicationExpression;
import ru.galrivex.redverst.text.location.Range;

/**
 * A version of java.se.PrinterVisitor extended with printing of multipath qualidents
 *
 */
public class PrinterVisitor extends ru.galrivex.redverst.se.java.PrinterVisitor {
  /**
   * The document type comes from the file name through recognizeDocType. If the file cannot be
   * opened, the IOException is caught and reported here.
   */
  public static void toFile(Node code, File file) {
    try {
      toFile(code, new FileOutputStream(file), ru.galrivex.redverst.se.java.PrinterVisitor.recognizeDocType(file.toString()));
    } catch (IOException e) {
      ru.galrivex.redverst.se.java.PrinterVisitor.error(e);
    }
  }

  /**
   * Put code in a text-only file
   */
  public static void nodeToTextFile(Node code, File file, FormatStyle style) {
    try {
      FileOutputStream out = new FileOutputStream(file);
      // The inner finally closes the file stream even when running the visitor throws, and the
      // visitor is closed before its stream.
      try {
        PrinterVisitor pv = new PrinterVisitor(style, out, 1);
        pv.run(code);
        pv.close();
      } finally {
        out.close();
      }
    } catch (VisitorException e) {
      ru.galrivex.redverst.se.java.PrinterVisitor.error(e);
    } catch (IOException e) {
      ru.galrivex.redverst.se.java.PrinterVisitor.error(e);
    }
  }

  private static void toFile(Node code, FileOutputStream out, int type) {
    try {
      // The style file name can be overridden by the system property format.properties_file and
      // defaults to se_java_format.properties.
      String prop_file = System.getProperty("format.properties_file", "se_java_format.properties");
      FormatStyle style = new FormatStyle(prop_file);
      PrinterVisitor pv = new PrinterVisitor(style, out, type);
      pv.run(code);
      pv.close();
    } catch (VisitorException e) {
      ru.galrivex.redverst.se.java.PrinterVisitor.error(e);
    } finally {
      // Closing in finally releases the stream even after a VisitorException, and a failure to
      // close is reported the same way.
      try {
        out.close();
      } catch (IOException e) {
        ru.galrivex.redverst.se.java.PrinterVisitor.error(e);
      }
    }
  }

  public PrinterVisitor(FormatStyle p_style, OutputStream output_stream, int document_type) {
    super(p_style, output_stream, document_type, new AttributeMacroPrinter());
  }

  /**
   * Creates PrinterVisitor with the same document type as used for text-only files
   * @param p_style
   * @param output_stream
   */
  public PrinterVisitor(FormatStyle p_style, OutputStream output_stream) {
    this(p_style, output_stream, 1);
  }

  /**
   * Creates the PrinterVisitor model for stringification
   * @param bao ByteArrayOutputStream which is the final stringification result
   */
  public static PrinterVisitor createStringifier(ByteArrayOutputStream bao) {
    FormatStyle style = new FormatStyle();
    // The line width is very large, so nodes are not wrapped for length.
    style.line = Integer.MAX_VALUE/2;
    style.indent = 0;
    style.veb = false;
    style.ifnl = false;
    style.elnlif = false;
    style.forget_comments = true;
    return new PrinterVisitor(style, bao);
  }

  public void visitQualident(Qualident node) throws VisitorException {
    String qid;
    try {
      // getStdQID is called before any tag is written, so if it throws, nothing is emitted and the
      // base printing is used instead.
      qid = FromSE.getStdQID(node);
      tag("$(#qid)");
      txt(qid);
      tag("$(#/qid)");
    } catch (AttributeNotDefinedException e) {
      super.visitQualident(node);
    }
  }

  /**
   * Print the negated leading arguments joined by "||", followed by the last argument
   */
  public void visitSE_StrictImplicationExpression(SE_StrictImplicationExpression node) throws VisitorException {
    // last is the index of the final argument. For three arguments it is 2: the first two are
    // printed negated, then the third.
    int last = node.sizeArgumentList() - 1;
    list("!( $(argument_list) )", " || ", "|| ", last);
    txt("||");
    list("( $(argument_list) )", " || ", "|| ", 1, last);
  }

  @Override
  protected Range getRange(BaseNode p_node) {
    // Source ranges come from FromSE instead of the base class lookup.
    return FromSE.getRange(p_node);
  }

}

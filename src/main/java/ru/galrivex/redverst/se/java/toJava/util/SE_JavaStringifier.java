/*
 * Builds a node stringifier whose printer is the single-line, comment-free PrinterVisitor from
 * createStringifier, writing into a fresh in-memory buffer.
 */
package ru.galrivex.redverst.se.java.toJava.util;

import java.io.ByteArrayOutputStream;

import ru.galrivex.redverst.ast.macro.NodeStringifier;

/**
 * A Java AST node stringifier
 *
 */
public class SE_JavaStringifier extends NodeStringifier {
  public SE_JavaStringifier() {
    this(PrinterVisitor.createStringifier(new ByteArrayOutputStream()));
  }

//===============================================================================================================
//                                              Implementation
//================================================================================================================

  private SE_JavaStringifier(PrinterVisitor pv) {
    // The same visitor instance is passed as both arguments to NodeStringifier.
    super(pv, pv);
  }
}

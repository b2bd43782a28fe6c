/*
 * Checked error for malformed macro definitions, calls or rule parameters.
 */
package ru.galrivex.redverst.ast.macro;

public class MacroException extends Exception {
  public MacroException(String s) {
    super(s);
  }
}

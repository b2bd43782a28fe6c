/*
 * Visitor exception with an empty message, only created in this package; AttributePrinter turns it
 * into filter exceptions.
 */
package ru.galrivex.redverst.ast;

public class FormatException extends VisitorException 
{
  FormatException()
  {
    super("");
  }
}

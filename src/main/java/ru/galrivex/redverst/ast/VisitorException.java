/*
 * Checked exception with a message, declared by both NodeVisitor methods and runNode.
 */
package ru.galrivex.redverst.ast;

public class VisitorException extends Exception
{
  public VisitorException(String s)
  {
    super(s);
  }
}

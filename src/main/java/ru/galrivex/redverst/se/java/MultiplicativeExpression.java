/*
 * Abstract type with no members of its own that places multiplicative expressions under
 * AdditiveExpression.
 */
package ru.galrivex.redverst.se.java;

public abstract class MultiplicativeExpression extends AdditiveExpression
{
  // constructor
  public MultiplicativeExpression()
  {
  }
}

/*
 * Declares no members; only an abstract subtype of MultiplicativeExpression.
 */
package ru.galrivex.redverst.se.java;

abstract public class UnaryExpression extends MultiplicativeExpression
{
  
}

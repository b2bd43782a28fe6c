package ru.galrivex.redverst.se.java;

/**
 * <code>Primary</code> is the base abstract class for primary types.
 */
public abstract class Primary extends PostfixExpression {
}

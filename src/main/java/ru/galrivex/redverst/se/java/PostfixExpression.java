package ru.galrivex.redverst.se.java;

/** <code> PostfixExpression </code> is the base abstract class for 
 * postfix expression types. 
 */
public abstract class PostfixExpression extends UnaryExpression {
}

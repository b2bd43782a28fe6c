/*
 * An abstract node type with no members that places conditional-and expressions directly under
 * ConditionalOrExpression.
 */
package ru.galrivex.redverst.se.java;

public abstract class ConditionalAndExpression
        extends ConditionalOrExpression
       {
     
}

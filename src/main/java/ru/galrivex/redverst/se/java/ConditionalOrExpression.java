/*
 * An abstract node type with no members, placed below SE_ImplicationExpression in the expression
 * hierarchy.
 */
package ru.galrivex.redverst.se.java;

public abstract class ConditionalOrExpression
        extends SE_ImplicationExpression
       {
     
}

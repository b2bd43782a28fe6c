/*
 * An abstract base that adds nothing to Expression and only fixes the type's place in the
 * expression hierarchy.
 */
package ru.galrivex.redverst.se.java;

public abstract class ConditionalExpression
        extends Expression
       {
     
}

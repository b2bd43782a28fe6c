/*
 * Abstract node type under AndExpression that adds no fields or behavior.
 */
package ru.galrivex.redverst.se.java;

public abstract class EqualityExpression extends AndExpression {
    public EqualityExpression() {
        super();
    }

}

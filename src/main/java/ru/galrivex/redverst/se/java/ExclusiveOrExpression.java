/*
 * Abstract node type under InclusiveOrExpression that adds no fields or behavior.
 */
package ru.galrivex.redverst.se.java;

public abstract class ExclusiveOrExpression extends InclusiveOrExpression {
    public ExclusiveOrExpression() {
        super();
    }

}

/*
 * Abstract subtype of ConditionalAndExpression with no members of its own.
 */
package ru.galrivex.redverst.se.java;

public abstract class InclusiveOrExpression extends ConditionalAndExpression {
}

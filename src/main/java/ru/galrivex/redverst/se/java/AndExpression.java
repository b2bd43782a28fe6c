/*
 * Abstract ExclusiveOrExpression subtype adding no state, only a no-argument constructor.
 */
package ru.galrivex.redverst.se.java;

/** 
 * AndExpression: ExclusiveOrExpression
 */

public abstract class AndExpression extends ExclusiveOrExpression
{
	public AndExpression() {}
}

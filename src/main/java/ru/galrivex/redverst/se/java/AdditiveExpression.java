/*
 * Abstract ShiftExpression subtype adding no state, only a no-argument constructor.
 */
package ru.galrivex.redverst.se.java;

/** 
 * AdditiveExpression: ShiftExpression
 */

public abstract class AdditiveExpression extends ShiftExpression
{
	public AdditiveExpression() {}
}

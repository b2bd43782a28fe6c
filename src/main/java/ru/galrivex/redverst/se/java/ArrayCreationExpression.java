/*
 * Abstract Primary subtype with no attributes or behaviour, only a no-argument constructor.
 */
package ru.galrivex.redverst.se.java;

/** 
 * ArrayCreationExpression: Primary
 */

public abstract class ArrayCreationExpression extends Primary
{
	public ArrayCreationExpression() {}
}

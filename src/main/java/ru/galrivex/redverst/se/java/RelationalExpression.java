/*
 * Declares an abstract, empty expression category placed under EqualityExpression in the node
 * hierarchy.
 */
package ru.galrivex.redverst.se.java;

public abstract class RelationalExpression extends EqualityExpression
{
}

/*
 * Abstract shift-expression node type under RelationalExpression, adding no members.
 */
package ru.galrivex.redverst.se.java;

public abstract class ShiftExpression extends RelationalExpression {

}

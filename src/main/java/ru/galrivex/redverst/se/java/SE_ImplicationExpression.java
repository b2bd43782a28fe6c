package ru.galrivex.redverst.se.java;

/** 
 * Implication expression
 */
public abstract class SE_ImplicationExpression extends ConditionalExpression {

}

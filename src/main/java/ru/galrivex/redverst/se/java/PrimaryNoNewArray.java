package ru.galrivex.redverst.se.java;

/**
 * <code>PrimaryNoNewArray</code> is
 * <em>a primary expression which doesn't use "new" of array</em>.
 */
public abstract class PrimaryNoNewArray extends Primary {
}

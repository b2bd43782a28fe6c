/*
 * Abstract base type for nodes that can appear in a block's statement list.
 */
package ru.galrivex.redverst.se.java;

public abstract class BlockStatement extends BaseNode {}

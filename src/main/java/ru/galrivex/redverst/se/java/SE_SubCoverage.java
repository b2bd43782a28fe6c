/*
 * Memberless abstract node type, used as the element type that subcoverage lists hold.
 */
package ru.galrivex.redverst.se.java;

public abstract class SE_SubCoverage extends BaseNode
{
}

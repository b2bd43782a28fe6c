/*
 * Common abstract base node for left-hand-side forms; it declares no members of its own.
 */
package ru.galrivex.redverst.se.java;

public abstract class LeftHandSide extends BaseNode {
}

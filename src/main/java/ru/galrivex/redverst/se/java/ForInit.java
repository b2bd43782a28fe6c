/*
 * Declares an abstract BaseNode subtype with no members of its own.
 */
package ru.galrivex.redverst.se.java;

public abstract class ForInit extends BaseNode {
}

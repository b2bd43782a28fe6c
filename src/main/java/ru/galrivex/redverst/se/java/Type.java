/*
 * Abstract base node grouping type nodes, with no members of its own.
 */
package ru.galrivex.redverst.se.java;

public abstract class Type extends BaseNode {

}

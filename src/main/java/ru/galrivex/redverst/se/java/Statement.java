/*
 * Abstract statement node type, a kind of BlockStatement, with no members of its own.
 */
package ru.galrivex.redverst.se.java;

public abstract class Statement extends BlockStatement {
}

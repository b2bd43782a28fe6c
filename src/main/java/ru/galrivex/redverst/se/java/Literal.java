/*
 * Abstract base for literal nodes such as IntegerLiteral, placed under PrimaryNoNewArray.
 */
package ru.galrivex.redverst.se.java;

public abstract class Literal extends PrimaryNoNewArray {
}

package ru.galrivex.redverst.se.java;

/**
 * The base of the parsers' Token class: the ordinal number of a regular token in its source,
 * which node token numbers and comment placement refer to.
 */
public class TokenBase {
  public int index;
}

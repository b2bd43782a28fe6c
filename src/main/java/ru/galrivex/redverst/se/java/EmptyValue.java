/*
 * Value with no content; copy returns a new EmptyValue each time.
 */
package ru.galrivex.redverst.se.java;

public class EmptyValue extends Value {

  public Value copy() {
    return new EmptyValue();
  }
}

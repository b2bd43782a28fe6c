/*
 * Visitor contract taking an opaque, marker-typed state through setState.
 */
package ru.galrivex.redverst.se.java.toJava.util;

public interface ParameterizedVisitor {
  interface State { }
  void setState(State state);
}

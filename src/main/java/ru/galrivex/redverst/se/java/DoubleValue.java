/*
 * Mutable holder for a double. copy makes an independent object with the current number, and
 * changeValue replaces the number in place.
 */
package ru.galrivex.redverst.se.java;

public class DoubleValue extends Value {

//Fields

 private double value;

//Constructor

 DoubleValue(double p_value) {
  value = p_value;
 }

//Method

 public double getValue() {
  return value;
 }

 public void changeValue(double new_value) {
  value = new_value;
 }

//Copy

 public Value copy() {
  return new DoubleValue(value);
 }
}

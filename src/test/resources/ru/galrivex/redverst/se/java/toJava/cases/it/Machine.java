/*
 * Adds two ints, stores the sum in last and returns it.
 */
package it;

public class Machine {
  public int last;
  public int plus(int a, int b) { return last = a + b; }
}

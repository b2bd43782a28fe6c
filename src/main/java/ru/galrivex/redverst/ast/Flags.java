/*
 * Bit-mask helpers; has is true only when every bit of part is set, e.g. has(6, 2).
 */
package ru.galrivex.redverst.ast;

public abstract class Flags 
{
  public static boolean has(int whole, int part)
  {
    return (whole & part) == part;
  }

  public static int add(int f1, int f2)
  {
    return f1 | f2;
  }

  public static int remove(int m, int s)
  {
    return m & ~s;
  }
}

// every Java construct the parser knows
package p.q;

import java.util.*;
import java.io.File;

/** A class. */
public abstract strictfp class AllJava extends Base implements Cloneable, java.io.Serializable {
  /**
   * Declarators in one declaration differ in array dimensions, and the initializer ends with a
   * comma.
   */
  private static final int X = 1, Y[] = {1, 2,};
  protected transient volatile long z = 0x7fffffffL; // trailing comment
  static { x2 = 3; }
  { x = -2147483648; }
  public AllJava(int a, final String[] b) throws Exception {
    super(a);
    /* before a statement */
    this.f = b;
  }
  AllJava() { this(1, null); }
  /**
   * A superclass constructor call qualified by an enclosing instance.
   */
  AllJava(Outer o) { o.super(); }
  synchronized native void nat();
  /**
   * Brackets after the parameter list add to the return type, so arr returns int[][].
   */
  abstract int[] arr()[];
  public static void main(String[] args) {
    int i = 0, j[] = new int[3][];
    final Object o = new Object() { public String toString() { return "x\n"; } };
    char c = '\t', d = '\101', e = 'a';
    double dd = 1.5e3, ee = .5;
    float ff = 1.0f;
    label: for (int k = 0, m = 1; k < 10; k++, m--) {
      if (k == 2) { continue label; } else if (k > 3) { break; } else { k = 1; }
    }
    for (i = 0; ; ) { break label; }
    while (i < 3) { i++; }
    do { --i; } while (i > 0);
    switch (i) { case 1: case 2: i = 3; break; default: i = 4; }
    try { throw new RuntimeException("x"); } catch (RuntimeException ex) { ex.printStackTrace(); } finally { i = 0; }
    try { i = 1; } finally { return; }
    synchronized (o) { i += 2; i -= 1; i *= 2; i /= 2; i %= 5; i <<= 1; i >>= 1; i >>>= 1; i &= 7; i |= 8; i ^= 1; }
    boolean b = i < 1 && i > 2 || i <= 3 & i >= 4 | i == 5 ^ i != 6;
    // Additive and multiplicative operators bind tighter, so the shifts apply last, left to right.
    int s = i << 1 >> 2 >>> 3 + 4 - 5 * 6 / 7 % 8;
    Object q = o instanceof String[] ? (String) o : (Object) null;
    int r = (int) 3.0 + ~i + (-i) + (+i) - (i++) + (i--);
    boolean nb = !b == true != false;
    Class cl = int[].class, c2 = void.class, c3 = String.class, c4 = java.util.List[].class;
    int[][] mm = new int[][] {{1}, {2, 3}};
    args[0].length();
    AllJava.this.f = AllJava.super.g;
    super.h(1, 2);
    i = AllJava.super.h();
    // Inner-class creation qualified by an instance, including a method call's result.
    Outer.Inner in = outer.new Inner(1), in2 = make().new Inner();
    p.q.AllJava.m(i)[0] = 1;
    i = args.length + args[1].length() + this.f.length;
    // 0777L and 012 are octal, 0xFFFFFFFF is an int, and the long minimum again needs unary minus.
    long l = 0777L, h = 0xFFFFFFFF, oc = 012, big = -9223372036854775808L;
    this.f[1] = (i);
    // A labeled block holding a local class.
    local: { final class Loc extends Object { } }
  }
  interface I extends J, K { int C = 1; void m() throws E; class N { } }
}
/* an interface */
interface Top { }

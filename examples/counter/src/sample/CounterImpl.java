package sample;

/** The implementation under test. */
public class CounterImpl {
  private int v;

  public void add(int d) { v += d; }

  public int get() { return v; }
}

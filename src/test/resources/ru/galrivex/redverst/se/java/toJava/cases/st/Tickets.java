package st;

/** The third next() returns 5 instead of 3. */
public class Tickets {
  public static int count;
  public static int next() { count++; return count == 3 ? 5 : count; }
}

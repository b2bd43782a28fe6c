package ru.galrivex.redverst.se.java.toJava.util;

import java.math.BigInteger;

import ru.galrivex.redverst.anomaly.Bug;

/**
 * An iterator through all serializations of values
 * from a set S with given quantities of each value.
 *
 */
public class SequenceSerializer {

//===============================================================================================================
//                                               Interface
//================================================================================================================

  public SequenceSerializer(int[] p_quantities) {
    // Both arrays are copies, so later changes to the caller's array have no effect, and
    // init_quantities lets init() restore the counts.
    quantities = clone_array(p_quantities);
    init_quantities = clone_array(p_quantities);
    // Calculate total count
    int num = 0;
    for(int i = 0; i < quantities.length; ++i) {
      num += quantities[i];
    }
    // The sequence length is the total count, e.g. {2, 1} gives 3. An empty or all-zero array
    // gives length 0 and no results.
    next_result = new int[num];
    init();
  }

  public boolean hasNext() {
    return has_next;
  }

  public int[] next() {
    Bug._assert(has_next, "Unexpected request");
    // A copy is returned, so the caller's array stays unchanged when the iterator advances.
    int[] res = clone_array(next_result);
    createNext();
    return res;
  }

  public void init() {
    has_next = next_result.length > 0;
    for(int i = 0; i < quantities.length; ++i) {
      quantities[i] = init_quantities[i];
    }
    // The first sequence is the ascending one, and it consumes every quantity, leaving all counts
    // at zero.
    fillTail(0);
  }

  /**
   * Counts the distinct sequences, e.g. {2, 1} gives 3!/(2!*1!) = 3. An empty array gives 0, and a
   * result above Integer.MAX_VALUE throws.
   */
  public static int polynomialCoefficient(int[] elems) throws IndexOutOfBoundsException {
    if(elems.length == 0) {return 0;}
    BigInteger res = BigInteger.ONE;
    int sum = 0;
    for(int i = 0; i < elems.length; ++i) {
      res = res.multiply(factorial(elems[i]));
      sum += elems[i];
    }
    res = factorial(sum).divide(res);
    if(res.compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) > 0) {
      throw new IndexOutOfBoundsException("polynomial coefficient too big (" + res + ")");
    }
    return res.intValue();
  }

  private static BigInteger factorial(int n) {
    BigInteger res = BigInteger.ONE;
    if(n <= 1) {
      return res;
    }
    for(int i = 2; i <= n; ++i) {
      res = res.multiply(BigInteger.valueOf(i));
    }
    return res;
  }

//===============================================================================================================
//                                              Auxiliary methods
//================================================================================================================

  /**
   * Sequentially take index for serialization
   */
  private void createNext() {
    // Produces the next sequence in lexicographic order. Scanning from the right, values go back
    // into quantities until one is smaller than its right neighbour, whose value is held in max.
    // Example: 010 becomes 100.
    int max = -1;
    for(int i = next_result.length - 1; i >= 0; --i) {
      int value = next_result[i];
      ++quantities[value];
      if(value < max) {
        // put the next greater available value here, fill the tail and return
        for(int n = value + 1; n < quantities.length; ++n) {
          if(quantities[n] != 0) {
            --quantities[n];
            next_result[i] = n;
            fillTail(i + 1);
            return;
          }
        }
        // This cannot be reached, because the right neighbour's value was just returned and is
        // greater.
        throw new Bug("Unexpected absence of max");
      }
      // Prepare for the next iteration
      max = value;
    }
    // We didn't find next serialization. The result is complete
    has_next = false;
  }

  /**
   * Writes the remaining values in ascending order from pos on, which is the smallest tail, and
   * empties quantities.
   */
  private void fillTail(int pos) {
    for(int k = 0; k < quantities.length; ++k) {
      int num = quantities[k];
      for(int i = 0; i < num; ++i) {
        next_result[pos++] = k;
      }
      quantities[k] = 0;
    }
  }

  private static int[] clone_array(int[] array) {
    int[] res = new int[array.length];
    for(int i = 0; i < array.length; ++i) {
      res[i] = array[i];
    }
    return res;
  }

//===============================================================================================================
//                                              Implementation
//================================================================================================================

  /**
   * If has next outcome
   */
  private boolean has_next = false;
  /**
   * The set from which we count, elements are marked with integers from [0..size - 1].
   * Value quantities[i] is used here as the current amount of elements marked with i
   */
  private int[] quantities;
  /**
   * Amount which is set when invoking init method, length = quantities.length
   */
  private int[] init_quantities;
  /**
   * Sequence of integers from [0..quantities.length-1]
   */
  private int[] next_result;
}

package ru.galrivex.redverst.se.java.toJava.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TautologyHandlerTest
{
  /** Relations 0 and 1 compare x with constants c1 and c2; handle's codes: 1 true, 2 false. */
  private static TautologyHandler handler(int c1, int rel_0, int c2, int rel_1)
  {
    TautologyHandler h = new TautologyHandler();
    h.addArgument("x");
    h.addConstArgument("c1", c1);
    h.addConstArgument("c2", c2);
    h.addRelation("x", "c1", rel_0, 0);
    h.addRelation("x", "c2", rel_1, 1);
    h.completeData();
    return h;
  }

  @Test
  public void contradictionsThroughTheConstantsOwnRelation()
  {
    // x == 1 and x > 2 contradict only through 1 <= 2, which is no numbered relation.
    boolean[] essential = new boolean[2];
    TautologyHandler h = handler(1, TautologyHandler.EQ, 2, TautologyHandler.GT);
    assertFalse(h.handle(new int[] {1, 1}, essential));
    assertArrayEquals(new boolean[] {true, true}, essential);
    // The constants' relation is there again on the next call: x < 1 and x >= 1.
    h = handler(1, TautologyHandler.LT, 1, TautologyHandler.LT);
    assertTrue(h.handle(new int[] {1, 1}, new boolean[2]));
    assertFalse(h.handle(new int[] {1, 2}, new boolean[2]));
  }
}

package ru.galrivex.redverst.anomaly;

/**
 * Internal error: thrown when the program finds itself in a state its code rules out. Extends
 * Error, so it needs no throws clause and passes through catch (Exception) handlers.
 */
public class Bug extends Error
{
  public Bug(String p_message)
  {
    super(p_message);
  }

  public static void _assert(boolean p_condition, String p_message)
  {
    if (!p_condition)
      throw new Bug(p_message);
  }
}

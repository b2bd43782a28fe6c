package ru.galrivex.redverst.text.location;

/**
 * The span of a source text from the start of its first token to the end of its last token.
 */
public class Range
{
  private final Position start;
  private final Position end;

  public Range(Position p_start, Position p_end)
  {
    start = p_start;
    end = p_end;
  }

  public Position getStart()
  {
    return start;
  }

  public Position getEnd()
  {
    return end;
  }

  public String toString()
  {
    return start + "-" + end;
  }
}

package ru.galrivex.redverst.text.location;

/**
 * A line and a column in a source text. Printed as ":line:column", so that a file path followed by
 * a position reads as "File.java:12:5".
 */
public class Position
{
  private int line;
  private int column;

  public Position()
  {
  }

  public Position(int p_line, int p_column)
  {
    line = p_line;
    column = p_column;
  }

  public int getLine()
  {
    return line;
  }

  public int getColumn()
  {
    return column;
  }

  public void setLine(int p_line)
  {
    line = p_line;
  }

  public void setColumn(int p_column)
  {
    column = p_column;
  }

  public boolean equals(Object p_other)
  {
    return p_other instanceof Position && ((Position) p_other).line == line
      && ((Position) p_other).column == column;
  }

  public int hashCode()
  {
    return line * 31 + column;
  }

  public String toString()
  {
    return ":" + line + ":" + column;
  }
}

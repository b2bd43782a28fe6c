/*
 * Holds one diagnostic (its kind code, source file, position and text) and renders it as a single
 * report line; MessageBox counts and prints these.
 */
package ru.galrivex.redverst.anomaly;

import java.io.File;

import ru.galrivex.redverst.text.location.Position;

public class Message 
{
  /**
   * Kind codes; MessageBox keeps the numerically smallest code seen, so ERROR ranks above WARNING,
   * VERBOSE and FATAL_ERROR there.
   */
  public final static int ERROR = 1;
  public final static int WARNING = 2;
  public final static int VERBOSE = 3;
  public final static int FATAL_ERROR = 4;

  public Message(int p_kind, File p_file, Position p_position,
    String p_message)
  {
    kind = p_kind;
    file = p_file;
    position = p_position;
    message = p_message;
  }

  public int getKind()
  {
    return kind;
  }

  public File getFile()
  {
    return file;
  }

  public Position getPosition()
  {
    return position;
  }

  public String getMessage()
  {
    return message;
  }

  /**
   * Builds "path" + position text + ": " + kind prefix + text, e.g. a warning "x" in a.rv gives
   * "a.rv<position>: warning: x"; the position's own string supplies any separator.
   */
  public String toString()
  {
    StringBuffer res = new StringBuffer();

    // A position is only meaningful inside a file, so with no file a non-null position is asserted
    // as a bug.
    if (file != null)
    {
      res.append(file.getPath());
      if (position != null)
        res.append(position.toString());
      res.append(": ");
    }
    else
      Bug._assert(position == null, "Position in undefined file");

    // Errors and fatal errors carry no prefix; an unknown kind code throws Bug.
    switch (kind)
    {
      case ERROR:
      case FATAL_ERROR:
        break;
      case WARNING:
        res.append("warning: ");
        break;
      case VERBOSE:
        res.append("message: ");
        break;
      default:
        throw new Bug("Unexpected message kind");
    }
    res.append(message);
    return res.toString();
  }

  private int kind;
  private File file;
  private Position position;
  private String message;
}

/*
 * Collects Messages, counts them by kind, prints them to one stream and tracks a status code, with
 * flags that hide warnings or show verbose messages. A fatal message prints the totals and ends
 * the process.
 */
package ru.galrivex.redverst.anomaly;

import java.io.PrintStream;

public class MessageBox 
{
  public MessageBox(PrintStream p_out)
  {
    out = p_out;
  }

  public void setNowarn(boolean nowarn)
  {
    this.nowarn = nowarn;
  }

  public void setVerbose(boolean verbose)
  {
    this.verbose = verbose;
  }

  /**
   * Status is updated before the nowarn check, so suppressed warnings still count toward it; e.g.
   * WARNING(2) then ERROR(1) leaves status 1, and a later VERBOSE(3) keeps it 1.
   */
  public void put(Message message)
  {
    int kind = message.getKind();
    if ((status == 0) || (kind < status))
      status = kind;
    if ((kind == Message.WARNING) && nowarn)
      return;
    switch (kind)
    {
      case Message.FATAL_ERROR:
      case Message.ERROR:
        error_count++;
        break;
      case Message.WARNING:
        warning_count++;
        break;
      case Message.VERBOSE:
        verbose_count++;
        break;
      default:
        throw new Bug("Unexpected message kind");
    }
    // Verbose messages are always counted but printed only when verbose is set.
    if ((kind != Message.VERBOSE) ||  verbose)
      out.println(message.toString());
    if (kind == Message.FATAL_ERROR)
    {
      stats();
      // Exits the whole JVM with code 1 after printing totals.
      System.exit(1);
    }
  }

  public int status()
  {
    return status;
  }

  public void stats()
  {
    out.println(error_count + " errors, " + warning_count + " warnings");
    if (verbose)
      out.println(verbose_count + " other messages");
  }

  /**
   * Clears counts and status only; the nowarn and verbose flags are kept.
   */
  public void reset()
  {
    error_count = 0;
    warning_count = 0;
    verbose_count = 0;
    status = 0;
  }

  private PrintStream out;
  private int error_count;
  private int warning_count;
  private int verbose_count;
  private int status;

  private boolean nowarn;
  private boolean verbose;
}

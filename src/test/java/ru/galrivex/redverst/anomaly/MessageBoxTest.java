/*
 * Checks MessageBox and Message by their visible output: a box writing to an in-memory stream
 * receives messages of several kinds, then its status, printed lines and summary are compared with
 * fixed text, and Message.toString is checked for each mix of file and position.
 */
package ru.galrivex.redverst.anomaly;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

import ru.galrivex.redverst.text.location.Position;

public class MessageBoxTest
{
  @Test
  public void statusCountsAndNowarn()
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    MessageBox box = new MessageBox(new PrintStream(out, true));
    box.setNowarn(true);
    box.put(new Message(Message.WARNING, null, null, "hidden"));
    // Under nowarn the warning is not printed, yet it still raises the status.
    assertEquals(Message.WARNING, box.status());
    box.put(new Message(Message.VERBOSE, null, null, "quiet"));
    box.put(new Message(Message.ERROR, new File("A.java"), new Position(3, 7), "bad"));
    box.put(new Message(Message.WARNING, null, null, "hidden too"));
    // The later warning leaves the status at ERROR, and only the error reaches the stream.
    assertEquals(Message.ERROR, box.status());
    box.stats();
    assertEquals("A.java:3:7: bad\n1 errors, 0 warnings\n", out.toString().replace("\r", ""));
    box.reset();
    assertEquals(0, box.status());
  }

  @Test
  public void messageText()
  {
    assertEquals("A.se_java:12:5: warning: w",
      new Message(Message.WARNING, new File("A.se_java"), new Position(12, 5), "w").toString());
    assertEquals("A.java: message: v", new Message(Message.VERBOSE, new File("A.java"), null, "v").toString());
    assertEquals("e", new Message(Message.FATAL_ERROR, null, null, "e").toString());
    try
    {
      // A position without a file ends in Bug rather than text.
      new Message(Message.ERROR, null, new Position(1, 1), "e").toString();
      throw new AssertionError("a position without a file must be refused");
    }
    catch (Bug expected)
    {
    }
  }
}

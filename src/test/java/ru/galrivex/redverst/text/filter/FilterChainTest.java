/*
 * Drives text filters into a sink that appends to out. A PositionFilter and a TransactionFilter,
 * wired to each other around a TransactionServer, pass text on only when a transaction ends, and
 * roll back on overflow or on a newline in string mode. An IndentServer indents only before a
 * line's first str.
 */
package ru.galrivex.redverst.text.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class FilterChainTest
{
  private final StringBuilder out = new StringBuilder();

  private final TextWriter sink = new TextWriter()
  {
    public void str(String s)
    {
      out.append(s);
    }

    public void nl()
    {
      out.append('\n');
    }

    public void flush()
    {
    }
  };

  @Test
  public void transactionRollsBackAnOverflowingLine() throws FilterException
  {
    TransactionServer server = new TransactionServer();
    PositionFilter counter = new PositionFilter(null);
    TransactionFilter filter = new TransactionFilter(10, sink, server);
    filter.setCounter(counter);
    counter.setClient(filter);

    server.start();
    counter.str("short");
    server.end();
    assertEquals("short", out.toString());

    server.start();
    counter.str(" x");
    try
    {
      // " x" and " too long" alone make 2 + 9 = 11 characters, more than the 10 the
      // TransactionFilter was built with.
      counter.str(" too long");
      fail("the line overflows");
    }
    catch (TransactionFilterException expected)
    {
    }
    assertEquals(0, server.count());
    assertEquals("short", out.toString());

    server.start();
    filter.string(true);
    try
    {
      filter.nl();
      fail("a newline in string mode rolls back");
    }
    catch (TransactionFilterException expected)
    {
    }
    assertEquals("short", out.toString());
  }

  @Test
  public void indentIsWrittenBeforeTheFirstStrOfALine() throws FilterException
  {
    IndentServer indent = new IndentServer(2);
    ClientFilter filter = new ClientFilter(sink, indent);
    filter.str("a");
    indent.incIndent();
    filter.nl();
    filter.nl();
    IndentServer.State state = indent.getState();
    indent.incIndent();
    filter.str("b");
    filter.str("c");
    indent.setState(state);
    filter.nl();
    filter.str("d");
    // With 2 per incIndent, the empty line gets no indent, b gets 4 spaces and c none, and the
    // restored state gives d 2 spaces.
    assertEquals("a\n\n    bc\n  d", out.toString());
  }
}

/*
 * Default server that hands each call straight to the writer it receives. Subclasses override it
 * to keep state across calls.
 */
package ru.galrivex.redverst.text.filter;

public class FilterServer
{
    void str(TextWriter c, String s)
        throws FilterException
    {
        c.str(s);
    }

    void nl(TextWriter c)
        throws FilterException
    {
        c.nl();
    }

    void flush(TextWriter c)
        throws FilterException
    {
        c.flush();
    }
}

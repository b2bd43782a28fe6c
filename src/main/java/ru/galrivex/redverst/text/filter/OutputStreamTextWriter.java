/*
 * End of a filter chain that prints text and line breaks to a PrintWriter. flush does nothing, so
 * output held by the PrintWriter goes out only when it flushes itself or close is called.
 */
package ru.galrivex.redverst.text.filter;

import java.io.PrintWriter;

public
class OutputStreamTextWriter
    implements TextWriter
{
    public
    OutputStreamTextWriter(PrintWriter p_out)
    {
        out = p_out;
    }

    public
    void close()
    {
        out.close();
    }

    public
    void str(String s)
        throws FilterException
    {
        out.print(s);
    }

    public
    void nl()
        throws FilterException
    {
        out.println();
    }

    public void flush()
        throws FilterException
    {
    }

    private PrintWriter out;
}

package ru.galrivex.redverst.text.filter;

/**
 * Text sink: str writes part of a line, nl ends the line, and flush passes on any output held
 * back.
 */
public
interface TextWriter
{
    public
    void str(String s)
        throws FilterException;

    public
    void nl()
        throws FilterException;

    public void flush()
        throws FilterException;
}

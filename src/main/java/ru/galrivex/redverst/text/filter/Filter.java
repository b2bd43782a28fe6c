/*
 * Pass-through writer: each call goes unchanged to the client TextWriter. Subclasses override str
 * or nl to change text and then call super to forward it.
 */
package ru.galrivex.redverst.text.filter;

public
class Filter
    implements TextWriter
{
    public
    Filter(TextWriter p_client)
    {
        client = p_client;
    }

    public void str(String s)
        throws FilterException
    {
        client.str(s);
    }

    public void nl()
        throws FilterException
    {
        client.nl();
    }

    public
    void flush()
        throws FilterException
    {
        client.flush();
    }

    protected
    TextWriter getClient()
    {
        return client;
    }

    /**
     * Later calls go to the new client. Output that has already been forwarded stays with the old
     * one.
     */
    protected
    void setClient(TextWriter p_client)
    {
        client = p_client;
    }

    private TextWriter client;
}

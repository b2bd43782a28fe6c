/*
 * Sends str and nl to a shared FilterServer together with this filter's client. flush bypasses the
 * server and goes straight to the client through Filter.
 */
package ru.galrivex.redverst.text.filter;

public
class ClientFilter
    extends Filter
{
    public
    ClientFilter(TextWriter p_client, FilterServer p_server)
    {
        super(p_client);
        server = p_server;
    }

    public void str(String s)
        throws FilterException
    {
        server.str(getClient(), s);
    }

    public void nl()
        throws FilterException
    {
        server.nl(getClient());
    }

    private FilterServer server;
}

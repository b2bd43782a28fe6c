package ru.galrivex.redverst.text.filter;

/**
 * Pass-through filter whose client can be changed at run time, sending later output to a different
 * writer.
 */
public
class SwitchFilter
    extends Filter
{
    public
    SwitchFilter(TextWriter p_client)
    {
        super(p_client);
    }

    public
    void changeClient(TextWriter p_client)
    {
        setClient(p_client);
    }
}

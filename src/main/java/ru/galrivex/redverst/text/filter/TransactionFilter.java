/*
 * Sends text through a TransactionServer and aborts the innermost open transaction when the
 * counted column passes the line length, or when nl is called in string mode. The abort surfaces
 * as a TransactionFilterException thrown by rollback. setCounter must be called before the first
 * str, since str reads the column from it.
 */
package ru.galrivex.redverst.text.filter;

import ru.galrivex.redverst.anomaly.Bug;

public
class TransactionFilter
    extends Filter
{
    public
    TransactionFilter(TextWriter p_client, TransactionServer p_server)
    {
        super(p_client);
        server = p_server;
    }

    public
    TransactionFilter(int p_line_length, TextWriter p_client, TransactionServer p_server)
    {
        this(p_client, p_server);
        
        line_length = p_line_length;
    }

    public void setCounter(PositionCounter p_counter)
    {
        counter = p_counter;
    }

    /**
     * Calls nest: each true needs a matching false, and string mode stays on while the count is
     * above zero.
     */
    public void string(boolean t)
    {
        if (t) {
            mode_string_count++;
        } else {
            mode_string_count--;
        }
        Bug._assert(mode_string_count >= 0, "string mode can't be negative");
    }

    public boolean modeString()
    {
        return mode_string_count > 0;
    }
    
    public void str(String s)
        throws FilterException
    {
        server.str(getClient(), s);
        // The column is read after the text is handed to the server. With the default 80, column
        // 81 triggers a rollback and 80 does not. Outside any transaction, rollback does nothing.
        if (counter.getColumn() > line_length) {
            server.rollback();
        }
    }

    public void nl()
        throws FilterException
    {
        server.nl(getClient());
        if (modeString()) {
            server.rollback();
        }
    }

    private int line_length = LINE_LENGTH;
    private static final int LINE_LENGTH = 80;

    private int mode_string_count;

    PositionCounter counter;
    TransactionServer server;
}

/*
 * Passes text through unchanged and tracks the column the next character will land in. Tabs move
 * to the next multiple of 8, and only nl resets the column to 0.
 */
package ru.galrivex.redverst.text.filter;

public
class PositionFilter
    extends Filter
    implements PositionCounter
{
    public
    PositionFilter(TextWriter p_client)
    {
        super(p_client);
    }

    public
    int getColumn()
    {
        return column;
    }

    public
    void setColumn(int c)
    {
        column = c;
    }

    public
    static
    int lineLength(String s)
    {
        // Display width of s from column 0, with tabs expanded.
        return updateColumn(0, s);
    }

    public
    static
    int updateColumn(int cur_col, String s)
    {
        int len = s.length();
        if (len == 0) {
            return cur_col;
        }

        int i=0;
        while (i < len) {
            int j = s.indexOf("\t", i);
            if (j < 0) {
                j = len;
            }
            if (i < j) {
                // Plain characters add one column each. Example: "abc" from column 2 gives 5.
                cur_col += j-i;
                i = j;
            }
            if (i == len) {
                continue;
            }

            i++;

            // Example: from column 3 a tab adds 5 to reach 8, and from column 8 it adds 8 to reach
            // 16.
            cur_col += 8 - cur_col%8;
        }
    
        return cur_col;
    }

    public
    void str(String s)
        throws FilterException
    {
        // Line separators inside s count as ordinary characters; only nl resets the column.
        column = updateColumn(column, s);
        super.str(s);
    }

    public
    void nl()
        throws FilterException
    {
        column = 0;
        super.nl();
    }

    public
    void flush()
        throws FilterException
    {
        super.flush();
    }

    private int column;
}

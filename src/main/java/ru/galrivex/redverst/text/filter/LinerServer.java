/*
 * Splits text on the platform line separator. Each piece between separators goes to the writer as
 * str and each separator as nl, so writers downstream see explicit line breaks.
 */
package ru.galrivex.redverst.text.filter;

public class LinerServer
    extends FilterServer
{
    public LinerServer()
    {
    }

    public void str(TextWriter c, String s)
        throws FilterException
    {
        int len = s.length();
        // Empty input is still forwarded, so the writer sees the call.
        if (len == 0) {
            c.str(s);
            return;
        }

        int i=0;
        while (i < len) {
            int j = s.indexOf(endl, i);
            if (j < 0) {
                j = len;
            }
            if (i < j) {
                c.str(s.substring(i,j));
                i = j;
                continue;
            }
            // Here i equals j, meaning a separator starts at i. It becomes an nl call and is
            // skipped.
            nl(c);
            i += endl.length();
        }
    }
    private static final String endl = System.getProperty("line.separator");
}

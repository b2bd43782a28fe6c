/*
 * Finds parameters between a start and an end marker ("$(" and ")" by default) and writes the text
 * around them unchanged to the client. Each body goes to a ParameterProcessor. The first end
 * marker after a start closes the body, and each parameter must be complete within one str call.
 */
package ru.galrivex.redverst.text.filter;

import ru.galrivex.redverst.anomaly.Bug;

public
class PatternFilter
    extends Filter
{
    /**
     * Receives each parameter body without its markers. A FilterException it throws is passed on
     * by str.
     */
    public
    interface ParameterProcessor
    {
        public
        void param(String p)
            throws FilterException;
    }

    public
    PatternFilter(TextWriter p_client, ParameterProcessor p_pattern_client)
    {
        super(p_client);

        pattern_client = p_pattern_client;
    }

    public
    PatternFilter(TextWriter p_client,
                  ParameterProcessor p_pattern_client,
                  String p_pattern_start,
                  String p_pattern_end)
    {
        this(p_client, p_pattern_client);

        pattern_start = p_pattern_start;
        pattern_end = p_pattern_end;
    }

    public
    void str(String s)
        throws FilterException
    {
        int len = s.length();
        // Empty input is forwarded unchanged.
        if (len == 0) {
            super.str(s);
            return;
        }

        int i=0;
        while (i < len) {
            int j = s.indexOf(pattern_start, i);
            if (j < 0) {
                j = len;
            }
            if (i < j) {
                super.str(s.substring(i,j));
                i = j;
            }
            // No further start marker remains, and the loop condition ends the scan.
            if (i == len) {
                continue;
            }

            i += pattern_start.length();
            // Example: "$(a(b))" gives the body "a(b" and leaves the final ")" to be written as
            // text.
            j = s.indexOf(pattern_end, i);
            Bug._assert(j >= 0, "'" + pattern_start + "' without '" + pattern_end +
                         "' at position " + String.valueOf(i) +
                         ". S is '" + s + "'");
            // Example: "a$()b" writes "a", "$(" and "b" as three str calls to the client, with no
            // call to the processor.
            if (i == j) {
                super.str(pattern_start);
            } else {
                pattern_client.param(s.substring(i,j));
            }
            // Resume right after the end marker.
            i = j + pattern_end.length();
        }
    }

    private String pattern_start = "$(";
    private String pattern_end = ")";
    private ParameterProcessor pattern_client;
}

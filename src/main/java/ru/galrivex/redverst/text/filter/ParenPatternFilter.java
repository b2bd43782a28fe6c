/*
 * Finds parameters written as "$(" body ")" and writes the text around them unchanged to the
 * client. Each body goes to a ParameterProcessor. The end of a body is found by a ParenCounter
 * rather than by the first ")", and a parameter must be complete within one str call.
 */
package ru.galrivex.redverst.text.filter;

import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.text.ParenCounter;

public
class ParenPatternFilter
    extends Filter
{
    public
    ParenPatternFilter(TextWriter p_client, PatternFilter.ParameterProcessor p_pattern_client)
    {
        super(p_client);

        Vector starts = new Vector();
        starts.addElement(pattern_start);
        starts.addElement("(");
            
        Vector ends = new Vector();
        ends.addElement(pattern_end);

        // "$(" and "(" are registered as openers and ")" as the only closer. findEnd locates the
        // end of a body using these lists.
        paren_counter = new ParenCounter(starts, ends);

        pattern_client = p_pattern_client;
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
            // No further "$(" remains, and the loop condition ends the scan.
            if (i == len) {
                continue;
            }

            // Skip the opener so findEnd starts at the first character of the body.
            i += pattern_start.length();
            j = paren_counter.findEnd(s, i);
            Bug._assert(j >= 0, "'" + pattern_start + "' without '" + pattern_end +
                         "' at position " + String.valueOf(i) +
                         ". S is '" + s + "'");
            // An empty body writes "$(" as literal text and drops the closer, which gives a way to
            // output the opener itself.
            if (i == j) {
                super.str(pattern_start);
            } else {
                // The processor decides what, if anything, is written for the body. Any
                // FilterException it throws leaves str.
                pattern_client.param(s.substring(i,j));
            }
            // Resume right after the closer.
            i = j + pattern_end.length();
        }
    }

    public ParenCounter getParenCounter()
    {
        return paren_counter;
    }

    private String pattern_start = "$(";
    private String pattern_end = ")";
    private ParenCounter paren_counter;
    private PatternFilter.ParameterProcessor pattern_client;
}

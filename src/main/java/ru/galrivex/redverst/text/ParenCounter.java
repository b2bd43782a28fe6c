/*
 * Finds the closing delimiter that balances a bracket already opened before begin, with opening
 * and closing delimiters given as Vectors of strings. From the current position it takes the
 * nearest delimiter of either kind: an opening one raises the depth and a closing one lowers it.
 * It returns the index of the closing delimiter that brings the depth below zero, or -1 if none
 * does.
 */
package ru.galrivex.redverst.text;

import java.util.Enumeration;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;

public
class ParenCounter
{
    private Vector starts;
    private Vector ends;

    public ParenCounter(Vector p_starts, Vector p_ends)
    {
        starts = p_starts;
        ends = p_ends;
        // Both lists must be non-null and non-empty.
        Bug._assert(starts != null && !starts.isEmpty() &&
               ends != null && !ends.isEmpty()
              , "parameters must be not empty"
              );
    }


    public int findEnd(String s, int begin)
    {
        Enumeration e;
        int i,i_tmp,i_next;
        int len = s.length();
        String d;
        int add,parens = 0;

        for (i = begin; i < len;)
        {
            d="";
            add = -1;
            // Sentinel beyond any real index; it still exceeds len after the searches only when no
            // closing delimiter occurs.
            i_next = len+1;

            // nearest closing delimiter
            e = ends.elements();
            while(e.hasMoreElements())
            {
                String tmp = (String)e.nextElement();
                // indexOf returns -1 when there is no match, and the >= begin test drops that
                // case.
                i_tmp = s.indexOf(tmp,i);
                if(i_tmp >= begin && i_tmp < i_next)
                {
                    i_next = i_tmp;
                    add = -1;
                    d = tmp;
                }
            }

            // With no closing delimiter left the result is -1, even if openings remain.
            if(i_next > len)
                return -1;

            // an opening delimiter before it takes precedence
            e = starts.elements();
            while(e.hasMoreElements())
            {
                String tmp = (String)e.nextElement();
                i_tmp = s.indexOf(tmp,i);
                // The strict < means that when an opening and a closing delimiter start at the
                // same index, the closing one is kept.
                if(i_tmp >= begin && i_tmp < i_next)
                {
                    i_next = i_tmp;
                    add = 1;
                    d = tmp;
                }
            }

            if( i_next < begin || i_next > len)
                return -1;

            i = i_next+d.length();
            parens += add;

            // With "(" and ")", s "a(b)c)d" and begin 0: "(" at 1 gives depth 1, ")" at 3 gives 0,
            // and ")" at 5 gives -1, so 5 is returned.
            if(parens < 0)
                return i_next;
        }

        return -1;
    }
}

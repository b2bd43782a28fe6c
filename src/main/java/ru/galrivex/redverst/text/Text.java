/*
 * Static string helpers: upper-casing the first letter, turning underscore-separated words into
 * capitalised concatenation, padding with a repeated character, inserting a string into a sorted
 * Vector, and replacing every occurrence of a substring.
 */
package ru.galrivex.redverst.text;

import java.util.Vector;

/**
 *
 *
 * @package redverst.text
 * @purpose text and its fragments processing
 */
public
class Text
{
    public static String
    firstToUpper(String theString)
    {
        // An empty string comes back unchanged.
        if(theString.length() == 0)
            return theString;
        return ""+Character.toUpperCase(theString.charAt(0))+theString.substring(1);
    }


    public static String
    underToUpper(String theString)
    {
        StringBuffer sb = new StringBuffer();
        int i = 0;
        int j = 0;

        // "my_var_name" becomes "MyVarName": each segment between underscores gets its first
        // character upper-cased and the underscores are dropped; a trailing underscore adds
        // nothing, so "ab_" gives "Ab".
        j = theString.indexOf('_',i);
        while(i<theString.length())
        {
            if (j<0 )
                j = theString.length();
            sb.append(Character.toUpperCase( theString.charAt(i) ));
            if(i+1<j)
              sb.append(theString.substring(i+1,j));
            i = j+1;
            j = theString.indexOf('_',i);
        }
        if (sb.length() > 0)
            sb.setCharAt( 0, Character.toUpperCase(sb.charAt(0)) ) ;

        return sb.toString();
    }


    public static String
    fill(char theChar, int theLength)
    {
        StringBuffer buffer = new StringBuffer();

        // A zero or negative length gives an empty string.
        while (theLength-- > 0)
        {
            buffer.append(theChar);
        }

        return buffer.toString();
    }


    public static void
    insertString(Vector theVector, String theString)
    {
        boolean     is_first = true;
        String      t;

        // Inserts before the first element that is not smaller, so an already ascending Vector
        // stays ascending, and an equal string goes ahead of its existing match. compareTo orders
        // by UTF-16 code units, so upper case sorts before lower case.
        for (int j = 0; j < theVector.size(); j++)
        {
            t = (String)theVector.elementAt(j);
            if (theString.compareTo(t) <= 0)
            {
                theVector.insertElementAt(theString, j);
                is_first = false;
                break;
            }
        }

        if (is_first)
        {
            theVector.addElement(theString);
        }
    }


    public static String
    replace(String theString, String theFrom, String theTo)
    {
        int len = theString.length();

        if (len == 0)
        {
            return "";
        }

        int i        = 0;
        int i_next   = 0;
        int from_length = theFrom.length();
        StringBuffer res    = new StringBuffer();

        while (i < len)
        {
            // When no match is left, the rest of the string is copied as one piece.
            if ((i_next = theString.indexOf(theFrom, i)) < 0)
            {
                i_next = len;
            }

            if (i < i_next)
            {
                res.append(theString.substring(i, i_next));
                i = i_next;
            }

            // After the tail is copied, i equals len and the loop ends without appending theTo.
            // replace("a-b-c", "-", "+") gives "a+b+c".
            if (i == len)
            {
                continue;
            }

            i += from_length;
            res.append(theTo);
        }

        return res.toString();
    }
}

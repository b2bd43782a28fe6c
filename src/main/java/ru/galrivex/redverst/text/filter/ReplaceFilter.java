/*
 * Replaces keys of a table with their values in every string passed to str. It scans left to right
 * and at each step takes the key that occurs earliest. The constructor rejects tables where one
 * key is a proper prefix of another. Two such keys can start at the same position, and the strict
 * comparison would then let the Hashtable's enumeration order pick the winner.
 */
package ru.galrivex.redverst.text.filter;

import java.util.Enumeration;
import java.util.Hashtable;

import ru.galrivex.redverst.anomaly.Bug;

public
class ReplaceFilter
    extends Filter
{
    public
    ReplaceFilter(TextWriter p_client, Hashtable p_replacements)
    {
        super(p_client);

        Bug._assert(!existsBadKey(p_replacements), "Bad keys in replacements");

        replacements_table = p_replacements;
    }

    /**
     * Inserted values are not scanned again, so a value that contains a key is copied as it is.
     */
    public static String replace(String s, Hashtable replacements) {
        int len = s.length();
        if (len == 0) {
            return "";
        }

        StringBuffer res = new StringBuffer();
        int i = 0;
        while (i < len) {
            String next = "";
            int i_next = -1;
            Enumeration e = replacements.keys();
            while (e.hasMoreElements()) {
                String tmp = (String)e.nextElement();
                int i_tmp = s.indexOf(tmp, i);
                // While no match is held (i_next < 0), any key is taken, even one that was not
                // found. Otherwise only a key found earlier replaces the held one.
                if (i_next < 0 || i_tmp >= 0 && i_tmp < i_next) {
                    i_next = i_tmp;
                    next = tmp;
                }
            }
            // No key occurs after i, so the rest of s is copied.
            if (i_next < 0) {
                i_next = len;
            }
            if (i < i_next) {
                res.append(s.substring(i, i_next));
                i = i_next;
            }
            if (i == len) {
                continue;
            }
            // Example: with {"ab"→"X", "b"→"Y"}, "cab b" gives "c", then "X" for "ab" at 1 (it
            // wins over "b" at 2), then " " and "Y", so "cX Y".
            i += next.length();
            res.append((String)replacements.get(next));
        }
        return res.toString();
    }

    public
    void str(String s)
        throws FilterException
    {
        // Each call is replaced on its own, so a key split across two str calls stays unchanged.
        super.str(replace(s, replacements_table));
    }

    // A key is bad if another key is a proper prefix of it.
    private
    static
    boolean existsBadKey(Hashtable ht)
    {
        // Checks every ordered pair of distinct keys. Example: {"a", "ab"} is bad because "ab"
        // starts with "a".
        Enumeration keys = ht.keys();
        while (true) {
            if (! keys.hasMoreElements()) {
                return false;
            }
            String key = (String)keys.nextElement();
            Enumeration keys2 = ht.keys();
            while (keys2.hasMoreElements()) {
                String key2 = (String)keys2.nextElement();
                if (key.equals(key2)) {
                    continue;
                }
                if (key.startsWith(key2)) {
                    return true;
                }
            }
        }
    }

    private Hashtable replacements_table;
}

/*
 * Holds a dotted qualified name as an array of ID parts. A QID is built from a dotted string, a
 * Vector of strings or a single ID, or by joining existing QIDs. Parts are read by index, sliced
 * with prefix and postfix into new QIDs, and compared element by element. Names render with any
 * separator, including file paths in which the trailing depth parts become $-joined nested names.
 */
package ru.galrivex.redverst.se.java;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;

public class QID
{
    /**
     * Null only after the no-argument constructor, in which case size reports 0.
     */
    private ID[] array;
    
    /**
     * Each element must be a String. An empty vector is rejected, because a QID built this way
     * needs at least one part.
     */
    private static ID[] vectorToArray(Vector v)
    {
        Bug._assert(v.size() > 0, "QID length can't be 0");
        ID r[] = new ID[v.size()];

        for (int i = 0; i < v.size(); i++)
        {
            r [i] = new ID((String) v.elementAt(i));
        }

        return r;
    }

    public QID()
    {
    }

    public QID(String s)
    {
        // StringTokenizer skips empty tokens, so "a..b" gives two parts. An empty string gives
        // none, which vectorToArray rejects.
        StringTokenizer st = new StringTokenizer(s, ".");
        Vector v = new Vector();

        while (st.hasMoreTokens())
        {
            v.addElement(st.nextToken());
        }
        
        this.array = vectorToArray(v);
    }

    public QID(Vector v)
    {
        this.array = vectorToArray(v);
    }

    public QID(ID id)
    {
        array = new ID[1];
        array[0] = id;
    }

    /**
     * Adopts the given array without copying; only the joining and slicing methods call it, each
     * passing a freshly built array.
     */
    private QID(ID[] p_array)
    {
        array = p_array;
    }
    
    /**
     * When hd is null or empty, returns tl itself, not a copy. Otherwise builds a new QID with
     * hd's parts followed by tl's, so a.b joined with c.d gives a.b.c.d.
     */
    public static QID create(QID hd, QID tl)
    {
        if (hd == null || hd.size() == 0)
        {
            return tl;
        }
        
        ID[] array = new ID[hd.size() + tl.size()];
        
        for (int i = 0; i < hd.size(); i++)
        {
            array[i] = hd.get(i);
        }
        
        for (int i = hd.size(); i < array.length; i++)
        {
            array[i] = tl.get(i - hd.size());
        }
        
        return new QID(array);       
    }

    /**
     * Works like the QID overload but appends a single trailing ID, so a.b and c give a.b.c; with
     * an empty head it wraps tl alone.
     */
    public static QID create(QID hd, ID tl)
    {
        if (hd == null || hd.size() == 0)
        {
            return new QID(tl);
        }
        
        ID[] array = new ID[hd.size() + 1];
        
        for (int i = 0; i < hd.size(); i++)
        {
            array[i] = hd.get(i);
        }
        
        array[hd.size()] = tl;
        
        return new QID(array);       
    }

    public int size()
    {
        return this.array != null 
                ? this.array.length 
                : 0;
    }

    public ID get(int i)
    {
        return array[i];
    }
    
    /**
     * Keeps the first l parts; a.b.c with l 2 gives a.b.
     */
    public QID prefix(int l)
    {
        Bug._assert(l > 0, "QID length can't be 0");
        ID[] a = new ID[l];

        for (int i = 0; i < l; i++)
        {
            a[i] = get(i);
        }

        return new QID(a);
    }

    /**
     * Drops the first l parts and must leave at least one; a.b.c with l 1 gives b.c.
     */
    public QID postfix(int l)
    {
        Bug._assert(size() - l > 0, "QID length can't be 0");
        ID[] a = new ID[size() - l];

        for (int i = l; i < size(); i++)
        {
            a[i - l] = get(i);
        }

        return new QID(a);
    }

    public ID last()
    {
        return get(size() - 1);
    }

    /**
     * Equal to another QID with equal parts in the same order. A one-part QID also equals an ID
     * that equals its part.
     */
    public boolean equals(Object p_qid)
    {
        if (p_qid instanceof QID)
        {
            QID qid = (QID)p_qid;
            if (this.size() != qid.size())
            {
                return false;
            }
            for (int i = 0; i < this.size(); i++)
            {
                if (!this.get(i).equals(qid.get(i)))
                {
                    return false;
                }
            }
            return true;
        }
        if (p_qid instanceof ID && this.size() == 1)
        {
            return this.get(0).equals(p_qid);            
        }
        return false;
    }
    
    /**
     * A one-element QID hashes as its single ID, matching equals().
     */
    public int hashCode()
    {
        int h = 0;
        for (int i = 0; i < this.size(); i++)
        {
            h = 31 * h + this.get(i).hashCode();
        }
        return h;
    }

    public String toString() {
        return this.toString(".");
    }
    
    public String toPath()
    {
        return this.toString(File.separator);
    }
    
    /**
     * Separators before the last depth parts become $ instead of File.separator. For a.b.C.D with
     * depth 1, index 3 is not below 4 - 1, so the result is a/b/C$D on a system using /.
     */
    public String toPath(int depth)
    {
        StringBuffer res = new StringBuffer();
        
        for(int i = 0; i < this.size(); i++)
        {
            if (i > 0)
            {
                if (i < this.size() - depth)
                {
                    res.append(File.separator);                    
                } else 
                {
                    res.append("$");
                }
            }
            res.append(get(i).toString());
        }
        return res.toString();
    }
    
    public String toString(String separator)
    {
        StringBuffer res = new StringBuffer();
        
        for(int i = 0; i < this.size(); i ++)
        {    
            if (i > 0)
            {
                res.append(separator);
            }
            res.append(get(i).toString());
        }
        return res.toString();
    }
}

/*
 * Wraps a string so that IDs compare equal when their strings match, hashing and printing as that
 * string.
 */
package ru.galrivex.redverst.se.java;

public class ID
{
    public ID(String p_id)
    {
        id = p_id ;
    }

    private String id ;

    public boolean equals(Object p_id)
    {
        return p_id instanceof ID && id.equals(p_id.toString()) ;
    }

    public int hashCode()
    {
        return id == null ? 0 : id.hashCode() ;
    }

    public String toString()
    {
        return id ;
    }
}

/*
 * Declares an abstract syntax node base for the entries of an access list, with only a no-argument
 * constructor.
 */
package ru.galrivex.redverst.se.java;

public abstract class SE_Access extends BaseNode
{
    
    public SE_Access()
    {
        super();
    }
    
}

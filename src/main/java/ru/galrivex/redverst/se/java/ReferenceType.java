/*
 * Declares an abstract base type for reference types, with only a no-argument constructor.
 */
package ru.galrivex.redverst.se.java;

public abstract class ReferenceType extends Type
{
    
    public ReferenceType()
    {
        super();
    }
    
}

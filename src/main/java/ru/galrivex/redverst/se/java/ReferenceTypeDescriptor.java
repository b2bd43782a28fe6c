/*
 * Declares the lookup operations every reference type descriptor provides: getMethod finds a
 * method by name and signature, and findMethod does the same relative to a context descriptor.
 * findField finds a field by name from a context. Each can throw SemanticException.
 */
package ru.galrivex.redverst.se.java;

import java.util.Vector;

public abstract class ReferenceTypeDescriptor extends TypeDescriptor
{


    public abstract Method getMethod
        (
            ID id, 
            Vector signature
        )
    throws SemanticException;

    public abstract Method findMethod
        (
        ID id,
        Vector signature,
        Descriptor context
        )
        throws SemanticException;


    public abstract Field findField
        (
            ID id,
            Descriptor context
        )
    throws SemanticException;

    
    public ReferenceTypeDescriptor(BaseNode p_opt_node)
    {
        super(p_opt_node);
    }

}

/*
 * Represents a primitive type as written in source, holding a read-only type code from BOOLEAN to
 * DOUBLE and dispatching to the visitor's visitPrimitiveType. Its codes are numbered apart from
 * the descriptor codes in Primitive: there is no void, and char comes after long. The two sets of
 * constants are therefore not interchangeable.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class PrimitiveType extends Type
{
    // Enumeration for attribute 'type'

    public static final int         BOOLEAN = 1;

    public static final int         BYTE = 2;

    public static final int         SHORT = 3;

    public static final int         INT = 4;

    public static final int         LONG = 5;

    public static final int         CHAR = 6;

    public static final int         FLOAT = 7;

    public static final int         DOUBLE = 8;

    // End of enumeration
    
    // Attribute 'type'

    private int                     type;

    public int getType()
    {
        return this.type;
    }

    // End of attribute

    public PrimitiveType(int p_type)
    {
        super();

        this.type = p_type;
        // The range is checked after the store; note that INT is 4 here but 6 in Primitive.
        Bug._assert(BOOLEAN <= p_type && 
                    p_type <= DOUBLE, 
                    "wrong value of enum type for attribute 'type'");
    }
    // Static attribute access methods

    public boolean hasStaticAttribute(java.lang.String name)
    {
        return
            (name.equals("type")) ||
            super.hasStaticAttribute(name);
    }

    public boolean isList(java.lang.String name)
    {
        {
            if (name.equals("type")) return false;
        }
        return super.isList(name);
    }

    public java.lang.Object getAttribute(java.lang.String name)
    {
        {
            if (name.equals("type")) return new Integer(getType());
        }
        return super.getAttribute(name);
    }

    public void setAttribute(java.lang.String name, java.lang.Object value)
    {
        if (name.equals("type"))
        {
            // type is read-only: writes go to processReadOnly and leave the field as constructed.
            processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    public java.util.Enumeration getAttributeNames()
    {
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("type");
        return ae;
    }

    // End of static attribute access methods


    public void accept(ru.galrivex.redverst.ast.NodeVisitor visitor) throws ru.galrivex.redverst.ast.VisitorException
    {
        ((Visitor)visitor).visitPrimitiveType(this);
    }

}

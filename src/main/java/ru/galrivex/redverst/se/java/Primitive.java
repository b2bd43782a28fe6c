/*
 * Describes the Java primitive types, void included, as type descriptors identified by an integer
 * kind code from VOID to DOUBLE. There is one shared instance per kind, created with no source
 * node. isInstanceOf compares two descriptors by their codes, whose order encodes which
 * conversions are allowed. toString gives the Java keyword, write emits an XML Type element built
 * from it, and the generic attribute methods expose the code as a read-only attribute named
 * "kind".
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class Primitive extends TypeDescriptor
{
    // Enumeration for attribute 'kind'

    public static final int         VOID                    = 1;

    public static final int         BOOLEAN                 = 2;

    public static final int         CHAR                    = 3;

    public static final int         BYTE                    = 4;

    public static final int         SHORT                   = 5;

    public static final int         INT                     = 6;

    public static final int         LONG                    = 7;

    public static final int         FLOAT                   = 8;

    public static final int         DOUBLE                  = 9;

    // End of enumeration

    // Attribute 'kind'

    private int                     kind;

    public int getKind()
    {
        return this.kind;
    }

    // End of attribute

    public static final Primitive   boolean_type            = new Primitive(null, BOOLEAN);

    public static final Primitive   byte_type               = new Primitive(null, BYTE);

    public static final Primitive   short_type              = new Primitive(null, SHORT);

    public static final Primitive   int_type                = new Primitive(null, INT);

    public static final Primitive   long_type               = new Primitive(null, LONG);

    public static final Primitive   char_type               = new Primitive(null, CHAR);

    public static final Primitive   float_type              = new Primitive(null, FLOAT);

    public static final Primitive   double_type             = new Primitive(null, DOUBLE);

    public static final Primitive   void_type               = new Primitive(null, VOID);

    /**
     * Tests whether a value of this primitive type can be used where p_cls is expected. The same
     * object gives true; otherwise Java's widening primitive conversions are derived from the kind
     * order. Any non-primitive target gives false.
     */
    boolean isInstanceOf(TypeDescriptor p_cls)
    {
        if (!(p_cls instanceof Primitive))
        {
            return false;
        } else if (this == p_cls)
        {
            return true;
        } else
        {
            switch (getKind())
            {
            // boolean, double and void widen to nothing else.
            case BOOLEAN:
            case DOUBLE:
            case VOID:
                return false;
            
            case CHAR:
                // char widens only to int and wider, so not to byte or short; CHAR to LONG gives 7
                // >= 6, which is true.
                return ((Primitive) p_cls).getKind() >= INT;
                
            case BYTE:
            case SHORT:
            case INT:
            case LONG:
            case FLOAT:
                // A strictly greater code means a wider type: BYTE (4) to INT (6) is true, SHORT
                // (5) to CHAR (3) is false, and FLOAT (8) to DOUBLE (9) is true.
                return getKind() < ((Primitive) p_cls).getKind();
            
            default:
                throw new Bug("unexpected primitive kind");
            }
        }
    }

    public String toString()
    {
        switch (getKind())
        {
        case BOOLEAN:
            return "boolean";
        case LONG:
            return "long";
        case INT:
            return "int";
        case SHORT:
            return "short";
        case CHAR:
            return "char";
        case BYTE:
            return "byte";
        case DOUBLE:
            return "double";
        case FLOAT:
            return "float";
        case VOID:
            return "void";
        }
        throw new Bug("unexpected primitive kind");
    }

    /**
     * Prints one self-closing XML element, adding a dim attribute only when dim is positive. For
     * int with dim 2 it prints <Type name="int" dim="2" is_primitive="true"/>, and dim 0 leaves
     * the attribute out.
     */
    void write(java.io.PrintStream out, int dim)
    {
        out.println("<Type name=\"" + toString() + "\"" + ((dim > 0) ? " dim=\"" + dim + "\"" : "") + " is_primitive=\"true\"/>");
    }

    /**
     * Primitive types raise no accessibility errors, so the check returns at once.
     */
    void checkAccessibility(Descriptor p_d) throws SemanticException
    {
    }


    public Primitive(BaseNode p_opt_node, int p_kind)
    {
        super(p_opt_node);

        this.kind = p_kind;
        // The check runs after the store and accepts only codes 1 through 9.
        Bug._assert(VOID <= p_kind &&
                    p_kind <= DOUBLE,
                    "wrong value of enum type for attribute 'kind'");
    }

    // Static attribute access methods

    public boolean hasStaticAttribute(java.lang.String name)
    {
        return
            (name.equals("kind")) ||
            super.hasStaticAttribute(name);
    }

    public boolean isList(java.lang.String name)
    {
        {
            if (name.equals("kind")) return false;
        }
        return super.isList(name);
    }

    public java.lang.Object getAttribute(java.lang.String name)
    {
        {
            // The code is boxed because the generic attribute interface returns Object.
            if (name.equals("kind")) return new Integer(getKind());
        }
        return super.getAttribute(name);
    }

    public void setAttribute(java.lang.String name, java.lang.Object value)
    {
        if (name.equals("kind"))
        {
            // kind is read-only: the write is handed to processReadOnly, and the field stays
            // unchanged.
            processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    public java.util.Enumeration getAttributeNames()
    {
        // Relies on the superclass returning an AttributedEnumeration; adding kind extends the
        // names it already lists.
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("kind");
        return ae;
    }

    // End of static attribute access methods


    public void accept(ru.galrivex.redverst.ast.NodeVisitor visitor) throws ru.galrivex.redverst.ast.VisitorException
    {
        ((DescriptorVisitor)visitor).visitPrimitive(this);
    }

}

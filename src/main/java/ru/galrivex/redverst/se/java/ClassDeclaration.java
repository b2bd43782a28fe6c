/*
 * Represents a class declaration as a set of modifier flags wrapped around an unmodified class
 * declaration. The unmodified declaration is the single tree child and is parented to this node.
 * Modifiers are stored as a bit mask built from the four constants and checked against the range
 * those bits can cover. Both values are read-only through the attribute methods, and the mask is
 * returned boxed as an Integer.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class ClassDeclaration extends TypeDeclaration
{
    /**
     * Each constant is a distinct bit (1, 2, 4, 8), so flags are combined with OR and tested with
     * AND; for example, PUBLIC | FINAL is 1 | 4 = 5.
     */
    public static final int PUBLIC = 1 << 0;

    public static final int ABSTRACT = 1 << 1;

    public static final int FINAL = 1 << 2;

    public static final int STRICTFP = 1 << 3;

    /**
     * A plain value, not a tree child, so getChild returns only the declaration.
     */
    private int modifiers;

    public int getModifiers()
    {
        return modifiers;
    }

    private UnmodifiedClassDeclaration declaration;

    public UnmodifiedClassDeclaration getDeclaration()
    {
        Bug
            ._assert(
                     declaration != null,
                     "non-optional attribute 'declaration' not inited");
        return declaration;
    }

    public ClassDeclaration(
                            int p_modifiers,
                            UnmodifiedClassDeclaration p_declaration)
    {
        modifiers = p_modifiers;

        // All four bits set gives 1 + 2 + 4 + 8 = 15, so the range 0..15 accepts exactly the
        // combinations of the constants; 16 or a negative value fails the assertion.
        Bug
            ._assert(
                     (0 <= p_modifiers) && (p_modifiers <= 15),
                     "wrong value of flags type for attribute 'modifiers'");
        declaration = p_declaration;
        declaration.setParent(this);

        Bug
            ._assert(
                     p_declaration != null,
                     "null value of non-optional attribute 'declaration'");
    }

    public int sizeChildren()
    {
        return 1;
    }

    public Node getChild(int i)
    {
        switch (i)
            {
            case 0:
                // The only child; other indexes go to the superclass.
                return declaration;
            default:
                return super.getChild(i);
            }
    }

    public boolean hasStaticAttribute(String name)
    {
        return (name
                .equals("modifiers"))
            || (name.equals("declaration")) || (super
                .hasStaticAttribute(name));
    }

    public boolean isList(String name)
    {
        if (name.equals("modifiers"))
            {
                return false;
            }
        if (name.equals("declaration"))
            {
                return false;
            }
        return super.isList(name);
    }

    public Object getAttribute(String name)
    {
        if (name.equals("modifiers"))
            {
                // Boxed so the mask can be returned as Object; readers test a bit with an
                // expression such as (mask & ABSTRACT) != 0.
                return new java.lang.Integer(getModifiers());
            }
        if (name.equals("declaration"))
            {
                return getDeclaration();
            }
        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value)
    {
        if (name.equals("modifiers"))
            {
                // Flags and declaration are both fixed after construction, so writes go to
                // processReadOnly.
                processReadOnly(name);
                return;
            }
        if (name.equals("declaration"))
            {
                processReadOnly(name);
                return;
            }
        super.setAttribute(name, value);
    }

    public Enumeration getAttributeNames()
    {
        AttributedEnumeration ae =
            (AttributedEnumeration) super.getAttributeNames();
        ae.addAttribute("modifiers");
        ae.addAttribute("declaration");
        return ae;
    }

    public void accept(NodeVisitor visitor) throws VisitorException
    {
        ((Visitor) visitor).visitClassDeclaration(this);
    }
}

/*
 * Represents a class literal holding an optional type. The type is the literal's only child and is
 * parented to it when given. It is read-only through the attribute methods, other names fall
 * through to the superclass, and accept dispatches to visitClassLiteral.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class ClassLiteral extends PrimaryNoNewArray
{
    /**
     * Null is allowed; getChild(0) and getAttribute("opt_type") then return null, while
     * sizeChildren still reports one slot.
     */
    private Type opt_type; // null is valid value

    public Type getOptType()
    {
        return opt_type;
    }

    public ClassLiteral(Type p_opt_type)
    {
        opt_type = p_opt_type;
        if (opt_type != null)
            {
                opt_type.setParent(this);
            }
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
                return opt_type;
            default:
                return super.getChild(i);
            }
    }

    public boolean hasStaticAttribute(String name)
    {
        return (name.equals("opt_type")) || (super.hasStaticAttribute(name));
    }

    public boolean isList(String name)
    {
        if (name.equals("opt_type"))
            {
                // A single node, not a list.
                return false;
            }
        return super.isList(name);
    }

    public Object getAttribute(String name)
    {
        if (name.equals("opt_type"))
            {
                return getOptType();
            }
        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value)
    {
        if (name.equals("opt_type"))
            {
                // The type cannot be changed after construction, so the request goes to
                // processReadOnly.
                processReadOnly(name);
                return;
            }
        super.setAttribute(name, value);
    }

    public Enumeration getAttributeNames()
    {
        AttributedEnumeration ae =
            (AttributedEnumeration) super.getAttributeNames();
        ae.addAttribute("opt_type");
        return ae;
    }

    public void accept(NodeVisitor visitor) throws VisitorException
    {
        ((Visitor) visitor).visitClassLiteral(this);
    }
}

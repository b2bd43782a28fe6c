/*
 * Represents the body of a class as an optional list of declarations. The list is the node's only
 * child and is given this node as parent when it is present. A null list and an empty one differ:
 * getChild(0) returns null only in the first case, but sizeOptDeclarationList reports 0 for both.
 * Besides the single-value attribute methods, the class implements the list-attribute methods,
 * which map opt_declaration_list onto the size and element accessors and hand every edit to
 * processReadOnly.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class ClassBody extends BaseNode
{
    /**
     * Null when the body has no list node at all.
     */
    private NodeList opt_declaration_list; // null is valid value

    public NodeList getOptDeclarationList()
    {
        return opt_declaration_list;
    }

    /**
     * Returns 0 for a null list, so a loop from 0 to size - 1 needs no separate null check.
     */
    public int sizeOptDeclarationList()
    {
        if (getOptDeclarationList() == null)
            {
                return 0;
            }
        return getOptDeclarationList().sizeChildren();
    }

    /**
     * Reads the list without a null check, so it needs a non-null list and an index below
     * sizeOptDeclarationList(); an element that is not a ClassBodyDeclaration throws
     * ClassCastException.
     */
    public ClassBodyDeclaration getDeclaration(int i)
    {
        return (ClassBodyDeclaration) getOptDeclarationList().getChild(i);
    }

    public ClassBody(NodeList p_opt_declaration_list)
    {
        opt_declaration_list = p_opt_declaration_list;
        if (opt_declaration_list != null)
            {
                opt_declaration_list.setParent(this);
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
                // May be null; other indexes go to the superclass.
                return opt_declaration_list;
            default:
                return super.getChild(i);
            }
    }

    public boolean hasStaticAttribute(String name)
    {
        return (name.equals("opt_declaration_list"))
            || (super.hasStaticAttribute(name));
    }

    public boolean isList(String name)
    {
        if (name.equals("opt_declaration_list"))
            {
                // Marked as a list, so generic code should use sizeAttribute and
                // getAttributeElement for this name.
                return true;
            }
        return super.isList(name);
    }

    public Object getAttribute(String name)
    {
        if (name.equals("opt_declaration_list"))
            {
                return getOptDeclarationList();
            }
        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value)
    {
        if (name.equals("opt_declaration_list"))
            {
                processReadOnly(name);
                return;
            }
        super.setAttribute(name, value);
    }

    public int sizeAttribute(String name)
    {
        if (name.equals("opt_declaration_list"))
            {
                // Gives 0 for a null list, as sizeOptDeclarationList does.
                return sizeOptDeclarationList();
            }
        return super.sizeAttribute(name);
    }

    public Object getAttributeElement(String name, int i)
    {
        if (name.equals("opt_declaration_list"))
            {
                // Same precondition as getDeclaration: the index must be below sizeAttribute for
                // this name.
                return getDeclaration(i);
            }
        return super.getAttributeElement(name, i);
    }

    public void setAttributeElement(String name, Object value, int i)
    {
        if (name.equals("opt_declaration_list"))
            {
                // Single elements can no more be replaced or appended than the whole list, so both
                // paths go to processReadOnly.
                processReadOnly(name);
                return;
            }
        super.setAttributeElement(name, value, i);
    }

    public void appendAttributeElement(String name, Object value)
    {
        if (name.equals("opt_declaration_list"))
            {
                processReadOnly(name);
                return;
            }
        super.appendAttributeElement(name, value);
    }

    public Enumeration getAttributeNames()
    {
        AttributedEnumeration ae =
            (AttributedEnumeration) super.getAttributeNames();
        ae.addAttribute("opt_declaration_list");
        return ae;
    }

    public void accept(NodeVisitor visitor) throws VisitorException
    {
        ((Visitor) visitor).visitClassBody(this);
    }
}

/*
 * A node pairing an access mode, one of READS, WRITES or UPDATES, with a NodeList of SE_Access
 * entries. The list is adopted as the single child at construction. Every attribute, including
 * list elements, is read-only afterwards through the generic interface, and list reads cast each
 * child to SE_Access.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SE_AccessDescription extends BaseNode
{
    // Enumeration for attribute 'modifiers'

    public static final int         READS                   = 1;

    public static final int         WRITES                  = 2;

    public static final int         UPDATES                 = 3;

    // End of enumeration
    
    // Attribute 'modifiers'

    private int                     modifiers;

    public int getModifiers()
    {
        return this.modifiers;
    }

    // End of attribute

    // List attribute 'access_list'

    private NodeList                access_list;

    public NodeList getAccessList()
    {
        Bug._assert(access_list != null, "non-optional attribute 'access_list' not inited");
        return this.access_list;
    }

    public int sizeAccessList()
    {
        // The list's length is its child count.
        return getAccessList().sizeChildren();
    }

    public SE_Access getAccess(int i)
    {
        // Each element is cast to SE_Access, so a list child of another type fails here with
        // ClassCastException.
        return (SE_Access)getAccessList().getChild(i);
    }

    // End of list attribute


    public SE_AccessDescription(int p_modifiers,
                                NodeList p_access_list)
    {
        super();

        this.modifiers = p_modifiers;
        // The value is checked after the store, so only 1, 2 or 3 pass.
        Bug._assert(READS <= p_modifiers &&
                    p_modifiers <= UPDATES,
                    "wrong value of enum type for attribute 'modifiers'");

        this.access_list = p_access_list;
        // The list becomes this node's child, which getChild(0) returns.
        this.access_list.setParent(this);
        Bug._assert(p_access_list != null, "null value of non-optional attribute 'access_list'");

    }

    public int sizeChildren()
    {
        // The list is the only child; modifiers is a plain value, not a node.
        return 1;
    }

    public ru.galrivex.redverst.ast.Node getChild(int i)
    {
        switch(i)
        {
        case 0:
            return access_list;
        }
        return super.getChild(i);
    }
    // Static attribute access methods

    public boolean hasStaticAttribute(java.lang.String name)
    {
        return
            (name.equals("modifiers")) ||
            (name.equals("access_list")) ||
            super.hasStaticAttribute(name);
    }

    public boolean isList(java.lang.String name)
    {
        {
            if (name.equals("modifiers")) return false;
            if (name.equals("access_list")) return true;
        }
        return super.isList(name);
    }

    public java.lang.Object getAttribute(java.lang.String name)
    {
        {
            // The code is boxed because the generic interface returns Object.
            if (name.equals("modifiers")) return new Integer(getModifiers());
            if (name.equals("access_list")) return getAccessList();
        }
        return super.getAttribute(name);
    }

    public void setAttribute(java.lang.String name, java.lang.Object value)
    {
        if (name.equals("modifiers"))
        {
            processReadOnly(name);
            return;
        }
        if (name.equals("access_list"))
        {
            processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    public int sizeAttribute(java.lang.String name)
    {
        if (name.equals("access_list"))
            return sizeAccessList();
        return super.sizeAttribute(name);
    }

    public java.lang.Object getAttributeElement(java.lang.String name, int i)
    {
        if (name.equals("access_list"))
            return getAccess(i);
        return super.getAttributeElement(name, i);
    }

    public void setAttributeElement(java.lang.String name, java.lang.Object value, int i)
    {
        if (name.equals("access_list"))
        {
            // Unlike Qualident's descriptor list, this list cannot be changed through the generic
            // interface: element writes and appends are refused, like the other attributes.
            processReadOnly(name);
            return;
        }
        super.setAttributeElement(name, value, i);
    }

    public void appendAttributeElement(java.lang.String name, java.lang.Object value)
    {
        if (name.equals("access_list"))
        {
            processReadOnly(name);
            return;
        }
        super.appendAttributeElement(name, value);
    }

    public java.util.Enumeration getAttributeNames()
    {
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("modifiers");
        ae.addAttribute("access_list");
        return ae;
    }

    // End of static attribute access methods


    public void accept(ru.galrivex.redverst.ast.NodeVisitor visitor) throws ru.galrivex.redverst.ast.VisitorException
    {
        ((Visitor)visitor).visitSE_AccessDescription(this);
    }

}

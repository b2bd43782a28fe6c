/*
 * Pairs a declared type with a variable name in a tree node with two required children, type at
 * index 0 and name at index 1. The constructor reparents both to this node, they can be read but
 * not written by attribute name, and visiting dispatches to visitVariableDeclarator.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class VariableDeclarator extends BaseNode 
{
    private Type type;
    public Type getType()
    {
        Bug._assert(this.type != null, "non-optional attribute 'type' not inited");
        return this.type;
    }
    private Ident name;
    public Ident getName()
    {
        Bug._assert(this.name != null, "non-optional attribute 'name' not inited");
        return this.name;
    }
    /**
     * Both arguments are required; each becomes a child of this node, type first and then name.
     */
    public VariableDeclarator(Type p_type, Ident p_name)
    {
        this.type = p_type;
        this.type.setParent(this);
        Bug._assert(p_type != null, "null value of non-optional attribute 'type'");        
        this.name = p_name;
        this.name.setParent(this);
        Bug._assert(p_name != null, "null value of non-optional attribute 'name'");        
    }
    @Override public int sizeChildren()
    {
        return 2;
    }
    /**
     * Indices beyond 1 are answered by the superclass.
     */
    @Override public Node getChild(int i)
    {
        switch (i) {
        case 0:
            return this.type;
        case 1:
            return this.name;
        default:
            return super.getChild(i);
        }
    }
    @Override public boolean hasStaticAttribute(String name)
    {
        return name.equals("type")
            || name.equals("name")            || super.hasStaticAttribute(name);
    }

    /**
     * Neither attribute is a list, so no sizeAttribute or element overrides are needed.
     */
    @Override public boolean isList(String name)
    {
        if (name.equals("type")) {
            return false;
        }
        if (name.equals("name")) {
            return false;
        }
        return super.isList(name);
    }

    @Override public Object getAttribute(String name)
    {
        if (name.equals("type")) {
            return this.getType();
        }
        if (name.equals("name")) {
            return this.getName();
        }
        return super.getAttribute(name);
    }
    
    /**
     * Both names go to processReadOnly, so the fields keep their constructor values.
     */
    @Override public void setAttribute(String name, Object value)
    {
        if (name.equals("type")) {
            this.processReadOnly(name);
            return;
        }
        if (name.equals("name")) {
            this.processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    /**
     * Adds type and name after the superclass names and needs an AttributedEnumeration from the
     * superclass.
     */
    @Override public Enumeration getAttributeNames()
    {
        AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
        ae.addAttribute("type");
        ae.addAttribute("name");
        return ae;
    }

    /**
     * The visitor must be a Visitor, or the cast throws ClassCastException.
     */
    @Override public void accept(NodeVisitor visitor) throws VisitorException
    {
        ((Visitor) visitor).visitVariableDeclarator(this);
    }
    
}

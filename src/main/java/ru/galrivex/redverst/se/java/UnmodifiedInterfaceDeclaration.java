/*
 * Holds an interface declaration as a tree node: a required name, an optional list of interface
 * names and an optional list of member declarations that sit directly in opt_declaration_list. The
 * constructor reparents the name and each list that is present. Three fixed child slots are
 * exposed in the order name, interface list, declaration list. Both lists are list-valued
 * attributes that report size 0 when absent. No attribute can be changed by name, and visiting
 * dispatches to visitUnmodifiedInterfaceDeclaration.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class UnmodifiedInterfaceDeclaration extends BaseNode 
{
    private Ident name;
    public Ident getName()
    {
        Bug._assert(this.name != null, "non-optional attribute 'name' not inited");
        return this.name;
    }
    private NodeList opt_interface_list;
    public NodeList getOptInterfaceList()
    {
        return this.opt_interface_list;
    }
    /**
     * A null list counts as 0, so a declaration with no interface list reports 0 instead of
     * failing.
     */
    public int sizeOptInterfaceList()
    {
        if (this.getOptInterfaceList() == null) {
            return 0;
        }
        return this.getOptInterfaceList().sizeChildren();
    }
    /**
     * Has no null check, so it is valid only for i below sizeOptInterfaceList; the child is cast
     * to Qualident.
     */
    public Qualident getInterface(int i)
    {
        return (Qualident) this.getOptInterfaceList().getChild(i);
    }
    private NodeList opt_declaration_list;
    public NodeList getOptDeclarationList()
    {
        return this.opt_declaration_list;
    }
    /**
     * Follows the same null-as-zero rule for members; a list of three members gives 3.
     */
    public int sizeOptDeclarationList()
    {
        if (this.getOptDeclarationList() == null) {
            return 0;
        }
        return this.getOptDeclarationList().sizeChildren();
    }
    /**
     * Valid only for i below sizeOptDeclarationList; each member is cast to
     * InterfaceMemberDeclaration, so any other node type throws ClassCastException.
     */
    public InterfaceMemberDeclaration getDeclaration(int i)
    {
        return (InterfaceMemberDeclaration) this.getOptDeclarationList().getChild(i);
    }
    public UnmodifiedInterfaceDeclaration(Ident p_name, NodeList p_opt_interface_list, NodeList p_opt_declaration_list)
    {
        this.name = p_name;
        this.name.setParent(this);
        Bug._assert(p_name != null, "null value of non-optional attribute 'name'");        
        this.opt_interface_list = p_opt_interface_list;
        // Each optional list is reparented only if given; passing null leaves that child slot
        // null.
        if (this.opt_interface_list != null) {
            this.opt_interface_list.setParent(this);
        }
        this.opt_declaration_list = p_opt_declaration_list;
        if (this.opt_declaration_list != null) {
            this.opt_declaration_list.setParent(this);
        }
    }
    /**
     * Fixed at 3 even when both lists are null, so getChild(1) and getChild(2) may return null.
     */
    @Override public int sizeChildren()
    {
        return 3;
    }
    @Override public Node getChild(int i)
    {
        switch (i) {
        case 0:
            return this.name;
        case 1:
            return this.opt_interface_list;
        case 2:
            return this.opt_declaration_list;
        default:
            return super.getChild(i);
        }
    }
    @Override public boolean hasStaticAttribute(String name)
    {
        return name.equals("name")
            || name.equals("opt_interface_list")
            || name.equals("opt_declaration_list")            || super.hasStaticAttribute(name);
    }

    /**
     * Both lists answer true here, and they are exactly the names served by sizeAttribute and
     * getAttributeElement.
     */
    @Override public boolean isList(String name)
    {
        if (name.equals("name")) {
            return false;
        }
        if (name.equals("opt_interface_list")) {
            return true;
        }
        if (name.equals("opt_declaration_list")) {
            return true;
        }
        return super.isList(name);
    }

    @Override public Object getAttribute(String name)
    {
        if (name.equals("name")) {
            return this.getName();
        }
        if (name.equals("opt_interface_list")) {
            return this.getOptInterfaceList();
        }
        if (name.equals("opt_declaration_list")) {
            return this.getOptDeclarationList();
        }
        return super.getAttribute(name);
    }
    
    /**
     * Every declared name is routed to processReadOnly, so the fields keep their constructor
     * values.
     */
    @Override public void setAttribute(String name, Object value)
    {
        if (name.equals("name")) {
            this.processReadOnly(name);
            return;
        }
        if (name.equals("opt_interface_list")) {
            this.processReadOnly(name);
            return;
        }
        if (name.equals("opt_declaration_list")) {
            this.processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    /**
     * Delegates to the null-tolerant counters, so a missing list reports 0 instead of throwing.
     */
    @Override public int sizeAttribute(String name)
    {
        if (name.equals("opt_interface_list")) {
            return this.sizeOptInterfaceList();
        }
        if (name.equals("opt_declaration_list")) {
            return this.sizeOptDeclarationList();
        }
        return super.sizeAttribute(name);
    }
    
    /**
     * Check sizeAttribute first, because an absent list has no valid index.
     */
    @Override public Object getAttributeElement(String name, int i)
    {
        if (name.equals("opt_interface_list")) {
            return this.getInterface(i);
        }
        if (name.equals("opt_declaration_list")) {
            return this.getDeclaration(i);
        }
        return super.getAttributeElement(name, i);
    }
    
    /**
     * Element writes and appends on either list go to processReadOnly, so neither list can be
     * edited by name.
     */
    @Override public void setAttributeElement(String name, Object value, int i)
    {
        if (name.equals("opt_interface_list")) {
            this.processReadOnly(name);
            return;
        }
        if (name.equals("opt_declaration_list")) {
            this.processReadOnly(name);
            return;
        }
        super.setAttributeElement(name, value, i);
    }

    @Override public void appendAttributeElement(String name, Object value)
    {
        if (name.equals("opt_interface_list")) {
            this.processReadOnly(name);
            return;
        }
        if (name.equals("opt_declaration_list")) {
            this.processReadOnly(name);
            return;
        }
        super.appendAttributeElement(name, value);
    }
    
    /**
     * Adds the three names after the superclass names; the cast requires the superclass to return
     * an AttributedEnumeration.
     */
    @Override public Enumeration getAttributeNames()
    {
        AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
        ae.addAttribute("name");
        ae.addAttribute("opt_interface_list");
        ae.addAttribute("opt_declaration_list");
        return ae;
    }

    /**
     * A visitor that is not a Visitor fails the cast with ClassCastException.
     */
    @Override public void accept(NodeVisitor visitor) throws VisitorException
    {
        ((Visitor) visitor).visitUnmodifiedInterfaceDeclaration(this);
    }
    
}

/*
 * Holds a class declaration as a tree node: a required name, an optional superclass name, an
 * optional list of interface names and a required class body. The constructor makes itself the
 * parent of each part that is present. Four fixed child slots are exposed by index in the order
 * name, superclass, interfaces, body. The same parts can be read by attribute name, but writes are
 * refused. Visiting dispatches to visitUnmodifiedClassDeclaration.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class UnmodifiedClassDeclaration extends BaseNode 
{
    private Ident name;
    public Ident getName()
    {
        Bug._assert(this.name != null, "non-optional attribute 'name' not inited");
        return this.name;
    }
    /**
     * Optional; it is null when no superclass is given and is returned without any assertion.
     */
    private Qualident opt_super_name;
    public Qualident getOptSuperName()
    {
        return this.opt_super_name;
    }
    private NodeList opt_interface_list;
    public NodeList getOptInterfaceList()
    {
        return this.opt_interface_list;
    }
    /**
     * A null list counts as 0, so callers can loop from 0 to size minus one without a null check;
     * a list of two names gives 2.
     */
    public int sizeOptInterfaceList()
    {
        if (this.getOptInterfaceList() == null) {
            return 0;
        }
        return this.getOptInterfaceList().sizeChildren();
    }
    /**
     * Has no null check, so pass only an index below sizeOptInterfaceList; the child is cast to
     * Qualident.
     */
    public Qualident getInterface(int i)
    {
        return (Qualident) this.getOptInterfaceList().getChild(i);
    }
    private ClassBody body;
    public ClassBody getBody()
    {
        Bug._assert(this.body != null, "non-optional attribute 'body' not inited");
        return this.body;
    }
    public UnmodifiedClassDeclaration(Ident p_name, Qualident p_opt_super_name, NodeList p_opt_interface_list, ClassBody p_body)
    {
        this.name = p_name;
        this.name.setParent(this);
        Bug._assert(p_name != null, "null value of non-optional attribute 'name'");        
        this.opt_super_name = p_opt_super_name;
        // Optional parts are reparented only when present, while the required ones are reparented
        // unconditionally.
        if (this.opt_super_name != null) {
            this.opt_super_name.setParent(this);
        }
        this.opt_interface_list = p_opt_interface_list;
        if (this.opt_interface_list != null) {
            this.opt_interface_list.setParent(this);
        }
        this.body = p_body;
        this.body.setParent(this);
        Bug._assert(p_body != null, "null value of non-optional attribute 'body'");        
    }
    /**
     * Always 4, even when optional slots are null, so getChild(1) or getChild(2) may return null
     * and walkers must allow for it.
     */
    @Override public int sizeChildren()
    {
        return 4;
    }
    @Override public Node getChild(int i)
    {
        switch (i) {
        case 0:
            return this.name;
        case 1:
            return this.opt_super_name;
        case 2:
            return this.opt_interface_list;
        case 3:
            return this.body;
        default:
            return super.getChild(i);
        }
    }
    @Override public boolean hasStaticAttribute(String name)
    {
        return name.equals("name")
            || name.equals("opt_super_name")
            || name.equals("opt_interface_list")
            || name.equals("body")            || super.hasStaticAttribute(name);
    }

    /**
     * opt_interface_list is the only list-valued name and the only one handled by sizeAttribute
     * and getAttributeElement.
     */
    @Override public boolean isList(String name)
    {
        if (name.equals("name")) {
            return false;
        }
        if (name.equals("opt_super_name")) {
            return false;
        }
        if (name.equals("opt_interface_list")) {
            return true;
        }
        if (name.equals("body")) {
            return false;
        }
        return super.isList(name);
    }

    @Override public Object getAttribute(String name)
    {
        if (name.equals("name")) {
            return this.getName();
        }
        if (name.equals("opt_super_name")) {
            return this.getOptSuperName();
        }
        // Returns the NodeList itself, possibly null, not its size or elements.
        if (name.equals("opt_interface_list")) {
            return this.getOptInterfaceList();
        }
        if (name.equals("body")) {
            return this.getBody();
        }
        return super.getAttribute(name);
    }
    
    /**
     * Every declared attribute goes to processReadOnly and keeps its constructor value; unknown
     * names pass to the superclass.
     */
    @Override public void setAttribute(String name, Object value)
    {
        if (name.equals("name")) {
            this.processReadOnly(name);
            return;
        }
        if (name.equals("opt_super_name")) {
            this.processReadOnly(name);
            return;
        }
        if (name.equals("opt_interface_list")) {
            this.processReadOnly(name);
            return;
        }
        if (name.equals("body")) {
            this.processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    /**
     * Goes through sizeOptInterfaceList, so an absent list reports 0 here as well.
     */
    @Override public int sizeAttribute(String name)
    {
        if (name.equals("opt_interface_list")) {
            return this.sizeOptInterfaceList();
        }
        return super.sizeAttribute(name);
    }
    
    @Override public Object getAttributeElement(String name, int i)
    {
        if (name.equals("opt_interface_list")) {
            return this.getInterface(i);
        }
        return super.getAttributeElement(name, i);
    }
    
    /**
     * Element writes and appends on the interface list are refused through processReadOnly, the
     * same as whole-attribute writes.
     */
    @Override public void setAttributeElement(String name, Object value, int i)
    {
        if (name.equals("opt_interface_list")) {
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
        super.appendAttributeElement(name, value);
    }
    
    /**
     * Appends these four after the superclass names and relies on the superclass returning an
     * AttributedEnumeration.
     */
    @Override public Enumeration getAttributeNames()
    {
        AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
        ae.addAttribute("name");
        ae.addAttribute("opt_super_name");
        ae.addAttribute("opt_interface_list");
        ae.addAttribute("body");
        return ae;
    }

    /**
     * Casts to Visitor; a NodeVisitor of another kind throws ClassCastException.
     */
    @Override public void accept(NodeVisitor visitor) throws VisitorException
    {
        ((Visitor) visitor).visitUnmodifiedClassDeclaration(this);
    }
    
}

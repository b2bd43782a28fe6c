/*
 * Models a class declaration node with a required name and body, plus an optional superclass,
 * refines list and interface list, each attached to this node as parent when present. Typed
 * getters read the fields directly, and the string-keyed attribute methods route names such as
 * "opt_refines_list" to those getters, so generic tree code can inspect the node by name. All five
 * attributes are fixed at construction: every setter path hands the name to processReadOnly and
 * never stores the value. Children come in a fixed order of name, super, refines, interfaces and
 * body, and an absent optional part is returned as null.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SE_UnmodifiedClassDeclaration
    extends BaseNode
{
    private Ident name;
    private SE_Super opt_super;
    private NodeList opt_refines_list;
    private NodeList opt_interface_list;
    private SE_ClassBody body;
    
    public Ident getName() {
        Bug._assert(name != null,
                    "non-optional attribute 'name' not inited");
        return name;
    }

    public SE_Super getOptSuper() {
        return opt_super;
    }

    public NodeList getOptRefinesList() {
        return opt_refines_list;
    }

    /**
     * Returns 0 when no refines list was given, so callers can loop from 0 up to this size without
     * a null check; for example, a list holding two refines entries yields 2.
     */
    public int sizeOptRefinesList() {
        if(getOptRefinesList() == null) {
            return 0;
        }
        return getOptRefinesList().sizeChildren();
    }

    /**
     * Reads the list directly and casts the child, so the refines list must be non-null, i must be
     * below sizeOptRefinesList(), and each element must be an SE_Refines.
     */
    public SE_Refines getRefines(int i) {
        return (SE_Refines)getOptRefinesList().getChild(i);
    }

    public NodeList getOptInterfaceList() {
        return opt_interface_list;
    }

    public int sizeOptInterfaceList() {
        if(getOptInterfaceList() == null) {
            return 0;
        }
        return getOptInterfaceList().sizeChildren();
    }

    /**
     * Has the same preconditions as getRefines, except that each interface list element must be a
     * Qualident.
     */
    public Qualident getInterface(int i) {
        return (Qualident)getOptInterfaceList().getChild(i);
    }

    public SE_ClassBody getBody() {
        Bug._assert(body != null,
                    "non-optional attribute 'body' not inited");
        return body;
    }

    /**
     * The two required parts and up to three optional ones are stored and reparented to this node;
     * a null optional argument is kept as null and skips setParent.
     */
    public SE_UnmodifiedClassDeclaration(Ident ident,
                           SE_Super optSuper,
                           NodeList optRefinesList,
                           NodeList optInterfaceList,
                           SE_ClassBody classBody) {
        name = ident;
        name.setParent(this);
        Bug._assert(ident != null,
                    "null value of non-optional attribute 'name'");
        opt_super = optSuper;
        if(opt_super != null) {
            opt_super.setParent(this);
        }
        opt_refines_list = optRefinesList;
        if(opt_refines_list != null) {
            opt_refines_list.setParent(this);
        }
        opt_interface_list = optInterfaceList;
        if(opt_interface_list != null) {
            opt_interface_list.setParent(this);
        }
        body = classBody;
        body.setParent(this);
        Bug._assert(classBody != null,
                    "null value of non-optional attribute 'body'");
    }

    /**
     * Always reports five slots, even when optional parts are absent, so getChild may return null
     * for indices 1 to 3.
     */
    public int sizeChildren() {
        return 5;
    }

    public Node getChild(int i) {
        switch(i) {
            case 0:
                return name;
            case 1:
                return opt_super;
            case 2:
                return opt_refines_list;
            case 3:
                return opt_interface_list;
            case 4:
                return body;
            // Indices outside 0 to 4 fall through to the base class.
            default:
                return super.getChild(i);
        }
    }
    
    public boolean hasStaticAttribute(String name) {
        return name.equals("name") ||
               name.equals("opt_super") ||
               name.equals("opt_refines_list") ||
               name.equals("opt_interface_list") ||
               name.equals("body") ||
               super.hasStaticAttribute(name);
    }
    
    /**
     * Only the two optional lists count as list attributes; the other three are single nodes, and
     * unknown names go to the base class.
     */
    public boolean isList(String name) {
        if(name.equals("name")) {
            return false;
        }
        if(name.equals("opt_super")) {
            return false;
        }
        if(name.equals("opt_refines_list")) {
            return true;
        }
        if(name.equals("opt_interface_list")) {
            return true;
        }
        if(name.equals("body")) {
            return false;
        }
        return super.isList(name);
    }
    
    public Object getAttribute(String name) {
        if(name.equals("name")) {
            return getName();
        }
        if(name.equals("opt_super")) {
            return getOptSuper();
        }
        if(name.equals("opt_refines_list")) {
            return getOptRefinesList();
        }
        if(name.equals("opt_interface_list")) {
            return getOptInterfaceList();
        }
        if(name.equals("body")) {
            return getBody();
        }
        return super.getAttribute(name);
    }
    
    /**
     * Every declared attribute is read-only here: the value is never stored, and only unknown
     * names reach the base setter.
     */
    public void setAttribute(String name, Object value) {
        if(name.equals("name")) {
            processReadOnly(name);
            return;
        }
        if(name.equals("opt_super")) {
            processReadOnly(name);
            return;
        }
        if(name.equals("opt_refines_list")) {
            processReadOnly(name);
            return;
        }
        if(name.equals("opt_interface_list")) {
            processReadOnly(name);
            return;
        }
        if(name.equals("body")) {
            processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    /**
     * Only the list attributes have a size here; for example, "opt_refines_list" with no list
     * returns 0 through sizeOptRefinesList.
     */
    public int sizeAttribute(String name) {
        if(name.equals("opt_refines_list")) {
            return sizeOptRefinesList();
        }
        if(name.equals("opt_interface_list")) {
            return sizeOptInterfaceList();
        }
        return super.sizeAttribute(name);
    }

    public Object getAttributeElement(String name, int i) {
        if(name.equals("opt_refines_list")) {
            return getRefines(i);
        }
        if(name.equals("opt_interface_list")) {
            return getInterface(i);
        }
        return super.getAttributeElement(name, i);
    }

    /**
     * Element writes and appends on either list are refused in the same way as setAttribute.
     */
    public void setAttributeElement(String name, Object value, int i) {
        if(name.equals("opt_refines_list")) {
            processReadOnly(name);
            return;
        }
        if(name.equals("opt_interface_list")) {
            processReadOnly(name);
            return;
        }
        super.setAttributeElement(name, value, i);
    }

    public void appendAttributeElement(String name, Object value) {
        if(name.equals("opt_refines_list")) {
            processReadOnly(name);
            return;
        }
        if(name.equals("opt_interface_list")) {
            processReadOnly(name);
            return;
        }
        super.appendAttributeElement(name, value);
    }

    /**
     * Relies on the base class returning an AttributedEnumeration, and adds this class's five
     * names after the inherited ones.
     */
    public java.util.Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("name");
        ae.addAttribute("opt_super");
        ae.addAttribute("opt_refines_list");
        ae.addAttribute("opt_interface_list");
        ae.addAttribute("body");
        return ae;
    }
    
    /**
     * The visitor must be this package's Visitor, because it is cast before dispatch to the
     * class-specific visit method.
     */
    public void accept(NodeVisitor visitor)
            throws VisitorException {
        ((Visitor)visitor).visitSE_UnmodifiedClassDeclaration(this);
    }
}

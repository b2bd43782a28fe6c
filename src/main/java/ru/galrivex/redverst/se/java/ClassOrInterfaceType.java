/*
 * An AST node for a class or interface type written as a qualified name. The constructor stores
 * the required Qualident and sets this node as its parent. The name is then reachable as
 * positional child 0 and as the read-only attribute 'name'. Every attribute method answers for
 * 'name' and delegates all other names to the ReferenceType implementation, so the node's
 * attribute set is the inherited one plus this entry.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class ClassOrInterfaceType
        extends  ReferenceType
       {
    // Slot 0
    private Qualident name;
    /**
     * Checks with Bug._assert that the name was set before returning it.
     */
    public Qualident getName()
     {
        Bug._assert(
                name != null,
                "non-optional attribute 'name' not inited"
                    );
        return name;
    }
    
                
    
    
    public ClassOrInterfaceType(
            Qualident p_name
                    ) 
     {
        name = p_name;
        name.setParent(this);

        Bug._assert(
                p_name != null, 
                "null value of non-optional attribute 'name'");
    }

    // Nodelist support implementation
    public int sizeChildren() {
        return 1;
    }

    public ru.galrivex.redverst.ast.Node getChild(int i) {
        switch(i) {
                case 0: return name;
                default: return super.getChild(i);
            }
    }

    // Attributes support implementation
    public boolean hasStaticAttribute(String name) {
        // In this method and the ones below, the String parameter shadows the field called name,
        // so name.equals compares the requested attribute name; the field itself is reached only
        // through getName.
        return     name.equals("name")
                || super.hasStaticAttribute(name);
    }

    public boolean isList(String name) {
        if (name.equals("name")) return false;
        return super.isList(name);
    }

    public Object getAttribute(String name) {
        if (name.equals("name")) return getName();
        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        if (name.equals("name")) {
            processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    public java.util.Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("name");
        return ae;
    }

    public void accept(ru.galrivex.redverst.ast.NodeVisitor visitor) throws ru.galrivex.redverst.ast.VisitorException {
        ((Visitor)visitor).visitClassOrInterfaceType(this);
    }
}

/*
 * A this expression, optionally qualified by a class name, modelled as a primary expression node.
 * Its single child is that class name, which is null for an unqualified this. The attribute
 * accessors read it by name but route writes to processReadOnly.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class This extends PrimaryNoNewArray {
    private  Qualident opt_class_name;

    public  Qualident getOptClassName() { return opt_class_name; }

    public This(Qualident  p_opt_class_name) {
        opt_class_name = p_opt_class_name;
        // An unqualified this passes null, so no parent is set and getChild(0) returns null.
        if( opt_class_name != null )
            opt_class_name.setParent(this);
    }

    public int sizeChildren() {
        // One child slot even when it is empty, so traversals see index 0 as null for an
        // unqualified this.
        return 1;
    }

    public Node getChild(int i) {
        switch(i) {
            case 0:
                return opt_class_name;
            default:
                return super.getChild(i);
        }
    }
        
    public boolean hasStaticAttribute(String name) {
        return name.equals("opt_class_name") ||
            super.hasStaticAttribute(name);
    }

    public boolean isList(String name) {
        if( name.equals("opt_class_name") ) {
            return false;
        }
        
        return super.isList(name);
    }

    public Object getAttribute(String name) {
        if( name.equals("opt_class_name") ) {
            return getOptClassName();
        }

        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        if( name.equals("opt_class_name") ) {
            processReadOnly(name);
            return;
        }

        super.setAttribute(name, value);
    }

    public Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("opt_class_name");
        return ae;
    }

    /**
     * The visitor must be this package's Visitor; other NodeVisitor types cause a
     * ClassCastException.
     */
    public void accept(NodeVisitor visitor) throws VisitorException {
        ((Visitor)visitor).visitThis(this);
    }
}

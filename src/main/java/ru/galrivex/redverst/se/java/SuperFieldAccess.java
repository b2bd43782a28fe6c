/*
 * Models a field access through super in the syntax tree, adding an optional qualifying class name
 * to the field access data kept by the superclass. The constructor links the class name to this
 * node as parent. The generic child and attribute lookups answer for opt_class_name here and hand
 * every other index or name to the superclass.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SuperFieldAccess extends AbstractFieldAccess {
    private  Qualident opt_class_name;

    public  Qualident getOptClassName() { return opt_class_name; }

    public SuperFieldAccess(Ident  p_field,
                             Qualident  p_opt_class_name) {
        super(p_field);

        opt_class_name = p_opt_class_name;
        // The class name is optional, so parent linking is skipped when it is null, and
        // getChild(1) then returns null.
        if( opt_class_name != null )
            opt_class_name.setParent(this);
    }

    public int sizeChildren() {
        // Two children: index 0 is resolved by the superclass, and index 1 is the class name.
        return 2;
    }

    public Node getChild(int i) {
        switch(i) {
            case 1:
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
        // The attribute cannot be reassigned through the generic interface; the name goes to
        // processReadOnly instead of changing the field.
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

    public void accept(NodeVisitor visitor) throws VisitorException {
        ((Visitor)visitor).visitSuperFieldAccess(this);
    }
}

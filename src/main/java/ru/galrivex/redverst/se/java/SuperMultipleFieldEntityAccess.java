/*
 * A super access node holding an optional qualifying class name and an integer mode restricted to
 * the ID or QID constants. Both values are fixed at construction. The generic attribute interface
 * exposes them for reading, boxing the mode into an Integer, and refuses writes by routing them to
 * processReadOnly. Unlike the field access nodes it has a single child, the class name.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SuperMultipleFieldEntityAccess extends SE_Access {
    private  Qualident opt_class_name;

    public  Qualident getOptClassName() { return opt_class_name; }

    /**
     * Only the values ID and QID are accepted; the constructor asserts the range 1 to 2.
     */
    private  int mode;

    public static final int ID = 1;

    public static final int QID = 2;

    public int getMode() { return mode; }

    public SuperMultipleFieldEntityAccess(Qualident  p_opt_class_name,
                                           int p_mode) {
        opt_class_name = p_opt_class_name;
        if( opt_class_name != null )
            opt_class_name.setParent(this);

        mode = p_mode;
        // Example: mode 2 passes as QID, while 0 or 3 fails the range check from ID to QID.
        Bug._assert(ID <= mode && mode <= QID, "wrong value of enum type for attribute 'mode'");

    }

    public int sizeChildren() {
        return 1;
    }

    public Node getChild(int i) {
        switch(i) {
            case 0:
                // Returns null when no class name was given; the mode is an attribute, not a
                // child.
                return opt_class_name;
            default:
                return super.getChild(i);
        }
    }
        
    public boolean hasStaticAttribute(String name) {
        return name.equals("opt_class_name") ||
            name.equals("mode") ||
            super.hasStaticAttribute(name);
    }

    public boolean isList(String name) {
        if( name.equals("opt_class_name") ) {
            return false;
        }
        
        if( name.equals("mode") ) {
            return false;
        }
        
        return super.isList(name);
    }

    public Object getAttribute(String name) {
        if( name.equals("opt_class_name") ) {
            return getOptClassName();
        }

        if( name.equals("mode") ) {
            // The int is boxed because the generic accessor returns Object.
            return new Integer(getMode());
        }

        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        if( name.equals("opt_class_name") ) {
            processReadOnly(name);
            return;
        }

        if( name.equals("mode") ) {
            processReadOnly(name);
            return;
        }

        super.setAttribute(name, value);
    }

    public Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("opt_class_name");
        ae.addAttribute("mode");
        return ae;
    }

    public void accept(NodeVisitor visitor) throws VisitorException {
        ((Visitor)visitor).visitSuperMultipleFieldEntityAccess(this);
    }
}

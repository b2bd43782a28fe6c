/*
 * A super access naming one field, with an optional qualifying class name and a required field
 * identifier. The constructor parents both nodes, the field without a null check, and the getter
 * for field asserts that it is set. Child index 0 is the class name, which may be null, and index
 * 1 is the field. The attribute accessors expose both by name while rejecting writes through
 * processReadOnly.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SuperSingleFieldEntityAccess extends SE_Access {
    private  Qualident opt_class_name;

    public  Qualident getOptClassName() { return opt_class_name; }

    /**
     * Required; getField asserts it is non-null before returning it.
     */
    private  Ident field;

    public  Ident getField() { Bug._assert(field != null, "non-optional attribute 'field' not inited"); return field; }

    public SuperSingleFieldEntityAccess(Qualident  p_opt_class_name,
                                         Ident  p_field) {
        opt_class_name = p_opt_class_name;
        if( opt_class_name != null )
            opt_class_name.setParent(this);

        field = p_field;
        field.setParent(this);
        Bug._assert(p_field != null, "null value of non-optional attribute 'field'");

    }

    public int sizeChildren() {
        return 2;
    }

    public Node getChild(int i) {
        switch(i) {
            // Children follow constructor order: index 0 is the optional class name and index 1
            // the field, while other indices go to SE_Access.
            case 0:
                return opt_class_name;
            case 1:
                return field;
            default:
                return super.getChild(i);
        }
    }
        
    public boolean hasStaticAttribute(String name) {
        return name.equals("opt_class_name") ||
            name.equals("field") ||
            super.hasStaticAttribute(name);
    }

    public boolean isList(String name) {
        if( name.equals("opt_class_name") ) {
            return false;
        }
        
        if( name.equals("field") ) {
            return false;
        }
        
        return super.isList(name);
    }

    public Object getAttribute(String name) {
        if( name.equals("opt_class_name") ) {
            return getOptClassName();
        }

        if( name.equals("field") ) {
            return getField();
        }

        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        // Both attributes are read-only here; each name is handed to processReadOnly and the
        // method returns without calling the superclass.
        if( name.equals("opt_class_name") ) {
            processReadOnly(name);
            return;
        }

        if( name.equals("field") ) {
            processReadOnly(name);
            return;
        }

        super.setAttribute(name, value);
    }

    public Enumeration getAttributeNames() {
        // Names are appended after those of SE_Access, in the order class name, field.
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("opt_class_name");
        ae.addAttribute("field");
        return ae;
    }

    public void accept(NodeVisitor visitor) throws VisitorException {
        ((Visitor)visitor).visitSuperSingleFieldEntityAccess(this);
    }
}

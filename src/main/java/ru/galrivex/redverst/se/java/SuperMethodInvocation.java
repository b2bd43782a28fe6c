/*
 * Models a method invoked through super, extending the argument list and method name held by the
 * superclass with an optional qualifying class name. The constructor passes the arguments and name
 * upward and parents the class name. The child and attribute accessors handle opt_class_name
 * locally and defer all other requests to ExpressionMethodInvocation.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SuperMethodInvocation extends ExpressionMethodInvocation {
    private  Qualident opt_class_name;

    public  Qualident getOptClassName() { return opt_class_name; }

    public SuperMethodInvocation(NodeList  p_opt_argument_list,
                                  Ident  p_name,
                                  Qualident  p_opt_class_name) {
        super(p_opt_argument_list, p_name);

        opt_class_name = p_opt_class_name;
        if( opt_class_name != null )
            opt_class_name.setParent(this);
    }

    public int sizeChildren() {
        // Three children: indices 0 and 1 come from the superclass, and index 2 is the optional
        // class name, which may be null.
        return 3;
    }

    public Node getChild(int i) {
        switch(i) {
            case 2:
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
        // The cast requires the superclass to return an AttributedEnumeration; the class-name
        // attribute is then appended after the inherited names.
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("opt_class_name");
        return ae;
    }

    /**
     * The visitor must be this package's Visitor, otherwise the cast throws ClassCastException.
     */
    public void accept(NodeVisitor visitor) throws VisitorException {
        ((Visitor)visitor).visitSuperMethodInvocation(this);
    }
}

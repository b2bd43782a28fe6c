/*
 * A throw statement whose only child is the required expression being thrown. The constructor
 * parents that expression and the getter asserts that it is present. The generic attribute
 * interface exposes it as the non-list attribute exception, refusing writes through
 * processReadOnly and deferring every other name to Statement.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class ThrowStatement extends Statement {
    private  Expression exception;

    /**
     * Asserts that the thrown expression was set before returning it.
     */
    public  Expression getException() { Bug._assert(exception != null, "non-optional attribute 'exception' not inited"); return exception; }

    public ThrowStatement(Expression  p_exception) {
        exception = p_exception;
        exception.setParent(this);
        Bug._assert(p_exception != null, "null value of non-optional attribute 'exception'");

    }

    public int sizeChildren() {
        // Exactly one child, the thrown expression at index 0.
        return 1;
    }

    public Node getChild(int i) {
        switch(i) {
            case 0:
                return exception;
            default:
                return super.getChild(i);
        }
    }
        
    public boolean hasStaticAttribute(String name) {
        return name.equals("exception") ||
            super.hasStaticAttribute(name);
    }

    public boolean isList(String name) {
        if( name.equals("exception") ) {
            return false;
        }
        
        return super.isList(name);
    }

    public Object getAttribute(String name) {
        // The attribute name exception refers to the thrown expression node, not to a Java
        // exception object.
        if( name.equals("exception") ) {
            return getException();
        }

        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        if( name.equals("exception") ) {
            processReadOnly(name);
            return;
        }

        super.setAttribute(name, value);
    }

    public Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        // Appended after the names inherited from Statement.
        ae.addAttribute("exception");
        return ae;
    }

    public void accept(NodeVisitor visitor) throws VisitorException {
        ((Visitor)visitor).visitThrowStatement(this);
    }
}

/*
 * Represents a true or false literal as a leaf node with one read-only boolean attribute named
 * "value". The name-based methods answer for that name and pass others to Literal, and
 * getAttribute boxes the primitive into a Boolean. accept dispatches to visitBooleanLiteral.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

/**
 * Node of the "BooleanLiteral" type in the AST
 */
public class BooleanLiteral extends Literal {

    /**
     * Set once in the constructor; there is no setter.
     */
    private boolean value;

    public boolean getValue()
    {
        return this.value;
    }

    /** Constructor */

    public BooleanLiteral(boolean p_value)
    {
        this.value = p_value;
    }

    /* methods of the accessing to children and attributes of the node */

    public boolean hasStaticAttribute(String name) {
        return
            name.equals("value") || super.hasStaticAttribute(name);
    }

    public boolean isList(String name) {
        if (name.equals("value")) {
            return false;
        } else {
            return super.isList(name);
        }
    }

    public Object getAttribute(String name) {
        if (name.equals("value")) {
            return new Boolean(getValue());
        } else {
            return super.getAttribute(name);
        }
    }

    public void setAttribute(String name, Object value) {
        if (name.equals("value")) {
            // The literal's value cannot be changed through the generic interface.
            processReadOnly(name);
            return;
        } else {
            super.setAttribute(name, value);
        }
    }

    public Enumeration getAttributeNames() {
        AttributedEnumeration ae =
            (AttributedEnumeration) super.getAttributeNames();
        ae.addAttribute("value");
        return ae;
    }

    public void accept(NodeVisitor visitor) throws VisitorException {
        ((Visitor) visitor).visitBooleanLiteral(this);
        return;
    }
}

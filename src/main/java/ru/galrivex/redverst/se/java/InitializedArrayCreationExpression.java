/*
 * Represents an array creation that supplies an initializer, as a syntax tree node with an array
 * type child and an initializer child. The constructor makes this node the parent of both. The
 * children are reachable by index 0 and 1 or by the attribute names type and initializer, and
 * setAttribute treats both names as read-only. accept hands the node to
 * visitInitializedArrayCreationExpression.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class InitializedArrayCreationExpression extends ArrayCreationExpression {
    /**
     * Both fields are required and set once in the constructor; their getters assert they are
     * non-null.
     */
    private ArrayType type;
    private ArrayInitializer initializer;

    public ArrayType getType() {
        Bug._assert(type != null, "non-optional attribute 'type' not inited");
        return type;
    }

    public ArrayInitializer getInitializer() {
        Bug._assert(initializer != null, "non-optional attribute 'initializer' not inited");
        return initializer;
    }

    public InitializedArrayCreationExpression(/* non-null */ ArrayType p_type, /* non-null */ ArrayInitializer p_initializer) {
        type = p_type;
        type.setParent(this);
        Bug._assert(p_type != null, "null value of non-optional attribute 'type'");
        initializer = p_initializer;
        initializer.setParent(this);
        Bug._assert(p_initializer != null, "null value of non-optional attribute 'initializer'");
    }

    /**
     * Both children are required, so indexes 0 and 1 name real children; other indexes go to the
     * superclass.
     */
    public int sizeChildren() {
        return 2;
    }

    public Node getChild(int i) {
        switch (i) {
            case 0: return type;
            case 1: return initializer;
            default: return super.getChild(i);
        }
    }

    public boolean hasStaticAttribute(String name) {
        return name.equals("type") || name.equals("initializer") || super.hasStaticAttribute(name);
    }

    /**
     * Each attribute holds a single node, not a list.
     */
    public boolean isList(String name) {
        if (name.equals("type")) return false;
        if (name.equals("initializer")) return false;
        return super.isList(name);
    }

    public Object getAttribute(String name) {
        if (name.equals("type")) return getType();
        if (name.equals("initializer")) return getInitializer();
        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        if (name.equals("type")) { processReadOnly(name); return; }
        if (name.equals("initializer")) { processReadOnly(name); return; }
        super.setAttribute(name, value);
    }

    /**
     * Adds the two names to the superclass's enumeration, which must be an AttributedEnumeration
     * for the cast to succeed.
     */
    public Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
        ae.addAttribute("type");
        ae.addAttribute("initializer");
        return ae;
    }

    public void accept(NodeVisitor visitor) throws VisitorException {
        ((Visitor) visitor).visitInitializedArrayCreationExpression(this);
    }
}

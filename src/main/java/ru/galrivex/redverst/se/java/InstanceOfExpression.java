/*
 * Represents an instanceof test as a syntax tree node whose children are the tested relational
 * expression and the reference type. The constructor makes this node the parent of both. Index 0
 * is the expression and index 1 the type, and the same two are named attributes that setAttribute
 * refuses to change. accept routes the node to visitInstanceOfExpression.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class InstanceOfExpression extends RelationalExpression {
    /**
     * Typed as RelationalExpression, the same base this class extends, so another instanceof node
     * can itself be the tested expression.
     */
    private RelationalExpression expression;
    private ReferenceType type;

    public RelationalExpression getExpression() {
        Bug._assert(expression != null, "non-optional attribute 'expression' not inited");
        return expression;
    }

    public ReferenceType getType() {
        Bug._assert(type != null, "non-optional attribute 'type' not inited");
        return type;
    }

    public InstanceOfExpression(/* non-null */ RelationalExpression p_expression, /* non-null */ ReferenceType p_type) {
        expression = p_expression;
        expression.setParent(this);
        Bug._assert(p_expression != null, "null value of non-optional attribute 'expression'");
        type = p_type;
        type.setParent(this);
        Bug._assert(p_type != null, "null value of non-optional attribute 'type'");
    }

    /**
     * Fixed at two because both children are required.
     */
    public int sizeChildren() {
        return 2;
    }

    public Node getChild(int i) {
        switch (i) {
            case 0: return expression;
            case 1: return type;
            default: return super.getChild(i);
        }
    }

    public boolean hasStaticAttribute(String name) {
        return name.equals("expression") || name.equals("type") || super.hasStaticAttribute(name);
    }

    public boolean isList(String name) {
        if (name.equals("expression")) return false;
        if (name.equals("type")) return false;
        return super.isList(name);
    }

    /**
     * Returns the same nodes as the getters, so a missing child trips the getter's assertion
     * instead of yielding null.
     */
    public Object getAttribute(String name) {
        if (name.equals("expression")) return getExpression();
        if (name.equals("type")) return getType();
        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        if (name.equals("expression")) { processReadOnly(name); return; }
        if (name.equals("type")) { processReadOnly(name); return; }
        super.setAttribute(name, value);
    }

    /**
     * The superclass's names come first, then expression and type.
     */
    public Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
        ae.addAttribute("expression");
        ae.addAttribute("type");
        return ae;
    }

    public void accept(NodeVisitor visitor) throws VisitorException {
        ((Visitor) visitor).visitInstanceOfExpression(this);
    }
}

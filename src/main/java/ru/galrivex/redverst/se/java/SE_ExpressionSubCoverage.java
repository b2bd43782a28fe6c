/*
 * Represents a subcoverage given by a single expression, which is the node's only child. The
 * constructor parents the expression, the attribute methods expose it under "expression" as a
 * read-only scalar, and accept dispatches to visitSE_ExpressionSubCoverage.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

/** 
 * Subcoverage defined by an expression. 
 */
public class SE_ExpressionSubCoverage extends SE_SubCoverage {

    /**
     * Required; getExpression asserts that it is set.
     */
    private Expression expression;

    public Expression getExpression() {
        Bug._assert(expression != null, "non-optional attribute 'expression' not inited");
        return expression;
    }

    public SE_ExpressionSubCoverage(Expression p_expression) {
        expression = p_expression;
        expression.setParent(this);
        Bug._assert(p_expression != null, "null value of non-optional attribute 'expression'");
    }

    public int sizeChildren() {
        return 1;
    }

    /**
     * Index 0 is the expression; other indexes are passed to SE_SubCoverage.
     */
    public Node getChild(int i) {
        switch (i) {
        case 0:
            return expression;
        default:
            return super.getChild(i);
        }
    }

    public boolean hasStaticAttribute(String name) {
        return name.equals("expression") || super.hasStaticAttribute(name);
    }

    /**
     * Because "expression" is scalar, there are no size or element overrides, and those calls with
     * this name go to the superclass.
     */
    public boolean isList(String name) {
        if (name.equals("expression")) {
            return false;
        }
        return super.isList(name);
    }

    public Object getAttribute(String name) {
        if (name.equals("expression")) {
            return getExpression();
        }
        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        if (name.equals("expression")) {
            processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    /**
     * Appends "expression" after the inherited names; the superclass must return an
     * AttributedEnumeration for the cast to succeed.
     */
    public Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("expression");
        return ae;
    }

    public void accept(NodeVisitor visitor) throws VisitorException {
        ((Visitor)visitor).visitSE_ExpressionSubCoverage(this);
    }

}

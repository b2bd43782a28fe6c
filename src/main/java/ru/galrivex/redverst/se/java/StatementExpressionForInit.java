/*
 * Represents a for-loop init section made of statement expressions, held in one required NodeList
 * that is this node's only child. Elements can be read by index through getExpression, or by name
 * through the "expression_list" list attribute, whose sizeAttribute and getAttributeElement
 * delegate to the typed methods. The list and its elements cannot be replaced, set or appended to
 * through the attribute interface.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class StatementExpressionForInit
    extends ForInit
{
    private NodeList expression_list;
    
    public NodeList getExpressionList() {
        Bug._assert(expression_list != null,
                    "non-optional attribute 'expression_list' not inited");
        return expression_list;
    }

    /**
     * Does no null check because the list is required; the result is the list's own child count.
     */
    public int sizeExpressionList() {
        return getExpressionList().sizeChildren();
    }

    /**
     * Casts the child at i, so every list element must be a StatementExpression and i must lie
     * within 0 to sizeExpressionList() - 1.
     */
    public StatementExpression getExpression(int i) {
        return (StatementExpression)getExpressionList().getChild(i);
    }

    public StatementExpressionForInit(NodeList expressionList) {
        expression_list = expressionList;
        expression_list.setParent(this);
        Bug._assert(expressionList != null,
                    "null value of non-optional attribute 'expression_list'");
    }

    public int sizeChildren() {
        return 1;
    }

    public Node getChild(int i) {
        switch(i) {
            case 0:
                return expression_list;
            default:
                return super.getChild(i);
        }
    }
    
    public boolean hasStaticAttribute(String name) {
        return name.equals("expression_list") ||
               super.hasStaticAttribute(name);
    }
    
    /**
     * Reported as a list attribute, so generic code reaches its elements through sizeAttribute and
     * getAttributeElement.
     */
    public boolean isList(String name) {
        if(name.equals("expression_list")) {
            return true;
        }
        return super.isList(name);
    }
    
    public Object getAttribute(String name) {
        if(name.equals("expression_list")) {
            return getExpressionList();
        }
        return super.getAttribute(name);
    }
    
    public void setAttribute(String name, Object value) {
        if(name.equals("expression_list")) {
            processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    public int sizeAttribute(String name) {
        if(name.equals("expression_list")) {
            return sizeExpressionList();
        }
        return super.sizeAttribute(name);
    }

    /**
     * For example, with a list of two statement expressions, sizeAttribute("expression_list")
     * gives 2, and index 1 here returns the second element cast to StatementExpression.
     */
    public Object getAttributeElement(String name, int i) {
        if(name.equals("expression_list")) {
            return getExpression(i);
        }
        return super.getAttributeElement(name, i);
    }

    /**
     * Element-level writes and appends on the list are refused in the same way as whole-attribute
     * writes.
     */
    public void setAttributeElement(String name, Object value, int i) {
        if(name.equals("expression_list")) {
            processReadOnly(name);
            return;
        }
        super.setAttributeElement(name, value, i);
    }

    public void appendAttributeElement(String name, Object value) {
        if(name.equals("expression_list")) {
            processReadOnly(name);
            return;
        }
        super.appendAttributeElement(name, value);
    }

    public java.util.Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("expression_list");
        return ae;
    }
    
    public void accept(NodeVisitor visitor)
            throws VisitorException {
        ((Visitor)visitor).visitStatementExpressionForInit(this);
    }
}

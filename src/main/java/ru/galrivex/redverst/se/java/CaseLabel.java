/*
 * Represents a case label in a switch block, holding one required expression. The expression
 * becomes the node's only child, with this label set as its parent. It is fixed at construction,
 * and the attribute methods expose it by name as a read-only, non-list value while other names go
 * to the superclass.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class CaseLabel extends SwitchBlockStatement
{
    /**
     * Required; it is set once by the constructor and never reassigned.
     */
    private Expression expression;

    public Expression getExpression()
    {
        Bug
            ._assert(
                     expression != null,
                     "non-optional attribute 'expression' not inited");
        return expression;
    }

    public CaseLabel(Expression p_expression)
    {
        expression = p_expression;
        expression.setParent(this);

        Bug
            ._assert(
                     p_expression != null,
                     "null value of non-optional attribute 'expression'");
    }

    public int sizeChildren()
    {
        return 1;
    }

    public Node getChild(int i)
    {
        switch (i)
            {
            case 0:
                // Index 0 is the expression, and any other index is resolved by the superclass.
                return expression;
            default:
                return super.getChild(i);
            }
    }

    public boolean hasStaticAttribute(String name)
    {
        return (name
                .equals("expression")) || (super.hasStaticAttribute(name));
    }

    public boolean isList(String name)
    {
        if (name.equals("expression"))
            {
                // A single node, so generic code reads it with getAttribute rather than with
                // element access.
                return false;
            }
        return super.isList(name);
    }

    public Object getAttribute(String name)
    {
        if (name.equals("expression"))
            {
                return getExpression();
            }
        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value)
    {
        if (name.equals("expression"))
            {
                // Replacing the expression is handed to processReadOnly instead of changing the
                // field.
                processReadOnly(name);
                return;
            }
        super.setAttribute(name, value);
    }

    public Enumeration getAttributeNames()
    {
        AttributedEnumeration ae =
            (AttributedEnumeration) super.getAttributeNames();
        // Appended after the superclass's names.
        ae.addAttribute("expression");
        return ae;
    }

    public void accept(NodeVisitor visitor) throws VisitorException
    {
        ((Visitor) visitor).visitCaseLabel(this);
    }
}

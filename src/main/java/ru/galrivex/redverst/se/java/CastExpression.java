/*
 * Represents a cast applied to a unary expression: a target type and the operand being converted.
 * Both are required, and both are made children with this node as their parent. Child 0 is the
 * type and child 1 the operand, the same order the constructor takes them and getAttributeNames
 * lists them. Both are read-only through the attribute methods, and other names fall through to
 * the superclass.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class CastExpression extends UnaryExpression
{
    /**
     * Target type of the cast; required and set only by the constructor.
     */
    private Type type;

    public Type getType()
    {
        Bug._assert(type != null, "non-optional attribute 'type' not inited");
        return type;
    }

    /**
     * Typed as UnaryExpression, and because this class is itself a UnaryExpression, the operand
     * can be another cast.
     */
    private UnaryExpression expression;

    public UnaryExpression getExpression()
    {
        Bug
            ._assert(
                     expression != null,
                     "non-optional attribute 'expression' not inited");
        return expression;
    }

    public CastExpression(Type p_type, UnaryExpression p_expression)
    {
        type = p_type;
        type.setParent(this);

        Bug
            ._assert(
                     p_type != null,
                     "null value of non-optional attribute 'type'");
        expression = p_expression;
        expression.setParent(this);

        Bug
            ._assert(
                     p_expression != null,
                     "null value of non-optional attribute 'expression'");
    }

    public int sizeChildren()
    {
        // Two own children, which getChild maps to type at index 0 and expression at index 1.
        return 2;
    }

    public Node getChild(int i)
    {
        switch (i)
            {
            case 0:
                // Any index other than 0 or 1 is resolved by the superclass.
                return type;
            case 1:
                return expression;
            default:
                return super.getChild(i);
            }
    }

    public boolean hasStaticAttribute(String name)
    {
        return (name
                .equals("type"))
            || (name.equals("expression")) || (super
                .hasStaticAttribute(name));
    }

    public boolean isList(String name)
    {
        if (name.equals("type"))
            {
                return false;
            }
        if (name.equals("expression"))
            {
                return false;
            }
        return super.isList(name);
    }

    public Object getAttribute(String name)
    {
        if (name.equals("type"))
            {
                return getType();
            }
        if (name.equals("expression"))
            {
                return getExpression();
            }
        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value)
    {
        // Neither part can be reassigned once the node is built, so both requests go to
        // processReadOnly.
        if (name.equals("type"))
            {
                processReadOnly(name);
                return;
            }
        if (name.equals("expression"))
            {
                processReadOnly(name);
                return;
            }
        super.setAttribute(name, value);
    }

    public Enumeration getAttributeNames()
    {
        AttributedEnumeration ae =
            (AttributedEnumeration) super.getAttributeNames();
        // Listed in child order, after the superclass's names.
        ae.addAttribute("type");
        ae.addAttribute("expression");
        return ae;
    }

    public void accept(NodeVisitor visitor) throws VisitorException
    {
        ((Visitor) visitor).visitCastExpression(this);
    }
}

/*
 * Abstract base for expressions that create a class instance, holding an optional argument list
 * and an optional class body. Each one, when present, is a child with this node as its parent.
 * Child 0 is the argument list and child 1 the body, and either slot may hold null. The class
 * supplies the shared accessors and the attribute protocol, where opt_argument_list is a read-only
 * list and opt_body a read-only single node. It declares no accept method of its own.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public abstract class ClassInstanceCreationExpression extends PrimaryNoNewArray
{
    /**
     * Null means there is no list node, but sizeOptArgumentList reports 0 both for null and for an
     * empty list.
     */
    private NodeList opt_argument_list; // null is valid value

    public NodeList getOptArgumentList()
    {
        return opt_argument_list;
    }

    public int sizeOptArgumentList()
    {
        if (getOptArgumentList() == null)
            {
                return 0;
            }
        return getOptArgumentList().sizeChildren();
    }

    /**
     * Needs a non-null list and an index below sizeOptArgumentList(); each element is cast to
     * Expression.
     */
    public Expression getArgument(int i)
    {
        return (Expression) getOptArgumentList().getChild(i);
    }

    /**
     * Null when no body is given, and getChild(1) then returns null.
     */
    private ClassBody opt_body; // null is valid value

    public ClassBody getOptBody()
    {
        return opt_body;
    }

    public ClassInstanceCreationExpression(
                                           NodeList p_opt_argument_list,
                                           ClassBody p_opt_body)
    {
        opt_argument_list = p_opt_argument_list;
        if (opt_argument_list != null)
            {
                opt_argument_list.setParent(this);
            }
        opt_body = p_opt_body;
        if (opt_body != null)
            {
                opt_body.setParent(this);
            }
    }

    public int sizeChildren()
    {
        // Always two slots, even when one or both are null, so the indexes stay fixed at 0 for
        // arguments and 1 for the body.
        return 2;
    }

    public Node getChild(int i)
    {
        switch (i)
            {
            case 0:
                return opt_argument_list;
            case 1:
                return opt_body;
            default:
                return super.getChild(i);
            }
    }

    public boolean hasStaticAttribute(String name)
    {
        return (name.equals("opt_argument_list"))
            || (name.equals("opt_body")) || (super.hasStaticAttribute(name));
    }

    public boolean isList(String name)
    {
        if (name.equals("opt_argument_list"))
            {
                return true;
            }
        // Only the argument list is a list attribute; the body is a single node.
        if (name.equals("opt_body"))
            {
                return false;
            }
        return super.isList(name);
    }

    public Object getAttribute(String name)
    {
        if (name.equals("opt_argument_list"))
            {
                return getOptArgumentList();
            }
        if (name.equals("opt_body"))
            {
                return getOptBody();
            }
        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value)
    {
        if (name.equals("opt_argument_list"))
            {
                processReadOnly(name);
                return;
            }
        if (name.equals("opt_body"))
            {
                processReadOnly(name);
                return;
            }
        super.setAttribute(name, value);
    }

    public int sizeAttribute(String name)
    {
        if (name.equals("opt_argument_list"))
            {
                // Size of the argument list, which is 0 when the list is null.
                return sizeOptArgumentList();
            }
        return super.sizeAttribute(name);
    }

    public Object getAttributeElement(String name, int i)
    {
        if (name.equals("opt_argument_list"))
            {
                // Uses the same index precondition as getArgument.
                return getArgument(i);
            }
        return super.getAttributeElement(name, i);
    }

    public void setAttributeElement(String name, Object value, int i)
    {
        if (name.equals("opt_argument_list"))
            {
                processReadOnly(name);
                return;
            }
        super.setAttributeElement(name, value, i);
    }

    public void appendAttributeElement(String name, Object value)
    {
        if (name.equals("opt_argument_list"))
            {
                // Appending arguments is refused in the same way as replacing them.
                processReadOnly(name);
                return;
            }
        super.appendAttributeElement(name, value);
    }

    public Enumeration getAttributeNames()
    {
        AttributedEnumeration ae =
            (AttributedEnumeration) super.getAttributeNames();
        // Both names follow the superclass's names, in child order.
        ae.addAttribute("opt_argument_list");
        ae.addAttribute("opt_body");
        return ae;
    }
}

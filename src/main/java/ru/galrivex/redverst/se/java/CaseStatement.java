/*
 * Represents one statement inside a switch block, wrapping a required block statement. The wrapped
 * statement becomes this node's only child, with this node as its parent. It is fixed at
 * construction and exposed by name as a read-only, non-list attribute, and other names fall
 * through to the superclass.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class CaseStatement extends SwitchBlockStatement
{
    /**
     * Required; it is assigned only by the constructor.
     */
    private BlockStatement statement;

    public BlockStatement getStatement()
    {
        Bug
            ._assert(
                     statement != null,
                     "non-optional attribute 'statement' not inited");
        return statement;
    }

    public CaseStatement(BlockStatement p_statement)
    {
        statement = p_statement;
        statement.setParent(this);

        Bug
            ._assert(
                     p_statement != null,
                     "null value of non-optional attribute 'statement'");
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
                // Index 0 is the wrapped statement, and higher indexes go to the superclass.
                return statement;
            default:
                return super.getChild(i);
            }
    }

    public boolean hasStaticAttribute(String name)
    {
        return (name
                .equals("statement")) || (super.hasStaticAttribute(name));
    }

    public boolean isList(String name)
    {
        if (name.equals("statement"))
            {
                // A single node, not a list, so it is read with getAttribute.
                return false;
            }
        return super.isList(name);
    }

    public Object getAttribute(String name)
    {
        if (name.equals("statement"))
            {
                return getStatement();
            }
        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value)
    {
        if (name.equals("statement"))
            {
                // The wrapped statement cannot be swapped afterwards, so the request is passed to
                // processReadOnly.
                processReadOnly(name);
                return;
            }
        super.setAttribute(name, value);
    }

    public Enumeration getAttributeNames()
    {
        AttributedEnumeration ae =
            (AttributedEnumeration) super.getAttributeNames();
        // Added after whatever names the superclass reports.
        ae.addAttribute("statement");
        return ae;
    }

    public void accept(NodeVisitor visitor) throws VisitorException
    {
        ((Visitor) visitor).visitCaseStatement(this);
    }
}

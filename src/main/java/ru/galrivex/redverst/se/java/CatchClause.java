/*
 * Represents a catch clause made of the parameter that declares the caught exception and the
 * handler block, both required. Both become children of this node, with the parameter as child 0
 * and the block as child 1, and each gets this node as its parent. The attribute methods expose
 * them by name as read-only, non-list values and pass other names to the superclass.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class CatchClause extends BaseNode
{
    /**
     * Declared as a FormalParameter, so the caught exception is described in the same way as a
     * method parameter.
     */
    private FormalParameter exception;

    public FormalParameter getException()
    {
        Bug
            ._assert(
                     exception != null,
                     "non-optional attribute 'exception' not inited");
        return exception;
    }

    /**
     * Handler body; required and fixed at construction.
     */
    private Block block;

    public Block getBlock()
    {
        Bug
            ._assert(
                     block != null,
                     "non-optional attribute 'block' not inited");
        return block;
    }

    public CatchClause(FormalParameter p_exception, Block p_block)
    {
        exception = p_exception;
        exception.setParent(this);

        Bug
            ._assert(
                     p_exception != null,
                     "null value of non-optional attribute 'exception'");
        block = p_block;
        block.setParent(this);

        Bug
            ._assert(
                     p_block != null,
                     "null value of non-optional attribute 'block'");
    }

    public int sizeChildren()
    {
        // Two own children, returned by getChild in the order exception, then block.
        return 2;
    }

    public Node getChild(int i)
    {
        switch (i)
            {
            case 0:
                return exception;
            case 1:
                return block;
            default:
                // Indexes past 1 are delegated to the superclass.
                return super.getChild(i);
            }
    }

    public boolean hasStaticAttribute(String name)
    {
        return (name
                .equals("exception"))
            || (name.equals("block")) || (super.hasStaticAttribute(name));
    }

    public boolean isList(String name)
    {
        if (name.equals("exception"))
            {
                return false;
            }
        if (name.equals("block"))
            {
                return false;
            }
        return super.isList(name);
    }

    public Object getAttribute(String name)
    {
        if (name.equals("exception"))
            {
                return getException();
            }
        if (name.equals("block"))
            {
                return getBlock();
            }
        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value)
    {
        if (name.equals("exception"))
            {
                // Both attributes are fixed after construction, and writes to them are handed to
                // processReadOnly.
                processReadOnly(name);
                return;
            }
        if (name.equals("block"))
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
        // Appended after the superclass's names, in child order.
        ae.addAttribute("exception");
        ae.addAttribute("block");
        return ae;
    }

    public void accept(NodeVisitor visitor) throws VisitorException
    {
        ((Visitor) visitor).visitCatchClause(this);
    }
}

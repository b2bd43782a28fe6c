/*
 * Represents a break statement node in a syntax tree, holding an optional label and a destination
 * statement that is supplied after construction. The label is fixed by the constructor, becomes
 * child 0 and gets this node as its parent. The destination is only a reference, not a child, and
 * is filled in later through setDestination or setAttribute("destination"). The named-attribute
 * methods expose both values and pass any other name on to the superclass.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class BreakStatement extends Statement
{
    /**
     * Stays null for an unlabeled break, and getChild(0) then returns null.
     */
    private Ident opt_label; // null is valid value

    public Ident getOptLabel()
    {
        return opt_label;
    }

    /**
     * Null until setDestination runs; setting it does not change the target's parent.
     */
    private Statement destination;
    public Statement getDestination()
    {
        // Reading before any setDestination call throws BodyCheckerException, so
        // getAttribute("destination") throws on such a node too.
        if (destination == null)
            {
                throw new BodyCheckerException();
            }
        Bug
            ._assert(
                     destination != null,
                     "non-optional attribute 'destination' not inited");
        return destination;
    }

    /**
     * The only attribute of this node that can be written; setAttribute routes "destination" here.
     */
    public void setDestination(Statement p_destination)
    {
        destination = p_destination;

        Bug
            ._assert(
                     p_destination != null,
                     "null value of non-optional attribute 'destination'");
    }

    public BreakStatement(Ident p_opt_label)
    {
        opt_label = p_opt_label;
        if (opt_label != null)
            {
                opt_label.setParent(this);
            }
    }

    public int sizeChildren()
    {
        // Counts only the label slot, since the destination is not reported as a child.
        return 1;
    }

    public Node getChild(int i)
    {
        switch (i)
            {
            case 0:
                return opt_label;
            default:
                return super.getChild(i);
            }
    }

    public boolean hasStaticAttribute(String name)
    {
        return (name
                .equals("opt_label")) || (name.equals("destination"))
            || (super.hasStaticAttribute(name));
    }

    public boolean isList(String name)
    {
        if (name.equals("opt_label"))
            {
                return false;
            }
        if (name.equals("destination"))
            {
                return false;
            }
        return super.isList(name);
    }

    public Object getAttribute(String name)
    {
        if (name.equals("opt_label"))
            {
                return getOptLabel();
            }
        if (name.equals("destination"))
            {
                return getDestination();
            }
        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value)
    {
        if (name.equals("opt_label"))
            {
                // The label cannot be replaced after construction, so the request goes to
                // processReadOnly and the field is left unchanged.
                processReadOnly(name);
                return;
            }
        if (name.equals("destination"))
            {
                // A value that is not a Statement throws ClassCastException here.
                setDestination((ru.galrivex.redverst.se.java.Statement) value);
                return;
            }
        super.setAttribute(name, value);
    }

    public Enumeration getAttributeNames()
    {
        // The superclass names come first and this class appends its two after them.
        AttributedEnumeration ae =
            (AttributedEnumeration) super.getAttributeNames();
        ae.addAttribute("opt_label");
        ae.addAttribute("destination");
        return ae;
    }

    /**
     * Casts to this package's Visitor, so any other NodeVisitor throws ClassCastException.
     */
    public void accept(NodeVisitor visitor) throws VisitorException
    {
        ((Visitor) visitor).visitBreakStatement(this);
    }
}

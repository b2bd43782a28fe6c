/*
 * A class instance creation expression qualified by an enclosing instance, as in outer.new
 * Inner(args). It adds the primary expression and the created class's name to the argument list
 * and optional body kept by the superclass. Both added parts are adopted as children at
 * construction and are read-only afterwards. They occupy child indices 2 and 3, and lower indices
 * are handled by the superclass.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class QualifiedClassInstanceCreationExpression extends ClassInstanceCreationExpression
{
    // Attribute 'primary'

    private Expression              primary;

    public Expression getPrimary()
    {
        Bug._assert(primary != null, "non-optional attribute 'primary' not inited");
        return this.primary;
    }

    // End of attribute

    // Attribute 'name'

    private Ident                   name;

    public Ident getName()
    {
        Bug._assert(name != null, "non-optional attribute 'name' not inited");
        return this.name;
    }

    // End of attribute


    public QualifiedClassInstanceCreationExpression(NodeList p_opt_argument_list, ClassBody p_opt_body, Expression p_primary, Ident p_name)
    {
        super(p_opt_argument_list, p_opt_body);

        this.primary = p_primary;
        // This node becomes the parent of both parts, so any subtree passed in is attached to this
        // expression.
        this.primary.setParent(this);
        Bug._assert(p_primary != null, "null value of non-optional attribute 'primary'");

        this.name = p_name;
        this.name.setParent(this);
        Bug._assert(p_name != null, "null value of non-optional attribute 'name'");
    }

    public int sizeChildren()
    {
        // Indices 0 and 1 come from the superclass's getChild; 2 and 3 are added here.
        return 4;
    }

    public ru.galrivex.redverst.ast.Node getChild(int i)
    {
        // Index 2 is the primary and 3 is the name; any other index, including 0 and 1, goes to
        // the superclass.
        switch(i)
        {
        case 2:
            return primary;
        case 3:
            return name;
        }
        return super.getChild(i);
    }
    // Static attribute access methods

    public boolean hasStaticAttribute(java.lang.String name)
    {
        return
            (name.equals("primary")) ||
            (name.equals("name")) ||
            super.hasStaticAttribute(name);
    }

    public boolean isList(java.lang.String name)
    {
        {
            if (name.equals("primary")) return false;
            if (name.equals("name")) return false;
        }
        return super.isList(name);
    }

    public java.lang.Object getAttribute(java.lang.String name)
    {
        {
            if (name.equals("primary")) return getPrimary();
            if (name.equals("name")) return getName();
        }
        return super.getAttribute(name);
    }

    public void setAttribute(java.lang.String name, java.lang.Object value)
    {
        // Both attributes are read-only: writes go to processReadOnly and return without change.
        if (name.equals("primary"))
        {
            processReadOnly(name);
            return;
        }
        if (name.equals("name"))
        {
            processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    public java.util.Enumeration getAttributeNames()
    {
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("primary");
        ae.addAttribute("name");
        return ae;
    }

    // End of static attribute access methods


    public void accept(ru.galrivex.redverst.ast.NodeVisitor visitor) throws ru.galrivex.redverst.ast.VisitorException
    {
        ((Visitor)visitor).visitQualifiedClassInstanceCreationExpression(this);
    }

}

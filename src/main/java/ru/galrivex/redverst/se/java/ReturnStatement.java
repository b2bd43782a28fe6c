/*
 * A return statement node with an optional result expression. When present, the expression becomes
 * this node's child, and it cannot be replaced through the generic attribute interface.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class ReturnStatement extends Statement
{
    // Attribute 'opt_expression'

    private Expression              opt_expression;

    public Expression getOptExpression()
    {
        return this.opt_expression;
    }

    // End of attribute


    public ReturnStatement(Expression p_opt_expression)
    {
        super();

        this.opt_expression = p_opt_expression;
        // A bare return has no expression to attach.
        if (opt_expression != null)
            this.opt_expression.setParent(this);
    }

    public int sizeChildren()
    {
        // There is always one child slot, even for a bare return, so getChild(0) returns null in
        // that case.
        return 1;
    }

    public ru.galrivex.redverst.ast.Node getChild(int i)
    {
        switch(i)
        {
        case 0:
            return opt_expression;
        }
        return super.getChild(i);
    }
    // Static attribute access methods

    public boolean hasStaticAttribute(java.lang.String name)
    {
        return
            (name.equals("opt_expression")) ||
            super.hasStaticAttribute(name);
    }

    public boolean isList(java.lang.String name)
    {
        {
            if (name.equals("opt_expression")) return false;
        }
        return super.isList(name);
    }

    public java.lang.Object getAttribute(java.lang.String name)
    {
        {
            // May return null, unlike the non-optional accessors elsewhere, which assert.
            if (name.equals("opt_expression")) return getOptExpression();
        }
        return super.getAttribute(name);
    }

    public void setAttribute(java.lang.String name, java.lang.Object value)
    {
        if (name.equals("opt_expression"))
        {
            // Read-only: the write is handed to processReadOnly.
            processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    public java.util.Enumeration getAttributeNames()
    {
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("opt_expression");
        return ae;
    }

    // End of static attribute access methods


    public void accept(ru.galrivex.redverst.ast.NodeVisitor visitor) throws ru.galrivex.redverst.ast.VisitorException
    {
        ((Visitor)visitor).visitReturnStatement(this);
    }

}

/*
 * Represents an array creation expression that has dimension expressions and no initializer, as a
 * tree node whose parts are reachable through typed getters and through a string-named attribute
 * protocol. The constructor takes the element type, the list of dimension expressions and an int
 * dims count, and makes itself the parent of both node parts. Child indices 0 and 1 are the type
 * and the dimension list; dims is an attribute but not a child. Every attribute is read-only
 * through the protocol, and visiting dispatches to visitUninitializedArrayCreationExpression.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class UninitializedArrayCreationExpression extends ArrayCreationExpression 
{
    private Type type;
    public Type getType()
    {
        Bug._assert(this.type != null, "non-optional attribute 'type' not inited");
        return this.type;
    }
    private NodeList dim_expression_list;
    /**
     * Required list; getDimExpression reads each element back as an Expression.
     */
    public NodeList getDimExpressionList()
    {
        Bug._assert(this.dim_expression_list != null, "non-optional attribute 'dim_expression_list' not inited");
        return this.dim_expression_list;
    }
    /**
     * Counts the list's children, so two dimension expressions give 2.
     */
    public int sizeDimExpressionList()
    {
        return this.getDimExpressionList().sizeChildren();
    }
    /**
     * Index i goes straight to the list and the child is cast to Expression, so any other element
     * type throws ClassCastException.
     */
    public Expression getDimExpression(int i)
    {
        return (Expression) this.getDimExpressionList().getChild(i);
    }
    private int dims;
    public int getDims()
    {
        return this.dims;
    }
    public UninitializedArrayCreationExpression(Type p_type, NodeList p_dim_expression_list, int p_dims)
    {
        this.type = p_type;
        this.type.setParent(this);
        Bug._assert(p_type != null, "null value of non-optional attribute 'type'");        
        Bug._assert(!(this.type instanceof ArrayType), "ArrayCreationExpression 'type' can't be ArrayType");
        this.dim_expression_list = p_dim_expression_list;
        this.dim_expression_list.setParent(this);
        Bug._assert(p_dim_expression_list != null, "null value of non-optional attribute 'dim_expression_list'");        
        this.dims = p_dims;
    }
    /**
     * Only type and dim_expression_list are children, so index-based tree walks never see dims.
     */
    @Override public int sizeChildren()
    {
        return 2;
    }
    @Override public Node getChild(int i)
    {
        switch (i) {
        case 0:
            return this.type;
        case 1:
            return this.dim_expression_list;
        default:
            // Indices other than 0 and 1 are answered by the superclass.
            return super.getChild(i);
        }
    }
    @Override public boolean hasStaticAttribute(String name)
    {
        return name.equals("type")
            || name.equals("dim_expression_list")
            || name.equals("dims")
            || super.hasStaticAttribute(name);
    }

    /**
     * dim_expression_list is the only name answered true here, and it is the only name handled by
     * sizeAttribute and getAttributeElement below.
     */
    @Override public boolean isList(String name)
    {
        if (name.equals("type")) {
            return false;
        }
        if (name.equals("dim_expression_list")) {
            return true;
        }
        if (name.equals("dims")) {
            return false;
        }
        return super.isList(name);
    }

    @Override public Object getAttribute(String name)
    {
        if (name.equals("type")) {
            return this.getType();
        }
        if (name.equals("dim_expression_list")) {
            return this.getDimExpressionList();
        }
        if (name.equals("dims")) {
            // dims is a primitive int, so it is boxed to be returned as an Object.
            return new Integer(this.getDims());
        }
        return super.getAttribute(name);
    }
    
    /**
     * All three names go to processReadOnly and the field keeps its constructor value; other names
     * pass to the superclass.
     */
    @Override public void setAttribute(String name, Object value)
    {
        if (name.equals("type")) {
            this.processReadOnly(name);
            return;
        }
        if (name.equals("dim_expression_list")) {
            this.processReadOnly(name);
            return;
        }
        if (name.equals("dims")) {
            this.processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    @Override public int sizeAttribute(String name)
    {
        if (name.equals("dim_expression_list")) {
            return this.sizeDimExpressionList();
        }
        return super.sizeAttribute(name);
    }
    
    @Override public Object getAttributeElement(String name, int i)
    {
        if (name.equals("dim_expression_list")) {
            return this.getDimExpression(i);
        }
        return super.getAttributeElement(name, i);
    }
    
    /**
     * Element writes and appends on the dimension list also go to processReadOnly, so the list
     * cannot be edited by name.
     */
    @Override public void setAttributeElement(String name, Object value, int i)
    {
        if (name.equals("dim_expression_list")) {
            this.processReadOnly(name);
            return;
        }
        super.setAttributeElement(name, value, i);
    }

    @Override public void appendAttributeElement(String name, Object value)
    {
        if (name.equals("dim_expression_list")) {
            this.processReadOnly(name);
            return;
        }
        super.appendAttributeElement(name, value);
    }
    
    /**
     * Superclass names come first, then these three; the cast requires the superclass to return an
     * AttributedEnumeration.
     */
    @Override public Enumeration getAttributeNames()
    {
        AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
        ae.addAttribute("type");
        ae.addAttribute("dim_expression_list");
        ae.addAttribute("dims");
        return ae;
    }

    /**
     * The visitor must be a Visitor; any other NodeVisitor fails the cast with ClassCastException.
     */
    @Override public void accept(NodeVisitor visitor) throws VisitorException
    {
        ((Visitor) visitor).visitUninitializedArrayCreationExpression(this);
    }
    
}

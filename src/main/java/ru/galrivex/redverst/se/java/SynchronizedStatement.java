/*
 * A synchronized statement: a required lock expression and a required block, both parented to this
 * node by the constructor. The getters assert that each field is set, and child indices 0 and 1
 * return the two in that order. The attribute accessors expose both by name as non-list values
 * while refusing writes through processReadOnly.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SynchronizedStatement extends Statement {
    private  Expression expression;

    /**
     * Asserts that the lock expression exists before returning it.
     */
    public  Expression getExpression() { Bug._assert(expression != null, "non-optional attribute 'expression' not inited"); return expression; }

    private  Block block;

    /**
     * Same required-field assertion as getExpression, applied to the body block.
     */
    public  Block getBlock() { Bug._assert(block != null, "non-optional attribute 'block' not inited"); return block; }

    public SynchronizedStatement(Expression  p_expression,
                                  Block  p_block) {
        expression = p_expression;
        expression.setParent(this);
        Bug._assert(p_expression != null, "null value of non-optional attribute 'expression'");

        block = p_block;
        block.setParent(this);
        Bug._assert(p_block != null, "null value of non-optional attribute 'block'");

    }

    public int sizeChildren() {
        return 2;
    }

    /**
     * Index 0 is the expression and 1 the block; any other index, including a negative one, is
     * handed to the superclass.
     */
    public Node getChild(int i) {
        switch(i) {
            case 0:
                return expression;
            case 1:
                return block;
            default:
                return super.getChild(i);
        }
    }
        
    public boolean hasStaticAttribute(String name) {
        return name.equals("expression") ||
            name.equals("block") ||
            super.hasStaticAttribute(name);
    }

    public boolean isList(String name) {
        if( name.equals("expression") ) {
            return false;
        }
        
        if( name.equals("block") ) {
            return false;
        }
        
        return super.isList(name);
    }

    public Object getAttribute(String name) {
        if( name.equals("expression") ) {
            return getExpression();
        }

        if( name.equals("block") ) {
            return getBlock();
        }

        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        // Neither attribute is writable here; the call returns after processReadOnly without
        // reaching the superclass.
        if( name.equals("expression") ) {
            processReadOnly(name);
            return;
        }

        if( name.equals("block") ) {
            processReadOnly(name);
            return;
        }

        super.setAttribute(name, value);
    }

    /**
     * The cast assumes the superclass returns an AttributedEnumeration, to which expression and
     * block are added in that order.
     */
    public Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("expression");
        ae.addAttribute("block");
        return ae;
    }

    /**
     * Double-dispatches to visitSynchronizedStatement; the visitor must implement this package's
     * Visitor.
     */
    public void accept(NodeVisitor visitor) throws VisitorException {
        ((Visitor)visitor).visitSynchronizedStatement(this);
    }
}

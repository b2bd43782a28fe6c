/*
 * Represents a parenthesized expression as a tree node that holds exactly one inner expression.
 * The constructor links the inner expression back to this node as its parent and rejects a
 * parenthesized expression placed directly inside another. The inner expression can be reached as
 * child 0 and through the dynamic attribute interface under the name "expression", where it can be
 * read but not replaced.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

/**
 * <code>ParenthesizedExpression</code> is 
 * <em>a (expression)</em> representations.
 */
public class ParenthesizedExpression extends PrimaryNoNewArray {
    
    /**
     * Set only by the constructor, because the attribute setter refuses writes to it.
     */
    private Expression expression;

    
    /** The getter method for the expression attribute. */
    public Expression getExpression() {
        Bug._assert(expression != null, 
                "non-optional attribute 'expression' not inited");
        return expression;
    }

    
    public ParenthesizedExpression(Expression p_expression) {
        this.expression = p_expression;
        expression.setParent(this);
        Bug._assert(p_expression != null, "null value of non-optional attribute 'expression'");
        // Wrapping one of these nodes directly in another, as in ((a)), fails this assertion.
        Bug._assert(!(expression instanceof ParenthesizedExpression), "ParenthesizedExpressions can't be nested");
    }


    
    /** 
     * Returns number of children for this node.
     */
    public int sizeChildren() {
        // There is always one child: the inner expression at index 0.
        return 1;
    }

    /**
     * Returns i-th child of this node.
     */
    public Node getChild(int i) {
        switch (i) {
        case 0: return expression;
        // Any index other than 0 is passed on to the superclass.
        default: return super.getChild(i);
        }
    }
	public boolean hasStaticAttribute(String name) {
		if (name.equals("expression")) return true;
		return super.hasStaticAttribute(name);
	}

	public boolean isList(String name) {
		if (name.equals("expression")) return false;
		return super.isList(name);
	}

	public Object getAttribute(String name) {
		if (name.equals("expression")) return getExpression();
		return super.getAttribute(name);
	}

	public void setAttribute(String name, Object value) {
		if (name.equals("expression")) {
			// A write by attribute name goes to processReadOnly and leaves the field unchanged.
			processReadOnly(name);
			return;
		}
		super.setAttribute(name, value);
	}

	public Enumeration getAttributeNames() {
		AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
		ae.addAttribute("expression");
		return ae;
	}

	public void accept(NodeVisitor visitor) throws VisitorException {
		((Visitor) visitor).visitParenthesizedExpression(this);
	}

}

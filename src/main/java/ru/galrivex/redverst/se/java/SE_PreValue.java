/*
 * A unary expression node that wraps another, required unary expression as its only operand. The
 * constructor makes this node the operand's parent and asserts that the operand is non-null. The
 * operand is exposed both as getChild slot 0 and as the "expression" attribute. Since this node is
 * itself a UnaryExpression, one SE_PreValue can wrap another. Writes to "expression" through
 * setAttribute go to processReadOnly.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SE_PreValue extends UnaryExpression {
	private UnaryExpression expression;
	
	/**
	 * Asserts that the operand was set before returning it, so generic attribute reads get the
	 * same check.
	 */
	public UnaryExpression getExpression() {
		Bug._assert(expression != null, "non-optional attribute 'expression' not inited");
		return expression;
	}
	

	public SE_PreValue(UnaryExpression p_expression) {
		expression = p_expression;
		expression.setParent(this);

		Bug._assert(p_expression != null, "null value of non-optional attribute 'expression'");
	}
	
	public int sizeChildren() {
		return 1;
	}
	
	/**
	 * Index 0 is the operand; other indices go to UnaryExpression.
	 */
	public Node getChild(int index) {
		switch(index) {
		case 0: return expression;
		default: return super.getChild(index);
		}
	}

	public boolean hasStaticAttribute(String name) {
		return (name.equals("expression") 
			|| super.hasStaticAttribute(name));
	}
	
	public boolean isList(String name) {
		if(name.equals("expression")) {
			return false;
		}
		return super.isList(name);
	}
	
	public Object getAttribute(String name) {
		if(name.equals("expression")) {
			return getExpression();
		}
		return super.getAttribute(name);
	}
	
	public void setAttribute(String name, Object value) {
		if(name.equals("expression")) {
			processReadOnly(name); return;
		}
		super.setAttribute(name, value);
	}

	public Enumeration getAttributeNames()
	{
		AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
		ae.addAttribute("expression");
		return ae;
	}
	

	/**
	 * The cast to this package's Visitor throws ClassCastException for other visitors.
	 */
	public void accept(NodeVisitor visitor) throws VisitorException {
		((Visitor)visitor).visitSE_PreValue(this);
	}
}

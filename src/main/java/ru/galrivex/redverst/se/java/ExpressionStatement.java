/*
 * Wraps a statement expression as a statement node in the syntax tree, holding one child that is
 * set once in the constructor and reparented to this node. Tree walkers reach it as child 0 and
 * generic tools as the "expression" attribute. accept routes to visitExpressionStatement, which
 * requires the visitor to be the package's Visitor type.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class ExpressionStatement extends Statement {
	private StatementExpression expression;	// non-optional StatementExpression

	public StatementExpression getExpression() {
		Bug._assert(expression != null, "non-optional attribute 'expression' not inited");
		return expression;
	}

	public ExpressionStatement(StatementExpression p_expression) {
		expression = p_expression;
		expression.setParent(this);

		{
			Bug._assert(p_expression != null, "null value of non-optional attribute 'expression'");
		}
	}

	public int sizeChildren() {
		return 1;
	}
	/**
	 * Index 0 is the expression; any other index is left to Statement.getChild.
	 */
	public Node getChild(int i) {
		switch (i) {
			case 0: return expression;
			default:
				return super.getChild(i);
		}
	}

	public boolean hasStaticAttribute(String name) {
		return name.equals("expression") || super.hasStaticAttribute(name);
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
			processReadOnly(name);
			return;
		}
		super.setAttribute(name, value);
	}
	/**
	 * Builds on the superclass's list of names, so the enumeration holds the inherited attributes
	 * followed by "expression".
	 */
	public Enumeration getAttributeNames() {
		AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
		ae.addAttribute("expression");
		return ae;
	}
	public void accept(NodeVisitor visitor) throws VisitorException {
		((Visitor)visitor).visitExpressionStatement(this);
	}
}

/*
 * Represents an expression made of a single qualified name as a syntax-tree node with exactly one
 * child, the Qualident, and exposes it both through a typed getter and through the string-keyed
 * attribute protocol. Names other than "name" fall through to PostfixExpression, and accept
 * dispatches to visitExpressionName.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class ExpressionName extends PostfixExpression {
	private Qualident name;	// non-optional Qualident

	/**
	 * The assertion catches reads from a node whose name was never set; the constructor is the
	 * only place it is assigned.
	 */
	public Qualident getName() {
		Bug._assert(name != null, "non-optional attribute 'name' not inited");
		return name;
	}

	public ExpressionName(Qualident p_name) {
		name = p_name;
		name.setParent(this);

		{
			Bug._assert(p_name != null, "null value of non-optional attribute 'name'");
		}
	}

	public int sizeChildren() {
		return 1;
	}
	public Node getChild(int i) {
		switch (i) {
			case 0: return name;
			default:
				return super.getChild(i);
		}
	}

	public boolean hasStaticAttribute(String name) {
		return name.equals("name") || super.hasStaticAttribute(name);
	}
	public boolean isList(String name) {
		if(name.equals("name")) {
			return false;
		}
		return super.isList(name);
	}
	public Object getAttribute(String name) {
		if(name.equals("name")) {
			return getName();
		}
		return super.getAttribute(name);
	}
	/**
	 * The name is fixed at construction, so a write to it is handed to processReadOnly rather than
	 * stored.
	 */
	public void setAttribute(String name, Object value) {
		if(name.equals("name")) {
			processReadOnly(name);
			return;
		}
		super.setAttribute(name, value);
	}
	public Enumeration getAttributeNames() {
		AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
		ae.addAttribute("name");
		return ae;
	}
	public void accept(NodeVisitor visitor) throws VisitorException {
		((Visitor)visitor).visitExpressionName(this);
	}
}

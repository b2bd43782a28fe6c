/*
 * Stores a floating-point literal as a double value plus an is_float flag, both fixed in the
 * constructor. The node adds no child nodes, and the two values are exposed read-only through the
 * attribute protocol, boxed as Double and Boolean.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class FloatingPointLiteral extends Literal {
	private double value;	// non-optional Double
	public double getValue() {	return value; }

	private boolean is_float;	// non-optional Boolean
	public boolean getIsFloat() {	return is_float; }

	public FloatingPointLiteral(double p_value, boolean p_is_float) {
		value = p_value;
		is_float = p_is_float;
	}

	public boolean hasStaticAttribute(String name) {
		return name.equals("value") ||
			name.equals("is_float") || super.
			hasStaticAttribute(name);
	}
	public boolean isList(String name) {
		if(name.equals("value")) {
			return false;
		}
		if(name.equals("is_float")) {
			return false;
		}
		return super.isList(name);
	}
	/**
	 * The primitives are boxed because getAttribute returns Object; names other than these two go
	 * to Literal.
	 */
	public Object getAttribute(String name) {
		if(name.equals("value")) {
			return new Double(getValue());
		}
		if(name.equals("is_float")) {
			return new Boolean(getIsFloat());
		}
		return super.getAttribute(name);
	}
	public void setAttribute(String name, Object value) {
		if(name.equals("value")) {
			processReadOnly(name);
			return;
		}
		if(name.equals("is_float")) {
			processReadOnly(name);
			return;
		}
		super.setAttribute(name, value);
	}
	/**
	 * The two names follow the inherited ones in the enumeration.
	 */
	public Enumeration getAttributeNames() {
		AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
		ae.addAttribute("value");
		ae.addAttribute("is_float");
		return ae;
	}
	public void accept(NodeVisitor visitor) throws VisitorException {
		((Visitor)visitor).visitFloatingPointLiteral(this);
	}
}

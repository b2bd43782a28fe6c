/*
 * Holds an integer literal's value, base and long flag as a syntax-tree leaf that is read-only
 * through the attribute protocol. Each attribute method answers for "value", "base" and "is_long"
 * and passes every other name on to the superclass. accept dispatches to the Java visitor.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class IntegerLiteral extends Literal {

	private long value;
	private byte base;
	private boolean is_long;

	public long getValue() { return value; }

	public byte getBase() { return base; }

	public boolean getIsLong() { return is_long; }

	public IntegerLiteral(
			long p_value, 
			byte p_base, 
			boolean p_is_long)
	{
		this.value = p_value;
		this.base = p_base;
		this.is_long = p_is_long;
	}

	public boolean hasStaticAttribute(String name) {
		return name.equals("value") ||
			name.equals("base") ||
			name.equals("is_long") ||
			super.hasStaticAttribute(name);
	}

	public boolean isList(String name) {
		if (name.equals("value")) return false;
		if (name.equals("base")) return false;
		if (name.equals("is_long")) return false;
		return super.isList(name);
	}

	public Object getAttribute(String name) {
		// Primitive fields are boxed into new wrapper objects on each call, so callers of the
		// generic protocol receive an Object.
		if (name.equals("value")) return new Long(getValue());
		if (name.equals("base")) return new Byte(getBase());
		if (name.equals("is_long")) return new Boolean(getIsLong());
		return super.getAttribute(name);
	}

	public void setAttribute(String name, Object value) {
		// None of the three fields is assigned here: processReadOnly gets the name instead, so
		// they keep the constructor's values through this path.
		if (name.equals("value")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("base")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("is_long")) {
			processReadOnly(name);
			return;
		}
		super.setAttribute(name, value);
	}

	public Enumeration getAttributeNames() {
		// The cast requires the superclass to return an AttributedEnumeration, and the own names
		// are appended after the inherited ones.
		AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
		ae.addAttribute("value");
		ae.addAttribute("base");
		ae.addAttribute("is_long");
		return ae;
	}

	public void accept(NodeVisitor visitor)
		throws VisitorException
	{
		((Visitor) visitor).visitIntegerLiteral(this);
	}
}

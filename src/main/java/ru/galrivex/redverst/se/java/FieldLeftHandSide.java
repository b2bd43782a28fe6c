/*
 * Represents a field access used as the target of an assignment, holding a single
 * AbstractFieldAccess child set at construction. The child is reached as index 0, as the "field"
 * attribute or through getField, and accept routes to visitFieldLeftHandSide.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class FieldLeftHandSide extends LeftHandSide {
	private AbstractFieldAccess field;	// non-optional AbstractFieldAccess

	/**
	 * The assertion catches reads from a node whose field was never assigned; the constructor is
	 * where it is set.
	 */
	public AbstractFieldAccess getField() {
		Bug._assert(field != null, "non-optional attribute 'field' not inited");
		return field;
	}

	public FieldLeftHandSide(AbstractFieldAccess p_field) {
		field = p_field;
		field.setParent(this);

		{
			Bug._assert(p_field != null, "null value of non-optional attribute 'field'");
		}
	}

	public int sizeChildren() {
		return 1;
	}
	public Node getChild(int i) {
		switch (i) {
			case 0: return field;
			default:
				return super.getChild(i);
		}
	}

	public boolean hasStaticAttribute(String name) {
		return name.equals("field") || super.hasStaticAttribute(name);
	}
	public boolean isList(String name) {
		if(name.equals("field")) {
			return false;
		}
		return super.isList(name);
	}
	public Object getAttribute(String name) {
		if(name.equals("field")) {
			return getField();
		}
		return super.getAttribute(name);
	}
	/**
	 * The field cannot be replaced through the attribute interface; the write goes to
	 * processReadOnly, while other names go to LeftHandSide.
	 */
	public void setAttribute(String name, Object value) {
		if(name.equals("field")) {
			processReadOnly(name);
			return;
		}
		super.setAttribute(name, value);
	}
	public Enumeration getAttributeNames() {
		AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
		ae.addAttribute("field");
		return ae;
	}
	public void accept(NodeVisitor visitor) throws VisitorException {
		((Visitor)visitor).visitFieldLeftHandSide(this);
	}
}

/*
 * Represents access to a named field of a primary expression, pairing the field identifier passed
 * to AbstractFieldAccess with the object expression stored here. The object is fixed at
 * construction and parented to this node; accept dispatches to visitFieldAccess.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class FieldAccess extends AbstractFieldAccess {
	private Primary object;	// non-optional Primary

	public Primary getObject() {
		Bug._assert(object != null, "non-optional attribute 'object' not inited");
		return object;
	}

	public FieldAccess(Ident p_field, Primary p_object) {
		super(p_field);
		object = p_object;
		object.setParent(this);

		{
			Bug._assert(p_object != null, "null value of non-optional attribute 'object'");
		}
	}

	/**
	 * Two children: the object answers index 1 directly, while index 0 and any other index are
	 * left to AbstractFieldAccess.getChild.
	 */
	public int sizeChildren() {
		return 2;
	}
	public Node getChild(int i) {
		switch (i) {
			case 1: return object;
			default:
				return super.getChild(i);
		}
	}

	public boolean hasStaticAttribute(String name) {
		return name.equals("object") || super.hasStaticAttribute(name);
	}
	public boolean isList(String name) {
		if(name.equals("object")) {
			return false;
		}
		return super.isList(name);
	}
	public Object getAttribute(String name) {
		if(name.equals("object")) {
			return getObject();
		}
		return super.getAttribute(name);
	}
	/**
	 * Writes to "object" are routed to processReadOnly; any other name, including inherited ones,
	 * is handled by the superclass.
	 */
	public void setAttribute(String name, Object value) {
		if(name.equals("object")) {
			processReadOnly(name);
			return;
		}
		super.setAttribute(name, value);
	}
	public Enumeration getAttributeNames() {
		AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
		ae.addAttribute("object");
		return ae;
	}
	public void accept(NodeVisitor visitor) throws VisitorException {
		((Visitor)visitor).visitFieldAccess(this);
	}
}

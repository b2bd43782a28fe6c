/*
 * Wraps an ordered NodeList of InclusiveOrExpression arguments as a single tree node. The
 * constructor sets this node as the list's parent. getChild returns that list at index 0 and
 * passes any other index to ConditionalAndExpression. Attribute access by name covers
 * "argument_list" first, reading the list, its size or one element, and sends any write to
 * processReadOnly. Other names fall through to the superclass. accept calls the visitor's method
 * for this node type.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class StrictConditionalAndExpression extends ConditionalAndExpression {
	
	
	
	
	private NodeList argument_list;

	public NodeList getArgumentList() {
		Bug._assert(argument_list != null, "non-optional attribute 'argument_list' not inited");
		return argument_list;
	}

	public int sizeArgumentList() {
		return getArgumentList().sizeChildren();
	}

	/**
	 * Element i is cast, so the list must hold only InclusiveOrExpression nodes or this raises
	 * ClassCastException.
	 */
	public InclusiveOrExpression getArgument(int i) {
		return (InclusiveOrExpression) getArgumentList().getChild(i);
	}


	public StrictConditionalAndExpression(NodeList p_argument_list) {
				
		argument_list = p_argument_list;
		// Makes this node the parent of the list so upward navigation from any argument passes
		// through here.
		argument_list.setParent(this);
		Bug._assert(p_argument_list != null, "null value of non-optional attribute 'argument_list'");
	}
	
	
	/**
	 * Child count is one because the arguments are grouped under their list rather than attached
	 * one by one.
	 */
	public int sizeChildren() {
		return 1;
	}
	
	public Node getChild(int i) {
		switch (i) {
		case 0:
			return argument_list;
		default:
			return super.getChild(i);
		}
	}
	
	public boolean hasStaticAttribute(String name) {
		return name.equals("argument_list") || super.hasStaticAttribute(name);		
	}

	/**
	 * A true answer tells generic code to use the size and element methods below for this name.
	 */
	public boolean isList(String name) {
		if (name.equals("argument_list")) return true;
		return super.isList(name);
	}

	public Object getAttribute(String name) {
		if (name.equals("argument_list")) return getArgumentList();
		return super.getAttribute(name);
	}

	public void setAttribute(String name, Object value) {
		if (name.equals("argument_list")) {
			processReadOnly(name);
			return;
		}
		super.setAttribute(name, value);
	}

	public int sizeAttribute(String name) {
		if (name.equals("argument_list")) return sizeArgumentList();
		return super.sizeAttribute(name);
	}

	public Object getAttributeElement(String name, int i) {
		// Goes through getArgument, so the element comes back typed and cast, not as a raw child.
		if (name.equals("argument_list")) return getArgument(i);
		return super.getAttributeElement(name, i);
	}

	public void setAttributeElement(String name, Object value, int i) {
		if (name.equals("argument_list")) {
			processReadOnly(name);
			return;
		}
		super.setAttributeElement(name, value, i);
	}

	/**
	 * Appending is refused like other writes, leaving the argument count fixed after construction.
	 */
	public void appendAttributeElement(String name, Object value) {
		if (name.equals("argument_list")) {
			processReadOnly(name);
			return;	
		}
		super.appendAttributeElement(name, value);
	}

	public Enumeration getAttributeNames() {
		// Depends on the superclass returning an AttributedEnumeration, to which this name is
		// added.
		AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
		ae.addAttribute("argument_list");
		return ae;
	}

	/**
	 * Casting to Visitor makes any other NodeVisitor implementation fail with ClassCastException.
	 */
	public void accept(NodeVisitor visitor) throws VisitorException {
		((Visitor) visitor).visitStrictConditionalAndExpression(this);
	}
}

/*
 * Models a local variable declaration used as a for-loop initializer: an optional FINAL modifier,
 * one declared type and a NodeList of variables. The type and the list are children 0 and 1, with
 * this node as their parent. "variable_list" is reported as a list, so sizeAttribute and
 * getAttributeElement read through the NodeList. Every write path, whole or per element, goes to
 * processReadOnly. Other names reach ForInit, and accept dispatches to
 * visitLocalVariableDeclarationForInit.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class LocalVariableDeclarationForInit extends ForInit {

	/**
	 * FINAL is the only flag, so modifiers is either 0 or 1, as the constructor asserts.
	 */
	public static final int FINAL = 1;

	private int modifiers;
	private Type type;
	private NodeList variable_list;

	public int getModifiers() { return modifiers; }

	public Type getType() {
		Bug._assert(type != null, "non-optional attribute 'type' not inited");
		return type;
	}

	public NodeList getVariableList() {
		Bug._assert(variable_list != null, "non-optional attribute 'variable_list' not inited");
		return variable_list;
	}

	public int sizeVariableList() {
		// Counts the NodeList's children, which are the declared variables.
		return getVariableList().sizeChildren();
	}

	public ForInitVariable getVariable(int i) {
		// Casts the i-th child of the list, so every element must be a ForInitVariable; the index
		// is passed straight to NodeList.getChild.
		return (ForInitVariable) getVariableList().getChild(i);
	}

	public LocalVariableDeclarationForInit(
			int p_modifiers, 
			Type p_type, 
			NodeList p_variable_list)
	{
		this.modifiers = p_modifiers;
		Bug._assert(0 <= p_modifiers && p_modifiers <= 1, 
				"wrong value of flags type for attribute 'modifiers'");
		this.type = p_type;
		this.type.setParent(this);
		Bug._assert(p_type != null, 
				"null value of non-optional attribute 'type'");
		this.variable_list = p_variable_list;
		this.variable_list.setParent(this);
		Bug._assert(p_variable_list != null, 
				"null value of non-optional attribute 'variable_list'");
	}

	public int sizeChildren() { return 2; }

	public Node getChild(int i) {
		switch (i) {
			case 0:
				return type;
			case 1:
				return variable_list;
			default:
				return super.getChild(i);
		}
	}

	public boolean hasStaticAttribute(String name) {
		return name.equals("modifiers") ||
			name.equals("type") ||
			name.equals("variable_list") ||
			super.hasStaticAttribute(name);
	}

	public boolean isList(String name) {
		if (name.equals("modifiers")) return false;
		if (name.equals("type")) return false;
		// This is the one list-valued attribute here; callers walk it with sizeAttribute and
		// getAttributeElement.
		if (name.equals("variable_list")) return true;
		return super.isList(name);
	}

	public Object getAttribute(String name) {
		if (name.equals("modifiers")) return new Integer(getModifiers());
		if (name.equals("type")) return getType();
		if (name.equals("variable_list")) return getVariableList();
		return super.getAttribute(name);
	}

	public void setAttribute(String name, Object value) {
		if (name.equals("modifiers")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("type")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("variable_list")) {
			processReadOnly(name);
			return;
		}
		super.setAttribute(name, value);
	}

	public int sizeAttribute(String name) {
		// Routes the list's size to the NodeList, e.g. two variables in a declaration like int i =
		// 0, j = 1 give 2.
		if (name.equals("variable_list"))
			return sizeVariableList();
		return super.sizeAttribute(name);
	}

	public Object getAttributeElement(String name, int i) {
		if (name.equals("variable_list"))
			return getVariable(i);
		return super.getAttributeElement(name, i);
	}

	public void setAttributeElement(String name, Object value, int i) {
		if (name.equals("variable_list")) {
			processReadOnly(name);
			return;
		}
		super.setAttributeElement(name, value, i);
	}

	public void appendAttributeElement(String name, Object value) {
		// Appending is read-only too, so the list cannot grow through the attribute protocol.
		if (name.equals("variable_list")) {
			processReadOnly(name);
			return;
		}
		super.appendAttributeElement(name, value);
	}

	public Enumeration getAttributeNames() {
		AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
		ae.addAttribute("modifiers");
		ae.addAttribute("type");
		ae.addAttribute("variable_list");
		return ae;
	}

	public void accept(NodeVisitor visitor)
		throws VisitorException
	{
		((Visitor) visitor).visitLocalVariableDeclarationForInit(this);
	}
}

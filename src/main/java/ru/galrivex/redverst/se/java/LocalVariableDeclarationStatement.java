/*
 * Represents one local variable declaration in a block: an optional FINAL flag, a required
 * declarator and an optional initializer. Both nodes are children, at indexes 0 and 1, with a
 * parent link set only for those present. The attribute methods expose the three fields by name as
 * read-only scalars and defer other names to BlockStatement. accept dispatches to
 * visitLocalVariableDeclarationStatement.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class LocalVariableDeclarationStatement extends BlockStatement {

	public static final int FINAL = 1;

	private int modifiers;
	private VariableDeclarator declarator;
	private VariableInitializer opt_initializer;

	public int getModifiers() { return modifiers; }

	public VariableDeclarator getDeclarator() {
		Bug._assert(declarator != null, "non-optional attribute 'declarator' not inited");
		return declarator;
	}

	/**
	 * May return null, since no assertion guards the optional initializer.
	 */
	public VariableInitializer getOptInitializer() { return opt_initializer; }

	public LocalVariableDeclarationStatement(
			int p_modifiers, 
			VariableDeclarator p_declarator, 
			VariableInitializer p_opt_initializer)
	{
		this.modifiers = p_modifiers;
		Bug._assert(0 <= p_modifiers && p_modifiers <= 1, 
				"wrong value of flags type for attribute 'modifiers'");
		this.declarator = p_declarator;
		this.declarator.setParent(this);
		Bug._assert(p_declarator != null, 
				"null value of non-optional attribute 'declarator'");
		this.opt_initializer = p_opt_initializer;
		// Skipping setParent on null keeps a declaration without an initializer, such as int x;,
		// constructible.
		if (this.opt_initializer != null)
			this.opt_initializer.setParent(this);
	}

	/**
	 * There are always two slots even without an initializer, so getChild(1) can return null and
	 * callers walking the children must allow for it.
	 */
	public int sizeChildren() { return 2; }

	public Node getChild(int i) {
		switch (i) {
			case 0:
				return declarator;
			case 1:
				return opt_initializer;
			default:
				return super.getChild(i);
		}
	}

	public boolean hasStaticAttribute(String name) {
		return name.equals("modifiers") ||
			name.equals("declarator") ||
			name.equals("opt_initializer") ||
			super.hasStaticAttribute(name);
	}

	public boolean isList(String name) {
		if (name.equals("modifiers")) return false;
		if (name.equals("declarator")) return false;
		if (name.equals("opt_initializer")) return false;
		return super.isList(name);
	}

	public Object getAttribute(String name) {
		if (name.equals("modifiers")) return new Integer(getModifiers());
		if (name.equals("declarator")) return getDeclarator();
		// Passes null through when there is no initializer.
		if (name.equals("opt_initializer")) return getOptInitializer();
		return super.getAttribute(name);
	}

	public void setAttribute(String name, Object value) {
		if (name.equals("modifiers")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("declarator")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("opt_initializer")) {
			processReadOnly(name);
			return;
		}
		super.setAttribute(name, value);
	}

	public Enumeration getAttributeNames() {
		AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
		ae.addAttribute("modifiers");
		ae.addAttribute("declarator");
		ae.addAttribute("opt_initializer");
		return ae;
	}

	public void accept(NodeVisitor visitor)
		throws VisitorException
	{
		((Visitor) visitor).visitLocalVariableDeclarationStatement(this);
	}
}

/*
 * Holds a class field declaration in the syntax tree: an optional se modifier, a modifier bitmask,
 * the declarator and an optional initializer. All four are range-checked and set only in the
 * constructor, and the attribute protocol exposes them read-only, deferring unknown names to
 * ClassMemberDeclaration. The declarator and any initializer become children parented to this
 * node.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class FieldDeclaration extends ClassMemberDeclaration {
	public static final int IMPLEMENTATION = 1;
	public static final int CONTAINER = 2;
	/**
	 * Ranges from 0 to 2, so 0 is accepted here besides IMPLEMENTATION and CONTAINER, unlike the
	 * se_modifiers of Field, which must be 1 or 2.
	 */
	private int opt_se_modifiers;	// optional Integer

	public int getOptSeModifiers() {
		return opt_se_modifiers;
	}



	/**
	 * These flag values differ from Field's: FINAL takes 16 here, moving TRANSIENT to 32 and
	 * VOLATILE to 64, so a mask cannot be copied between the two classes unchanged.
	 */
	public static final int PUBLIC = 1;
	public static final int PROTECTED = 2;
	public static final int PRIVATE = 4;
	public static final int STATIC = 8;
	public static final int FINAL = 16;
	public static final int TRANSIENT = 32;
	public static final int VOLATILE = 64;
	private int modifiers;	// non-optional Integer

	public int getModifiers() {
		return modifiers;
	}

	private VariableDeclarator declarator;	// non-optional VariableDeclarator

	public VariableDeclarator getDeclarator() {
		Bug._assert(declarator != null, "non-optional attribute 'declarator' not inited");
		return declarator;
	}

	private VariableInitializer opt_initializer;	// optional VariableInitializer

	public VariableInitializer getOptInitializer() {
		return opt_initializer;
	}

	public FieldDeclaration(int p_opt_se_modifiers, int p_modifiers, VariableDeclarator p_declarator, 
		VariableInitializer p_opt_initializer) {
		opt_se_modifiers = p_opt_se_modifiers;

		{
			Bug._assert(0 <= p_opt_se_modifiers && p_opt_se_modifiers <= 2,
 			"wrong value of enum type for attribute 'opt_se_modifiers'");
		}

		modifiers = p_modifiers;

		{
			// 127 is every flag set, 1+2+4+8+16+32+64; e.g. public static final is 1+8+16 = 25.
			Bug._assert(0 <= p_modifiers && p_modifiers <= 127,
 			"wrong value of flags type for attribute 'modifiers'");
		}

		declarator = p_declarator;
		declarator.setParent(this);

		{
			Bug._assert(p_declarator != null, "null value of non-optional attribute 'declarator'");
		}

		opt_initializer = p_opt_initializer;
		// The initializer is optional, so it is parented only when present.
		if (opt_initializer != null) {
			opt_initializer.setParent(this);
		}
	}

	public int sizeChildren() {
		return 2;
	}
	/**
	 * Index 1 returns null for a declaration without an initializer, so walkers must check it.
	 */
	public Node getChild(int i) {
		switch (i) {
			case 0: return declarator;
			case 1: return opt_initializer;
			default:
				return super.getChild(i);
		}
	}

	public boolean hasStaticAttribute(String name) {
		return name.equals("opt_se_modifiers") ||
			name.equals("modifiers") || name.
			equals("declarator") || name.
			equals("opt_initializer") || super.
			hasStaticAttribute(name);
	}
	public boolean isList(String name) {
		if(name.equals("opt_se_modifiers")) {
			return false;
		}
		if(name.equals("modifiers")) {
			return false;
		}
		if(name.equals("declarator")) {
			return false;
		}
		if(name.equals("opt_initializer")) {
			return false;
		}
		return super.isList(name);
	}
	/**
	 * The two integer attributes are boxed into new Integer objects for the untyped attribute
	 * interface.
	 */
	public Object getAttribute(String name) {
		if(name.equals("opt_se_modifiers")) {
			return new Integer(getOptSeModifiers());
		}
		if(name.equals("modifiers")) {
			return new Integer(getModifiers());
		}
		if(name.equals("declarator")) {
			return getDeclarator();
		}
		if(name.equals("opt_initializer")) {
			return getOptInitializer();
		}
		return super.getAttribute(name);
	}
	/**
	 * Every attribute declared here is read-only; only names unknown to this class reach the
	 * superclass.
	 */
	public void setAttribute(String name, Object value) {
		if(name.equals("opt_se_modifiers")) {
			processReadOnly(name);
			return;
		}
		if(name.equals("modifiers")) {
			processReadOnly(name);
			return;
		}
		if(name.equals("declarator")) {
			processReadOnly(name);
			return;
		}
		if(name.equals("opt_initializer")) {
			processReadOnly(name);
			return;
		}
		super.setAttribute(name, value);
	}
	public Enumeration getAttributeNames() {
		AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
		ae.addAttribute("opt_se_modifiers");
		ae.addAttribute("modifiers");
		ae.addAttribute("declarator");
		ae.addAttribute("opt_initializer");
		return ae;
	}

	public void accept(NodeVisitor visitor) throws VisitorException {
		((Visitor)visitor).visitFieldDeclaration(this);
	}
}

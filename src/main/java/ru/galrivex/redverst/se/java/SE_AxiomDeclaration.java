/*
 * Syntax-tree node for an axiom declaration inside a class body, holding a modifier flag, a
 * required name and an optional pre-block body. The constructor stores both child nodes and makes
 * this node their parent. getChild exposes the children in the order name, then body, and the
 * string-keyed attribute methods expose the same three values for generic access. All three
 * attributes are read-only through setAttribute, so the node keeps its construction-time values.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public
class SE_AxiomDeclaration
/**/ extends SE_ClassBodyDeclaration
{
	/**
	 * Only flag defined for modifiers, so the valid values are 0 (no modifiers) and 1 (static).
	 */
	public static final int STATIC = 1; 


	private int modifiers;

	public int getModifiers() {
		return modifiers;
	}


	private Ident name;

	public Ident getName() {
	  Bug._assert(name != null, "non-optional attribute 'name' not inited");
	  return name;					
	}


	private SE_PreBlock opt_body;

	public SE_PreBlock getOptBody() {
		return opt_body;
	}



	public SE_AxiomDeclaration(int p_modifiers, Ident p_name, SE_PreBlock p_opt_body) {
		modifiers = p_modifiers;
	  // The range check accepts exactly 0 and STATIC; a value such as 2 fails the assertion.
	  Bug._assert(0 <= p_modifiers && p_modifiers <= STATIC, "wrong value of flags type for attribute 'modifiers'");

		name = p_name;
		name.setParent(this);
	  // The name is mandatory; getName repeats the same non-null check on every read.
	  Bug._assert(p_name != null, "null value of non-optional attribute 'name'");

		opt_body = p_opt_body;
		// The body is optional, so getOptBody and getChild(1) may return null.
		if (opt_body != null) opt_body.setParent(this);
	}


	/**
	 * Reports both child slots even when the body is null.
	 */
	public int sizeChildren() {
		return (2);
	}

	public Node  getChild(int i) {
		switch (i) {
			case 0: return name;
			case 1: return opt_body;
			default:
				return super.getChild(i);
		}
	}

	public boolean hasStaticAttribute( String name ) {
		return name.equals("modifiers") ||
				name.equals("name") ||
				name.equals("opt_body") ||
				super.hasStaticAttribute(name);
	}

	public boolean isList( String name ) {
		if (name.equals("modifiers")) return false;
		if (name.equals("name")) return false;
		if (name.equals("opt_body")) return false;
		return super.isList(name);
	}

	public Object getAttribute( String name ) {
		if (name.equals("modifiers")) return new Integer(getModifiers());
		if (name.equals("name")) return getName();
		if (name.equals("opt_body")) return getOptBody();
	  return super.getAttribute( name );
	}

	public void setAttribute( String name, Object value ) {
		if (name.equals("modifiers")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("name")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("opt_body")) {
			processReadOnly(name);
			return;
		}
	  super.setAttribute( name, value );
	}

	public Enumeration getAttributeNames() {
		AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
		ae.addAttribute("modifiers");
		ae.addAttribute("name");
		ae.addAttribute("opt_body");
		return ae;
	}

	public void accept ( NodeVisitor visitor ) throws VisitorException {
		((Visitor)visitor).visitSE_AxiomDeclaration(this);
	}

}

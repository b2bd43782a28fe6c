/*
 * Wraps an interface's modifier flags around its unmodified declaration, which becomes the node's
 * only child and gets this node as its parent. The constructor checks the flags and the
 * declaration with Bug._assert. The attribute methods expose "modifiers" and "declaration" by name
 * as read-only and hand other names to TypeDeclaration. accept dispatches to
 * visitInterfaceDeclaration.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class InterfaceDeclaration extends TypeDeclaration {

	/**
	 * The flags are distinct bits combined by OR, e.g. PUBLIC | STRICTFP = 5.
	 */
	public static final int PUBLIC = 1;
	public static final int ABSTRACT = 2;
	public static final int STRICTFP = 4;

	private int modifiers;
	private UnmodifiedInterfaceDeclaration declaration;

	public int getModifiers() { return modifiers; }

	public UnmodifiedInterfaceDeclaration getDeclaration() {
		Bug._assert(declaration != null, "non-optional attribute 'declaration' not inited");
		return declaration;
	}

	public InterfaceDeclaration(
			int p_modifiers, 
			UnmodifiedInterfaceDeclaration p_declaration)
	{
		this.modifiers = p_modifiers;
		// Because the three flags are 1, 2 and 4, the range 0..7 admits exactly every combination
		// of them, from none (0) to all (7).
		Bug._assert(0 <= p_modifiers && p_modifiers <= 7, 
				"wrong value of flags type for attribute 'modifiers'");
		this.declaration = p_declaration;
		this.declaration.setParent(this);
		Bug._assert(p_declaration != null, 
				"null value of non-optional attribute 'declaration'");
	}

	/**
	 * There is one own child, at index 0, and getChild hands any other index to the superclass.
	 */
	public int sizeChildren() { return 1; }

	public Node getChild(int i) {
		switch (i) {
			case 0:
				return declaration;
			default:
				return super.getChild(i);
		}
	}

	public boolean hasStaticAttribute(String name) {
		return name.equals("modifiers") ||
			name.equals("declaration") ||
			super.hasStaticAttribute(name);
	}

	public boolean isList(String name) {
		if (name.equals("modifiers")) return false;
		if (name.equals("declaration")) return false;
		return super.isList(name);
	}

	public Object getAttribute(String name) {
		// modifiers is boxed as a new Integer, while declaration is returned as the node itself.
		if (name.equals("modifiers")) return new Integer(getModifiers());
		if (name.equals("declaration")) return getDeclaration();
		return super.getAttribute(name);
	}

	public void setAttribute(String name, Object value) {
		if (name.equals("modifiers")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("declaration")) {
			processReadOnly(name);
			return;
		}
		super.setAttribute(name, value);
	}

	public Enumeration getAttributeNames() {
		AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
		ae.addAttribute("modifiers");
		ae.addAttribute("declaration");
		return ae;
	}

	public void accept(NodeVisitor visitor)
		throws VisitorException
	{
		((Visitor) visitor).visitInterfaceDeclaration(this);
	}
}

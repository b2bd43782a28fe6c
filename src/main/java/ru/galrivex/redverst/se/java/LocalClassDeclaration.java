/*
 * Attaches modifier flags to a class declared inside a block and owns the unmodified class
 * declaration as its single child. The constructor range-checks the flags, makes this node the
 * declaration's parent and asserts the declaration is present. Lookups for "modifiers" and
 * "declaration" are answered here as read-only scalars, and everything else goes to
 * BlockStatement. accept dispatches to visitLocalClassDeclaration.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class LocalClassDeclaration extends BlockStatement {

	/**
	 * These are bit flags combined by OR, e.g. ABSTRACT | FINAL = 3.
	 */
	public static final int ABSTRACT = 1;
	public static final int FINAL = 2;
	public static final int STRICTFP = 4;

	private int modifiers;
	private UnmodifiedClassDeclaration declaration;

	public int getModifiers() { return modifiers; }

	public UnmodifiedClassDeclaration getDeclaration() {
		Bug._assert(declaration != null, "non-optional attribute 'declaration' not inited");
		return declaration;
	}

	public LocalClassDeclaration(
			int p_modifiers, 
			UnmodifiedClassDeclaration p_declaration)
	{
		this.modifiers = p_modifiers;
		// With flags 1, 2 and 4, the accepted range 0..7 is exactly the set of their combinations.
		Bug._assert(0 <= p_modifiers && p_modifiers <= 7, 
				"wrong value of flags type for attribute 'modifiers'");
		this.declaration = p_declaration;
		this.declaration.setParent(this);
		Bug._assert(p_declaration != null, 
				"null value of non-optional attribute 'declaration'");
	}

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
		// modifiers is boxed into a new Integer for the generic getter.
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
		((Visitor) visitor).visitLocalClassDeclaration(this);
	}
}

/*
 * Wraps a member type declaration as an interface member, making it the single child at index 0
 * and setting this node as its parent. The "declaration" attribute can be read by name, but writes
 * go to processReadOnly. Other names fall through to the superclass, and accept dispatches to
 * visitInterfaceMemberTypeDeclaration.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class InterfaceMemberTypeDeclaration extends InterfaceMemberDeclaration {

	private MemberTypeDeclaration declaration;

	public MemberTypeDeclaration getDeclaration() {
		// Asserts that the non-optional field was set before handing it out.
		Bug._assert(declaration != null, "non-optional attribute 'declaration' not inited");
		return declaration;
	}

	public InterfaceMemberTypeDeclaration(
			MemberTypeDeclaration p_declaration)
	{
		this.declaration = p_declaration;
		this.declaration.setParent(this);
		Bug._assert(p_declaration != null, 
				"null value of non-optional attribute 'declaration'");
	}

	public int sizeChildren() { return 1; }

	/**
	 * Index 0 is the declaration, and any other index is resolved by the superclass.
	 */
	public Node getChild(int i) {
		switch (i) {
			case 0:
				return declaration;
			default:
				return super.getChild(i);
		}
	}

	public boolean hasStaticAttribute(String name) {
		return name.equals("declaration") ||
			super.hasStaticAttribute(name);
	}

	public boolean isList(String name) {
		if (name.equals("declaration")) return false;
		return super.isList(name);
	}

	public Object getAttribute(String name) {
		if (name.equals("declaration")) return getDeclaration();
		return super.getAttribute(name);
	}

	public void setAttribute(String name, Object value) {
		if (name.equals("declaration")) {
			processReadOnly(name);
			return;
		}
		super.setAttribute(name, value);
	}

	public Enumeration getAttributeNames() {
		// Appends "declaration" to the inherited names, so the enumeration matches what
		// hasStaticAttribute reports.
		AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
		ae.addAttribute("declaration");
		return ae;
	}

	public void accept(NodeVisitor visitor)
		throws VisitorException
	{
		((Visitor) visitor).visitInterfaceMemberTypeDeclaration(this);
	}
}

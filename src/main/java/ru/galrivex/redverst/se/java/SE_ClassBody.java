/*
 * Class-body node holding an optional list of declarations, each read back as an
 * SE_ClassBodyDeclaration. The list is the only child. The same list is exposed through the
 * attribute "opt_declaration_list", which supports size and per-element reads. All writes to that
 * attribute, whole, by element or by append, go to processReadOnly, so the body's content stays as
 * passed to the constructor.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public
class SE_ClassBody
/**/ extends BaseNode
{
	private NodeList opt_declaration_list;

	public NodeList getOptDeclarationList() {
		return opt_declaration_list;
	}

	/**
	 * A missing list counts as 0 declarations instead of causing a null dereference.
	 */
	public int sizeOptDeclarationList() {
		if (getOptDeclarationList() == null)
			return 0;
		else
			return getOptDeclarationList().sizeChildren();
	}

	/**
	 * Requires a present list and i from 0 to sizeOptDeclarationList()-1; each element is cast to
	 * SE_ClassBodyDeclaration.
	 */
	public SE_ClassBodyDeclaration getDeclaration(int i) {
		return ((SE_ClassBodyDeclaration)getOptDeclarationList().getChild(i));
	}


	public SE_ClassBody(NodeList p_opt_declaration_list) {
		opt_declaration_list = p_opt_declaration_list;
		// Parenting is skipped for an absent list, which leaves the child slot null.
		if (opt_declaration_list != null) opt_declaration_list.setParent(this);
	}


	/**
	 * Always reports one slot, which may hold null.
	 */
	public int sizeChildren() {
		return (1);
	}

	public Node  getChild(int i) {
		switch (i) {
			case 0: return opt_declaration_list;
			default:
				return super.getChild(i);
		}
	}

	public boolean hasStaticAttribute( String name ) {
		return name.equals("opt_declaration_list") ||
				super.hasStaticAttribute(name);
	}

	public boolean isList( String name ) {
		if (name.equals("opt_declaration_list")) return true;
		return super.isList(name);
	}

	public Object getAttribute( String name ) {
		if (name.equals("opt_declaration_list")) return getOptDeclarationList();
	  return super.getAttribute( name );
	}

	public void setAttribute( String name, Object value ) {
		if (name.equals("opt_declaration_list")) {
			processReadOnly(name);
			return;
		}
	  super.setAttribute( name, value );
	}

	public int sizeAttribute( String name ) {
		 if (name.equals("opt_declaration_list")) return sizeOptDeclarationList();
		 return super.sizeAttribute( name );
	}

	public Object getAttributeElement( String name, int i ) {
		// Index bounds and the null-list case follow getDeclaration.
		if (name.equals("opt_declaration_list")) return getDeclaration(i);
	  return super.getAttributeElement( name, i );
	}

	public void setAttributeElement( String name, Object value, int i ) {
		if (name.equals("opt_declaration_list")) {
			processReadOnly(name);
			return;
		}
	  super.setAttributeElement( name, value, i );
	}

	public void appendAttributeElement( String name, Object value ) {
		if (name.equals("opt_declaration_list")) {
			processReadOnly(name);
			return;
		}
	  super.appendAttributeElement( name, value );
	}

	public Enumeration getAttributeNames() {
		AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
		ae.addAttribute("opt_declaration_list");
		return ae;
	}

	public void accept ( NodeVisitor visitor ) throws VisitorException {
		((Visitor)visitor).visitSE_ClassBody(this);
	}

}

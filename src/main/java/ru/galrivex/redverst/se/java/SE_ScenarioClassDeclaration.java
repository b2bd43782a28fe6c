/*
 * A type declaration node that wraps exactly one required ClassDeclaration. The wrapped
 * declaration is exposed as child 0 and as the read-only "declaration" attribute. The constructor
 * links it to this node as its parent and asserts that it is non-null, and getDeclaration asserts
 * again on each read. Other attribute names and child indices fall through to SE_TypeDeclaration.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SE_ScenarioClassDeclaration extends SE_TypeDeclaration {
	private ClassDeclaration declaration;
	
	public ClassDeclaration getDeclaration() {
		Bug._assert(declaration != null, "non-optional attribute 'declaration' not inited");
		return declaration;
	}
	

	/**
	 * Stores the given declaration object itself, so the wrapped node and the argument are the
	 * same instance.
	 */
	public SE_ScenarioClassDeclaration(ClassDeclaration p_declaration) {
		declaration = p_declaration;
		declaration.setParent(this);

		Bug._assert(p_declaration != null, "null value of non-optional attribute 'declaration'");
	}
	
	public int sizeChildren() {
		return 1;
	}
	
	public Node getChild(int index) {
		switch(index) {
		case 0: return declaration;
		default: return super.getChild(index);
		}
	}

	public boolean hasStaticAttribute(String name) {
		return (name.equals("declaration") 
			|| super.hasStaticAttribute(name));
	}
	
	public boolean isList(String name) {
		if(name.equals("declaration")) {
			return false;
		}
		return super.isList(name);
	}
	
	public Object getAttribute(String name) {
		if(name.equals("declaration")) {
			return getDeclaration();
		}
		return super.getAttribute(name);
	}
	
	/**
	 * Writes to "declaration" go to processReadOnly, and the stored declaration is not replaced.
	 */
	public void setAttribute(String name, Object value) {
		if(name.equals("declaration")) {
			processReadOnly(name); return;
		}
		super.setAttribute(name, value);
	}

	public Enumeration getAttributeNames()
	{
		AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
		ae.addAttribute("declaration");
		return ae;
	}
	

	/**
	 * The visitor must implement this package's Visitor, or the cast throws ClassCastException.
	 */
	public void accept(NodeVisitor visitor) throws VisitorException {
		((Visitor)visitor).visitSE_ScenarioClassDeclaration(this);
	}
}

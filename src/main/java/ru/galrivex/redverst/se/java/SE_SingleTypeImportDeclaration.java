/*
 * An import declaration node whose only part is one required qualified name, held as type_name.
 * The constructor links the name to this node as its parent and asserts that it is non-null, and
 * getTypeName repeats the assertion. The name is exposed as child 0 and as the read-only
 * "type_name" attribute. Other names and indices go to SE_ImportDeclaration.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SE_SingleTypeImportDeclaration extends SE_ImportDeclaration {
	private Qualident type_name;
	
	public Qualident getTypeName() {
		Bug._assert(type_name != null, "non-optional attribute 'type_name' not inited");
		return type_name;
	}
	

	public SE_SingleTypeImportDeclaration(Qualident p_type_name) {
		type_name = p_type_name;
		type_name.setParent(this);

		Bug._assert(p_type_name != null, "null value of non-optional attribute 'type_name'");
	}
	
	public int sizeChildren() {
		return 1;
	}
	
	public Node getChild(int index) {
		switch(index) {
		case 0: return type_name;
		default: return super.getChild(index);
		}
	}

	public boolean hasStaticAttribute(String name) {
		return (name.equals("type_name") 
			|| super.hasStaticAttribute(name));
	}
	
	public boolean isList(String name) {
		if(name.equals("type_name")) {
			return false;
		}
		return super.isList(name);
	}
	
	/**
	 * Goes through getTypeName, so reads by attribute name get the same non-null assertion.
	 */
	public Object getAttribute(String name) {
		if(name.equals("type_name")) {
			return getTypeName();
		}
		return super.getAttribute(name);
	}
	
	/**
	 * Writes to "type_name" go to processReadOnly, and the stored name stays as given to the
	 * constructor.
	 */
	public void setAttribute(String name, Object value) {
		if(name.equals("type_name")) {
			processReadOnly(name); return;
		}
		super.setAttribute(name, value);
	}

	public Enumeration getAttributeNames()
	{
		AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
		ae.addAttribute("type_name");
		return ae;
	}
	

	/**
	 * Requires this package's Visitor; the cast throws ClassCastException for any other
	 * NodeVisitor.
	 */
	public void accept(NodeVisitor visitor) throws VisitorException {
		((Visitor)visitor).visitSE_SingleTypeImportDeclaration(this);
	}
}

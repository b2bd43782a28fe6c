/*
 * Holds an optional qualified name as its only part. A null name is allowed: the constructor then
 * sets no parent link, and child slot 0 returns null. The "opt_name" attribute gives read access,
 * and attempts to set it go to processReadOnly.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SE_Refined extends BaseNode {
	private Qualident opt_name;
	
	public Qualident getOptName() {
		return opt_name;
	}
	

	public SE_Refined(Qualident p_opt_name) {
		opt_name = p_opt_name;
		if (opt_name != null) { opt_name.setParent(this); }
	}
	
	/**
	 * Counts one slot even when opt_name is null.
	 */
	public int sizeChildren() {
		return 1;
	}
	
	public Node getChild(int index) {
		switch(index) {
		case 0: return opt_name;
		default: return super.getChild(index);
		}
	}

	public boolean hasStaticAttribute(String name) {
		return (name.equals("opt_name") 
			|| super.hasStaticAttribute(name));
	}
	
	public boolean isList(String name) {
		if(name.equals("opt_name")) {
			return false;
		}
		return super.isList(name);
	}
	
	public Object getAttribute(String name) {
		if(name.equals("opt_name")) {
			return getOptName();
		}
		return super.getAttribute(name);
	}
	
	/**
	 * Only "opt_name" is refused here; any other name is handed to BaseNode unchanged.
	 */
	public void setAttribute(String name, Object value) {
		if(name.equals("opt_name")) {
			processReadOnly(name); return;
		}
		super.setAttribute(name, value);
	}

	public Enumeration getAttributeNames()
	{
		AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
		ae.addAttribute("opt_name");
		return ae;
	}
	

	/**
	 * The visitor must be this package's Visitor; otherwise the cast throws ClassCastException.
	 */
	public void accept(NodeVisitor visitor) throws VisitorException {
		((Visitor)visitor).visitSE_Refined(this);
	}
}

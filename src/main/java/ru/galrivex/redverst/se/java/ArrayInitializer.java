/*
 * Node for a sequence of VariableInitializer elements held in an optional NodeList, where a null
 * list and an empty one both report size 0. The list is child 0 and also the list-valued attribute
 * opt_initializer_list. Generic element access goes through sizeOptInitializerList and
 * getInitializer, and every write, whole or per element, is refused via processReadOnly.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

/** 
 * ArrayInitializer: BaseNode
 */

public class ArrayInitializer extends BaseNode
{
	// Attributes
	private NodeList opt_initializer_list;
	
	// Attribute access methods
	
	public NodeList getOptInitializerList() { return opt_initializer_list; }
	
	/**
	 * Null-safe count: a null list gives 0, so loops bounded by it never touch a missing list.
	 */
	public int sizeOptInitializerList() {
		if( getOptInitializerList() == null) {
			return 0;
		} else {
			return getOptInitializerList().sizeChildren();
		}
	}
	
	/**
	 * Casts element i to VariableInitializer; unlike the size method, it does not check for a null
	 * list.
	 */
	public VariableInitializer getInitializer(int i){
		return (VariableInitializer) getOptInitializerList().getChild(i);
	}
	

	// Constructor
	public ArrayInitializer(NodeList p_opt_initializer_list)
	{
		opt_initializer_list = p_opt_initializer_list;
		if (opt_initializer_list != null) {
			opt_initializer_list.setParent(this);
		}
	}

	// Methods required by Node interface
	public int sizeChildren()
	{
		// The slot always exists, so getChild(0) may return null when the node was built without a
		// list.
		return 1;
	}

	public Node getChild(int i)
	{
		switch(i)
		{
		case 0:
			return opt_initializer_list;
		default:
			return super.getChild(i);
		}
	}
	
	// Methods required by SimpleNode interface
	
	public boolean hasStaticAttribute(String name)
	{
		return (
			name.equals("opt_initializer_list")
			||super.hasStaticAttribute(name)
		);
	}
	
	public boolean isList(String name)
	{
		// Reported as a list attribute, matching the element-level overrides below.
		if(name.equals("opt_initializer_list")) { return true; }
		return super.isList(name);
	}

	public Object getAttribute(String name)
	{
		if(name.equals("opt_initializer_list")) { return getOptInitializerList(); }
		return super.getAttribute(name);
	}
	
	public void setAttribute(String name, Object value)
	{
		if(name.equals("opt_initializer_list")) { processReadOnly(name); }
		else { super.setAttribute(name, value); }
	}
	
	public int sizeAttribute(String name)
	{
		if(name.equals("opt_initializer_list")) { return sizeOptInitializerList(); }
		return super.sizeAttribute(name);
	}
	
	public Object getAttributeElement(String name, int i)
	{
		if(name.equals("opt_initializer_list")) { return getInitializer(i); }
		return super.getAttributeElement(name, i);
	}
	
	public void setAttributeElement(String name, Object value, int i)
	{
		if(name.equals("opt_initializer_list")) { processReadOnly(name); }
		else { super.setAttributeElement(name, value, i); }
	}

	public void appendAttributeElement(String name, Object value)
	{
		if(name.equals("opt_initializer_list")) { processReadOnly(name); }
		else { super.appendAttributeElement(name, value); }
	}
	
	public Enumeration getAttributeNames()
	{
		AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
		ae.addAttribute("opt_initializer_list");
		return ae;
	}
	
	/**
	 * Dispatches to visitArrayInitializer, so the visitor must be a Visitor.
	 */
	public void accept(NodeVisitor v) throws VisitorException	{		((Visitor)v).visitArrayInitializer(this);	}

}

/*
 * SE_Access node that wraps exactly one required ArrayAccess, exposed as child 0 and as the
 * read-only attribute array_access. The constructor makes this node the ArrayAccess's parent.
 * Every other child index or attribute name falls through to SE_Access, and accept dispatches to
 * visitArrayEntityAccess of a Visitor.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

/** 
 * ArrayEntityAccess: SE_Access
 */

public class ArrayEntityAccess extends SE_Access
{
	// Attributes
	private ArrayAccess array_access;
	
	// Attribute access methods
	public ArrayAccess getArrayAccess()
	{
		Bug._assert(array_access != null, "non-optional attribute 'array_access' not inited");
		return array_access;
	}
	
	// Constructor
	public ArrayEntityAccess(ArrayAccess p_array_access)
	{
		array_access = p_array_access;
		array_access.setParent(this);
		Bug._assert(p_array_access != null, "null value of non-optional attribute 'array_access'");
	}

	// Methods required by Node interface
	public int sizeChildren()
	{
		// One child only; getChild(0) never returns null once the constructor has completed.
		return 1;
	}

	public Node getChild(int i)
	{
		switch(i)
		{
		case 0:
			return array_access;
		default:
			return super.getChild(i);
		}
	}
	
	// Methods required by SimpleNode interface
	
	public boolean hasStaticAttribute(String name)
	{
		return (
			name.equals("array_access")
			||super.hasStaticAttribute(name)
		);
	}
	
	public boolean isList(String name)
	{
		if(name.equals("array_access")) { return false; }
		return super.isList(name);
	}

	public Object getAttribute(String name)
	{
		if(name.equals("array_access")) { return getArrayAccess(); }
		return super.getAttribute(name);
	}
	
	public void setAttribute(String name, Object value)
	{
		// Writes through the generic interface are refused, so the wrapped access is fixed at
		// construction.
		if(name.equals("array_access")) { processReadOnly(name); }
		else { super.setAttribute(name, value); }
	}
	
	public Enumeration getAttributeNames()
	{
		// The cast assumes SE_Access supplies an AttributedEnumeration; array_access is added
		// last.
		AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
		ae.addAttribute("array_access");
		return ae;
	}
	
	public void accept(NodeVisitor v) throws VisitorException	{		((Visitor)v).visitArrayEntityAccess(this);	}

}

/*
 * LeftHandSide node whose only content is a required ArrayAccess, held as child 0 and as the
 * read-only attribute array. The constructor makes this node the ArrayAccess's parent. Other
 * indices and names go to LeftHandSide, and accept dispatches to visitArrayLeftHandSide of a
 * Visitor.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

/** 
 * ArrayLeftHandSide: LeftHandSide
 */

public class ArrayLeftHandSide extends LeftHandSide
{
	// Attributes
	private ArrayAccess array;
	
	// Attribute access methods
	public ArrayAccess getArray()
	{
		Bug._assert(array != null, "non-optional attribute 'array' not inited");
		return array;
	}
	
	// Constructor
	public ArrayLeftHandSide(ArrayAccess p_array)
	{
		array = p_array;
		array.setParent(this);
		Bug._assert(p_array != null, "null value of non-optional attribute 'array'");
	}

	// Methods required by Node interface
	public int sizeChildren()
	{
		// Exactly one child, non-null after a successful constructor call.
		return 1;
	}

	public Node getChild(int i)
	{
		switch(i)
		{
		case 0:
			return array;
		default:
			return super.getChild(i);
		}
	}
	
	// Methods required by SimpleNode interface
	
	public boolean hasStaticAttribute(String name)
	{
		return (
			name.equals("array")
			||super.hasStaticAttribute(name)
		);
	}
	
	public boolean isList(String name)
	{
		if(name.equals("array")) { return false; }
		return super.isList(name);
	}

	public Object getAttribute(String name)
	{
		if(name.equals("array")) { return getArray(); }
		return super.getAttribute(name);
	}
	
	public void setAttribute(String name, Object value)
	{
		// The array attribute cannot be replaced after construction; processReadOnly handles any
		// attempt.
		if(name.equals("array")) { processReadOnly(name); }
		else { super.setAttribute(name, value); }
	}
	
	public Enumeration getAttributeNames()
	{
		AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
		// Added after the superclass's names in the shared AttributedEnumeration.
		ae.addAttribute("array");
		return ae;
	}
	
	public void accept(NodeVisitor v) throws VisitorException	{		((Visitor)v).visitArrayLeftHandSide(this);	}

}

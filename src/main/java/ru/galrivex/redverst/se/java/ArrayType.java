/*
 * Syntax-tree node for an array type written as an element Type followed by bracket_number bracket
 * pairs. Only the element type is a child node. The bracket count is a plain int exposed as a
 * boxed, read-only attribute, and accept dispatches to visitArrayType of a Visitor.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

/** 
 * ArrayType: ReferenceType
 */

public class ArrayType extends ReferenceType
{
	// Attributes
	private Type type;
	/**
	 * Not range-checked by the constructor; any int is stored.
	 */
	private int bracket_number;
	
	// Attribute access methods
	public Type getType()
	{
		Bug._assert(type != null, "non-optional attribute 'type' not inited");
		return type;
	}
	
	public int getBracketNumber(){
		return bracket_number;
	}
	

	// Constructor
	public ArrayType(Type p_type, int p_bracket_number)
	{
		type = p_type;
		type.setParent(this);
		Bug._assert(p_type != null, "null value of non-optional attribute 'type'");
		// Nesting is forbidden, so every dimension must be counted in bracket_number: int[][] is
		// one ArrayType over int with 2, not one ArrayType inside another.
		Bug._assert(!(type instanceof ArrayType), "Element of array type can't have array type");
		bracket_number = p_bracket_number;
	}

	// Methods required by Node interface
	public int sizeChildren()
	{
		// bracket_number is not a node, so only the element type counts as a child.
		return 1;
	}

	public Node getChild(int i)
	{
		switch(i)
		{
		case 0:
			return type;
		default:
			return super.getChild(i);
		}
	}
	
	// Methods required by SimpleNode interface
	
	public boolean hasStaticAttribute(String name)
	{
		return (
			name.equals("type")
			|| name.equals("bracket_number")
			||super.hasStaticAttribute(name)
		);
	}
	
	public boolean isList(String name)
	{
		if(name.equals("type")) { return false; }
		if(name.equals("bracket_number")) { return false; }
		return super.isList(name);
	}

	public Object getAttribute(String name)
	{
		if(name.equals("type")) { return getType(); }
		// Boxed so the generic getter can return it as an Object.
		if(name.equals("bracket_number")) { return new Integer(getBracketNumber()); }
		return super.getAttribute(name);
	}
	
	public void setAttribute(String name, Object value)
	{
		if(name.equals("type")) { processReadOnly(name); }
		else if(name.equals("bracket_number")) { processReadOnly(name); }
		else { super.setAttribute(name, value); }
	}
	
	public Enumeration getAttributeNames()
	{
		AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
		ae.addAttribute("type");
		ae.addAttribute("bracket_number");
		return ae;
	}
	
	public void accept(NodeVisitor v) throws VisitorException	{		((Visitor)v).visitArrayType(this);	}

}

/*
 * Syntax-tree node for indexing. It holds the array expression as child 0 and the index expression
 * as child 1, both required and both made children of this node by the constructor. Both are
 * read-only through the named-attribute interface, and accept hands the node to visitArrayAccess
 * of a Visitor.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

/** 
 * ArrayAccess: PrimaryNoNewArray
 */

public class ArrayAccess extends PrimaryNoNewArray
{
	// Attributes
	private Expression array;
	private Expression index;
	
	// Attribute access methods
	public Expression getArray()
	{
		Bug._assert(array != null, "non-optional attribute 'array' not inited");
		return array;
	}

	public Expression getIndex()
	{
		Bug._assert(index != null, "non-optional attribute 'index' not inited");
		return index;
	}
	

	// Constructor
	public ArrayAccess(Expression p_array, Expression p_index)
	{
		array = p_array;
		array.setParent(this);
		Bug._assert(p_array != null, "null value of non-optional attribute 'array'");
		// The indexed part must be an ExpressionName or a PrimaryNoNewArray; any other Expression
		// subclass fails the assertion.
		Bug._assert(array instanceof ExpressionName
			|| array instanceof PrimaryNoNewArray
	        , "ArrayAccess 'array' must be of class ExpressionName or PrimaryNoNewArray");
		index = p_index;
		index.setParent(this);
		Bug._assert(p_index != null, "null value of non-optional attribute 'index'");
	}

	// Methods required by Node interface
	public int sizeChildren()
	{
		// Two fixed children, neither null after a successful construction, so callers can walk
		// indices 0..1 without checks.
		return 2;
	}

	public Node getChild(int i)
	{
		switch(i)
		{
		case 0:
			return array;
		case 1:
			return index;
		default:
			return super.getChild(i);
		}
	}
	
	// Methods required by SimpleNode interface
	
	public boolean hasStaticAttribute(String name)
	{
		return (
			name.equals("array")
			|| name.equals("index")
			||super.hasStaticAttribute(name)
		);
	}
	
	public boolean isList(String name)
	{
		if(name.equals("array")) { return false; }
		if(name.equals("index")) { return false; }
		return super.isList(name);
	}

	public Object getAttribute(String name)
	{
		if(name.equals("array")) { return getArray(); }
		if(name.equals("index")) { return getIndex(); }
		return super.getAttribute(name);
	}
	
	public void setAttribute(String name, Object value)
	{
		// Both attributes refuse writes; other names go to the superclass.
		if(name.equals("array")) { processReadOnly(name); }
		else if(name.equals("index")) { processReadOnly(name); }
		else { super.setAttribute(name, value); }
	}
	
	public Enumeration getAttributeNames()
	{
		// Appends array and index after the names the superclass already lists.
		AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
		ae.addAttribute("array");
		ae.addAttribute("index");
		return ae;
	}
	
	public void accept(NodeVisitor v) throws VisitorException	{		((Visitor)v).visitArrayAccess(this);	}

}

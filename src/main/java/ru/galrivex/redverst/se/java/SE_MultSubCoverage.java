/*
 * Combines two required lists of SE_SubCoverage nodes, a left list and a right list, into one
 * subcoverage node. The lists are children 0 and 1 and also the list attributes "left_list" and
 * "right_list". sizeAttribute and getAttributeElement pick sizeLeftList and getLeft, or
 * sizeRightList and getRight, by that name. Neither list is optional, so the size methods call
 * sizeChildren without a null check. Any attempt to replace a list or one of its elements through
 * the attribute methods goes to processReadOnly.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SE_MultSubCoverage extends SE_SubCoverage
{
	private NodeList left_list;
	public NodeList getLeftList()
	{
		Bug._assert(left_list != null, "non-optional attribute 'left_list' not inited");
		return left_list;
	}
	/**
	 * Counts the elements of the left list; for a left list of two subcoverages it returns 2, and
	 * getLeft then accepts indices 0 and 1.
	 */
	public int sizeLeftList()
	{
		return getLeftList().sizeChildren ();
	}
	/**
	 * Each element is cast to SE_SubCoverage, so a list that holds another node type fails here
	 * with ClassCastException.
	 */
	public SE_SubCoverage getLeft(int i)
	{
		return (SE_SubCoverage) ((getLeftList()).getChild (i));
	}



	private NodeList right_list;
	public NodeList getRightList()
	{
		Bug._assert(right_list != null, "non-optional attribute 'right_list' not inited");
		return right_list;
	}
	/**
	 * Works like sizeLeftList but for the right list; nothing here requires the two lists to have
	 * the same length.
	 */
	public int sizeRightList()
	{
		return getRightList().sizeChildren ();
	}
	public SE_SubCoverage getRight(int i)
	{
		return (SE_SubCoverage) ((getRightList()).getChild (i));
	}



	public SE_MultSubCoverage (NodeList p_left_list, NodeList p_right_list)
	{
		left_list = p_left_list;
		left_list.setParent(this);
		Bug._assert(p_left_list != null, "null value of non-optional attribute 'left_list'");
		right_list = p_right_list;
		right_list.setParent(this);
		Bug._assert(p_right_list != null, "null value of non-optional attribute 'right_list'");
	}
	

	// Overrides method from BaseNode
	public int sizeChildren ()
	{
		// Two children whatever the list lengths, because each child is a whole list rather than
		// one of its elements.
		return 2;
	}


	// Overrides method from BaseNode
	public Node getChild (int i)
	{
		switch (i)
		{
			case 0:	return left_list;
			case 1:	return right_list;
			default: return super.getChild (i);
		}
	}


	// Overrides method from BaseNode
	public boolean hasStaticAttribute (String name)
	{
		return name.equals ("left_list") || name.equals ("right_list") || super.hasStaticAttribute (name);
	}


	// Overrides method from BaseNode
	public boolean isList (String name)
	{
		// Both attributes are lists, so generic readers reach their elements through sizeAttribute
		// and getAttributeElement below.
		if (name.equals ("left_list"))
			return true;
		if (name.equals ("right_list"))
			return true;
		return super.isList (name);
	}
	

	// Overrides method from BaseNode
	public Object getAttribute (String name)
	{
		if (name.equals ("left_list"))
			return getLeftList ();
		if (name.equals ("right_list"))
			return getRightList ();
		return super.getAttribute (name);
	}
	

	// Overrides method from BaseNode
	public void setAttribute (String name, Object value) 
	{
		if (name.equals ("left_list"))
		{
			processReadOnly (name);
			return;
		}
		if (name.equals ("right_list"))
		{
			processReadOnly (name);
			return;
		}
		super.setAttribute (name, value);
	}
	

	// Overrides method from BaseNode
	public int sizeAttribute (String name)
	{
		if (name.equals ("left_list"))
			return sizeLeftList ();
		if (name.equals ("right_list"))
			return sizeRightList ();
		return super.sizeAttribute (name);
	}
	

	// Overrides method from BaseNode
	public Object getAttributeElement (String name, int i)
	{
		// The attribute name chooses the side; for example getAttributeElement("right_list", 0)
		// returns getRight(0), the first right element.
		if (name.equals ("left_list"))
			return getLeft (i);
		if (name.equals ("right_list"))
			return getRight (i);
		return super.getAttributeElement (name, i);
	}
	

	// Overrides method from BaseNode
	public void setAttributeElement (String name, Object value, int i) 
	{
		// Element-level writes and appends on either list are routed to processReadOnly, the same
		// as whole-list writes.
		if (name.equals ("left_list"))
		{
			processReadOnly (name);
			return;
		}
		if (name.equals ("right_list"))
		{
			processReadOnly (name);
			return;
		}
		super.setAttributeElement (name, value, i);
	}
	

	// Overrides method from BaseNode
	public void appendAttributeElement (String name, Object value)
	{
		if (name.equals ("left_list"))
		{
			processReadOnly (name);
			return;
		}
		if (name.equals ("right_list"))
		{
			processReadOnly (name);
			return;
		}
		super.appendAttributeElement (name, value);
	}
	

	// Overrides method from BaseNode
	public Enumeration getAttributeNames ()
	{
		AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames ();
		ae.addAttribute ("left_list");
		ae.addAttribute ("right_list");
		return ae;
	}
	

	// Overrides method from Node
	public void accept (NodeVisitor visitor) throws VisitorException
	{
		((Visitor) visitor).visitSE_MultSubCoverage (this);
	}
}

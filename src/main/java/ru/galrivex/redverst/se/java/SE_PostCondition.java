/*
 * Represents a postcondition as a node that wraps exactly one Block, which is both child 0 and the
 * attribute "block". Reads by index or by name return that field. setAttribute for "block" goes to
 * processReadOnly instead of changing the field, so only the constructor sets the block.
 * SE_MethodSpecification takes one of these as its required postcondition.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SE_PostCondition extends BaseNode
{
	private Block block;
	public Block getBlock()
	{
		Bug._assert(block != null, "non-optional attribute 'block' not inited");
		return block;
	}
	

	public SE_PostCondition (Block p_block)
	{
		block = p_block;
		// Makes this node the parent of the block, so the postcondition body sits under it in the
		// tree.
		block.setParent(this);
		Bug._assert(p_block != null, "null value of non-optional attribute 'block'");
	}
	

	// Overrides method from BaseNode
	public int sizeChildren ()
	{
		// A single child slot, holding the block; getChild passes other indices to BaseNode.
		return 1;
	}


	// Overrides method from BaseNode
	public Node getChild (int i)
	{
		switch (i)
		{
			case 0:	return block;
			default: return super.getChild (i);
		}
	}


	// Overrides method from BaseNode
	public boolean hasStaticAttribute (String name)
	{
		return name.equals ("block") || super.hasStaticAttribute (name);
	}


	// Overrides method from BaseNode
	public boolean isList (String name)
	{
		// The block is a single node, so sizeAttribute and the element accessors are not
		// overridden for "block".
		if (name.equals ("block"))
			return false;
		return super.isList (name);
	}
	

	// Overrides method from BaseNode
	public Object getAttribute (String name)
	{
		if (name.equals ("block"))
			return getBlock ();
		return super.getAttribute (name);
	}
	

	// Overrides method from BaseNode
	public void setAttribute (String name, Object value) 
	{
		if (name.equals ("block"))
		{
			processReadOnly (name);
			return;
		}
		super.setAttribute (name, value);
	}
	

	// Overrides method from BaseNode
	public Enumeration getAttributeNames ()
	{
		AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames ();
		ae.addAttribute ("block");
		return ae;
	}
	

	// Overrides method from Node
	public void accept (NodeVisitor visitor) throws VisitorException
	{
		((Visitor) visitor).visitSE_PostCondition (this);
	}
}

/*
 * Wraps one required Block, the type used for the precondition part of SE_PreBlock. The
 * constructor and getBlock both assert that the block is non-null. The block is exposed as child
 * slot 0 and as the "block" attribute, and writes to that attribute go to processReadOnly.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SE_PreCondition extends BaseNode {
	private Block block;
	
	/**
	 * Returns the block given at construction, asserting first in case it was never set.
	 */
	public Block getBlock() {
		Bug._assert(block != null, "non-optional attribute 'block' not inited");
		return block;
	}
	

	public SE_PreCondition(Block p_block) {
		block = p_block;
		block.setParent(this);

		Bug._assert(p_block != null, "null value of non-optional attribute 'block'");
	}
	
	public int sizeChildren() {
		return 1;
	}
	
	/**
	 * Index 0 is the block; every other index is answered by BaseNode.
	 */
	public Node getChild(int index) {
		switch(index) {
		case 0: return block;
		default: return super.getChild(index);
		}
	}

	public boolean hasStaticAttribute(String name) {
		return (name.equals("block") 
			|| super.hasStaticAttribute(name));
	}
	
	public boolean isList(String name) {
		if(name.equals("block")) {
			return false;
		}
		return super.isList(name);
	}
	
	public Object getAttribute(String name) {
		if(name.equals("block")) {
			return getBlock();
		}
		return super.getAttribute(name);
	}
	
	public void setAttribute(String name, Object value) {
		if(name.equals("block")) {
			processReadOnly(name); return;
		}
		super.setAttribute(name, value);
	}

	public Enumeration getAttributeNames()
	{
		AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
		ae.addAttribute("block");
		return ae;
	}
	

	/**
	 * Requires this package's Visitor; the cast throws ClassCastException for any other
	 * NodeVisitor.
	 */
	public void accept(NodeVisitor visitor) throws VisitorException {
		((Visitor)visitor).visitSE_PreCondition(this);
	}
}

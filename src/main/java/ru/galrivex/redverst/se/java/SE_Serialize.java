/*
 * A statement node that carries an optional list of blocks. The list may be null: sizeOptBlockList
 * then reports 0, while child slot 0 returns null. "opt_block_list" is a list attribute, so
 * generic code reads its length with sizeAttribute and each Block with getAttributeElement. Every
 * write to it goes to processReadOnly, whether it replaces the whole list, sets one element or
 * appends.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SE_Serialize extends Statement {
	private NodeList opt_block_list;
	
	public NodeList getOptBlockList() {
		return opt_block_list;
	}
	
	/**
	 * Example: a null list gives 0 and a list of two blocks gives 2; use this as the upper bound
	 * for getBlock.
	 */
	public int sizeOptBlockList() {
		if(getOptBlockList() == null) {
			return 0;
		}
		return getOptBlockList().sizeChildren();
	}
	
	/**
	 * Casts to Block, so the list must hold only Block nodes; it is only valid when the list is
	 * present and i runs from 0 to sizeOptBlockList() - 1.
	 */
	public Block getBlock(int i) {
		return (Block) getOptBlockList().getChild(i);
	}
	

	public SE_Serialize(NodeList p_opt_block_list) {
		opt_block_list = p_opt_block_list;
		if (opt_block_list != null) { opt_block_list.setParent(this); }
	}
	
	public int sizeChildren() {
		return 1;
	}
	
	public Node getChild(int index) {
		switch(index) {
		case 0: return opt_block_list;
		default: return super.getChild(index);
		}
	}

	public boolean hasStaticAttribute(String name) {
		return (name.equals("opt_block_list") 
			|| super.hasStaticAttribute(name));
	}
	
	public boolean isList(String name) {
		if(name.equals("opt_block_list")) {
			return true;
		}
		return super.isList(name);
	}
	
	public Object getAttribute(String name) {
		if(name.equals("opt_block_list")) {
			return getOptBlockList();
		}
		return super.getAttribute(name);
	}
	
	public void setAttribute(String name, Object value) {
		if(name.equals("opt_block_list")) {
			processReadOnly(name); return;
		}
		super.setAttribute(name, value);
	}

	public int sizeAttribute(String name) {
		if(name.equals("opt_block_list")) {
			return sizeOptBlockList();
		}
		return super.sizeAttribute(name);
	}
	
	/**
	 * Reads through getBlock, so each element comes back typed as a Block and the same index range
	 * applies.
	 */
	public Object getAttributeElement(String name, int index) {
		if(name.equals("opt_block_list")) {
			return getBlock(index);
		}
		return super.getAttributeElement(name, index);
	}

	public void setAttributeElement(String name, Object value, int index) {
		if(name.equals("opt_block_list")) {
			processReadOnly(name); return;
		}
		super.setAttributeElement(name, value, index);
	}
	
	/**
	 * Appending is routed to processReadOnly and returns without adding, so this method never
	 * grows the list.
	 */
	public void appendAttributeElement(String name, Object value) {
		if(name.equals("opt_block_list")) {
			processReadOnly(name); return;
		}
		super.appendAttributeElement(name, value);
	}
	
	public Enumeration getAttributeNames()
	{
		AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
		ae.addAttribute("opt_block_list");
		return ae;
	}
	

	/**
	 * The cast to this package's Visitor throws ClassCastException for other visitors.
	 */
	public void accept(NodeVisitor visitor) throws VisitorException {
		((Visitor)visitor).visitSE_Serialize(this);
	}
}

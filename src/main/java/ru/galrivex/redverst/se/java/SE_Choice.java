/*
 * Statement node holding an optional list of blocks, each read back as a Block. The list is the
 * node's single child. It is also exposed as the list-valued attribute "opt_block_list", which
 * supports size and per-element reads. Every write to that attribute, whether to the whole list,
 * to one element or by append, goes to processReadOnly and does not change the list.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public
class SE_Choice
/**/ extends Statement
{
	private NodeList opt_block_list;

	public NodeList getOptBlockList() {
		return opt_block_list;
	}

	/**
	 * Returns 0 for an absent list, so callers can loop over getBlock without a separate null
	 * test.
	 */
	public int sizeOptBlockList() {
		if (getOptBlockList() == null)
			return 0;
		else
			return getOptBlockList().sizeChildren();
	}

	/**
	 * Needs a present list and 0 <= i < sizeOptBlockList(); each child is cast to Block, so a
	 * non-Block element throws ClassCastException.
	 */
	public Block getBlock(int i) {
		return ((Block)getOptBlockList().getChild(i));
	}


	public SE_Choice(NodeList p_opt_block_list) {
		opt_block_list = p_opt_block_list;
		if (opt_block_list != null) opt_block_list.setParent(this);
	}


	/**
	 * Reports one slot even when the list is null; in that case getChild(0) returns null.
	 */
	public int sizeChildren() {
		return (1);
	}

	public Node  getChild(int i) {
		switch (i) {
			case 0: return opt_block_list;
			default:
				return super.getChild(i);
		}
	}

	public boolean hasStaticAttribute( String name ) {
		return name.equals("opt_block_list") ||
				super.hasStaticAttribute(name);
	}

	public boolean isList( String name ) {
		// Marks the attribute as list-valued, so generic callers use sizeAttribute and
		// getAttributeElement for it.
		if (name.equals("opt_block_list")) return true;
		return super.isList(name);
	}

	public Object getAttribute( String name ) {
		if (name.equals("opt_block_list")) return getOptBlockList();
	  return super.getAttribute( name );
	}

	public void setAttribute( String name, Object value ) {
		if (name.equals("opt_block_list")) {
			processReadOnly(name);
			return;
		}
	  super.setAttribute( name, value );
	}

	public int sizeAttribute( String name ) {
		 if (name.equals("opt_block_list")) return sizeOptBlockList();
		 return super.sizeAttribute( name );
	}

	public Object getAttributeElement( String name, int i ) {
		if (name.equals("opt_block_list")) return getBlock(i);
	  return super.getAttributeElement( name, i );
	}

	public void setAttributeElement( String name, Object value, int i ) {
		if (name.equals("opt_block_list")) {
			processReadOnly(name);
			return;
		}
	  super.setAttributeElement( name, value, i );
	}

	public void appendAttributeElement( String name, Object value ) {
		if (name.equals("opt_block_list")) {
			processReadOnly(name);
			return;
		}
	  super.appendAttributeElement( name, value );
	}

	public Enumeration getAttributeNames() {
		AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
		ae.addAttribute("opt_block_list");
		return ae;
	}

	public void accept ( NodeVisitor visitor ) throws VisitorException {
		((Visitor)visitor).visitSE_Choice(this);
	}

}

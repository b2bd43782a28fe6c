/*
 * Models a method specification built from a required SE_MethodHeader, an optional SE_PreBlock, a
 * required SE_PostCondition and an optional list of BlockStatement nodes. The constructor stores
 * each part and sets this node as its parent, skipping that step for an optional part that is
 * null. Children 0 to 3 follow the same order, and reads by attribute name return the same fields.
 * Every write, by name or by list element, goes to processReadOnly. Only the statement list is a
 * list attribute, so it alone has size and element accessors; sizeOptStatementList returns 0 when
 * the list is absent.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SE_MethodSpecification extends SE_ClassBodyDeclaration
{
	private SE_MethodHeader header;
	public SE_MethodHeader getHeader()
	{
		Bug._assert(header != null, "non-optional attribute 'header' not inited");
		return header;
	}
	
	private SE_PreBlock opt_pre_block;
	public SE_PreBlock getOptPreBlock() 
	{
		return opt_pre_block;
	}
	
	private SE_PostCondition post_condition;
	public SE_PostCondition getPostCondition()
	{
		Bug._assert(post_condition != null, "non-optional attribute 'post_condition' not inited");
		return post_condition;
	}
	
	private NodeList opt_statement_list;
	public NodeList getOptStatementList() 
	{
		return opt_statement_list;
	}
	/**
	 * Treats a null statement list as empty: a specification with no statement list reports 0, and
	 * one with three statements reports 3.
	 */
	public int sizeOptStatementList()
	{
		if (getOptStatementList() == null)
			return 0;
		return getOptStatementList().sizeChildren ();
	}
	/**
	 * Casts the list element to BlockStatement. The list must exist and the index should lie
	 * between 0 and sizeOptStatementList minus 1.
	 */
	public BlockStatement getStatement(int i)
	{
		return (BlockStatement) ((getOptStatementList ()).getChild (i));
	}



	public SE_MethodSpecification (SE_MethodHeader p_header, SE_PreBlock p_opt_pre_block, 
		SE_PostCondition p_post_condition, NodeList p_opt_statement_list)
	{
		header = p_header;
		header.setParent(this);
		Bug._assert(p_header != null, "null value of non-optional attribute 'header'");
		opt_pre_block = p_opt_pre_block;
		// The pre block is optional, so it gets this node as parent only when one is supplied.
		if (opt_pre_block != null)
			opt_pre_block.setParent(this);
		post_condition = p_post_condition;
		// Unlike the pre block, the postcondition is required and is linked without a null check.
		post_condition.setParent(this);
		Bug._assert(p_post_condition != null, "null value of non-optional attribute 'post_condition'");
		opt_statement_list = p_opt_statement_list;
		if (opt_statement_list != null)
			opt_statement_list.setParent(this);
	}
	

	// Overrides method from BaseNode
	public int sizeChildren ()
	{
		// Four fixed slots in constructor order; slot 1 or slot 3 holds null when the matching
		// optional part is absent.
		return 4;
	}


	// Overrides method from BaseNode
	public Node getChild (int i)
	{
		switch (i)
		{
			case 0:	return header;
			case 1:	return opt_pre_block;
			case 2:	return post_condition;
			case 3:	return opt_statement_list;
			default: return super.getChild (i);
		}
	}


	// Overrides method from BaseNode
	public boolean hasStaticAttribute (String name)
	{
		return name.equals ("header") || name.equals ("opt_pre_block") || name.equals ("post_condition") || name.equals ("opt_statement_list") || super.hasStaticAttribute (name);
	}


	// Overrides method from BaseNode
	public boolean isList (String name)
	{
		if (name.equals ("header"))
			return false;
		if (name.equals ("opt_pre_block"))
			return false;
		if (name.equals ("post_condition"))
			return false;
		// The statement list is the only list attribute; header, pre block and postcondition are
		// single nodes.
		if (name.equals ("opt_statement_list"))
			return true;
		return super.isList (name);
	}
	

	// Overrides method from BaseNode
	public Object getAttribute (String name)
	{
		if (name.equals ("header"))
			return getHeader ();
		if (name.equals ("opt_pre_block"))
			return getOptPreBlock ();
		if (name.equals ("post_condition"))
			return getPostCondition ();
		if (name.equals ("opt_statement_list"))
			return getOptStatementList ();
		return super.getAttribute (name);
	}
	

	// Overrides method from BaseNode
	public void setAttribute (String name, Object value) 
	{
		if (name.equals ("header"))
		{
			processReadOnly (name);
			return;
		}
		if (name.equals ("opt_pre_block"))
		{
			processReadOnly (name);
			return;
		}
		if (name.equals ("post_condition"))
		{
			processReadOnly (name);
			return;
		}
		if (name.equals ("opt_statement_list"))
		{
			processReadOnly (name);
			return;
		}
		super.setAttribute (name, value);
	}
	

	// Overrides method from BaseNode
	public int sizeAttribute (String name)
	{
		// Only the statement list has a size here; the other three names are single nodes and fall
		// through to the superclass.
		if (name.equals ("opt_statement_list"))
			return sizeOptStatementList ();
		return super.sizeAttribute (name);
	}
	

	// Overrides method from BaseNode
	public Object getAttributeElement (String name, int i)
	{
		if (name.equals ("opt_statement_list"))
			return getStatement (i);
		return super.getAttributeElement (name, i);
	}
	

	// Overrides method from BaseNode
	public void setAttributeElement (String name, Object value, int i) 
	{
		// Element writes and appends on the statement list go to processReadOnly as well, so its
		// contents stay as constructed.
		if (name.equals ("opt_statement_list"))
		{
			processReadOnly (name);
			return;
		}
		super.setAttributeElement (name, value, i);
	}
	

	// Overrides method from BaseNode
	public void appendAttributeElement (String name, Object value)
	{
		if (name.equals ("opt_statement_list"))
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
		ae.addAttribute ("header");
		ae.addAttribute ("opt_pre_block");
		ae.addAttribute ("post_condition");
		ae.addAttribute ("opt_statement_list");
		return ae;
	}
	

	// Overrides method from Node
	public void accept (NodeVisitor visitor) throws VisitorException
	{
		((Visitor) visitor).visitSE_MethodSpecification (this);
	}
}

/*
 * Pairs a MethodHeader with an optional list of SE_Refined nodes and presents them as children 0
 * and 1 and as the attributes "header" and "opt_refined_list". The list may be null.
 * sizeOptRefinedList turns that case into 0, and sizeAttribute and getAttributeElement reach the
 * list through it and through getRefined. Every write path for these two names, whether it
 * replaces the whole value or one element, goes to processReadOnly, so the attribute interface
 * does not replace what the constructor stored.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SE_MethodHeader extends BaseNode
{
	private MethodHeader header;
	public MethodHeader getHeader()
	{
		Bug._assert(header != null, "non-optional attribute 'header' not inited");
		return header;
	}
	
	private NodeList opt_refined_list;
	public NodeList getOptRefinedList() 
	{
		return opt_refined_list;
	}
	/**
	 * Reports an absent list as empty: a header built with a null list returns 0, and one built
	 * with two refinements returns 2.
	 */
	public int sizeOptRefinedList()
	{
		if (getOptRefinedList() == null)
			return 0;
		return getOptRefinedList().sizeChildren ();
	}
	/**
	 * Casts the i-th list element to SE_Refined. The list must be present and i should stay below
	 * sizeOptRefinedList.
	 */
	public SE_Refined getRefined(int i)
	{
		return (SE_Refined) ((getOptRefinedList ()).getChild (i));
	}



	public SE_MethodHeader (MethodHeader p_header, NodeList p_opt_refined_list)
	{
		header = p_header;
		header.setParent(this);
		Bug._assert(p_header != null, "null value of non-optional attribute 'header'");
		// The refined list is optional, so parent linking is skipped when it is null.
		opt_refined_list = p_opt_refined_list;
		if (opt_refined_list != null)
			opt_refined_list.setParent(this);
	}
	

	// Overrides method from BaseNode
	public int sizeChildren ()
	{
		// Always reports two slots, even when the refined list is absent, so getChild(1) can
		// return null.
		return 2;
	}


	// Overrides method from BaseNode
	public Node getChild (int i)
	{
		switch (i)
		{
			case 0:	return header;
			case 1:	return opt_refined_list;
			default: return super.getChild (i);
		}
	}


	// Overrides method from BaseNode
	public boolean hasStaticAttribute (String name)
	{
		return name.equals ("header") || name.equals ("opt_refined_list") || super.hasStaticAttribute (name);
	}


	// Overrides method from BaseNode
	public boolean isList (String name)
	{
		if (name.equals ("header"))
			return false;
		// Only the refined list is a list attribute; the header is handled as a single node above.
		if (name.equals ("opt_refined_list"))
			return true;
		return super.isList (name);
	}
	

	// Overrides method from BaseNode
	public Object getAttribute (String name)
	{
		if (name.equals ("header"))
			return getHeader ();
		if (name.equals ("opt_refined_list"))
			return getOptRefinedList ();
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
		if (name.equals ("opt_refined_list"))
		{
			processReadOnly (name);
			return;
		}
		super.setAttribute (name, value);
	}
	

	// Overrides method from BaseNode
	public int sizeAttribute (String name)
	{
		// List size is reported only for the refined list; a null list gives 0 through
		// sizeOptRefinedList.
		if (name.equals ("opt_refined_list"))
			return sizeOptRefinedList ();
		return super.sizeAttribute (name);
	}
	

	// Overrides method from BaseNode
	public Object getAttributeElement (String name, int i)
	{
		if (name.equals ("opt_refined_list"))
			return getRefined (i);
		return super.getAttributeElement (name, i);
	}
	

	// Overrides method from BaseNode
	public void setAttributeElement (String name, Object value, int i) 
	{
		// Element-level writes and appends are routed to processReadOnly just like whole-value
		// writes, so the list cannot be changed through the attribute methods either way.
		if (name.equals ("opt_refined_list"))
		{
			processReadOnly (name);
			return;
		}
		super.setAttributeElement (name, value, i);
	}
	

	// Overrides method from BaseNode
	public void appendAttributeElement (String name, Object value)
	{
		if (name.equals ("opt_refined_list"))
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
		ae.addAttribute ("opt_refined_list");
		return ae;
	}
	

	// Overrides method from Node
	public void accept (NodeVisitor visitor) throws VisitorException
	{
		((Visitor) visitor).visitSE_MethodHeader (this);
	}
}

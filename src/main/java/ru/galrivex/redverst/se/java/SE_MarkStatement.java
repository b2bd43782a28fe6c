/*
 * Holds a statement node whose only child is a string literal id, and exposes that id both through
 * a typed getter and through the name-keyed attribute methods inherited from BaseNode. Child index
 * 0 and the attribute name "id" both lead to the same field. Writes through setAttribute for "id"
 * go to processReadOnly, so the id is fixed once the constructor has set it.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SE_MarkStatement extends Statement
{
	private StringLiteral id;
	public StringLiteral getId()
	{
		Bug._assert(id != null, "non-optional attribute 'id' not inited");
		return id;
	}
	

	public SE_MarkStatement (StringLiteral p_id)
	{
		// The constructor makes this node the parent of the literal, linking the id under this
		// statement in the tree.
		id = p_id;
		id.setParent(this);
		Bug._assert(p_id != null, "null value of non-optional attribute 'id'");
	}
	

	// Overrides method from BaseNode
	public int sizeChildren ()
	{
		// Only the id counts as a child here; getChild hands any other index up to the superclass.
		return 1;
	}


	// Overrides method from BaseNode
	public Node getChild (int i)
	{
		switch (i)
		{
			case 0:	return id;
			default: return super.getChild (i);
		}
	}


	// Overrides method from BaseNode
	public boolean hasStaticAttribute (String name)
	{
		return name.equals ("id") || super.hasStaticAttribute (name);
	}


	// Overrides method from BaseNode
	public boolean isList (String name)
	{
		if (name.equals ("id"))
			return false;
		return super.isList (name);
	}
	

	// Overrides method from BaseNode
	public Object getAttribute (String name)
	{
		if (name.equals ("id"))
			return getId ();
		return super.getAttribute (name);
	}
	

	// Overrides method from BaseNode
	public void setAttribute (String name, Object value) 
	{
		if (name.equals ("id"))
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
		// Adds "id" to the names the superclass collected; the cast above relies on the superclass
		// returning an AttributedEnumeration.
		ae.addAttribute ("id");
		return ae;
	}
	

	// Overrides method from Node
	public void accept (NodeVisitor visitor) throws VisitorException
	{
		((Visitor) visitor).visitSE_MarkStatement (this);
	}
}

/*
 * Wraps a single ClassDeclaration as a type declaration node, making it both child 0 and the
 * attribute "declaration". Reads by index or by name reach the same field. setAttribute for that
 * name goes to processReadOnly and leaves the field unchanged, so the wrapped declaration stays
 * the one passed to the constructor. Any other index or attribute name is handled by
 * SE_TypeDeclaration.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SE_MediatorClassDeclaration extends SE_TypeDeclaration
{
	private ClassDeclaration declaration;
	public ClassDeclaration getDeclaration()
	{
		Bug._assert(declaration != null, "non-optional attribute 'declaration' not inited");
		return declaration;
	}
	

	public SE_MediatorClassDeclaration (ClassDeclaration p_declaration)
	{
		declaration = p_declaration;
		// Sets this mediator node as the parent of the wrapped class declaration.
		declaration.setParent(this);
		Bug._assert(p_declaration != null, "null value of non-optional attribute 'declaration'");
	}
	

	// Overrides method from BaseNode
	public int sizeChildren ()
	{
		return 1;
	}


	// Overrides method from BaseNode
	public Node getChild (int i)
	{
		switch (i)
		{
			case 0:	return declaration;
			default: return super.getChild (i);
		}
	}


	// Overrides method from BaseNode
	public boolean hasStaticAttribute (String name)
	{
		return name.equals ("declaration") || super.hasStaticAttribute (name);
	}


	// Overrides method from BaseNode
	public boolean isList (String name)
	{
		// The declaration is a single node, not a list, so sizeAttribute and the element accessors
		// are not overridden for it.
		if (name.equals ("declaration"))
			return false;
		return super.isList (name);
	}
	

	// Overrides method from BaseNode
	public Object getAttribute (String name)
	{
		if (name.equals ("declaration"))
			return getDeclaration ();
		return super.getAttribute (name);
	}
	

	// Overrides method from BaseNode
	public void setAttribute (String name, Object value) 
	{
		if (name.equals ("declaration"))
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
		ae.addAttribute ("declaration");
		return ae;
	}
	

	// Overrides method from Node
	public void accept (NodeVisitor visitor) throws VisitorException
	{
		((Visitor) visitor).visitSE_MediatorClassDeclaration (this);
	}
}

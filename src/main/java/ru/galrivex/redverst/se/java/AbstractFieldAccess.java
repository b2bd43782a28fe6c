/*
 * Abstract syntax-tree node holding one required Ident called field, which it exposes both as
 * child 0 and as the read-only named attribute "field". Every other child index or attribute name
 * is passed up to PrimaryNoNewArray.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

/** 
 * AbstractFieldAccess: PrimaryNoNewArray
 */

public abstract class AbstractFieldAccess extends PrimaryNoNewArray
{
	// Attributes
	private Ident field; 
	
	// Attribute access methods
	public Ident getField()
	{
		Bug._assert(field != null, "non-optional attribute 'field' not inited");
		return field;
	}
	
	// Constructor
	public AbstractFieldAccess(Ident p_field)
	{
		field = p_field;
		field.setParent(this);
		Bug._assert(p_field != null, "null value of non-optional attribute 'field'");
	}
	
	// Methods required by Node interface
	public int sizeChildren()
	{
		return 1;
	}

	public Node getChild(int i)
	{
		switch(i)
		{
		case 0:
			return field;
		default:
			return super.getChild(i);
		}
	}
	
	// Methods required by SimpleNode interface
	
	public boolean hasStaticAttribute(String name)
	{
		if(name.equals("field"))
		{
			return true;
		}
		return super.hasStaticAttribute(name);
	}
	
	public boolean isList(String name)
	{
		if(name.equals("field")) { return false;}
		return super.isList(name);
	}

	public Object getAttribute(String name)
	{
		if(name.equals("field")) { return getField();}
		return super.getAttribute(name);
	}
	
	public void setAttribute(String name, Object value)
	{
		// Named-attribute writes to "field" are refused through processReadOnly, so the Ident
		// stays fixed once the constructor has run.
		if(name.equals("field")) { processReadOnly(name);}
		else {super.setAttribute(name, value);}
	}
	
	public Enumeration getAttributeNames()
	{
		// Relies on the superclass returning an AttributedEnumeration, since the cast would throw
		// ClassCastException otherwise; "field" is then appended after the inherited names.
		AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
		ae.addAttribute("field");
		return ae;
	}

}

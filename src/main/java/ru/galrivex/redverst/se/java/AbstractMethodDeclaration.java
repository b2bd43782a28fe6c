/*
 * Interface-member node for a method declaration with no body attribute, made of modifier flags,
 * an optional return type, a required MethodDeclarator and an optional NodeList of Qualident
 * exceptions. The constructor makes this node the parent of every part it receives that is not
 * null. After that, all four parts are read-only through the generic attribute interface, which
 * serves the list attribute through sizeOptExceptionList and getException. accept hands the node
 * to visitAbstractMethodDeclaration, so the visitor passed in must be a Visitor.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

/** 
 * AbstractMethodDeclaration: InterfaceMemberDeclaration
 */

public class AbstractMethodDeclaration extends InterfaceMemberDeclaration
{
	// Constants
	public static final int PUBLIC        = 1;
	/**
	 * Bit flags combined into modifiers; PUBLIC|ABSTRACT gives 3.
	 */
	public static final int ABSTRACT      = 2;
	
	
	// Attributes
	private int modifiers;
	private Type opt_type;
	private MethodDeclarator declarator;
	private NodeList opt_exception_list;
	
	// Attribute access methods
	public int getModifiers() { return modifiers; }

	public Type getOptType() { return opt_type; }

	public MethodDeclarator getDeclarator()
	{
		Bug._assert(declarator != null, "non-optional attribute 'declarator' not inited");
		return declarator;
	}

	public NodeList getOptExceptionList() { return opt_exception_list; }
	
	/**
	 * A missing exception list counts as empty, so a declaration built with a null list reports 0
	 * instead of failing.
	 */
	public int sizeOptExceptionList() {
		if( getOptExceptionList() == null) {
			return 0;
		} else {
			return getOptExceptionList().sizeChildren();
		}
	}
	
	/**
	 * No null guard here: use only indices 0..sizeOptExceptionList()-1, a range that is empty when
	 * the list is null. Each element is cast to Qualident.
	 */
	public Qualident getException(int i){
		return (Qualident) getOptExceptionList().getChild(i);
	}
	

	// Constructor
	public AbstractMethodDeclaration(int p_modifiers, Type p_opt_type, MethodDeclarator p_declarator, NodeList p_opt_exception_list)
	{
		modifiers = p_modifiers;
		// Accepts 0 to 3, which covers every OR of PUBLIC and ABSTRACT; a value such as 4 fails
		// the assertion.
		Bug._assert(0 <= p_modifiers && p_modifiers <= 3, "wrong value of flags type for attribute 'modifiers'");
		opt_type = p_opt_type;
		if (opt_type != null) {
			opt_type.setParent(this);
		}
		declarator = p_declarator;
		declarator.setParent(this);
		Bug._assert(p_declarator != null, "null value of non-optional attribute 'declarator'");
		opt_exception_list = p_opt_exception_list;
		if (opt_exception_list != null) {
			opt_exception_list.setParent(this);
		}
	}

	// Methods required by Node interface
	public int sizeChildren()
	{
		// Fixed at three slots even when the optional parts are absent, so getChild(0) or
		// getChild(2) may return null.
		return 3;
	}

	public Node getChild(int i)
	{
		switch(i)
		{
		case 0:
			return opt_type;
		case 1:
			return declarator;
		case 2:
			return opt_exception_list;
		default:
			return super.getChild(i);
		}
	}
	
	// Methods required by SimpleNode interface
	
	public boolean hasStaticAttribute(String name)
	{
		return (
			name.equals("modifiers")
			|| name.equals("opt_type")
			|| name.equals("declarator")
			|| name.equals("opt_exception_list")
			||super.hasStaticAttribute(name)
		);
	}
	
	public boolean isList(String name)
	{
		if(name.equals("modifiers")) { return false; }
		if(name.equals("opt_type")) { return false; }
		if(name.equals("declarator")) { return false; }
		if(name.equals("opt_exception_list")) { return true; }
		return super.isList(name);
	}

	public Object getAttribute(String name)
	{
		// The int flags are boxed so the generic getter can return them as an Object.
		if(name.equals("modifiers")) { return new Integer(getModifiers()); }
		if(name.equals("opt_type")) { return getOptType(); }
		if(name.equals("declarator")) { return getDeclarator(); }
		if(name.equals("opt_exception_list")) { return getOptExceptionList(); }
		return super.getAttribute(name);
	}
	
	public void setAttribute(String name, Object value)
	{
		// Every attribute this class defines is read-only here; only names it does not know reach
		// the superclass setter.
		if(name.equals("modifiers")) { processReadOnly(name); }
		else if(name.equals("opt_type")) { processReadOnly(name); }
		else if(name.equals("declarator")) { processReadOnly(name); }
		else if(name.equals("opt_exception_list")) { processReadOnly(name); }
		else { super.setAttribute(name, value); }
	}
	
	public int sizeAttribute(String name)
	{
		if(name.equals("opt_exception_list")) { return sizeOptExceptionList(); }
		return super.sizeAttribute(name);
	}
	
	/**
	 * For the exception list, element i is returned as a Qualident via getException.
	 */
	public Object getAttributeElement(String name, int i)
	{
		if(name.equals("opt_exception_list")) { return getException(i); }
		return super.getAttributeElement(name, i);
	}
	
	public void setAttributeElement(String name, Object value, int i)
	{
		// Element writes and appends to the exception list are refused the same way as
		// whole-attribute writes.
		if(name.equals("opt_exception_list")) { processReadOnly(name); }
		else { super.setAttributeElement(name, value, i); }
	}

	public void appendAttributeElement(String name, Object value)
	{
		if(name.equals("opt_exception_list")) { processReadOnly(name); }
		else { super.appendAttributeElement(name, value); }
	}
	
	public Enumeration getAttributeNames()
	{
		AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
		ae.addAttribute("modifiers");
		ae.addAttribute("opt_type");
		ae.addAttribute("declarator");
		ae.addAttribute("opt_exception_list");
		return ae;
	}
	
	public void accept(NodeVisitor v) throws VisitorException	{		((Visitor)v).visitAbstractMethodDeclaration(this);	}

}

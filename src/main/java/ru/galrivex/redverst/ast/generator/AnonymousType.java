/*
 * Describes a type given as an inline list of constant names, either an enum or a flags set as
 * chosen by kind. The constructor checks kind, adopts the constant list as its child, and records
 * the type as the primitive int with wrapper class Integer through the inherited Type setters. The
 * string-keyed attribute methods expose kind and constant_list as read-only and let the three
 * inherited type attributes be changed. Unknown names go to the superclass.
 */
package ru.galrivex.redverst.ast.generator;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class AnonymousType
    extends Type
{

    /**
     * These codes are the only values kind accepts; AST_AttributePrinter prints them as "enum" and
     * "flags".
     */
    public static final int
	ENUM = 1,
	FLAGS = 2;

    private int kind;
    public int getKind()
    {
	return kind;
    }

    private NodeList constant_list;
    public NodeList getConstantList()
    {
	Bug._assert(constant_list != null,
		    "non-optional attribute 'constant_list' not inited");
	return constant_list;
    }

    public AnonymousType
	(int p_kind, NodeList p_constant_list)
    {
	kind = p_kind;
	Bug._assert(ENUM <= p_kind && p_kind <= FLAGS,
		    "wrong value of enum type for attribute 'kind'");

	constant_list = p_constant_list;
	constant_list.setParent(this);
	Bug._assert(p_constant_list != null,
		    "null value of non-optional attribute 'constant_list'");

	// Both enum and flags types are represented as int, with Integer where an object is needed.
	setTypeName("int");
	setIsPrimitiveType(true);
	setClassName("Integer");
    }

    public boolean hasStaticAttribute (String name)
    {
	return
	    name.equals("type_name")
	    || name.equals("is_primitive_type")
	    || name.equals("class_name")
	    || name.equals("kind")
	    || name.equals("constant_list")
	    || super.hasStaticAttribute(name);
    }

    public boolean isList (String name)
    {
	if (name.equals("type_name")) return false;
	if (name.equals("is_primitive_type")) return false;
	if (name.equals("class_name")) return false;
	if (name.equals("kind")) return false;
	if (name.equals("constant_list")) return true;
	return super.isList(name);
    }

    public Object getAttribute (String name)
    {
	if (name.equals("type_name")) return getTypeName();
	if (name.equals("is_primitive_type")) return new Boolean(getIsPrimitiveType());
	if (name.equals("class_name")) return getClassName();
	if (name.equals("kind")) return new Integer(getKind());
	if (name.equals("constant_list")) return getConstantList();
	return super.getAttribute(name);
    }

    /**
     * type_name, is_primitive_type and class_name stay writable, so the int mapping set by the
     * constructor can be overridden; kind and constant_list cannot change after construction.
     */
    public void setAttribute (String name, Object value)
    {
	if (name.equals("type_name")) { setTypeName((String)value); return; }
	if (name.equals("is_primitive_type")) { setIsPrimitiveType(((Boolean)value).booleanValue()); return; }
	if (name.equals("class_name")) { setClassName((String)value); return; }
	if (name.equals("kind")) { processReadOnly(name); return; }
	if (name.equals("constant_list")) { processReadOnly(name); return; }
	super.setAttribute(name, value);
    }

    public int sizeAttribute (String name)
    {
	if (name.equals("constant_list")) return sizeConstantList();
	return super.sizeAttribute(name);
    }

    public Object getAttributeElement (String name, int i)
    {
	if (name.equals("constant_list")) return getConstant(i);
	return super.getAttributeElement(name, i);
    }

    public void setAttributeElement (String name, Object value, int i)
    {
	if (name.equals("constant_list")) { processReadOnly(name); return; }
	super.setAttributeElement(name, value, i);
    }

    public void appendAttributeElement (String name, Object value)
    {
	if (name.equals("constant_list")) { processReadOnly(name); return; }
	super.appendAttributeElement(name, value);
    }

    public Enumeration getAttributeNames ()
    {
	AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
	ae.addAttribute("type_name");
	ae.addAttribute("is_primitive_type");
	ae.addAttribute("class_name");
	ae.addAttribute("kind");
	ae.addAttribute("constant_list");
	return ae;
    }

    /**
     * The visitor must implement this package's Visitor, because it is cast to Visitor before
     * visitAnonymousType is called.
     */
    public void accept(NodeVisitor visitor)
	throws VisitorException
    {
	((Visitor)visitor).visitAnonymousType(this);
    }

    /**
     * Every child of the constant list is expected to be a Name node, since getConstant casts each
     * one to Name.
     */
    public int sizeConstantList ()
    {
	return getConstantList().sizeChildren();
    }
    public Name getConstant (int i)
    {
	return (Name)getConstantList().getChild(i);
    }
}

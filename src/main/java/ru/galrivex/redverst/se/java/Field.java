/*
 * Describes a declared class field for semantic checking: an access-flag bitmask, a separate
 * se_modifiers value, XML output, and a check of whether another descriptor may access the field.
 * Its parent is expected to be the declaring J_Class, which getDeclaringClass and
 * checkAccessibility both rely on.
 */
package ru.galrivex.redverst.se.java;

import java.io.PrintStream;
import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class Field extends Variable {
	public static final int PUBLIC = 1;
	public static final int PROTECTED = 2;
	public static final int PRIVATE = 4;
	public static final int STATIC = 8;
	public static final int TRANSIENT = 16;
	public static final int VOLATILE = 32;
	/**
	 * Bitwise OR of the six flags above; the largest valid value, 63, is all of them set,
	 * 1+2+4+8+16+32.
	 */
	private int modifiers;	// non-optional Integer

	public int getModifiers() {
		return modifiers;
	}

	public void setModifiers(int p_modifiers) {
		modifiers = p_modifiers;
		Bug._assert(0 <= p_modifiers && p_modifiers <= 63,
 		"wrong value of flags type for attribute 'modifiers'");
	}

	public static final int IMPLEMENTATION = 1;
	public static final int CONTAINER = 2;
	private int se_modifiers;	// non-optional Integer

	public int getSeModifiers() {
		return se_modifiers;
	}

	/**
	 * Only IMPLEMENTATION (1) and CONTAINER (2) pass the check; 0 is rejected.
	 */
	public void setSeModifiers(int p_se_modifiers) {
		se_modifiers = p_se_modifiers;
		Bug._assert(1 <= p_se_modifiers && p_se_modifiers <= 2,
 		"wrong value of enum type for attribute 'se_modifiers'");
	}

	public J_Class getDeclaringClass() 
	{
	    return (J_Class)getParent();
	}
	/**
	 * Adds one flag without clearing others, e.g. modifiers 8 (STATIC) with m = PRIVATE gives 12.
	 */
	void setModifier(int m) 
	{
	    setModifiers(getModifiers() | m);
	}
	/**
	 * Finality comes from the inherited is_final attribute, not from the bitmask, and is omitted
	 * from the output when false.
	 */
	void write(PrintStream out) 
	{
	    out.println("<Field name=\"" + getName() 
			+ "\" modifiers=\"" + getModifiers() + "\"" 
			+ (getIsFinal() ? " is_final=\"true\"" : "") + ">");
	    getType().write(out, 0);
	    out.println("</Field>");
	}
	/**
	 * Returns normally when p_d may access the field and throws SemanticException otherwise; a
	 * null p_d passes.
	 */
	void checkAccessibility(Descriptor p_d) throws SemanticException
	{
	    Descriptor this_parent;
	    Descriptor p_d_parent;
	    J_Class declaring_class;
	    Package pkg;

	    if ( p_d == null )
		return;
	    
	    if ( (getModifiers() & Field.PUBLIC) != 0 )
		return;

	    // Both sides are lifted to their outermost enclosing class, so two classes nested in the
	    // same top-level class reach each other's fields whatever the modifiers.
	    this_parent = getDeclaringClass();
	    p_d_parent = p_d;

	    // climb to the outermost enclosing classes
	    while ( this_parent.getParent() instanceof J_Class )
		this_parent = (Descriptor)this_parent.getParent();
	    while ( p_d_parent.getParent() instanceof J_Class )
		p_d_parent = (Descriptor)p_d_parent.getParent();
	    
	    if ( this_parent.equals(p_d_parent) )
		return;

	    declaring_class = getDeclaringClass();
	    
	    if ( (getModifiers() & Field.PROTECTED) != 0 ) {
		if ( p_d instanceof J_Class ) {
		    // Protected access passes within the declaring package, or when the accessing class or
		    // its outermost class is an instance of the declaring class; a subclass in another
		    // package passes, an unrelated class there fails.
		    if ( declaring_class.getPackage() == ((J_Class)p_d).getPackage() ) {
		    }
		    else if ( !((J_Class)p_d).isInstanceOf(declaring_class) &&
			      !((J_Class)p_d_parent).isInstanceOf(declaring_class) )
			throw new SemanticException("field isn't accessible: " + getName().toString());
		}
		else
		    throw new Bug("Unexpected descriptor type");
	    }
	    else if ( (getModifiers() & Field.PRIVATE) != 0 ) {
		// Private access needs p_d to be the declaring class object itself; nested classes were
		// already admitted by the outermost-class test.
		if ( p_d != declaring_class )
		    throw new SemanticException("field isn't accessible: " + getName().toString()); 
	    }
	    else {
		// Package-private access: the accessor's package comes from a Package descriptor directly
		// or from a class, and must be the same object as the declaring class's package.
		pkg = null;
		
		if ( p_d instanceof Package )
		    pkg = (Package)p_d;
		else if ( p_d instanceof J_Class )
		    pkg = ((J_Class)p_d).getPackage();
		else
		    throw new Bug("Unexpected descriptor type");
		
		if ( declaring_class.getPackage() != pkg )
		    throw new SemanticException("field isn't accessible " + getName().toString());
		    
	    }
	    
	}
	public Field(BaseNode p_opt_node, ID p_name) {
		super(p_opt_node, p_name);
	}

	public boolean hasStaticAttribute(String name) {
		return name.equals("modifiers") ||
			name.equals("se_modifiers") || super.
			hasStaticAttribute(name);
	}
	public boolean isList(String name) {
		if(name.equals("modifiers")) {
			return false;
		}
		if(name.equals("se_modifiers")) {
			return false;
		}
		return super.isList(name);
	}
	public Object getAttribute(String name) {
		if(name.equals("modifiers")) {
			return new Integer(getModifiers());
		}
		if(name.equals("se_modifiers")) {
			return new Integer(getSeModifiers());
		}
		return super.getAttribute(name);
	}
	public void setAttribute(String name, Object value) {
		if(name.equals("modifiers")) {
			setModifiers(((Integer)value).intValue());
			return;
		}
		if(name.equals("se_modifiers")) {
			setSeModifiers(((Integer)value).intValue());
			return;
		}
		super.setAttribute(name, value);
	}
	public Enumeration getAttributeNames() {
		AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
		ae.addAttribute("modifiers");
		ae.addAttribute("se_modifiers");
		return ae;
	}
	public void accept(NodeVisitor visitor) throws VisitorException {
		((DescriptorVisitor)visitor).visitField(this);
	}
}

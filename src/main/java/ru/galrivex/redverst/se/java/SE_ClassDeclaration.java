/*
 * Type-declaration node that wraps a required unmodified class declaration together with a bit set
 * of class modifiers. The constructor stores both and makes this node the parent of the wrapped
 * declaration, which is the only child. The modifiers are reachable only through getModifiers and
 * the boxed attribute "modifiers". Both attributes are read-only through setAttribute.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public
class SE_ClassDeclaration
/**/ extends SE_TypeDeclaration
{
	/**
	 * Bit flags meant to be OR-ed together; each one uses a distinct bit.
	 */
	public static final int PUBLIC = 1; 
	public static final int ABSTRACT = 2; 
	public static final int FINAL = 4; 
	public static final int STRICTFP = 8; 


	private int modifiers;

	public int getModifiers() {
		return modifiers;
	}


	private SE_UnmodifiedClassDeclaration declaration;

	public SE_UnmodifiedClassDeclaration getDeclaration() {
	  Bug._assert(declaration != null, "non-optional attribute 'declaration' not inited");
	  return declaration;					
	}



	public SE_ClassDeclaration(int p_modifiers, SE_UnmodifiedClassDeclaration p_declaration) {
		modifiers = p_modifiers;
	  // The upper bound is the OR of all four flags, 15. For instance, PUBLIC | FINAL gives 5 and
	  // passes, while 16 or any negative value fails.
	  Bug._assert(0 <= p_modifiers && p_modifiers <= (PUBLIC | ABSTRACT | FINAL | STRICTFP), "wrong value of flags type for attribute 'modifiers'");

		declaration = p_declaration;
		declaration.setParent(this);
	  // The wrapped declaration is mandatory; getDeclaration asserts the same on each read.
	  Bug._assert(p_declaration != null, "null value of non-optional attribute 'declaration'");
	}


	public int sizeChildren() {
		return (1);
	}

	public Node  getChild(int i) {
		switch (i) {
			case 0: return declaration;
			default:
				return super.getChild(i);
		}
	}

	public boolean hasStaticAttribute( String name ) {
		return name.equals("modifiers") ||
				name.equals("declaration") ||
				super.hasStaticAttribute(name);
	}

	public boolean isList( String name ) {
		if (name.equals("modifiers")) return false;
		if (name.equals("declaration")) return false;
		return super.isList(name);
	}

	public Object getAttribute( String name ) {
		// Boxed so the int fits the Object-returning generic accessor.
		if (name.equals("modifiers")) return new Integer(getModifiers());
		if (name.equals("declaration")) return getDeclaration();
	  return super.getAttribute( name );
	}

	public void setAttribute( String name, Object value ) {
		if (name.equals("modifiers")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("declaration")) {
			processReadOnly(name);
			return;
		}
	  super.setAttribute( name, value );
	}

	public Enumeration getAttributeNames() {
		AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
		ae.addAttribute("modifiers");
		ae.addAttribute("declaration");
		return ae;
	}

	public void accept ( NodeVisitor visitor ) throws VisitorException {
		((Visitor)visitor).visitSE_ClassDeclaration(this);
	}

}

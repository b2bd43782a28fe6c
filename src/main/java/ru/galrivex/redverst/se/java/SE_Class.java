/*
 * Class descriptor extending J_Class with a mutable kind attribute chosen from SPECIFICATION,
 * MEDIATOR or SCENARIO. The constructor only forwards to J_Class, so kind keeps Java's default of
 * 0 until setKind is called. setAttribute("kind", ...) unboxes an Integer and calls setKind.
 * Visitors are dispatched through DescriptorVisitor rather than Visitor.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public
class SE_Class
/**/ extends J_Class
{
	public static final int SPECIFICATION = 1;
	public static final int MEDIATOR = 2;
	public static final int SCENARIO = 3;


	private int kind;

	public int getKind() {
		return kind;
	}

	public void setKind(int p_kind) {
		kind = p_kind;
		// Checked after the store and accepting 1 to 3: for example, 2 selects MEDIATOR, while 0
		// or 4 fails the assertion.
		Bug._assert(1 <= p_kind && p_kind <= SCENARIO, "wrong value of enum type for attribute 'kind'");
	}


	public SE_Class(BaseNode p_opt_node, QID p_name, ClassLoader p_class_loader, CompilationUnitDescriptor p_opt_compilation_unit) {
		super(p_opt_node, p_name, p_class_loader, p_opt_compilation_unit);
	}


	public boolean hasStaticAttribute( String name ) {
		return name.equals("kind") ||
				super.hasStaticAttribute(name);
	}

	public boolean isList( String name ) {
		if (name.equals("kind")) return false;
		return super.isList(name);
	}

	public Object getAttribute( String name ) {
		if (name.equals("kind")) return new Integer(getKind());
	  return super.getAttribute( name );
	}

	public void setAttribute( String name, Object value ) {
		if (name.equals("kind")) {
			// The value must be an Integer; any other type throws ClassCastException.
			setKind(((Integer)value).intValue());
			return;
		}
	  super.setAttribute( name, value );
	}

	public Enumeration getAttributeNames() {
		AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
		ae.addAttribute("kind");
		return ae;
	}

	public void accept ( NodeVisitor visitor ) throws VisitorException {
		((DescriptorVisitor)visitor).visitSE_Class(this);
	}

}

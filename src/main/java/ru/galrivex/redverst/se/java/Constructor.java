/*
 * Describes one constructor of a class for the semantic layer: its parameter types, its thrown
 * exception classes, its access flags and a name taken from the declaring class. The object is
 * built from a parameter type list and starts with an empty exception set, and its parent must be
 * the declaring J_Class. Signature comparison and access checks use this state when constructors
 * are matched and resolved. The generic string-keyed attribute methods expose the same fields to
 * attribute-driven code. That interface keeps the parameter list read-only.
 */
package ru.galrivex.redverst.se.java;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class Constructor extends
		Descriptor {

	/**
	 * Ordered parameter types, fixed at construction; the order matters because compareSignature
	 * matches by position.
	 */
	private Vector parameter_type_list; // [TypeDescriptor]
	/**
	 * Starts as an empty set in the constructor, so the getter's assertion only fails after
	 * setExceptionTypeSet(null).
	 */
	private J_ClassSet exception_type_set;

	public Vector /* [TypeDescriptor] */getParameterTypeList() {
		Bug._assert(parameter_type_list != null,
				"non-optional attribute 'parameter_type_list' not inited");
		return parameter_type_list;
	}

	public int /* [TypeDescriptor] */sizeParameterTypeList() {
		return getParameterTypeList().size();
	}

	public TypeDescriptor /* [TypeDescriptor] */getParameterType(int i) {
		return (TypeDescriptor) getParameterTypeList().elementAt(i);
	}

	public J_ClassSet getExceptionTypeSet() {
		Bug._assert(exception_type_set != null,
				"non-optional attribute 'exception_type_set' not inited");
		return exception_type_set;
	}

	public void setExceptionTypeSet(J_ClassSet p_exception_type_set) {
		exception_type_set = p_exception_type_set;
		Bug._assert(p_exception_type_set != null,
				"null value of non-optional attribute 'exception_type_set'");
	}

	/**
	 * Bit flags combined into modifiers; the valid range is 0..7 because the three bits sum to 7.
	 */
	public final static int PUBLIC = 1;

	public final static int PROTECTED = 2;

	public final static int PRIVATE = 4;

	private int modifiers;

	public int getModifiers() {
		return modifiers;
	}

	public void setModifiers(int p_modifiers) {
		modifiers = p_modifiers;
		// The value is stored before it is checked, so an out-of-range value such as 8 is already
		// kept when the assertion fires.
		Bug._assert(0 <= p_modifiers && p_modifiers <= 7,
				"wrong value of flags type for attribute 'modifiers'");
	}

	private ID name;

	public ID getName() {
		// The name is derived lazily from the last component of the declaring class's name, so a
		// constructor of a class named a.b.Outer gets the name Outer, and the value is cached
		// after the first call.
		if (name == null) {
			name = getDeclaringClass().getName().last();
		}
		Bug._assert(name != null, "non-optional attribute 'name' not inited");
		return name;
	}

	public void setName(ID p_name) {
		name = p_name;
		Bug._assert(p_name != null,
				"null value of non-optional attribute 'name'");
		// Always throws after storing, because the name is meant to come only from the declaring
		// class through getName.
		throw new Bug("attribute 'Constructor.name' is set automaticaly");
	}

	public J_Class /* [ClassDescriptor] */getDeclaringClass() {
		// Relies on the parent being the declaring class; any other parent type makes this cast
		// fail.
		return (J_Class) getParent();
	}

	void setModifier(int m) {
		// Adds flags rather than replacing them: setModifier(PUBLIC) then setModifier(PROTECTED)
		// yields 3, which checkAccessibility treats as public because it tests PUBLIC first.
		setModifiers(getModifiers() | m);
	}

	/**
	 * Lengths must match before types are compared pairwise with equals, so (int, String) against
	 * (int, Object) fails at index 1 and an empty list matches only another empty list.
	 */
	public boolean compareSignature(Vector p_param_type_list) {
		if (sizeParameterTypeList() != p_param_type_list.size())
			return false;
		for (int i = 0; i < sizeParameterTypeList(); i++)
			if (!getParameterType(i).equals(p_param_type_list.elementAt(i)))
				return false;
		return true;
	}

	public boolean compareSignature(Constructor p_constructor) {
		return compareSignature(p_constructor.getParameterTypeList());
	}

	/**
	 * Writes an XML-like element and leaves out the parameter and exception sections when they are
	 * empty; it reads the fields directly, so the getters' assertions are not run.
	 */
	void write(PrintStream out) {
		out.println("<Constructor modifiers=\"" + getModifiers() + "\">");
		if (parameter_type_list.size() > 0) {
			out.println("<ParameterList>");
			J_Class.write(out, parameter_type_list);
			out.println("</ParameterList>");
		}
		if (exception_type_set.size() > 0) {
			out.println("<ExceptionList>");
			exception_type_set.write(out);
			out.println("</ExceptionList>");
		}
		out.println("</Constructor>");
	}

	/**
	 * Returns normally when access is allowed and throws SemanticException otherwise; a null
	 * accessor skips the check entirely.
	 */
	void checkAccessibility(Descriptor p_d) throws SemanticException {
		if (p_d == null)
			return;

		if ((getModifiers() & PUBLIC) != 0)
			return;

		// Members of the same outermost class are always accessible
		Descriptor this_parent = getDeclaringClass();
		Descriptor p_d_parent = p_d;
		// Both sides climb while their parent is still a class, so a constructor of Outer.Inner
		// reached from Outer.Other resolves both to Outer and passes, even when private.
		while (this_parent.getParent() instanceof J_Class)
			this_parent = (Descriptor) this_parent.getParent();
		while (p_d_parent.getParent() instanceof J_Class)
			p_d_parent = (Descriptor) p_d_parent.getParent();
		if (this_parent.equals(p_d_parent))
			return;

		if ((getModifiers() & PROTECTED) != 0) {
			if (!(p_d instanceof J_Class))
				throw new Bug("Unexpected descriptor type");
			// Packages are compared by reference, so equal-named but distinct Package objects
			// count as different.
			if (getDeclaringClass().getPackage() == ((J_Class) p_d).getPackage())
				return;
			if (!((J_Class) p_d).isInstanceOf(getDeclaringClass()))
				throw new SemanticException("constructor isn't accessible");
			return;
		}

		if ((getModifiers() & PRIVATE) != 0) {
			// Identity comparison; other nested classes of the same outer class have already
			// returned above.
			if (p_d != getDeclaringClass())
				throw new SemanticException("constructor isn't accessible");
			return;
		}

		// Package-private case: the accessor may be a package itself or a class whose package is
		// used.
		Package pkg = null;
		if (p_d instanceof Package)
			pkg = (Package) p_d;
		else if (p_d instanceof J_Class)
			pkg = ((J_Class) p_d).getPackage();
		else
			throw new Bug("Unexpected descriptor type");

		if (getDeclaringClass().getPackage() != pkg)
			throw new SemanticException("constructor isn't accessible");
	}

	/**
	 * The node argument goes to the superclass unchanged; the parameter list is required and the
	 * exception set begins empty so later additions need no null checks.
	 */
	public Constructor(BaseNode p_opt_node, Vector p_parameter_type_list) {
		super(p_opt_node);
		parameter_type_list = p_parameter_type_list;
		Bug._assert(p_parameter_type_list != null,
				"null value of non-optional attribute 'parameter_type_list'");
		exception_type_set = new J_ClassSet();
	}

	/**
	 * The dynamic attribute methods below must stay consistent with this set of four names and
	 * defer anything else to the superclass.
	 */
	public boolean hasStaticAttribute(String name) {
		return name.equals("parameter_type_list")
				|| name.equals("exception_type_set")
				|| name.equals("modifiers") || name.equals("name")
				|| super.hasStaticAttribute(name);
	}

	/**
	 * Only parameter_type_list is a list, which is why only it is handled by sizeAttribute and the
	 * element accessors.
	 */
	public boolean isList(String name) {
		if (name.equals("parameter_type_list")) {
			return true;
		}
		if (name.equals("exception_type_set")) {
			return false;
		}
		if (name.equals("modifiers")) {
			return false;
		}
		if (name.equals("name")) {
			return false;
		}
		return super.isList(name);
	}

	public Object getAttribute(String name) {
		if (name.equals("parameter_type_list")) {
			return getParameterTypeList();
		}
		if (name.equals("exception_type_set")) {
			return getExceptionTypeSet();
		}
		if (name.equals("modifiers")) {
			// Modifiers are boxed because the generic interface returns Object; setAttribute
			// expects an Integer back.
			return new Integer(getModifiers());
		}
		if (name.equals("name")) {
			return getName();
		}
		return super.getAttribute(name);
	}

	public void setAttribute(String name, Object value) {
		if (name.equals("parameter_type_list")) {
			// The parameter list cannot be replaced through the generic interface, since it
			// defines the signature.
			processReadOnly(name);
			return;
		}
		if (name.equals("exception_type_set")) {
			setExceptionTypeSet((J_ClassSet) value);
			return;
		}
		if (name.equals("modifiers")) {
			setModifiers(((Integer) value).intValue());
			return;
		}
		if (name.equals("name")) {
			// Goes through setName, so setting name this way always ends in the Bug thrown there.
			setName((ID) value);
			return;
		}
		super.setAttribute(name, value);
	}

	public int sizeAttribute(String name) {
		if (name.equals("parameter_type_list")) {
			return sizeParameterTypeList();
		}
		return super.sizeAttribute(name);
	}

	public Object getAttributeElement(String name, int i) {
		if (name.equals("parameter_type_list")) {
			return getParameterType(i);
		}
		return super.getAttributeElement(name, i);
	}

	public void setAttributeElement(String name, Object value, int i) {
		if (name.equals("parameter_type_list")) {
			processReadOnly(name);
		} else {
			super.setAttributeElement(name, value, i);
		}
	}

	public void appendAttributeElement(String name, Object value) {
		if (name.equals("parameter_type_list")) {
			processReadOnly(name);
		} else {
			super.appendAttributeElement(name, value);
		}
	}

	/**
	 * Requires the superclass to return an AttributedEnumeration; the four names are appended to
	 * its list.
	 */
	public Enumeration getAttributeNames() {
		AttributedEnumeration ae = (AttributedEnumeration) super
				.getAttributeNames();
		ae.addAttribute("parameter_type_list");
		ae.addAttribute("exception_type_set");
		ae.addAttribute("modifiers");
		ae.addAttribute("name");
		return ae;
	}

	/**
	 * Only a DescriptorVisitor can visit this node; any other visitor fails the cast.
	 */
	public void accept(NodeVisitor visitor) throws VisitorException {
		((DescriptorVisitor) visitor).visitConstructor(this);
	}
}

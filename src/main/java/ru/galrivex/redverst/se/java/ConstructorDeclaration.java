/*
 * Represents a constructor declaration as a syntax tree node: its modifier flags, name, optional
 * formal parameters, thrown exception names, optional explicit constructor call and optional body
 * statements. The constructor stores each part and makes this node the parent of every non-null
 * child. Tree walkers reach the five child slots through sizeChildren and getChild, and
 * attribute-driven code reaches the same data by string name. All six attributes are read-only
 * through the generic setters, so the node keeps the shape it was built with.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class ConstructorDeclaration extends ClassBodyDeclaration {

	/**
	 * Same flag values as the semantic Constructor class, so modifiers can be passed between the
	 * two unchanged; valid combinations lie in 0..7.
	 */
	public final static int PUBLIC = 1;

	public final static int PROTECTED = 2;

	public final static int PRIVATE = 4;

	/**
	 * Plain int rather than a node, so it is not one of the children returned by getChild.
	 */
	private int modifiers;

	private Ident name;

	/**
	 * Each optional list field may be null when the source had no such part, and the size methods
	 * report 0 for null.
	 */
	private NodeList opt_formal_parameter_list; // [FormalParameter]

	private NodeList opt_exception_list; // [Qualident]

	/**
	 * Null when the body does not start with an explicit this or super call.
	 */
	private ExplicitConstructorInvocation opt_explicit_constructor;

	private NodeList opt_block_statement_list; // [BlockStatement]

	public int getModifiers() {
		return modifiers;
	}

	public Ident getName() {
		Bug._assert(name != null, "non-optional attribute 'name' not inited");
		return name;
	}

	public NodeList getOptFormalParameterList() {
		return opt_formal_parameter_list;
	}

	/**
	 * Returns 0 for an absent list, so callers can loop over 0..size without a null check;
	 * getFormalParameter itself still needs the list to exist.
	 */
	public int /* [FormalParameter] */sizeOptFormalParameterList() {
		if (getOptFormalParameterList() == null)
			return 0;
		return getOptFormalParameterList().sizeChildren();
	}

	/**
	 * Casts the child, so the list must hold only FormalParameter nodes.
	 */
	public FormalParameter /* [FormalParameter] */getFormalParameter(int i) {
		return (FormalParameter) getOptFormalParameterList().getChild(i);
	}

	public NodeList getOptExceptionList() {
		return opt_exception_list;
	}

	public int /* [Qualident] */sizeOptExceptionList() {
		if (getOptExceptionList() == null)
			return 0;
		return getOptExceptionList().sizeChildren();
	}

	/**
	 * Elements are qualified names of exception types, not resolved classes.
	 */
	public Qualident /* [Qualident] */getException(int i) {
		return (Qualident) getOptExceptionList().getChild(i);
	}

	public ExplicitConstructorInvocation getOptExplicitConstructor() {
		return opt_explicit_constructor;
	}

	public NodeList getOptBlockStatementList() {
		return opt_block_statement_list;
	}

	public int /* [BlockStatement] */sizeOptBlockStatementList() {
		if (getOptBlockStatementList() == null)
			return 0;
		return getOptBlockStatementList().sizeChildren();
	}

	public BlockStatement /* [BlockStatement] */getBlockStatement(int i) {
		return (BlockStatement) getOptBlockStatementList().getChild(i);
	}

	/**
	 * Arguments are stored in declaration order, and each non-null child gets this node as its
	 * parent so upward navigation from any child reaches the declaration.
	 */
	public ConstructorDeclaration(int p_modifiers, Ident p_name,
			NodeList p_opt_formal_parameter_list, NodeList p_opt_exception_list,
			ExplicitConstructorInvocation p_opt_explicit_constructor,
			NodeList p_opt_block_statement_list) {
		modifiers = p_modifiers;
		Bug._assert(0 <= p_modifiers && p_modifiers <= 7,
				"wrong value of flags type for attribute 'modifiers'");
		name = p_name;
		// The name is required, so it is re-parented without a null guard, unlike the optional
		// parts that follow.
		name.setParent(this);
		Bug._assert(p_name != null,
				"null value of non-optional attribute 'name'");
		opt_formal_parameter_list = p_opt_formal_parameter_list;
		if (opt_formal_parameter_list != null) {
			opt_formal_parameter_list.setParent(this);
		}
		opt_exception_list = p_opt_exception_list;
		if (opt_exception_list != null) {
			opt_exception_list.setParent(this);
		}
		opt_explicit_constructor = p_opt_explicit_constructor;
		if (opt_explicit_constructor != null) {
			opt_explicit_constructor.setParent(this);
		}
		opt_block_statement_list = p_opt_block_statement_list;
		if (opt_block_statement_list != null) {
			opt_block_statement_list.setParent(this);
		}
	}

	/**
	 * Always five slots, even when optional parts are absent; tree walkers must expect null from
	 * getChild.
	 */
	public int sizeChildren() {
		return 5;
	}

	/**
	 * Slot order is fixed: 0 name, 1 parameters, 2 exceptions, 3 explicit constructor call, 4
	 * body, so getChild(3) is null for a constructor without this or super; other indices fall
	 * through to the superclass.
	 */
	public Node getChild(int i) {
		switch (i) {
		case 0:
			return name;
		case 1:
			return opt_formal_parameter_list;
		case 2:
			return opt_exception_list;
		case 3:
			return opt_explicit_constructor;
		case 4:
			return opt_block_statement_list;
		default:
			return super.getChild(i);
		}
	}

	/**
	 * The names here must match the handling in every dynamic attribute method below; unknown
	 * names are deferred to the superclass.
	 */
	public boolean hasStaticAttribute(String name) {
		return name.equals("modifiers") || name.equals("name")
				|| name.equals("opt_formal_parameter_list")
				|| name.equals("opt_exception_list")
				|| name.equals("opt_explicit_constructor")
				|| name.equals("opt_block_statement_list")
				|| super.hasStaticAttribute(name);
	}

	/**
	 * The three list attributes are the ones handled by sizeAttribute and the element accessors;
	 * the explicit constructor call is a single node.
	 */
	public boolean isList(String name) {
		if (name.equals("modifiers")) {
			return false;
		}
		if (name.equals("name")) {
			return false;
		}
		if (name.equals("opt_formal_parameter_list")) {
			return true;
		}
		if (name.equals("opt_exception_list")) {
			return true;
		}
		if (name.equals("opt_explicit_constructor")) {
			return false;
		}
		if (name.equals("opt_block_statement_list")) {
			return true;
		}
		return super.isList(name);
	}

	public Object getAttribute(String name) {
		if (name.equals("modifiers")) {
			// Boxed because the generic accessor returns Object.
			return new Integer(getModifiers());
		}
		if (name.equals("name")) {
			return getName();
		}
		if (name.equals("opt_formal_parameter_list")) {
			return getOptFormalParameterList();
		}
		if (name.equals("opt_exception_list")) {
			return getOptExceptionList();
		}
		if (name.equals("opt_explicit_constructor")) {
			return getOptExplicitConstructor();
		}
		if (name.equals("opt_block_statement_list")) {
			return getOptBlockStatementList();
		}
		return super.getAttribute(name);
	}

	/**
	 * Each attribute of this node is read-only through the generic interface; processReadOnly
	 * handles the attempt and the method returns without changing anything.
	 */
	public void setAttribute(String name, Object value) {
		if (name.equals("modifiers")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("name")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("opt_formal_parameter_list")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("opt_exception_list")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("opt_explicit_constructor")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("opt_block_statement_list")) {
			processReadOnly(name);
			return;
		}
		super.setAttribute(name, value);
	}

	/**
	 * Absent lists report size 0 through the size helpers instead of failing.
	 */
	public int sizeAttribute(String name) {
		if (name.equals("opt_formal_parameter_list")) {
			return sizeOptFormalParameterList();
		}
		if (name.equals("opt_exception_list")) {
			return sizeOptExceptionList();
		}
		if (name.equals("opt_block_statement_list")) {
			return sizeOptBlockStatementList();
		}
		return super.sizeAttribute(name);
	}

	/**
	 * Unlike sizeAttribute, this does not guard against a null list, so it should only be called
	 * with an index below the reported size.
	 */
	public Object getAttributeElement(String name, int i) {
		if (name.equals("opt_formal_parameter_list")) {
			return getFormalParameter(i);
		}
		if (name.equals("opt_exception_list")) {
			return getException(i);
		}
		if (name.equals("opt_block_statement_list")) {
			return getBlockStatement(i);
		}
		return super.getAttributeElement(name, i);
	}

	public void setAttributeElement(String name, Object value, int i) {
		if (name.equals("opt_formal_parameter_list")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("opt_exception_list")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("opt_block_statement_list")) {
			processReadOnly(name);
			return;
		}
		super.setAttributeElement(name, value, i);
	}

	/**
	 * Appending is refused for all three lists, matching setAttributeElement.
	 */
	public void appendAttributeElement(String name, Object value) {
		if (name.equals("opt_formal_parameter_list")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("opt_exception_list")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("opt_block_statement_list")) {
			processReadOnly(name);
			return;
		}
		super.appendAttributeElement(name, value);
	}

	/**
	 * Relies on the superclass returning an AttributedEnumeration, to which the six names are
	 * added in declaration order.
	 */
	public Enumeration getAttributeNames() {
		AttributedEnumeration ae = (AttributedEnumeration) super
				.getAttributeNames();
		ae.addAttribute("modifiers");
		ae.addAttribute("name");
		ae.addAttribute("opt_formal_parameter_list");
		ae.addAttribute("opt_exception_list");
		ae.addAttribute("opt_explicit_constructor");
		ae.addAttribute("opt_block_statement_list");
		return ae;
	}

	/**
	 * Requires the language-specific Visitor; other visitor types fail the cast.
	 */
	public void accept(NodeVisitor visitor) throws VisitorException {
		((Visitor) visitor).visitConstructorDeclaration(this);
	}
}

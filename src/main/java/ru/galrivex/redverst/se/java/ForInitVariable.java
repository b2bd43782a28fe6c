/*
 * Holds a variable name and an optional initializer as a syntax-tree node. Both are set and
 * parented in the constructor and then exposed read-only as children 0 and 1 and as the "name" and
 * "opt_initializer" attributes; accept dispatches to visitForInitVariable.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class ForInitVariable extends BaseNode {
	private Ident name;	// non-optional Ident

	public Ident getName() {
		Bug._assert(name != null, "non-optional attribute 'name' not inited");
		return name;
	}

	private VariableInitializer opt_initializer;	// optional VariableInitializer

	public VariableInitializer getOptInitializer() {
		return opt_initializer;
	}

	public ForInitVariable(Ident p_name, VariableInitializer p_opt_initializer) {
		name = p_name;
		name.setParent(this);

		{
			Bug._assert(p_name != null, "null value of non-optional attribute 'name'");
		}

		// A null initializer is allowed; it is then stored as null and not parented.
		opt_initializer = p_opt_initializer;
		if (opt_initializer != null) {
			opt_initializer.setParent(this);
		}
	}

	public int sizeChildren() {
		return 2;
	}
	/**
	 * sizeChildren reports 2 even without an initializer, so index 1 yields null in that case.
	 */
	public Node getChild(int i) {
		switch (i) {
			case 0: return name;
			case 1: return opt_initializer;
			default:
				return super.getChild(i);
		}
	}

	public boolean hasStaticAttribute(String name) {
		return name.equals("name") ||
			name.equals("opt_initializer") || super.
			hasStaticAttribute(name);
	}
	public boolean isList(String name) {
		if(name.equals("name")) {
			return false;
		}
		if(name.equals("opt_initializer")) {
			return false;
		}
		return super.isList(name);
	}
	public Object getAttribute(String name) {
		if(name.equals("name")) {
			return getName();
		}
		if(name.equals("opt_initializer")) {
			return getOptInitializer();
		}
		return super.getAttribute(name);
	}
	/**
	 * Both attributes are fixed after construction; writes to them go to processReadOnly and other
	 * names to BaseNode.
	 */
	public void setAttribute(String name, Object value) {
		if(name.equals("name")) {
			processReadOnly(name);
			return;
		}
		if(name.equals("opt_initializer")) {
			processReadOnly(name);
			return;
		}
		super.setAttribute(name, value);
	}
	/**
	 * Appends both names after those inherited from BaseNode.
	 */
	public Enumeration getAttributeNames() {
		AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
		ae.addAttribute("name");
		ae.addAttribute("opt_initializer");
		return ae;
	}
	public void accept(NodeVisitor visitor) throws VisitorException {
		((Visitor)visitor).visitForInitVariable(this);
	}
}

/*
 * Represents a continue statement with an optional label and a target loop statement that is
 * filled in after parsing. The label is the only child node. The target is stored as a plain
 * attribute, so a tree walk does not descend into the loop again. Reading the target before it has
 * been set throws BodyCheckerException.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class ContinueStatement extends Statement {

	private Ident opt_label;

	/**
	 * The target statement is resolved after construction, not parsed, and is not a child, so the
	 * tree never owns it twice.
	 */
	private Statement destination;

	public Ident getOptLabel() {
		return opt_label;
	}

	/**
	 * Signals an unresolved target with BodyCheckerException so a checker can tell it apart from a
	 * broken tree.
	 */
	public Statement getDestination() {
		// Not yet resolved
		if (destination == null)
			throw new BodyCheckerException();
		Bug._assert(destination != null,
				"non-optional attribute 'destination' not inited");
		return destination;
	}

	/**
	 * Stores first and then asserts, so passing null leaves the field unresolved and trips the
	 * assertion.
	 */
	public void setDestination(Statement p_destination) {
		destination = p_destination;
		Bug._assert(p_destination != null,
				"null value of non-optional attribute 'destination'");
	}

	/**
	 * Only the label is known at parse time; the destination stays null until setDestination is
	 * called.
	 */
	public ContinueStatement(Ident p_opt_label) {
		opt_label = p_opt_label;
		if (opt_label != null) {
			opt_label.setParent(this);
		}
	}

	/**
	 * One slot even without a label, in which case getChild(0) returns null.
	 */
	public int sizeChildren() {
		return 1;
	}

	public Node getChild(int i) {
		switch (i) {
		case 0:
			return opt_label;
		default:
			return super.getChild(i);
		}
	}

	public boolean hasStaticAttribute(String name) {
		return name.equals("opt_label") || name.equals("destination")
				|| super.hasStaticAttribute(name);
	}

	public boolean isList(String name) {
		if (name.equals("opt_label")) {
			return false;
		}
		if (name.equals("destination")) {
			return false;
		}
		return super.isList(name);
	}

	public Object getAttribute(String name) {
		if (name.equals("opt_label")) {
			return getOptLabel();
		}
		if (name.equals("destination")) {
			return getDestination();
		}
		return super.getAttribute(name);
	}

	public void setAttribute(String name, Object value) {
		if (name.equals("opt_label")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("destination")) {
			// Goes through setDestination, so the generic interface can resolve the target but
			// cannot clear it without hitting the assertion.
			setDestination((Statement) value);
			return;
		}
		super.setAttribute(name, value);
	}

	public Enumeration getAttributeNames() {
		AttributedEnumeration ae = (AttributedEnumeration) super
				.getAttributeNames();
		ae.addAttribute("opt_label");
		ae.addAttribute("destination");
		return ae;
	}

	public void accept(NodeVisitor visitor) throws VisitorException {
		((Visitor) visitor).visitContinueStatement(this);
	}
}

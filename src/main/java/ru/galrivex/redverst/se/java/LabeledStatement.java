/*
 * Pairs a label identifier with the statement it labels and owns both as children: the constructor
 * sets itself as each one's parent and asserts both are non-null. getChild exposes them in a fixed
 * order. The attribute methods report "label" and "statement" as single, read-only values and hand
 * other names to Statement. accept dispatches to visitLabeledStatement.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class LabeledStatement extends Statement {

	private Ident label;
	private Statement statement;

	public Ident getLabel() {
		Bug._assert(label != null, "non-optional attribute 'label' not inited");
		return label;
	}

	public Statement getStatement() {
		Bug._assert(statement != null, "non-optional attribute 'statement' not inited");
		return statement;
	}

	public LabeledStatement(
			Ident p_label, 
			Statement p_statement)
	{
		this.label = p_label;
		this.label.setParent(this);
		Bug._assert(p_label != null, 
				"null value of non-optional attribute 'label'");
		this.statement = p_statement;
		this.statement.setParent(this);
		Bug._assert(p_statement != null, 
				"null value of non-optional attribute 'statement'");
	}

	/**
	 * There is a fixed count of two own children: index 0 is the label and index 1 the statement.
	 */
	public int sizeChildren() { return 2; }

	public Node getChild(int i) {
		switch (i) {
			case 0:
				return label;
			case 1:
				return statement;
			default:
				return super.getChild(i);
		}
	}

	public boolean hasStaticAttribute(String name) {
		return name.equals("label") ||
			name.equals("statement") ||
			super.hasStaticAttribute(name);
	}

	public boolean isList(String name) {
		if (name.equals("label")) return false;
		if (name.equals("statement")) return false;
		return super.isList(name);
	}

	public Object getAttribute(String name) {
		if (name.equals("label")) return getLabel();
		if (name.equals("statement")) return getStatement();
		return super.getAttribute(name);
	}

	public void setAttribute(String name, Object value) {
		// Each own name returns early after processReadOnly, so neither child can be replaced
		// through the attribute protocol; only unmatched names reach super.setAttribute.
		if (name.equals("label")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("statement")) {
			processReadOnly(name);
			return;
		}
		super.setAttribute(name, value);
	}

	public Enumeration getAttributeNames() {
		AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
		ae.addAttribute("label");
		ae.addAttribute("statement");
		return ae;
	}

	public void accept(NodeVisitor visitor)
		throws VisitorException
	{
		((Visitor) visitor).visitLabeledStatement(this);
	}
}

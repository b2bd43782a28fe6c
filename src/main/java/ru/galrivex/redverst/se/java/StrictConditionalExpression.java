/*
 * Represents a three-part conditional node: an SE_ImplicationExpression condition, an Expression
 * for the then branch and a ConditionalExpression for the else branch. The constructor makes this
 * node the parent of all three. getChild numbers them 0, 1 and 2 in that order and falls back to
 * ConditionalExpression for other indices. All three are scalar attributes, so only whole-value
 * reads and writes are overridden here, and writes go to processReadOnly. accept dispatches to the
 * visitor's method for this node.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class StrictConditionalExpression extends ConditionalExpression {
	
	
	
	
	/**
	 * Kept separate from the branches; the getter asserts it was set instead of returning null.
	 */
	private SE_ImplicationExpression condition;

	public SE_ImplicationExpression getCondition() {
		Bug._assert(condition != null, "non-optional attribute 'condition' not inited");
		return condition;
	}

	
	/**
	 * Typed as any Expression, so the middle part may be a broader kind of expression than the
	 * else branch.
	 */
	private Expression then_branch;

	public Expression getThenBranch() {
		Bug._assert(then_branch != null, "non-optional attribute 'then_branch' not inited");
		return then_branch;
	}

	
	/**
	 * The else branch is a ConditionalExpression, so a chain c1 ? x : c2 ? y : z can nest: the
	 * outer node's else branch may itself be another node of this type.
	 */
	private ConditionalExpression else_branch;

	public ConditionalExpression getElseBranch() {
		Bug._assert(else_branch != null, "non-optional attribute 'else_branch' not inited");
		return else_branch;
	}


	public StrictConditionalExpression(SE_ImplicationExpression p_condition, Expression p_then_branch, ConditionalExpression p_else_branch) {
				
		condition = p_condition;
		// Each part gets this node as parent right after assignment, so navigation upward from any
		// of the three reaches this node.
		condition.setParent(this);
		Bug._assert(p_condition != null, "null value of non-optional attribute 'condition'");
		
		then_branch = p_then_branch;
		then_branch.setParent(this);
		Bug._assert(p_then_branch != null, "null value of non-optional attribute 'then_branch'");
		
		else_branch = p_else_branch;
		else_branch.setParent(this);
		Bug._assert(p_else_branch != null, "null value of non-optional attribute 'else_branch'");
	}
	
	
	/**
	 * The count of three must agree with the cases in getChild; changing one without the other
	 * breaks child traversal.
	 */
	public int sizeChildren() {
		return 3;
	}
	
	public Node getChild(int i) {
		switch (i) {
		case 0:
			return condition;
		case 1:
			return then_branch;
		case 2:
			return else_branch;
		default:
			return super.getChild(i);
		}
	}
	
	public boolean hasStaticAttribute(String name) {
		return name.equals("condition") || name.equals("then_branch") || name.equals("else_branch") || super.hasStaticAttribute(name);		
	}

	/**
	 * All three report false, so generic code reads them with getAttribute rather than by element
	 * index.
	 */
	public boolean isList(String name) {
		if (name.equals("condition")) return false;
		if (name.equals("then_branch")) return false;
		if (name.equals("else_branch")) return false;
		return super.isList(name);
	}

	public Object getAttribute(String name) {
		if (name.equals("condition")) return getCondition();
		if (name.equals("then_branch")) return getThenBranch();
		if (name.equals("else_branch")) return getElseBranch();
		return super.getAttribute(name);
	}

	/**
	 * Each of the three names is refused through processReadOnly; only unknown names reach the
	 * superclass.
	 */
	public void setAttribute(String name, Object value) {
		if (name.equals("condition")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("then_branch")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("else_branch")) {
			processReadOnly(name);
			return;
		}
		super.setAttribute(name, value);
	}

	public Enumeration getAttributeNames() {
		// Adds the three names after whatever the superclass enumeration already lists.
		AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
		ae.addAttribute("condition");
		ae.addAttribute("then_branch");
		ae.addAttribute("else_branch");
		return ae;
	}

	/**
	 * A NodeVisitor that is not a Visitor makes this cast throw ClassCastException.
	 */
	public void accept(NodeVisitor visitor) throws VisitorException {
		((Visitor) visitor).visitStrictConditionalExpression(this);
	}
}

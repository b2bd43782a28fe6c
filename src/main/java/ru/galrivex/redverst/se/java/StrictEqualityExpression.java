/*
 * Represents one binary equality comparison as a tree node: a left operand, a relation code EQ or
 * NE, and a right operand. The constructor checks the code range and makes this node the parent of
 * both operands. Only the operands are children, left at index 0 and right at index 1, while the
 * relation is exposed as a boxed Integer through getAttribute. Writes to any of the three names go
 * to processReadOnly. accept dispatches to the visitor's method for this node.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class StrictEqualityExpression extends EqualityExpression {
		
	/**
	 * The only values the constructor accepts for relation; any other code fails its range
	 * assertion.
	 */
	public static final int EQ = 1;
	public static final int NE = 2;
			
		
		
		
	
	/**
	 * A primitive int, so unlike the node fields its getter needs no null assertion.
	 */
	private int relation;

	public int getRelation() {
		return relation;
	}

	
	/**
	 * The left side is itself an EqualityExpression while the right is a RelationalExpression, so
	 * a == b != c fits as left (a == b), relation NE, right c.
	 */
	private EqualityExpression left;

	public EqualityExpression getLeft() {
		Bug._assert(left != null, "non-optional attribute 'left' not inited");
		return left;
	}

	
	private RelationalExpression right;

	public RelationalExpression getRight() {
		Bug._assert(right != null, "non-optional attribute 'right' not inited");
		return right;
	}


	public StrictEqualityExpression(int p_relation, EqualityExpression p_left, RelationalExpression p_right) {
				
		relation = p_relation;
		// The range 1 to 2 covers EQ and NE; for example 0 or 3 fails the assertion.
		Bug._assert(1 <= p_relation && p_relation <= 2, "wrong value of enum type for attribute 'relation'"); 
		
		left = p_left;
		left.setParent(this);
		Bug._assert(p_left != null, "null value of non-optional attribute 'left'");
		
		right = p_right;
		right.setParent(this);
		Bug._assert(p_right != null, "null value of non-optional attribute 'right'");
	}
	
	
	/**
	 * The relation code is a plain value and not a node, so only the two operands are counted.
	 */
	public int sizeChildren() {
		return 2;
	}
	
	public Node getChild(int i) {
		switch (i) {
		case 0:
			return left;
		case 1:
			return right;
		default:
			return super.getChild(i);
		}
	}
	
	public boolean hasStaticAttribute(String name) {
		return name.equals("relation") || name.equals("left") || name.equals("right") || super.hasStaticAttribute(name);		
	}

	public boolean isList(String name) {
		if (name.equals("relation")) return false;
		if (name.equals("left")) return false;
		if (name.equals("right")) return false;
		return super.isList(name);
	}

	public Object getAttribute(String name) {
		// Boxes the code freshly on each call, so callers receive 1 or 2 as an Integer.
		if (name.equals("relation")) return new Integer(getRelation());
		if (name.equals("left")) return getLeft();
		if (name.equals("right")) return getRight();
		return super.getAttribute(name);
	}

	public void setAttribute(String name, Object value) {
		if (name.equals("relation")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("left")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("right")) {
			processReadOnly(name);
			return;
		}
		super.setAttribute(name, value);
	}

	/**
	 * Adds the three names after the ones the superclass enumeration already holds.
	 */
	public Enumeration getAttributeNames() {
		AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
		ae.addAttribute("relation");
		ae.addAttribute("left");
		ae.addAttribute("right");
		return ae;
	}

	/**
	 * The cast makes any NodeVisitor that is not a Visitor throw ClassCastException.
	 */
	public void accept(NodeVisitor visitor) throws VisitorException {
		((Visitor) visitor).visitStrictEqualityExpression(this);
	}
}

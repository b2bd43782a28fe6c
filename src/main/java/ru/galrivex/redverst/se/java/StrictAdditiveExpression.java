/*
 * Represents a chain of additive operands as one node of the syntax tree. It holds a NodeList of
 * MultiplicativeExpression arguments and a parallel Vector of int operator codes, PLUS or MINUS.
 * The constructor requires one more argument than operators and makes this node the parent of the
 * argument list. Tree walkers see only the argument list, as the single child. The name-based
 * attribute methods expose both lists for reading and pass writes to either name to
 * processReadOnly. accept dispatches to the visitor's method for this node type.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class StrictAdditiveExpression extends AdditiveExpression {
		
	/**
	 * Operator codes as stored, boxed, in operator_list; getOperator unboxes an element back to
	 * one of these values.
	 */
	public static final int PLUS = 1;
	public static final int MINUS = 2;
			
	
	
	
	
	/**
	 * Elements are boxed Integer codes rather than nodes, so this list gets no parent link and is
	 * never handed out by getChild.
	 */
	private Vector operator_list;

	public Vector getOperatorList() {
		Bug._assert(operator_list != null, "non-optional attribute 'operator_list' not inited");
		return operator_list;
	}

	public int sizeOperatorList() {
		return getOperatorList().size();
	}

	/**
	 * Unboxes element i; a non-Integer element would raise ClassCastException, and an index
	 * outside the Vector raises ArrayIndexOutOfBoundsException.
	 */
	public int getOperator(int i) {
		return ((Integer) getOperatorList().elementAt(i)).intValue();
	}

	private NodeList argument_list;

	public NodeList getArgumentList() {
		Bug._assert(argument_list != null, "non-optional attribute 'argument_list' not inited");
		return argument_list;
	}

	public int sizeArgumentList() {
		return getArgumentList().sizeChildren();
	}

	/**
	 * Casts the i-th child of the list, so every element placed in the argument list must be a
	 * MultiplicativeExpression.
	 */
	public MultiplicativeExpression getArgument(int i) {
		return (MultiplicativeExpression) getArgumentList().getChild(i);
	}


	public StrictAdditiveExpression(Vector p_operator_list, NodeList p_argument_list) {
				
		// The operator Vector is kept as passed, not copied, so later changes made through the
		// caller's reference show up here.
		operator_list = p_operator_list;
		Bug._assert(p_operator_list != null, "null value of non-optional attribute 'operator_list'");
		
		argument_list = p_argument_list;
		argument_list.setParent(this);
		Bug._assert(p_argument_list != null, "null value of non-optional attribute 'argument_list'");
				
		// For a three-operand chain the argument list holds three nodes and the operator Vector
		// two codes, such as PLUS then MINUS; 2 + 1 == 3 passes, which leaves one operator for
		// each gap between adjacent arguments.
		Bug._assert(operator_list.size()+1 == argument_list.sizeChildren(), "Size of operator_list doesn't match size of argument_list");			
	}
	
	
	/**
	 * Only the argument list counts as a child; the operator codes are plain values and are not
	 * reached by child-based traversal.
	 */
	public int sizeChildren() {
		return 1;
	}
	
	public Node getChild(int i) {
		switch (i) {
		case 0:
			return argument_list;
		default:
			return super.getChild(i);
		}
	}
	
	public boolean hasStaticAttribute(String name) {
		return name.equals("operator_list") || name.equals("argument_list") || super.hasStaticAttribute(name);		
	}

	/**
	 * Both names report true, so generic callers read them through sizeAttribute and
	 * getAttributeElement.
	 */
	public boolean isList(String name) {
		if (name.equals("operator_list")) return true;
		if (name.equals("argument_list")) return true;
		return super.isList(name);
	}

	public Object getAttribute(String name) {
		if (name.equals("operator_list")) return getOperatorList();
		if (name.equals("argument_list")) return getArgumentList();
		return super.getAttribute(name);
	}

	public void setAttribute(String name, Object value) {
		if (name.equals("operator_list")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("argument_list")) {
			processReadOnly(name);
			return;
		}
		super.setAttribute(name, value);
	}

	public int sizeAttribute(String name) {
		if (name.equals("operator_list")) return sizeOperatorList();
		if (name.equals("argument_list")) return sizeArgumentList();
		return super.sizeAttribute(name);
	}

	public Object getAttributeElement(String name, int i) {
		// Returns a freshly boxed copy of the code, so changing the returned object cannot touch
		// the stored Vector.
		if (name.equals("operator_list")) return new Integer(getOperator(i));
		if (name.equals("argument_list")) return getArgument(i);
		return super.getAttributeElement(name, i);
	}

	public void setAttributeElement(String name, Object value, int i) {
		if (name.equals("operator_list")) {
			processReadOnly(name);
			return;
		}
		if (name.equals("argument_list")) {
			processReadOnly(name);
			return;
		}
		super.setAttributeElement(name, value, i);
	}

	public void appendAttributeElement(String name, Object value) {
		if (name.equals("operator_list")) {
			processReadOnly(name);
			return;	
		}
		if (name.equals("argument_list")) {
			processReadOnly(name);
			return;	
		}
		super.appendAttributeElement(name, value);
	}

	public Enumeration getAttributeNames() {
		// Relies on the superclass returning an AttributedEnumeration; the two names are added
		// after the inherited ones.
		AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
		ae.addAttribute("operator_list");
		ae.addAttribute("argument_list");
		return ae;
	}

	/**
	 * The cast means a NodeVisitor that is not a Visitor fails with ClassCastException.
	 */
	public void accept(NodeVisitor visitor) throws VisitorException {
		((Visitor) visitor).visitStrictAdditiveExpression(this);
	}
}

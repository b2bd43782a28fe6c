/*
 * Represents a node with three optional parts: a list of statements before, a precondition, and a
 * list of statements after it. The constructor stores all three, makes this node the parent of
 * each part that is present, and asserts which combinations of parts are allowed. Fixed child
 * slots and a string-keyed attribute protocol let generic walkers reach the parts. The protocol
 * answers the three names here and hands any other name to BaseNode. Setting any of the three
 * names goes to processReadOnly instead of changing a field, so the parts can only be given at
 * construction.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SE_PreBlock extends BaseNode {
	/**
	 * Null when no statements come before the precondition, and sizeOptBeforeStatementList then
	 * reports 0.
	 */
	private NodeList opt_before_statement_list;
	
	public NodeList getOptBeforeStatementList() {
		return opt_before_statement_list;
	}
	
	/**
	 * Treats an absent list as empty, so callers can loop from 0 up to the result without checking
	 * for null first.
	 */
	public int sizeOptBeforeStatementList() {
		if(getOptBeforeStatementList() == null) {
			return 0;
		}
		return getOptBeforeStatementList().sizeChildren();
	}
	
	/**
	 * Casts the i-th list child to BlockStatement, so the list must hold only block statements; it
	 * is only valid when the list is present and i is below sizeOptBeforeStatementList().
	 */
	public BlockStatement getBeforeStatement(int i) {
		return (BlockStatement) getOptBeforeStatementList().getChild(i);
	}
	

	private SE_PreCondition opt_precondition;
	
	public SE_PreCondition getOptPrecondition() {
		return opt_precondition;
	}
	


	/**
	 * May be non-null only when opt_precondition is also set, as the constructor asserts.
	 */
	private NodeList opt_after_statement_list;
	
	public NodeList getOptAfterStatementList() {
		return opt_after_statement_list;
	}
	
	public int sizeOptAfterStatementList() {
		if(getOptAfterStatementList() == null) {
			return 0;
		}
		return getOptAfterStatementList().sizeChildren();
	}
	
	public BlockStatement getAfterStatement(int i) {
		return (BlockStatement) getOptAfterStatementList().getChild(i);
	}
	

	public SE_PreBlock(
			NodeList p_opt_before_statement_list, SE_PreCondition p_opt_precondition, NodeList p_opt_after_statement_list) {
		opt_before_statement_list = p_opt_before_statement_list;
		// Links each part that is present back to this node as its parent; absent parts stay null
		// and get no link.
		if (opt_before_statement_list != null) { opt_before_statement_list.setParent(this); }
		opt_precondition = p_opt_precondition;
		if (opt_precondition != null) { opt_precondition.setParent(this); }
		opt_after_statement_list = p_opt_after_statement_list;
		if (opt_after_statement_list != null) { opt_after_statement_list.setParent(this); }
		
		// Example: (list, null, null) and (null, condition, list) pass both checks, while (null,
		// null, null) fails the first check and (list, null, list) fails the second.
		Bug._assert((opt_before_statement_list != null) || (opt_precondition != null),
			"All children of SE_PreBlock can't be absent");
		Bug._assert((opt_after_statement_list != null) ? (opt_precondition != null) : true,
			"Statements after non-existent precondition in SE_PreBlock");
	}
	
	/**
	 * Always reports three slots, even when some parts are absent, so getChild can return null for
	 * index 0, 1 or 2.
	 */
	public int sizeChildren() {
		return 3;
	}
	
	/**
	 * Slot order is before list, precondition, after list; indices above 2 go to BaseNode.
	 */
	public Node getChild(int index) {
		switch(index) {
		case 0: return opt_before_statement_list;
		case 1: return opt_precondition;
		case 2: return opt_after_statement_list;
		default: return super.getChild(index);
		}
	}

	public boolean hasStaticAttribute(String name) {
		return (name.equals("opt_before_statement_list") || name.equals("opt_precondition") || name.equals("opt_after_statement_list") 
			|| super.hasStaticAttribute(name));
	}
	
	/**
	 * The two statement lists are list attributes whose elements are read through sizeAttribute
	 * and getAttributeElement; the precondition is a single node.
	 */
	public boolean isList(String name) {
		if(name.equals("opt_before_statement_list")) {
			return true;
		}
		if(name.equals("opt_precondition")) {
			return false;
		}
		if(name.equals("opt_after_statement_list")) {
			return true;
		}
		return super.isList(name);
	}
	
	public Object getAttribute(String name) {
		if(name.equals("opt_before_statement_list")) {
			return getOptBeforeStatementList();
		}
		if(name.equals("opt_precondition")) {
			return getOptPrecondition();
		}
		if(name.equals("opt_after_statement_list")) {
			return getOptAfterStatementList();
		}
		return super.getAttribute(name);
	}
	
	/**
	 * Each of the three names is routed to processReadOnly and the method returns without touching
	 * the field; only other names reach BaseNode.
	 */
	public void setAttribute(String name, Object value) {
		if(name.equals("opt_before_statement_list")) {
			processReadOnly(name); return;
		}
		if(name.equals("opt_precondition")) {
			processReadOnly(name); return;
		}
		if(name.equals("opt_after_statement_list")) {
			processReadOnly(name); return;
		}
		super.setAttribute(name, value);
	}

	/**
	 * Only the two list-valued names are counted here; every other name, opt_precondition
	 * included, is passed on to BaseNode.
	 */
	public int sizeAttribute(String name) {
		if(name.equals("opt_before_statement_list")) {
			return sizeOptBeforeStatementList();
		}
		if(name.equals("opt_after_statement_list")) {
			return sizeOptAfterStatementList();
		}
		return super.sizeAttribute(name);
	}
	
	/**
	 * Goes through the typed getters, so each element comes back as a BlockStatement and the same
	 * index range applies.
	 */
	public Object getAttributeElement(String name, int index) {
		if(name.equals("opt_before_statement_list")) {
			return getBeforeStatement(index);
		}
		if(name.equals("opt_after_statement_list")) {
			return getAfterStatement(index);
		}
		return super.getAttributeElement(name, index);
	}

	public void setAttributeElement(String name, Object value, int index) {
		if(name.equals("opt_before_statement_list")) {
			processReadOnly(name); return;
		}
		if(name.equals("opt_after_statement_list")) {
			processReadOnly(name); return;
		}
		super.setAttributeElement(name, value, index);
	}
	
	public void appendAttributeElement(String name, Object value) {
		if(name.equals("opt_before_statement_list")) {
			processReadOnly(name); return;
		}
		if(name.equals("opt_after_statement_list")) {
			processReadOnly(name); return;
		}
		super.appendAttributeElement(name, value);
	}
	
	/**
	 * Relies on BaseNode returning an AttributedEnumeration, since otherwise the cast throws
	 * ClassCastException; the three names here are added after the inherited ones.
	 */
	public Enumeration getAttributeNames()
	{
		AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
		ae.addAttribute("opt_before_statement_list");
		ae.addAttribute("opt_precondition");
		ae.addAttribute("opt_after_statement_list");
		return ae;
	}
	

	/**
	 * Dispatches to the visit method for this node type; the visitor must implement this package's
	 * Visitor, or the cast throws ClassCastException.
	 */
	public void accept(NodeVisitor visitor) throws VisitorException {
		((Visitor)visitor).visitSE_PreBlock(this);
	}
}

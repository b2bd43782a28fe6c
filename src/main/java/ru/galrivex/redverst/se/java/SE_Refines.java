/*
 * A node with three required qualified names: a class name, an up mediator and a down mediator.
 * The constructor stores each name, links it to this node as its parent and asserts that it is
 * non-null, and each getter repeats the non-null assertion. getChild and getAttributeNames both
 * list the names in the order class name, up mediator, down mediator. All three attributes are
 * read-only through setAttribute, while any other name goes to BaseNode.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SE_Refines extends BaseNode {
	private Qualident class_name;
	
	public Qualident getClassName() {
		Bug._assert(class_name != null, "non-optional attribute 'class_name' not inited");
		return class_name;
	}
	

	private Qualident up_mediator;
	
	public Qualident getUpMediator() {
		Bug._assert(up_mediator != null, "non-optional attribute 'up_mediator' not inited");
		return up_mediator;
	}
	

	private Qualident down_mediator;
	
	public Qualident getDownMediator() {
		Bug._assert(down_mediator != null, "non-optional attribute 'down_mediator' not inited");
		return down_mediator;
	}
	

	/**
	 * Argument order matters: the first argument becomes child 0, the second child 1 and the third
	 * child 2, so swapping the mediators swaps them in every walk of the tree.
	 */
	public SE_Refines(Qualident p_class_name, Qualident p_up_mediator, Qualident p_down_mediator) {
		class_name = p_class_name;
		class_name.setParent(this);

		Bug._assert(p_class_name != null, "null value of non-optional attribute 'class_name'");

		up_mediator = p_up_mediator;
		up_mediator.setParent(this);

		Bug._assert(p_up_mediator != null, "null value of non-optional attribute 'up_mediator'");

		down_mediator = p_down_mediator;
		down_mediator.setParent(this);

		Bug._assert(p_down_mediator != null, "null value of non-optional attribute 'down_mediator'");
	}
	
	public int sizeChildren() {
		return 3;
	}
	
	/**
	 * Slots 0 to 2 match the constructor order; higher indices are answered by BaseNode.
	 */
	public Node getChild(int index) {
		switch(index) {
		case 0: return class_name;
		case 1: return up_mediator;
		case 2: return down_mediator;
		default: return super.getChild(index);
		}
	}

	public boolean hasStaticAttribute(String name) {
		return (name.equals("class_name") || name.equals("up_mediator") || name.equals("down_mediator") 
			|| super.hasStaticAttribute(name));
	}
	
	/**
	 * None of the three names is a list, so callers read them with getAttribute rather than
	 * element by element.
	 */
	public boolean isList(String name) {
		if(name.equals("class_name")) {
			return false;
		}
		if(name.equals("up_mediator")) {
			return false;
		}
		if(name.equals("down_mediator")) {
			return false;
		}
		return super.isList(name);
	}
	
	/**
	 * Goes through the asserting getters, so a read by name gets the same non-null check as a
	 * direct call.
	 */
	public Object getAttribute(String name) {
		if(name.equals("class_name")) {
			return getClassName();
		}
		if(name.equals("up_mediator")) {
			return getUpMediator();
		}
		if(name.equals("down_mediator")) {
			return getDownMediator();
		}
		return super.getAttribute(name);
	}
	
	/**
	 * Each of the three names is routed to processReadOnly and the method returns without touching
	 * the field.
	 */
	public void setAttribute(String name, Object value) {
		if(name.equals("class_name")) {
			processReadOnly(name); return;
		}
		if(name.equals("up_mediator")) {
			processReadOnly(name); return;
		}
		if(name.equals("down_mediator")) {
			processReadOnly(name); return;
		}
		super.setAttribute(name, value);
	}

	public Enumeration getAttributeNames()
	{
		AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
		ae.addAttribute("class_name");
		ae.addAttribute("up_mediator");
		ae.addAttribute("down_mediator");
		return ae;
	}
	

	/**
	 * Requires this package's Visitor; any other visitor causes a ClassCastException.
	 */
	public void accept(NodeVisitor visitor) throws VisitorException {
		((Visitor)visitor).visitSE_Refines(this);
	}
}

/*
 * Represents a method call made on the value of a primary expression, for example on a
 * parenthesized expression. The superclass keeps the optional argument list and the method name.
 * This class adds the target object, stores it as child 2, and exposes it as the read-only
 * attribute "object".
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

/**
 * <code>PrimaryMethodInvocation</code> is <em>qualified method access</em>
 * representations.
 * 
 * @see Node
 */
public class PrimaryMethodInvocation extends ExpressionMethodInvocation {

    private Primary object;

    
    /** The getter method for the object attribute. */
    public Primary getObject() {
        Bug._assert(object != null, 
                "non-optional attribute 'object' not inited");
        return object;
    }


    /** Creates a new node with given argument list, name and object. */
    public PrimaryMethodInvocation(NodeList p_opt_argument_list, Ident p_name, Primary p_object) {
    	// The superclass stores the argument list and the name before the object is attached and
    	// given this node as its parent.
    	super(p_opt_argument_list, p_name);
        this.object = p_object;
        object.setParent(this);
        Bug._assert(p_object != null, "null value of non-optional attribute 'object'");
    }


	public int sizeChildren() {
		// There are three children: index 2 is the object, and the other indices are answered by
		// the superclass.
		return 3;
	}

	public Node getChild(int i) {
		switch (i) {
		case 2:
			return object;
		default:
			return super.getChild(i);
		}
	}

	public boolean hasStaticAttribute(String name) {
		if (name.equals("object"))
			return true;
		return super.hasStaticAttribute(name);
	}

	public boolean isList(String name) {
		if (name.equals("object"))
			return false;
		return super.isList(name);
	}

	public Object getAttribute(String name) {
		if (name.equals("object"))
			return getObject();
		return super.getAttribute(name);
	}

	public void setAttribute(String name, Object value) {
		if (name.equals("object")) {
			// The object is fixed at construction, so setting it by name goes to processReadOnly
			// and leaves it unchanged.
			processReadOnly(name);
			return;
		}
		super.setAttribute(name, value);
	}

	public Enumeration getAttributeNames() {
		AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
		// Adds "object" to the superclass's attribute names, so enumerating the names also lists
		// the object.
		ae.addAttribute("object");
		return ae;
	}

	public void accept(NodeVisitor visitor) throws VisitorException {
		((Visitor) visitor).visitPrimaryMethodInvocation(this);
	}

}

/*
 * Abstract syntax node whose single child is an optional argument list. The list is exposed
 * through typed getters and through the string-keyed attribute methods inherited from BaseNode,
 * under the name "opt_argument_list". The constructor adopts the list by making this node its
 * parent. After that the attribute setters refuse changes by calling processReadOnly, while reads
 * and counts that check for it treat a null list as empty.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public abstract class ExplicitConstructorInvocation extends BaseNode {
    /**
     * Null when the invocation was built without a list.
     */
    private NodeList opt_argument_list;

    public NodeList getOptArgumentList() { return opt_argument_list; }

    /**
     * A null list counts as zero arguments, so sizeAttribute("opt_argument_list") then returns 0.
     */
    public int sizeOptArgumentList() {
        if (getOptArgumentList() == null) {
            return 0;
        }
        return getOptArgumentList().sizeChildren();
    }

    /**
     * Only sizeOptArgumentList checks for a null list. Call this with 0 <= i <
     * sizeOptArgumentList(), and each element must be an Expression or the cast fails.
     */
    public Expression getArgument(int i) { 
        return (Expression) getOptArgumentList().getChild(i);
    }

    public ExplicitConstructorInvocation(NodeList p_opt_argument_list) {
        opt_argument_list = p_opt_argument_list;
        if (opt_argument_list != null) {
            opt_argument_list.setParent(this);
        }
    }

    /**
     * Slot 0 is reported even when the list is null, so getChild(0) can return null.
     */
    public int sizeChildren() {
        return 1;
    }

    public Node getChild(int i) {
        switch (i) {
        case 0:
            return opt_argument_list;

        default:
            return super.getChild(i);
        }
    }

    public boolean hasStaticAttribute(String name) {
        return name.equals("opt_argument_list") ||
               super.hasStaticAttribute(name);
    }

    public boolean isList(String name) {
        if (name.equals("opt_argument_list")) {
            return true;
        }
        return super.isList(name);
    }

    public Object getAttribute(String name) {
        if (name.equals("opt_argument_list")) {
            return getOptArgumentList();
        }
        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        if (name.equals("opt_argument_list")) {
            processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    public int sizeAttribute(String name) {
        if (name.equals("opt_argument_list")) {
            return sizeOptArgumentList();
        }
        return super.sizeAttribute(name);
    }

    public Object getAttributeElement(String name, int i) {
        if (name.equals("opt_argument_list")) {
            return getArgument(i);
        }
        return super.getAttributeElement(name, i);
    }

    public void setAttributeElement(String name, Object value, int i) {
        if (name.equals("opt_argument_list")) {
            processReadOnly(name);
            return;
        }
        super.setAttributeElement(name, value, i);
    }

    public void appendAttributeElement(String name, Object value) {
        if (name.equals("opt_argument_list")) {
            processReadOnly(name);
            return;
        }
        super.appendAttributeElement(name, value);
    }

    public Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
        ae.addAttribute("opt_argument_list");
        return ae;
    }
}

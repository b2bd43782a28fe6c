/*
 * Abstract method-call node that adds a required Ident name to the argument list handled by
 * MethodInvocation. The name is the child at index 1 and the attribute "name", which is read-only
 * through setAttribute. Other indices and attribute names fall through to the superclass.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public abstract class ExpressionMethodInvocation extends MethodInvocation {
    private Ident name;

    public Ident getName() {
        Bug._assert((name != null), "non-optional attribute 'name' not inited");
        return name;
    }

    /**
     * p_name must not be null, because setParent is called on it before the assertion runs.
     */
    public ExpressionMethodInvocation(NodeList p_opt_argument_list, Ident p_name) {
        super(p_opt_argument_list);
        name = p_name;
        name.setParent(this);
        Bug._assert((p_name != null), "null value of non-optional attribute 'name'");
    }

    /**
     * Two children: index 1 is the name, and index 0 is answered by MethodInvocation's getChild.
     */
    public int sizeChildren() {
        return 2;
    }

    public Node getChild(int i) {
        switch (i) {
        case 1:
            return name;

        default:
            return super.getChild(i);
        }
    }

    public boolean hasStaticAttribute(String name) {
        return name.equals("name") ||
               super.hasStaticAttribute(name);
    }

    public boolean isList(String name) {
        if (name.equals("name")) {
            return false;
        }
        return super.isList(name);
    }

    public Object getAttribute(String name) {
        if (name.equals("name")) {
            return getName();
        }
        return super.getAttribute(name);
    }

    /**
     * The name can be set only through the constructor; this route goes to processReadOnly.
     */
    public void setAttribute(String name, Object value) {
        if (name.equals("name")) {
            processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    public Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
        ae.addAttribute("name");
        return ae;
    }
}

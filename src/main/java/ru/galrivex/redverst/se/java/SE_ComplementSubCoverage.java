/*
 * Represents a complement subcoverage node whose only child is a list of subcoverages. Typed
 * getters read that list, and the generic attribute methods map the name "subcoverage_list" to
 * those getters, passing any other name on to SE_SubCoverage. The constructor receives the list
 * once and makes this node its parent. The generic setter, element setter and appender refuse that
 * name through processReadOnly, so this interface cannot replace or extend the list. accept
 * dispatches the visitor to visitSE_ComplementSubCoverage.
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
 * Complement subcoverage
 */
public class SE_ComplementSubCoverage extends SE_SubCoverage {

    /**
     * Required list whose elements are read back as SE_SubCoverage; a node of any other type in it
     * makes the cast in getSubcoverage fail.
     */
    private NodeList subcoverage_list;

    public NodeList getSubcoverageList() {
        Bug._assert(subcoverage_list != null,
            "non-optional attribute 'subcoverage_list' not inited");
        return subcoverage_list;
    }

    public int sizeSubcoverageList() {
        // Counts the list's elements, not this node's children; sizeChildren is always 1 because
        // the whole list is a single child.
        return getSubcoverageList().sizeChildren();
    }

    public SE_SubCoverage getSubcoverage(int i) {
        return (SE_SubCoverage) getSubcoverageList().getChild(i);
    }

    public SE_ComplementSubCoverage(NodeList p_subcoverage_list) {
        subcoverage_list = p_subcoverage_list;
        subcoverage_list.setParent(this);
        Bug._assert(p_subcoverage_list != null,
            "null value of non-optional attribute 'subcoverage_list'");
    }

    public int sizeChildren() {
        return 1;
    }

    /**
     * Index 0 is the list; any other index is left to SE_SubCoverage.getChild.
     */
    public Node getChild(int i) {
        switch (i) {
        case 0:
            return subcoverage_list;
        default:
            return super.getChild(i);
        }
    }

    public boolean hasStaticAttribute(String name) {
        return name.equals("subcoverage_list") || super.hasStaticAttribute(name);
    }

    public boolean isList(String name) {
        if (name.equals("subcoverage_list")) {
            return true;
        }
        return super.isList(name);
    }

    public Object getAttribute(String name) {
        if (name.equals("subcoverage_list")) {
            return getSubcoverageList();
        }
        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        if (name.equals("subcoverage_list")) {
            processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    public int sizeAttribute(String name) {
        if (name.equals("subcoverage_list")) {
            return sizeSubcoverageList();
        }
        return super.sizeAttribute(name);
    }

    public Object getAttributeElement(String name, int i) {
        if (name.equals("subcoverage_list")) {
            return getSubcoverage(i);
        }
        return super.getAttributeElement(name, i);
    }

    public void setAttributeElement(String name, Object value, int i) {
        if (name.equals("subcoverage_list")) {
            processReadOnly(name);
            return;
        }
        super.setAttributeElement(name, value, i);
    }

    public void appendAttributeElement(String name, Object value) {
        if (name.equals("subcoverage_list")) {
            processReadOnly(name);
            return;
        }
        super.appendAttributeElement(name, value);
    }

    /**
     * The cast requires the superclass to return an AttributedEnumeration; this node's single name
     * is appended after the inherited ones.
     */
    public Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("subcoverage_list");
        return ae;
    }

    public void accept(NodeVisitor visitor) throws VisitorException {
        ((Visitor)visitor).visitSE_ComplementSubCoverage(this);
    }

}

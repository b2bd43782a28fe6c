/*
 * Represents a coverage statement made of a name identifier and a list of subcoverages. Both parts
 * are exposed through typed getters and through the string-keyed attribute interface inherited
 * from Statement. The constructor takes both parts and makes this node their parent. getChild
 * returns them at indexes 0 and 1 and passes higher indexes to Statement. Writes for either name
 * through setAttribute, setAttributeElement or appendAttributeElement go to processReadOnly, and
 * accept dispatches to visitSE_Coverage.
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
 * Coverage
 */
public class SE_Coverage extends Statement {

    private Ident name;
    /**
     * Each element is cast to SE_SubCoverage when read through getSubcoverage.
     */
    private NodeList subcoverage_list;

    public Ident getName() {
        Bug._assert(name != null, "non-optional attribute 'name' not inited");
        return name;
    }

    public NodeList getSubcoverageList() {
        Bug._assert(subcoverage_list != null,
            "non-optional attribute 'subcoverage_list' not inited");
        return subcoverage_list;
    }

    public int sizeSubcoverageList() {
        return getSubcoverageList().sizeChildren();
    }

    public SE_SubCoverage getSubcoverage(int i) {
        return (SE_SubCoverage) getSubcoverageList().getChild(i);
    }

    public SE_Coverage(Ident p_name, NodeList p_subcoverage_list) {
        name = p_name;
        name.setParent(this);
        Bug._assert(p_name != null, "null value of non-optional attribute 'name'");
        subcoverage_list = p_subcoverage_list;
        subcoverage_list.setParent(this);
        Bug._assert(p_subcoverage_list != null,
            "null value of non-optional attribute 'subcoverage_list'");
    }

    public int sizeChildren() {
        return 2;
    }

    /**
     * Child order is fixed, with the name at 0 and the list at 1, matching the count of two
     * reported by sizeChildren.
     */
    public Node getChild(int i) {
        switch (i) {
        case 0:
            return name;
        case 1:
            return subcoverage_list;
        default:
            return super.getChild(i);
        }
    }

    public boolean hasStaticAttribute(String name) {
        return name.equals("name") || name.equals("subcoverage_list")
            || super.hasStaticAttribute(name);
    }

    /**
     * Answers false for "name" so that this scalar attribute is not looked up in Statement; only
     * "subcoverage_list" is served by the element methods below.
     */
    public boolean isList(String name) {
        if (name.equals("name")) {
            return false;
        }
        if (name.equals("subcoverage_list")) {
            return true;
        }
        return super.isList(name);
    }

    public Object getAttribute(String name) {
        if (name.equals("name")) {
            return getName();
        }
        if (name.equals("subcoverage_list")) {
            return getSubcoverageList();
        }
        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        if (name.equals("name")) {
            processReadOnly(name);
            return;
        }
        if (name.equals("subcoverage_list")) {
            processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    /**
     * Only the list attribute has a size here; "name" and all unknown names fall through to
     * Statement.
     */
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
     * Appends "name" and then "subcoverage_list" after the names the superclass enumeration
     * already holds; the cast requires Statement to return an AttributedEnumeration.
     */
    public Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("name");
        ae.addAttribute("subcoverage_list");
        return ae;
    }

    /**
     * The cast means the visitor passed in must implement Visitor, not only NodeVisitor.
     */
    public void accept(NodeVisitor visitor) throws VisitorException {
        ((Visitor)visitor).visitSE_Coverage(this);
    }

}

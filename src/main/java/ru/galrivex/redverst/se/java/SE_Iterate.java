/*
 * Represents an iteration statement built from a local variable declaration, an optional
 * condition, an optional list of update expressions, an optional filter and a body statement. The
 * constructor stores and parents each part, skipping optional parts that are absent. getChild
 * exposes all five in that order and returns null for absent ones. The attribute methods map each
 * name to its getter, with "opt_update_list" the only list attribute. Every write through those
 * methods goes to processReadOnly, so the parts are fixed by the constructor.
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
 * Iteration statement
 */
public class SE_Iterate extends Statement {

    private LocalVariableDeclarationStatement declaration;
    private Expression opt_condition;
    /**
     * May be null; sizeOptUpdateList then reports 0, while getUpdate reads the list without that
     * check.
     */
    private NodeList opt_update_list;
    private Expression opt_filter;
    private Statement statement;

    /**
     * Asserts that the required declaration was set; the optional getters below return their field
     * as is, possibly null.
     */
    public LocalVariableDeclarationStatement getDeclaration() {
        Bug._assert(declaration != null, "non-optional attribute 'declaration' not inited");
        return declaration;
    }

    public Expression getOptCondition() {
        return opt_condition;
    }

    public NodeList getOptUpdateList() {
        return opt_update_list;
    }

    /**
     * Gives 0 both for an absent list and for an empty one, so the size alone cannot tell the two
     * apart; getOptUpdateList does.
     */
    public int sizeOptUpdateList() {
        if (getOptUpdateList() == null) {
            return 0;
        }
        return getOptUpdateList().sizeChildren();
    }

    /**
     * Valid only for 0 <= i < sizeOptUpdateList(); when the list is absent that range is empty.
     * Elements are cast to StatementExpression.
     */
    public StatementExpression getUpdate(int i) {
        return (StatementExpression)getOptUpdateList().getChild(i);
    }

    public Expression getOptFilter() {
        return opt_filter;
    }

    public Statement getStatement() {
        Bug._assert(statement != null, "non-optional attribute 'statement' not inited");
        return statement;
    }

    /**
     * Optional arguments may be null and are then neither parented nor asserted; declaration and
     * statement are required.
     */
    public SE_Iterate(LocalVariableDeclarationStatement p_declaration, Expression p_opt_condition,
            NodeList p_opt_update_list, Expression p_opt_filter, Statement p_statement) {
        declaration = p_declaration;
        declaration.setParent(this);
        Bug._assert(p_declaration != null, "null value of non-optional attribute 'declaration'");
        opt_condition = p_opt_condition;
        if (opt_condition != null) {
            opt_condition.setParent(this);
        }
        opt_update_list = p_opt_update_list;
        if (opt_update_list != null) {
            opt_update_list.setParent(this);
        }
        opt_filter = p_opt_filter;
        if (opt_filter != null) {
            opt_filter.setParent(this);
        }
        statement = p_statement;
        statement.setParent(this);
        Bug._assert(p_statement != null, "null value of non-optional attribute 'statement'");
    }

    /**
     * Always five slots, whatever is absent. For a loop with no condition, updates or filter,
     * getChild(1), getChild(2) and getChild(3) return null, and only slots 0 and 4 hold nodes.
     */
    public int sizeChildren() {
        return 5;
    }

    public Node getChild(int i) {
        switch (i) {
        case 0:
            return declaration;
        case 1:
            return opt_condition;
        case 2:
            return opt_update_list;
        case 3:
            return opt_filter;
        case 4:
            return statement;
        default:
            return super.getChild(i);
        }
    }

    public boolean hasStaticAttribute(String name) {
        return name.equals("declaration") || name.equals("opt_condition")
            || name.equals("opt_update_list") || name.equals("opt_filter")
            || name.equals("statement") || super.hasStaticAttribute(name);
    }

    /**
     * Only the update list answers true; the condition and the filter are single expressions even
     * though they are optional.
     */
    public boolean isList(String name) {
        if (name.equals("declaration")) {
            return false;
        }
        if (name.equals("opt_condition")) {
            return false;
        }
        if (name.equals("opt_update_list")) {
            return true;
        }
        if (name.equals("opt_filter")) {
            return false;
        }
        if (name.equals("statement")) {
            return false;
        }
        return super.isList(name);
    }

    public Object getAttribute(String name) {
        if (name.equals("declaration")) {
            return getDeclaration();
        }
        if (name.equals("opt_condition")) {
            return getOptCondition();
        }
        if (name.equals("opt_update_list")) {
            return getOptUpdateList();
        }
        if (name.equals("opt_filter")) {
            return getOptFilter();
        }
        if (name.equals("statement")) {
            return getStatement();
        }
        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        if (name.equals("declaration")) {
            processReadOnly(name);
            return;
        }
        if (name.equals("opt_condition")) {
            processReadOnly(name);
            return;
        }
        if (name.equals("opt_update_list")) {
            processReadOnly(name);
            return;
        }
        if (name.equals("opt_filter")) {
            processReadOnly(name);
            return;
        }
        if (name.equals("statement")) {
            processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    /**
     * An absent update list yields a size of 0 here instead of reaching the superclass.
     */
    public int sizeAttribute(String name) {
        if (name.equals("opt_update_list")) {
            return sizeOptUpdateList();
        }
        return super.sizeAttribute(name);
    }

    /**
     * Delegates to getUpdate, so the same index bound applies.
     */
    public Object getAttributeElement(String name, int i) {
        if (name.equals("opt_update_list")) {
            return getUpdate(i);
        }
        return super.getAttributeElement(name, i);
    }

    public void setAttributeElement(String name, Object value, int i) {
        if (name.equals("opt_update_list")) {
            processReadOnly(name);
            return;
        }
        super.setAttributeElement(name, value, i);
    }

    /**
     * Appending an update is refused like any other write, so the list cannot grow through the
     * attribute interface.
     */
    public void appendAttributeElement(String name, Object value) {
        if (name.equals("opt_update_list")) {
            processReadOnly(name);
            return;
        }
        super.appendAttributeElement(name, value);
    }

    /**
     * Names are appended in child order after the inherited names.
     */
    public Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("declaration");
        ae.addAttribute("opt_condition");
        ae.addAttribute("opt_update_list");
        ae.addAttribute("opt_filter");
        ae.addAttribute("statement");
        return ae;
    }

    public void accept(NodeVisitor visitor) throws VisitorException {
        ((Visitor)visitor).visitSE_Iterate(this);
    }

}

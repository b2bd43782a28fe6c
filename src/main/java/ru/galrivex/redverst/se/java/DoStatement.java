/*
 * Syntax node for a do statement with two required children, the body statement and the loop
 * condition. It exposes them by child index, 0 and 1, and by reflective attribute name, where both
 * are read-only. It dispatches visitors to visitDoStatement.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class DoStatement extends Statement {
    //### Non-optial attributes

    private Statement statement;
    public Statement getStatement() {
        // Reading an unset required child is reported as an internal Bug through the assertion.
        Bug._assert(statement != null, "non-optional attribute 'statement' not inited");
        return statement;
    }

    private Expression condition;
    public Expression getCondition() {
        Bug._assert(condition != null, "non-optional attribute 'condition' not inited");
        return condition;
    }

    //### Constructor  (child attributes only)

    public DoStatement(Statement p_statement, Expression p_condition) {
        statement = p_statement;
        statement.setParent(this);
        Bug._assert(p_statement != null, "null value of non-optional attribute 'statement'");
        condition = p_condition;
        condition.setParent(this);
        Bug._assert(p_condition != null, "null value of non-optional attribute 'condition'");
    }

    //### Inspection

    public int sizeChildren() {
        // Reports exactly two children. getChild maps 0 to the statement and 1 to the condition,
        // and leaves other indexes to the superclass.
        return 2;
    }

    public Node getChild(int i) {
        switch (i) {
        case 0: return statement;
        case 1: return condition;
        default: return super.getChild(i);
        }
    }

    //### Derived methods

    //### Reflection

    public boolean hasStaticAttribute(String name) {
        return ((name.equals("statement")) || (name.equals("condition")) || super.hasStaticAttribute(name));
    }

    public boolean isList(String name) {
        if (name.equals("statement")) return false;
        if (name.equals("condition")) return false;
        return super.isList(name);
    }

    public Object getAttribute(String name) {
        if (name.equals("statement")) return getStatement();
        if (name.equals("condition")) return getCondition();
        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        if (name.equals("statement")) {
            // Both children are read-only through reflection: setting either goes to
            // processReadOnly and leaves the node unchanged. Other names pass to the superclass.
            processReadOnly(name);
            return;
        }
        if (name.equals("condition")) {
            processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    public Enumeration getAttributeNames() {
        // Adds both child names to the superclass's attribute enumeration; the cast requires that
        // enumeration to be an AttributedEnumeration.
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("statement");
        ae.addAttribute("condition");
        return ae;
    }

    public void accept(NodeVisitor visitor) throws VisitorException {
        ((Visitor)visitor).visitDoStatement(this);
    }

}

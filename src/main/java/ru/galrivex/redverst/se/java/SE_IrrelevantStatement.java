/*
 * Wraps a single statement to mark it as irrelevant, and keeps the wrapped statement as the node's
 * only child. The constructor parents it, the attribute methods expose it as the read-only scalar
 * "statement", and accept dispatches to visitSE_IrrelevantStatement.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

/** 
 * Statement marked as irrelevant
 */
public class SE_IrrelevantStatement extends Statement {

    /**
     * The wrapper is itself a Statement, so it can be used wherever a Statement is expected, and
     * tree walkers reach the inner statement through getChild(0).
     */
    private Statement statement;

    public Statement getStatement() {
        Bug._assert(statement != null, "non-optional attribute 'statement' not inited");
        return statement;
    }

    public SE_IrrelevantStatement(Statement p_statement) {
        statement = p_statement;
        statement.setParent(this);
        Bug._assert(p_statement != null, "null value of non-optional attribute 'statement'");
    }

    public int sizeChildren() {
        return 1;
    }

    public Node getChild(int i) {
        switch (i) {
        case 0:
            return statement;
        default:
            return super.getChild(i);
        }
    }

    public boolean hasStaticAttribute(String name) {
        return name.equals("statement") || super.hasStaticAttribute(name);
    }

    public boolean isList(String name) {
        if (name.equals("statement")) {
            return false;
        }
        return super.isList(name);
    }

    public Object getAttribute(String name) {
        if (name.equals("statement")) {
            return getStatement();
        }
        return super.getAttribute(name);
    }

    /**
     * Replacing the wrapped statement through this interface is refused via processReadOnly; other
     * names reach Statement.
     */
    public void setAttribute(String name, Object value) {
        if (name.equals("statement")) {
            processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    /**
     * Appends "statement" after the superclass names.
     */
    public Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("statement");
        return ae;
    }

    public void accept(NodeVisitor visitor) throws VisitorException {
        ((Visitor)visitor).visitSE_IrrelevantStatement(this);
    }

}

/*
 * Represents an if statement as a syntax tree node holding a condition, a then branch and an
 * optional else branch. The constructor links each given child back to this node as its parent,
 * the child accessors expose the three by fixed index, and the string-keyed attribute methods
 * expose the same fields by name for generic tree code. Writes to those names are refused as
 * read-only. Visitors reach the node through accept, which dispatches to visitIfStatement.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class IfStatement extends Statement {
    private Expression condition;
    private Statement then_branch;
    /**
     * Null when the statement has no else part; getChild(2) then returns null.
     */
    private /* optional */ Statement opt_else_branch;

    public Expression getCondition() {
        Bug._assert(condition != null, "non-optional attribute 'condition' not inited");
        return condition;
    }

    public Statement getThenBranch() {
        Bug._assert(then_branch != null, "non-optional attribute 'then_branch' not inited");
        return then_branch;
    }

    public /* optional */ Statement getOptElseBranch() {
        return opt_else_branch;
    }

    public IfStatement(/* non-null */ Expression p_condition, /* non-null */ Statement p_then_branch, /* optional  */ Statement p_opt_else_branch) {
        condition = p_condition;
        condition.setParent(this);
        Bug._assert(p_condition != null, "null value of non-optional attribute 'condition'");
        then_branch = p_then_branch;
        then_branch.setParent(this);
        Bug._assert(p_then_branch != null, "null value of non-optional attribute 'then_branch'");
        opt_else_branch = p_opt_else_branch;
        // The else branch is the only child allowed to be null, so it is linked to this parent
        // only when present.
        if (opt_else_branch != null) {
            opt_else_branch.setParent(this);
        }
    }

    /**
     * Fixed at three even without an else branch, so callers walking children by index must expect
     * a null at index 2.
     */
    public int sizeChildren() {
        return 3;
    }

    public Node getChild(int i) {
        switch (i) {
            case 0: return condition;
            case 1: return then_branch;
            case 2: return opt_else_branch;
            default: return super.getChild(i);
        }
    }

    public boolean hasStaticAttribute(String name) {
        return name.equals("condition") || name.equals("then_branch") || name.equals("opt_else_branch") || super.hasStaticAttribute(name);
    }

    public boolean isList(String name) {
        if (name.equals("condition")) return false;
        if (name.equals("then_branch")) return false;
        if (name.equals("opt_else_branch")) return false;
        return super.isList(name);
    }

    public Object getAttribute(String name) {
        if (name.equals("condition")) return getCondition();
        if (name.equals("then_branch")) return getThenBranch();
        if (name.equals("opt_else_branch")) return getOptElseBranch();
        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        // All three children are fixed at construction; setting them by name goes to
        // processReadOnly instead of assigning the field.
        if (name.equals("condition")) { processReadOnly(name); return; }
        if (name.equals("then_branch")) { processReadOnly(name); return; }
        if (name.equals("opt_else_branch")) { processReadOnly(name); return; }
        super.setAttribute(name, value);
    }

    public Enumeration getAttributeNames() {
        // The superclass's names come first, and this cast relies on it returning an
        // AttributedEnumeration.
        AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
        ae.addAttribute("condition");
        ae.addAttribute("then_branch");
        ae.addAttribute("opt_else_branch");
        return ae;
    }

    public void accept(NodeVisitor visitor) throws VisitorException {
        ((Visitor) visitor).visitIfStatement(this);
    }
}

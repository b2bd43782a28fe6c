/*
 * Represents an assert statement as a syntax tree node with a required condition expression and an
 * optional second expression, both made children of this node when it is built. Both attributes
 * are fixed at construction: the name-based attribute interface reads them but sends any write to
 * processReadOnly, and unknown names fall through to the superclass. accept dispatches to the
 * language-specific visitor's visitAssertStatement.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

/** 
 * Node of the "AssertStatement" type in the AST
 * This node may have two attributes:
 * <ul>
 * <li> condition is non-optional attribute, and
 * <li> opt_parameter is optional attribute.
 */
public class AssertStatement extends Statement {
    /**
     * Required; the constructor sets this node as its parent.
     */
    private Expression condition;
    /**
     * May be null when the statement has no second expression.
     */
    private Expression opt_parameter;

    public Expression getCondition() {
        // Checks that the required value is present before handing it out.
        Bug._assert(this.condition != null,
                     "non-optional attribute 'condition' not inited");
        return this.condition;
    }
    
    /**
     * Returns null when no second expression was given.
     */
    public Expression getOptParameter() {
        return this.opt_parameter;
    }
    
// constructor
    
    public AssertStatement(Expression p_condition,
                            Expression p_opt_parameter)
    {
        this.condition = p_condition;
        // Links the child back to this node so upward traversal from the condition reaches the
        // statement.
        this.condition.setParent(this);
        Bug._assert(p_condition != null,
                    "null value of non-optional attribute 'condition'");
        this.opt_parameter = p_opt_parameter;
        // The optional expression only gets a parent link when it is present.
        if (this.opt_parameter != null) {
            this.opt_parameter.setParent(this);
        }
    }
        
// methods of the accessing to children and attributes of the node

    public int sizeChildren() {
        // Both slots are counted even when the optional expression is absent, so getChild(1) may
        // then return null.
        return 2;
    }

    public Node getChild(int i) {
        switch(i) {
        case 0: return this.condition;
        case 1: return this.opt_parameter;
        // Indexes past 1 are delegated to the superclass.
        default: return super.getChild(i);
        }
    }

    public boolean hasStaticAttribute(String name) {
        return
            name.equals("condition") || name.equals("opt_parameter")
            || super.hasStaticAttribute(name);
    }

    public boolean isList(String name)
    {
        if (name.equals("condition")) {
            return false;
        }
        else if (name.equals("opt_parameter")) {
            return false;
        }
        else {
            return super.isList(name);
        }
    }

    public Object getAttribute(String name)
    {
        if (name.equals("condition")) {
            return getCondition();
        }
        else if (name.equals("opt_parameter")) {
            return getOptParameter();
        }
        else {
            return super.getAttribute(name);
        }
    }

    public void setAttribute(String name, Object value)
    {
        if (name.equals("condition")) {
            // Both attributes are read-only through the name-based interface; the value argument
            // is ignored.
            processReadOnly(name);
            return;
        }
        else if (name.equals("opt_parameter")) {
            processReadOnly(name);
            return;
        }
        else {
            super.setAttribute(name, value);
        }
    }

    public Enumeration getAttributeNames()
    {
        // Extends the superclass's name list so the names of every level appear together; the cast
        // expects the superclass to return an AttributedEnumeration.
        AttributedEnumeration ae =
            (AttributedEnumeration) super.getAttributeNames();
        ae.addAttribute("condition");
        ae.addAttribute("opt_parameter");
        return ae;
    }

    public void accept(NodeVisitor visitor) throws VisitorException
    {
        ((Visitor) visitor).visitAssertStatement(this);
        return;
    }
}

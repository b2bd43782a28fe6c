/*
 * Represents an assignment expression: a target, an operator code drawn from the int constants
 * below, and the assigned expression. The target and value become children of this node, while the
 * operator is a plain int attribute and not a child. All three attributes are set once in the
 * constructor and refused on writes through the name-based interface, which passes other names to
 * the superclass. accept hands the node to visitAssignment.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

/**
 * Node of the "Assignment" type in the AST
 * This node may have three attributes:
 * <ul>
 * <li> destination is non-optional attribute,
 * <li> operator is non-optional attribute, and
 * <li> expression is non-optional attribute.
 */
public class Assignment extends Expression {

// enum type operator

    public static final int ASSIGN = 1;
    /**
     * Codes run consecutively from ASSIGN = 1, so MULTIPLY = 2 up to OR = 12; the constructor's
     * range check relies on this order.
     */
    public static final int MULTIPLY = ASSIGN + 1;
    public static final int DIVIDE = MULTIPLY + 1;
    public static final int REMAINDER = DIVIDE + 1;
    public static final int PLUS = REMAINDER + 1;
    public static final int MINUS = PLUS + 1;
    public static final int SHL = MINUS + 1;
    public static final int SHR_SIGN = SHL + 1;
    public static final int SHR_ZERO = SHR_SIGN + 1;
    public static final int AND = SHR_ZERO + 1;
    public static final int NOT = AND + 1;
    public static final int OR = NOT + 1;

    private LeftHandSide destination;
    /**
     * One of the codes ASSIGN through OR.
     */
    private int operator;
    private Expression expression;

    public LeftHandSide getDestination()
    {
        Bug._assert(this.destination != null,
                     "non-optional attribute 'destination' not inited");
        return this.destination;
    }
    
    public int getOperator()
    {
        // Returns the raw code, to be compared against the constants above.
        return this.operator;
    }
    
    public Expression getExpression()
    {
        Bug._assert(this.expression != null,
                     "non-optional attribute 'expression' not inited");
        return this.expression;
    }
    
    /** Constructor */
    public Assignment(LeftHandSide p_destination,
                       int p_operator,
                       Expression p_expression)
    {
        this.destination = p_destination;
        this.destination.setParent(this);
        Bug._assert(p_destination != null,
                    "null value of non-optional attribute 'destination'");
        this.operator = p_operator;
        // Accepts only values within ASSIGN..OR: 0 or 13 fails the check, while 7 (SHL) passes.
        Bug._assert(ASSIGN <= p_operator && p_operator <= OR,
                    "wrong value of enum type for attribute 'operator'");
        this.expression = p_expression;
        this.expression.setParent(this);
        Bug._assert(p_expression != null,
                    "null value of non-optional attribute 'expression'");
    }
    
    /* methods of the accessing to children and attributes of the node */
    
    public int sizeChildren() {
        // Only destination and expression are children; the operator does not count.
        return 2;
    }
    
    public Node getChild(int i) {
        switch (i) {
        // Slot 0 is always the target and slot 1 the assigned value.
        case 0: return this.destination;
        case 1: return this.expression;
        default: return super.getChild(i);
        }
    }
    
    public boolean hasStaticAttribute(String name) {
        return
            name.equals("destination")
            || name.equals("operator")
            || name.equals("expression")
            || super.hasStaticAttribute(name);
    }
    
    public boolean isList(String name)
    {
        if (name.equals("destination")) {
            return false;
        } else if (name.equals("operator")) {
            return false;
        } else if (name.equals("expression")) {
            return false;
        } else {
            return super.isList(name);
        }
    }
    
    public Object getAttribute(String name)
    {
        if (name.equals("destination")) {
            return getDestination();
        } else if (name.equals("operator")) {
            // The int code is boxed to fit the Object-returning interface; PLUS, for example,
            // comes back as Integer 5.
            return new Integer(getOperator());
        } else if (name.equals("expression")) {
            return getExpression();
        } else {
            return super.getAttribute(name);
        }
    }
    
    public void setAttribute(String name, Object value)
    {
        if (name.equals("destination")) {
            // Reads go through, but writes to any of the three attributes are rejected as
            // read-only.
            processReadOnly(name);
            return;
        } else if (name.equals("operator")) {
            processReadOnly(name);
            return;
        } else if (name.equals("expression")) {
            processReadOnly(name);
            return;
        } else {
            super.setAttribute(name, value);
        }
    }
    
    public Enumeration getAttributeNames()
    {
        AttributedEnumeration ae =
            (AttributedEnumeration) super.getAttributeNames();
        // Names are appended after the superclass's own list.
        ae.addAttribute("destination");
        ae.addAttribute("operator");
        ae.addAttribute("expression");
        return ae;
    }
    
    /**
     * Casts the visitor to this language's Visitor type; a visitor of another type fails with
     * ClassCastException.
     */
    public void accept(NodeVisitor visitor) throws VisitorException
    {
        ((Visitor) visitor).visitAssignment(this);
        return;
    }
}

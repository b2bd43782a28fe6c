/*
 * Represents a unary expression used as a statement, pairing an operator code with a required
 * UnaryExpression argument. The operator is a plain int limited to INC or DEC and is not a child
 * node. So the argument is the only child, while both the operator and the argument appear as
 * named attributes.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class StatementUnaryExpression
    extends UnaryExpression
{
    /**
     * Operator codes; the constructor accepts only the range they span, 1 to 2.
     */
    public static final int INC = 1;
    public static final int DEC = 2;
    
    private int operator;
    private UnaryExpression argument;
 
    public int getOperator() {
        return operator;
    }

    public UnaryExpression getArgument() {
        Bug._assert(argument != null,
                    "non-optional attribute 'argument' not inited");
        return argument;
    }

    public StatementUnaryExpression(int op,
                         UnaryExpression arg) {
        operator = op;
        // For example, op 2 (DEC) passes, while 0 or 3 makes the assertion fail; INC and DEC are
        // the only values in range.
        Bug._assert(1 <= op && op <= 2,
                    "wrong value of enum type for attribute 'operator'");
        argument = arg;
        argument.setParent(this);
        Bug._assert(arg != null,
                    "null value of non-optional attribute 'argument'");
    }

    public int sizeChildren() {
        return 1;
    }

    /**
     * The operator is not a node, so index 0 is the argument.
     */
    public Node getChild(int i) {
        switch(i) {
            case 0:
                return argument;
            default:
                return super.getChild(i);
        }
    }
    
    public boolean hasStaticAttribute(String name) {
        return name.equals("operator") ||
               name.equals("argument") ||
               super.hasStaticAttribute(name);
    }
    
    public boolean isList(String name) {
        if(name.equals("operator")) {
            return false;
        }
        if(name.equals("argument")) {
            return false;
        }
        return super.isList(name);
    }
    
    /**
     * The int operator is boxed into an Integer because attributes are returned as Object; for
     * example, DEC comes back as Integer 2.
     */
    public Object getAttribute(String name) {
        if(name.equals("operator")) {
            return new Integer(getOperator());
        }
        if(name.equals("argument")) {
            return getArgument();
        }
        return super.getAttribute(name);
    }
    
    public void setAttribute(String name, Object value) {
        if(name.equals("operator")) {
            processReadOnly(name);
            return;
        }
        if(name.equals("argument")) {
            processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    /**
     * Adds both names, including the non-node operator, after the inherited attribute names.
     */
    public java.util.Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("operator");
        ae.addAttribute("argument");
        return ae;
    }
    
    public void accept(NodeVisitor visitor)
            throws VisitorException {
        ((Visitor)visitor).visitStatementUnaryExpression(this);
    }
}

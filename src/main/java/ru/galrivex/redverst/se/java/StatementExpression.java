/*
 * Wraps one expression used as a statement, and at construction limits it to the kinds allowed
 * there: assignments, statement unary expressions, strict postfix expressions, method invocations
 * and class instance creations. The wrapped expression is its only child. It can be read through
 * getExpression or through the generic "expression" attribute, and neither path can reassign it.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class StatementExpression
    extends BaseNode
{
    private Expression expression;
    
    public Expression getExpression() {
        Bug._assert(expression != null,
                    "non-optional attribute 'expression' not inited");
        return expression;
    }

    public StatementExpression(Expression expr) {
        expression = expr;
        expression.setParent(this);
        Bug._assert(expr != null,
                    "null value of non-optional attribute 'expression'");
        // Checks the runtime class of the wrapped expression against the five accepted kinds; for
        // example, a MethodInvocation passes, while an expression of any other class makes
        // Bug._assert report the listed message.
        Bug._assert((expression instanceof Assignment ||
                     expression instanceof StatementUnaryExpression ||
                     expression instanceof StrictPostfixExpression ||
                     expression instanceof MethodInvocation ||
                     expression instanceof ClassInstanceCreationExpression),
                    "Statement expression must be one of the following: Assignment, StatementUnaryExpression, " +
                    "StrictPostfixExpression, MethodInvocation, ClassInstanceCreationExpression");
    }

    
    public int sizeChildren() {
        return 1;
    }

    /**
     * Index 0 is the wrapped expression; other indices defer to the base class.
     */
    public Node getChild(int i) {
        switch(i) {
            case 0:
                return expression;
            default:
                return super.getChild(i);
        }
    }
    
    public boolean hasStaticAttribute(String name) {
        return name.equals("expression") ||
               super.hasStaticAttribute(name);
    }
    
    public boolean isList(String name) {
        if(name.equals("expression")) {
            return false;
        }
        return super.isList(name);
    }
    
    public Object getAttribute(String name) {
        if(name.equals("expression")) {
            return getExpression();
        }
        return super.getAttribute(name);
    }
    
    /**
     * Writing "expression" never replaces the node; only the name is passed to processReadOnly.
     */
    public void setAttribute(String name, Object value) {
        if(name.equals("expression")) {
            processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    public java.util.Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("expression");
        return ae;
    }
    
    /**
     * Dispatch first casts the visitor to this package's Visitor.
     */
    public void accept(NodeVisitor visitor)
            throws VisitorException {
        ((Visitor)visitor).visitStatementExpression(this);
    }
}

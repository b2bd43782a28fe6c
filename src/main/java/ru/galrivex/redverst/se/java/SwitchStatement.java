/*
 * Models a switch statement as a node with a required selector expression and an optional list of
 * switch block statements. Besides the single-valued attribute accessors it implements the list
 * protocol: sizeAttribute and getAttributeElement read opt_statement_list element by element.
 * Every write, including setAttributeElement and appendAttributeElement, is routed to
 * processReadOnly. Children are the condition at index 0 and the statement list at index 1.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SwitchStatement extends Statement {
    private  Expression condition;

    /**
     * Asserts that the required condition was set before returning it.
     */
    public  Expression getCondition() { Bug._assert(condition != null, "non-optional attribute 'condition' not inited"); return condition; }

    private  NodeList opt_statement_list;

    public  NodeList getOptStatementList() { return opt_statement_list; }

    /**
     * A missing list counts as zero statements, so a switch with no body reports size 0 rather
     * than failing.
     */
    public  int sizeOptStatementList() { if( getOptStatementList() == null ) return 0; return getOptStatementList().sizeChildren(); }

    /**
     * Expects a present list and an index below sizeOptStatementList; each element is cast to
     * SwitchBlockStatement, so a list holding another node type throws ClassCastException.
     */
    public  SwitchBlockStatement getStatement(int i) { return (SwitchBlockStatement)getOptStatementList().getChild(i); }

    public SwitchStatement(Expression  p_condition,
                            NodeList  p_opt_statement_list) {
        condition = p_condition;
        condition.setParent(this);
        Bug._assert(p_condition != null, "null value of non-optional attribute 'condition'");

        opt_statement_list = p_opt_statement_list;
        // Null means no statements, and getChild(1) then returns null.
        if( opt_statement_list != null )
            opt_statement_list.setParent(this);

    }

    public int sizeChildren() {
        return 2;
    }

    public Node getChild(int i) {
        switch(i) {
            case 0:
                return condition;
            case 1:
                return opt_statement_list;
            default:
                return super.getChild(i);
        }
    }
        
    public boolean hasStaticAttribute(String name) {
        return name.equals("condition") ||
            name.equals("opt_statement_list") ||
            super.hasStaticAttribute(name);
    }

    public boolean isList(String name) {
        if( name.equals("condition") ) {
            return false;
        }
        
        if( name.equals("opt_statement_list") ) {
            // The statement list is the only list-valued attribute of this node, so it reports
            // true.
            return true;
        }
        
        return super.isList(name);
    }

    public Object getAttribute(String name) {
        if( name.equals("condition") ) {
            return getCondition();
        }

        if( name.equals("opt_statement_list") ) {
            return getOptStatementList();
        }

        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        if( name.equals("condition") ) {
            processReadOnly(name);
            return;
        }

        if( name.equals("opt_statement_list") ) {
            processReadOnly(name);
            return;
        }

        super.setAttribute(name, value);
    }

    public int sizeAttribute(String name) {
        if( name.equals("opt_statement_list") ) {
            // Example: a list with three entries gives 3, and a null list gives 0.
            return sizeOptStatementList();
        }

        return super.sizeAttribute(name);
    }

    public Object getAttributeElement(String name, int i) {
        if( name.equals("opt_statement_list") ) {
            // Looks up element i of the list; other list names are left to the superclass.
            return getStatement(i);
        }

        return super.getAttributeElement(name, i);
    }

    public void setAttributeElement(String name, Object value, int i) {
        // Elements cannot be replaced or appended through the generic interface.
        if( name.equals("opt_statement_list") ) {
            processReadOnly(name);
            return;
        }

        super.setAttributeElement(name, value, i);
    }

    public void appendAttributeElement(String name, Object value) {
        if( name.equals("opt_statement_list") ) {
            processReadOnly(name);
            return;
        }

        super.appendAttributeElement(name, value);
    }

    public Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("condition");
        ae.addAttribute("opt_statement_list");
        return ae;
    }

    public void accept(NodeVisitor visitor) throws VisitorException {
        ((Visitor)visitor).visitSwitchStatement(this);
    }
}

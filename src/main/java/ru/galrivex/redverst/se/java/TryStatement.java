/*
 * A try statement with a required block, an optional list of catch clauses and an optional finally
 * block. The constructor parents whichever parts are present and then asserts that the catch list
 * and the finally block are not both null. Children are ordered block, catch list, finally block.
 * The catch list is the only list attribute, read through sizeAttribute and getAttributeElement,
 * and every write, single or element-wise, goes to processReadOnly.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class TryStatement extends Statement {
    private  Block block;

    public  Block getBlock() { Bug._assert(block != null, "non-optional attribute 'block' not inited"); return block; }

    private  NodeList opt_catch_clause_list;

    public  NodeList getOptCatchClauseList() { return opt_catch_clause_list; }

    /**
     * A null catch list yields 0, as for a try-finally without catches.
     */
    public  int sizeOptCatchClauseList() { if( getOptCatchClauseList() == null ) return 0; return getOptCatchClauseList().sizeChildren(); }

    /**
     * Requires a present catch list and an index below sizeOptCatchClauseList; each element is
     * cast to CatchClause.
     */
    public  CatchClause getCatchClause(int i) { return (CatchClause)getOptCatchClauseList().getChild(i); }

    /**
     * Null when the statement has no finally clause.
     */
    private  Block opt_finally_block;

    public  Block getOptFinallyBlock() { return opt_finally_block; }

    public TryStatement(Block  p_block,
                         NodeList  p_opt_catch_clause_list,
                         Block  p_opt_finally_block) {
        block = p_block;
        block.setParent(this);
        Bug._assert(p_block != null, "null value of non-optional attribute 'block'");

        opt_catch_clause_list = p_opt_catch_clause_list;
        if( opt_catch_clause_list != null )
            opt_catch_clause_list.setParent(this);

        opt_finally_block = p_opt_finally_block;
        // Parenting happens only for parts that exist, so optional null children stay unlinked.
        if( opt_finally_block != null )
            opt_finally_block.setParent(this);


	// Example: a try with catches and no finally passes, a try with finally and no catches passes,
	// and a try with neither fails. The check tests only for null, so a non-null but empty catch
	// list also satisfies it.
	Bug._assert((p_opt_catch_clause_list != null || p_opt_finally_block != null), "catches and finally can not be ommitted simultaneously");
    }

    public int sizeChildren() {
        // Three slots, with null at index 1 or 2 for a missing catch list or finally block.
        return 3;
    }

    public Node getChild(int i) {
        switch(i) {
            case 0:
                return block;
            case 1:
                return opt_catch_clause_list;
            case 2:
                return opt_finally_block;
            default:
                return super.getChild(i);
        }
    }
        
    public boolean hasStaticAttribute(String name) {
        return name.equals("block") ||
            name.equals("opt_catch_clause_list") ||
            name.equals("opt_finally_block") ||
            super.hasStaticAttribute(name);
    }

    public boolean isList(String name) {
        if( name.equals("block") ) {
            return false;
        }
        
        if( name.equals("opt_catch_clause_list") ) {
            // Only the catch list is list-valued; the block and the finally block are single
            // nodes.
            return true;
        }
        
        if( name.equals("opt_finally_block") ) {
            return false;
        }
        
        return super.isList(name);
    }

    public Object getAttribute(String name) {
        if( name.equals("block") ) {
            return getBlock();
        }

        if( name.equals("opt_catch_clause_list") ) {
            return getOptCatchClauseList();
        }

        if( name.equals("opt_finally_block") ) {
            return getOptFinallyBlock();
        }

        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        if( name.equals("block") ) {
            processReadOnly(name);
            return;
        }

        if( name.equals("opt_catch_clause_list") ) {
            processReadOnly(name);
            return;
        }

        if( name.equals("opt_finally_block") ) {
            processReadOnly(name);
            return;
        }

        super.setAttribute(name, value);
    }

    public int sizeAttribute(String name) {
        if( name.equals("opt_catch_clause_list") ) {
            // Example: two catch clauses give 2, and a missing list gives 0.
            return sizeOptCatchClauseList();
        }

        return super.sizeAttribute(name);
    }

    public Object getAttributeElement(String name, int i) {
        if( name.equals("opt_catch_clause_list") ) {
            // Element i is taken from the catch list; requests for other names go to the
            // superclass.
            return getCatchClause(i);
        }

        return super.getAttributeElement(name, i);
    }

    public void setAttributeElement(String name, Object value, int i) {
        // Catch clauses cannot be replaced or added through the generic interface.
        if( name.equals("opt_catch_clause_list") ) {
            processReadOnly(name);
            return;
        }

        super.setAttributeElement(name, value, i);
    }

    public void appendAttributeElement(String name, Object value) {
        if( name.equals("opt_catch_clause_list") ) {
            processReadOnly(name);
            return;
        }

        super.appendAttributeElement(name, value);
    }

    public Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("block");
        ae.addAttribute("opt_catch_clause_list");
        ae.addAttribute("opt_finally_block");
        return ae;
    }

    public void accept(NodeVisitor visitor) throws VisitorException {
        ((Visitor)visitor).visitTryStatement(this);
    }
}

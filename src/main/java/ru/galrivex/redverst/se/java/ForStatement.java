/*
 * Models a Java for statement as a tree node with an optional initializer, an optional condition,
 * an optional list of update expressions and a required body. The constructor makes this node the
 * parent of each part it is given, and no attribute write can replace a part later. The same four
 * slots are reached by position through sizeChildren and getChild, and by name through the
 * dynamic-attribute methods, where only opt_update_list is a list.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

// this node must represent a "for" statement.
public class ForStatement
    extends
        Statement
{
    /**
     * Null when the header has no initializer part, as in for (; i < n; i++).
     */
    private ForInit _opt_init ;

    public ForInit getOptInit()
    {
        return _opt_init ;
    }
    private Expression _opt_condition ;

    public Expression getOptCondition()
    {
        return _opt_condition ;
    }
    /**
     * Null when the loop has no update expressions.
     */
    private NodeList _opt_update_list ;

    public NodeList getOptUpdateList()
    {
        return _opt_update_list ;
    }

    /**
     * Treats a missing list as empty, so for (;;) gives 0 instead of dereferencing null.
     */
    public int sizeOptUpdateList()
    {
        return (getOptUpdateList() == null) ? 0 : getOptUpdateList().sizeChildren() ;
    }

    /**
     * Needs a non-null update list and an index below sizeOptUpdateList; each element is cast to
     * StatementExpression.
     */
    public StatementExpression getUpdate(int i)
    {
        return (StatementExpression) getOptUpdateList().getChild(i) ;
    }
    private Statement _statement ;

    public Statement getStatement()
    {
        Bug._assert(_statement != null, "non-optional attribute 'statement' not inited") ;
        return _statement ;
    }

    /**
     * Optional parts may be null and are then left unlinked; every part that is supplied gets this
     * node as its parent.
     */
    public ForStatement(ForInit p_opt_init, Expression p_opt_condition,
                        NodeList p_opt_update_list, Statement p_statement)
    {
        super() ;
        _opt_init = p_opt_init ;
        if (_opt_init != null)
            _opt_init.setParent(this) ;

        _opt_condition = p_opt_condition ;
        if (_opt_condition != null)
            _opt_condition.setParent(this) ;

        _opt_update_list = p_opt_update_list ;
        if (_opt_update_list != null)
            _opt_update_list.setParent(this) ;

        _statement = p_statement ;
        _statement.setParent(this) ;

        Bug._assert(p_statement != null,
                    "null value of non-optional attribute 'statement'") ;
    }

    //  overriding for BaseNode
    public int sizeChildren()
    {
        // Always 4, whatever is present: for (;;) body still reports four slots, with getChild
        // returning null for 0, 1 and 2 and the body at 3.
        return 4 ;
    }

    public Node getChild(int i)
    {
        switch (i)
        {
        case 0 : return _opt_init ;
        case 1 : return _opt_condition ;
        case 2 : return _opt_update_list ;
        case 3 : return _statement ;
        // Indices outside 0 to 3 are handed to the superclass.
        default : return super.getChild(i) ;
        }
    }

    public boolean hasStaticAttribute(String name)
    {
        return name.equals("opt_init") || name.equals("opt_condition") || name.equals("opt_update_list") || name.equals("statement") || super.hasStaticAttribute(name) ;
    }

    /**
     * Only opt_update_list is list-valued; the other three are single nodes.
     */
    public boolean isList(String name)
    {
        if (name.equals("opt_init"))
            return false ;

        if (name.equals("opt_condition"))
            return false ;

        if (name.equals("opt_update_list"))
            return true ;

        if (name.equals("statement"))
            return false ;

        return super.isList(name) ;
    }

    public Object getAttribute(String name)
    {
        if (name.equals("opt_init"))
            return getOptInit() ;

        if (name.equals("opt_condition"))
            return getOptCondition() ;

        if (name.equals("opt_update_list"))
            return getOptUpdateList() ;

        if (name.equals("statement"))
            return getStatement() ;

        return super.getAttribute(name) ;
    }

    /**
     * All four attributes are fixed after construction, so writes to them go to processReadOnly
     * and leave the node unchanged; other names fall through to the superclass.
     */
    public void setAttribute(String name, Object value)
    {
        if (name.equals("opt_init"))
        {
            processReadOnly(name) ;
            return ;
        }

        if (name.equals("opt_condition"))
        {
            processReadOnly(name) ;
            return ;
        }

        if (name.equals("opt_update_list"))
        {
            processReadOnly(name) ;
            return ;
        }

        if (name.equals("statement"))
        {
            processReadOnly(name) ;
            return ;
        }

        super.setAttribute(name, value) ;
    }

    /**
     * Only opt_update_list has a size here: updates i++ and j-- give 2, and a loop without updates
     * gives 0.
     */
    public int sizeAttribute(String name)
    {
        if (name.equals("opt_update_list"))
            return sizeOptUpdateList() ;

        return super.sizeAttribute(name) ;
    }

    public Object getAttributeElement(String name, int i)
    {
        if (name.equals("opt_update_list"))
            return getUpdate(i) ;

        return super.getAttributeElement(name, i) ;
    }

    /**
     * Element writes and appends on the update list are refused in the same way as whole-attribute
     * writes.
     */
    public void setAttributeElement(String name, Object value, int i)
    {
        if (name.equals("opt_update_list"))
        {
            processReadOnly(name) ;
            return ;
        }

        super.setAttributeElement(name, value, i) ;
    }

    public void appendAttributeElement(String name, Object value)
    {
        if (name.equals("opt_update_list"))
        {
            processReadOnly(name) ;
            return ;
        }

        super.appendAttributeElement(name, value) ;
    }

    /**
     * Adds the four names to the superclass enumeration, which the cast requires to be an
     * AttributedEnumeration.
     */
    public Enumeration getAttributeNames()
    {
        AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames() ;

        ae.addAttribute("opt_init") ;
        ae.addAttribute("opt_condition") ;
        ae.addAttribute("opt_update_list") ;
        ae.addAttribute("statement") ;

        return ae ;
    }

    /**
     * The visitor is cast to this package's Visitor, so any other NodeVisitor raises
     * ClassCastException.
     */
    public void accept(NodeVisitor visitor)
      throws VisitorException
    {
        ((Visitor) visitor).visitForStatement(this) ;
    }
}

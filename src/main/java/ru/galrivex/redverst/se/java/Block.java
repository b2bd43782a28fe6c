/*
 * Represents a braced block whose statements sit in one optional NodeList; a null list and an
 * empty list both report zero statements. The list is the single child and is exposed both as a
 * whole and element by element through sizeAttribute and getAttributeElement. Every write path for
 * it, whole or per element, is refused as read-only, while other names go to the superclass.
 * accept dispatches to visitBlock.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

/** 
 * Node of the "Block" type in the AST
 * This node may have one attribute:
 * <ul>
 * <li> opt_block_statement_list is optional attribute (list).
 */
public class Block extends Statement {

    /**
     * Null when the block was built without a list.
     */
    private NodeList opt_block_statement_list;
    
// methods of work with list
    
    public NodeList getOptBlockStatementList() {
        return this.opt_block_statement_list;
    }
    
    public int sizeOptBlockStatementList() {
        // Treats a missing list as empty, so loops bounded by this count never touch a null list.
        if (this.getOptBlockStatementList() == null) return 0;
        else return this.getOptBlockStatementList().sizeChildren();
    }
    
    public BlockStatement getBlockStatement(int i)
    {
        // Dereferences the list and casts the child, so i must be below
        // sizeOptBlockStatementList() and each element must be a BlockStatement.
        return (BlockStatement) this.getOptBlockStatementList().getChild(i);
    }

    /* constructor */
    
    public Block(NodeList p_opt_block_statement_list) {
        this.opt_block_statement_list = p_opt_block_statement_list;
        // The parent link is only set when a list was given.
        if (this.opt_block_statement_list != null) {
            this.opt_block_statement_list.setParent(this);
        }
    }
    
    /* methods of the accessing to children and attributes of the node */
    
    public int sizeChildren() {
        // The list slot is counted even when it is null, so getChild(0) may return null.
        return 1;
    }
    
    public Node getChild(int i) {
        switch (i) {
        case 0: return this.opt_block_statement_list;
        default: return super.getChild(i);
        }
    }
    
    public boolean hasStaticAttribute(String name) {
        return
            name.equals("opt_block_statement_list") || super.hasStaticAttribute(name);
    }
    
    public boolean isList(String name)
    {
        if (name.equals("opt_block_statement_list")) {
            // Marks the attribute as a list so generic code reads it through sizeAttribute and
            // getAttributeElement.
            return true;
        }
        return super.isList(name);
    }
    
    public Object getAttribute(String name)
    {
        if (name.equals("opt_block_statement_list")) {
            return getOptBlockStatementList();
        } else {
            return super.getAttribute(name);
        }
    }
    
    public void setAttribute(String name, Object value)
    {
        if (name.equals("opt_block_statement_list")) {
            processReadOnly(name);
            return;
        } else {
            super.setAttribute(name, value);
        }
    }
    
    public int sizeAttribute(String name)
    {
        if (name.equals("opt_block_statement_list")) {
            // The element count comes from the same null-safe helper; a block built with null
            // gives 0.
            return sizeOptBlockStatementList();
        } else {
            return super.sizeAttribute(name);
        }
    }
    
    public Object getAttributeElement(String name, int i)
    {
        if (name.equals("opt_block_statement_list")) {
            // Returns the i-th statement itself, not the list node.
            return getBlockStatement(i);
        } else {
            return super.getAttributeElement(name, i);
        }
    }
    
    public void setAttributeElement(String name, Object value, int i)
    {
        if (name.equals("opt_block_statement_list")) {
            // Replacing or appending elements is refused, just like replacing the whole list.
            processReadOnly(name);
            return;
        } else {
            super.setAttributeElement(name, value, i);
        }
    }
    
    public void appendAttributeElement(String name, Object value)
    {
        if (name.equals("opt_block_statement_list")) {
            processReadOnly(name);
            return;
        } else {
            super.appendAttributeElement(name, value);
        }
    }
    
    public Enumeration getAttributeNames()
    {
        AttributedEnumeration ae =
            (AttributedEnumeration) super.getAttributeNames();
        ae.addAttribute("opt_block_statement_list");
        return ae;
    }
    
    public void accept(NodeVisitor visitor) throws VisitorException
    {
        ((Visitor) visitor).visitBlock(this);
        return;
    }
}

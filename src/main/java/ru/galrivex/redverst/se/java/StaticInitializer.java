/*
 * Represents a static initializer as an Initializer node that holds one required Block as its
 * child. The block is fixed at construction and exposed as the read-only "block" attribute.
 * Unknown attribute names and child indices are passed to the base class.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class StaticInitializer
    extends Initializer
{
    private Block block;
    
    public Block getBlock() {
        Bug._assert(block != null,
                    "non-optional attribute 'block' not inited");
        return block;
    }

    /**
     * Stores the given block and reparents it to this node.
     */
    public StaticInitializer(Block initBlock) {
        block = initBlock;
        block.setParent(this);
        Bug._assert(initBlock != null,
                    "null value of non-optional attribute 'block'");
    }

    public int sizeChildren() {
        return 1;
    }

    /**
     * Index 0 is the block; any other index defers to the base class.
     */
    public Node getChild(int i) {
        switch(i) {
            case 0:
                return block;
            default:
                return super.getChild(i);
        }
    }
    
    public boolean hasStaticAttribute(String name) {
        return name.equals("block") ||
               super.hasStaticAttribute(name);
    }
    
    public boolean isList(String name) {
        if(name.equals("block")) {
            return false;
        }
        return super.isList(name);
    }
    
    public Object getAttribute(String name) {
        if(name.equals("block")) {
            return getBlock();
        }
        return super.getAttribute(name);
    }
    
    /**
     * The block cannot be swapped through the attribute interface; the name is passed to
     * processReadOnly and the value is dropped.
     */
    public void setAttribute(String name, Object value) {
        if(name.equals("block")) {
            processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    public java.util.Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("block");
        return ae;
    }
    
    /**
     * The visitor is cast to this package's Visitor before visitStaticInitializer is called.
     */
    public void accept(NodeVisitor visitor)
            throws VisitorException {
        ((Visitor)visitor).visitStaticInitializer(this);
    }
}

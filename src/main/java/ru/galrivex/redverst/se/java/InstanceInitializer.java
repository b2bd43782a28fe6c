/*
 * Represents an instance initializer block as a syntax tree node, with a block child and a boolean
 * is_implementation flag. Only the block counts as a child, while both are exposed as read-only
 * named attributes. accept dispatches to visitInstanceInitializer.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class InstanceInitializer extends Initializer {
    /**
     * Plain flag, not a node: it is reported through the attribute methods but not through
     * getChild or sizeChildren.
     */
    private boolean is_implementation;
    private Block block;

    public boolean getIsImplementation() {
        return is_implementation;
    }

    public Block getBlock() {
        Bug._assert(block != null, "non-optional attribute 'block' not inited");
        return block;
    }

    public InstanceInitializer(boolean p_is_implementation, /* non-null */ Block p_block) {
        is_implementation = p_is_implementation;
        block = p_block;
        // Links the block back to this node, so upward tree walks from the block reach the
        // initializer.
        block.setParent(this);
        Bug._assert(p_block != null, "null value of non-optional attribute 'block'");
    }

    public int sizeChildren() {
        return 1;
    }

    public Node getChild(int i) {
        switch (i) {
            case 0: return block;
            default: return super.getChild(i);
        }
    }

    public boolean hasStaticAttribute(String name) {
        return name.equals("is_implementation") || name.equals("block") || super.hasStaticAttribute(name);
    }

    public boolean isList(String name) {
        if (name.equals("is_implementation")) return false;
        if (name.equals("block")) return false;
        return super.isList(name);
    }

    public Object getAttribute(String name) {
        // The flag is boxed because getAttribute returns Object.
        if (name.equals("is_implementation")) return new Boolean(getIsImplementation());
        if (name.equals("block")) return getBlock();
        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        // Both attributes are read-only; setting either goes to processReadOnly and returns
        // without assigning the field.
        if (name.equals("is_implementation")) { processReadOnly(name); return; }
        if (name.equals("block")) { processReadOnly(name); return; }
        super.setAttribute(name, value);
    }

    public Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
        ae.addAttribute("is_implementation");
        ae.addAttribute("block");
        return ae;
    }

    public void accept(NodeVisitor visitor) throws VisitorException {
        ((Visitor) visitor).visitInstanceInitializer(this);
    }
}

/*
 * Represents a declaration of equivalence classes in a class body. It is made of a method header,
 * an optional pre block and a list of at least two blocks. The constructor parents each part,
 * skipping the pre block when it is null, and asserts the block count. getChild exposes the three
 * parts at indexes 0 to 2. The attribute methods map each name to its getter, only "block_list"
 * supports element access, and every write through those methods goes to processReadOnly.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

/**
 * Declaration of equivalence classes.
 */
public class SE_EquivalenceDeclaration extends SE_ClassBodyDeclaration {

    private SE_MethodHeader header;
    /**
     * May be null; getOptPreBlock and getChild(1) then return null instead of asserting.
     */
    private SE_PreBlock opt_pre_block;
    /**
     * Elements are read back as Block by getBlock.
     */
    private NodeList block_list;

    public SE_MethodHeader getHeader() {
        Bug._assert(header != null, "non-optional attribute 'header' not inited");
        return header;
    }

    public SE_PreBlock getOptPreBlock() {
        return opt_pre_block;
    }

    public NodeList getBlockList() {
        Bug._assert(block_list != null, "non-optional attribute 'block_list' not inited");
        return block_list;
    }

    public int sizeBlockList() {
        return getBlockList().sizeChildren();
    }

    public Block getBlock(int i) {
        return (Block)getBlockList().getChild(i);
    }

    public SE_EquivalenceDeclaration(SE_MethodHeader p_header, SE_PreBlock p_opt_pre_block,
            NodeList p_block_list) {
        header = p_header;
        header.setParent(this);
        Bug._assert(p_header != null, "null value of non-optional attribute 'header'");
        opt_pre_block = p_opt_pre_block;
        if (opt_pre_block != null) {
            opt_pre_block.setParent(this);
        }
        block_list = p_block_list;
        block_list.setParent(this);
        Bug._assert(p_block_list != null, "null value of non-optional attribute 'block_list'");
        // Runs after the list is stored. Two or more blocks pass, while one or zero blocks fail;
        // the message's "more than one" states the same bound.
        Bug._assert(block_list.sizeChildren() >= 2,
            "Equivalence declaration must have more than one block");
    }

    /**
     * Three slots are reported even when the pre block is absent, so code calling getChild(1) must
     * handle a null result.
     */
    public int sizeChildren() {
        return 3;
    }

    public Node getChild(int i) {
        switch (i) {
        case 0:
            return header;
        case 1:
            return opt_pre_block;
        case 2:
            return block_list;
        default:
            return super.getChild(i);
        }
    }

    public boolean hasStaticAttribute(String name) {
        return name.equals("header") || name.equals("opt_pre_block")
            || name.equals("block_list") || super.hasStaticAttribute(name);
    }

    /**
     * Header and pre block are scalar attributes; answering false here keeps them from reaching
     * the superclass check.
     */
    public boolean isList(String name) {
        if (name.equals("header")) {
            return false;
        }
        if (name.equals("opt_pre_block")) {
            return false;
        }
        if (name.equals("block_list")) {
            return true;
        }
        return super.isList(name);
    }

    public Object getAttribute(String name) {
        if (name.equals("header")) {
            return getHeader();
        }
        if (name.equals("opt_pre_block")) {
            return getOptPreBlock();
        }
        if (name.equals("block_list")) {
            return getBlockList();
        }
        return super.getAttribute(name);
    }

    /**
     * All three attributes are read-only through this interface, including the optional pre block,
     * so a missing pre block cannot be supplied later this way.
     */
    public void setAttribute(String name, Object value) {
        if (name.equals("header")) {
            processReadOnly(name);
            return;
        }
        if (name.equals("opt_pre_block")) {
            processReadOnly(name);
            return;
        }
        if (name.equals("block_list")) {
            processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    /**
     * Size and element access exist only for the block list; other names, including the two
     * scalars, fall through to SE_ClassBodyDeclaration.
     */
    public int sizeAttribute(String name) {
        if (name.equals("block_list")) {
            return sizeBlockList();
        }
        return super.sizeAttribute(name);
    }

    public Object getAttributeElement(String name, int i) {
        if (name.equals("block_list")) {
            return getBlock(i);
        }
        return super.getAttributeElement(name, i);
    }

    public void setAttributeElement(String name, Object value, int i) {
        if (name.equals("block_list")) {
            processReadOnly(name);
            return;
        }
        super.setAttributeElement(name, value, i);
    }

    public void appendAttributeElement(String name, Object value) {
        if (name.equals("block_list")) {
            processReadOnly(name);
            return;
        }
        super.appendAttributeElement(name, value);
    }

    /**
     * Names are appended in child order after those of the superclass.
     */
    public Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("header");
        ae.addAttribute("opt_pre_block");
        ae.addAttribute("block_list");
        return ae;
    }

    public void accept(NodeVisitor visitor) throws VisitorException {
        ((Visitor)visitor).visitSE_EquivalenceDeclaration(this);
    }

}

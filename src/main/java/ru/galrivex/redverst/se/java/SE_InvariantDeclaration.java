/*
 * Represents an invariant declaration in a class body, made of a modifier bit set, a name and a
 * body block. The constructor asserts that the modifiers lie in 0 to 3, the range covered by the
 * two flag constants, and parents the name and the body. Only the name and the body are child
 * nodes; the modifiers appear solely as an attribute, boxed as an Integer. All three attributes
 * are read-only through the generic setter.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

/**
 * Invariant declaration
 */
public class SE_InvariantDeclaration extends SE_ClassBodyDeclaration {

    /**
     * Flags combine by bitwise OR. STATIC | CHAIN gives 3, the largest value the constructor
     * accepts, and 0 means neither flag is set.
     */
    public static final int STATIC = 0x00000001;
    public static final int CHAIN = 0x00000002;

    private int modifiers;
    private Ident name;
    private Block body;

    /**
     * Test a flag with a mask: for example, (getModifiers() & CHAIN) != 0 is true for 2 and 3.
     */
    public int getModifiers() {
        return modifiers;
    }

    public Ident getName() {
        Bug._assert(name != null, "non-optional attribute 'name' not inited");
        return name;
    }

    public Block getBody() {
        Bug._assert(body != null, "non-optional attribute 'body' not inited");
        return body;
    }

    public SE_InvariantDeclaration(int p_modifiers, Ident p_name, Block p_body) {
        modifiers = p_modifiers;
        Bug._assert(0 <= p_modifiers && p_modifiers <= 3,
            "wrong value of flags type for attribute 'modifiers'");
        name = p_name;
        name.setParent(this);
        Bug._assert(p_name != null, "null value of non-optional attribute 'name'");
        body = p_body;
        body.setParent(this);
        Bug._assert(p_body != null, "null value of non-optional attribute 'body'");
    }

    /**
     * Two rather than three, because modifiers is an int with no node; index 0 is the name and
     * index 1 is the body.
     */
    public int sizeChildren() {
        return 2;
    }

    public Node getChild(int i) {
        switch (i) {
        case 0:
            return name;
        case 1:
            return body;
        default:
            return super.getChild(i);
        }
    }

    public boolean hasStaticAttribute(String name) {
        return name.equals("modifiers") || name.equals("name") || name.equals("body")
            || super.hasStaticAttribute(name);
    }

    public boolean isList(String name) {
        if (name.equals("modifiers")) {
            return false;
        }
        if (name.equals("name")) {
            return false;
        }
        if (name.equals("body")) {
            return false;
        }
        return super.isList(name);
    }

    public Object getAttribute(String name) {
        if (name.equals("modifiers")) {
            // Wraps the int so that it fits the Object return type of the generic attribute
            // interface.
            return new Integer(getModifiers());
        }
        if (name.equals("name")) {
            return getName();
        }
        if (name.equals("body")) {
            return getBody();
        }
        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        if (name.equals("modifiers")) {
            processReadOnly(name);
            return;
        }
        if (name.equals("name")) {
            processReadOnly(name);
            return;
        }
        if (name.equals("body")) {
            processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    /**
     * Appends all three names, including the non-node modifiers, after the inherited ones.
     */
    public Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("modifiers");
        ae.addAttribute("name");
        ae.addAttribute("body");
        return ae;
    }

    public void accept(NodeVisitor visitor) throws VisitorException {
        ((Visitor)visitor).visitSE_InvariantDeclaration(this);
    }

}

/*
 * Represents a character literal holding its char value and an is_octal flag, both fixed at
 * construction. It adds no tree children. The attribute methods expose the two primitives as boxed
 * Character and Boolean objects, make both read-only, and send other names to the superclass.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class CharacterLiteral extends Literal
{
    private char value;

    public char getValue()
    {
        return value;
    }

    /**
     * Stored exactly as passed to the constructor and not derived from value.
     */
    private boolean is_octal;

    public boolean getIsOctal()
    {
        return is_octal;
    }

    public CharacterLiteral(char p_value, boolean p_is_octal)
    {
        value = p_value;

        is_octal = p_is_octal;
    }

    public boolean hasStaticAttribute(String name)
    {
        return (name
                .equals("value"))
            || (name.equals("is_octal")) || (super.hasStaticAttribute(name));
    }

    public boolean isList(String name)
    {
        if (name.equals("value"))
            {
                return false;
            }
        if (name.equals("is_octal"))
            {
                return false;
            }
        return super.isList(name);
    }

    public Object getAttribute(String name)
    {
        if (name.equals("value"))
            {
                // Boxed because getAttribute returns Object, and each call creates a new
                // Character.
                return new java.lang.Character(getValue());
            }
        if (name.equals("is_octal"))
            {
                // Boxed the same way, as a new Boolean on each call.
                return new java.lang.Boolean(getIsOctal());
            }
        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value)
    {
        if (name.equals("value"))
            {
                // Neither field can change after construction, so writes go to processReadOnly.
                processReadOnly(name);
                return;
            }
        if (name.equals("is_octal"))
            {
                processReadOnly(name);
                return;
            }
        super.setAttribute(name, value);
    }

    public Enumeration getAttributeNames()
    {
        AttributedEnumeration ae =
            (AttributedEnumeration) super.getAttributeNames();
        ae.addAttribute("value");
        ae.addAttribute("is_octal");
        return ae;
    }

    public void accept(NodeVisitor visitor) throws VisitorException
    {
        ((Visitor) visitor).visitCharacterLiteral(this);
    }
}

/*
 * Represents a method or constructor parameter as a node with a modifier flag word and a required
 * variable declarator, which is its only child. Both are set by the constructor and are read-only
 * through the attribute interface, and accept dispatches to the package's Visitor.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class FormalParameter
    extends
        BaseNode
{
    /**
     * The only defined flag, so the modifier word is either 0, no modifiers, or 1, final.
     */
    public final static int FINAL = 1 ;
    private int _modifiers ;

    public int getModifiers()
    {
        return _modifiers ;
    }
    private VariableDeclarator _declarator ;

    public VariableDeclarator getDeclarator()
    {
        Bug._assert(_declarator != null,
                    "non-optional attribute 'declarator' not inited") ;
        return _declarator ;
    }

    public FormalParameter(int p_modifiers,
                           VariableDeclarator p_declarator)
    {
        super() ;
        _modifiers = p_modifiers ;
        // Range check from 0 to FINAL: since FINAL is 1, a value such as 2 fails the assertion.
        Bug._assert(0 <= p_modifiers && p_modifiers <= FINAL,
                    "wrong value of flags type for attribute 'modifiers'") ;
        _declarator = p_declarator ;
        _declarator.setParent(this) ;

        Bug._assert(p_declarator != null,
                    "null value of non-optional attribute 'declarator'") ;
    }

    //  overriding for BaseNode
    public int sizeChildren()
    {
        // Only the declarator counts as a child; the modifier flags are a plain int, reached
        // through getAttribute instead.
        return 1 ;
    }

    public Node getChild(int i)
    {
        switch (i)
        {
        case 0 : return _declarator ;
        default : return super.getChild(i) ;
        }
    }

    public boolean hasStaticAttribute(String name)
    {
        return name.equals("modifiers") || name.equals("declarator") || super.hasStaticAttribute(name) ;
    }

    public boolean isList(String name)
    {
        if (name.equals("modifiers"))
            return false ;

        if (name.equals("declarator"))
            return false ;

        return super.isList(name) ;
    }

    public Object getAttribute(String name)
    {
        // The int is boxed as an Integer because the attribute interface returns Object.
        if (name.equals("modifiers"))
            return new Integer(getModifiers()) ;

        if (name.equals("declarator"))
            return getDeclarator() ;

        return super.getAttribute(name) ;
    }

    /**
     * Both attributes are fixed after construction, so writes go to processReadOnly; other names
     * fall through to the superclass.
     */
    public void setAttribute(String name, Object value)
    {
        if (name.equals("modifiers"))
        {
            processReadOnly(name) ;
            return ;
        }

        if (name.equals("declarator"))
        {
            processReadOnly(name) ;
            return ;
        }

        super.setAttribute(name, value) ;
    }

    public Enumeration getAttributeNames()
    {
        AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames() ;

        ae.addAttribute("modifiers") ;
        ae.addAttribute("declarator") ;

        return ae ;
    }

    public void accept(NodeVisitor visitor)
      throws VisitorException
    {
        ((Visitor) visitor).visitFormalParameter(this) ;
    }
}

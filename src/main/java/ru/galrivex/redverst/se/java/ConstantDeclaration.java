/*
 * An AST node for a constant declared in an interface body. It holds an integer set of modifier
 * bits, a required variable declarator and an optional initializer. The constructor checks the
 * range of the modifiers and adopts the declarator, and the initializer if there is one, as
 * children. After construction, every attribute, including modifiers, is read-only through
 * setAttribute. The declarator and initializer are positional children 0 and 1, while modifiers is
 * an attribute but not a child.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class ConstantDeclaration
        extends  InterfaceMemberDeclaration
       {
    /**
     * These are flag bits that are combined with bitwise OR into modifiers; for example, PUBLIC |
     * STATIC | FINAL is 1 + 2 + 4 = 7, which is the largest value the constructor accepts.
     */
    public static final int PUBLIC = 1;
    public static final int STATIC = 2;
    public static final int FINAL = 4;

    // Slot 0
    private int modifiers;
    public int getModifiers()
     {
        return modifiers;
    }
    
                
    
    
    // Slot 1
    private VariableDeclarator declarator;
    public VariableDeclarator getDeclarator()
     {
        Bug._assert(
                declarator != null,
                "non-optional attribute 'declarator' not inited"
                    );
        return declarator;
    }
    
                
    
    
    // Slot 2
    private VariableInitializer opt_initializer;
    /**
     * Returns null when the constant was declared without an initializer.
     */
    public VariableInitializer getOptInitializer()
     {
        return opt_initializer;
    }
    
                
    
    
    
    public ConstantDeclaration(
            int p_modifiers, 
            VariableDeclarator p_declarator, 
            VariableInitializer p_opt_initializer 
                    ) 
     {
        modifiers = p_modifiers;

        // The range 0 to 7 covers exactly the combinations of the three flags, because they occupy
        // the low three bits; a value such as 8 or -1 fails this assertion.
        Bug._assert(
                0 <= p_modifiers && p_modifiers <= 7, 
                "wrong value of flags type for attribute 'modifiers'");
        
        declarator = p_declarator;
        declarator.setParent(this);

        Bug._assert(
                p_declarator != null, 
                "null value of non-optional attribute 'declarator'");
        
        opt_initializer = p_opt_initializer;
        if (opt_initializer != null) opt_initializer.setParent(this);
    }

    // Nodelist support implementation
    public int sizeChildren() {
        // There are always two children, even without an initializer, so getChild(1) may return
        // null.
        return 2;
    }

    public ru.galrivex.redverst.ast.Node getChild(int i) {
        switch(i) {
                case 0: return declarator;
                case 1: return opt_initializer;
                default: return super.getChild(i);
            }
    }

    // Attributes support implementation
    public boolean hasStaticAttribute(String name) {
        return     name.equals("modifiers")
                || name.equals("declarator")
                || name.equals("opt_initializer")
                || super.hasStaticAttribute(name);
    }

    public boolean isList(String name) {
        if (name.equals("modifiers")) return false;
        if (name.equals("declarator")) return false;
        if (name.equals("opt_initializer")) return false;
        return super.isList(name);
    }

    public Object getAttribute(String name) {
        // The int is boxed because generic attribute access works on Objects; callers unbox it and
        // test bits, for example (m & STATIC) != 0.
        if (name.equals("modifiers")) return new Integer(getModifiers());
        if (name.equals("declarator")) return getDeclarator();
        if (name.equals("opt_initializer")) return getOptInitializer();
        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        if (name.equals("modifiers")) {
            processReadOnly(name);
            return;
        }
        if (name.equals("declarator")) {
            processReadOnly(name);
            return;
        }
        if (name.equals("opt_initializer")) {
            processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    public java.util.Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("modifiers");
        ae.addAttribute("declarator");
        ae.addAttribute("opt_initializer");
        return ae;
    }

    public void accept(ru.galrivex.redverst.ast.NodeVisitor visitor) throws ru.galrivex.redverst.ast.VisitorException {
        ((Visitor)visitor).visitConstantDeclaration(this);
    }
}

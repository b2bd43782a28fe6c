/*
 * An AST node that wraps one member type declaration inside a class body. The constructor stores
 * the required child and makes this node its parent. The child is then reachable in two ways: by
 * position, as child 0 through sizeChildren and getChild, and by name, through the string-keyed
 * attribute methods. Each attribute method handles the name 'declaration' itself and passes every
 * other name to the superclass, so lookups chain up the class hierarchy. Writing 'declaration' by
 * name goes to processReadOnly and does not change the field.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class ClassMemberTypeDeclaration
        extends  ClassBodyDeclaration
       {
    // Slot 0
    private MemberTypeDeclaration declaration;
    /**
     * Checks with Bug._assert that the required child has been set before returning it.
     */
    public MemberTypeDeclaration getDeclaration()
     {
        Bug._assert(
                declaration != null,
                "non-optional attribute 'declaration' not inited"
                    );
        return declaration;
    }
    
                
    
    
    public ClassMemberTypeDeclaration(
            MemberTypeDeclaration p_declaration
                    ) 
     {
        declaration = p_declaration;
        declaration.setParent(this);

        Bug._assert(
                p_declaration != null, 
                "null value of non-optional attribute 'declaration'");
    }

    // Nodelist support implementation
    public int sizeChildren() {
        // There is exactly one positional child, which is the declaration at index 0, matching the
        // case in getChild.
        return 1;
    }

    public ru.galrivex.redverst.ast.Node getChild(int i) {
        switch(i) {
                case 0: return declaration;
                default: return super.getChild(i);
            }
    }

    // Attributes support implementation
    public boolean hasStaticAttribute(String name) {
        return     name.equals("declaration")
                || super.hasStaticAttribute(name);
    }

    public boolean isList(String name) {
        if (name.equals("declaration")) return false;
        return super.isList(name);
    }

    public Object getAttribute(String name) {
        if (name.equals("declaration")) return getDeclaration();
        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        if (name.equals("declaration")) {
            processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    public java.util.Enumeration getAttributeNames() {
        // The cast requires the superclass to return an AttributedEnumeration; this node then adds
        // its one attribute name to the inherited names.
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("declaration");
        return ae;
    }

    public void accept(ru.galrivex.redverst.ast.NodeVisitor visitor) throws ru.galrivex.redverst.ast.VisitorException {
        ((Visitor)visitor).visitClassMemberTypeDeclaration(this);
    }
}

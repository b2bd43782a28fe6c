package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

/**
 * Node "MemberInterfaceDeclaration" of the AST.
 * <p>
 * <pre>
 * class MemberInterfaceDeclaration extends MemberTypeDeclaration &lt;-- BaseNode
 * {
 *    int modifiers;         // PUBLIC, PROTECTED, PRIVATE, ABSTRACT, STATIC, STRICTFP
 *    UnmodifiedInterfaceDeclaration declaration;
 * }
 * </pre>
 */

public class MemberInterfaceDeclaration extends MemberTypeDeclaration {
    /**
     * Flag value for "PUBLIC" flag of the "modifiers" attribute.
     */
    public static final int PUBLIC = 1;
    /**
     * Flag value for "PROTECTED" flag of the "modifiers" attribute.
     */
    public static final int PROTECTED = 2;
    /**
     * Flag value for "PRIVATE" flag of the "modifiers" attribute.
     */
    public static final int PRIVATE = 4;
    /**
     * Flag value for "ABSTRACT" flag of the "modifiers" attribute.
     */
    public static final int ABSTRACT = 8;
    /**
     * Flag value for "STATIC" flag of the "modifiers" attribute.
     */
    public static final int STATIC = 16;
    /**
     * Flag value for "STRICTFP" flag of the "modifiers" attribute.
     */
    public static final int STRICTFP = 32;

    /**
     * Both fields are set only in the constructor; no setter exists for either.
     */
    private int modifiers; // read-only attribute
    private UnmodifiedInterfaceDeclaration declaration; // read-only attribute

    /**
    * Returns the "modifiers" attribute.
    * @return the "modifiers" attribute  
    */
    public int getModifiers()
    {
        return this.modifiers;
    }

    /**
    * Returns the "declaration" attribute.
    * @return the "declaration" attribute  
    */
    public UnmodifiedInterfaceDeclaration getDeclaration()
    {
        Bug._assert(this.declaration != null, "non-optional attribute 'declaration' not inited");
        return this.declaration;
    }

    /**
    * Standard constructor of MemberInterfaceDeclaration.
    * @param p_modifiers initial value of attribute
    * @param p_declaration initial value of attribute
    */
    public MemberInterfaceDeclaration(int p_modifiers, UnmodifiedInterfaceDeclaration p_declaration)
    {
        this.modifiers = p_modifiers;
        // 63 is all six flags set: 1+2+4+8+16+32. STRICTFP is 32 here but 64 in
        // MemberClassDeclaration, so flag values must not be mixed between the two classes.
        Bug._assert(0 <= p_modifiers && p_modifiers <= 63, "wrong value of flags type for attribute 'modifiers'");
        this.declaration = p_declaration;
        // This node becomes the parent of the wrapped declaration, which getChild(0) also returns.
        declaration.setParent(this);
        Bug._assert(p_declaration != null, "null value of non-optional attribute 'declaration'");
    }

    public int sizeChildren() {
        return 1;
    }

    /**
     * Index 0 is the only own child. Other indexes go to the superclass.
     */
    public Node getChild(int i) {
        switch (i) {
            case 0:
                return declaration;
            default:
                return super.getChild(i);
        }
    }

    /**
    * Requests the specified static attribute of this object.
    * @param name name of attribute being gotten
    * @return true if this classifier\interface\class\node\expression\statement has the static attribute with the specified name
    */ 
    public boolean hasStaticAttribute(String name)
    {
        return name.equals("modifiers") ||
               name.equals("declaration") ||
               super.hasStaticAttribute(name);
    }

    /**
    * Returns the node attribute's status.
    * @param name name of attribute being gotten 
    * @return true if this classifier\interface\class\node\expression\statement has the static attribute that represent a list
    */
    public boolean isList(String name)
    {
        if (name.equals("modifiers")) return false;
        if (name.equals("declaration")) return false;
        return super.isList(name);
    }

    public Object getAttribute(String name)
    {
        // The flags are boxed because the generic attribute interface returns Object.
        if (name.equals("modifiers")) return new Integer(getModifiers());
        if (name.equals("declaration")) return getDeclaration();
        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value)
    {
        // Both attributes are fixed by the constructor, so the generic setter passes them to
        // processReadOnly.
        if (name.equals("modifiers")) processReadOnly(name);
        else if (name.equals("declaration")) processReadOnly(name);
        else super.setAttribute(name, value);
    }

    /**
    * Returns an enumeration of all the attribute names of this object.
    * @return an enumeration of all the attribute names of this object
    */
    public Enumeration getAttributeNames()
    {
        // Own names are appended after the superclass names, so inherited names come first.
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("modifiers");
        ae.addAttribute("declaration");
        return ae;
    }

    /**
     * Only this package's Visitor is accepted; any other NodeVisitor fails the cast with
     * ClassCastException.
     */
    public void accept(NodeVisitor visitor) throws VisitorException {
        ((Visitor)visitor).visitMemberInterfaceDeclaration(this);
    }
}

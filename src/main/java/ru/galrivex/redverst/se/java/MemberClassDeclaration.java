package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

/**
 * Node "MemberClassDeclaration" of the AST.
 * <p>
 * <pre>
 * class MemberClassDeclaration extends MemberTypeDeclaration &lt;-- BaseNode
 * {
 *    int modifiers;         // PUBLIC, PROTECTED, PRIVATE, ABSTRACT, STATIC, FINAL, STRICTFP
 *    UnmodifiedClassDeclaration declaration;
 * }
 * </pre>
 */

public class MemberClassDeclaration extends MemberTypeDeclaration {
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
     * Flag value for "FINAL" flag of the "modifiers" attribute.
     */
    public static final int FINAL = 32;
    /**
     * Flag value for "STRICTFP" flag of the "modifiers" attribute.
     */
    public static final int STRICTFP = 64;

    /**
     * Both fields are set only in the constructor; no setter exists for either.
     */
    private int modifiers; // read-only attribute
    private UnmodifiedClassDeclaration declaration; // read-only attribute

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
    public UnmodifiedClassDeclaration getDeclaration()
    {
        Bug._assert(this.declaration != null, "non-optional attribute 'declaration' not inited");
        return this.declaration;
    }

    /**
    * Standard constructor of MemberClassDeclaration.
    * @param p_modifiers initial value of attribute
    * @param p_declaration initial value of attribute
    */
    public MemberClassDeclaration(int p_modifiers, UnmodifiedClassDeclaration p_declaration)
    {
        this.modifiers = p_modifiers;
        // 127 is all seven flags set: 1+2+4+8+16+32+64. Any combination passes, including PUBLIC
        // with PRIVATE; only values outside 0..127 are rejected.
        Bug._assert(0 <= p_modifiers && p_modifiers <= 127, "wrong value of flags type for attribute 'modifiers'");
        this.declaration = p_declaration;
        // This node becomes the parent of the wrapped declaration, which getChild(0) also returns.
        declaration.setParent(this);
        Bug._assert(p_declaration != null, "null value of non-optional attribute 'declaration'");
    }

    public int sizeChildren() {
        return 1;
    }

    /**
     * Index 0 is the only own child. Other indexes go to the superclass, which decides how to
     * report them.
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
        // processReadOnly instead of assigning.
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
        ((Visitor)visitor).visitMemberClassDeclaration(this);
    }
}

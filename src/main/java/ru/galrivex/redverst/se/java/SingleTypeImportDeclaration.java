/*
 * Represents the import of one named type as an import-declaration node that holds a single
 * required Qualident as its child. The name is set only through the constructor. The generic
 * attribute methods expose it as "type_name" for reading and pass writes to processReadOnly.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SingleTypeImportDeclaration
    extends ImportDeclaration
{
    private Qualident type_name;
    
    public Qualident getTypeName() {
        Bug._assert(type_name != null,
                    "non-optional attribute 'type_name' not inited");
        return type_name;
    }

    /**
     * Stores the given type name and makes it a child of this node through setParent.
     */
    public SingleTypeImportDeclaration(Qualident typeName) {
        type_name = typeName;
        type_name.setParent(this);
        Bug._assert(typeName != null,
                    "null value of non-optional attribute 'type_name'");
    }

    @Override
	public int sizeChildren() {
        return 1;
    }

    /**
     * Index 0 is the type name; other indices go to the base class.
     */
    @Override
	public Node getChild(int i) {
        switch(i) {
            case 0:
                return type_name;
            default:
                return super.getChild(i);
        }
    }
    
    @Override
	public boolean hasStaticAttribute(String name) {
        return name.equals("type_name") ||
               super.hasStaticAttribute(name);
    }
    
    @Override
	public boolean isList(String name) {
        if(name.equals("type_name")) {
            return false;
        }
        return super.isList(name);
    }
    
    @Override
	public Object getAttribute(String name) {
        if(name.equals("type_name")) {
            return getTypeName();
        }
        return super.getAttribute(name);
    }
    
    @Override
	public void setAttribute(String name, Object value) {
        if(name.equals("type_name")) {
            processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    /**
     * Casts the base enumeration to AttributedEnumeration and adds "type_name" after the inherited
     * names.
     */
    @Override
	public java.util.Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("type_name");
        return ae;
    }
    
    /**
     * The visitor argument must be this package's Visitor, because it is cast before the call.
     */
    @Override
	public void accept(NodeVisitor visitor)
            throws VisitorException {
        ((Visitor)visitor).visitSingleTypeImportDeclaration(this);
    }
}

package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

/**
 * SingleFieldEntityAccess class represents single, i.e. non-array,
 * field entity access expressions.
 *
 */
public
class SingleFieldEntityAccess
    extends SE_Access
{
    /**
     * A null opt_object means the field is accessed without a qualifying expression. The field
     * name is always required.
     */
    private Primary opt_object;
    private Ident field;
    
    /**
     * Returns object expression.
     * 
     * <br>
     * <br> This corresponds to ABNF rule:
     * <br> SingleFieldEntityAccess ::= (optional)Primary Ident
     *
     * @return object expression (can be null)
     */
    public Primary getOptObject() {
        return opt_object;
    }

    /**
     * Returns field name.
     * 
     * <br>
     * <br> This corresponds to ABNF rule:
     * <br> SingleFieldEntityAccess ::= (optional)Primary Ident
     *
     * @return field name
     */
    public Ident getField() {
        Bug._assert(field != null,
                    "non-optional attribute 'field' not inited");
        return field;
    }

    /**
     * Creates a new instance of SingleFieldEntityAccess with the specified attributes.
     * 
     * <br>
     * <br> This corresponds to ABNF rule:
     * <br> SingleFieldEntityAccess ::= (optional)Primary Ident
     * 
     * @param optObject object expression
     * @param fieldIdent field name
     */
    public SingleFieldEntityAccess(Primary optObject,
                           Ident fieldIdent) {
        // The object expression is optional, so it is parented to this node only when present.
        opt_object = optObject;
        if(opt_object != null) {
            opt_object.setParent(this);
        }
        // The field is required, and it is parented to this node unconditionally.
        field = fieldIdent;
        field.setParent(this);
        Bug._assert(fieldIdent != null,
                    "null value of non-optional attribute 'field'");
    }

    /** {@inheritDoc} */
    public int sizeChildren() {
        // Always reports two slots. Slot 0 is null when there is no object expression.
        return 2;
    }

    /** {@inheritDoc} */
    public Node getChild(int i) {
        // Slot 0 is the object and slot 1 is the field. Other indexes are passed to the
        // superclass.
        switch(i) {
            case 0:
                return opt_object;
            case 1:
                return field;
            default:
                return super.getChild(i);
        }
    }
    
    /** {@inheritDoc} */
    public boolean hasStaticAttribute(String name) {
        return name.equals("opt_object") ||
               name.equals("field") ||
               super.hasStaticAttribute(name);
    }
    
    /** {@inheritDoc} */
    public boolean isList(String name) {
        if(name.equals("opt_object")) {
            return false;
        }
        if(name.equals("field")) {
            return false;
        }
        return super.isList(name);
    }
    
    /** {@inheritDoc} */
    public Object getAttribute(String name) {
        if(name.equals("opt_object")) {
            return getOptObject();
        }
        if(name.equals("field")) {
            return getField();
        }
        return super.getAttribute(name);
    }
    
    /** {@inheritDoc} */
    public void setAttribute(String name, Object value) {
        // Both attributes are read-only. A write is sent to processReadOnly and nothing is stored.
        if(name.equals("opt_object")) {
            processReadOnly(name);
            return;
        }
        if(name.equals("field")) {
            processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    /** {@inheritDoc} */
    public java.util.Enumeration getAttributeNames() {
        // Assumes the superclass enumeration is an AttributedEnumeration, or the cast throws
        // ClassCastException.
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("opt_object");
        ae.addAttribute("field");
        return ae;
    }
    
    /** {@inheritDoc} */
    public void accept(NodeVisitor visitor)
            throws VisitorException {
        ((Visitor)visitor).visitSingleFieldEntityAccess(this);
    }
}

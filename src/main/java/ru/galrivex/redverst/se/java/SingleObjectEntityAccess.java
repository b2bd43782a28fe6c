package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

/**
 * SingleObjectEntityAccess class represents
 * single, i.e. non-array,
 * field entity access expressions like obj.field.
 *
 */
public
class SingleObjectEntityAccess
    extends SE_Access
{
    /**
     * Both parts are required here. The qualifier is a Qualident name, whereas
     * SingleFieldEntityAccess takes an optional Primary.
     */
    private Qualident expression_name;
    private Ident field;
    
    /**
     * Returns object expression name.
     * 
     * <br>
     * <br> This corresponds to ABNF rule:
     * <br> SingleObjectEntityAccess ::= ExpressionName Ident
     *
     * @return object expression name
     */
    public Qualident getExpressionName() {
        Bug._assert(expression_name != null,
                    "non-optional attribute 'expression_name' not inited");
        return expression_name;
    }

    /**
     * Returns field name.
     * 
     * <br>
     * <br> This corresponds to ABNF rule:
     * <br> SingleObjectEntityAccess ::= ExpressionName Ident
     *
     * @return field name
     */
    public Ident getField() {
        Bug._assert(field != null,
                    "non-optional attribute 'field' not inited");
        return field;
    }

    /**
     * Creates a new instance of SingleObjectEntityAccess with the specified attributes.
     * 
     * <br>
     * <br> This corresponds to ABNF rule:
     * <br> SingleObjectEntityAccess ::= ExpressionName Ident
     * 
     * @param expressionName object expression name
     * @param fieldIdent field name
     */
    public SingleObjectEntityAccess(Qualident expressionName,
                           Ident fieldIdent) {
        // Both children are parented to this node. Neither one is optional.
        expression_name = expressionName;
        expression_name.setParent(this);
        Bug._assert(expressionName != null,
                    "null value of non-optional attribute 'expression_name'");
        field = fieldIdent;
        field.setParent(this);
        Bug._assert(fieldIdent != null,
                    "null value of non-optional attribute 'field'");
    }

    /** {@inheritDoc} */
    public int sizeChildren() {
        // Always reports two children, and neither slot is expected to be null.
        return 2;
    }

    /** {@inheritDoc} */
    public Node getChild(int i) {
        // Slot 0 is the expression name and slot 1 is the field. Other indexes are passed to the
        // superclass.
        switch(i) {
            case 0:
                return expression_name;
            case 1:
                return field;
            default:
                return super.getChild(i);
        }
    }
    
    /** {@inheritDoc} */
    public boolean hasStaticAttribute(String name) {
        return name.equals("expression_name") ||
               name.equals("field") ||
               super.hasStaticAttribute(name);
    }
    
    /** {@inheritDoc} */
    public boolean isList(String name) {
        if(name.equals("expression_name")) {
            return false;
        }
        if(name.equals("field")) {
            return false;
        }
        return super.isList(name);
    }
    
    /** {@inheritDoc} */
    public Object getAttribute(String name) {
        if(name.equals("expression_name")) {
            return getExpressionName();
        }
        if(name.equals("field")) {
            return getField();
        }
        return super.getAttribute(name);
    }
    
    /** {@inheritDoc} */
    public void setAttribute(String name, Object value) {
        // Both attributes are read-only. A write is sent to processReadOnly and nothing is stored.
        if(name.equals("expression_name")) {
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
        ae.addAttribute("expression_name");
        ae.addAttribute("field");
        return ae;
    }
    
    /** {@inheritDoc} */
    public void accept(NodeVisitor visitor)
            throws VisitorException {
        ((Visitor)visitor).visitSingleObjectEntityAccess(this);
    }
}

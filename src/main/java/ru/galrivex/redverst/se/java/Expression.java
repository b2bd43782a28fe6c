/*
 * Abstract base for expression nodes that carries the type computed for the expression. The type
 * is readable and writable through getExpressionType/setExpressionType and through the attribute
 * name "expression_type".
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public abstract class Expression extends BaseNode {
    private TypeDescriptor expression_type;

    /**
     * Reading before a type has been set throws BodyCheckerException, so the Bug assertion after
     * it always passes; callers must set the type first.
     */
    public TypeDescriptor getExpressionType() {
        if (expression_type == null) {
            throw new BodyCheckerException();
        }
        Bug._assert((expression_type != null), "non-optional attribute 'expression_type' not inited");
        return expression_type;
    }

    /**
     * The value is stored before the assertion runs, so a null argument is assigned even when the
     * assertion reports it.
     */
    public void setExpressionType(TypeDescriptor p_expression_type) {
        expression_type = p_expression_type;
        Bug._assert((p_expression_type != null), "null value of non-optional attribute 'expression_type'");
    }

    public boolean hasStaticAttribute(String name) {
        return name.equals("expression_type") ||
               super.hasStaticAttribute(name);
    }

    public boolean isList(String name) {
        if (name.equals("expression_type")) {
            return false;
        }
        return super.isList(name);
    }

    public Object getAttribute(String name) {
        if (name.equals("expression_type")) {
            return getExpressionType();
        }
        return super.getAttribute(name);
    }

    /**
     * Unlike the read-only attributes of ExplicitConstructorInvocation, this one is writable; a
     * value that is not a TypeDescriptor makes the cast throw ClassCastException.
     */
    public void setAttribute(String name, Object value) {
        if (name.equals("expression_type")) {
            setExpressionType((TypeDescriptor) value);
            return;
        }
        super.setAttribute(name, value);
    }

    public Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
        ae.addAttribute("expression_type");
        return ae;
    }
}

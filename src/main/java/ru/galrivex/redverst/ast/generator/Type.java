/*
 * Abstract base for field types. It holds a type name, a primitive flag and a class name, all set
 * through setters rather than a constructor. The string-keyed attribute methods expose the same
 * three values, and all of them can be written. The boolean flag is boxed as Boolean on read and
 * must be supplied as a Boolean on write.
 */
package ru.galrivex.redverst.ast.generator;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.NodeClass;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

abstract public class Type extends NodeClass {

//
//  Attributes
//

    private String type_name;
    private boolean is_primitive_type;
    private String class_name;

//
//  Access methods
//

    public String getTypeName() {
        // The name must have been set before it is read, or the assertion fails; class_name is
        // checked the same way.
        Bug._assert(type_name != null,
            "non-optional attribute 'type_name' not inited");

        return type_name;
    }

    public void setTypeName(String p_type_name) {
        // The value is stored first and then asserted non-null.
        type_name = p_type_name;

        Bug._assert(p_type_name != null,
            "null value of non-optional attribute 'type_name'");
    }

    /**
     * Has no unset check; it reads false until set.
     */
    public boolean getIsPrimitiveType() {
        return is_primitive_type;
    }

    public void setIsPrimitiveType(boolean p_is_primitive_type) {
        is_primitive_type = p_is_primitive_type;
    }

    public String getClassName() {
        Bug._assert(class_name != null,
            "non-optional attribute 'class_name' not inited");

        return class_name;
    }

    public void setClassName(String p_class_name) {
        class_name = p_class_name;

        Bug._assert(p_class_name != null,
            "null value of non-optional attribute 'class_name'");
    }

//
//  Services for static attributes
//

    public boolean hasStaticAttribute(String name) {
        return name.equals("type_name") ||
               name.equals("is_primitive_type") ||
               name.equals("class_name") ||
               super.hasStaticAttribute(name);
    }

    public boolean isList(String name) {
        if (name.equals("type_name"))
            return false;

        if (name.equals("is_primitive_type"))
            return false;

        if (name.equals("class_name"))
            return false;

        return super.isList(name);
    }

    public Object getAttribute(String name) {
        if (name.equals("type_name"))
            return getTypeName();

        // The flag is boxed because the attribute interface returns Object.
        if (name.equals("is_primitive_type"))
            return new Boolean(getIsPrimitiveType());

        if (name.equals("class_name"))
            return getClassName();

        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        if (name.equals("type_name")) {
            setTypeName((String)value);

            return;
        }

        if (name.equals("is_primitive_type")) {
            // The value must be a Boolean: another type throws ClassCastException and null throws
            // NullPointerException.
            setIsPrimitiveType(((Boolean)value).booleanValue());

            return;
        }

        if (name.equals("class_name")) {
            setClassName((String)value);

            return;
        }

        super.setAttribute(name, value);
    }

    /**
     * Appends the three names declared here to the superclass enumeration.
     */
    public Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration)
            super.getAttributeNames();

        ae.addAttribute("type_name");
        ae.addAttribute("is_primitive_type");
        ae.addAttribute("class_name");

        return ae;
    }
}

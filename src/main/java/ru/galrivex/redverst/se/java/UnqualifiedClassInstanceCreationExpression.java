/*
 * Represents a class instance creation expression with a named class type. The argument list and
 * optional body go to the superclass constructor, and this class adds a required class_type as a
 * third child and as a read-only attribute.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class UnqualifiedClassInstanceCreationExpression extends ClassInstanceCreationExpression 
{
    /**
     * Required name of the class type, kept as a Qualident.
     */
    private Qualident class_type;
    public Qualident getClassType()
    {
        Bug._assert(this.class_type != null, "non-optional attribute 'class_type' not inited");
        return this.class_type;
    }
    public UnqualifiedClassInstanceCreationExpression(NodeList p_opt_argument_list, ClassBody p_opt_body, Qualident p_class_type)
    {
        // The superclass receives the argument list and optional body before class_type is
        // attached and reparented.
        super(p_opt_argument_list, p_opt_body);
        this.class_type = p_class_type;
        this.class_type.setParent(this);
        Bug._assert(p_class_type != null, "null value of non-optional attribute 'class_type'");        
    }
    /**
     * Returns 3 so that index 2, class_type, follows indices 0 and 1, which getChild leaves to the
     * superclass.
     */
    @Override public int sizeChildren()
    {
        return 3;
    }
    @Override public Node getChild(int i)
    {
        switch (i) {
        case 2:
            return this.class_type;
        default:
            return super.getChild(i);
        }
    }
    @Override public boolean hasStaticAttribute(String name)
    {
        return name.equals("class_type")
            || super.hasStaticAttribute(name);
    }

    /**
     * class_type is a single node, not a list; other names are answered by the superclass.
     */
    @Override public boolean isList(String name)
    {
        if (name.equals("class_type")) {
            return false;
        }
        return super.isList(name);
    }

    @Override public Object getAttribute(String name)
    {
        if (name.equals("class_type")) {
            return this.getClassType();
        }
        return super.getAttribute(name);
    }
    
    /**
     * Writes to class_type go to processReadOnly; every other name, including the superclass's,
     * goes to the superclass.
     */
    @Override public void setAttribute(String name, Object value)
    {
        if (name.equals("class_type")) {
            this.processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    /**
     * class_type is appended after the names the superclass reports.
     */
    @Override public Enumeration getAttributeNames()
    {
        AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
        ae.addAttribute("class_type");
        return ae;
    }

    @Override public void accept(NodeVisitor visitor) throws VisitorException
    {
        ((Visitor) visitor).visitUnqualifiedClassInstanceCreationExpression(this);
    }
    
}

/*
 * Describes a declared variable for semantic checking: a required ID name plus a type, a final
 * flag, an initialized flag and a value, all set after construction through setters or by
 * attribute name. Reading the type or value before it is set throws BodyCheckerException, so
 * checkers must assign them first. Signatures compare by name only, the access check accepts every
 * descriptor, and visiting dispatches to visitVariable on a DescriptorVisitor.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class Variable extends Descriptor 
{
    private ID name;
    public ID getName()
    {
        Bug._assert(this.name != null, "non-optional attribute 'name' not inited");
        return this.name;
    }
    /**
     * Null until setType is called; the constructor does not set it.
     */
    private TypeDescriptor type;
    public TypeDescriptor getType()
    {
      // An unset type ends the current check with BodyCheckerException instead of returning null.
      if (this.type == null) {
        throw new BodyCheckerException();
      }
        Bug._assert(this.type != null, "non-optional attribute 'type' not inited");
        return this.type;
    }
    public void setType(TypeDescriptor p_type)
    {
        this.type = p_type;
        Bug._assert(p_type != null, "null value of non-optional attribute 'type'");        
    }
    /**
     * Both flags stay false until they are set.
     */
    private boolean is_final;
    public boolean getIsFinal()
    {
        return this.is_final;
    }
    public void setIsFinal(boolean p_is_final)
    {
        this.is_final = p_is_final;
    }
    private boolean is_initialized;
    public boolean getIsInitialized()
    {
        return this.is_initialized;
    }
    public void setIsInitialized(boolean p_is_initialized)
    {
        this.is_initialized = p_is_initialized;
    }
    private Value value;
    public Value getValue()
    {
      // Works like getType: an unset value throws BodyCheckerException.
      if (this.value == null) {
        throw new BodyCheckerException();
      }
        Bug._assert(this.value != null, "non-optional attribute 'value' not inited");
        return this.value;
    }
    public void setValue(Value p_value)
    {
        this.value = p_value;
        Bug._assert(p_value != null, "null value of non-optional attribute 'value'");        
    }
    /**
     * Only the name is compared, so two variables with the same ID match whatever their type,
     * flags or value.
     */
    public boolean compareSignature(ID p_id)
    {
      return name.equals(p_id);
    }
    public boolean compareSignature(Variable p_var)
    {
      return name.equals(p_var.getName());
    }

    /**
     * Runs no check and throws no SemanticException for any descriptor.
     */
    void checkAccessibility(Descriptor p_d) throws SemanticException
    {
    	// даю всем доступ
    }

    /**
     * Only the name is required here; the optional node is passed on to Descriptor.
     */
    public Variable(BaseNode p_opt_node, ID p_name)
    {
        super(p_opt_node);
        this.name = p_name;
        Bug._assert(p_name != null, "null value of non-optional attribute 'name'");        
    }
    @Override public boolean hasStaticAttribute(String name)
    {
        return name.equals("name")
            || name.equals("type")
            || name.equals("is_final")
            || name.equals("is_initialized")
            || name.equals("value")            || super.hasStaticAttribute(name);
    }

    @Override public boolean isList(String name)
    {
        if (name.equals("name")) {
            return false;
        }
        if (name.equals("type")) {
            return false;
        }
        if (name.equals("is_final")) {
            return false;
        }
        if (name.equals("is_initialized")) {
            return false;
        }
        if (name.equals("value")) {
            return false;
        }
        return super.isList(name);
    }

    @Override public Object getAttribute(String name)
    {
        if (name.equals("name")) {
            return this.getName();
        }
        if (name.equals("type")) {
            return this.getType();
        }
        if (name.equals("is_final")) {
            // The flags are boxed to Boolean for the Object-returning protocol.
            return new Boolean(this.getIsFinal());
        }
        if (name.equals("is_initialized")) {
            return new Boolean(this.getIsInitialized());
        }
        if (name.equals("value")) {
            return this.getValue();
        }
        return super.getAttribute(name);
    }
    
    /**
     * Only name is read-only; type, flags and value can be written by name. Flag values must be
     * Boolean objects, which are unboxed with booleanValue, and type and value are cast to
     * TypeDescriptor and Value.
     */
    @Override public void setAttribute(String name, Object value)
    {
        if (name.equals("name")) {
            this.processReadOnly(name);
            return;
        }
        if (name.equals("type")) {
            this.setType((TypeDescriptor) value);
            return;
        }
        if (name.equals("is_final")) {
            this.setIsFinal(((Boolean) value).booleanValue());
            return;
        }
        if (name.equals("is_initialized")) {
            this.setIsInitialized(((Boolean) value).booleanValue());
            return;
        }
        if (name.equals("value")) {
            this.setValue((Value) value);
            return;
        }
        super.setAttribute(name, value);
    }

    /**
     * Superclass names come first, then these five.
     */
    @Override public Enumeration getAttributeNames()
    {
        AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
        ae.addAttribute("name");
        ae.addAttribute("type");
        ae.addAttribute("is_final");
        ae.addAttribute("is_initialized");
        ae.addAttribute("value");
        return ae;
    }

    /**
     * Requires a DescriptorVisitor rather than the Visitor used by syntax nodes; any other type
     * fails the cast.
     */
    @Override public void accept(NodeVisitor visitor) throws VisitorException
    {
        ((DescriptorVisitor) visitor).visitVariable(this);
    }
    
}

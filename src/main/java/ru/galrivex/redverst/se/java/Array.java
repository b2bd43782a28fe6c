/*
 * Type descriptor for an array type, built from a component type, a dimension count and the
 * ClassLoader that supplies the java.lang.Object, Cloneable and Serializable descriptors. Subtype
 * tests compare dimensions first and fall back to the component types. Method lookup serves clone
 * from a per-instance Method whose return type is this array and sends every other name to the
 * java.lang.Object descriptor, while field lookup knows only length. Output and accessibility
 * checks are delegated to the component type.
 */
package ru.galrivex.redverst.se.java;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

/** 
 * Array: ReferenceTypeDescriptor
 */

public class Array extends ReferenceTypeDescriptor
{
	// Attributes
	private TypeDescriptor component_type;
	private int dim;
	private ClassLoader class_loader;
	
	private Method clone_method;
	
	// Attribute access methods
	public TypeDescriptor getComponentType()
	{
		Bug._assert(component_type != null, "non-optional attribute 'component_type' not inited");
		return component_type;
	}
	
	public int getDim() { return dim; }
	
	public ClassLoader getClassLoader()
	{
		Bug._assert(class_loader != null, "non-optional attribute 'class_loader' not inited");
		return class_loader;
	}
	
	// Methods required by Descriptor interface
	
	public boolean equals(Object p_obj)
	{
		// Equality needs the same dimension count and equal component types; a non-Array argument,
		// including null, is never equal.
		if(!(p_obj instanceof Array))
		{
			return false;
		}
		return dim == ((Array)p_obj).getDim()
			&& component_type.equals(((Array)p_obj).getComponentType());
	}
	
	/**
	 * Traced by dimension: int[][] against Object has dims 2 and 0, so the extra-dimension branch
	 * accepts it because Object is one of the three root types. String[][] against Object[] strips
	 * Object[] down to its component Object and is accepted too. int[] against Object[][] is
	 * rejected because 1 < 2. Equal dimensions defer to the component types.
	 */
	boolean isInstanceOf(TypeDescriptor p_cls)
	{
		int dim = getDim();
		int super_dim = p_cls instanceof Array ? ((Array)p_cls).getDim() : 0;
		if(dim < super_dim)
		{
			return false;
		}
		else if(dim > super_dim)
		{
			if(p_cls instanceof Array)
			{
				p_cls = ((Array)p_cls).getComponentType();
			}
			if(p_cls instanceof J_Class
					&& (   p_cls == getClassLoader().java_lang_Object
						|| p_cls == getClassLoader().java_lang_Cloneable
						|| p_cls == getClassLoader().java_io_Serializable
			          ))
			{
				return true;
			}
			return false;
		}
		return getComponentType().isInstanceOf(((Array)p_cls).getComponentType());
	}
	
	public Method getMethod(ID p_id, Vector p_param_list) throws SemanticException
	{
		// Only a zero-argument clone is resolved here; clone with arguments fails instead of
		// falling through to Object's lookup.
		if(p_id.toString().equals("clone"))
		{
			if(p_param_list.size() == 0)
			{
				return clone_method;
			}
			throw new SemanticException("no applicable method found: " + p_id.toString());
		}
		return getClassLoader().java_lang_Object.getMethod(p_id, p_param_list);
	}
	
	public Method findMethod(ID p_id, Vector p_param_list, Descriptor p_d) throws SemanticException
	{
		if(p_id.toString().equals("clone"))
		{
			if(p_param_list.size() == 0)
			{
				return clone_method;
			}
			throw new SemanticException("no applicable method found: " + p_id.toString());
		}
		return getClassLoader().java_lang_Object.findMethod(p_id, p_param_list, p_d);
	}
	

	/**
	 * Shared by every Array descriptor: created once with a null first argument, typed int and
	 * marked final.
	 */
	private static Field length_field;
	static
	{
		length_field = new Field(null, new ID("length"));
		length_field.setType(Primitive.int_type);
		length_field.setIsFinal(true);
	}

	public Field findField(ID p_id, Descriptor p_d) throws SemanticException
	{
		if(p_id.toString().equals("length"))
		{
			return length_field;
		}
		// length is the only field an array has here; any other name raises SemanticException.
		throw new SemanticException("no applicable field found: " + p_id.toString());
	}
	
	void write(PrintStream out, int dim)
	{
		// The caller must pass 0; the array's own dim is what gets handed to the component type's
		// write.
		Bug._assert(dim == 0, "arrays can't be nested");
		getComponentType().write(out, getDim());
	}
	
	void checkAccessibility(Descriptor p_d) throws SemanticException
	{
		// An array type is accessible exactly when its component type is.
		getComponentType().checkAccessibility(p_d);
	}

	// Constructor
	public Array(BaseNode p_opt_node, TypeDescriptor p_component_type, int p_dim, ClassLoader p_class_loader)
	{
		super(p_opt_node);
		component_type = p_component_type;
		Bug._assert(p_component_type != null, "null value of non-optional attribute 'component_type'");
		dim = p_dim;
		class_loader = p_class_loader;
		Bug._assert(p_class_loader != null, "null value of non-optional attribute 'class_loader'");
		
		// Built per instance so that clone's return type is this very array descriptor.
		clone_method = new Method(null, new ID("clone"), new Vector());
		clone_method.setReturnType(this);
	}

	// Methods required by SimpleNode interface
	
	public boolean hasStaticAttribute(String name)
	{
		return (
			name.equals("component_type")
			|| name.equals("dim")
			|| name.equals("class_loader")
			||super.hasStaticAttribute(name)
		);
	}
	
	public boolean isList(String name)
	{
		if(name.equals("component_type")) { return false; }
		if(name.equals("dim")) { return false; }
		if(name.equals("class_loader")) { return false; }
		return super.isList(name);
	}

	public Object getAttribute(String name)
	{
		if(name.equals("component_type")) { return getComponentType(); }
		if(name.equals("dim")) { return new Integer(getDim()); }
		if(name.equals("class_loader")) { return getClassLoader(); }
		return super.getAttribute(name);
	}
	
	public void setAttribute(String name, Object value)
	{
		if(name.equals("component_type")) { processReadOnly(name); }
		else if(name.equals("dim")) { processReadOnly(name); }
		else if(name.equals("class_loader")) { processReadOnly(name); }
		else { super.setAttribute(name, value); }
	}
	
	public Enumeration getAttributeNames()
	{
		AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
		ae.addAttribute("component_type");
		ae.addAttribute("dim");
		ae.addAttribute("class_loader");
		return ae;
	}
	
	/**
	 * accept requires a DescriptorVisitor, not the Visitor that the syntax-tree node classes use.
	 */
	public void accept(NodeVisitor v) throws VisitorException	{		((DescriptorVisitor)v).visitArray(this);	}

}

/*
 * Tree node for a variable initializer given as an array initializer, holding one ArrayInitializer
 * child fixed at construction. The child is exposed through a typed getter, through positional
 * access and through the string-keyed attribute methods under the name 'array_initializer'. Each
 * of these handles only its own name or index and passes everything else to VariableInitializer.
 * accept routes a visitor to visitVariableInitializer_ArrayInitializer.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

/**
 * 
 *          VariableInitializer_ArrayInitializer
 **/
public class VariableInitializer_ArrayInitializer extends VariableInitializer {
	

	/** 'array_initializer' main attribute */
	private ArrayInitializer array_initializer;
	   
	/** 'array_initializer' main attribute get method
	  */
	public ArrayInitializer getArrayInitializer() {
	  // The field is assigned only in the constructor, so this check catches a node whose child
	  // was never supplied.
	  Bug._assert(array_initializer != null, "non-optional attribute 'array_initializer' not inited");
	  return array_initializer;
	}	
	
	
	/** full arguments constructor
	  */
	public VariableInitializer_ArrayInitializer (
										 ArrayInitializer arrayInitializer
										 )
    {
      // Making this node the child's parent lets navigation upward from the ArrayInitializer reach
      // this initializer.
      array_initializer = arrayInitializer;
      array_initializer.setParent(this);      Bug._assert(arrayInitializer != null, "null value of non-optional attribute 'array_initializer'");
      
    }
	
	
	/** children count get method
	  */
	public int sizeChildren() {
	  // With one child, a loop from 0 to sizeChildren()-1 asks getChild only for index 0.
	  return 1;
	}
	
	/** children get method
	  */
	public Node getChild(int i) {
	  switch (i) 
	  {
        case 0: return array_initializer;
        	
        // Index 0 is the array initializer; any other index, such as 1, is left to the superclass.
        default: return super.getChild(i);
	  }
	  
	}
	
	/** has static attribute method
	  */
	public boolean hasStaticAttribute(String name) {
	  if(name.equals("array_initializer")) return true;
	  return super.hasStaticAttribute(name);
	}
	
	/** list attribute type method
	  */
	public boolean isList(String name) {
	  if(name.equals("array_initializer")) return false;
	  
	  return super.isList(name);
	}
	
	/** get attribute method
	  */
	public Object getAttribute(String name) {
	  if(name.equals("array_initializer")) return getArrayInitializer();
	  
	  return super.getAttribute(name);
	}
	
	/** set atribute method 
	  */
	public void setAttribute(String name, Object value) {
	  // The child is read-only by name: the request goes to processReadOnly and returns without
	  // changing the field.
	  if(name.equals("array_initializer"))
		  { processReadOnly(name); return;}
	  super.setAttribute(name, value);
	}
	
	/** get attribute names method
	  */
	public Enumeration getAttributeNames() {
	  // Assumes the superclass returns an AttributedEnumeration, then appends this node's one
	  // attribute name to it.
	  AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
	  ae.addAttribute("array_initializer");
	  
	  
	  return ae;
	}

  public void accept(NodeVisitor v) throws VisitorException {
    ((Visitor)v).visitVariableInitializer_ArrayInitializer(this);
  }
  
    
}

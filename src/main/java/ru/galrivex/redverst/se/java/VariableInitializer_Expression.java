/*
 * Tree node for a variable initializer given as a plain expression, holding one Expression child
 * fixed in the constructor. The child is reachable through getExpression, as child index 0, and as
 * the attribute 'expression'. Names and indices not handled here go to VariableInitializer. accept
 * calls visitVariableInitializer_Expression with this node.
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
 *          VariableInitializer_Expression
 **/
public class VariableInitializer_Expression extends VariableInitializer {
	

	/** 'expression' main attribute */
	private Expression expression;
	   
	/** 'expression' main attribute get method
	  */
	public Expression getExpression() {
	  // Only the constructor assigns the field, so this check catches a node built without its
	  // expression.
	  Bug._assert(expression != null, "non-optional attribute 'expression' not inited");
	  return expression;
	}	
	
	
	/** full arguments constructor
	  */
	public VariableInitializer_Expression (
										 Expression expression
										 )
    {
      this.expression = expression;
      // Setting this node as the expression's parent lets navigation upward from the expression
      // reach the initializer.
      this.expression.setParent(this);      Bug._assert(expression != null, "null value of non-optional attribute 'expression'");
      
    }
	
	
	/** children count get method
	  */
	public int sizeChildren() {
	  // Exactly one child, so getChild(0) is the only position this class answers itself.
	  return 1;
	}
	
	/** children get method
	  */
	public Node getChild(int i) {
	  switch (i) 
	  {
        case 0: return expression;
        	
        // For example, getChild(0) yields the expression, while getChild(1) is handled by the
        // superclass.
        default: return super.getChild(i);
	  }
	  
	}
	
	/** has static attribute method
	  */
	public boolean hasStaticAttribute(String name) {
	  if(name.equals("expression")) return true;
	  return super.hasStaticAttribute(name);
	}
	
	/** list attribute type method
	  */
	public boolean isList(String name) {
	  if(name.equals("expression")) return false;
	  
	  return super.isList(name);
	}
	
	/** get attribute method
	  */
	public Object getAttribute(String name) {
	  if(name.equals("expression")) return getExpression();
	  
	  return super.getAttribute(name);
	}
	
	/** set atribute method 
	  */
	public void setAttribute(String name, Object value) {
	  // Writing 'expression' by name is refused through processReadOnly, so the field can change
	  // only by building a new node.
	  if(name.equals("expression"))
		  { processReadOnly(name); return;}
	  super.setAttribute(name, value);
	}
	
	/** get attribute names method
	  */
	public Enumeration getAttributeNames() {
	  // The cast requires the superclass enumeration to be an AttributedEnumeration; 'expression'
	  // is added after the inherited names.
	  AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
	  ae.addAttribute("expression");
	  
	  
	  return ae;
	}

  public void accept(NodeVisitor v) throws VisitorException {
    ((Visitor)v).visitVariableInitializer_Expression(this);
  }
  
    
}

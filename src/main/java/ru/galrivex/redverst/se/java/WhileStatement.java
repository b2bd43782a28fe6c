/*
 * Tree node for a while loop with two required children, the loop condition and the body
 * statement, both set once in the constructor. The two fields back three views of the node: typed
 * getters, positional children (condition at index 0, body at index 1) and the string-keyed
 * attributes 'condition' and 'statement'. Any other index or name is deferred to Statement. accept
 * hands the node to visitWhileStatement.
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
 *          WhileStatement
 **/
public class WhileStatement extends Statement {
	

	/** 'condition' main attribute */
	private Expression condition;
	   
	/** 'condition' main attribute get method
	  */
	public Expression getCondition() {
	  // The constructor is the only writer of this field, so the check catches a loop built
	  // without a condition.
	  Bug._assert(condition != null, "non-optional attribute 'condition' not inited");
	  return condition;
	}	
	/** 'statement' main attribute */
	private Statement statement;
	   
	/** 'statement' main attribute get method
	  */
	public Statement getStatement() {
	  // Same guard for the body, which the constructor also assigns.
	  Bug._assert(statement != null, "non-optional attribute 'statement' not inited");
	  return statement;
	}	
	
	
	/** full arguments constructor
	  */
	public WhileStatement (
										 Expression condition,
										 Statement statement
										 )
    {
      // Each child is stored and then given this node as its parent, so upward navigation from the
      // condition or the body reaches the loop.
      this.condition = condition;
      this.condition.setParent(this);      Bug._assert(condition != null, "null value of non-optional attribute 'condition'");
      this.statement = statement;
      this.statement.setParent(this);      Bug._assert(statement != null, "null value of non-optional attribute 'statement'");
      
    }
	
	
	/** children count get method
	  */
	public int sizeChildren() {
	  // Two children, matching the two cases handled by getChild.
	  return 2;
	}
	
	/** children get method
	  */
	public Node getChild(int i) {
	  // The index order is the condition then the body; for example, getChild(1) returns the body,
	  // and getChild(2) is passed to the superclass.
	  switch (i) 
	  {
        case 0: return condition;
        case 1: return statement;
        	
        default: return super.getChild(i);
	  }
	  
	}
	
	/** has static attribute method
	  */
	public boolean hasStaticAttribute(String name) {
	  // These two names are answered here; other names go to the superclass, so a name is reported
	  // as static if either level knows it.
	  if(name.equals("condition")) return true;
	  if(name.equals("statement")) return true;
	  return super.hasStaticAttribute(name);
	}
	
	/** list attribute type method
	  */
	public boolean isList(String name) {
	  // Both children are single nodes rather than lists.
	  if(name.equals("condition")) return false;
	  if(name.equals("statement")) return false;
	  
	  return super.isList(name);
	}
	
	/** get attribute method
	  */
	public Object getAttribute(String name) {
	  // Reading by name goes through the typed getters, so the same non-null checks apply.
	  if(name.equals("condition")) return getCondition();
	  if(name.equals("statement")) return getStatement();
	  
	  return super.getAttribute(name);
	}
	
	/** set atribute method 
	  */
	public void setAttribute(String name, Object value) {
	  // Both children are read-only through the string API: either name goes to processReadOnly
	  // and returns, leaving the fields as the constructor set them.
	  if(name.equals("condition"))
		  { processReadOnly(name); return;}
	  if(name.equals("statement"))
		  { processReadOnly(name); return;}
	  super.setAttribute(name, value);
	}
	
	/** get attribute names method
	  */
	public Enumeration getAttributeNames() {
	  // Requires the superclass enumeration to be an AttributedEnumeration; the two names are
	  // appended after the inherited ones, condition first.
	  AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
	  ae.addAttribute("condition");
	  ae.addAttribute("statement");
	  
	  
	  return ae;
	}

  /**
   * The cast to Visitor throws ClassCastException if v implements only NodeVisitor.
   */
  public void accept(NodeVisitor v) throws VisitorException {
    ((Visitor)v).visitWhileStatement(this);
  }
  
    
}

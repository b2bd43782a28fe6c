/*
 * Assignment target made of a single ExpressionName, which the constructor stores and links to
 * this node as parent. The name is both child 0 and the "name" attribute. It can be read by string
 * name, but writes through setAttribute go to processReadOnly. accept dispatches to
 * visitNameLeftHandSide.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class NameLeftHandSide extends LeftHandSide
{
  // attributes
  private ExpressionName name;

  // accessors
  public ExpressionName getName()
  {
    // Checks on each read that the name was set, as every constructed node requires.
    Bug._assert(name != null,
                "non-optional attribute 'name' not inited");
    return name;
  }

  // constructor
  public NameLeftHandSide(ExpressionName p_name)
  {
    // attributes' initializing
    name = p_name;
    name.setParent(this);
    Bug._assert(p_name != null,
                "null value of non-optional attribute 'name'");
  }

  // methods required for support NodeInfrastructure
  public int sizeChildren()
  {
    // The single slot holds the name, which the constructor has already dereferenced, so it is
    // present for any node built through the constructor.
    return 1;
  }


  public Node getChild(int i)
  {
    switch (i)
    {
      case 0: return this.name;
      default: return super.getChild(i);
    }
  }


  public boolean hasStaticAttribute(String name)
  {
    return name.equals("name") ||
           super.hasStaticAttribute(name);
  }


  public boolean isList(String name)
  {
    if (name.equals("name"))
    {
      return false;
    }


    return super.isList(name);
  }


  public Object getAttribute(String name)
  {
    if (name.equals("name"))
    {
      return getName();
    }


    return super.getAttribute(name);
  }


  public void setAttribute(String name, Object value)
  {
    if (name.equals("name"))
    {

      processReadOnly(name);
      return;
    }


    super.setAttribute(name, value);
  }


  public Enumeration getAttributeNames()
  {
    // Inherited attribute names come first, then "name".
    AttributedEnumeration ae =
      (AttributedEnumeration)super.getAttributeNames();
    ae.addAttribute("name");
    return ae;
  }

  public void accept(NodeVisitor visitor)
    throws VisitorException
  {
    ((Visitor)visitor).visitNameLeftHandSide(this);
  }
}

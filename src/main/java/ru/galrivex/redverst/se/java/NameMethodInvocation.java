/*
 * Method call identified by a qualified name, built on MethodInvocation's argument list. The
 * constructor passes the arguments up first, then stores the Qualident and links it to this node.
 * Child numbering continues the superclass's: index 0 is the argument list and index 1 the name.
 * The "name" attribute is handled here, while other names defer to MethodInvocation.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class NameMethodInvocation extends MethodInvocation
{
  // attributes
  private Qualident name;

  // accessors
  public Qualident getName()
  {
    Bug._assert(name != null,
                "non-optional attribute 'name' not inited");
    return name;
  }

  // constructor
  public NameMethodInvocation(NodeList p_opt_argument_list,
                              Qualident p_name)
  {
    // The superclass constructor runs first and links the argument list; the name is linked
    // afterwards.
    super(p_opt_argument_list);
    // attributes' initializing
    name = p_name;
    name.setParent(this);
    Bug._assert(p_name != null,
                "null value of non-optional attribute 'name'");
  }

  // methods required for support NodeInfrastructure
  public int sizeChildren()
  {
    // One slot from MethodInvocation plus the name.
    return 2;
  }


  public Node getChild(int i)
  {
    switch (i)
    {
      case 1: return this.name;
      // Index 0 falls through to here and returns the argument list from MethodInvocation, so the
      // switch needs no case 0.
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
    AttributedEnumeration ae =
      (AttributedEnumeration)super.getAttributeNames();
    ae.addAttribute("name");
    // The result lists the inherited names, including "opt_argument_list", before "name".
    return ae;
  }

  public void accept(NodeVisitor visitor)
    throws VisitorException
  {
    ((Visitor)visitor).visitNameMethodInvocation(this);
  }
}

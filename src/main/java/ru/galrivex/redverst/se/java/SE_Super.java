/*
 * Records a supertype clause as a node holding a kind, EXTENDS or REFINES, and a required
 * qualified name that is its only child. The constructor checks that the kind lies between the two
 * constants and makes this node the name's parent. Both attributes are read by name, with the kind
 * boxed as an Integer, and writes to either go to processReadOnly.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SE_Super extends BaseNode
{
  /**
   * Kind values are checked as the enum range 1..2, not as combinable flags, so EXTENDS | REFINES
   * (3) is rejected.
   */
  public final static int EXTENDS = 0x0000001;

  public final static int REFINES = 0x0000002;

  private int kind;

  public int getKind()
  {
    return kind;
  }

  private Qualident name;

  public Qualident getName()
  {
    Bug._assert(name != null, "non-optional attribute 'name' not inited");
    return name;
  }

  public SE_Super(int p_kind, Qualident p_name)
  {
    kind = p_kind;
    // Accepts only EXTENDS (1) or REFINES (2); 0 or 3 fails the assertion.
    Bug._assert(1 <= p_kind && p_kind <= 2, "wrong value of enum type for attribute 'kind'");
    name = p_name;
    name.setParent(this);
    Bug._assert(p_name != null, "null value of non-optional attribute 'name'");
  }

  /**
   * Only the name is a child; kind is a plain int attribute.
   */
  public int sizeChildren() { return 1; }

  public Node getChild(int i)
  {
    switch(i)
    {
      case 0: return name;
      default: return super.getChild(i);
    }
  }

  public boolean hasStaticAttribute(String name)
  {
    return name.equals("kind") || name.equals("name") || super.hasStaticAttribute(name);
  }

  public boolean isList(String name)
  {
    if (name.equals("kind"))
    return false;
    else
    if (name.equals("name"))
    return false;
    else
    return super.isList(name);
  }

  public Object getAttribute(String name)
  {
    if (name.equals("kind"))
    return new Integer(getKind());
    else
    if (name.equals("name"))
    return getName();
    else
    return super.getAttribute(name);
  }

  public void setAttribute(String name, Object value)
  {
    if (name.equals("kind"))
    processReadOnly(name);
    else
    if (name.equals("name"))
    processReadOnly(name);
    else
    super.setAttribute(name, value);
  }

  public Enumeration getAttributeNames()
  {
    AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
    ae.addAttribute("kind");
    ae.addAttribute("name");
    return ae;
  }

  public void accept(NodeVisitor visitor) throws VisitorException
  {
    ((Visitor)visitor).visitSE_Super(this);
  }
}

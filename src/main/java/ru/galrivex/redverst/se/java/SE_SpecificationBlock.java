/*
 * Holds a specification block as a tree node with three child slots: an optional access list, an
 * optional pre block and a required list of method specifications. The constructor stores each
 * given node and makes this block its parent, and the typed getters read those fields. The
 * name-based methods dispatch on the strings "opt_access_list", "opt_pre_block" and "method_list",
 * and pass any other name to the superclass. Writes by name to these three attributes go to
 * processReadOnly, so they are not replaced through that interface. accept hands the node to the
 * package Visitor.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SE_SpecificationBlock extends SE_ClassBodyDeclaration
{

  /**
   * Null when the block has no access list; sizeOptAccessList then reports 0.
   */
  private NodeList opt_access_list;

  public NodeList getOptAccessList()
  {
    return opt_access_list;
  }

  /**
   * Treats a missing access list as empty, so callers can loop from 0 to this size without a null
   * check; a block built with a null list gives 0, and one with two access descriptions gives 2.
   */
  public int sizeOptAccessList()
  {
    if (getOptAccessList() == null)
      return 0;
    else
      return getOptAccessList().sizeChildren();
  }

  /**
   * Casts the i-th child to SE_AccessDescription; call it only when sizeOptAccessList is above i,
   * since the list itself may be null.
   */
  public SE_AccessDescription getAccess(int i)
  {
    return (SE_AccessDescription) getOptAccessList().getChild(i);
  }

  private SE_PreBlock opt_pre_block;

  public SE_PreBlock getOptPreBlock()
  {
    return opt_pre_block;
  }

  /**
   * Required list; getMethodList asserts it is set before returning it.
   */
  private NodeList method_list;

  public NodeList getMethodList()
  {
    Bug._assert(method_list != null, "non-optional attribute 'method_list' not inited");
    return method_list;
  }

  public int sizeMethodList()
  {
    return getMethodList().sizeChildren();
  }

  public SE_MethodSpecification getMethod(int i)
  {
    return (SE_MethodSpecification) getMethodList().getChild(i);
  }

  /**
   * The two optional arguments may be null and are then given no parent; the method list is
   * required.
   */
  public SE_SpecificationBlock(NodeList p_opt_access_list, SE_PreBlock p_opt_pre_block, NodeList p_method_list)
  {
    opt_access_list = p_opt_access_list;
    if (opt_access_list != null) opt_access_list.setParent(this);
    opt_pre_block = p_opt_pre_block;
    if (opt_pre_block != null) opt_pre_block.setParent(this);
    method_list = p_method_list;
    method_list.setParent(this);
    Bug._assert(p_method_list != null, "null value of non-optional attribute 'method_list'");
  }

  /**
   * Reports all three slots even when an optional one is null, so getChild(0) or getChild(1) can
   * return null.
   */
  public int sizeChildren() { return 3; }

  public Node getChild(int i)
  {
    switch(i)
    {
      case 0: return opt_access_list;
      case 1: return opt_pre_block;
      case 2: return method_list;
      default: return super.getChild(i);
    }
  }

  public boolean hasStaticAttribute(String name)
  {
    return name.equals("opt_access_list") || name.equals("opt_pre_block") || name.equals("method_list") || super.hasStaticAttribute(name);
  }

  /**
   * The pre block is a single node, while the other two attributes are lists served by
   * sizeAttribute and the element methods.
   */
  public boolean isList(String name)
  {
    if (name.equals("opt_access_list"))
    return true;
    else
    if (name.equals("opt_pre_block"))
    return false;
    else
    if (name.equals("method_list"))
    return true;
    else
    return super.isList(name);
  }

  public Object getAttribute(String name)
  {
    if (name.equals("opt_access_list"))
    return getOptAccessList();
    else
    if (name.equals("opt_pre_block"))
    return getOptPreBlock();
    else
    if (name.equals("method_list"))
    return getMethodList();
    else
    return super.getAttribute(name);
  }

  /**
   * All three attributes are refused through processReadOnly instead of being stored.
   */
  public void setAttribute(String name, Object value)
  {
    if (name.equals("opt_access_list"))
    processReadOnly(name);
    else
    if (name.equals("opt_pre_block"))
    processReadOnly(name);
    else
    if (name.equals("method_list"))
    processReadOnly(name);
    else
    super.setAttribute(name, value);
  }

  /**
   * Only the two list attributes are counted here; opt_pre_block goes to the superclass like any
   * name this class does not list.
   */
  public int sizeAttribute(String name)
  {
    if (name.equals("opt_access_list"))
    return sizeOptAccessList();
    else
    if (name.equals("method_list"))
    return sizeMethodList();
    else
    return super.sizeAttribute(name);
  }

  public Object getAttributeElement(String name, int i)
  {
    if (name.equals("opt_access_list"))
    return getAccess(i);
    else
    if (name.equals("method_list"))
    return getMethod(i);
    else
    return super.getAttributeElement(name, i);
  }

  public void setAttributeElement(String name, Object value, int i)
  {
    if (name.equals("opt_access_list"))
    processReadOnly(name);
    else
    if (name.equals("method_list"))
    processReadOnly(name);
    else
    super.setAttributeElement(name, value, i);
  }

  public void appendAttributeElement(String name, Object value)
  {
    if (name.equals("opt_access_list"))
    processReadOnly(name);
    else
    if (name.equals("method_list"))
    processReadOnly(name);
    else
    super.appendAttributeElement(name, value);
  }

  /**
   * Adds this class's three names after the names the superclass enumeration already holds.
   */
  public Enumeration getAttributeNames()
  {
    AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
    ae.addAttribute("opt_access_list");
    ae.addAttribute("opt_pre_block");
    ae.addAttribute("method_list");
    return ae;
  }

  public void accept(NodeVisitor visitor) throws VisitorException
  {
    ((Visitor)visitor).visitSE_SpecificationBlock(this);
  }
}

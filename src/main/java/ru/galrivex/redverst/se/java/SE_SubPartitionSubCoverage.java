/*
 * Models a subcoverage made of a list of further subcoverages. Each element is itself an
 * SE_SubCoverage, so these nodes can nest to any depth. The required list is the single child and
 * gets this node as its parent in the constructor. Name-based access covers the list attribute
 * "subcoverage_list": its size and elements can be read, writes and appends go to processReadOnly,
 * and other names are handled by the superclass.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SE_SubPartitionSubCoverage extends SE_SubCoverage
{

  /**
   * Required; getSubcoverageList asserts it is set.
   */
  private NodeList subcoverage_list;

  public NodeList getSubcoverageList()
  {
    Bug._assert(subcoverage_list != null, "non-optional attribute 'subcoverage_list' not inited");
    return subcoverage_list;
  }

  public int sizeSubcoverageList()
  {
    return getSubcoverageList().sizeChildren();
  }

  /**
   * Casts the i-th child, which may itself be another SE_SubPartitionSubCoverage; i must be below
   * sizeSubcoverageList.
   */
  public SE_SubCoverage getSubcoverage(int i)
  {
    return (SE_SubCoverage) getSubcoverageList().getChild(i);
  }

  public SE_SubPartitionSubCoverage(NodeList p_subcoverage_list)
  {
    subcoverage_list = p_subcoverage_list;
    subcoverage_list.setParent(this);
    Bug._assert(p_subcoverage_list != null, "null value of non-optional attribute 'subcoverage_list'");
  }

  /**
   * The list counts as one child, so a partition of four subcoverages still reports 1 here.
   */
  public int sizeChildren() { return 1; }

  public Node getChild(int i)
  {
    switch(i)
    {
      case 0: return subcoverage_list;
      default: return super.getChild(i);
    }
  }

  public boolean hasStaticAttribute(String name)
  {
    return name.equals("subcoverage_list") || super.hasStaticAttribute(name);
  }

  public boolean isList(String name)
  {
    if (name.equals("subcoverage_list"))
    return true;
    else
    return super.isList(name);
  }

  public Object getAttribute(String name)
  {
    if (name.equals("subcoverage_list"))
    return getSubcoverageList();
    else
    return super.getAttribute(name);
  }

  public void setAttribute(String name, Object value)
  {
    if (name.equals("subcoverage_list"))
    processReadOnly(name);
    else
    super.setAttribute(name, value);
  }

  /**
   * Counts the list's elements, for example 4 for a four-part partition, while sizeChildren stays
   * 1.
   */
  public int sizeAttribute(String name)
  {
    if (name.equals("subcoverage_list"))
    return sizeSubcoverageList();
    else
    return super.sizeAttribute(name);
  }

  public Object getAttributeElement(String name, int i)
  {
    if (name.equals("subcoverage_list"))
    return getSubcoverage(i);
    else
    return super.getAttributeElement(name, i);
  }

  public void setAttributeElement(String name, Object value, int i)
  {
    if (name.equals("subcoverage_list"))
    processReadOnly(name);
    else
    super.setAttributeElement(name, value, i);
  }

  public void appendAttributeElement(String name, Object value)
  {
    if (name.equals("subcoverage_list"))
    processReadOnly(name);
    else
    super.appendAttributeElement(name, value);
  }

  /**
   * Adds the name after the names the superclass enumeration already lists.
   */
  public Enumeration getAttributeNames()
  {
    AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
    ae.addAttribute("subcoverage_list");
    return ae;
  }

  public void accept(NodeVisitor visitor) throws VisitorException
  {
    ((Visitor)visitor).visitSE_SubPartitionSubCoverage(this);
  }
}

/*
 * Represents an on-demand type import as an import declaration whose single required child is a
 * qualified name. The constructor makes this node the name's parent, and getQualification asserts
 * the field is set. By name, the qualification is a non-list attribute that can be read but not
 * written, since writes go to processReadOnly; other names fall to the superclass.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SE_TypeImportOnDemandDeclaration extends SE_ImportDeclaration
{

  private Qualident qualification;

  public Qualident getQualification()
  {
    Bug._assert(qualification != null, "non-optional attribute 'qualification' not inited");
    return qualification;
  }

  public SE_TypeImportOnDemandDeclaration(Qualident p_qualification)
  {
    qualification = p_qualification;
    qualification.setParent(this);
    Bug._assert(p_qualification != null, "null value of non-optional attribute 'qualification'");
  }

  /**
   * The qualified name is the only child; getChild(0) returns it.
   */
  public int sizeChildren() { return 1; }

  public Node getChild(int i)
  {
    switch(i)
    {
      case 0: return qualification;
      default: return super.getChild(i);
    }
  }

  public boolean hasStaticAttribute(String name)
  {
    return name.equals("qualification") || super.hasStaticAttribute(name);
  }

  public boolean isList(String name)
  {
    if (name.equals("qualification"))
    return false;
    else
    return super.isList(name);
  }

  public Object getAttribute(String name)
  {
    if (name.equals("qualification"))
    return getQualification();
    else
    return super.getAttribute(name);
  }

  public void setAttribute(String name, Object value)
  {
    if (name.equals("qualification"))
    processReadOnly(name);
    else
    super.setAttribute(name, value);
  }

  public Enumeration getAttributeNames()
  {
    // Appends "qualification" to the names the superclass enumeration already lists.
    AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
    ae.addAttribute("qualification");
    return ae;
  }

  public void accept(NodeVisitor visitor) throws VisitorException
  {
    ((Visitor)visitor).visitSE_TypeImportOnDemandDeclaration(this);
  }
}

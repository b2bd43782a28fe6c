/*
 * Tree node for an on-demand import holding one required child, the qualified name being imported.
 * It exposes that child both by index 0 and through the named-attribute API as the read-only,
 * non-list attribute "qualification", passing any other index or name to ImportDeclaration, and
 * dispatches visitors to visitTypeImportOnDemandDeclaration.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class TypeImportOnDemandDeclaration extends ImportDeclaration
{
  private Qualident qualification;

  public Qualident getQualification()
  {
    Bug._assert(qualification != null, "non-optional attribute 'qualification' not inited");
    return qualification;
  }

  public TypeImportOnDemandDeclaration(Qualident new_qualification)
  {
    qualification = new_qualification;
    qualification.setParent(this);
    Bug._assert(new_qualification != null, "null value of non-optional attribute 'qualification'");
  }

  public int sizeChildren()
  {
    return 1;
  }

  /**
   * Index 0 is the only own child; other indices fall through to the superclass, which decides
   * what happens out of range.
   */
  public Node getChild(int i)
  {
    switch (i) {
      case 0: return qualification;
               default:
                 return super.getChild(i);
    }
  }

  public boolean hasStaticAttribute(String name)
  {
    return name.equals("qualification") ||
           super.hasStaticAttribute(name);
  }

  public boolean isList(String name)
  {

    if (name.equals("qualification") ) return false;
    return super.isList(name);
  }

  public Object getAttribute(String name)
  {
    if (name.equals("qualification") ) { return getQualification(); }
    return super.getAttribute(name);
  }

  public void setAttribute(String name, Object value)
  {
    // A write to qualification goes to processReadOnly and leaves the field unchanged.
    if (name.equals("qualification") ) { processReadOnly(name); return; }
    super.setAttribute(name, value);
  }

  public Enumeration getAttributeNames()
  {
    AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
    ae.addAttribute("qualification");
    return ae;
  }

    public void accept(NodeVisitor visitor) throws VisitorException
    {
        ((Visitor)visitor).visitTypeImportOnDemandDeclaration(this);
    }
}

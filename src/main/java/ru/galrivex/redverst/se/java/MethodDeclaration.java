/*
 * Represents one method declaration as a tree node made of a MethodHeader, an optional body Block
 * and a scenario flag, all set once by the constructor. The constructor makes the header and any
 * body point back to this node as parent. The generic attribute methods then expose the three
 * fields by string name, present the two node fields as children 0 and 1, and route every write to
 * processReadOnly. Each lookup tests its own names first and otherwise defers to
 * ClassMemberDeclaration, so inherited attributes stay reachable. accept dispatches to
 * visitMethodDeclaration.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class MethodDeclaration extends ClassMemberDeclaration
{
  // attributes
  private boolean    is_scenario;
  private MethodHeader header;
  private Block opt_body;

  // accessors
  public boolean getIsScenario()
  {
    return is_scenario;
  }

  public MethodHeader getHeader()
  {
    Bug._assert(header != null,
                "non-optional attribute 'header' not inited");
    return header;
  }

  public Block getOptBody()
  {
    return opt_body;
  }

  // constructor
  public MethodDeclaration(boolean    p_is_scenario,
                           MethodHeader p_header,
                           Block p_opt_body)
  {
    // attributes' initializing
    is_scenario = p_is_scenario;
    header = p_header;
    header.setParent(this);
    Bug._assert(p_header != null,
                "null value of non-optional attribute 'header'");
    opt_body = p_opt_body;
    // The body may be null, so parent linking is done only when one is present.
    if (opt_body != null)
    {
      opt_body.setParent(this);
    }
  }

  // methods required for support NodeInfrastructure
  public int sizeChildren()
  {
    // Both child slots are counted even when opt_body is null, so getChild(1) can return null and
    // traversals must allow for it.
    return 2;
  }


  public Node getChild(int i)
  {
    switch (i)
    {
      case 0: return this.header;
      case 1: return this.opt_body;
      // Indices other than 0 and 1 are handled by the superclass.
      default: return super.getChild(i);
    }
  }


  public boolean hasStaticAttribute(String name)
  {
    return name.equals("is_scenario") ||
           name.equals("header") ||
           name.equals("opt_body") ||
           super.hasStaticAttribute(name);
  }


  public boolean isList(String name)
  {
    if (name.equals("is_scenario"))
    {
      return false;
    }

    if (name.equals("header"))
    {
      return false;
    }

    if (name.equals("opt_body"))
    {
      return false;
    }


    return super.isList(name);
  }


  public Object getAttribute(String name)
  {
    if (name.equals("is_scenario"))
    {
      // The primitive flag is boxed because the generic interface returns Object.
      return new Boolean(getIsScenario());
    }

    if (name.equals("header"))
    {
      return getHeader();
    }

    if (name.equals("opt_body"))
    {
      return getOptBody();
    }


    return super.getAttribute(name);
  }


  public void setAttribute(String name, Object value)
  {
    if (name.equals("is_scenario"))
    {

      // The field is never assigned here: each own attribute name is handed to processReadOnly,
      // and the method returns without reaching the superclass.
      processReadOnly(name);
      return;
    }

    if (name.equals("header"))
    {

      processReadOnly(name);
      return;
    }

    if (name.equals("opt_body"))
    {

      processReadOnly(name);
      return;
    }


    super.setAttribute(name, value);
  }


  public Enumeration getAttributeNames()
  {
    // Starts from the inherited names and appends the three own names, so the enumeration lists
    // superclass attributes first.
    AttributedEnumeration ae =
      (AttributedEnumeration)super.getAttributeNames();
    ae.addAttribute("is_scenario");
    ae.addAttribute("header");
    ae.addAttribute("opt_body");
    return ae;
  }

  public void accept(NodeVisitor visitor)
    throws VisitorException
  {
    ((Visitor)visitor).visitMethodDeclaration(this);
  }
}

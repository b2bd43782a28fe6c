/*
 * Wraps one local variable declaration statement as a block statement in the tree, with the
 * declaration as its single, required child. The constructor makes this node the declaration's
 * parent, and getDeclaration asserts the field is set. The name-based methods expose the
 * declaration as the non-list attribute "declaration", refuse writes through processReadOnly and
 * pass any other name to the superclass.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class SE_StableVariableDeclarationStatement extends BlockStatement
{

  /**
   * The only child of this node; getChild(0) returns it.
   */
  private LocalVariableDeclarationStatement declaration;

  public LocalVariableDeclarationStatement getDeclaration()
  {
    Bug._assert(declaration != null, "non-optional attribute 'declaration' not inited");
    return declaration;
  }

  public SE_StableVariableDeclarationStatement(LocalVariableDeclarationStatement p_declaration)
  {
    declaration = p_declaration;
    declaration.setParent(this);
    Bug._assert(p_declaration != null, "null value of non-optional attribute 'declaration'");
  }

  public int sizeChildren() { return 1; }

  public Node getChild(int i)
  {
    switch(i)
    {
      case 0: return declaration;
      default: return super.getChild(i);
    }
  }

  public boolean hasStaticAttribute(String name)
  {
    return name.equals("declaration") || super.hasStaticAttribute(name);
  }

  public boolean isList(String name)
  {
    if (name.equals("declaration"))
    return false;
    else
    return super.isList(name);
  }

  public Object getAttribute(String name)
  {
    if (name.equals("declaration"))
    return getDeclaration();
    else
    return super.getAttribute(name);
  }

  /**
   * A write to "declaration" is passed to processReadOnly, so the wrapped statement is not swapped
   * by name.
   */
  public void setAttribute(String name, Object value)
  {
    if (name.equals("declaration"))
    processReadOnly(name);
    else
    super.setAttribute(name, value);
  }

  public Enumeration getAttributeNames()
  {
    AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
    ae.addAttribute("declaration");
    return ae;
  }

  public void accept(NodeVisitor visitor) throws VisitorException
  {
    ((Visitor)visitor).visitSE_StableVariableDeclarationStatement(this);
  }
}

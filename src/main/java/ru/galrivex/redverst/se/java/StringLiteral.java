/*
 * Represents a string literal as a node that holds its text. The text is a plain String rather
 * than a node, so this class does not override sizeChildren or getChild. It exposes the text only
 * as the attribute "value" through the string-keyed methods, which route writes to
 * processReadOnly. accept hands the node to the visitor's method for string literals.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;

public class StringLiteral extends Literal
{
  /**
   * Set once in the constructor; nothing here reassigns it.
   */
  private String value;

  public String getValue()
  {
    Bug._assert(value != null,
        "non-optional attribute 'value' not inited");
    return value;
  }

  public StringLiteral(String p_value)
  {
    value = p_value;
    Bug._assert(p_value != null,
      "null value of non-optional attribute 'value'");
  }

  /**
   * @hidden
   */
  public boolean hasStaticAttribute(java.lang.String name)
  {
    return
      (name.equals("value"))
      ||
      (super.hasStaticAttribute(name));
  }

  /**
   * @hidden
   */
  public boolean isList(java.lang.String name)
  {
    if (name.equals("value")) {return false;}
    return super.isList(name);
  }

  /**
   * @hidden
   */
  public java.lang.Object getAttribute(java.lang.String name)
  {
    if (name.equals("value")) {return getValue();}
    return super.getAttribute(name);
  }

  /**
   * @hidden
   */
  public void setAttribute(java.lang.String name, java.lang.Object value)
  {
    // Writes go to processReadOnly, so the field keeps the value given at construction.
    if (name.equals("value")) {processReadOnly(name); return;}
    super.setAttribute(name, value);
  }

  public java.util.Enumeration getAttributeNames()
  {
    ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration ae = (ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration)super.getAttributeNames();
    ae.addAttribute("value");
    return ae;
  }

  public void accept(NodeVisitor visitor)
    throws VisitorException
  {
    ((Visitor)visitor).visitStringLiteral(this);
  }

}

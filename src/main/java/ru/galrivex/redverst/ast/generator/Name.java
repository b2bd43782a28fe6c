/*
 * Name is an AST leaf that pairs a source position with a non-empty identifier string, and both
 * are set once in the constructor. Both values are exposed through the generic named-attribute
 * protocol: hasStaticAttribute, isList, getAttribute, setAttribute and getAttributeNames each
 * answer for "position" and "str" and pass any other name on to NodeClass. accept hands the node
 * to the visitor's visitName.
 */
package ru.galrivex.redverst.ast.generator;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.NodeClass;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;
import ru.galrivex.redverst.text.location.Position;

public class Name extends NodeClass {
  private Position position;
  private String str;
  
  public Position getPosition() {
    Bug._assert(position != null, "non-optional attribute 'position' " +
                "not inited");
    return position;
  }

  public String getStr() {
    Bug._assert(str != null, "non-optional attribute 'str' " +
                "not inited");
    return str;
  }

  /**
   * Returns the bare identifier, so NameType and the printer can use a Name wherever its text is
   * needed.
   */
  public String toString() {
    return getStr();
  }

  public Name(Position position,
              String str) {
    this.position = position;
    Bug._assert(position != null, "null value of non-optional attribute 'position'");
    this.str = str;
    Bug._assert(str != null, "null value of non-optional attribute 'str'");
    // This check comes after the null check because length() needs a non-null str.
    Bug._assert(this.str.length() > 0,
                "Name can not be empty string");
  }

  public boolean hasStaticAttribute(String name) {
    return
      name.equals("position")
      || name.equals("str")
      || super.hasStaticAttribute(name);
  }

  public boolean isList(String name) {
    if (name.equals("position")) {
      return false;
    }
    if (name.equals("str")) {
      return false;
    }
    return super.isList(name);
  }

  public Object getAttribute(String name) {
    if (name.equals("position")) {
      return (Object) getPosition();
    }
    if (name.equals("str")) {
      return (Object) getStr();
    }
    return super.getAttribute(name);
  }

  /**
   * Neither attribute can be replaced: the name goes to processReadOnly and the method returns
   * without touching the field. Only unknown names reach the superclass.
   */
  public void setAttribute(String name, Object value) {
    if (name.equals("position")) {
      processReadOnly(name);
      return;
    }
    if (name.equals("str")) {
      processReadOnly(name);
      return;
    }
    super.setAttribute(name, value);
  }

  /**
   * The superclass enumeration is cast and extended, so the inherited names come first, followed
   * by "position" and "str".
   */
  public Enumeration getAttributeNames() {
    AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
    ae.addAttribute("position");
    ae.addAttribute("str");
    return ae;
  }

  /**
   * The cast requires the visitor to implement this package's Visitor; any other NodeVisitor fails
   * with ClassCastException.
   */
  public void accept(NodeVisitor visitor) throws VisitorException {
    ((Visitor) visitor).visitName(this);
  }
}

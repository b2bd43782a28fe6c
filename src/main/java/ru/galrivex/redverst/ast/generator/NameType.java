/*
 * NameType is a Type node that names its type through a child Name, from which the constructor
 * works out the derived type values. It copies the text into type_name and sets is_primitive_type
 * for the eight Java primitive keywords. It also picks class_name, which is either the name
 * unchanged or a wrapper-style name for primitives. The three derived values can be read and
 * overwritten as named attributes, while the "name" child stays read-only.
 */
package ru.galrivex.redverst.ast.generator;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;
import ru.galrivex.redverst.text.Text;

public class NameType extends Type {
  private Name name;
  
  public Name getName() {
    Bug._assert(name != null, "non-optional attribute 'name' " +
                "not inited");
    return name;
  }

  public NameType(Name p_name) {
    this.name = p_name;
    // Links the child back to this node, so walking up from the Name reaches this type.
    this.name.setParent(this);
    Bug._assert(p_name != null, "null value of non-optional attribute 'name'");
    // This local shadows the field and holds only the text, for example "int".
    String name = getName().toString();
    setTypeName(name);
    // Only these eight keywords count as primitive, so "void", "String" or "Vector" leave the flag
    // false.
    setIsPrimitiveType(
        name.equals("boolean")
        || name.equals("byte")
        || name.equals("short")
        || name.equals("int")
        || name.equals("long")
        || name.equals("char")
        || name.equals("float")
        || name.equals("double"));
    // Class-name choice: a non-primitive name is kept as it is ("Vector" stays "Vector"). "int"
    // becomes "Integer" and "char" becomes "Character". The other six primitives, such as "long",
    // are passed through Text.firstToUpper.
    if (! getIsPrimitiveType()) {
      setClassName(name);
    } else 
      if (name.equals("int")) {
        setClassName("Integer");
      } else
          if (name.equals("char")) {
            setClassName("Character");
          } else {
            setClassName(Text.firstToUpper(name));
          }
  }

  public boolean hasStaticAttribute(String name) {
    return
      name.equals("type_name")
      || name.equals("is_primitive_type")
      || name.equals("class_name")
      || name.equals("name")
      || super.hasStaticAttribute(name);
  }

  public boolean isList(String name) {
    if (name.equals("type_name")) {
      return false;
    }
    if (name.equals("is_primitive_type")) {
      return false;
    }
    if (name.equals("class_name")) {
      return false;
    }
    if (name.equals("name")) {
      return false;
    }
    return super.isList(name);
  }

  public Object getAttribute(String name) {
    if (name.equals("type_name")) {
      return (Object) getTypeName();
    }
    if (name.equals("is_primitive_type")) {
      // The flag is boxed because getAttribute returns Object.
      return (Object) new Boolean(getIsPrimitiveType());
    }
    if (name.equals("class_name")) {
      return (Object) getClassName();
    }
    if (name.equals("name")) {
      return (Object) getName();
    }
    return super.getAttribute(name);
  }

  /**
   * The three derived attributes can be written, and value must be a String, or a Boolean for
   * is_primitive_type; any other type fails at the cast. "name" is read-only.
   */
  public void setAttribute(String name, Object value) {
    if (name.equals("type_name")) {
      setTypeName((String) value);
      return;
    }
    if (name.equals("is_primitive_type")) {
      setIsPrimitiveType(((Boolean) value).booleanValue());
      return;
    }
    if (name.equals("class_name")) {
      setClassName((String) value);
      return;
    }
    if (name.equals("name")) {
      processReadOnly(name);
      return;
    }
    super.setAttribute(name, value);
  }

  /**
   * Names are appended after the inherited ones, in the same order that hasStaticAttribute checks
   * them.
   */
  public Enumeration getAttributeNames() {
    AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames();
    ae.addAttribute("type_name");
    ae.addAttribute("is_primitive_type");
    ae.addAttribute("class_name");
    ae.addAttribute("name");
    return ae;
  }

  public void accept(NodeVisitor visitor) throws VisitorException {
    ((Visitor) visitor).visitNameType(this);
  }
}

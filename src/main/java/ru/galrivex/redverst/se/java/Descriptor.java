/*
 * Base for descriptor nodes, holding an optional link to the syntax node being described. That
 * link is exposed read-only through the reflective attribute methods under the name opt_node.
 * getPosition reports that node's position, or null when there is no node.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.ast.NodeClass;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;
import ru.galrivex.redverst.text.location.Position;

public abstract class Descriptor extends NodeClass {

 //### Non-optial attributes
 private BaseNode opt_node;

 //### Accessors
 public BaseNode getOptNode() {
     return opt_node;
 }

  //### Constructor  (child attributes only)
 public Descriptor(BaseNode p_opt_node) {
     opt_node = p_opt_node;
 }

 Position getPosition() {
   return (getOptNode() != null) ? (getOptNode()).getPosition() : null;
 }

       //###########################
    // Derived methods
    //###########################

    //### Reflection

    public boolean hasStaticAttribute(String name) {
        // Each reflective method here handles opt_node itself and defers every other name to the
        // superclass.
        return ((name.equals("opt_node")) || super.hasStaticAttribute(name));
    }

    public boolean isList(String name) {
        if (name.equals("opt_node")) return false;
        return super.isList(name);
    }

    public Object getAttribute(String name) {
        if (name.equals("opt_node")) return getOptNode();
        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value) {
        if (name.equals("opt_node")) {
            // opt_node cannot be changed through setAttribute: the request goes to
            // processReadOnly, and the field keeps the value given to the constructor.
            processReadOnly(name);
            return;
        }
        super.setAttribute(name, value);
    }

    public Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("opt_node");
        return ae;
    }

}

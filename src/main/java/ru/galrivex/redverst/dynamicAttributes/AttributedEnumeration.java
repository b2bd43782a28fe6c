package ru.galrivex.redverst.dynamicAttributes;

import java.util.Enumeration;
import java.util.Vector;

/**
 *
 * <b>dynamicAttributes</b> - package contains classes supporting run-time 
 * changeable attributes with attribute value typecasting.
 *
 * @package redverst.dynamicAttributes
 * @purpose contains classes supporting runtime changeable attributes with attribute type control
 */
public final
class AttributedEnumeration implements Enumeration
{
    /**
     * Wraps the dynamic names; static names added through addAttribute come before any of them.
     */
    AttributedEnumeration(Enumeration theEnumeration)
    {
        dynamic_attributes = theEnumeration;
    }


    public void
    addAttribute(String thePropertyName)
    {
        // Static names are returned in the order added; they are not checked against the dynamic
        // names, so a name present in both comes back twice.
        static_attributes.addElement(thePropertyName);
    }


    public boolean
    hasMoreElements()
    {
        return index < static_attributes.size() ||
               dynamic_attributes.hasMoreElements();
    }


    public Object
    nextElement()
    {
        // Static names are drained first; after that every call goes to the wrapped enumeration.
        return (index < static_attributes.size())
                   ? static_attributes.elementAt(index++)
                   : dynamic_attributes.nextElement();
    }


    private Vector static_attributes     = new Vector();
    private Enumeration dynamic_attributes = null;
    private int index                      = 0;
}

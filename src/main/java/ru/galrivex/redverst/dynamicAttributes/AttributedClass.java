/*
 * Keeps run-time attributes in a private Hashtable from name to value, and a Vector value marks a
 * list attribute. The element methods check before they cast: checkRange calls checkList, which
 * calls checkIs, and each check reports failure through Bug._assert with a message naming the
 * attribute. hasStaticAttribute is the one overridable hook for static names. hasAttribute and
 * checkStatic consult it, but getAttribute and checkIs look only in the Hashtable.
 */
package ru.galrivex.redverst.dynamicAttributes;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;

/**
 *
 * <b>dynamicAttributes</b> - package contains classes supporting run-time 
 * changeable attributes with attribute value typecasting.
 *
 * @package redverst.dynamicAttributes
 * @purpose contains classes supporting runtime changeable attributes with attribute type control
 */
public
class AttributedClass implements Attributed
{
    /**
     * Returns false here, so every name counts as dynamic; an override changes both what
     * hasAttribute reports and what removeAttribute refuses.
     */
    public boolean
    hasStaticAttribute(String thePropertyName)
    {
        return false;
    }


    public final boolean
    hasAttribute(String thePropertyName)
    {
        return attributes.containsKey(thePropertyName)
               || hasStaticAttribute(thePropertyName);
    }


    public boolean
    isList(String thePropertyName)
    {
        // getAttribute runs checkIs first, so asking about an absent name goes through that check
        // rather than simply answering false.
        return getAttribute(thePropertyName) instanceof Vector;
    }


    public int
    sizeAttribute(String thePropertyName)
    {
        checkList(thePropertyName);
        // The cast relies on checkList having passed just above.
        return ((Vector)getAttribute(thePropertyName)).size();
    }


    public Object
    getAttribute(String thePropertyName)
    {
        checkIs(thePropertyName);
        return attributes.get(thePropertyName);
    }


    public Object
    getAttributeElement(String thePropertyName, int theIndex)
    {
        // checkRange first confirms that the name exists and holds a Vector, then that theIndex is
        // below its size.
        checkRange(thePropertyName, theIndex);
        return ((Vector)getAttribute(thePropertyName)).elementAt(theIndex);
    }


    public void
    setAttribute(String thePropertyName, Object theValue)
    {
        // Replaces any earlier value without a type check, so a list can become a scalar, after
        // which the element methods fail checkList; a null value makes Hashtable.put throw
        // NullPointerException.
        attributes.put(thePropertyName, theValue);
    }


    public void
    setAttributeElement(String thePropertyName, Object theValue, int theIndex)
    {
        checkRange      (thePropertyName, theIndex);
        ((Vector)getAttribute(thePropertyName)).setElementAt(theValue,
                                                                  theIndex);
    }


    public void
    appendAttributeElement(String thePropertyName, Object theValue)
    {
        // A new empty Vector is made only for an absent name, so appending "a" to a missing "tags"
        // yields the list ["a"]; an existing non-list value is kept and then rejected by
        // checkList.
        if (!attributes.containsKey(thePropertyName))
        {
            attributes.put(thePropertyName, new Vector());
        }

        checkList (thePropertyName);
        ((Vector)getAttribute(thePropertyName)).addElement(theValue);
    }


    public final void
    removeAttribute(String thePropertyName)
    {
        // With the base hasStaticAttribute any name passes, and removing an absent name leaves the
        // table unchanged.
        checkStatic(thePropertyName);
        attributes.remove(thePropertyName);
    }


    public Enumeration
    getAttributeNames()
    {
        // Only the Hashtable keys are wrapped; no static names are added to the enumeration here.
        return new AttributedEnumeration(attributes.keys());
    }


    public final void
    checkIs(String thePropertyName)
    {
        Bug._assert(attributes.containsKey(thePropertyName)
               , "the attribute '"
                 + thePropertyName
                 + "' not found"
               );
    }


    public final void
    checkList(String thePropertyName)
    {
        checkIs(thePropertyName);
        Object value = getAttribute(thePropertyName);
        Bug._assert(value instanceof Vector
               , "the attribute '"
                 + thePropertyName
                 + "' is not a list"
               );
    }


    public final void
    checkRange(String thePropertyName, int theIndex)
    {
        checkList(thePropertyName);
        Object value = getAttribute(thePropertyName);
        // For a list of size 3 and index 3 the message reads "the index '3' isn't in the list 'x'
        // of size '3'".
        Bug._assert(theIndex < ((Vector)value).size()
               , "the index '"
                 + Integer.toString(theIndex)
                 + "' isn't in the list '"
                 + thePropertyName
                 + "' of size '"
                 + Integer.toString(((Vector)value).size())
                 + "'"
               );
    }


    public final void
    checkStatic(String thePropertyName)
    {
        Bug._assert(!hasStaticAttribute(thePropertyName)
               , "attribute '"
                 + thePropertyName
                 + "' is static and can't be removed"
               );
    }


    public final void
    processReadOnly(String thePropertyName)
    {
        // Throws in every case; no value is changed.
        throw new Bug ("attribute '"
                   + thePropertyName
                   + "' is read-only and can't be changed"
                  );
    }


    /**
     * Name to value; list attributes hold a Vector.
     */
    private Hashtable attributes = new Hashtable();
}

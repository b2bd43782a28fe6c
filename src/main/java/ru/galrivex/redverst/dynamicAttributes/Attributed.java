package ru.galrivex.redverst.dynamicAttributes;

import java.util.Enumeration;

/**
 *
 * <b>dynamicAttributes</b> - package contains classes supporting run-time 
 * changeable attributes with attribute value typecasting.
 *
 * @package redverst.dynamicAttributes
 * @purpose contains classes supporting runtime changeable attributes with attribute type control
 */
public
interface Attributed
{
    /**
     * Static attributes are the ones removeAttribute refuses to drop; each implementation decides
     * which names count as static.
     */
    boolean hasStaticAttribute (String thePropertyName);
    boolean hasAttribute       (String thePropertyName);
    boolean isList             (String thePropertyName);
    int     sizeAttribute      (String thePropertyName);
    Object  getAttribute       (String thePropertyName);
    Object  getAttributeElement(String thePropertyName, int theIndex);
    void    setAttribute       (String thePropertyName, Object theValue);
    void    setAttributeElement(String thePropertyName, Object theValue, int theIndex);
    void    appendAttributeElement(String thePropertyName, Object theValue);
    void    removeAttribute    (String thePropertyName);

    Enumeration getAttributeNames();

    /**
     * The check methods report a failed precondition instead of returning a result, so callers use
     * them as guards before touching a value.
     */
    void checkIs           (String thePropertyName);
    void checkList         (String thePropertyName);
    void checkRange        (String thePropertyName, int theIndex);
    void checkStatic       (String thePropertyName);
    /**
     * Setters of read-only attributes call this; in AttributedClass it always throws.
     */
    void processReadOnly (String thePropertyName);
}

/*
 * Resolves a dotted qualified name such as "a.b.c" through nested Attributed objects. Each token
 * is looked up with getAttribute on the current object, and that value becomes the host for the
 * next token. The result records the last host, the last name and the final value, so a caller
 * gets both the value and the object that owns it.
 */
package ru.galrivex.redverst.dynamicAttributes;

import java.util.StringTokenizer;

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
class Walker
{
    /**
     * Immutable record of the host that holds an attribute, its name and the value read from it.
     */
    public static class Attribute
    {
        final Attributed host;
        final String     name;
        final Object     value;


        public Attribute(Attributed theHost, String theName, Object theValue)
        {
            host  = theHost;
            name  = theName;
            value = theValue;
        }


        public Attributed
        getHost()
        {
            return host;
        }


        public String
        getName()
        {
            return name;
        }


        public Object
        getValue()
        {
            return value;
        }
    }


    public static Object
    get(Attributed theHost, String theQid)
    {
        return getAttribute(theHost, theQid).getValue();
    }


    public static Attribute
    getAttribute(Attributed theHost, String theQid)
    {
        // Tokens are split on "."; an empty qid yields no tokens, so the result has theHost as
        // both host and value and a null name.
        StringTokenizer st     = new StringTokenizer(theQid, ".");
        Object          object = theHost;
        Attributed host   = theHost;
        String          name   = null;

        // For "a.b" the first pass reads a from theHost and the second reads b from the value of
        // a, which is returned as the host with name "b".
        while (st.hasMoreTokens())
        {
            host   = (Attributed) object;
            name   = st.nextToken();

            Bug._assert(object instanceof Attributed
                   , "Attributed expected instead of '"
                     + object
                     + "'before '"
                     + name
                     + "' in '"
                     + theQid
                     + "'"
                   );

            object = host.getAttribute(name);
        }

        return new Attribute(host, name, object);
    }
}

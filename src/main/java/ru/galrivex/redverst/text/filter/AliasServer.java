/*
 * Keeps a stack of values for each alias name and, on str, writes the top value of the named alias
 * instead of the alias itself. pushAlias and popAlias work in pairs: a push hides the earlier
 * value until the matching pop brings it back.
 */
package ru.galrivex.redverst.text.filter;

import java.util.Hashtable;
import java.util.Stack;

import ru.galrivex.redverst.anomaly.Bug;

public class AliasServer
    extends FilterServer
{
    /**
     * The alias must have at least one pushed value; the assertion stops an unknown or fully
     * popped alias.
     */
    public void str(TextWriter c, String alias)
        throws FilterException
    {
        Bug._assert(aliased_values.containsKey(alias), "Alias '" + alias + "' not found");
        Stack values = (Stack)aliased_values.get(alias);
        c.str((String)values.peek());
    }

    public void pushAlias(String alias, String value)
    {
        Stack values;
        if (aliased_values.containsKey(alias)) {
            values = (Stack)aliased_values.get(alias);
        } else {
            values = new Stack();
            aliased_values.put(alias, values);
        }
        values.push(value);
    }

    /**
     * An unknown alias is ignored. An emptied stack is removed, so a later str on that name fails
     * its assertion.
     */
    public void popAlias(String alias)
    {
        if (! aliased_values.containsKey(alias)) {
            return;
        }
        Stack values = (Stack)aliased_values.get(alias);
        values.pop();
        if (values.empty()) {
            aliased_values.remove(alias);
        }
    }

    Hashtable aliased_values = new Hashtable();
}

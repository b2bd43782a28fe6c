package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.ast.macro.MacroManager;
import ru.galrivex.redverst.ast.macro.StringWriter;
import ru.galrivex.redverst.text.filter.FilterException;

public class AttributeMacroPrinter
extends AttributePrinterVisitor
implements StringWriter
{
// implementation of the parent class methods

    public void param(String p_attribute) throws FilterException
    {
        // A parameter starting with '&' names a macro, which is run on the top node with this
        // printer as output. An empty parameter makes charAt(0) throw
        // StringIndexOutOfBoundsException.
        if (p_attribute.charAt(0) == '&') {
            try {
                MacroManager.run(topNode(), p_attribute.substring(1), this);
            }
            catch (RuntimeException e) {
                // A write that writeString failed goes on as the filter's own exception, so an
                // overflow still rolls back the printer's transaction.
                if (e.getCause() instanceof FilterException) throw (FilterException)e.getCause();
                throw e;
            }
        }
        else {
            super.param(p_attribute);
        }
        return;
    }

// implementation of the StringWriter interface

    public void writeString(String s)
    {
        // Any exception from toWriter is rethrown unchecked here because writeString declares none.
        // The caller thus sees the failed write.
        try {
            toWriter(s);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        return;
    }
}

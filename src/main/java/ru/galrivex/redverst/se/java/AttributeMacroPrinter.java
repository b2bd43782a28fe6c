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
            MacroManager.run(topNode(), p_attribute.substring(1), this);
        }
        else {
            super.param(p_attribute);
        }
        return;
    }

// implementation of the StringWriter interface

    public void writeString(String s)
    {
        // Any exception from toWriter is dropped here because writeString declares none. Output
        // lost this way leaves no trace.
        try {
            toWriter(s);
        }
        catch (Exception e) {
        }
        return;
    }
}

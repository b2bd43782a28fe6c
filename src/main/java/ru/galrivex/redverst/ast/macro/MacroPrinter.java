/*
 * Base for printers through which macros print node arguments. Each run overload forwards to the
 * PrinterStringifier given at construction; the shorter forms pass null for the attribute and -1
 * for the index, and subclasses supply output sessions.
 */
package ru.galrivex.redverst.ast.macro;

import ru.galrivex.redverst.ast.Node;

public abstract class MacroPrinter {

    public void run(Node node) {
        printer_stringifier.stringify(node, null, -1);
    }

    public void run(Node node, String attr) {
        printer_stringifier.stringify(node, attr, -1);
    }

    public void run(Node node, String attr, int idx) {
        printer_stringifier.stringify(node, attr, idx);
    }

    public abstract void pushSession();
    public abstract String popSession();

    protected MacroPrinter(PrinterStringifier ps) {
        printer_stringifier = ps;
    }

    private PrinterStringifier printer_stringifier;
}

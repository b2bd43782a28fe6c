/*
 * Callback to which MacroPrinter forwards a node, an attribute and an index for rendering.
 */
package ru.galrivex.redverst.ast.macro;

import ru.galrivex.redverst.ast.Node;

public interface PrinterStringifier {
    public void stringify(Node node, String attr, int idx);
}

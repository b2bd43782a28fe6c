/*
 * Renders a node, or a given text together with a node, to a String through a NodePrinter that
 * writes into a byte buffer, and acts as the MacroPrinter while doing so. A stack of strings holds
 * captured sessions: start pushes one empty entry, pushSession and popSession nest captures inside
 * it, and end joins what remains. Each time output is read, the printer is closed and given a
 * fresh buffer, so no text is read twice.
 */
package ru.galrivex.redverst.ast.macro;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Stack;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodePrinter;
import ru.galrivex.redverst.ast.VisitorException;

/** Строковое представление узла */
public abstract class NodeStringifier extends MacroPrinter {

    /** Получить строковое представление узла */
    public String stringify(Node node) {
        return stringify(node, null);
    }

    /** Получить строковое представление узла
     */
    public String stringify(Node node, String text) {
        try {
            start();
            // MacroManager routes the node arguments and session calls of macros expanded during
            // printing to this object; the reference is cleared afterwards.
            MacroManager.setStringifier(this);

            if (text == null) {
                node_printer.runNode(node);
            } else {
                node_printer.txt(node, text);
            }

            MacroManager.setStringifier(null);
            return end();
        } catch (VisitorException e) {
            error(e);
        }
        return ""; // быть не может
    }

    public NodePrinter getPrinter() {
        return node_printer;
    }

	/**
	 * Example: after "A" is printed, pushSession leaves ["A", ""]; if "B" is printed, popSession
	 * returns "B" and leaves ["A"]; if "C" is printed next, end returns "AC".
	 */
	public void pushSession() {
		Bug._assert(!sessions_stack.empty(),
		            "Sessions stack must be not empty in pushSession");
        String s = getRes();
        reInit();
		sessions_stack.push(((String)sessions_stack.pop()) + s);
		sessions_stack.push("");
    }

	public String popSession() {
		Bug._assert(!sessions_stack.empty(),
		            "Sessions stack must be not empty in pushSession");
        String s = getRes();
        reInit();
		return ((String)sessions_stack.pop()) + s;
    }

    private static void error(Exception e) {
        System.out.println("Ns:Exception: " + e.getClass().getName() +
                         " : " + e.getMessage());
        System.exit(1);
    }

    protected NodeStringifier(NodePrinter np,
                              PrinterStringifier ps) {
        super(ps);
        node_printer = np;
        // When the property is null, bytes are decoded with the platform default charset.
        encoding = System.getProperty("node_printer.encoding");
    }

    private void start() {
		Bug._assert(sessions_stack.empty(),
		            "Sessions stack must be empty in start");
        reInit();
		sessions_stack.push("");
    }

    private String end() {
		Bug._assert(sessions_stack.size() == 1,
		            "Sessions stack must contain unique element in end");
        return ((String)sessions_stack.pop()) + getRes();
    }

    private void reInit() {
        out = new ByteArrayOutputStream();
        node_printer.reInit(out);
    }

    private String getRes() {
        node_printer.close();
        try {
            return (encoding == null)? out.toString() : out.toString(encoding);
        } catch (UnsupportedEncodingException e) {
            throw new Bug("Unexpected unsupported encoding: " + encoding);
        }
    }

    /* Данные */
    private ByteArrayOutputStream out;
    private NodePrinter node_printer;
    private String encoding;
	private Stack sessions_stack = new Stack();
}

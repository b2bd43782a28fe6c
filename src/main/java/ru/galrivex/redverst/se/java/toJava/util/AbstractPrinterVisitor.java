/*
 * Base visitor that prints AST nodes to an output stream through NodePrinter. It builds one
 * attribute printer, hands it to the superclass and keeps it in a field. The txt and str overloads
 * check whether a node has the named attribute and pass that check as a flag to the superclass
 * printers. stringify either runs a whole node or prints one attribute.
 */
package ru.galrivex.redverst.se.java.toJava.util;

import java.io.OutputStream;

import ru.galrivex.redverst.ast.FormatException;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodePrinter;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.ast.macro.PrinterStringifier;
import ru.galrivex.redverst.se.java.DescriptorVisitor;

public abstract class AbstractPrinterVisitor extends NodePrinter implements DescriptorVisitor, PrinterStringifier {
	final static private int DPV_LINE_LEN = 1073741823;

	/**
	 * indent between lines
	 */
	final static private int DPV_INDENT = 0;

	/**
	 * Attribute printer
	 */
	private DescriptorAttributePrinterVisitor wr;

	/**
	 * Prints the exception's class and message to standard output, then ends the JVM with status
	 * 1.
	 */
	protected static void error(Exception e) {
		System.out.println("D_pv:Exception: " + e.getClass().getName() + " : " + e.getMessage());
		System.exit(1);
	}

	public void stringify(Node node, String attr_name, int attr_idx) {
		try {
			// A null attribute name prints the whole node; otherwise only the "$(name)" pattern is
			// printed.
			if (attr_name == null) {
				runNode(node);
			} else {
				// A negative index leaves the current attribute index unchanged.
				if (attr_idx >= 0)
					setAttributeIndex(attr_idx);
				txt(node, "$(" + attr_name + ")");
			}
		} catch (VisitorException e) {
			error(e);
		}
	}

	public AbstractPrinterVisitor(OutputStream output_stream) {
		this(output_stream, new DescriptorAttributePrinterVisitor());
	}

	/**
	 * writeString goes through the same printer the superclass was built with.
	 */
	private AbstractPrinterVisitor(OutputStream output_stream, DescriptorAttributePrinterVisitor ap) {
		super(DPV_LINE_LEN, DPV_INDENT, ap, output_stream, 1);
		wr = ap;
	}

	public AbstractPrinterVisitor txt(String pat, String attr_name) throws FormatException {
		Node node = this.topNode();
		// The flag is true only when the current top node's attribute is non-null.
		super.txt(pat, node.getAttribute(attr_name) != null);
		return this;
	}

	public AbstractPrinterVisitor txt(Node n, String pat, String attr_name) throws FormatException {
		super.txt(n, pat, n.getAttribute(attr_name) != null);
		return this;
	}

	public AbstractPrinterVisitor str(String pat, String attr_name) throws FormatException {
		Node node = this.topNode();
		super.str(node, pat, node.getAttribute(attr_name) != null);
		return this;
	}

	public AbstractPrinterVisitor str(Node n, String pat, String attr_name) throws FormatException {
		super.str(n, pat, n.getAttribute(attr_name) != null);
		return this;
	}

	protected final void writeString(String s) {
		wr.writeString(s);
	}
}

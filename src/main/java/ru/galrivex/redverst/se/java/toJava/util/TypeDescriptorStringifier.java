/*
 * Stringifies type descriptors by passing one TypeDescriptorPrinterVisitor, which writes into an
 * in-memory byte stream, as both arguments of NodeStringifier.
 */
package ru.galrivex.redverst.se.java.toJava.util;

import java.io.ByteArrayOutputStream;

import ru.galrivex.redverst.ast.macro.NodeStringifier;

public class TypeDescriptorStringifier extends NodeStringifier {
	public TypeDescriptorStringifier(boolean raw_qid) {
		this(new TypeDescriptorPrinterVisitor(new ByteArrayOutputStream(), raw_qid));
	}
	private TypeDescriptorStringifier(TypeDescriptorPrinterVisitor pv) {
		super(pv, pv);
	}
}

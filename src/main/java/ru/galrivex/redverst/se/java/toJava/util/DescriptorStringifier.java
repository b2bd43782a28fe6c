/*
 * Prints a descriptor to text by pairing NodeStringifier with a DescriptorPrinterVisitor that
 * writes into an in-memory byte stream.
 */
package ru.galrivex.redverst.se.java.toJava.util;

import java.io.ByteArrayOutputStream;

import ru.galrivex.redverst.ast.macro.NodeStringifier;

public class DescriptorStringifier extends NodeStringifier
{
	public DescriptorStringifier()
	{
		this(new DescriptorPrinterVisitor(new ByteArrayOutputStream()));
	}

	private DescriptorStringifier( DescriptorPrinterVisitor pv )
	{
		super(pv,pv);
	}
}

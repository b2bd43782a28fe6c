package ru.galrivex.redverst.se.java;

import java.io.ByteArrayOutputStream;

import ru.galrivex.redverst.ast.macro.NodeStringifier;

/**
 *  A subclass of NodeStringifier for printing any AST node to a string
 */
public class SE_JavaStringifier extends NodeStringifier
{
	/**
	 * Builds the printer over a fresh in-memory byte stream with an AttributeMacroPrinter.
	 */
	public SE_JavaStringifier ()
	{
		this (PrinterVisitor.createStringifier (
			new ByteArrayOutputStream (), new AttributeMacroPrinter ()));
	}


	private SE_JavaStringifier (PrinterVisitor pv)
	{
		// The same visitor is passed as both arguments to NodeStringifier.
		super (pv, pv);
	}
}

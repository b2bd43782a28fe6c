/*
 * Defines a subcoverage node that adds no attributes or children of its own and only dispatches
 * visitors to visitSE_MarkSubCoverage.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;

public class SE_MarkSubCoverage extends SE_SubCoverage
{
	public SE_MarkSubCoverage ()
	{
	}


	// Visitor support

	// Overrides method from Node
	public void accept (NodeVisitor visitor) throws VisitorException
	{
		((Visitor) visitor).visitSE_MarkSubCoverage (this);
	}
}

/*
 * Rewrites a method body as a labeled block in which each return statement becomes a break to that
 * block's label. Copying of the other nodes is done by the Cloner base.
 */
package ru.galrivex.redverst.se.java.toJava.util;

import ru.galrivex.redverst.ast.NodeVector;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.se.java.Block;
import ru.galrivex.redverst.se.java.BreakStatement;
import ru.galrivex.redverst.se.java.NodeCreator;
import ru.galrivex.redverst.se.java.ReturnStatement;

public class MethodBodyModifier extends Cloner
{
	public final Object modifyMethodBody(final Block body)
	{
		final Block block = NodeCreator.createBlock(modify(body, "opt_block_statement_list"));
		new NodeVector();
		return NodeCreator.createLabeledStatement(ToJ.createIdent(FromSE.str(body, label_alias)), block);
	}

	public void visitReturnStatement(final ReturnStatement node) throws VisitorException
	{
		// A return, with or without a value, is replaced by the break, so control leaves the
		// labeled block rather than the method. A returned expression is not carried into the
		// break.
		result = createBreak();
	}

	protected final BreakStatement createBreak()
	{
		return NodeCreator.createBreakStatement(ToJ.createIdent(str(label_alias)));
	}

	protected String s;

	private final String label_alias = "$(#label)";
}

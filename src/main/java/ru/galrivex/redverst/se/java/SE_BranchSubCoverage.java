/*
 * Subclass of SE_SubCoverage that adds no state and only dispatches visitors to
 * visitSE_BranchSubCoverage.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;

public
class SE_BranchSubCoverage
/**/ extends SE_SubCoverage
{

	public void accept ( NodeVisitor visitor ) throws VisitorException {
		((Visitor)visitor).visitSE_BranchSubCoverage(this);
	}

}

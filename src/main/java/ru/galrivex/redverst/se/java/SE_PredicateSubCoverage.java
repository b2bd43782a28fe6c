/*
 * A SE_SubCoverage node with no parts of its own; it differs from its parent type only by the
 * visit method it dispatches to.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;

public class SE_PredicateSubCoverage extends SE_SubCoverage {
	
	public SE_PredicateSubCoverage() {
	}
	
	public void accept(NodeVisitor visitor) throws VisitorException {
		((Visitor)visitor).visitSE_PredicateSubCoverage(this);
	}
}

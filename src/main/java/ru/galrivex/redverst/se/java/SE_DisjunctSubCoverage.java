/*
 * Marks a disjunct subcoverage that adds no children or attributes of its own and only routes
 * visitors to visitSE_DisjunctSubCoverage.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;

/** 
 * Disjunct subcoverage. 
 */
public class SE_DisjunctSubCoverage extends SE_SubCoverage {


	public void accept(NodeVisitor visitor) throws VisitorException {
		( (Visitor) visitor).visitSE_DisjunctSubCoverage(this);
	}

}

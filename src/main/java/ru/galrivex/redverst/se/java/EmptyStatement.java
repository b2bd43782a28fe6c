/*
 * Syntax node for an empty statement. It has no fields of its own and dispatches visitors to
 * visitEmptyStatement.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;

public class EmptyStatement extends Statement {

    public EmptyStatement() {
    }

    public void accept(NodeVisitor visitor) throws VisitorException {
        ((Visitor)visitor).visitEmptyStatement(this);
    }

}

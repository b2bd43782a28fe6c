/*
 * Syntax node for a switch default label. It has no fields of its own and dispatches visitors to
 * visitDefaultLabel.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;

public class DefaultLabel extends SwitchBlockStatement {

    public DefaultLabel() {
    }

    public void accept(NodeVisitor visitor) throws VisitorException {
        ((Visitor)visitor).visitDefaultLabel(this);
    }

}

package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;

/**
 * <code>NullLiteral</code> is a literal null.
 */
public class NullLiteral extends Literal {
    /**
     * Calls the appropriate visit method for this class.
     * 
     * @throws VisitorException if the visitor in
     * {@link Visitor#visitNullLiteral(NullLiteral) visitNullLiteral} method threw this exception.
     * 
     * @see Visitor
     * @see Visitor#visitNullLiteral(NullLiteral)
     */
    public void accept(NodeVisitor visitor) throws VisitorException {
        ((Visitor)visitor).visitNullLiteral(this);
    }
}

/*
 * An explicit this(...) constructor call; the optional argument list is kept by the superclass,
 * and accept dispatches to visitThisConstructorInvocation.
 */
package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;

public class ThisConstructorInvocation extends ExplicitConstructorInvocation {
    public ThisConstructorInvocation(NodeList  p_opt_argument_list) {
        super(p_opt_argument_list);

    }

    public void accept(NodeVisitor visitor) throws VisitorException {
        ((Visitor)visitor).visitThisConstructorInvocation(this);
    }
}

package ru.galrivex.redverst.ast.generator;

import ru.galrivex.redverst.ast.NodeClass;

/*
 * AST declarations
 */

public abstract class Member extends NodeClass {
}

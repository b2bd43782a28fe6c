package ru.galrivex.redverst.ast.tool;

import ru.galrivex.redverst.ast.Node;

/**
 * Bound to a name in the alias table. ActionManager.process runs it on the parsed root.
 */
public interface Action extends Helper {

    /**
     * Processes the tree.
     *
     * @param root the root of tree
     */
    void process(Node root);
}

package ru.galrivex.redverst.ast.tool;

import ru.galrivex.redverst.ast.Node;

/**
 * This interface is implemented by all attributes.
 * The attribute acts like an internal action used by actions
 * and other attributes.
 */
public interface Attribute extends Helper {

    /**
     * The attribute-specific implementation of getter.
     *
     * @param node the tree which attribute is related
     *
     * @return the attribute-specific value. The null means the attribute
     * 'isn't defined'.
     */
    Object get(Node node);
}

package ru.galrivex.redverst.ast.tool;

import java.io.File;

import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.dynamicVariables.ClassInstanceAliasTable;
import ru.galrivex.redverst.dynamicVariables.ClassInstanceAliasTableException;

/**
 * The attribute manager.
 */
public class AttributeManager {

    /**
     * Constructs a manager from the table.
     *
     * @param p_table the table
     */
    public AttributeManager(ClassInstanceAliasTable p_table) {
        table = p_table;
    }

    /**
     * Constructs a manager from the table of
     * attribute names and implementation class instances.
     *
     * @param file_name the name of table file of aliases
     *                  for implementation classes instances
     * @exception AttributeManagerException thrown if construction problems
     *                                      (for example, reading or parsing)
     */
    public AttributeManager(String file_name)
        throws AttributeManagerException {
        // Reading or parsing failures of the table file surface as AttributeManagerException.
        this(createTable(new File(file_name)));
    }

    /**
     * Gets the value of the attribute with given name.
     *
     * @param name the name of attribute
     * @param node the tree which attribute is related
     *
     * @exception AttributeManagerException the attribute isn't included to table
     */
    public Object get(String name, Node node) throws AttributeManagerException {

        try {
            Object o = table.get(name);

            // A name bound to an instance that is not an Attribute, or to null, is rejected here.
            if (!(o instanceof Attribute)) {
                throw new AttributeManagerException
                    ("'" + name + "'" + " is not attribute name");

            }

            Attribute att = (Attribute) o;
            // A null value means the attribute is not defined for this node, and it is passed
            // through unchanged.
            return att.get(node);
        }
        catch (ClassInstanceAliasTableException e) {
            // Only the message is carried over, not the original exception.
            throw new AttributeManagerException(e.getMessage());
        }
    }

    private static ClassInstanceAliasTable createTable(File file)
        throws AttributeManagerException {

        try {
            return new ClassInstanceAliasTable(file);
        }
        catch (ClassInstanceAliasTableException e) {
            throw new AttributeManagerException(e.getMessage());
        }
    }

    private ClassInstanceAliasTable table;
}

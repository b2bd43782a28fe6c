package ru.galrivex.redverst.ast.tool;

import java.io.File;

import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.dynamicVariables.ClassInstanceAliasTable;
import ru.galrivex.redverst.dynamicVariables.ClassInstanceAliasTableException;

/**
 * The action manager.
 */
public class ActionManager {

    /**
     * Constructs a manager from the table.
     *
     * @param p_table the table
     */
    public ActionManager(ClassInstanceAliasTable p_table) {
        table = p_table;
    }

    /**
     * Constructs a manager from the table of
     * action names and implementation class instances.
     *
     * @param file_name the name of table file of aliases
     *                  for implementation classes instances
     * @exception ActionManagerException thrown if construction problems
     *                                   (for example, reading or parsing)
     */
    public ActionManager(String file_name)
        throws ActionManagerException {
        // Reading or parsing failures of the table file surface as ActionManagerException.
        this(createTable(new File(file_name)));
    }

    /**
     * Processes the tree according to the action with given name.
     *
     * @param action_name the name of action
     * @param root the root of the tree
     * @exception ActionManagerException the action isn't included to table
     */
    public void process(String action_name, Node root)
        throws ActionManagerException {

        try {
            Object obj = table.get(action_name);

            // A name bound to an instance that is not an Action, or to null, is rejected here.
            if (!(obj instanceof Action)) {
                throw new ActionManagerException
                    ("'" + action_name + "'" + " is not action name");

            }

            Action act = (Action) obj;
            // The action receives the root as given, which may be null.
            act.process(root);
        }
        catch (ClassInstanceAliasTableException e) {
            // Only the message is carried over, not the original exception.
            throw new ActionManagerException(e.getMessage());
        }
    }

    private static ClassInstanceAliasTable createTable(File file)
        throws ActionManagerException {

        try {
            return new ClassInstanceAliasTable(file);
        }
        catch (ClassInstanceAliasTableException e) {
            throw new ActionManagerException(e.getMessage());
        }
    }

    private ClassInstanceAliasTable table;
}

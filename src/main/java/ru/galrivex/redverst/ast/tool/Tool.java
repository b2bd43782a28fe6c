package ru.galrivex.redverst.ast.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.anomaly.MessageBox;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.dynamicVariables.ClassInstanceAliasTable;
import ru.galrivex.redverst.dynamicVariables.ClassInstanceAliasTableException;

/**
 * This base class for tool declares the static shortcut variables
 * for actions and attributes.
 */
public abstract class Tool {

    /**
     * Gets the tool name.
     *
     * @return the tool name
     */
    public abstract String getName();

    /**
     * Gets the tool version.
     *
     * @return the tool version
     */
    public abstract String getVersion();

    /**
     * Sets the value of {@link #message_box} field.
     */
    public abstract void setMessageBox();

    /**
     * Gets the name of property which gives the name of
     * the file of properties.
     *
     * @return the name of property
     */
    public abstract String getPropertiesFilePropertyName();

    /**
     * Gets the default name of the file of properties.
     *
     * @return the default name of the file
     */
    public abstract String getPropertiesFileName();

    /**
     * Gets the name of property which gives the name of
     * the file of aliases for implementation instances of
     * actions and attributes.
     *
     * @return the name of property
     */
    public abstract String getAliasFilePropertyName();

    /**
     * Parses the file of given name and forms and linearize the tree
     * (if possible but without exception).
     *
     * @param file the input file
     *
     * @return the root of formed tree or null
     */
    public abstract Node parse(File file);

    /**
     * Getter for the values of properties.
     *
     * @param cap the capsula which instance makes a key for the property
     * @param suffix the name of property
     *
     * @return the value of property or null if it isn't defined
     */
    public static String getProperty(Object cap, String suffix) {

        // A table error is posted as a kind 1 message and null is returned, the same as for an
        // undefined property. With ToolMessageBox, kind 1 exits first.
        try {
            return class_instance_alias_table.getProperty(cap, suffix);
        }
        catch (ClassInstanceAliasTableException e) {
            message_box.put(new Message(1, null, null,
                                        e.getMessage()));
            return null;
        }
    }

    /**
     * Getter for the values of properties with default value
     * which is got from properties of aliased superclass.
     *
     * @param cap the capsula which instance makes a key for the property
     * @param suffix the name of property
     * @param superclass_name the name of alias of superclass of capsule
     *
     * @return the value of property or the default value
     */
    public static String getProperty(Object cap, String suffix,
                                     String superclass_name) {

        // Errors are handled as in the two-argument getter. The superclass alias only supplies the
        // default.
        try {
            return class_instance_alias_table.getProperty(cap, suffix,
                                                          superclass_name);
        }
        catch (ClassInstanceAliasTableException e) {
            message_box.put(new Message(1, null, null,
                                        e.getMessage()));
            return null;
        }
    }

    /**
     * Processes the tree according to the action with given name.
     *
     * @param action_name the name of action
     */
    public static void process(String action_name) {
        try {
            // Uses the static root set by run, which is null if parsing failed or run has not been
            // called.
            action_manager.process(action_name, root);
        }
        catch (ActionManagerException e) {
            message_box.put(new Message(1, null, null,
                                        e.getMessage()));
        }
    }

    /**
     * Prints help.
     */
    protected void usage() {
        System.out.println("The command line (like sentence) has subject and predicates.");
        System.out.println("The subject is the processed file.");
        System.out.println("The predicates are the actions over the processed file.");
        System.out.println();

        System.out.println("The first form of command line lists the available names:");
        System.out.println("  " + getName() + " ?");
        System.out.println("In addition to action names there are attribute names.");
        System.out.println("An attribute is 'an internal action' used by actions and other attributes.");
        System.out.println("The only reason to know about attributes is that they like actions");
        System.out.println("can use properties.");
        System.out.println();

        System.out.println("The second form of command line prints help on given names:");
        System.out.println("  " + getName() + " ? <name 1> ... <name n>");
        System.out.println("The help includes the description and the names of used properties.");
        System.out.println("Note that the real name of propertiy has a form:");
        System.out.println("  " + getName() + ".<action or attribute name>.<property name shown in help>");
        System.out.println();

        System.out.println("The third, main form of command line performs given actions over given file:");
        System.out.println("  " + getName() + " < file> <action 1> ... <action n>");
        System.out.println();

        System.out.println("In addition to properties used by actions and attributes");
        System.out.println("the tool uses the following properties:");
        System.out.println("  '" + getPropertiesFilePropertyName() + "' - the file with the values of properties" +
                           " (default - '" + getPropertiesFileName() + "')");
        System.out.println("  '" + getAliasFilePropertyName() + "' - the definitions of action and attribute names");
    }

    /**
     * Constructs an instance of tool (must be only one)
     * and set the shortcut fields.
     */
    public Tool() {
        // The static shortcuts describe a single tool, so a second construction fails the
        // assertion.
        Bug._assert(tool == null, "Only one instance allowed");
        tool = this;

        // The message box must exist before the property loading below, which reports into it.
        setMessageBox();

        // World of properties
        String prop_file_name =
            System.getProperty(getPropertiesFilePropertyName(),
                               getPropertiesFileName());

        Properties props = new Properties();
        // The system properties are only defaults here, and propertyNames also enumerates
        // defaults.
        Properties sys_props = new Properties(System.getProperties());

        try {
            FileInputStream in = new FileInputStream(prop_file_name);
            try {
                props.load(in);
            }
            finally {
                in.close();
            }

            // Copying the system values over the file values means command-line settings win over
            // the properties file.
            for (Enumeration e = sys_props.propertyNames(); e.hasMoreElements(); ) {
                String name = (String) e.nextElement();
                props.setProperty(name, sys_props.getProperty(name));
            }

            // Later System.getProperty calls, including the alias file lookup below, now also see
            // values from the file.
            System.setProperties(props);
        }
        catch (FileNotFoundException e) {
            // A missing file is only reported, and the system properties stay as they were.
            message_box.put(new Message(3, new File(prop_file_name),
                                        null, "property file not found (ignored)"));
        }
        catch (IOException e) {
            // With ToolMessageBox, kind 1 ends the process.
            message_box.put(new Message(1, new File(prop_file_name),
                                        null, "I/O Exception"));
        }

        // Read after loading, so the alias file may be named either in the properties file or on
        // the command line.
        String file_name = System.getProperty(getAliasFilePropertyName());

        if (file_name != null) {
            File file = new File(file_name);

            try {
                // The actions, the attributes and getProperty all share this one table.
                class_instance_alias_table = new ClassInstanceAliasTable(file);
                action_manager            = new ActionManager(class_instance_alias_table);
                attribute_manager         = new AttributeManager(class_instance_alias_table);
            }
            catch (ClassInstanceAliasTableException e) {
                message_box.put(new Message(1, file, null,
                                            e.getMessage()));
            }
        }
        else {
            // In this case the table and both managers stay null.
            usage();
            System.out.println();

            message_box.put(new Message(1, null, null,
                                        "Property '" + getAliasFilePropertyName() + "' is not defined"));
        }
    }

    /**
     * General procedure.
     *
     * @param args the command line arguments
     */
    public void run(String args[]) {
        System.out.println(getName() + ". Version " + getVersion());

        // System.exit does not return, so args[0] below always exists.
        if (args.length < 1) {
            usage();
            System.exit(1);
        }

        String input_file_name = args[0];

        // A '?' subject lists all names when given alone, and otherwise prints help for each name
        // that follows it.
        if (!input_file_name.equals("?")) {
            System.out.println("Reading: " + input_file_name);
            System.out.println();

            // parse may return null, and the actions still run with that root.
            root = parse(new File(input_file_name));

            // Actions run in command-line order on the same tree, so each sees the changes made by
            // the ones before it.
            for (int i = 1; i < args.length; ++i) {
                process(args[i]);
            }
        }
        else {
            if (args.length == 1) {
                System.out.println("Defined names:");
                System.out.println();

                for (Enumeration names = class_instance_alias_table.names();
                     names.hasMoreElements(); ) {

                    String name = (String) names.nextElement();
                    try {
                        Object obj = class_instance_alias_table.get(name);

                        System.out.print(name);

                        // An instance implementing both interfaces gets both labels. An instance
                        // implementing neither gets only its name.
                        if (obj instanceof Action) {
                            System.out.print(" - action");
                        }

                        if (obj instanceof Attribute) {
                            System.out.print(" - attribute");
                        }

                        System.out.println();
                    }
                    catch (ClassInstanceAliasTableException e) {
                        message_box.put(new Message(1, null, null,
                                                    e.getMessage()));
                    }
                }
            }
            else {
                for (int i = 1; i < args.length; ++i) {
                    System.out.println();
                    String name = args[i];
                    try {
                        Object obj = class_instance_alias_table.get(name);
                        // Helper covers both actions and attributes. Names bound to other
                        // instances report that no help is available.
                        if (obj instanceof Helper) {
                            System.out.println("Help for " + name + ":");
                            System.out.println(((Helper) obj).help());
                        }
                        else {
                            System.out.println("No help for " + name + " available");
                        }
                    }
                    catch (ClassInstanceAliasTableException e) {
                        message_box.put(new Message(1, null, null,
                                                    e.getMessage()));
                    }
                }
            }
            System.out.println();
        }

        System.out.println("Done.");
    }

    /**
     * The current tool instance.
     */
    public static Tool tool;

    /**
     * The current message box used by all other components of toolkit.
     */
    public static MessageBox message_box;

    /**
     * The current table used by
     * {@link #getProperty(Object cap, String suffix)},
     * {@link #getProperty(Object cap, String suffix,
     * String superclass_name)}.
     */
    public static ClassInstanceAliasTable class_instance_alias_table;

    /**
     * The current action manager used by
     * {@link #process(String action_name)}.
     */
    public static ActionManager action_manager;

    /**
     * The current attribute manager.
     */
    public static AttributeManager attribute_manager;

    /**
     * The current root of main tree used by
     * {@link #process(String action_name)}. The field
     * is set in {@link #run(String[] args)}.
     */
    public static Node root;
}

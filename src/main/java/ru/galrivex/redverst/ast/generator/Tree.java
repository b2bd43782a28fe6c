/*
 * Root of the AST description. It holds the optional package, the imports, the optional creator,
 * visitor, empty visitor, copy visitor and root node names, and the list of node declarations. It
 * also holds the source file and the name-to-node table, which are set after construction. The
 * constructor links each given child back to this tree through setParent and checks the ordering
 * rule between the visitor names. The string-keyed attribute methods mirror the typed accessors:
 * parsed attributes are read-only through them, and only opt_file and name_to_node_table can be
 * written.
 */
package ru.galrivex.redverst.ast.generator;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.NodeClass;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class Tree extends NodeClass {

//
//  Attributes
//

    private Name opt_package_name;
    private NodeList import_name_list;
    private Name opt_creator_name;
    private Name opt_visitor_name;
    private Name opt_empty_visitor_name;
    private Name opt_copy_visitor_name;
    private Name opt_root_node_name;
    private NodeList child_node_list;
    private File opt_file;
    /**
     * Stays null until setNameToNodeTable is called; SemanticsCheckerVisitor calls it from
     * visitTree.
     */
    private Hashtable name_to_node_table;

//
//  Access methods
//

    public Name getOptPackageName() {
        return opt_package_name;
    }

    public NodeList getImportNameList() {
        // Non-optional attributes are checked with Bug._assert on read.
        Bug._assert(import_name_list != null,
            "non-optional attribute 'import_name_list' not inited");

        return import_name_list;
    }

    public int sizeImportNameList() {
        return getImportNameList().sizeChildren();
    }

    public Name getImportName(int i) {
        return (Name)getImportNameList().getChild(i);
    }

    public Name getOptCreatorName() {
        return opt_creator_name;
    }

    public Name getOptVisitorName() {
        return opt_visitor_name;
    }

    public Name getOptEmptyVisitorName() {
        return opt_empty_visitor_name;
    }

    public Name getOptCopyVisitorName() {
        return opt_copy_visitor_name;
    }

    public Name getOptRootNodeName() {
        return opt_root_node_name;
    }

    public NodeList getChildNodeList() {
        Bug._assert(child_node_list != null,
            "non-optional attribute 'child_node_list' not inited");

        return child_node_list;
    }

    public int sizeChildNodeList() {
        return getChildNodeList().sizeChildren();
    }

    public AST_Node getChildNode(int i) {
        return (AST_Node)getChildNodeList().getChild(i);
    }

    public File getOptFile() {
        return opt_file;
    }

    public void setOptFile(File p_opt_file) {
        opt_file = p_opt_file;
    }

    public Hashtable getNameToNodeTable() {
        // Reading before the semantic check has stored the table fails this assertion.
        Bug._assert(name_to_node_table != null,
            "non-optional attribute 'name_to_node_table' not inited");

        return name_to_node_table;
    }

    public void setNameToNodeTable(Hashtable p_name_to_node_table) {
        name_to_node_table = p_name_to_node_table;

        Bug._assert(p_name_to_node_table != null,
            "null value of non-optional attribute 'name_to_node_table'");
    }

//
//  Constructor
//

    public Tree(Name p_opt_package_name, NodeList p_import_name_list,
                Name p_opt_creator_name, Name p_opt_visitor_name,
                Name p_opt_empty_visitor_name, Name p_opt_copy_visitor_name,
                Name p_opt_root_node_name, NodeList p_child_node_list) {
        opt_package_name = p_opt_package_name;

        if (opt_package_name != null)
            opt_package_name.setParent(this);

        import_name_list = p_import_name_list;

        import_name_list.setParent(this);

        Bug._assert(p_import_name_list != null,
            "null value of non-optional attribute 'import_name_list'");

        opt_creator_name = p_opt_creator_name;

        if (opt_creator_name != null)
            opt_creator_name.setParent(this);

        opt_visitor_name = p_opt_visitor_name;

        if (opt_visitor_name != null)
            opt_visitor_name.setParent(this);

        opt_empty_visitor_name = p_opt_empty_visitor_name;

        if (opt_empty_visitor_name != null)
            opt_empty_visitor_name.setParent(this);

        opt_copy_visitor_name = p_opt_copy_visitor_name;

        if (opt_copy_visitor_name != null)
            opt_copy_visitor_name.setParent(this);

        opt_root_node_name = p_opt_root_node_name;

        if (opt_root_node_name != null)
            opt_root_node_name.setParent(this);

        child_node_list = p_child_node_list;

        child_node_list.setParent(this);

        Bug._assert(p_child_node_list != null,
            "null value of non-optional attribute 'child_node_list'");

        // The names form a chain: a copy visitor needs an empty visitor, and an empty visitor
        // needs a visitor.
        Bug._assert(getOptVisitorName() != null || getOptEmptyVisitorName() == null,
            "'empty_visitor_name' can be defined only if 'visitor_name' is defined");

        Bug._assert(getOptEmptyVisitorName() != null || getOptCopyVisitorName() == null,
            "'copy_visitor_name' can be defined only if 'empty_visitor_name' is defined");
    }

//
//  Services for static attributes
//

    public boolean hasStaticAttribute(String name) {
        // Lists the ten attributes declared here and defers any other name to the superclass.
        return name.equals("opt_package_name") ||
               name.equals("import_name_list") ||
               name.equals("opt_creator_name") ||
               name.equals("opt_visitor_name") ||
               name.equals("opt_empty_visitor_name") ||
               name.equals("opt_copy_visitor_name") ||
               name.equals("opt_root_node_name") ||
               name.equals("child_node_list") ||
               name.equals("opt_file") ||
               name.equals("name_to_node_table") ||
               super.hasStaticAttribute(name);
    }

    /**
     * Only the two NodeList attributes are lists; any name not declared here goes to the
     * superclass.
     */
    public boolean isList(String name) {
        if (name.equals("opt_package_name"))
            return false;

        if (name.equals("import_name_list"))
            return true;

        if (name.equals("opt_creator_name"))
            return false;

        if (name.equals("opt_visitor_name"))
            return false;

        if (name.equals("opt_empty_visitor_name"))
            return false;

        if (name.equals("opt_copy_visitor_name"))
            return false;

        if (name.equals("opt_root_node_name"))
            return false;

        if (name.equals("child_node_list"))
            return true;

        if (name.equals("opt_file"))
            return false;

        if (name.equals("name_to_node_table"))
            return false;

        return super.isList(name);
    }

    /**
     * Returns the same objects the typed getters return, so the non-optional ones go through the
     * same assertions.
     */
    public Object getAttribute(String name) {
        if (name.equals("opt_package_name"))
            return getOptPackageName();

        if (name.equals("import_name_list"))
            return getImportNameList();

        if (name.equals("opt_creator_name"))
            return getOptCreatorName();

        if (name.equals("opt_visitor_name"))
            return getOptVisitorName();

        if (name.equals("opt_empty_visitor_name"))
            return getOptEmptyVisitorName();

        if (name.equals("opt_copy_visitor_name"))
            return getOptCopyVisitorName();

        if (name.equals("opt_root_node_name"))
            return getOptRootNodeName();

        if (name.equals("child_node_list"))
            return getChildNodeList();

        if (name.equals("opt_file"))
            return getOptFile();

        if (name.equals("name_to_node_table"))
            return getNameToNodeTable();

        return super.getAttribute(name);
    }

    /**
     * Parsed attributes are passed to processReadOnly. The two writable ones cast the value, so a
     * value of the wrong type throws ClassCastException.
     */
    public void setAttribute(String name, Object value) {
        if (name.equals("opt_package_name")) {
            processReadOnly(name);

            return;
        }

        if (name.equals("import_name_list")) {
            processReadOnly(name);

            return;
        }

        if (name.equals("opt_creator_name")) {
            processReadOnly(name);

            return;
        }

        if (name.equals("opt_visitor_name")) {
            processReadOnly(name);

            return;
        }

        if (name.equals("opt_empty_visitor_name")) {
            processReadOnly(name);

            return;
        }

        if (name.equals("opt_copy_visitor_name")) {
            processReadOnly(name);

            return;
        }

        if (name.equals("opt_root_node_name")) {
            processReadOnly(name);

            return;
        }

        if (name.equals("child_node_list")) {
            processReadOnly(name);

            return;
        }

        if (name.equals("opt_file")) {
            setOptFile((File)value);

            return;
        }

        if (name.equals("name_to_node_table")) {
            setNameToNodeTable((Hashtable)value);

            return;
        }

        super.setAttribute(name, value);
    }

    /**
     * Sizes exist only for the two list attributes; other names are passed to the superclass.
     */
    public int sizeAttribute(String name) {
        if (name.equals("import_name_list"))
            return sizeImportNameList();

        if (name.equals("child_node_list"))
            return sizeChildNodeList();

        return super.sizeAttribute(name);
    }

    public Object getAttributeElement(String name, int i) {
        if (name.equals("import_name_list"))
            return getImportName(i);

        if (name.equals("child_node_list"))
            return getChildNode(i);

        return super.getAttributeElement(name, i);
    }

    /**
     * Element writes to either list are rejected the same way as whole-attribute writes.
     */
    public void setAttributeElement(String name, Object value, int i) {
        if (name.equals("import_name_list")) {
            processReadOnly(name);

            return;
        }

        if (name.equals("child_node_list")) {
            processReadOnly(name);

            return;
        }

        super.setAttributeElement(name, value, i);
    }

    public void appendAttributeElement(String name, Object value) {
        if (name.equals("import_name_list")) {
            processReadOnly(name);

            return;
        }

        if (name.equals("child_node_list")) {
            processReadOnly(name);

            return;
        }

        super.appendAttributeElement(name, value);
    }

    /**
     * The superclass enumeration must be an AttributedEnumeration, because the ten names are
     * appended to it.
     */
    public Enumeration getAttributeNames() {
        AttributedEnumeration ae = (AttributedEnumeration)
            super.getAttributeNames();

        ae.addAttribute("opt_package_name");
        ae.addAttribute("import_name_list");
        ae.addAttribute("opt_creator_name");
        ae.addAttribute("opt_visitor_name");
        ae.addAttribute("opt_empty_visitor_name");
        ae.addAttribute("opt_copy_visitor_name");
        ae.addAttribute("opt_root_node_name");
        ae.addAttribute("child_node_list");
        ae.addAttribute("opt_file");
        ae.addAttribute("name_to_node_table");

        return ae;
    }

//
//  accept
//

    public void accept(NodeVisitor visitor) throws VisitorException {
        ((Visitor)visitor).visitTree(this);
    }
}

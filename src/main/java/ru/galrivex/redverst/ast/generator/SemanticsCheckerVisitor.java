/*
 * Checks a parsed AST description for semantic errors and fills in the derived data that later
 * steps read from the tree. process casts the root to Tree. visitTree puts every top-level name
 * into one shared table and then visits the node declarations. visitAST_Node resolves a parent
 * name and visits that parent first, so its field list, field table and children count are
 * complete before the child copies them. A three-state marker on each node catches inheritance
 * cycles. The field, anonymous-type and name-type visits check for duplicates and unresolved
 * references, and the first SemanticException ends the walk and is posted as a message.
 */
package ru.galrivex.redverst.ast.generator;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.ast.tool.Action;

public class SemanticsCheckerVisitor implements Visitor, Action {

    private Tree tree;
    private File file;
    /**
     * Maps a name string to the node that declares it. For the five tree-level names the value is
     * the Name itself, and for node declarations it is the AST_Node, so readers must handle both
     * kinds.
     */
    private Hashtable name_to_node_table = new Hashtable();

    public String help() {
        return "AST Semantics Checker use no system properties";
    }

    /**
     * The root must be a Tree, or the cast fails. A SemanticException aborts the traversal, so at
     * most one semantic error is posted per run. Any other VisitorException is turned into a Bug.
     */
    public void process(Node p_root) {
        tree = (Tree)p_root;
        file = tree.getOptFile();

        try {
            tree.accept(this);
        } catch (SemanticException e) {
            AST.message_box.put(e.createMessage());
        } catch (VisitorException e) {
            throw new Bug("Unexpected VisitorException");
        }
    }

//
//  Tree nodes visiting support
//

    private void visit(Node node) throws VisitorException {
        // Skips null so optional children, such as a node with no member list, can be passed
        // without a check.
        if (node == null)
            return;

        node.accept(this);
    }

    public void visitNode(Node node) throws VisitorException
    {}

    /**
     * Children are accepted directly with no null check, so every list element must be non-null.
     */
    public void visitNodeList(NodeList node) throws VisitorException {
        for (int i = 0; i < node.sizeChildren(); ++ i) {
            Node child = node.getChild(i);

            child.accept(this);
        }
    }

//
//  Tree nodes processing
//

    private void addName(Name name, Node node) throws SemanticException {
        // Null names are ignored because all five tree-level names are optional. For a duplicate,
        // the earlier entry may be a Name or an AST_Node, and its position is read from whichever
        // it is. For example, a node declared as X after visitor name X fails at the node's name
        // and cites the visitor name's position.
        if (name == null)
            return;

        String n = name.toString();

        if (name_to_node_table.containsKey(n)) {
            Node old_node = (Node)name_to_node_table.get(n);
            Name old_name = (old_node instanceof Name)? (Name)old_node:
                ((AST_Node)old_node).getName();

            throw new SemanticException(file, name.getPosition(),
                "name '" + n + "' already defined at " +
                old_name.getPosition());
        }

        name_to_node_table.put(n, node);
    }

    /**
     * Every name is registered before any node is visited, so a node may name a parent declared
     * later in the list. The table is handed to the tree before the children are visited.
     */
    public void visitTree(Tree node) throws VisitorException {
        addName(node.getOptCreatorName(), node.getOptCreatorName());
        addName(node.getOptVisitorName(), node.getOptVisitorName());
        addName(node.getOptEmptyVisitorName(), node.getOptEmptyVisitorName());
        addName(node.getOptCopyVisitorName(), node.getOptCopyVisitorName());
        addName(node.getOptRootNodeName(), node.getOptRootNodeName());

        for (int i = 0; i < node.sizeChildNodeList(); ++ i) {
            AST_Node ast_node = node.getChildNode(i);

            addName(ast_node.getName(), ast_node);
        }

        node.setNameToNodeTable(name_to_node_table);

        node.getChildNodeList().accept(this);
    }

    public void visitAST_Node(AST_Node node) throws VisitorException {
        // states: 1 - unprocessed, 2 - in progress, 3 - processed
        switch(node.getState()) {
        case 1:
            node.setState(2);
            break;
        // A node still in progress means its parent chain leads back to it. For example, with A
        // extending B and B extending A, visiting A marks A as 2, then visits B and marks it 2,
        // then B visits A, which is still 2, so the error is raised.
        case 2:
            throw new SemanticException(file, node.getName().getPosition(),
                "Circular dependencies including '" + node.getName() + "'");
        // Returning here stops a node that was already visited as some other node's parent from
        // adding its members a second time when the node list reaches it.
        case 3:
            // no action required
            return;
        }

        if (node.getOptParentName() != null) {
            String opt_parent_name = node.getOptParentName().toString();

            // The parent name must be in the table, but it may be a tree-level name as well as a
            // node declaration.
            if (!name_to_node_table.containsKey(opt_parent_name)) {
                throw new SemanticException(file,
                    node.getOptParentName().getPosition(),
                    "node '" + opt_parent_name + "' not defined");
            }

            Node opt_parent_node = (Node)name_to_node_table.get(opt_parent_name);

            // Only a node declaration is visited and linked as the parent. A tree-level name
            // passes the existence check above but links nothing here.
            if (opt_parent_node instanceof AST_Node) {
                // Visiting the parent first brings it to state 3, so the field data copied below
                // are already complete.
                opt_parent_node.accept(this);

                node.setOptParentNode((AST_Node)opt_parent_node);
            }
        }

        // Cloning keeps this node's additions out of the parent's list and table. The clones are
        // shallow, so both still share the same FieldMember objects.
        if (node.getOptParentNode() != null) {
            node.setFieldList(
                (Vector)node.getOptParentNode().getFieldList().clone());
            node.setFieldTable(
                (Hashtable)node.getOptParentNode().getFieldTable().clone());
            // The parent-field count records how many leading entries of the field list are
            // inherited.
            node.setParentFieldsCount(node.getOptParentNode().sizeFieldList());
            node.setParentChildrenCount(
                node.getOptParentNode().getTotalChildrenCount());
        }
        else {
            node.setFieldList(new Vector());
            node.setFieldTable(new Hashtable());
            node.setParentFieldsCount(0);
            node.setParentChildrenCount(0);
        }

        // Starts from the inherited count; visitFieldMember adds one for each child field of this
        // node.
        node.setTotalChildrenCount(node.getParentChildrenCount());

        node.setState(3);

        // Members are visited only after the inherited fields have been copied, so inherited
        // entries come first in the list and lookups in the table can see them.
        visit(node.getOptMemberList());
    }

    public void visitMember(Member node) throws VisitorException
    {}
    
    public void visitJavaMember(JavaMember node) throws VisitorException
    {}

    /**
     * Both field names and list element names go into this table, so every name in a node and its
     * ancestors must be distinct and must not be 'parent' or 'children'. An existing entry may be
     * replaced only when it is abstract and belongs to a different member list, which means it was
     * inherited. For example, a parent's abstract x is removed and replaced by the child's x,
     * while two x fields in one member list are an error.
     */
    private void addFieldName(Hashtable table, Name name, FieldMember field)
                              throws SemanticException {
        String n = name.toString();

        if (n.equals("parent") || n.equals("children"))
            throw new SemanticException(file, name.getPosition(),
                "'parent' and 'children' are names of predefined attributes");

        if (table.containsKey(n)) {
            FieldMember old = (FieldMember)table.get(n);
            
            // An abstract field member inherited from another node may be
            // replaced with a real one
            if (!old.isAbstract() || old.getParent() == field.getParent()) {
                throw new SemanticException(file, name.getPosition(),
                        "field '" + n + "' already defined at " +
                ((FieldMember)table.get(n)).getName().getPosition());
            } else {
                table.remove(n);
            }
        }

        table.put(n, field);
    }

    public void visitFieldMember(FieldMember node) throws VisitorException {
        // The field's parent is the member list, and that list's parent is the owning AST_Node.
        Vector field_list = ((AST_Node)node.getParent().getParent()).
            getFieldList();
        
        Hashtable field_table = ((AST_Node)node.getParent().getParent()).
            getFieldTable();

        // The earlier entry is read before addFieldName runs, because addFieldName swaps it out of
        // the table.
        FieldMember old = (FieldMember)field_table.get(node.getFieldName().toString());

        addFieldName(field_table, node.getFieldName(), node);

        // A field that replaces an inherited abstract field takes its place in the field list, so
        // the constructor and the creator take the value once, among the inherited fields.
        if (old != null)
            field_list.setElementAt(node, field_list.indexOf(old));
        else
            field_list.addElement(node);

        // The element name goes into the same table, so it may not clash with any field name.
        if (node.isList())
            addFieldName(field_table, node.getElementName(), node);
        
        // Check abstract member
        if (node.isAbstract() && (node.getOptGetCode() == null || 
                node.getOptSetCode() == null)) {
            if(!((AST_Node)node.getParent().getParent()).getIsAbstract()) {
                // The message is posted without throwing, so checking goes on after it.
                AST.message_box.put(new Message(1, 
                    file, node.getName().getPosition(), "abstract member '" + 
                    node.getName() + "'without get or set code must be in abstract node"));
            }
        }

        // Dispatches to the anonymous-type or name-type check for this field's type.
        visit(node.getType());

        if (node.isChild()) {
            AST_Node ast_node = (AST_Node)node.getParent().getParent();

            ast_node.setTotalChildrenCount(ast_node.getTotalChildrenCount() + 1);
        }
    }

    public void visitType(Type node) throws VisitorException
    {}
    
    public void visitAnonymousType(AnonymousType node) throws VisitorException {
        // Only kind 2 has the limit of 32 constants. The list is larger than 32 here, so constant
        // 0 always exists to give a position.
        if (node.getKind() == 2 &&
            node.sizeConstantList() > 32)
            throw new SemanticException(file,
                node.getConstant(0).getPosition(),
                "anonymous type can not have more than 32 constants");

        // The type's parent is the field, the field's parent is the member list, and the list's
        // parent is the node, so constants must be unique across all anonymous types of one node.
        Hashtable constant_table = ((AST_Node)
            node.getParent().getParent().getParent()).getConstantTable();

        for (int i = 0; i < node.sizeConstantList(); ++ i) {
            Name constant = node.getConstant(i);
            String c = constant.toString();

            if (constant_table.containsKey(c)) {
                throw new SemanticException(file,
                    constant.getPosition(),
                    "constant '" + c + "' already defined at " +
                ((Name)constant_table.get(c)).getPosition());
            }

            constant_table.put(c, constant);
        }
    }

    public void visitNameType(NameType node) throws VisitorException {
        // Only child fields are checked; other fields may name any type.
        if (!((FieldMember)node.getParent()).isChild())
            return;

        String name = node.getName().toString();
        Node old = name_to_node_table.containsKey(name)?
            (Node)name_to_node_table.get(name): null;

        // A child's type must be a node declaration or the root node name, which the table holds
        // as a Name rather than an AST_Node.
        if (old == null || !(old instanceof AST_Node || name.equals(
                tree.getOptRootNodeName().toString())))
            throw new SemanticException(file, node.getName().getPosition(),
                "node '" + node.getName() + "' not defined");
    }

    public void visitName(Name node) throws VisitorException
    {}
}

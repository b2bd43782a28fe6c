/*
 * Holds one node specification read from the grammar, together with the working data that later
 * processing attaches to it. The constructor fixes the parsed parts (comment, abstract flag, name,
 * optional parent name, optional member list), makes itself their parent, sets state to NOT_INITED
 * and creates an empty constant table. The field list, field table, parent link and counts are
 * filled in afterwards through setters. The same data is also reachable through string-keyed
 * attribute methods, which check their own names first and pass unknown names to NodeClass. accept
 * dispatches to Visitor.visitAST_Node.
 */
package ru.galrivex.redverst.ast.generator;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.NodeClass;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

/**
 * A NodeClass class corresponds to a record of the nodes table from
 * the user grammar.
 */

public class AST_Node
    extends NodeClass
{

    /**
     * The text of the comment preceding this node specification.
     */
    private String opt_comment;
    public String getOptComment()
    {
	return opt_comment;
    }

    private boolean is_abstract;
    public boolean getIsAbstract()
    {
	return is_abstract;
    }

    private Name name;
    public Name getName()
    {
	// name is the only parsed part checked for presence; the opt_ getters may return null.
	Bug._assert(name != null,
		    "non-optional attribute 'name' not inited");
	return name;
    }

    private Name opt_parent_name;
    public Name getOptParentName()
    {
	return opt_parent_name;
    }

    private NodeList opt_member_list;
    public NodeList getOptMemberList()
    {
	return opt_member_list;
    }
    /**
     * A missing member list counts as empty, so callers can loop up to this size without a null
     * check; getMember has no such guard and needs the list to be present.
     */
    public int sizeOptMemberList ()
    {
	if (getOptMemberList() == null) return 0;
	return getOptMemberList().sizeChildren();
    }
    public Member getMember (int i)
    {
	return (Member)getOptMemberList().getChild(i);
    }

    /**
     * Processing state of this node.
     */
    private int state;
    /**
     * The states start at 1, so an int field's default of 0 lies outside the checked range; this
     * is why the constructor sets NOT_INITED explicitly.
     */
    public static final int
	NOT_INITED = 1,
	INITING = 2,
	INITED = 3;
    public int getState()
    {
	return state;
    }
    /**
     * The value is stored first and then checked by Bug._assert against the range NOT_INITED to
     * INITED (1 to 3).
     */
    public void setState(int p_state)
    {
	state = p_state;
	Bug._assert(NOT_INITED <= p_state && p_state <= INITED,
		    "wrong value of enum type for attribute 'state'");
    }

    /**
     * Reference to the parent node of this node.
     */
    private AST_Node opt_parent_node;
    public AST_Node getOptParentNode()
    {
	return opt_parent_node;
    }
    public void setOptParentNode(AST_Node p_opt_parent_node)
    {
	opt_parent_node = p_opt_parent_node;
    }

    /**
     * List of the member fields of this node.
     */
    private Vector field_list;
    /**
     * No field list exists until setFieldList is called. Until then this getter fails its
     * Bug._assert check, and so does every method built on it: sizeFieldList, getField, setField,
     * appendFieldList and the field_list attribute accessors.
     */
    public Vector getFieldList() {
	Bug._assert(field_list != null,
		    "non-optional attribute 'field_list' not inited");
	return field_list;
    }
    public void setFieldList(Vector p_field_list)
    {
	field_list = p_field_list;
	Bug._assert(p_field_list != null,
		    "null value of non-optional attribute 'field_list'");
	}
    public int sizeFieldList ()
    {
	return getFieldList().size();
    }
    public FieldMember getField (int i)
    {
	return (FieldMember)getFieldList().elementAt(i);
    }
    /**
     * Replaces element i of the existing vector in place, then passes the same vector to
     * setFieldList, which repeats its non-null check; i must be a valid index of the vector.
     */
    public void setField (FieldMember p_field, int i)
    {
	Bug._assert(p_field != null,
		    "null value of non-optional attribute 'field'");
	Vector field_list = getFieldList();
	field_list.setElementAt(p_field, i);
	setFieldList(field_list);
    }
    /**
     * Adds to the end of the same vector, so a field's index reflects the order in which it was
     * appended.
     */
    public void appendFieldList (FieldMember p_field)
    {
	Bug._assert(p_field != null,
		    "null value of non-optional attribute 'field'");
	Vector field_list = getFieldList();
	field_list.addElement(p_field);
	setFieldList(field_list);
    }

    /**
     * Hashtable for searching fields by their names.
     */
    private Hashtable field_table;
    /**
     * Like field_list, the field table has no value until setFieldTable is called; constant_table
     * differs because the constructor creates it empty.
     */
    public Hashtable getFieldTable() {
	Bug._assert(field_table != null,
		    "non-optional attribute 'field_table' not inited");
	return field_table;
    }
    public void setFieldTable(Hashtable p_field_table)
    {
	field_table = p_field_table;
	Bug._assert(p_field_table != null,
		    "null value of non-optional attribute 'field_table'");
    }

    /**
     * Hashtable for searching constants by their names.
     */
    private Hashtable constant_table;
    public Hashtable getConstantTable() {
	Bug._assert(constant_table != null,
		    "non-optional attribute 'constant_table' not inited");
	return constant_table;
    }
    public void setConstantTable(Hashtable p_constant_table)
    {
	constant_table = p_constant_table;
	Bug._assert(p_constant_table != null,
		    "null value of non-optional attribute 'constant_table'");
    }

    /**
     * These three counts are plain ints with no checks; each stays 0 until its setter is called.
     */
    private int parent_fields_count;
    public int getParentFieldsCount() {
	return parent_fields_count;
    }
    public void setParentFieldsCount(int p_parent_fields_count)
    {
	parent_fields_count = p_parent_fields_count;
    }

    private int parent_children_count;
    public int getParentChildrenCount() {
	return parent_children_count;
    }
    public void setParentChildrenCount(int p_parent_children_count)
    {
	parent_children_count = p_parent_children_count;
    }

    private int total_children_count;
    public int getTotalChildrenCount() {
	return total_children_count;
    }
    public void setTotalChildrenCount(int p_total_children_count)
    {
	total_children_count = p_total_children_count;
    }

    public AST_Node
	(String p_opt_comment,
	 boolean p_is_abstract,
	 Name p_name,
	 Name p_opt_parent_name,
	 NodeList p_opt_member_list)
    {
	opt_comment = p_opt_comment;

	is_abstract = p_is_abstract;

	name = p_name;
	// Each parsed part that is present is linked back to this node as its parent.
	name.setParent(this);
	Bug._assert(p_name != null,
		    "null value of non-optional attribute 'name'");

	opt_parent_name = p_opt_parent_name;
	if (opt_parent_name != null) opt_parent_name.setParent(this);

	opt_member_list = p_opt_member_list;
	if (opt_member_list != null) opt_member_list.setParent(this);

	setState(NOT_INITED);

	constant_table = new Hashtable();
    }

    /**
     * These thirteen names are the attributes this class stores itself. isList, getAttribute,
     * setAttribute and getAttributeNames recognise the same names, and any other name is passed to
     * the superclass.
     */
    public boolean hasStaticAttribute (String name)
    {
	return
	    name.equals("opt_comment")
	    || name.equals("is_abstract")
	    || name.equals("name")
	    || name.equals("opt_parent_name")
	    || name.equals("opt_member_list")
	    || name.equals("state")
	    || name.equals("opt_parent_node")
	    || name.equals("field_list")
	    || name.equals("field_table")
	    || name.equals("constant_table")
	    || name.equals("parent_fields_count")
	    || name.equals("parent_children_count")
	    || name.equals("total_children_count")
	    || super.hasStaticAttribute(name);
    }

    /**
     * Only the two vector-backed attributes, opt_member_list and field_list, are lists; they are
     * also the only names the element methods below handle here.
     */
    public boolean isList (String name)
    {
	if (name.equals("opt_comment")) return false;
	if (name.equals("is_abstract")) return false;
	if (name.equals("name")) return false;
	if (name.equals("opt_parent_name")) return false;
	if (name.equals("opt_member_list")) return true;
	if (name.equals("state")) return false;
	if (name.equals("opt_parent_node")) return false;
	if (name.equals("field_list")) return true;
	if (name.equals("field_table")) return false;
	if (name.equals("constant_table")) return false;
	if (name.equals("parent_fields_count")) return false;
	if (name.equals("parent_children_count")) return false;
	if (name.equals("total_children_count")) return false;
	return super.isList(name);
    }

    /**
     * Primitive values are returned boxed: a Boolean for is_abstract and an Integer for state and
     * the three counts.
     */
    public Object getAttribute (String name)
    {
	if (name.equals("opt_comment")) return getOptComment();
	if (name.equals("is_abstract")) return new Boolean(getIsAbstract());
	if (name.equals("name")) return getName();
	if (name.equals("opt_parent_name")) return getOptParentName();
	if (name.equals("opt_member_list")) return getOptMemberList();
	if (name.equals("state")) return new Integer(getState());
	if (name.equals("opt_parent_node")) return getOptParentNode();
	if (name.equals("field_list")) return getFieldList();
	if (name.equals("field_table")) return getFieldTable();
	if (name.equals("constant_table")) return getConstantTable();
	if (name.equals("parent_fields_count")) return new Integer(getParentFieldsCount());
	if (name.equals("parent_children_count")) return new Integer(getParentChildrenCount());
	if (name.equals("total_children_count")) return new Integer(getTotalChildrenCount());
	return super.getAttribute(name);
    }

    /**
     * The five parts set by the constructor are read-only and go to processReadOnly. The rest go
     * through their setters, so the value must have the matching type (Integer for state and the
     * counts), and any state value is checked by setState.
     */
    public void setAttribute (String name, Object value)
    {
	if (name.equals("opt_comment")) { processReadOnly(name); return; }
	if (name.equals("is_abstract")) { processReadOnly(name); return; }
	if (name.equals("name")) { processReadOnly(name); return; }
	if (name.equals("opt_parent_name")) { processReadOnly(name); return; }
	if (name.equals("opt_member_list")) { processReadOnly(name); return; }
	if (name.equals("state")) { setState(((Integer)value).intValue()); return; }
	if (name.equals("opt_parent_node")) { setOptParentNode((AST_Node)value); return; }
	if (name.equals("field_list")) { setFieldList((Vector)value); return; }
	if (name.equals("field_table")) { setFieldTable((Hashtable)value); return; }
	if (name.equals("constant_table")) { setConstantTable((Hashtable)value); return; }
	if (name.equals("parent_fields_count")) { setParentFieldsCount(((Integer)value).intValue()); return; }
	if (name.equals("parent_children_count")) { setParentChildrenCount(((Integer)value).intValue()); return; }
	if (name.equals("total_children_count")) { setTotalChildrenCount(((Integer)value).intValue()); return; }
	super.setAttribute(name, value);
    }

    public int sizeAttribute (String name)
    {
	if (name.equals("opt_member_list")) return sizeOptMemberList();
	if (name.equals("field_list")) return sizeFieldList();
	return super.sizeAttribute(name);
    }

    public Object getAttributeElement (String name, int i)
    {
	if (name.equals("opt_member_list")) return getMember(i);
	if (name.equals("field_list")) return getField(i);
	return super.getAttributeElement(name, i);
    }

    /**
     * Elements of opt_member_list cannot be replaced or appended; field_list elements can, and
     * must be FieldMember objects.
     */
    public void setAttributeElement (String name, Object value, int i)
    {
	if (name.equals("opt_member_list")) { processReadOnly(name); return; }
	if (name.equals("field_list")) { setField((FieldMember)value, i); return; }
	super.setAttributeElement(name, value, i);
    }

    public void appendAttributeElement (String name, Object value)
    {
	if (name.equals("opt_member_list")) { processReadOnly(name); return; }
	if (name.equals("field_list")) { appendFieldList((FieldMember)value); return; }
	super.appendAttributeElement(name, value);
    }

    /**
     * Expects the superclass to return an AttributedEnumeration, and adds this class's names to
     * the ones it already holds.
     */
    public Enumeration getAttributeNames ()
    {
	AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
	ae.addAttribute("opt_comment");
	ae.addAttribute("is_abstract");
	ae.addAttribute("name");
	ae.addAttribute("opt_parent_name");
	ae.addAttribute("opt_member_list");
	ae.addAttribute("state");
	ae.addAttribute("opt_parent_node");
	ae.addAttribute("field_list");
	ae.addAttribute("field_table");
	ae.addAttribute("constant_table");
	ae.addAttribute("parent_fields_count");
	ae.addAttribute("parent_children_count");
	ae.addAttribute("total_children_count");
	return ae;
    }

    /**
     * The visitor must implement this package's Visitor, because it is cast to Visitor before
     * visitAST_Node is called.
     */
    public void accept(NodeVisitor visitor)
	throws VisitorException
    {
	((Visitor)visitor).visitAST_Node(this);
    }
}

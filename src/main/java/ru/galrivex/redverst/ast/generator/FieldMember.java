package ru.galrivex.redverst.ast.generator;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;
import ru.galrivex.redverst.text.Text;
import ru.galrivex.redverst.text.location.Position;

/**
 * Field of the regular class.
 * Object member.
 */
//#begin{class declaration}
public class FieldMember extends Member {
  //#end{class declaration}

	//#begin{attribute declaration}
	private String opt_comment; // optional
	//#end{attribute declaration}

	/**
	 * Returns optional value of attribute.
	 * @return can be <code>null</code>.
	 */
	public String getOptComment() {
		return opt_comment;
	}

/**
 * Field kinds.
 */
	//#begin{constant declaration}
	public static final int ATTRIBUTE = 1;
	/**
	 * kind holds exactly one of these values, and the constructor accepts only 1 or 2. Because
	 * ATTRIBUTE is 1 and CHILD is 2, isChild can test the CHILD bit with a mask and still be
	 * exact.
	 */
	public static final int CHILD = 2;
	//#end{constant declaration}

	//#begin{attribute declaration}
	private int kind;
	//#end{attribute declaration}

	/**
	 * Returns value of attribute.
	 * @return value of enumeration type.
	 */
	public int getKind() {
		return kind;
	}

/**
 * Member modifier flags.
 */
	//#begin{constant declaration}
	public static final int ABSTRACT = 1<<0;
	/**
	 * These are single-bit flags combined with OR. All five together give 31, the upper bound
	 * checked in the constructor. Example: an optional list field has modifiers LIST|OPTIONAL =
	 * 4+8 = 12.
	 */
	public static final int LATE     = 1<<1;
	public static final int LIST     = 1<<2;
	public static final int OPTIONAL = 1<<3;
	public static final int VOLATILE = 1<<4;
	//#end{constant declaration}

	//#begin{attribute declaration}
	private int modifiers;
	//#end{attribute declaration}

	/**
	 * Returns value of attribute.
	 * @return value of flags type.
	 */
	public int getModifiers() {
		return modifiers;
	}

	//#begin{attribute declaration}
	private Type type;
	//#end{attribute declaration}

	/**
	 * Returns value of non-optional 'have-one' attribute.
	 * @return non-<code>null</code> value of node of given type.
	 */
	public Type getType() {
		Bug._assert(type != null, "non-optional attribute 'type' not inited");
		return type;
	}

	//#begin{attribute declaration}
	private Name name;
	//#end{attribute declaration}

	/**
	 * Returns value of non-optional 'have-one' attribute.
	 * @return non-<code>null</code> value of node of given type.
	 */
	public Name getName() {
		Bug._assert(name != null, "non-optional attribute 'name' not inited");
		return name;
	}

	//#begin{attribute declaration}
	private String opt_get_code; // optional
	//#end{attribute declaration}

	/**
	 * Returns optional value of attribute.
	 * @return can be <code>null</code>.
	 */
	public String getOptGetCode() {
		return opt_get_code;
	}

	//#begin{attribute declaration}
	private String opt_set_code; // optional
	//#end{attribute declaration}

	/**
	 * Returns optional value of attribute.
	 * @return can be <code>null</code>.
	 */
	public String getOptSetCode() {
		return opt_set_code;
	}

	//#begin{boolean condition}
	boolean isChild() {
		// kind is always 1 or 2 after construction, so this mask test gives the same result as
		// comparing with CHILD.
		return (getKind() & CHILD) != 0;
	}
	//#end{boolean condition}

	//#begin{boolean condition}
	boolean isAbstract() {
		return (getModifiers() & ABSTRACT) != 0;
	}
	//#end{boolean condition}

	//#begin{boolean condition}
	boolean isLate() {
		return (getModifiers() & LATE) != 0;
	}
	//#end{boolean condition}

	//#begin{boolean condition}
	boolean isList() {
		return (getModifiers() & LIST) != 0;
	}
	//#end{boolean condition}

	//#begin{boolean condition}
	boolean isOptional() {
		return (getModifiers() & OPTIONAL) != 0;
	}
	//#end{boolean condition}

	//#begin{boolean condition}
	boolean isVolatile() {
		return (getModifiers() & VOLATILE) != 0;
	}
	//#end{boolean condition}

/** True for list field. */
	//#begin{attribute declaration}
	private boolean is_list;
	//#end{attribute declaration}

	/**
	 * Returns value of attribute.
	 * @return value of boolean type.
	 */
	public boolean getIsList() {
		// The constructor sets this from the LIST bit of modifiers. The derived getters below read
		// the LIST bit through isList(), not this value.
		return is_list;
	}
	/**
	 * Sets value of attribute.
	 * @param p_is_list - value of boolean type.
	 */
	public void setIsList(boolean p_is_list) {
		//#begin{setter}
		is_list = p_is_list;
		//#end{setter}
	}

/** Field type. */
	//#begin{attribute declaration}
	private Name field_type;
	//#end{attribute declaration}

	/**
	 * Returns expanded value of non-optional 'have-one' attribute.
	 * If value is <code>null</code>, the method tries to expand it.
	 * @return non-<code>null</code> value of node of given type.
	 */
	public Name getFieldType() {
		if (field_type == null) {
			if (isList()) {
				if (isChild()) {
					// The element class appears only inside a comment in the generated name, so
					// the Java type itself is the bare NodeList or Vector.
					field_type = new Name(new Position(), "NodeList/*"+type.getClassName()+"*/");
				} else {
					field_type = new Name(new Position(), "Vector/*"+type.getClassName()+"*/");
				}
			} else {
				field_type = new Name(new Position(), type.getTypeName());
			}
		}
		Bug._assert(field_type != null, "non-optional attribute 'field_type' not inited");
		return field_type;
	}
	/**
	 * Sets value of attribute.
	 * @param p_field_type - value of non-optional 'have-one' attribute,
	 *        substitutable with nodes of given type;
	 *        does not accept <code>null</code>.
	 *        This attribute can not be set and generates runtime error.
	 */
	public void setFieldType(Name p_field_type) {
		//#begin{setter}
		field_type = p_field_type;
		Bug._assert(p_field_type != null, "null value of non-optional attribute 'field_type'");
		// This is a derived attribute, so every call ends in Bug whatever the argument.
		// setAttribute("field_type", ...) lands here as well.
		throw new Bug("'field_type' is set automatically");
		//#end{setter}
	}

/** Element type. */
	//#begin{attribute declaration}
	private Type element_type;
	//#end{attribute declaration}

	/**
	 * Returns expanded value of non-optional 'have-one' attribute.
	 * If value is <code>null</code>, the method tries to expand it.
	 * @return non-<code>null</code> value of node of given type.
	 */
	public Type getElementType() {
		// Only list fields have an element type. On a non-list field this fails the assertion
		// instead of returning null. For a list, the declared type is the element type.
		if (element_type == null) {
			Bug._assert(isList(), "Only list has elements");
			element_type = type;
		}
		Bug._assert(element_type != null, "non-optional attribute 'element_type' not inited");
		return element_type;
	}
	/**
	 * Sets value of attribute.
	 * @param p_element_type - value of non-optional 'have-one' attribute,
	 *        substitutable with nodes of given type;
	 *        does not accept <code>null</code>.
	 *        This attribute can not be set and generates runtime error.
	 */
	public void setElementType(Type p_element_type) {
		//#begin{setter}
		element_type = p_element_type;
		Bug._assert(p_element_type != null, "null value of non-optional attribute 'element_type'");
		// Same rule as setFieldType: the call always throws.
		throw new Bug("'element_type' is set automatically");
		//#end{setter}
	}

/** Field name.*/
	//#begin{attribute declaration}
	private Name field_name;
	//#end{attribute declaration}

	/**
	 * Returns expanded value of non-optional 'have-one' attribute.
	 * If value is <code>null</code>, the method tries to expand it.
	 * @return non-<code>null</code> value of node of given type.
	 */
	public Name getFieldName() {
		// The name is built from an optional prefix, the declared name and a list suffix. Example:
		// an optional list field named item becomes "opt_item_list". The position is taken from
		// the declared name.
		if (field_name == null) {
			StringBuffer sb = new StringBuffer();
			if (isOptional()) {
				sb.append("opt_");
			}
			sb.append(getName().toString());
			if (isList()) {
				sb.append("_list");
			}
			field_name = new Name(getName().getPosition(), sb.toString());
		}
		Bug._assert(field_name != null, "non-optional attribute 'field_name' not inited");
		return field_name;
	}
	/**
	 * Sets value of attribute.
	 * @param p_field_name - value of non-optional 'have-one' attribute,
	 *        substitutable with nodes of given type;
	 *        does not accept <code>null</code>.
	 *        This attribute can not be set and generates runtime error.
	 */
	public void setFieldName(Name p_field_name) {
		//#begin{setter}
		field_name = p_field_name;
		Bug._assert(p_field_name != null, "null value of non-optional attribute 'field_name'");
		throw new Bug("'field_name' is set automatically");
		//#end{setter}
	}

/** Up_case string. */
	//#begin{attribute declaration}
	private String up_field_name;
	//#end{attribute declaration}

	/**
	 * Returns expanded value of non-optional 'have-one' attribute.
	 * If value is <code>null</code>, the method tries to expand it.
	 * @return non-<code>null</code> value of node of given type.
	 */
	public String getUpFieldName() {
		if (up_field_name == null) {
			// This derives from getFieldName, so it carries the same "opt_" prefix and "_list"
			// suffix. It is cached after the first call.
			up_field_name = Text.underToUpper(getFieldName().toString());
		}
		Bug._assert(up_field_name != null, "non-optional attribute 'up_field_name' not inited");
		return up_field_name;
	}
	/**
	 * Sets value of attribute.
	 * @param p_up_field_name - value of non-optional 'have-one' attribute,
	 *        substitutable with nodes of given type;
	 *        does not accept <code>null</code>.
	 *        This attribute can not be set and generates runtime error.
	 */
	public void setUpFieldName(String p_up_field_name) {
		//#begin{setter}
		up_field_name = p_up_field_name;
		Bug._assert(p_up_field_name != null, "null value of non-optional attribute 'up_field_name'");
		throw new Bug("'up_field_name' is set automatically");
		//#end{setter}
	}

/** Element name.*/
	//#begin{attribute declaration}
	private Name element_name;
	//#end{attribute declaration}

	/**
	 * Returns expanded value of non-optional 'have-one' attribute.
	 * If value is <code>null</code>, the method tries to expand it.
	 * @return non-<code>null</code> value of node of given type.
	 */
	public Name getElementName() {
		if (element_name == null) {
			// Like the element type, this exists only for lists. It is the declared name without
			// the "opt_" or "_list" additions that getFieldName makes.
			Bug._assert(isList(), "Only list has elements");
			element_name = name;
		}
		Bug._assert(element_name != null, "non-optional attribute 'element_name' not inited");
		return element_name;
	}
	/**
	 * Sets value of attribute.
	 * @param p_element_name - value of non-optional 'have-one' attribute,
	 *        substitutable with nodes of given type;
	 *        does not accept <code>null</code>.
	 *        This attribute can not be set and generates runtime error.
	 */
	public void setElementName(Name p_element_name) {
		//#begin{setter}
		element_name = p_element_name;
		Bug._assert(p_element_name != null, "null value of non-optional attribute 'element_name'");
		throw new Bug("'element_name' is set automatically");
		//#end{setter}
	}

/** Up_case string. */
	//#begin{attribute declaration}
	private String up_element_name;
	//#end{attribute declaration}

	/**
	 * Returns expanded value of non-optional 'have-one' attribute.
	 * If value is <code>null</code>, the method tries to expand it.
	 * @return non-<code>null</code> value of node of given type.
	 */
	public String getUpElementName() {
		if (up_element_name == null) {
			up_element_name = Text.underToUpper(getElementName().toString());
		}
		Bug._assert(up_element_name != null, "non-optional attribute 'up_element_name' not inited");
		return up_element_name;
	}
	/**
	 * Sets value of attribute.
	 * @param p_up_element_name - value of non-optional 'have-one' attribute,
	 *        substitutable with nodes of given type;
	 *        does not accept <code>null</code>.
	 *        This attribute can not be set and generates runtime error.
	 */
	public void setUpElementName(String p_up_element_name) {
		//#begin{setter}
		up_element_name = p_up_element_name;
		Bug._assert(p_up_element_name != null, "null value of non-optional attribute 'up_element_name'");
		throw new Bug("'up_element_name' is set automatically");
		//#end{setter}
	}

	//#begin{constructor declaration}
	public FieldMember(
		String p_opt_comment // optional
		, int p_kind
		, int p_modifiers
		, Type p_type
		, Name p_name
		, String p_opt_get_code // optional
		, String p_opt_set_code // optional
	) {
	//#end{constructor declaration}
			opt_comment = p_opt_comment;
			kind = p_kind;
			// kind must be exactly ATTRIBUTE or CHILD. Zero or a combination of both is rejected.
			Bug._assert(1 <= p_kind && p_kind <= 2,
				"wrong value of enum type for attribute 'kind'");
			modifiers = p_modifiers;
			// Any combination of the five modifier flags is allowed. Bits above VOLATILE, or a
			// negative value, are rejected.
			Bug._assert(0 <= p_modifiers && p_modifiers <= 31,
				"wrong value of flags type for attribute 'modifiers'");
			type = p_type;
			// This node becomes the parent of the given type and name nodes.
			type.setParent(this);
			Bug._assert(p_type != null,
				"null value of non-optional attribute 'type'");
			name = p_name;
			name.setParent(this);
			Bug._assert(p_name != null,
				"null value of non-optional attribute 'name'");
			opt_get_code = p_opt_get_code;
			opt_set_code = p_opt_set_code;
		// These cross-field rules run after every attribute is assigned, because they read through
		// the getters. A child must have a NameType and may not be abstract, late or volatile.
		// List and optional stay allowed for children, and attribute fields have no such limits.
		Bug._assert(getKind()==ATTRIBUTE || getType() instanceof NameType,
			"children can not have anonymous type");
		Bug._assert(getKind()==ATTRIBUTE || (getModifiers()&(ABSTRACT|LATE|VOLATILE))==0,
			"child can not be 'abstract', 'late' or 'volatile'");
    // Copies the LIST bit into is_list so it can be read as the dynamic attribute "is_list".
    setIsList(isList());
	}

	/**
	 * Defines whether static attribute exists in this class.
	 * @param name - an identificator of an attribute.
	 * @return <code>true</code>, if value exists.
	 */
	public boolean hasStaticAttribute(String name) {
	//#begin{hasStaticAttribute}
		if (name.equals("opt_comment"))
			return true;
		// These names must match those in isList, getAttribute, setAttribute and
		// getAttributeNames. Any other name is passed on to Member.
		if (name.equals("kind"))
			return true;
		if (name.equals("modifiers"))
			return true;
		if (name.equals("type"))
			return true;
		if (name.equals("name"))
			return true;
		if (name.equals("opt_get_code"))
			return true;
		if (name.equals("opt_set_code"))
			return true;
		if (name.equals("is_list"))
			return true;
		if (name.equals("field_type"))
			return true;
		if (name.equals("element_type"))
			return true;
		if (name.equals("field_name"))
			return true;
		if (name.equals("up_field_name"))
			return true;
		if (name.equals("element_name"))
			return true;
		if (name.equals("up_element_name"))
			return true;
	//#end{hasStaticAttribute}
		// attributes of ancestors
		return super.hasStaticAttribute(name);
	}

	/**
	 * Defines whether or not the attribute is a <code>List</code>.
	 * @param name - an identificator of an attribute.
	 * @return <code>true</code>, if the attribute is a <code>List</code>.
	 */
	public boolean isList(String name) {
	//#begin{isList}
		if (name.equals("opt_comment"))
			return false;
		// Every attribute of this class holds a single value. "is_list" is false here too, because
		// it describes the field, not the attribute's own shape.
		if (name.equals("kind"))
			return false;
		if (name.equals("modifiers"))
			return false;
		if (name.equals("type"))
			return false;
		if (name.equals("name"))
			return false;
		if (name.equals("opt_get_code"))
			return false;
		if (name.equals("opt_set_code"))
			return false;
		if (name.equals("is_list"))
			return false;
		if (name.equals("field_type"))
			return false;
		if (name.equals("element_type"))
			return false;
		if (name.equals("field_name"))
			return false;
		if (name.equals("up_field_name"))
			return false;
		if (name.equals("element_name"))
			return false;
		if (name.equals("up_element_name"))
			return false;
	//#end{isList}
		// attributes of ancestors
		return super.isList(name);
	}

	/**
	 * Returns an attribute.
	 * Return can be inappropriate attribute:
	 * either read-only or unsupported.
	 * @param name - an identificator of an attribute.
	 * @return value of attribute.
	 */
	public Object getAttribute(String name) {
		//#begin{getAttribute}
		if (name.equals("opt_comment")) {
			return getOptComment();
		}
		if (name.equals("kind")) {
			// Primitive values are boxed because the result is an Object. Derived attributes are
			// computed and cached on read, so reading "element_type" or "element_name" of a
			// non-list field fails the assertion.
			return new Integer(getKind());
		}
		if (name.equals("modifiers")) {
			return new Integer(getModifiers());
		}
		if (name.equals("type")) {
			return getType();
		}
		if (name.equals("name")) {
			return getName();
		}
		if (name.equals("opt_get_code")) {
			return getOptGetCode();
		}
		if (name.equals("opt_set_code")) {
			return getOptSetCode();
		}
		if (name.equals("is_list")) {
			return new Boolean(getIsList());
		}
		if (name.equals("field_type")) {
			return getFieldType();
		}
		if (name.equals("element_type")) {
			return getElementType();
		}
		if (name.equals("field_name")) {
			return getFieldName();
		}
		if (name.equals("up_field_name")) {
			return getUpFieldName();
		}
		if (name.equals("element_name")) {
			return getElementName();
		}
		if (name.equals("up_element_name")) {
			return getUpElementName();
		}
		//#end{getAttribute}
		// attribute of ancestors
		return super.getAttribute(name);
	}

	/**
	 * Sets an attribute.
	 * This method calls "processReadOnly()"
	 * for read-only attributes.
	 * @param name - an identificator of an attribute,
	 * @param value - attribute value supplied.
	 */
	public void setAttribute(String name, Object value) {
	//#begin{setAttribute}
		if (name.equals("opt_comment")) {
			// Attributes given to the constructor cannot be changed by name; they are all handed
			// to processReadOnly.
			processReadOnly(name/**/);
			return;
		}
		if (name.equals("kind")) {
			processReadOnly(name/**/);
			return;
		}
		if (name.equals("modifiers")) {
			processReadOnly(name/**/);
			return;
		}
		if (name.equals("type")) {
			processReadOnly(name/**/);
			return;
		}
		if (name.equals("name")) {
			processReadOnly(name/**/);
			return;
		}
		if (name.equals("opt_get_code")) {
			processReadOnly(name/**/);
			return;
		}
		if (name.equals("opt_set_code")) {
			processReadOnly(name/**/);
			return;
		}
		if (name.equals("is_list")) {
			// "is_list" is the only attribute writable by name. The value must be a Boolean:
			// another type gives ClassCastException, and null fails when it is unboxed.
			setIsList((Boolean)
					value
			);
			return;
		}
		if (name.equals("field_type")) {
			// The derived attributes from here on go to setters that always throw Bug.
			setFieldType((Name)
					value
			);
			return;
		}
		if (name.equals("element_type")) {
			setElementType((Type)
					value
			);
			return;
		}
		if (name.equals("field_name")) {
			setFieldName((Name)
					value
			);
			return;
		}
		if (name.equals("up_field_name")) {
			setUpFieldName((String)
					value
			);
			return;
		}
		if (name.equals("element_name")) {
			setElementName((Name)
					value
			);
			return;
		}
		if (name.equals("up_element_name")) {
			setUpElementName((String)
					value
			);
			return;
		}
		//#end{setAttribute}
		// attribute exists in ancestors
		super.setAttribute(name, value);
	}

	/**
	 * Returns attribute names.
	 * @return enumeration of attribute names.
	 */
	public Enumeration getAttributeNames() {
	//#begin{getAttributeNames}
		AttributedEnumeration ae = (AttributedEnumeration)
			// enumeration of attributes of ancestors
			super.getAttributeNames();
		// Ancestor names come first, then this class's names in declaration order. The cast
		// requires Member to return an AttributedEnumeration.
		ae.addAttribute("opt_comment");
		ae.addAttribute("kind");
		ae.addAttribute("modifiers");
		ae.addAttribute("type");
		ae.addAttribute("name");
		ae.addAttribute("opt_get_code");
		ae.addAttribute("opt_set_code");
		ae.addAttribute("is_list");
		ae.addAttribute("field_type");
		ae.addAttribute("element_type");
		ae.addAttribute("field_name");
		ae.addAttribute("up_field_name");
		ae.addAttribute("element_name");
		ae.addAttribute("up_element_name");
	//#end{getAttributeNames}
		return ae;
		}

	/**
	 * Accepts the specified visitor.
	 * @param visitor - non-<code>null</code> instance
	 * of node class specific visitor ({@link Visitor} or descendant). 
	 * @throws ru.galrivex.redverst.ast.VisitorException
	 *         user-defined type of error in case of detecting
	 *         syntax or semantic error and so on.
	 */
	public void accept(NodeVisitor visitor)
		throws VisitorException
	{
		//#begin{accept}
		((Visitor) visitor).visitFieldMember(this);
		//#end{accept}
	}

	//#begin{class end}
}
//#end{class end}

/*
 * A syntax node for a qualified name, holding a QID fixed at construction and a list of Descriptor
 * objects attached later, exactly once. Reading the list before setDescriptorList has run throws
 * BodyCheckerException. Every list accessor, including the generic attribute ones, therefore
 * depends on that call having happened first. After it, entries can be replaced or appended in
 * place.
 */
package ru.galrivex.redverst.se.java;

import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class Qualident extends BaseNode
{
    // Attribute 'qid'

    private QID                     qid;

    public QID getQid()
    {
        Bug._assert(qid != null, "non-optional attribute 'qid' not inited");
        return this.qid;
    }

    // End of attribute
    
    // List attribute 'descriptor_list'

    private Vector          descriptor_list;

    /**
     * Throws BodyCheckerException when the list has not been set yet.
     */
    public Vector getDescriptorList()
    {
        if (this.descriptor_list == null)
        {
            throw new BodyCheckerException();
        }
        Bug._assert(descriptor_list != null, "non-optional attribute 'descriptor_list' not inited");
        return this.descriptor_list;
    }

    /**
     * Allowed once only: the inited flag makes a second call throw Bug, even with the same vector.
     */
    public void setDescriptorList(Vector p_descriptor_list)
    {
        Bug._assert(p_descriptor_list != null, "null value of non-optional attribute 'descriptor_list'");
        if (this.inited)
        {
            throw new Bug("Descriptor must be set only once");
        }
        this.descriptor_list = p_descriptor_list;
        this.inited = true;
    }

    public int sizeDescriptorList()
    {
        return getDescriptorList().size();
    }

    public Descriptor getDescriptor(int i)
    {
        return (Descriptor)getDescriptorList().elementAt(i);
    }

    /**
     * Replaces entry i in the stored vector itself. The list must already be set, and i must be an
     * existing index, as Vector.setElementAt requires.
     */
    public void setDescriptor(Descriptor p_descriptor, int i)
    {
        Bug._assert(p_descriptor != null, "null value of non-optional attribute 'descriptor'");
        Vector descriptor_list = getDescriptorList();
        descriptor_list.setElementAt(p_descriptor, i);
        this.descriptor_list = descriptor_list;
    }

    /**
     * Adds to the end of the stored vector. If the list is unset, this throws BodyCheckerException
     * rather than creating a list.
     */
    public void appendDescriptorList(Descriptor p_descriptor)
    {
        Bug._assert(p_descriptor != null, "null value of non-optional attribute 'descriptor'");
        Vector descriptor_list = getDescriptorList();
        descriptor_list.addElement(p_descriptor);
        this.descriptor_list = descriptor_list;
    }

    // End of list attribute

    private boolean inited = false;

    public Qualident(QID p_qid)
    {
        super();

        this.qid = p_qid;
        // qid is fixed here, and setAttribute refuses later writes to it.
        Bug._assert(p_qid != null, "null value of non-optional attribute 'qid'");
    }
    // Static attribute access methods

    public boolean hasStaticAttribute(java.lang.String name)
    {
        return
            (name.equals("qid")) ||
            (name.equals("descriptor_list")) ||
            super.hasStaticAttribute(name);
    }

    public boolean isList(java.lang.String name)
    {
        {
            if (name.equals("qid")) return false;
            if (name.equals("descriptor_list")) return true;
        }
        return super.isList(name);
    }

    public java.lang.Object getAttribute(java.lang.String name)
    {
        {
            if (name.equals("qid")) return getQid();
            // Goes through getDescriptorList, so it throws before the list is set.
            if (name.equals("descriptor_list")) return getDescriptorList();
        }
        return super.getAttribute(name);
    }

    public void setAttribute(java.lang.String name, java.lang.Object value)
    {
        if (name.equals("qid"))
        {
            processReadOnly(name);
            return;
        }
        if (name.equals("descriptor_list"))
        {
            // Generic writes are allowed for descriptor_list, but they still follow the set-once
            // rule; qid above is read-only.
            setDescriptorList((Vector)value);
            return;
        }
        super.setAttribute(name, value);
    }

    public int sizeAttribute(java.lang.String name)
    {
        // Sizing and element access for the list all go through getDescriptorList and share its
        // precondition.
        if (name.equals("descriptor_list"))
            return sizeDescriptorList();
        return super.sizeAttribute(name);
    }

    public java.lang.Object getAttributeElement(java.lang.String name, int i)
    {
        if (name.equals("descriptor_list"))
            return getDescriptor(i);
        return super.getAttributeElement(name, i);
    }

    public void setAttributeElement(java.lang.String name, java.lang.Object value, int i)
    {
        if (name.equals("descriptor_list"))
        {
            setDescriptor((Descriptor)value, i);
            return;
        }
        super.setAttributeElement(name, value, i);
    }

    public void appendAttributeElement(java.lang.String name, java.lang.Object value)
    {
        if (name.equals("descriptor_list"))
        {
            appendDescriptorList((Descriptor)value);
            return;
        }
        super.appendAttributeElement(name, value);
    }

    public java.util.Enumeration getAttributeNames()
    {
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("qid");
        ae.addAttribute("descriptor_list");
        return ae;
    }

    // End of static attribute access methods


    public void accept(ru.galrivex.redverst.ast.NodeVisitor visitor) throws ru.galrivex.redverst.ast.VisitorException
    {
        ((Visitor)visitor).visitQualident(this);
    }

}

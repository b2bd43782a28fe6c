/*
 * Represents an occurrence of an identifier as a node that pairs a fixed ID, given to the
 * constructor, with a Descriptor attached later, at most once. Until setDescriptor runs,
 * getDescriptor, and getAttribute("descriptor") through it, throw BodyCheckerException, and a
 * second setDescriptor call throws Bug. The id is read-only through the attribute interface, while
 * descriptor is the one attribute that setAttribute can write.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

public class Ident
    extends
        BaseNode
{
    private ID _id ;

    public ID getId()
    {
        Bug._assert(_id != null, "non-optional attribute 'id' not inited") ;
        return _id ;
    }
    private Descriptor _descriptor ;

    public Descriptor getDescriptor()
    {
        if (_descriptor == null)
        {
            // descriptor not resolved yet: report it to the caller
            throw new BodyCheckerException();
        }
        Bug._assert(_descriptor != null,
                    "non-optional attribute 'descriptor' not inited") ;
        return _descriptor ;
    }

    /**
     * The inited flag makes this a one-shot setter: the first call sets it, and any later call
     * throws Bug.
     */
    public void setDescriptor(Descriptor p_descriptor)
    {
        _descriptor = p_descriptor ;

        Bug._assert(p_descriptor != null,
                    "null value of non-optional attribute 'descriptor'") ;

        if (inited)
            throw new Bug("Descriptor must be set only once") ;
        else
            inited = true ;
    }
    /**
     * Becomes true on the first setDescriptor call and is never reset.
     */
    private boolean inited = false ;

    public Ident(ID p_id)
    {
        super() ;
        _id = p_id ;

        Bug._assert(p_id != null,
                    "null value of non-optional attribute 'id'") ;
    }

    public boolean hasStaticAttribute(String name)
    {
        return name.equals("id") || name.equals("descriptor") || super.hasStaticAttribute(name) ;
    }

    public boolean isList(String name)
    {
        if (name.equals("id"))
            return false ;

        if (name.equals("descriptor"))
            return false ;

        return super.isList(name) ;
    }

    public Object getAttribute(String name)
    {
        if (name.equals("id"))
            return getId() ;

        if (name.equals("descriptor"))
            return getDescriptor() ;

        return super.getAttribute(name) ;
    }

    public void setAttribute(String name, Object value)
    {
        if (name.equals("id"))
        {
            processReadOnly(name) ;
            return ;
        }

        // Writes go through setDescriptor, so the one-time rule applies here too; the value is
        // cast to Descriptor, and any other type raises ClassCastException.
        if (name.equals("descriptor"))
        {
            setDescriptor((Descriptor) value) ;
            return ;
        }

        super.setAttribute(name, value) ;
    }

    public Enumeration getAttributeNames()
    {
        AttributedEnumeration ae = (AttributedEnumeration) super.getAttributeNames() ;

        ae.addAttribute("id") ;
        ae.addAttribute("descriptor") ;

        return ae ;
    }

    public void accept(NodeVisitor visitor)
      throws VisitorException
    {
        ((Visitor) visitor).visitIdent(this) ;
    }
}

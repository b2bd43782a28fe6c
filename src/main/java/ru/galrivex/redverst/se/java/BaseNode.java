/*
 * Supplies the fields every node of this language shares: an optional source range, first and last
 * token numbers, and an optional origin node. Unlike the subclasses, these four attributes are
 * writable both through setters and through setAttribute, which converts the Object value to the
 * field's type. The name-based methods answer for these four names and pass all others to
 * NodeClass, and subclasses call back up to this level for names they do not own. getPosition
 * derives a start position from the range.
 */
package ru.galrivex.redverst.se.java;

import java.util.Enumeration;

import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeClass;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;
import ru.galrivex.redverst.text.location.Position;
import ru.galrivex.redverst.text.location.Range;

/** 
 * The top type of the language syntax tree
 * This node may have four attributes:
 * <ul>
 * <li> opt_range is optional attribute 
 *         (location of the node in the source text),
 * <li> first_token is non-optional attribute of integer type
 *         (first lexem of this node), 
 * <li> last_token is non-optional attribute of integer type
 *         (last lexem of this node),
 * <li> opt_origin is optional attribute (source of this node).
 * </ul>
 */
public class BaseNode extends NodeClass {

    /**
     * Null when the node has no known location in the source text.
     */
    private Range opt_range;
    /**
     * Token numbers stay 0 until set.
     */
    private int first_token;
    private int last_token;
    /**
     * Null unless another node has been recorded as this one's source.
     */
    private Node opt_origin;
    
    public Range getOptRange()
    {
        return this.opt_range;
    }

    public void setOptRange(Range p_opt_range)
    {
        this.opt_range = p_opt_range;
    }
   
    public int getFirstToken()
    {
        return this.first_token;
    }

    public void setFirstToken(int p_first_token)
    {
        this.first_token = p_first_token;
    }
   
    public int getLastToken()
    {
        return this.last_token;
    }

    public void setLastToken(int p_last_token)
    {
        this.last_token = p_last_token;
    }
    
    public Node getOptOrigin()
    {
        return this.opt_origin;
    }

    public void setOptOrigin(Node p_opt_origin)
    {
        this.opt_origin = p_opt_origin;
    }

    public Position getPosition()
    {
        // Yields the start of the range, or null when no range was set, so callers need not check
        // the range themselves.
        return
            this.opt_range == null
            ? null : this.opt_range.getStart();
    }

    public boolean hasStaticAttribute(String name) {
        return
            name.equals("opt_range")
            || name.equals("first_token")
            || name.equals("last_token")
            || name.equals("opt_origin")
            || super.hasStaticAttribute(name);
    }
    
    public boolean isList(String name) {
        if (name.equals("opt_range")) {
            return false;
        } else if (name.equals("first_token")) {
            return false;
        } else if (name.equals("last_token")) {
            return false;
        } else if (name.equals("opt_origin")) {
            return false;
        } else {
            return super.isList(name);
        }
    }
    
    public Object getAttribute(String name) {
        if (name.equals("opt_range")) {
            return getOptRange();
        } else if (name.equals("first_token")) {
            // Token numbers are boxed to Integer for the Object-returning interface.
            return new Integer(getFirstToken());
        } else if (name.equals("last_token")) {
            return new Integer(getLastToken());
        } else if (name.equals("opt_origin")) {
            return getOptOrigin();
        } else {
            return super.getAttribute(name);
        }
    }
    
    public void setAttribute(String name, Object value)
    {
        if (name.equals("opt_range")) {
            // The value is cast to the field's type, so a value of another type throws
            // ClassCastException.
            setOptRange((Range) value);
            return;
        } else if (name.equals("first_token")) {
            // Unboxing needs a non-null Integer; a null value throws NullPointerException.
            setFirstToken(((Integer) value).intValue());
            return;
        } else if (name.equals("last_token")) {
            setLastToken(((Integer) value).intValue());
            return;
        } else if (name.equals("opt_origin")) {
            // A null value clears the origin, as it does for opt_range.
            setOptOrigin((Node) value);
            return;
        } else {
            super.setAttribute(name, value);
        }
    }
    
    public Enumeration getAttributeNames()
    {
        // Adds these four names after NodeClass's own names; the cast assumes NodeClass returns an
        // AttributedEnumeration.
        AttributedEnumeration ae =
            (AttributedEnumeration) super.getAttributeNames();
        ae.addAttribute("opt_range");
        ae.addAttribute("first_token");
        ae.addAttribute("last_token");
        ae.addAttribute("opt_origin");
        return ae;
    }
    
    /**
     * Dispatches to visitBaseNode through the language Visitor type.
     */
    public void accept(NodeVisitor visitor) throws VisitorException
    {
        ((Visitor) visitor).visitBaseNode(this);
        return;
    }
}

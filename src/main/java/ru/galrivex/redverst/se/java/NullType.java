package ru.galrivex.redverst.se.java;

import java.io.PrintStream;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;

/**
 * <code>NullType</code> is the type of
 * the null literal.
 */
public class NullType extends ReferenceTypeDescriptor {
    
    /**
     * Shared instance, built with no source node.
     */
    public static NullType null_type = new NullType(null);

    /**
     * null can be assigned to every reference type.
     */
    boolean isInstanceOf(TypeDescriptor p_cls) {
    	return (p_cls instanceof ReferenceTypeDescriptor);
    }

    /**
     * Member lookups are user errors and throw SemanticException. write and checkAccessibility
     * should never be reached, so they throw Bug.
     */
    public Method getMethod(ID p_id, Vector param_list) throws SemanticException {
        throw new SemanticException("null type have no methods");
    }

    public Method findMethod(ID p_id, Vector param_list, Descriptor p_d) throws SemanticException {
        throw new SemanticException("null type have no methods");
    }

    public Field findField(ID p_id, Descriptor p_d) throws SemanticException {
        throw new SemanticException("null type have no field");
    }

    void write(PrintStream out, int dim) {
        throw new Bug("null type can't be written");
    }

    void checkAccessibility(Descriptor p_d) throws SemanticException {
    	throw new Bug("null type accessibility must be never checked");
    }

    /** 
     * Creates new node with given optional node. 
     */
    public NullType(BaseNode p_opt_node) {
        super(p_opt_node);
    }

    /**
     * Calls the appropriate visit method for this class.
     * 
     * @throws VisitorException if the visitor in
     * {@link DescriptorVisitor#visitNullType(NullType) visitNullType} method
     * threw this exception.
     * 
     * @see DescriptorVisitor
     * @see DescriptorVisitor#visitNullType(NullType)
     */
    public void accept(NodeVisitor visitor) throws VisitorException {
        ((DescriptorVisitor)visitor).visitNullType(this);
    }
}

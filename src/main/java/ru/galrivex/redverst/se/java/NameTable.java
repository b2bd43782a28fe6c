package ru.galrivex.redverst.se.java;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;

/**
 * Provides access to variables, types, classes and labels.
 */
class NameTable {
    
    /**
     * One binding of a name to a variable or local class. old is the binding it hid, put back when
     * its block closes; blk is the block depth (blocks.size()) at the time it was added.
     */
    private static class StackEntry {
        private Descriptor dsc;
        private StackEntry old;
        private int blk;

        StackEntry(Descriptor p_dsc, StackEntry p_old, int p_blk) {
            dsc = p_dsc;
            old = p_old;
            blk = p_blk;
        }


        Descriptor getDsc() {
            return dsc;
        }
        StackEntry getOld() {
            return old;
        }
        int getBlock() {
            return blk;
        }
    }

    private J_Class cls;
    private ClassLoader class_loader;
    private NameTable enclosing_table;
    /**
     * All bindings in the order they were added, across every open block. closeBlock pops back to
     * the height saved in blocks.
     */
    private Stack/*StackEntry*/ stack;
    /**
     * Each name maps to its innermost visible binding only. Older bindings of the same name are
     * reached through StackEntry.old.
     */
    private Hashtable/*Hashtable<String, StackEntry>*/ var_table;
    private Hashtable/*Hashtable<String, StackEntry>*/ cls_table;
    private Stack/*Integer*/ blocks;
    /**
     * Labels are not tied to blocks. Callers must call removeLabel after the labelled construct,
     * or the name stays taken.
     */
    private Hashtable/*Hashtable<String, Label>*/ label_table;

    NameTable(J_Class p_cls) {
        cls = p_cls;
        class_loader = cls.getOptCompilationUnit().getClassLoader();
        stack = new Stack();
        var_table = new Hashtable();
        cls_table = new Hashtable();
        blocks = new Stack();
        label_table = new Hashtable();
    }

    /**
     * Table for a nested class. Names not found here or in p_cls are looked up in
     * p_enclosing_table, and so on outward.
     */
    NameTable(J_Class p_cls, NameTable p_enclosing_table) {
        this(p_cls);
        enclosing_table = p_enclosing_table;
    }

    NameTable getEnclosingTable() {
        return enclosing_table;
    }

    /**
     * Constructs a  <em>qualified method access</em>.
     * 
     * @param p_qid reference to the method.
     * @param p_param_list parameters of the method.
     * @return a vector of descriptors along the qualified name, ending with the method.
     * @throws SemanticException if _name~ corresponds to nothing.
     * @see QID
     */
    public Vector/*Vector<Descriptor>*/ findMethod(QID p_qid, Vector/*Vector<TypeDescriptor>*/ p_param_list) throws SemanticException {
        // A single identifier is resolved lexically. It is still wrapped in a one-element vector,
        // so callers handle both forms alike.
        if (p_qid.size() == 1) {
            Vector/*Vector<Descriptor>*/ res = new Vector/*Vector<Descriptor>*/();
            res.addElement(findMethod(p_qid.get(0), p_param_list));
            return res;
        } else {
            // Every identifier but the last names the qualifier. For a.b.m, a.b is resolved first
            // and m is looked up in it. The method is then appended to that same vector.
            QID qualification = p_qid.prefix(p_qid.size() - 1);
            Vector/*Vector<Descriptor>*/ v = findPackageOrTypeOrExpressionDescriptor(qualification);
    
            /* this can be a method of package, J_Class or ReferenceTypeDescriptor. */
            Descriptor d = (Descriptor)v.lastElement();
    
            Method m;
            if (d instanceof Package) {
                throw new SemanticException("package have no methods");
            } else if (d instanceof J_Class) {
                m = ((J_Class)d).findMethod(p_qid.last(), p_param_list, cls);
            } else if (d instanceof Variable) {
                TypeDescriptor t = ((Variable)d).getType();
                if (t instanceof ReferenceTypeDescriptor) {
                    m = ((ReferenceTypeDescriptor)t).findMethod(p_qid.last(), p_param_list, cls);
                } else {
                    throw new SemanticException("only classes and arrays have methods");
                }
            } else {
                throw new Bug("unexpected descriptor type");
            }
    
            v.addElement(m);
            return v;
        }
    }

    /**
     * Constructs a <em>lexically unqualified method access</em>.
     * 
     * @param p_id identifier.
     * @param p_param_list parameters of the method.
     * @return the method
     * @throws SemanticException if _id~ corresponds to nothing.
     */
    public Method findMethod(ID p_id, Vector/*Vector<TypeDescriptor>*/ p_param_list) throws SemanticException {
        // Methods of cls are tried first, then each enclosing table outward. The exception from
        // the outermost table is the one that reaches the caller.
        try {
            return cls.findMethod(p_id, p_param_list, cls);
        } catch (SemanticException e) {
            if (enclosing_table == null) {
                throw e;
            } else {
                return enclosing_table.findMethod(p_id, p_param_list);
            }
        }
    }

    /**
     * Finds variable by a qualified name.
     * 
     * @param p_qid reference to the variable.
     * @return a vector of descriptors along the qualified name, ending with the variable.
     * @throws SemanticException if _name~ corresponds to nothing.
     * @see QID
     */
    public Vector/*Vector<Descriptor>*/ findVariable(QID p_qid) throws SemanticException {
        if (p_qid.size() == 1) {
            Vector/*Vector<Descriptor>*/ res = new Vector/*Vector<Descriptor>*/();
            res.addElement(findVariable(p_qid.get(0)));
            return res;
        } else {
            QID qualification = p_qid.prefix(p_qid.size() - 1);
            Vector/*Vector<Descriptor>*/ v = findPackageOrTypeOrExpressionDescriptor(qualification);
    
            /* this can be a field of package, J_Class or ReferenceTypeDescriptor. */
            Descriptor d = (Descriptor)v.lastElement();
    
            Variable var;
            if (d instanceof Package) {
                throw new SemanticException("package have no fields");
            } else if (d instanceof J_Class) {
                var = ((J_Class)d).findField(p_qid.last(), cls);
            } else if (d instanceof Variable) {
                TypeDescriptor t = ((Variable)d).getType();
                if (t instanceof ReferenceTypeDescriptor) {
                    var = ((ReferenceTypeDescriptor)t).findField(p_qid.last(), cls);
                } else {
                    throw new SemanticException("only reference types have fields");
                }
            } else {
                throw new Bug("unexpected descriptor type");
            }
    
            v.addElement(var);
            return v;
        }
    }

    /**
     * Finds variable by a lexically unqualified name.
     * 
     * @param p_id a variable identifier.
     * @return the variable
     * @throws SemanticException if _id~ corresponds to nothing.
     */
    public Variable findVariable(ID p_id) throws SemanticException {
        // Locals in open blocks hide fields of cls, and those hide names from enclosing tables.
        StackEntry e = (StackEntry)var_table.get(p_id.toString());
        if (e != null) {
            return (Variable)e.getDsc();
        } else {
            try {
                return cls.findField(p_id, cls);
            } catch (SemanticException ex) {
                if (enclosing_table == null) {
                    throw ex;
                } else {
                    Variable v = enclosing_table.findVariable(p_id);
                    if (enclosing_table.var_table.get(p_id.toString()) == null || v.getIsFinal()) {
                        return v;
                    } else {
                        throw new SemanticException("local variable " + p_id.toString() + " is accessed from within inner class; needs to be declared final");
                    }
                }
            }
        }
    }


    /**
     * Finds a class by a qualified name.
     * 
     * @param p_qid reference to the class.
     * @return a vector of descriptors along the qualified name, ending with the class.
     * @throws SemanticException if _name~ corresponds to nothing.
     * @see QID
     */
    public Vector/*Vector<Descriptor>*/ findClass(QID p_qid) throws SemanticException {
        if (p_qid.size() == 1) {
            Vector/*Vector<Descriptor>*/ res = new Vector/*Vector<Descriptor>*/();
            res.addElement(findClass(p_qid.get(0)));
            return res;
        } else {
            // If the first identifier is a visible class, the rest are member classes. Otherwise
            // the whole name goes to the class loader as a package-qualified name.
            Descriptor d = null;
            try {
                /* first identifier can be a name of package */
                d = findClass(p_qid.get(0));
            } catch (SemanticException e) {
                return class_loader.findClassV(p_qid, cls);
            }

            Vector/*Vector<Descriptor>*/ v = new Vector/*Vector<Descriptor>*/();
            v.addElement(d);

            for(int i = 1; i < p_qid.size(); i++) {
                ID id = p_qid.get(i);
                d = ((J_Class)d).findSubClass(id, cls);
                v.addElement(d);
            }

            if (!(d instanceof J_Class)) {
                throw new SemanticException("type name not found: " + p_qid);
            } else {
                return v;
            }
        }
    }

    /**
     * Finds a class by a lexically unqualified name.
     * 
     * @param p_id a class identifier.
     * @return found class descriptor.
     * @throws SemanticException if _name~ corresponds to nothing.
     */
    public J_Class findClass(ID p_id) throws SemanticException {
        // Local classes hide classes known to cls, and those hide classes from enclosing tables.
        StackEntry e = (StackEntry)cls_table.get(p_id.toString());
        if (e != null) {
            return (J_Class)e.getDsc();
        } else {
            try {
                return cls.findClass(p_id, cls);
            } catch (SemanticException ex) {
                if (enclosing_table == null) {
                    throw ex;
                } else {
                    return enclosing_table.findClass(p_id);
                }
            }
        }
    }

    /**
     * Finds a label by a name
     * 
     * @param p_id label identifier.
     * @return found label.
     * @throws SemanticException if _name~ corresponds to nothing.
     */
    public Label findLabel(ID p_id) throws SemanticException {
        // An unknown label is a SemanticException, never null.
        Label res = (Label)label_table.get(p_id.toString());
        if (res != null) {
            return res;
        } else {
            throw new SemanticException("label not found: " + p_id.toString());
        }
    }

    /**
     * Is called on opening new block in compound statement.
     * If a variable or class name is added while this block is not
     * closed, then this name is unavailable in the outer block.
     * 
     * @see NameTable.closeBlock
     */
    public void openBlock() {
        // Saves the current stack height. closeBlock unwinds to exactly this height, so calls must
        // pair up.
        blocks.push(new Integer(stack.size()));
    }

    /**
     * Is called on closing block in compound statement.
     * It restores all applied changes of variable and class table
     * in the block returning all old values if available.
     * 
     * @see NameTable.openBlock
     */
    public void closeBlock() {
        int b = ((Integer)blocks.pop()).intValue();
        // Entries are popped newest first. That way, when a name is bound twice in nested blocks,
        // each old binding is restored in turn.
        while (stack.size() > b) {
            StackEntry e = (StackEntry)stack.pop();
            Descriptor dsc = e.getDsc();
            if (dsc instanceof Variable) {
                String name = ((Variable)dsc).getName().toString();
                var_table.remove(name);
                StackEntry old = e.getOld();
                if (old != null) {
                    var_table.put(name, old);
                }
            } else {
                // Only Variable and J_Class entries are ever pushed, so anything that is not a
                // Variable is a class.
                String name = ((J_Class)dsc).getName().toString();
                cls_table.remove(name);
                StackEntry old = e.getOld();
                if (old != null) {
                    cls_table.put(name, old);
                }
            }
        }
    }

    /**
     * Adds the specified variable to the table. If a local variable with the same
     * name is already visible an exception is thrown.
     *
     * @param p_variable the variable to add to the table.
     * @throws SemanticException if the variable already exists.
     * @see Variable
     * @see SemanticException
     */
    public void addVariable(Variable p_variable) throws SemanticException {
        StackEntry prev = (StackEntry)var_table.get(p_variable.getName().toString());
        // Any visible local of the same name is refused, even one from an outer block. So prev is
        // always null below, and variable entries never hide one another.
        if (prev != null) {
            throw new SemanticException("variable redefinition: " + p_variable.getName());
        } else {
            StackEntry next = new StackEntry(p_variable, prev, blocks.size());
            stack.push(next);
            var_table.put(p_variable.getName().toString(), next);
        }
    }

    /**
     * Adds the specified class to the table. If class with the same
     * name already exists in the current scope an exception is thrown.
     * 
     * @param p_cls the class to add to the table.
     * @throws SemanticException if the class already exists.
     * @see J_Class 
     * @see SemanticException
     */
    public void addClass(J_Class p_cls) throws SemanticException {
        StackEntry prev = (StackEntry)cls_table.get(p_cls.getName().toString());
        // A local class may hide one from an outer block. Only a second class at the same depth is
        // refused. For example, A at depth 1 and A again at depth 2 is accepted, and closing depth
        // 2 brings back the depth-1 A.
        if (prev == null || prev.getBlock() != blocks.size()) {
            StackEntry next = new StackEntry(p_cls, prev, blocks.size());
            stack.push(next);
            cls_table.put(p_cls.getName().toString(), next);
        } else {
            throw new SemanticException("local class redefinition: " + p_cls.getName());
        }
    }

    /**
     * Adds the specified label to the table. If label with the same
     * name already exists in the current scope an exception is thrown.
     * 
     * @param p_label the label to add to the table.
     * @throws SemanticException if the label already exists.
     * @see Label 
     * @see SemanticException
     */
    public void addLabel(Label p_label) throws SemanticException {
        String label_name = p_label.getName().toString();
        // A name still in the table, such as an enclosing labelled statement's label, cannot be
        // reused.
        if (label_table.containsKey(label_name)) {
            throw new SemanticException("label redefinition: " + label_name);
        } else {
            label_table.put(label_name, p_label);
        }
    }

    /**
     * Removes label from the table.
     * Labels must be removed after labelled construct.
     * 
     * @param p_label the label to remove from the table.
     * @see Label 
     */
    public void removeLabel(Label p_label) {
        label_table.remove(p_label.getName().toString());
    }

    /**
     * Resolves a qualifier to a package, class or variable, returning the descriptors along it.
     * The first identifier is tried as a variable, then as a class, and only then handed to the
     * class loader.
     */
    private Vector/*Vector<Descriptor>*/ findPackageOrTypeOrExpressionDescriptor(QID p_qid) throws SemanticException {

        /* first step */
        int i = 0;
        Vector/*Vector<Descriptor>*/ v = null;
        Descriptor d = null;

        /* identifier can be a name of variable or class */
        try {
            d = findVariable(p_qid.get(0));
            i++;
        } catch (SemanticException e) {

            try {
                d = findClass(p_qid.get(0));
                i++;
            } catch (SemanticException e1) {

                // Prefixes of two or more identifiers are tried in growing length; the shortest
                // one the class loader accepts wins. After a break, i equals that length, so the
                // loop below continues just past it.
                for(i = 2; i <= p_qid.size(); i++) {
                    try {
                        v = class_loader.findClassV(p_qid.prefix(i), cls);
                        d = (Descriptor)v.lastElement();
                        break;
                    } catch (SemanticException e2) {
                        /* try a longer prefix */
                    }
                }
                // The loop ends without a break only with i == p_qid.size() + 1.
                if (i <= p_qid.size()) {
                    /* here d can be a package or a class */
                } else {
                    throw new SemanticException(p_qid.toString() + " name not found");
                }
            }
        }

        // v is already set when the class loader resolved a prefix. Otherwise it starts with the
        // single descriptor from the first step.
        if (v == null) {
            v = new Vector/*Vector<Descriptor>*/();
            v.addElement(d);
        }

        /* next steps */
        for(/*from first step*/; i < p_qid.size(); i++) {
            ID id = p_qid.get(i);

            // A field is preferred over a member class of the same name.
            if (d instanceof J_Class) {
                /* it also can be a member type */
                try {
                    d = ((J_Class)d).findField(id, cls);
                } catch (SemanticException e) {
                    d = ((J_Class)d).findSubClass(id, cls);
                }
            } else if (d instanceof Variable) {
                TypeDescriptor t = ((Variable)d).getType();
                if (t instanceof ReferenceTypeDescriptor) {
                    /* it also can be a member type */
                    try {
                        d = ((ReferenceTypeDescriptor)t).findField(id, cls);
                    } catch (SemanticException e1) {
                        if (d instanceof J_Class) {
                            d = ((J_Class)t).findSubClass(id, cls);
                        } else {
                            throw new SemanticException("only classes have member types");
                        }
                    }
                } /* otherwise d is kept as is */
            } else {
                throw new Bug("unexpected descriptor type");
            }

            v.addElement(d);
        }

        return v;
    }
}

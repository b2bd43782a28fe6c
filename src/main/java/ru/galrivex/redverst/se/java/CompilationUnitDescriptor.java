/*
 * Holds the semantic record for one compilation unit. It keeps the class loader, the source file
 * and the parsed root node, together with the unit's package, the classes it declares, a table
 * from simple names to those classes, and the list of imported packages and types. Lookups resolve
 * names in a fixed order: first the unit's own simple names, then its package, then its imports,
 * then the class loader. setPackage must be called before any lookup or import, because both
 * resolve through pkg. Failures when adding names or imports go to the class loader's message box,
 * while the lookup methods throw SemanticException.
 */
package ru.galrivex.redverst.se.java;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.text.location.Position;

public class CompilationUnitDescriptor {

    private ClassLoader class_loader;
    private File        file;
    private BaseNode    node;

    
    private Package     pkg;
    private Vector      class_list;
    private Hashtable   name_table;
    private Vector      import_list;

    CompilationUnitDescriptor(ClassLoader p_class_loader, File p_file, BaseNode p_node) {
        class_loader = p_class_loader;
        file         = p_file;
        node         = p_node;
        class_list   = new Vector();
        name_table   = new Hashtable();
        import_list  = new Vector();
    }

    
    void setPackage(Package p_pkg) { pkg = p_pkg; }

    public Package          getPackage()      { return pkg; }
    public ClassLoader      getClassLoader()  { return class_loader; }


    
    boolean                 checkSyntax()               { return SyntaxCheckerVisitor.check(this, class_loader.getMessageBox()); }
    boolean                 findType(QID p_name)        { return TypeFinderVisitor.findType(this, p_name); }
    void                    findTypes()                 { TypeFinderVisitor.findTypes(this); }

    private boolean imports_loaded = false;
    /**
     * This runs at most once per descriptor, because the flag is set only after
     * TypeFinderVisitor.loadImports returns. If java or java.lang cannot be resolved, the error is
     * recorded as a message and the unit's own imports are still loaded.
     */
    void loadImports() {
        if (imports_loaded) return;
        try {
            addImport(new QID("java"));
            addImport(new QID("java.lang"));
        } catch (SemanticException e) {
            class_loader.getMessageBox().put(new Message(1, getFile(), null, e.getMessage()));
        }
        TypeFinderVisitor.loadImports(this);
        imports_loaded = true;
    }

    /**
     * A simple name recorded in name_table is returned first. If the package lookup throws, every
     * import is tried and each failing import is skipped. A single match is returned, two or more
     * matches raise an ambiguity error, and no match falls back to the class loader.
     */
    public Descriptor findPackageOrType(ID p_id, Descriptor p_d) throws SemanticException {
        J_Class c = (J_Class)name_table.get(p_id.toString());
        if (c != null) return c;

        try {
            return pkg.findClass(p_id, p_d);
        } catch (SemanticException e) {
            Vector v = new Vector();
            for (int i = 0; i < import_list.size(); i++) {
                try {
                    Descriptor d = (Descriptor)import_list.elementAt(i);
                    if (d instanceof Package) v.addElement(((Package)d).findClass(p_id, p_d));
                    else                      v.addElement(((J_Class)d).findSubClass(p_id, p_d));
                } catch (SemanticException e1) { }
            }
            if (v.size() == 1) return (J_Class)v.elementAt(0);
            if (v.size()  > 1) throw new SemanticException(p_id.toString()+" found more than once in import declarations");

            return  class_loader.findPackageOrType(p_id, p_d);
        }
    }

    /**
     * Resolves the first identifier with the single-name lookup, then walks the rest: from a
     * package it looks up a package or a type, and from a class it looks up only a nested class.
     * The result holds one descriptor per identifier, so a.b.C gives three entries, and the last
     * entry is what the whole name denotes.
     */
    public Vector findPackageOrType(QID p_qid, Descriptor p_d) throws SemanticException {
        Vector v = new Vector();
        Descriptor d = findPackageOrType(p_qid.get(0), p_d);
        v.addElement(d);
        for (int i  = 1; i < p_qid.size(); i++) {
            if (d instanceof Package) d = ((Package)d).findPackageOrType(p_qid.get(i), p_d);
            else                      d = ((J_Class)d).findSubClass(p_qid.get(i), p_d);
            v.addElement(d);
        }
        return v;
    }

    public J_Class findClass(ID p_id, Descriptor p_d) throws SemanticException {
        Descriptor d = findPackageOrType(p_id, p_d);
        if (d instanceof J_Class) return (J_Class)d;
        throw new SemanticException("type name not found: "+p_id);
    }

    public Vector findClass(QID p_qid, Descriptor p_d) throws SemanticException {
        Vector v = findPackageOrType(p_qid, p_d);
        Descriptor d = (Descriptor)v.elementAt(v.size()-1);
        if (d instanceof J_Class) return v;
        throw new SemanticException("type name not found: "+p_qid);
    }

    void addClass(J_Class p_cls) {
        addName(p_cls, p_cls.getPosition());
        class_list.addElement(p_cls);
    }

    /**
     * Names are keyed by the last identifier of the class name. A second class with the same
     * simple name but a different full name is reported, and the first entry is kept. The same
     * class, or one with an equal full name, is accepted without a message.
     */
    void addName(J_Class p_cls, Position p_pos) {
        String name = p_cls.getName().last().toString();
        J_Class cls  = (J_Class)name_table.get(name);
        if (cls != null) {
            if (cls != p_cls && ! cls.getName().equals(p_cls.getName())) class_loader.getMessageBox().put(new Message(1, getFile(), p_pos, "simple name redefinition: "+name));
        } else name_table.put(name, p_cls);
    }

    void addImport(Qualident qualident) {
        try { qualident.setDescriptorList(addImport(qualident.getQid())); } catch (SemanticException e) { class_loader.getMessageBox().put(new Message(1, getFile(), qualident.getPosition(), e.getMessage())); }
    }

    /**
     * Resolves the name relative to pkg and keeps import_list free of duplicate descriptors. It
     * returns the full resolution chain so that the Qualident can record one descriptor per
     * identifier.
     */
    private Vector addImport(QID qid) throws SemanticException {
        Vector v = findPackageOrType(qid, pkg);
        Descriptor d = (Descriptor)v.lastElement();
        if (! import_list.contains(d)) import_list.addElement(d);
        return v;
    }

    public int sizeClassList()    { return class_list.size(); }
    public J_Class getClass(int i)   { return (J_Class)class_list.elementAt(i); }

    public File getFile() { return file; }
    public BaseNode getNode() { return node; }
    
}

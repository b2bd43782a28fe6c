/*
 * Checks and records the supertypes of one class descriptor by walking its declaration's syntax
 * tree. A static check call builds a visitor for the class and sends it into the class's node. The
 * declaration visitors unwrap modifier layers until they reach the unmodified declaration, where
 * the file-name rule for public classes is checked and the superclass and interface list are
 * resolved through getClass and stored on the descriptor. Supertypes get their own
 * checkInheritance before being stored, and SE classes also get kind rules for superclasses and
 * refines clauses. Problems go to the class loader's message box and checking continues, so one
 * pass can report several errors.
 */
package ru.galrivex.redverst.se.java;

import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.anomaly.MessageBox;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.VisitorException;

class InheritanceCheckerVisitor extends EmptyVisitor {

    /**
     * Its file is named in every message, and it resolves names for a class whose parent is not a
     * J_Class.
     */
    private CompilationUnitDescriptor compilation_unit;
    private MessageBox message_box;
    /**
     * Set only through the two-argument check; when non-null, getClass tries its enclosing table
     * before the usual lookup.
     */
    private NameTable local_name_table;
    
    /**
     * Descriptor whose superclass and interface list this visitor sets.
     */
    private J_Class cls;

    /**
     * Entry point: runs the visitor over the class's own declaration node; a VisitorException is
     * turned into a Bug because the checks report problems through the message box instead.
     */
    static void check(J_Class p_cls) {
        try {
            p_cls.getOptNode().accept(new InheritanceCheckerVisitor(p_cls));
        } catch (VisitorException e) {
            throw new Bug("Unexpected VisitorException");
        }
    }
    
    /**
     * Same as the one-argument check, except that class names are first looked up in the enclosing
     * table of the given name table.
     */
    static void check(J_Class p_cls, NameTable p_name_table) {
        try {
            p_cls.getOptNode().accept(new InheritanceCheckerVisitor(p_cls, p_name_table));
        } catch (VisitorException e) {
            throw new Bug("Unexpected VisitorException");
        }
    }

    private InheritanceCheckerVisitor(J_Class p_cls) {
        this(p_cls, null);
    }
    
    private InheritanceCheckerVisitor(J_Class p_cls, NameTable p_name_table) {
        cls = p_cls;
        compilation_unit = cls.getOptCompilationUnit();
        message_box = cls.getClassLoader().getMessageBox();
        local_name_table = p_name_table;
    }

    private void optAccept(Node node) throws VisitorException {
        if (node != null) node.accept(this);
    }

    /**
     * Resolves a name to a class descriptor, stores the whole resolution chain on the qualident
     * for later phases, and returns the chain's last element. When a name table was given, a
     * failed lookup there is silent and falls through to the usual search.
     */
    private J_Class getClass(Qualident p_qualident) throws SemanticException {
        QID className = p_qualident.getQid();
        
        Vector v;
        if (local_name_table != null) {
            try {                
                v = local_name_table.getEnclosingTable().findClass(className);
                p_qualident.setDescriptorList(v);
                return (J_Class)v.lastElement();
            } catch (SemanticException se) {
            }
        }
    
        // A class nested in another J_Class resolves names through that class, with cls passed as
        // the requesting class; otherwise the compilation unit resolves them.
        try {
            Descriptor p = (Descriptor)cls.getParent();
            if (p instanceof J_Class) {
                v = ((J_Class)p).findClass(className, cls);
            } else {
                v = compilation_unit.findClass(className, cls);
            }
        } catch (SemanticException e) {
            // The error is reported here and then rethrown, so callers catch the exception only to
            // skip their own checks for that name.
            message_box.put(new Message(1, compilation_unit.getFile(), p_qualident.getPosition(), e.getMessage()));
            throw e;
        }
        p_qualident.setDescriptorList(v);
        return (J_Class)v.lastElement();
    }    

    private void checkSuperClass(Qualident super_class_name) {
        J_Class super_class = null;
        // Any SemanticException here comes from getClass, which has already reported it, so the
        // empty catch just leaves the superclass unset.
        try {
            if (super_class_name != null) {
                // Reported but not fatal: resolution and the remaining checks still run.
                if (cls == cls.getClassLoader().java_lang_Object) {
                    message_box.put(new Message(1, compilation_unit.getFile(), super_class_name.getPosition(), "java.lang.Object may not have superclass"));
                }
                super_class = getClass(super_class_name);
                if (super_class.getIsInterface()) {
                    message_box.put(new Message(1, compilation_unit.getFile(), super_class_name.getPosition(), "interface can't be extended by class"));
                }
                if ((super_class.getModifiers() & 0x20) != 0) {
                    message_box.put(new Message(1, compilation_unit.getFile(), super_class_name.getPosition(), "final class can't be extended"));
                }
                // The superclass's own supertypes are checked first, so a chain of superclasses is
                // resolved before this class records its link.
                super_class.checkInheritance();
            } else if (cls instanceof SE_Class) {
                if (((SE_Class)cls).getKind() == 3) {
                    super_class = cls.getClassLoader().jatva_lang_Scenario;
                } else if (((SE_Class)cls).getKind() == 1) {
                    super_class = cls.getClassLoader().jatva_lang_ModelObjectForCheck;
                } else {
                    message_box.put(new Message(1, compilation_unit.getFile(), cls.getPosition(), "missing super class in mediator class " + cls.getName().toString()));
                    return;
                }
            } else {
                super_class = cls.getClassLoader().java_lang_Object;
            }
            // Stored even after the interface or final errors above, so later phases still see a
            // superclass.
            cls.setSuperClass(super_class);

            // Kind rules, as the messages name them: kind 1 must extend kind 1, kind 2 may extend
            // kind 1 or 2, kind 3 must extend kind 3; a non-SE superclass passes only when it is
            // the matching default, and never for kind 2.
            if (cls instanceof SE_Class) {
                if (super_class instanceof SE_Class) {
                    switch (((SE_Class)cls).getKind()) {
                        case 1:
                            if (((SE_Class)super_class).getKind() != 1) {
                                message_box.put(new Message(1, compilation_unit.getFile(), super_class_name.getPosition(), "specification class must extend specification class"));
                            }
                            break;
                        case 2:
                            if (((SE_Class)super_class).getKind() != 1 && ((SE_Class)super_class).getKind() != 2) {
                                message_box.put(new Message(1, compilation_unit.getFile(), super_class_name.getPosition(), "mediator class must extend specification or mediator class"));
                            }
                            break;
                        case 3:
                            if (((SE_Class)super_class).getKind() != 3) {
                                message_box.put(new Message(1, compilation_unit.getFile(), super_class_name.getPosition(), "scenario class must extend scenario class"));
                            }
                            break;
                        default: throw new Bug("Unexpected SE_Class.kind");
                    }
                } else {
                    switch (((SE_Class)cls).getKind()) {
                        case 1:
                            if (super_class != cls.getClassLoader().jatva_lang_ModelObjectForCheck) {
                                message_box.put(new Message(1, compilation_unit.getFile(), super_class_name.getPosition(), "specification class must extend specification class"));
                            }
                            break;
                        case 2:
                            message_box.put(new Message(1, compilation_unit.getFile(), super_class_name.getPosition(), "mediator class must extend specification or mediator class"));
                            break;
                        case 3:
                            if (super_class != cls.getClassLoader().jatva_lang_Scenario) {
                                message_box.put(new Message(1, compilation_unit.getFile(), super_class_name.getPosition(), "scenario class must extend scenario class"));
                            }
                            break;
                        default: throw new Bug("Unexpected SE_Class.kind");
                    }
                }
            }

        } catch (SemanticException e) {
        }
    }

    /**
     * Resolves each named interface, keeping those that are interfaces and not repeated, and
     * always stores the resulting list, which is empty when there is no interface list. For
     * example, implements A, B, A stores [A, B] and reports one repeat at the second A.
     */
    private void checkSuperInterfaceList(NodeList opt_interface_list) {
        Vector sil = new Vector();
        if (opt_interface_list != null) {
            // Ordered by the comparator's name strings, so contains detects a repeat by name
            // rather than by object identity.
            SortedSet super_interface_set = new TreeSet(new J_ClassComparator());
            for (int i = 0; i < opt_interface_list.sizeChildren(); i++) {
                Qualident super_interface_name = (Qualident)opt_interface_list.getChild(i);
                // A name that fails to resolve is reported inside getClass and simply left out of
                // the list.
                try {
                    J_Class super_interface = getClass(super_interface_name);
                    if (! super_interface.getIsInterface()) {
                        // The class is left out of the list, so its methods bring no follow-on
                        // errors.
                        message_box.put(new Message(1, compilation_unit.getFile(), super_interface_name.getPosition(), "interface name expected"));
                        continue;
                    }
                    if (super_interface_set.contains(super_interface)) {
                        message_box.put(new Message(1, compilation_unit.getFile(), super_interface_name.getPosition(), "interface specified more than once: " + super_interface_name.getQid().toString()));
                        continue;
                    }
                    // Checked recursively before it is added, the same as the superclass.
                    super_interface.checkInheritance();
                    super_interface_set.add(super_interface);
                    sil.addElement(super_interface);
                } catch (SemanticException e) {
                }
            }
        }
        cls.setSuperInterfaceList(sil);
    }    

    /**
     * Nodes without a dedicated visit method are ignored.
     */
    public void visitNode(Node node) throws VisitorException {}

    /**
     * Visits each element in order; used here for the refines list of an SE class.
     */
    public void visitNodeList(NodeList node) throws VisitorException {
        for (int i = 0; i < node.sizeChildren(); i++) {
            node.getChild(i).accept(this);
        }
    }

    public void visitClassDeclaration(ClassDeclaration node) throws VisitorException {
        node.getDeclaration().accept(this);
    }

    public void visitUnmodifiedClassDeclaration(UnmodifiedClassDeclaration node) throws VisitorException {
        // The file-name rule applies only when this declaration is wrapped directly in a
        // ClassDeclaration, not in a member or local declaration. The expected name is the file
        // name up to its first dot, so Foo.java and Foo.se_java both give Foo.
        if ((cls.getModifiers() & 1) != 0 && node.getParent() instanceof ClassDeclaration) {
            String class_name = node.getName().getId().toString();
            String file_name = compilation_unit.getFile().getName();
            if (! class_name.equals(file_name.substring(0, file_name.indexOf(".")))) {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), 
                                            "class "+class_name+" is public, should be declared in a file named "+class_name+(cls instanceof SE_Class ? ".se_java" : ".java")));
            }
        }
        checkSuperClass(node.getOptSuperName());
        checkSuperInterfaceList(node.getOptInterfaceList());
    }

    public void visitSE_MediatorClassDeclaration(SE_MediatorClassDeclaration node) throws VisitorException {
        node.getDeclaration().accept(this);
    }

    public void visitSE_ScenarioClassDeclaration(SE_ScenarioClassDeclaration node) throws VisitorException {
        node.getDeclaration().accept(this);
    }

    public void visitSE_ClassDeclaration(SE_ClassDeclaration node) throws VisitorException {
        node.getDeclaration().accept(this);
    }

    public void visitSE_UnmodifiedClassDeclaration(SE_UnmodifiedClassDeclaration node) throws VisitorException {
        // Unlike the plain declaration, no parent check is made here, and the suggested file name
        // always ends in .se_java.
        if ((cls.getModifiers() & 1) != 0) {
            String class_name = node.getName().getId().toString();
            String file_name = compilation_unit.getFile().getName();
            if (! class_name.equals(file_name.substring(0, file_name.indexOf(".")))) {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), 
                                            "class "+class_name+" is public, should be declared in a file named "+class_name+".se_java"));
            }
        }
        SE_Super super_class_node = node.getOptSuper();
        // No SE_Super node means no extends clause, which checkSuperClass turns into a kind
        // default.
        Qualident super_class_name = (super_class_node != null ? super_class_node.getName() : null);
        checkSuperClass(super_class_name);
        checkSuperInterfaceList(node.getOptInterfaceList());
        // Visiting the refines clauses first resolves their names and stores the descriptor lists
        // that the comparison below reads.
        optAccept(node.getOptRefinesList());
        try {
            // Compares every pair i < j of up mediators by descriptor identity and reports at the
            // later clause; for up mediators M, N, M only the pair (0, 2) matches, reported at the
            // third clause. A BodyCheckerException from these reads ends the comparison without a
            // message.
            for (int i=0; i<node.sizeOptRefinesList()-1; ++i) {
                J_Class up_mediator = (J_Class)node.getRefines(i).getUpMediator().getDescriptorList().lastElement();
                for (int j=i+1; j<node.sizeOptRefinesList(); ++j) {
                    if (up_mediator == (J_Class)node.getRefines(j).getUpMediator().getDescriptorList().lastElement()) {
                        message_box.put(new Message(1, compilation_unit.getFile(), node.getRefines(j).getUpMediator().getPosition(), "up mediators must be different"));
                    }
                }
            }                                                            
        } catch (BodyCheckerException e) {
        }
    }
    
    /**
     * The three names are resolved in separate try blocks, so an unresolved refined class does not
     * stop the mediator checks.
     */
    public void visitSE_Refines(SE_Refines node) throws VisitorException {
        try {
            J_Class ref_class = getClass(node.getClassName());
            if (! (ref_class instanceof SE_Class) || ((SE_Class)ref_class).getKind() != 1) {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getClassName().getPosition(), "only specification classes can be refined"));
            }
        } catch (SemanticException se) {
        }
        try {
            J_Class up_mediator = getClass(node.getUpMediator());
            if (! (up_mediator instanceof SE_Class) || ((SE_Class)up_mediator).getKind() != 2) {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getUpMediator().getPosition(), "up mediator must be of mediator class"));
            }
        } catch (SemanticException se) {
        }
        try {
            J_Class down_mediator = getClass(node.getDownMediator());
            if (! (down_mediator instanceof SE_Class) || ((SE_Class)down_mediator).getKind() != 2) {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getDownMediator().getPosition(), "down mediator must be of mediator class"));
            }
        } catch (SemanticException se) {
        }
    }

    /**
     * The enclosing class is checked first, since getClass resolves this class's names through
     * that enclosing J_Class.
     */
    public void visitMemberClassDeclaration(MemberClassDeclaration node) throws VisitorException {
        ((J_Class)cls.getParent()).checkInheritance();
        node.getDeclaration().accept(this);
    }

    public void visitMemberInterfaceDeclaration(MemberInterfaceDeclaration node) throws VisitorException {
        ((J_Class)cls.getParent()).checkInheritance();
        node.getDeclaration().accept(this);
    }

    public void visitInterfaceDeclaration(InterfaceDeclaration node) throws VisitorException {
        node.getDeclaration().accept(this);
    }

    /**
     * Interfaces get no superclass; only their extended interfaces are resolved and stored.
     */
    public void visitUnmodifiedInterfaceDeclaration(UnmodifiedInterfaceDeclaration node) throws VisitorException {
        checkSuperInterfaceList(node.getOptInterfaceList());
    }

    public void visitLocalClassDeclaration(LocalClassDeclaration node) throws VisitorException {
        // local class modifiers are mapped onto the class descriptor's modifier bits
        if ((node.getModifiers() & 1) != 0) {
            // Node bit 1 sets descriptor bit 8, the bit that the abstract-final message below
            // tests.
            cls.setModifier(8);
        }
        if ((node.getModifiers() & 2) != 0) {
            cls.setModifier(32);
            // Bit 8 may have been set just above, so a local class whose node has both bits 1 and
            // 2 gets this error.
            if ((cls.getModifiers() & 8) != 0) {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "abstract class cannot be final"));    
            }
        }
        if ((node.getModifiers() & 4) != 0) {
            cls.setModifier(64);
        }
        node.getDeclaration().accept(this);
    }

    /**
     * Orders classes by the string form of getName(), so two descriptors with equal names count as
     * one element of the sorted set.
     */
    private static class J_ClassComparator implements Comparator {
        public int compare(Object obj1, Object obj2) {
            return ((J_Class)obj1).getName().toString().compareTo(((J_Class)obj2).getName().toString());
        }
        public boolean equals(Object obj1, Object obj2) {
            return ((J_Class)obj1).getName().toString().equals(((J_Class)obj2).getName().toString());
        }
    }
}

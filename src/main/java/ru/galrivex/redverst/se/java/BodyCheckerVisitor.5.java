package ru.galrivex.redverst.se.java;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;
import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.anomaly.MessageBox;
import ru.galrivex.redverst.ast.VisitorException;

/**
  * <p><em>This was the implementation of the Visitor interface
  * that traversed the parse tree to
  * perform (second) semantic analysis checks
  * that are related to method bodies.</em>
  */
 class BodyCheckerVisitor
    implements Visitor
{
    private CompilationUnitDescriptor compilation_unit;
    private MessageBox message_box;
    private J_Class cls;
    private NameTable local_name_table;
    /**
     * This is a counter, not a flag. Each nested static scope adds one and removes one on exit,
     * and any value above zero counts as a static context.
     */
    private int static_context;
    private boolean value_returned;
    private boolean super_pre_allowed;
    private boolean accessRequired;
    private boolean externalThrowsForbidden;
    private J_ClassSet throws_available;
    private HashSet branches;
    private HashSet coverages;
    private TypeDescriptor type_to_return;
    /**
     * This exists only while a postcondition is visited, and only for a known non-void return
     * type. It takes the method's name and return type.
     */
    private Variable phantom_variable;
    private Method current_se_method;
    /**
     * Keys are Vectors of descriptors forming an access path, and values are Integer modes. The
     * map is cleared and set to null at the end of each specification block.
     */
    private Hashtable current_group_se_accesses;
    /**
     * This set is static, so it is shared by every instance. A class is in it while one of its
     * this(...) or super(...) invocations is being checked.
     */
    private static HashSet explicit_invocation_classes = new HashSet();

    /**
     * Checks a constructor. Its parameters are declared in a new block, then the explicit or
     * implicit superclass call is checked, then the body statements and their reachability. If the
     * descriptor cannot be resolved, it returns before any block is opened.
     */
    public void visitConstructorDeclaration(ConstructorDeclaration node) throws VisitorException
    {
        Constructor constructor;
        try {
            constructor = (Constructor) node.getName().getDescriptor();
        } catch (BodyCheckerException e) {
            return;
        }
        // This block is closed at the end of the method, and no path in between returns.
        local_name_table.openBlock();
        for(int i = 0; i < node.sizeOptFormalParameterList(); i++) {
            FormalParameter param = node.getFormalParameter(i);
            Variable local_var =
                new Variable(param, param.getDeclarator().getName().getId());
            // Parameters are always marked initialized. Their type is set only where the
            // descriptor has one for that position.
            local_var.setIsFinal(((param.getModifiers()&1)!=0));
            if (constructor.getParameterType(i) != null) {
                local_var.setType(constructor.getParameterType(i));
            }
            local_var.setIsInitialized(true);
            addVariable(local_var, param.getDeclarator().getName().getPosition());
            param.getDeclarator().getName().setDescriptor(local_var);
        }
        type_to_return = Primitive.void_type;
        throws_available = constructor.getExceptionTypeSet();
        // An explicit this(...) or super(...) replaces the implicit call to the superclass
        // constructor with no parameters, which is checked in the else branch.
        if (node.getOptExplicitConstructor() != null) {
            node.getOptExplicitConstructor().accept(this);
        } else {
            try {
                J_Class super_class = cls.getSuperClass();
                int total_constructors = super_class.sizeConstructorList();
                // An empty vector makes compareSignature match only a constructor without
                // parameters.
                Vector default_params = new Vector();
                int i = 0;
            // Scans the superclass constructors for one that matches an empty argument list.
            // Running off the end reports a missing default constructor. The first match always
            // ends the search, whether or not errors are found with it.
            search:
                while (true) {
                    if (i >= total_constructors) {
                        message_box.put(
                            new Message(
                            1,
                            compilation_unit.getFile(),
                            node.getPosition(),
                            "missing default constructor in class "+
                            super_class.getName().toString()
                        ));
                        break;
                    }
                    Constructor c = super_class.getConstructor(i);
                    if (c.compareSignature(default_params)) {
                        try {
                            c.checkAccessibility(cls);
                            J_ClassSet exceptions = c.getExceptionTypeSet();
                            for(int j = 0; j < exceptions.size(); j++) {
                                J_Class exception = exceptions.get(j);
                                // Every checked exception of the implicit call is reported,
                                // whatever this constructor declares. After the first one the
                                // whole search ends.
                                if (!isUncheckedException(exception)) {
                                    message_box.put(
                                        new Message(
                                        1,
                                        compilation_unit.getFile(),
                                        node.getPosition(),
                                        "unreported exception "+
                                        exception.getName().toString()+
                                        "; must be caught or declared to be thrown"
                                    ));
                                    break search;
                                }
                            }
                        } catch (SemanticException e) {
                            message_box.put(
                                new Message(
                                1,
                                compilation_unit.getFile(),
                                node.getPosition(),
                                "default constructor "+
                                super_class.getName().last().toString()+
                                "() is not accessible"
                            ));
                            break;
                        }
                        if ((super_class.getModifiers()&0x10)==0) {
                            // A superclass declared directly in a package needs no enclosing
                            // instance, so the search is skipped.
                            Descriptor d = (Descriptor) super_class.getParent();
                            if (d instanceof Package) {
                                break;
                            }
                            // A top-level class starts the search from itself, so it can match the
                            // superclass's enclosing class only through its own type.
                            Descriptor this_parent = (Descriptor) cls.getParent();
                            if (this_parent instanceof Package) {
                                this_parent = cls;
                            }
                        // For each class from this one outward, walk the superclass's enclosing
                        // classes outward and stop as soon as the current class is an instance of
                        // one of them. If none matches, move this_parent one level out and restart
                        // d from the superclass's parent. Reaching a package without a match
                        // reports a missing enclosing instance.
                        loop:
                            while (true) {
                                if (this_parent instanceof J_Class) {
                                    while (d instanceof J_Class) {
                                        if (((J_Class) this_parent).isInstanceOf((J_Class) d)) {
                                            break loop;
                                        } else {
                                            d = (Descriptor) d.getParent();
                                        }
                                    }
                                    this_parent = (Descriptor) this_parent.getParent();
                                    d = (Descriptor) super_class.getParent();
                                } else {
                                    message_box.put(
                                        new Message(
                                        1,
                                        compilation_unit.getFile(),
                                        node.getPosition(),
                                        "no enclosing instance of type "+
                                        ((J_Class) super_class.getParent()).getName().toString()+
                                        " is in scope"
                                    ));
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    i++;
                }
            } catch (BodyCheckerException e) {
                /*ignored*/
            }
        }
        // The body is visited before the reachability check, so that the statements have been
        // checked before canCompleteNormally is asked about them.
        optAccept(node.getOptBlockStatementList());
        int len = node.sizeOptBlockStatementList();
        try {
            for(int i = 0; i < len; i++) {
                // A statement that cannot complete normally makes the next one unreachable. The
                // last statement is exempt because nothing follows it. With three statements where
                // only the first cannot complete, only the second is reported.
                if ((i != len-1) && (!canCompleteNormally(node.getBlockStatement(i)))) {
                    message_box.put(
                        new Message(
                        1,
                        compilation_unit.getFile(),
                        node.getBlockStatement(i+1).getPosition(),
                        "unreachable statement"
                    ));
                }
            }
        } catch (SemanticException e) { /* skip the check */ }
        // Reset so that code visited after this constructor never sees its return type or its
        // throws set.
        type_to_return = null;
        throws_available = null;
        local_name_table.closeBlock();
    }

    public void visitExplicitConstructorInvocation(ExplicitConstructorInvocation node) throws VisitorException
    {
    }

    public void visitThisConstructorInvocation(ThisConstructorInvocation node) throws VisitorException
    {
        // cls is in the shared set while the arguments are checked.
        explicit_invocation_classes.add(cls);
        // Arguments are visited first, so their expression types exist when they are collected
        // below.
        optAccept(node.getOptArgumentList());
        Vector params = new Vector();
        for(int i = 0; i < node.sizeOptArgumentList(); i++) {
            try {
                params.add(node.getArgument(i).getExpressionType());
            } catch (BodyCheckerException e) {
                // If any argument type cannot be resolved, the constructor lookup is skipped.
                return;
            }
        }
        try {
            Constructor c = cls.findConstructor(params, cls, false);
            // Only a constructor that resolves to itself is reported. A cycle through two or more
            // constructors passes this check.
            if (((ConstructorDeclaration) c.getOptNode()).getOptExplicitConstructor() != node) {
                J_ClassSet s = c.getExceptionTypeSet();
                for(int i = 0; i < s.size(); i++) {
                    appendThrownException(s.get(i), node);
                }
            } else {
                message_box.put(
                    new Message(
                    1,
                    compilation_unit.getFile(),
                    node.getPosition(),
                    "recursive constructor invocation"
                ));
            }
        } catch (SemanticException e) {
            message_box.put(
                new Message(
                1,
                compilation_unit.getFile(),
                node.getPosition(),
                e.getMessage()
            ));
        }
        explicit_invocation_classes.remove(cls);
    }

    public void visitSuperConstructorInvocation(SuperConstructorInvocation node) throws VisitorException
    {
        // The qualifier is visited before cls enters the shared set, and the arguments after it.
        optAccept(node.getOptPrimary());
        explicit_invocation_classes.add(cls);
        optAccept(node.getOptArgumentList());
        Vector params = new Vector();
        try {
            for(int i = 0; i < node.sizeOptArgumentList(); i++) {
                params.add(node.getArgument(i).getExpressionType());
            }
            J_Class super_class = cls.getSuperClass();
            // A qualifier must have a class type that is an instance of the superclass's enclosing
            // class. If the superclass has no enclosing class, any qualifier is an error.
            if (node.getOptPrimary() != null) {
                TypeDescriptor primary_type = node.getOptPrimary().getExpressionType();
                if (!(primary_type instanceof J_Class)) {
                    message_box.put(
                        new Message(
                        1,
                        compilation_unit.getFile(),
                        node.getOptPrimary().getPosition(),
                        "class or interface expression expected in super constructor invocation"
                    ));
                    // A qualifier that is not a class type ends the check, so no constructor
                    // lookup follows.
                    return;
                }
                if (((Descriptor)super_class.getParent()) instanceof J_Class) {
                    if (!((J_Class) primary_type).isInstanceOf((J_Class) super_class.getParent())) {
                        message_box.put(
                            new Message(
                            1,
                            compilation_unit.getFile(),
                            node.getPosition(),
                            "type mismatch in super constructor invocation qualifier"
                        ));
                    }
                } else {
                    message_box.put(
                        new Message(
                        1,
                        compilation_unit.getFile(),
                        node.getPosition(),
                        "illegal qualifier; "+super_class.getName().toString()+" is not an inner class"
                    ));
                }
            } else if ((super_class.getModifiers()&0x10)==0) {
                Descriptor d = (Descriptor) super_class.getParent();
                if (!(d instanceof Package)) {
                    Descriptor this_parent = (Descriptor) cls.getParent();
                    if (this_parent instanceof Package) {
                        this_parent = cls;
                    }
                loop:
                    while (true) {
                        if (this_parent instanceof J_Class) {
                            while (d instanceof J_Class) {
                                if (((J_Class) this_parent).isInstanceOf((J_Class) d)) {
                                    break loop;
                                } else {
                                    d = (Descriptor) d.getParent();
                                }
                            }
                            this_parent = (Descriptor) this_parent.getParent();
                            d = (Descriptor) super_class.getParent();
                        } else {
                            message_box.put(
                                new Message(
                                1,
                                compilation_unit.getFile(),
                                node.getPosition(),
                                "no enclosing instance of type "+
                                ((J_Class) super_class.getParent()).getName().toString()+
                                " is in scope"
                            ));
                            break;
                        }
                    }
                }
            }
            try {
                // The lookup still runs after a qualifier error, so a bad qualifier and bad
                // arguments are both reported.
                Constructor c = super_class.findConstructor(params, cls, true);
                J_ClassSet s = c.getExceptionTypeSet();
                for(int i = 0; i < s.size(); i++) {
                    appendThrownException(s.get(i), node);
                }
            } catch (SemanticException e) {
                message_box.put(
                    new Message(
                    1,
                    compilation_unit.getFile(),
                    node.getPosition(),
                    e.getMessage()
                ));
            }
        } catch (BodyCheckerException e) {
            /*ignored*/
        }
        explicit_invocation_classes.remove(cls);
    }

    public void visitSE_InvariantDeclaration(SE_InvariantDeclaration node) throws VisitorException
    {
        externalThrowsForbidden = true;
        try {
            type_to_return = ((Method) node.getName().getDescriptor()).getReturnType();
        } catch (BodyCheckerException e) { /*ignored*/ }
        if ((node.getModifiers()&1)!=0) {
            static_context++;
        }
        node.getBody().accept(this);
        // A missing return is reported when the body never set value_returned. Otherwise the flag
        // is cleared for the next declaration.
        if (!value_returned) {
            message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "missing return statement"));
        } else {
            value_returned = false;
        }
        type_to_return = null;
        if ((node.getModifiers()&1)!=0) {
            static_context--;
        }
        externalThrowsForbidden = false;
    }

    public void visitSE_AxiomDeclaration(SE_AxiomDeclaration node) throws VisitorException
    {
        local_name_table.openBlock();
        Method axiom;
        try {
            axiom = (Method) node.getName().getDescriptor();
        } catch (BodyCheckerException e) {
            return;
        }
        if ((node.getModifiers()&1)!=0) {
            static_context++;
        }
        try {
            type_to_return = axiom.getReturnType();
        } catch (BodyCheckerException e) { /*ignored*/ }
        throws_available = axiom.getExceptionTypeSet();
        optAccept(node.getOptBody());
        if (!value_returned) {
            message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "missing return statement"));
        } else {
            value_returned = false;
        }
        local_name_table.closeBlock();
        throws_available = null;
        type_to_return = null;
        if ((node.getModifiers()&1)!=0) {
            static_context--;
        }
    }

    /**
     * Checks an equivalence. The parameters, header and precondition are checked, then each
     * alternative block is checked for a return.
     */
    public void visitSE_EquivalenceDeclaration(SE_EquivalenceDeclaration node) throws VisitorException
    {
        MethodDeclarator decl = node.getHeader().getHeader().getDeclarator();
        Method equivalence;
        try {
            equivalence = (Method) decl.getName().getDescriptor();
        } catch (BodyCheckerException e) {
            return;
        }
        local_name_table.openBlock();
        try {
            type_to_return = equivalence.getReturnType();
        } catch (BodyCheckerException e) { /*ignored*/ }
        throws_available = equivalence.getExceptionTypeSet();
        for(int i = 0; i < decl.sizeOptFormalParameterList(); i++) {
            FormalParameter param = decl.getFormalParameter(i);
            Variable local_var =
                new Variable(param, param.getDeclarator().getName().getId());
            local_var.setIsFinal((param.getModifiers()&1)!=0);
            if (equivalence.getParameterType(i) != null) {
                local_var.setType(equivalence.getParameterType(i));
            }
            local_var.setIsInitialized(true);
            addVariable(local_var, param.getDeclarator().getName().getPosition());
            param.getDeclarator().getName().setDescriptor(local_var);
        }
        // This is set before the header is visited and cleared at the end.
        current_se_method = equivalence;
        node.getHeader().accept(this);
        if ((node.getHeader().getHeader().getModifiers()&0x10)!=0) {
            static_context++;
        }
        // This stays true while the precondition and the alternative blocks are visited.
        accessRequired = true;
        optAccept(node.getOptPreBlock());
        for(int i = 0; i < node.sizeBlockList(); i++) {
            node.getBlock(i).accept(this);
            // Each alternative block must return on its own. The flag is reset after every block,
            // so a returning block never covers a later one. A null return type is treated as
            // non-void here.
            if (!value_returned) {
                if ((type_to_return == null) || (type_to_return != Primitive.void_type)) {
                    message_box.put(
                        new Message(
                        1,
                        compilation_unit.getFile(),
                        node.getBlock(i).getPosition(),
                        "missing return statement in alternative block"
                    ));
                }
            } else {
                value_returned = false;
            }
        }
        accessRequired = false;
        local_name_table.closeBlock();
        type_to_return = null;
        throws_available = null;
        if ((node.getHeader().getHeader().getModifiers()&0x10)!=0) {
            static_context--;
        }
        current_se_method = null;
    }

    /**
     * After the methods are visited, every access recorded for the group must be confirmed in each
     * method by an intersecting access. The modes must be equal, except that a method mode of 3 is
     * accepted against any group mode.
     */
    public void visitSE_SpecificationBlock(SE_SpecificationBlock node) throws VisitorException
    {
        optAccept(node.getOptAccessList());
        optAccept(node.getOptPreBlock());
        node.getMethodList().accept(this);
        // If no group accesses are recorded, there is nothing to confirm.
        if (current_group_se_accesses == null) {
            return;
        }
        try {
            for(int i = 0; i < node.sizeMethodList(); i++) {
                Method m = (Method) node.getMethod(i).getHeader().getHeader().getDeclarator().getName().getDescriptor();
                Hashtable se_accesses = m.getOptSeAccesses();
                if (se_accesses == null) {
                    message_box.put(
                        new Message(
                        1,
                        compilation_unit.getFile(),
                        node.getAccess(0).getPosition(),
                        "missing access confirmation in specification method "+m.getName().toString()
                    ));
                    // A method with no accesses at all gets one message, and the check stops for
                    // the remaining methods.
                    break;
                }
                Enumeration e = current_group_se_accesses.keys();
                // j and k count the keys as they are enumerated and are used to pick the access
                // whose position goes into the message.
                for(int j = 0; e.hasMoreElements(); j++) {
                    Vector v = (Vector) e.nextElement();
                    Enumeration e1 = se_accesses.keys();
                    boolean intersection_found = false;
                    for(int k = 0; e1.hasMoreElements(); k++) {
                        Vector v1 = (Vector) e1.nextElement();
                        if (haveIntersection(v, v1)) {
                            int group_mode = ((Integer) current_group_se_accesses.get(v)).intValue();
                            int method_mode = ((Integer) se_accesses.get(v1)).intValue();
                            if ((method_mode != 3) && (group_mode != method_mode)) {
                                message_box.put(
                                    new Message(
                                    1,
                                    compilation_unit.getFile(),
                                    ((SE_MethodSpecification) m.getOptNode()).getHeader().getHeader().getAccess(k).getPosition(),
                                    "attempting to assign weaker access privileges; "+
                                    "was "+getAccessText(group_mode)+
                                    " in specification method's group"
                                ));
                            }
                            intersection_found = true;
                        }
                    }
                    if (!intersection_found) {
                        message_box.put(
                            new Message(
                            1,
                            compilation_unit.getFile(),
                            node.getAccess(j).getPosition(),
                            "missing access confirmation in specification method "+m.getName().toString()
                        ));
                    }
                }
            }
        } catch (BodyCheckerException e) { /*ignored*/ }
        // Cleared and dropped so the next specification block starts with no group accesses.
        current_group_se_accesses.clear();
        current_group_se_accesses = null;
    }

    /**
     * Checks a method specification. The parameters and refinements are checked first, then the
     * precondition and postcondition, then the optional statement list with its reachability and
     * return.
     */
    public void visitSE_MethodSpecification(SE_MethodSpecification node) throws VisitorException
    {
        MethodDeclarator decl = node.getHeader().getHeader().getDeclarator();
        Method method;
        try {
            method = (Method) decl.getName().getDescriptor();
        } catch (BodyCheckerException e) {
            return;
        }
        local_name_table.openBlock();
        for(int i = 0; i < decl.sizeOptFormalParameterList(); i++) {
            FormalParameter param = decl.getFormalParameter(i);
            Variable local_var =
                new Variable(param, param.getDeclarator().getName().getId());
            local_var.setIsFinal((param.getModifiers()&1)!=0);
            if (method.getParameterType(i) != null) {
                local_var.setType(method.getParameterType(i));
            }
            local_var.setIsInitialized(true);
            addVariable(local_var, param.getDeclarator().getName().getPosition());
            param.getDeclarator().getName().setDescriptor(local_var);
        }
        if ((node.getHeader().getHeader().getModifiers()&0x10)!=0) {
            static_context++;
        }
        current_se_method = method;
        node.getHeader().accept(this);
        try {
            type_to_return = method.getReturnType();
        } catch (BodyCheckerException e) { /*ignored*/ }
        throws_available = method.getExceptionTypeSet();
        // An unnamed refinement refers to the super clause of the specification class, and is
        // skipped when there is none.
        for(int i = 0; i < node.getHeader().sizeOptRefinedList(); i++) {
            try {
                J_Class c;
                boolean method_found = false;
                if (node.getHeader().getRefined(i).getOptName() == null) {
                    SE_Super se_super = ((SE_ClassDeclaration) cls.getOptNode()).getDeclaration().getOptSuper();
                    if (se_super == null) {
                        continue;
                    }
                    c = (J_Class) se_super.getName().getDescriptorList().lastElement();
                    c.checkInterface();
                    // This is set as soon as an unnamed refinement resolves to a class, even if no
                    // matching method is then found.
                    super_pre_allowed = true;
                    for(int j = 0; j < c.sizeMethodList(); j++) {
                        Method m = c.getMethod(j);
                        if (method.compareSignature(m) && (method.getOptKind()&4) != 0) {
                            method_found = true;
                            break;
                        }
                    }
                } else {
                    c = (J_Class) node.getHeader().getRefined(i).getOptName().getDescriptorList().lastElement();
                    c.checkInterface();
                    for(int j = 0; j < c.sizeMethodList(); j++) {
                        Method m = c.getMethod(j);
                        if (method.compareSignature(m)) {
                            // In a named class the first signature match decides the result. It
                            // counts only if it is declared and has bit 8 clear.
                            if (m.getIsDeclared() && ((m.getModifiers()&8)==0)) {
                                method_found = true;
                            }
                            break;
                        }
                    }
                }
                if (!method_found) {
                    message_box.put(
                        new Message(
                        1,
                        compilation_unit.getFile(),
                        node.getHeader().getRefined(i).getPosition(),
                        "no corresponding method "+method.getName().toString()+
                        " found in class "+c.getName().toString()
                    ));
                }
            } catch (BodyCheckerException e) { /*ignored*/ }
        }
        // Also allowed when the declaration's super clause has kind 2.
        if (
            !super_pre_allowed &&
            (((SE_ClassDeclaration) cls.getOptNode()).getDeclaration().getOptSuper() != null) &&
            (((SE_ClassDeclaration) cls.getOptNode()).getDeclaration().getOptSuper().getKind() == 2)
        ) {
            super_pre_allowed = true;
        }
        accessRequired = true;
        optAccept(node.getOptPreBlock());
        if ((type_to_return != null) && (type_to_return != Primitive.void_type)) {
            phantom_variable =
                new Variable(node, decl.getName().getId());
            phantom_variable.setIsFinal(false);
            phantom_variable.setType(type_to_return);
        }
        // Created once and reused across specifications. It is cleared after each postcondition.
        if (branches == null) {
            branches = new HashSet();
        }
        node.getPostCondition().accept(this);
        // These flags apply only to the pre- and postcondition. They are cleared before the
        // statement list is checked.
        accessRequired = false;
        branches.clear();
        phantom_variable = null;
        super_pre_allowed = false;
        if (node.getOptStatementList() != null) {
            node.getOptStatementList().accept(this);
            int len = node.sizeOptStatementList();
            try {
                for(int i = 0; i < len; i++) {
                    if ((i != len-1) && (!canCompleteNormally(node.getStatement(i)))) {
                        message_box.put(
                            new Message(
                            1,
                            compilation_unit.getFile(),
                            node.getStatement(i+1).getPosition(),
                            "unreachable statement"
                        ));
                    }
                }
            } catch (SemanticException e) { /* skip the check */ }
            // An empty statement list needs no return.
            if (!value_returned && (len != 0)) {
                if ((type_to_return == null) || (type_to_return != Primitive.void_type)) {
                    message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "missing return statement"));
                }
            }
        } else {
            // With no statement list, no return is required, and the flag is cleared for the next
            // declaration.
            value_returned = false;
        }
        type_to_return = null;
        throws_available = null;
        if ((node.getHeader().getHeader().getModifiers()&0x10)!=0) {
            static_context--;
        }
        current_se_method = null;
        if (coverages != null) {
            coverages.clear();
            coverages = null;
        }
        local_name_table.closeBlock();
    }

    public void visitSE_MethodHeader(SE_MethodHeader node) throws VisitorException
    {
        node.getHeader().accept(this);
    }

    public void visitSE_Refined(SE_Refined node) throws VisitorException
    {
    }

    public void visitSE_AccessDescription(SE_AccessDescription node) throws VisitorException
    {
        node.getAccessList().accept(this);
    }

    public void visitSE_Access(SE_Access node) throws VisitorException
    {
    }

    public void visitArrayEntityAccess(ArrayEntityAccess node) throws VisitorException
    {
        node.getArrayAccess().accept(this);
    }

    /**
     * Without an object, the name is resolved as a variable and recorded as a one-element access
     * path. With an object, the field is looked up in the object's type and appended to the
     * object's path.
     */
    public void visitSingleFieldEntityAccess(SingleFieldEntityAccess node) throws VisitorException
    {
        Primary object = node.getOptObject();
        if (object == null) {
            try {
                Variable v = getVariable(node.getField());
                // The error is reported, but the descriptor is still set and the access still
                // recorded below.
                if (static_context>0 && ((v instanceof Field) && (((Field) v).getModifiers()&8)==0)) {
                    message_box.put(
                        new Message(
                        1,
                        compilation_unit.getFile(),
                        node.getPosition(),
                        "non-static variable " + v.getName().toString() + " cannot be referenced from a static context"
                    ));
                }
                node.getField().setDescriptor(v);
                Vector se_access_vector = new Vector();
                se_access_vector.add(v);
                appendSE_Access(
                    se_access_vector,
                    ((SE_AccessDescription) node.getParent().getParent()).getModifiers(),
                    node
                );
            } catch (SemanticException e) { /*ignored*/ }
        } else {
            object.accept(this);
            // An object of the wrong form stops the check before any type lookup.
            if (!checkAccessExpressionSyntax(object)) {
                return;
            }
            try {
                TypeDescriptor object_type = object.getExpressionType();
                if (!(object_type instanceof ReferenceTypeDescriptor)) {
                    message_box.put(
                        new Message(
                        1,
                        compilation_unit.getFile(),
                        object.getPosition(),
                        "the type of expression before '.' must be a reference type"
                    ));
                } else {
                    try {
                        Field f = ((ReferenceTypeDescriptor) object_type).findField(node.getField().getId(), cls);
                        node.getField().setDescriptor(f);
                        Vector v = getObjectDescriptors(node.getOptObject());
                        // A null path skips recording, but the field descriptor has already been
                        // set.
                        if (v != null) {
                            v.add(f);
                            appendSE_Access(
                                v,
                                ((SE_AccessDescription) node.getParent().getParent()).getModifiers(),
                                node
                            );
                        }
                    } catch (SemanticException e) {
                        message_box.put(
                            new Message(
                            1,
                            compilation_unit.getFile(),
                            node.getField().getPosition(),
                            e.getMessage()
                        ));
                    }
                }
            } catch (BodyCheckerException e) { /*ignored*/ }
        }
    }

}

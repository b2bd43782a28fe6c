package ru.galrivex.redverst.se.java;
import java.util.Vector;
import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.anomaly.MessageBox;
import ru.galrivex.redverst.ast.VisitorException;

/**
 * Checks method, initializer and SE block bodies against the resolved declarations. Each problem
 * is posted to message_box with level 1 and checking goes on. Most SemanticException and
 * BodyCheckerException cases are caught here, so one bad node does not stop the rest of the visit.
 */
class BodyCheckerVisitor implements Visitor {
    private CompilationUnitDescriptor compilation_unit;
    private MessageBox message_box;
    private J_Class cls;
    private NameTable local_name_table; // local namespace (scope)

    /**
     * This is a depth counter, not a flag, so nested static scopes can stack. Every increment must
     * be paired with a decrement, as in visitConstantDeclaration.
     */
    private int static_context;     // 0 means non-static context
    private boolean field_initializing;
    private boolean value_returned;
    private boolean externalThrowsForbidden;
    private TypeDescriptor type_to_return;

    /**
     * Put into scope only for a block that is the direct child of an SE_PostCondition; see
     * visitBlock.
     */
    private Variable phantom_variable;  // for post condition

// Access
    public void visitMultipleFieldEntityAccess(MultipleFieldEntityAccess p_fld) throws VisitorException {
        Primary object = p_fld.getOptObject();

        // With no object, the access is relative to the enclosing SE_AccessDescription, and the
        // vector holds only the mode. The grandparent of this node must be an
        // SE_AccessDescription, or the cast fails.
        if (object == null) {
            Vector v = new Vector();
            v.add(new Integer(p_fld.getMode()));
            appendSE_Access(v, (((SE_AccessDescription)p_fld.getParent().getParent()).getModifiers()), p_fld);
            return;
        }
        // The object is visited first so that its expression type is computed before it is tested
        // below.
        object.accept(this);

        if (!checkAccessExpressionSyntax(object))
            return;

        try {
            if (!(object.getExpressionType() instanceof ReferenceTypeDescriptor)) {
                message_box.put(new Message(
                                1,
                                compilation_unit.getFile(),
                                object.getPosition(),
                                "the type of expression before '.' must be a reference type"
                ));
            } else {
                Vector v = getObjectDescriptors(object);

                // A null result means no descriptors could be built, and nothing is appended.
                if (v != null) {
                    v.add(new Integer(p_fld.getMode()));
                    appendSE_Access(v, (((SE_AccessDescription)p_fld.getParent().getParent()).getModifiers()), p_fld);
                }
            }
        } catch (BodyCheckerException e) {}
    }

    /**
     * The qualifier is first resolved as a variable. Only when that throws SemanticException is it
     * retried as a class name, so a variable shadows a class of the same name.
     */
    public void visitSingleObjectEntityAccess(SingleObjectEntityAccess p_fld) throws VisitorException {
        try {
     // if SE_AccessExpression is just a local variable
            Vector v = local_name_table.findVariable(p_fld.getExpressionName().getQid());
            p_fld.getExpressionName().setDescriptorList(v);

            // The last descriptor in the resolved chain is the variable whose type must own the
            // field.
            TypeDescriptor object = ((Variable)v.lastElement()).getType();

            if (!(object instanceof J_Class)) {
                message_box.put(new Message(
                                1,
                                compilation_unit.getFile(),
                                p_fld.getPosition(),
                                "object " + p_fld.getExpressionName().toString() +
                                " does not have field " + p_fld.getField().toString()
                ));
            } else {
                try {
                    Field f = ((J_Class)object).findField(p_fld.getField().getId(), cls);
                    
                    // Reported only when the qualifier itself ends in a field. A local variable
                    // used as the qualifier never triggers this check, even in static context.
                    if (static_context > 0 && (v.lastElement() instanceof Field) &&
                                    (f.getModifiers() & 8) == 0)
                    {
                        message_box.put(new Message(
                                        1,
                                        compilation_unit.getFile(),
                                        p_fld.getField().getPosition(),
                                        "non-static variable " + f.getName().toString() +
                                        " cannot be referenced from a static context"
                        ));
                    }
                    p_fld.getField().setDescriptor(f);
                    Vector se_access_vector = getObjectDescriptors(p_fld.getExpressionName());
                    se_access_vector.add(f);
                    appendSE_Access(se_access_vector, (((SE_AccessDescription)p_fld.getParent().getParent()).getModifiers()), p_fld);
                } catch (SemanticException e) {
                    message_box.put(new Message(
                                    1,
                                    compilation_unit.getFile(),
                                    p_fld.getPosition(),
                                    e.getMessage()
                    ));
                }
            }
        } catch (SemanticException e) {
     // else if QID is class name
            try {
                J_Class object = getClass(p_fld.getExpressionName());
                
                try {
                    Field f = object.findField(p_fld.getField().getId(), cls);
                    
                    // With a class name as the qualifier there is no instance. Any field without
                    // bit 8 is reported, whatever static_context holds.
                    if ((f.getModifiers() & 8) == 0) {
                        message_box.put(new Message(
                                        1,
                                        compilation_unit.getFile(),
                                        p_fld.getField().getPosition(),
                                        "non-static field " + f.getName().toString() +
                                        " cannot be referenced from a static context"
                        ));
                    }
                    p_fld.getField().setDescriptor(f);
                    Vector se_access_vector = getObjectDescriptors(p_fld.getExpressionName());
                    se_access_vector.add(f);
                    appendSE_Access(se_access_vector, (((SE_AccessDescription)p_fld.getParent().getParent()).getModifiers()), p_fld);
                } catch (SemanticException e1) {
                    message_box.put(new Message(
                                    1,
                                    compilation_unit.getFile(),
                                    p_fld.getPosition(),
                                    e1.getMessage()
                    ));
                } catch (BodyCheckerException e2) {}
            } catch (SemanticException e1) {
                message_box.put(new Message(
                                1,
                                compilation_unit.getFile(),
                                p_fld.getPosition(),
                                "undefined object: " +
                                p_fld.getExpressionName().getQid().toString()
                ));
            }
        } catch (BodyCheckerException e) {}
    }

    /**
     * Here the access ends in a mode rather than a single field. The vector built at the end is
     * the qualifier's descriptors followed by the mode as an Integer.
     */
    public void visitMultipleObjectEntityAccess(MultipleObjectEntityAccess p_fld) throws VisitorException {
        try {
    // if SE_AccessExpression is just a local variable
            Vector v = local_name_table.findVariable(p_fld.getExpressionName().getQid());
            p_fld.getExpressionName().setDescriptorList(v);

            if (!(((Variable)v.lastElement()).getType() instanceof ReferenceTypeDescriptor)) {
                message_box.put(new Message(
                                1,
                                compilation_unit.getFile(),
                                p_fld.getExpressionName().getPosition(),
                                "the type of expression before '.' must be a reference type"
                ));
            }
            // Walks the resolved descriptor chain from left to right. Packages are skipped. Once a
            // class has been seen, any later member is treated as reached through a type name. The
            // loop stops at the first method, field or other descriptor, so only that first member
            // is tested for static use.
            int i;
            boolean local_static_context = false;

            for (i = 0; i < v.size(); i++) {
                if (v.elementAt(i) instanceof Package) {
                    continue;
                } else if (v.elementAt(i) instanceof J_Class) {
            // may be inner class or static field or methods
                    local_static_context = true;
                } else if (v.elementAt(i) instanceof Method) {
                    // Methods are tested against bit 0x10, while fields everywhere in this class
                    // are tested against bit 8.
                    if (((static_context > 0) || local_static_context) &&
                                    ((((Method)v.elementAt(i)).getModifiers() & 0x10) == 0) )
                    {
                        message_box.put(new Message(
                                        1,
                                        compilation_unit.getFile(),
                                        p_fld.getPosition(),
                                        "non-static method " + ((Method)v.elementAt(i)).getName().toString() +
                                        " cannot be referenced from a static context"
                        ));
                    }
                    break;

                } else if (v.elementAt(i) instanceof Field) {

                    if ((static_context > 0 || local_static_context) && (((Field)v.elementAt(i)).getModifiers() & 8) == 0) {
                        message_box.put(new Message(
                                        1,
                                        compilation_unit.getFile(),
                                        p_fld.getPosition(),
                                        "non-static field " + ((Field)v.elementAt(i)).getName().toString() +
                                        " cannot be referenced from a static context"
                        ));
                    }
                    break;
                } else {
                    break;
                }
            }
            Vector se_access_vector = getObjectDescriptors(p_fld.getExpressionName());
            se_access_vector.add(new Integer(p_fld.getMode()));
            appendSE_Access(se_access_vector, (((SE_AccessDescription)p_fld.getParent().getParent()).getModifiers()), p_fld);
        } catch (SemanticException e) {
    // else if AccessExpression is class name 
            try {
                getClass(p_fld.getExpressionName());
                Vector se_access_vector = getObjectDescriptors(p_fld.getExpressionName());
                se_access_vector.add(new Integer(p_fld.getMode()));
                appendSE_Access(se_access_vector, (((SE_AccessDescription)p_fld.getParent().getParent()).getModifiers()), p_fld);
            } catch (SemanticException se) {
                message_box.put(new Message(
                                1,
                                compilation_unit.getFile(),
                                p_fld.getPosition(),
                                "undefined object: " +
                                p_fld.getExpressionName().getQid().toString()
                ));
            } catch (BodyCheckerException se) {}
        } catch (BodyCheckerException e) {}
    }

    public void visitSuperSingleFieldEntityAccess(SuperSingleFieldEntityAccess p_fld) throws VisitorException {
        // This is only reported; the super access is still resolved so that its field errors also
        // appear.
        if (static_context > 0) {
            message_box.put(new Message(
                            1,
                            compilation_unit.getFile(),
                            p_fld.getPosition(),
                            "non-static variable super cannot be referenced from a static context"
            ));
        }
        try {
            J_Class parent;
            if (p_fld.getOptClassName() != null) {
                parent = getCheckedClass(p_fld.getOptClassName());

                try {
                    // A qualified super is allowed only from cls itself or from a class nested in
                    // the named class. A failed lookup is reported and checking continues.
                    if (parent != cls) parent.findSubClass(cls.getName().last(), cls);

                } catch (SemanticException e) {
                    message_box.put(new Message(
                                    1,
                                    compilation_unit.getFile(),
                                    p_fld.getPosition(),
                                    "class " + cls.getName().toString() +
                                    " must be an inner class of class " + parent.getName().toString()
                    ));
                }
                // java.lang.Object has no superclass to search, so the field lookup below is
                // skipped.
                if (parent == cls.getClassLoader().java_lang_Object) {
                    message_box.put(new Message(
                                    1,
                                    compilation_unit.getFile(),
                                    p_fld.getPosition(),
                                    "super field access may not be used in the class java.lang.Object"
                    ));
                    return;
                }
                // For a qualified super, fields are searched in the superclass of the named class,
                // not in the named class itself.
                parent = parent.getSuperClass();
            } else {
                if (cls == cls.getClassLoader().java_lang_Object) {
                    message_box.put(new Message(
                                    1,
                                    compilation_unit.getFile(),
                                    p_fld.getPosition(),
                                    "super field access may not be used in the class java.lang.Object"
                    ));
                    return;
                }
                parent = cls.getSuperClass();
            }
            try {
                Field f = parent.findField(p_fld.getField().getId(), cls);
                p_fld.getField().setDescriptor(f);
                Vector v;

                // An unqualified super contributes no leading descriptors; the vector holds only
                // the field.
                if (p_fld.getOptClassName() != null) v = getObjectDescriptors(p_fld.getOptClassName());
                else v = new Vector();

                v.add(f);
                appendSE_Access(v, (((SE_AccessDescription)p_fld.getParent().getParent()).getModifiers()), p_fld);
            } catch (SemanticException e) {
                message_box.put(new Message(
                                1,
                                compilation_unit.getFile(),
                                p_fld.getField().getPosition(),
                                e.getMessage()
                ));
            }
        } catch (SemanticException e) {
        } catch (BodyCheckerException e) {}
    }

    public void visitSuperMultipleFieldEntityAccess(SuperMultipleFieldEntityAccess p_fld) throws VisitorException {
        if (static_context > 0) {
            message_box.put(new Message(
                            1,
                            compilation_unit.getFile(),
                            p_fld.getPosition(),
                            "non-static variable super cannot be referenced from a static context"
            ));
        }
        try {
            if (p_fld.getOptClassName() != null) {
                J_Class parent = getCheckedClass(p_fld.getOptClassName());

                try {
                    if (parent != cls) parent.findSubClass(cls.getName().last(), cls);

                } catch (SemanticException e) {
                    message_box.put(new Message(
                                    1,
                                    compilation_unit.getFile(),
                                    p_fld.getPosition(),
                                    "class " + cls.getName().toString() +
                                    " must be an inner class of class " + parent.getName().toString()
                    ));
                }
                // Unlike the single-field form this does not return. No superclass lookup follows,
                // so the vector is still built with the mode.
                if (parent == cls.getClassLoader().java_lang_Object) {
                    message_box.put(new Message(
                                    1,
                                    compilation_unit.getFile(),
                                    p_fld.getPosition(),
                                    "super field access may not be used in the class java.lang.Object"
                    ));
                }
            } else {
                if (cls == cls.getClassLoader().java_lang_Object) {
                    message_box.put(new Message(
                                    1,
                                    compilation_unit.getFile(),
                                    p_fld.getPosition(),
                                    "super field access may not be used in the class java.lang.Object"
                    ));
                }
            }
            Vector v;

            if (p_fld.getOptClassName() != null) v = getObjectDescriptors(p_fld.getOptClassName());
            else v = new Vector();

            v.add(new Integer(p_fld.getMode()));
            appendSE_Access(v, (((SE_AccessDescription)p_fld.getParent().getParent()).getModifiers()), p_fld);
        } catch (SemanticException e) {
        } catch (BodyCheckerException e) {}
    }

    public void visitInterfaceDeclaration(InterfaceDeclaration p_id) throws VisitorException {
        p_id.getDeclaration().accept(this);
    }
    
    public void visitUnmodifiedInterfaceDeclaration(UnmodifiedInterfaceDeclaration p_uid) throws VisitorException {
        optAccept(p_uid.getOptDeclarationList());
    }

    public void visitInterfaceMemberDeclaration(InterfaceMemberDeclaration p_imd) throws VisitorException {
    }

    /**
     * Constants may be reached more than once. A value that is already set means this declaration
     * was handled, and a BodyCheckerException from getValue means it was not.
     */
    public void visitConstantDeclaration(ConstantDeclaration p_cd) throws VisitorException {
        VariableInitializer init = p_cd.getOptInitializer();

        Field constant;
        try {
            constant = (Field)p_cd.getDeclarator().getName().getDescriptor();
        } catch (BodyCheckerException e) {
            return;
        }
        try {
            constant.getValue();
            return;
        } catch (BodyCheckerException e) {}

        if (init != null) {
            try {
                // Modifier bit 2 makes the initializer a static context. The matching decrement
                // follows the try block.
                if ((p_cd.getModifiers() & 2) != 0) {
                    ++static_context;
                }
                field_initializing = true;
                init.accept(this);
                // The constant is marked as having a value right after its initializer is visited,
                // before any type check. It stays an EmptyValue unless a compile-time constant
                // value replaces it below.
                constant.setValue(new EmptyValue());
                TypeDescriptor constant_type = constant.getType();

                if (init instanceof VariableInitializer_ArrayInitializer) {
                    if (!(constant_type instanceof Array)) {
                        message_box.put(new Message(
                                        1,
                                        compilation_unit.getFile(),
                                        init.getPosition(),
                                        "type mismatch in field initialization"
                        ));
                    } else {
                        checkArrayInitialization((Array)constant_type, ((VariableInitializer_ArrayInitializer)init).getArrayInitializer());
                    }
                } else {
                    Expression init_expr = ((VariableInitializer_Expression)init).getExpression();

                    if (!isCorrectAssignmentConversion(init_expr.getExpressionType(), constant_type, init_expr)) {
                        message_box.put(new Message(
                                        1,
                                        compilation_unit.getFile(),
                                        init.getPosition(),
                                        "type mismatch in field initialization"
                        ));
                    } else {
                        try {
                            // Only a constant initializer that passes assignment conversion gets a
                            // real value. Anything else leaves EmptyValue.
                            if (field_initializing && isConstant(init_expr)) {
                                constant.setValue(getConstantValue(init_expr));
                            }
                        } catch (SemanticException e) {}
                    }
                }
            } catch (BodyCheckerException e) {}
            field_initializing = false;
            if ((p_cd.getModifiers() & 2) != 0) {
                --static_context;
            }
        } else {
            message_box.put(new Message(
                            1,
                            compilation_unit.getFile(),
                            p_cd.getDeclarator().getName().getPosition(),
                            "missing initializer"
            ));
            // A constant without an initializer is still marked, so a later visit returns early at
            // the getValue check.
            constant.setValue(new EmptyValue());
        }
    }
    
    public void visitAbstractMethodDeclaration(AbstractMethodDeclaration p_amd) throws VisitorException {

        // Each pair is compared once and reported at the later parameter. For names a, a, a the
        // pairs are (0,1), (0,2) and (1,2), giving messages at parameters 1, 2 and 2.
        for (int i = 0; i < p_amd.getDeclarator().sizeOptFormalParameterList(); i++) {   // two parameters with the same name
            for (int j = i + 1; j < p_amd.getDeclarator().sizeOptFormalParameterList(); j++) {
                if (p_amd.getDeclarator().getFormalParameter(i).getDeclarator().getName().getId().equals(
                                p_amd.getDeclarator().getFormalParameter(j).getDeclarator().getName().getId())) {
                    message_box.put(new Message(
                                    1,
                                    compilation_unit.getFile(),
                                    p_amd.getDeclarator().getFormalParameter(j).getDeclarator().getName().getPosition(),
                                    "duplicate formal parameter declaration"
                    ));
                }
            }
        }        
    }

    public void visitArrayInitializer(ArrayInitializer p_ai) throws VisitorException { // possibly empty array initialization
        optAccept(p_ai.getOptInitializerList());
    }

    /**
     * Throws to outside are forbidden for the whole pre block. The flag is set back to false at
     * the end, not to its earlier value.
     */
    public void visitSE_PreBlock(SE_PreBlock p_bs) throws VisitorException {
        externalThrowsForbidden = true;

        if (p_bs.getOptBeforeStatementList() != null) {
            p_bs.getOptBeforeStatementList().accept(this);

            int len = p_bs.sizeOptBeforeStatementList();

            try {
                for (int i = 0; i < len; i++) {

                    // A statement that cannot complete normally marks only the next statement as
                    // unreachable. The last statement has no follower and is skipped. A
                    // SemanticException ends the check for the rest of that list.
                    if (i != len - 1) {
                        if (!canCompleteNormally(p_bs.getBeforeStatement(i))) {
                            message_box.put(new Message(
                                            1,
                                            compilation_unit.getFile(),
                                            p_bs.getBeforeStatement(i + 1).getPosition(),
                                            "unreachable statement"
                            ));
                        }
                    }
                }
            } catch (SemanticException e) {}
        }

        optAccept(p_bs.getOptPrecondition());

        if (p_bs.getOptAfterStatementList() != null) {
            p_bs.getOptAfterStatementList().accept(this);

            int len = p_bs.sizeOptAfterStatementList();

            try {
                for (int i = 0; i < len; i++) {

                    if (i != len - 1) {
                        if (!canCompleteNormally(p_bs.getAfterStatement(i))) {
                            message_box.put(new Message(
                                            1,
                                            compilation_unit.getFile(),
                                            p_bs.getAfterStatement(i + 1).getPosition(),
                                            "unreachable statement"
                            ));
                        }
                    }
                }
            } catch (SemanticException e) {}
        }

        externalThrowsForbidden = false;
    }

    /**
     * The method's return state is saved and restored, so checking the condition does not change
     * what the enclosing body has recorded. Inside, the block must return a boolean.
     */
    public void visitSE_PreCondition(SE_PreCondition p_pc) throws VisitorException {
        TypeDescriptor backup_type_to_return = type_to_return;
        boolean backup_value_returned = value_returned;

        value_returned = false;
        type_to_return = Primitive.boolean_type;

        p_pc.getBlock().accept(this);

        if (!value_returned) {
            message_box.put(new Message(
                            1,
                            compilation_unit.getFile(),
                            p_pc.getPosition(),
                            "missing return statement in pre condition"
            ));
        }
        value_returned = backup_value_returned;
        type_to_return = backup_type_to_return;
    }

    /**
     * Same return handling as the pre condition. Throws to outside are also forbidden while the
     * condition is checked.
     */
    public void visitSE_PostCondition(SE_PostCondition p_pc) throws VisitorException {
        externalThrowsForbidden = true;

        TypeDescriptor backup_type_to_return = type_to_return;
        boolean backup_value_returned = value_returned;

        value_returned = false;
        type_to_return = Primitive.boolean_type;

        p_pc.getBlock().accept(this);

        if (!value_returned) {
            message_box.put(new Message(
                            1,
                            compilation_unit.getFile(),
                            p_pc.getPosition(),
                            "missing return statement in post condition"
            ));
        }
        try {
            // The branch structure is checked after the return check, and its failures are not
            // reported here.
            BranchStructureChecker.check(p_pc.getBlock(), compilation_unit);
        } catch (BodyCheckerException e) {}

        value_returned = backup_value_returned;
        type_to_return = backup_type_to_return;

        externalThrowsForbidden = false;
    }

    public void visitBlock(Block p_b) throws VisitorException {
        local_name_table.openBlock();
        
        // The phantom variable is added after openBlock, so closeBlock removes it with the block's
        // own locals. A duplicate-name error from adding it is ignored.
        if (p_b.getParent() instanceof SE_PostCondition && phantom_variable != null) {
            try {
                local_name_table.addVariable(phantom_variable); // for post-condition
            } catch (SemanticException e) {
            }
        }
        optAccept(p_b.getOptBlockStatementList());

        try {
            int len = p_b.sizeOptBlockStatementList();
            
            for (int i = 0; i < len; i++) {

                // Same rule as in the pre block: a statement that cannot complete normally marks
                // only the statement right after it.
                if (i != len - 1) {
                    if (!canCompleteNormally(p_b.getBlockStatement(i))) {
                        message_box.put(new Message(
                                        1,
                                        compilation_unit.getFile(),
                                        p_b.getBlockStatement(i + 1).getPosition(),
                                        "unreachable statement"
                        ));
                    }
                }
            }
        } catch (SemanticException e) {}
        local_name_table.closeBlock();
    }

    public void visitBlockStatement(BlockStatement p_bs) throws VisitorException {
   // no processing
    }

    public void visitLocalClassDeclaration(LocalClassDeclaration p_cd) throws VisitorException {
        // When the declaration is the class being checked, its body is just visited. Any other
        // local class gets a new descriptor and a separate body check.
        if (!((Object)cls.getOptNode()).equals(p_cd))
        {
            J_Class local_class = new J_Class(p_cd, new QID(p_cd.getDeclaration().getName().getId()), compilation_unit.getClassLoader(), compilation_unit);
            local_class.setParent(cls);

            p_cd.getDeclaration().getName().setDescriptor(local_class);

        // check for recursive declaration
            Descriptor parent = cls;

            // Walks outward through the enclosing classes and compares the local name with each
            // one's last name component. Every match is reported.
            while (parent instanceof J_Class) {
                if (local_class.getName().equals(((J_Class)parent).getName().get(((J_Class)parent).getName().size() - 1))) {
                    message_box.put(new Message(
                                    1,
                                    compilation_unit.getFile(),
                                    p_cd.getPosition(),
                                    local_class.getName().toString() + " is already defined"
                    ));
                }
                parent = (Descriptor)parent.getParent();
            }

            try {
                local_name_table.addClass(local_class);
            } catch (SemanticException e) {
                message_box.put(new Message(
                                1,
                                compilation_unit.getFile(),
                                p_cd.getPosition(),
                                e.getMessage()
                ));
            }

            // Types inside the local class are resolved before its body is checked. The new
            // NameTable is chained to the current scope, so the body sees the enclosing locals.
            TypeFinderVisitor.findTypes(p_cd);
            local_class.checkBody(new NameTable(local_class, local_name_table));
        } else {
            p_cd.getDeclaration().accept(this);
        }
    }

    /**
     * The variable enters the scope only after its initializer has been visited, so the
     * initializer cannot resolve the variable being declared.
     */
    public void visitLocalVariableDeclarationStatement(LocalVariableDeclarationStatement p_vd) throws VisitorException {
        VariableInitializer init = p_vd.getOptInitializer();

        try {
            TypeDescriptor var_type = getTypeDescriptor(p_vd.getDeclarator().getType());

            Variable local_var = new Variable(p_vd, p_vd.getDeclarator().getName().getId());
            // Modifier bit 1 marks the local as final.
            local_var.setIsFinal((p_vd.getModifiers() & 1) != 0);
            local_var.setType(var_type);
            // A non-final local always keeps EmptyValue. Only a final one with a constant
            // initializer gets a value.
            local_var.setValue(new EmptyValue());

        // check initializer
            if (init != null) {
                init.accept(this);

                if (init instanceof VariableInitializer_ArrayInitializer) {
                    if (!(var_type instanceof Array)) {
                        message_box.put(new Message(
                                        1,
                                        compilation_unit.getFile(),
                                        init.getPosition(),
                                        "type mismatch in local variable initialization"
                        ));
                    } else {
                        checkArrayInitialization((Array)var_type, ((VariableInitializer_ArrayInitializer)init).getArrayInitializer());
                    }
                } else {
                    Expression init_expr   = ((VariableInitializer_Expression)init).getExpression();
                    TypeDescriptor exp_type = init_expr.getExpressionType();
 
                    if (!isCorrectAssignmentConversion(exp_type, var_type, init_expr)) {
                        message_box.put(new Message(
                                        1,
                                        compilation_unit.getFile(),
                                        init.getPosition(),
                                        "type mismatch in local variable initialization"
                        ));
                    } else if (local_var.getIsFinal()) {
                        try {
                            local_var.setValue(getConstantValue(init_expr));
                        } catch (SemanticException e) {}
                    }
                }
            }
            // If the type cannot be resolved, the exception skips this step and the variable is
            // never added to the scope.
            addVariable(local_var, p_vd.getDeclarator().getName().getPosition());
            p_vd.getDeclarator().getName().setDescriptor(local_var);
        } catch (SemanticException e) {
        } catch (BodyCheckerException e) {}
    }

    /**
     * The declaration is visited first so that its name has a descriptor to read the type from.
     */
    public void visitSE_StableVariableDeclarationStatement(SE_StableVariableDeclarationStatement p_svd) throws VisitorException {
        p_svd.getDeclaration().accept(this);

        try {
            TypeDescriptor iterate_variable_type = ((Variable)p_svd.getDeclaration().getDeclarator().getName().getDescriptor()).getType();

            // Primitive types pass. Any other type needs a no-argument clone with modifier bit 1
            // set. A missing clone gets the same message as one without that bit.
            if (!(iterate_variable_type instanceof Primitive)) {
                try {
                    // Interfaces of a J_Class are checked before the method lookup. Other
                    // reference types, such as arrays, go straight to getMethod.
                    if (iterate_variable_type instanceof J_Class) {
                        ((J_Class)iterate_variable_type).checkInterface();
                    }
                    Method clone = ((ReferenceTypeDescriptor)iterate_variable_type).getMethod(new ID("clone"), new Vector());

                    if ((clone.getModifiers() & 1) == 0) {
                        message_box.put(new Message(
                                        1,
                                        compilation_unit.getFile(),
                                        p_svd.getPosition(),
                                        "iteration variable type" +
                                        " must be primitive or have method" +
                                        " 'public Object clone()'"
                        ));
                    }
                } catch (SemanticException e) {
                    message_box.put(new Message(
                                    1,
                                    compilation_unit.getFile(),
                                    p_svd.getPosition(),
                                    "iteration variable type" +
                                    " must be primitive or have method" +
                                    " 'public Object clone()'"
                    ));
                }
            }
        } catch (BodyCheckerException e) {
        }
    }

    public void visitStatement(Statement p_s) throws VisitorException {
     // no processing
    }

}

package ru.galrivex.redverst.se.java;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;
import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.anomaly.MessageBox;
import ru.galrivex.redverst.ast.VisitorException;

class BodyCheckerVisitor implements Visitor {
    private TypeDescriptor type_to_return;
    private MessageBox message_box;
    private CompilationUnitDescriptor compilation_unit;
    private boolean value_returned;
    private J_Class cls;
    private int static_context;
    private NameTable local_name_table;
    private Vector current_iteration_stmts;
    private int anonymous_class_counter;
    private J_ClassSet catched_exceptions;
    private boolean super_pre_allowed;
    private HashSet possible_exceptions;
    private boolean in_infinite_loop;
    private boolean externalThrowsForbidden;
    private static HashSet explicit_invocation_classes = new HashSet();

    public void visitContinueStatement(ContinueStatement node) throws VisitorException {
        if (node.getOptLabel() == null) { // no label
            // current_iteration_stmts is a stack with the innermost statement last. Switch
            // statements are skipped because an unlabeled continue targets the nearest loop.
            for (int i = current_iteration_stmts.size() - 1; i >= 0; --i) {
                Statement s = (Statement) current_iteration_stmts.elementAt(i);
                if (!(s instanceof SwitchStatement)) {
                    node.setDestination(s);
                    return;
                }
            }
            message_box.put(new Message(1, compilation_unit.getFile(),
                                        node.getPosition(), "continue outside of loop"));
        } else try {
            Label l = local_name_table.findLabel(node.getOptLabel().getId());
            Statement stmt = ((LabeledStatement) l.getOptNode()).getStatement();
            node.getOptLabel().setDescriptor(l);
            // Besides the Java loops, the SE_Iterate, SE_Choice and SE_Serialize statements are
            // accepted as continue targets.
            if (stmt instanceof WhileStatement ||
                    stmt instanceof DoStatement ||
                    stmt instanceof ForStatement ||
                    stmt instanceof SE_Iterate ||
                    stmt instanceof SE_Choice ||
                    stmt instanceof SE_Serialize) {
                // A labeled continue points at the labeled statement, while an unlabeled one
                // points at the loop itself.
                node.setDestination((LabeledStatement) l.getOptNode());
            } else {
                message_box.put(new Message(1, compilation_unit.getFile(),
                                            node.getOptLabel().getPosition(),
                                            "not a loop label: " + l.getName().toString()));
            }
        } catch (SemanticException e) {
            message_box.put(new Message(1, compilation_unit.getFile(),
                                        node.getOptLabel().getPosition(), e.getMessage()));
        }
    }

    public void visitReturnStatement(ReturnStatement node) throws VisitorException {
        Expression return_expr = node.getOptExpression();

        if (return_expr != null) {
            return_expr.accept(this);
            // A null type_to_return marks a context where no return is accepted at all.
            if (type_to_return == null) {
                message_box.put(new Message(1, compilation_unit.getFile(),
                                            node.getPosition(), "unexpected return statement"));
            } else try {
                if (!isCorrectAssignmentConversion(return_expr.getExpressionType(),
                                                   type_to_return, return_expr)) {
                    message_box.put(new Message(1, compilation_unit.getFile(),
                                                node.getPosition(), "type mismatch in return statement"));
                }
            } catch (BodyCheckerException e) {
            }
        } else {
            if (type_to_return == null) {
                message_box.put(new Message(1, compilation_unit.getFile(),
                                            node.getPosition(), "unexpected return statement"));
            } else if (type_to_return != Primitive.void_type) {
                message_box.put(new Message(1, compilation_unit.getFile(),
                                            node.getPosition(), "type mismatch in return statement"));
            }
        }
        // This is set even after an error is reported, so flow checks still treat the return as
        // ending control.
        value_returned = true;
    }

    public void visitThrowStatement(ThrowStatement node) throws VisitorException {
        node.getException().accept(this);
        try {
            TypeDescriptor exception = node.getException().getExpressionType();

            if (!isCorrectAssignmentConversion(exception,
                                               cls.getClassLoader().java_lang_Throwable,
                                               node.getException())) {
                message_box.put(new Message(1, compilation_unit.getFile(),
                                            node.getException().getPosition(),
                                            "throwable value expected in throw statement"));
            } else {
                // In a context where external throws are forbidden, an unchecked exception must be
                // caught locally. Otherwise it is reported and not recorded as thrown.
                if (externalThrowsForbidden && isUncheckedException(exception)
                        && !catched_exceptions.contains((J_Class) exception)) {
                    message_box.put(new Message(1, compilation_unit.getFile(),
                                                node.getException().getPosition(),
                                                "uncatched exception in constraint"));
                } else {
                    appendThrownException((J_Class) exception, node);
                }
            }
        } catch (BodyCheckerException e) {
        }
        // A throw ends control just like a return.
        value_returned = true;
    }

    public void visitSynchronizedStatement(SynchronizedStatement node) throws VisitorException {
        node.getExpression().accept(this);
        node.getBlock().accept(this);
        try {
            TypeDescriptor expr_type = node.getExpression().getExpressionType();
            // A null literal is rejected here along with primitives, because both lack a reference
            // type.
            if (expr_type instanceof Primitive || expr_type instanceof NullType) {
                message_box.put(new Message(1, compilation_unit.getFile(),
                                            node.getExpression().getPosition(),
                                            "the type of expression must be a reference type " +
                                            "in synchronized statement"));
            }
        } catch (BodyCheckerException e) {
        }
    }

    /**
     * The catch clauses are visited before the try block. A catch clause's own body therefore sees
     * the enclosing caught set, not the types caught by its own try.
     */
    public void visitTryStatement(TryStatement node) throws VisitorException {
        int i, j, len = 0;
        boolean return_value_check = false, new_value_returned = true;
        TypeDescriptor exception_type;
        TypeDescriptor ex_type;
        // This is a copy, so catch types added below can be dropped when the statement ends by
        // restoring this saved set.
        J_ClassSet old_catched_exceptions = catched_exceptions.copy();

        // Reachability is merged only when control could still reach the try statement. If a
        // return or throw has already occurred, or we are inside an infinite loop, value_returned
        // is left as the clauses leave it.
        if (!value_returned && !in_infinite_loop) {
            return_value_check = true;
        }

        for (i = 0, len = node.sizeOptCatchClauseList(); i < len; ++i) {
            node.getCatchClause(i).accept(this);

            // new_value_returned starts true and is cleared by the first clause that can fall
            // through. value_returned is reset so each clause is judged on its own.
            if (return_value_check) {
                if (new_value_returned) {
                    new_value_returned = value_returned;
                }
                value_returned = false;
            }

            try {
                exception_type = ((Variable) (node.getCatchClause(i)).getException()
                                  .getDeclarator().getName().getDescriptor()).getType();
                if (exception_type instanceof J_Class) {
                    // A clause is unreachable when its type is a subclass of an earlier clause's
                    // type. Example: catch (Exception) followed by catch (IOException) reports the
                    // second clause.
                    for (j = 0; j < i; ++j) {
                        try {
                            ex_type = ((Variable) (node.getCatchClause(j))
                                       .getException().getDeclarator()
                                       .getName().getDescriptor()).getType();
                            if (ex_type instanceof J_Class
                                    && ((J_Class) exception_type).isInstanceOf((J_Class) ex_type)) {
                                message_box.put(new Message(1,
                                                            compilation_unit.getFile(),
                                                            node.getCatchClause(i).getPosition(),
                                                            "unreachable catch clause"));
                            }
                        } catch (BodyCheckerException e) {
                        }
                    }
                }
            } catch (BodyCheckerException e) {
            }
        }

        // Catch types are registered only after all clauses are visited. This way only the try
        // block sees them as caught.
        for (i = 0; i < len; ++i) {
            try {
                exception_type = ((Variable) (node.getCatchClause(i)).getException()
                                  .getDeclarator().getName().getDescriptor()).getType();
                if (exception_type instanceof J_Class) {
                    catched_exceptions.add((J_Class) exception_type);
                }
            } catch (BodyCheckerException e) {
            }
        }

        HashSet old_possible_exceptions = possible_exceptions;
        Iterator it;
        J_Class c;
        // A fresh set collects what the try block can throw, so each catch clause can be matched
        // against it.
        possible_exceptions = new HashSet();
        node.getBlock().accept(this);

        l1: for (i = 0; i < len; ++i) {
            try {
                exception_type = ((Variable) (node.getCatchClause(i)).getException()
                                  .getDeclarator().getName().getDescriptor()).getType();
                if (exception_type instanceof J_Class
                        && !isUncheckedException((J_Class) exception_type)) {
                    // Nothing checked can be thrown here. A checked catch type is still accepted
                    // if it is Throwable or java.lang.Exception, because those also cover
                    // unchecked exceptions.
                    if (possible_exceptions.isEmpty()) {
                        if (exception_type != cls.getClassLoader().java_lang_Throwable
                                && exception_type != getClass(new QID("java.lang.Exception"), null)) {
                            message_box.put(new Message(1,
                                                        compilation_unit.getFile(),
                                                        node.getCatchClause(i).getPosition(),
                                                        "exception " +
                                                        ((J_Class) exception_type).getName().toString() +
                                                        " is never thrown in body of corresponding try statement"));
                        }
                    } else {
                        for (it = possible_exceptions.iterator(); it.hasNext(); ) {
                            c = (J_Class) it.next();
                            // A thrown class matches if it is related to the catch type in either
                            // direction. That covers a subclass being caught and a superclass
                            // being narrowed. The match is removed so it does not propagate
                            // outward.
                            if (c.isInstanceOf((J_Class) exception_type)
                                    || ((J_Class) exception_type).isInstanceOf(c)) {
                                possible_exceptions.remove(c);
                                break l1;
                            }
                        }

                        message_box.put(new Message(1,
                                                    compilation_unit.getFile(),
                                                    node.getCatchClause(i).getPosition(),
                                                    "exception " + ((J_Class) exception_type).getName().toString() +
                                                    " is never thrown in body of corresponding try statement"));
                    }
                }
            } catch (SemanticException e) {
            } catch (BodyCheckerException e) {
            }
        }

        // With no enclosing set, the leftovers are discarded and possible_exceptions becomes null
        // again. Otherwise uncaught classes flow into the enclosing try.
        if (old_possible_exceptions == null) {
            possible_exceptions.clear();
        } else {
            old_possible_exceptions.addAll(possible_exceptions);
        }
        possible_exceptions = old_possible_exceptions;
        catched_exceptions.clear();
        catched_exceptions = old_catched_exceptions;

        // The try statement counts as ending control only if the block and every catch clause do.
        if (return_value_check && new_value_returned) {
            new_value_returned = value_returned;
        }
        value_returned = new_value_returned;

        // The finally block is checked after the enclosing caught and possible sets are restored.
        // Its throws are therefore not matched against this statement's catch clauses.
        optAccept(node.getOptFinallyBlock());
    }

    public void visitCatchClause(CatchClause node) throws VisitorException {
        // The block scope keeps the exception parameter local to this clause. It is closed at the
        // end of the method.
        local_name_table.openBlock();
        FormalParameter param = node.getException();
        try {
            Variable local_var = new Variable(param, param.getDeclarator().getName().getId());
            // Modifier bit 1 drives the final flag of the parameter.
            local_var.setIsFinal((param.getModifiers() & 1) != 0);
            TypeDescriptor exception = getTypeDescriptor(param.getDeclarator().getType());
            local_var.setType(exception);
            // The parameter is bound on entry to the clause, so it counts as initialized.
            local_var.setIsInitialized(true);
            param.getDeclarator().getName().setDescriptor(local_var);
            // The variable is registered before the Throwable check, so the body can still resolve
            // the name when the type is wrong.
            addVariable(local_var, param.getDeclarator().getName().getPosition());

            if (!exception.isInstanceOf(cls.getClassLoader().java_lang_Throwable)) {
                message_box.put(new Message(1, compilation_unit.getFile(),
                                            node.getException().getDeclarator().getType().getPosition(),
                                            "non Throwable exception parameter"));
            }
        } catch (SemanticException e) {
        }

        Block b = node.getBlock();
        if (b.getOptBlockStatementList() != null) {
            b.getOptBlockStatementList().accept(this);
            int len = b.sizeOptBlockStatementList();
            try {
                for (int i = 0; i < len; ++i) {
                    // The last statement is skipped because nothing follows it. Each statement
                    // that cannot complete normally reports the one after it.
                    if (i != len - 1 && !canCompleteNormally(b.getBlockStatement(i))) {
                        message_box.put(new Message(1, compilation_unit.getFile(),
                                                    b.getBlockStatement(i + 1).getPosition(),
                                                    "unreachable statement"));
                    }
                }
            } catch (SemanticException e) {
            }
        }
        local_name_table.closeBlock();
    }

    public void visitAssertStatement(AssertStatement node) throws VisitorException {
        node.getCondition().accept(this);
        optAccept(node.getOptParameter());

        try {
            // This is an identity comparison with the primitive boolean, so a boxed Boolean
            // condition is reported.
            if (node.getCondition().getExpressionType() != Primitive.boolean_type) {
                message_box.put(new Message(1, compilation_unit.getFile(),
                                            node.getCondition().getPosition(),
                                            "boolean expression expected in assert statement"));
            }
        } catch (BodyCheckerException e) {
        }
    }

    public void visitPrimary(Primary node) throws VisitorException {
    }

    public void visitPrimaryNoNewArray(PrimaryNoNewArray node) throws VisitorException {
    }

    public void visitSE_Thrown(SE_Thrown node) throws VisitorException {
        // This expression is always typed as Throwable.
        node.setExpressionType(cls.getClassLoader().java_lang_Throwable);

    }

    public void visitSE_SuperPre(SE_SuperPre node) throws VisitorException {
        if (!super_pre_allowed) {
            message_box.put(new Message(1, compilation_unit.getFile(),
                                        node.getPosition(),
                                        " 'super.pre' can be used only in method which have 'refines super'"));

        }
        // The boolean type is set even after an error, so enclosing expressions can still be
        // checked.
        node.setExpressionType(Primitive.boolean_type);
    }

    public void visitSE_PreValue(SE_PreValue node) throws VisitorException {
        node.getExpression().accept(this);
        try {
            node.setExpressionType(node.getExpression().getExpressionType());
        } catch (BodyCheckerException e) {
        }
    }

    public void visitClassLiteral(ClassLiteral node) throws VisitorException {
        try {
            // If the class lookup fails, the expression is left without a type.
            node.setExpressionType(getClass(new QID("java.lang.Class"), null));
            // The result is ignored. The call only resolves and checks the named type.
            getTypeDescriptor(node.getOptType());
        } catch (SemanticException e) {
        }
    }

    public void visitThis(This node) throws VisitorException {
        // A qualified this is also rejected when cls has modifier bit 0x10 set.
        if (static_context > 0 || (node.getOptClassName() != null && ((cls.getModifiers() & 0x10) != 0))) {
            message_box.put(new Message(1, compilation_unit.getFile(),
                                        node.getPosition(),
                                        "non-static variable this cannot " +
                                        "be referenced from a static context"));
        }

        if (node.getOptClassName() == null) {
            // explicit_invocation_classes is static, so its contents are shared by every visitor
            // instance.
            if (explicit_invocation_classes.contains(cls)) {
                message_box.put(new Message(1, compilation_unit.getFile(),
                                            node.getPosition(),
                                            "cannot reference this before " +
                                            "supertype constructor has been called"));
            }
            node.setExpressionType(cls);
        } else {
            try {
                J_Class parent = getCheckedClass(node.getOptClassName());
                if (cls != parent) {
                    Descriptor d = cls;
                    // The walk goes outward from cls until it reaches the named class. It stops
                    // with an error at a non-class descriptor or at a local class, including cls
                    // itself.
                    while (!(d instanceof J_Class) || d != parent) {
                        // Пишем сообщение об ошибке, если  :
                        //    - дошли до самого высокоро класса,
                        //    - или класс имеет слишком маленькую область видимости
                        if (!(d instanceof J_Class)
                                || ((J_Class) d).getOptNode() instanceof LocalClassDeclaration) {
                            message_box.put(new Message(1, compilation_unit.getFile(),
                                                        node.getPosition(), "class " + cls.getName().toString()
                                                        + " must be an inner class of class "
                                                        + parent.getName().toString()
                                                        + " or " + parent.getName().toString()
                                                        + " itself"));
                            break;
                        }
                        // Переходим к объемлющему описателю
                        d = (Descriptor) d.getParent();
                    }
                } else if (explicit_invocation_classes.contains(parent)) {
                    message_box.put(new Message(1, compilation_unit.getFile(),
                                                node.getPosition(),
                                                "cannot reference this before " +
                                                "supertype constructor has been called"));
                }
                node.setExpressionType(parent);
            } catch (SemanticException e) {
            }

        }
    }

    public void visitParenthesizedExpression(ParenthesizedExpression node)
    throws VisitorException {
        node.getExpression().accept(this);
        try {
            node.setExpressionType(node.getExpression().getExpressionType());
            checkSeAccess(node);
        } catch (BodyCheckerException e) {
        }
    }

    public void visitClassInstanceCreationExpression(ClassInstanceCreationExpression node) throws VisitorException {
    }

    public void visitUnqualifiedClassInstanceCreationExpression(UnqualifiedClassInstanceCreationExpression node) throws VisitorException {
        // When this visitor is checking the anonymous class created by this very expression, only
        // the body is visited. The class is not created or looked up a second time.
        if (cls.getOptNode() == node) {
            optAccept(node.getOptBody());
            return;
        }

        optAccept(node.getOptArgumentList());
        J_Class class_to_create = null;
        if (node.getOptBody() == null) {
            try {
                class_to_create = getCheckedClass(node.getClassType());
                if ((class_to_create.getModifiers() & 0x10) == 0) {
                    // When the created class lacks modifier bit 0x10 and is declared inside a
                    // class d, cls or one of its enclosing classes must be a subtype of d.
                    // Otherwise the creation is reported.
                    Descriptor d = (Descriptor) class_to_create.getParent();
                    if (d instanceof J_Class && !cls.isInstanceOf((J_Class) d)) {
                        Descriptor parent = (Descriptor) cls.getParent();
                        boolean error = true;
                        while (parent instanceof J_Class) {
                            if (((J_Class) parent).isInstanceOf((J_Class) d)) {
                                error = false;
                                break;
                            }
                            parent = (Descriptor) parent.getParent();
                        }
                        if (error) {
                            message_box.put(new Message(1,
                                                        compilation_unit.getFile(),
                                                        node.getPosition(),
                                                        "not an enclosing class: " +
                                                        ((J_Class) d).getName().toString()));
                        }
                    }
                }
                if ((class_to_create.getModifiers() & 8) != 0) {
                    message_box.put(new Message(1, compilation_unit.getFile(),
                                                node.getClassType().getPosition(),
                                                "instantiation of abstract class "
                                                + class_to_create.getName().toString()));
                }
                // The walk up from the created class's parent must reach cls. If it runs out of
                // enclosing classes first, the creation is reported.
                if (class_to_create.getParent() instanceof J_Class
                        && !(class_to_create.getOptNode() instanceof LocalClassDeclaration)
                        && (static_context > 0 || (cls.getModifiers() & 0x10) != 0)
                        && (class_to_create.getModifiers() & 0x10) == 0) {
                    Descriptor d = (Descriptor) class_to_create.getParent();
                    while (d instanceof J_Class) {
                        if (cls == d) {
                            break;
                        }
                        d = (Descriptor) d.getParent();
                    }
                    if (!(d instanceof J_Class)) {
                        message_box.put(new Message(1,
                                                    compilation_unit.getFile(),
                                                    node.getPosition(),
                                                    "instantiation of inner class "
                                                    + class_to_create.getName().toString()
                                                    + " in static context"));
                    }
                }
            } catch (SemanticException e) {
            }
        } else {
            try {
                J_Class parent = getCheckedClass(node.getClassType());
                // Anonymous classes are named after cls plus a per-visitor counter, for example
                // Outer$0 then Outer$1. The counter advances only once the superclass lookup has
                // succeeded.
                class_to_create = new J_Class(node, new QID(cls.getName().toString() + "$" + anonymous_class_counter),
                                              compilation_unit.getClassLoader(), compilation_unit);
                anonymous_class_counter++;
                class_to_create.setModifier(32);

                Vector sil = new Vector();
                if (!parent.getIsInterface()) {
                    if ((parent.getModifiers() & 0x20) != 0) {
                        message_box.put(new Message(1, compilation_unit.getFile(),
                                                    node.getClassType().getPosition(),
                                                    "extending of final class "
                                                    + node.getClassType().getQid().toString()));
                    }
                    class_to_create.setSuperClass(parent);
                } else {
                    class_to_create.setSuperClass(cls.getClassLoader().java_lang_Object);
                    sil.addElement(parent);
                }
                class_to_create.setSuperInterfaceList(sil);
                class_to_create.setParent(cls);
                TypeFinderVisitor.findTypes(node, class_to_create);
                // The body's name table is chained to the local one, so locals of the enclosing
                // code resolve inside the anonymous class.
                class_to_create.checkBody(new NameTable(class_to_create, local_name_table));
            } catch (SemanticException e) {
            }
        }
        if (class_to_create != null) {
            node.setExpressionType(class_to_create);

            Vector params = new Vector();
            for (int i = 0; i < node.sizeOptArgumentList(); ++i) {
                try {
                    params.add(node.getArgument(i).getExpressionType());
                } catch (BodyCheckerException e) {
                    // If any argument has no type, the constructor lookup is skipped without a
                    // further message.
                    return;
                }
            }
            try {
                Constructor c;
                if (node.getOptBody() == null) {
                    c = class_to_create.findConstructor(params, cls, false);
                } else {
                    // An anonymous class has no declared constructor of its own, so the lookup
                    // goes to its superclass.
                    c = class_to_create.getSuperClass().findConstructor(params, cls, true);
                }
                // Exceptions declared by the chosen constructor are recorded as thrown by this
                // expression.
                J_ClassSet s = c.getExceptionTypeSet();
                for (int i = 0; i < s.size(); ++i) {
                    appendThrownException(s.get(i), node);
                }
            } catch (SemanticException e) {
                message_box.put(new Message(1, compilation_unit.getFile(),
                                            node.getClassType().getPosition(),
                                            e.getMessage()));
            }
        }
    }

    public void visitQualifiedClassInstanceCreationExpression(QualifiedClassInstanceCreationExpression node) throws VisitorException {
        // Same self-check as in the unqualified form: only the body of the anonymous class being
        // checked is visited.
        if (cls.getOptNode() == node) {
            optAccept(node.getOptBody());
            return;
        }

        optAccept(node.getOptArgumentList());
        node.getPrimary().accept(this);

        TypeDescriptor object_type;
        try {
            object_type = node.getPrimary().getExpressionType();
        } catch (BodyCheckerException e) {
            return;
        }
        // The qualifying expression must have a class type. Interfaces, primitives and untyped
        // results stop the check without setting a type.
        if (!(object_type instanceof J_Class) || ((J_Class) object_type).getIsInterface()) {
            message_box.put(new Message(1, compilation_unit.getFile(),
                                        node.getPrimary().getPosition(),
                                        "the type of expression before '.' " +
                                        "must be a class type"));
            return;
        }

        J_Class class_to_create = null;
        if (node.getOptBody() == null) {
            try {
                // The class is looked up as a member of the qualifying expression's type, not in
                // the current scope.
                class_to_create = ((J_Class) object_type).findSubClass(node.getName().getId(), cls);
                if ((class_to_create.getModifiers() & 8) != 0) {
                    message_box.put(new Message(1, compilation_unit.getFile(),
                                                node.getName().getPosition(),
                                                "instantiating of abstract class "
                                                + node.getName().getId().toString()));
                }
            } catch (SemanticException e) {
                message_box.put(new Message(1, compilation_unit.getFile(),
                                            node.getName().getPosition(), e.getMessage()));
            }
        } else {
            try {
                J_Class parent = ((J_Class) object_type).findSubClass(node.getName().getId(), cls);
                class_to_create = new J_Class(node, new QID(cls.getName().toString() + "$" +  anonymous_class_counter),
                                              compilation_unit.getClassLoader(), compilation_unit);
                anonymous_class_counter++;
                class_to_create.setModifier(32);
                if ((parent.getModifiers() & 0x20) != 0) {
                    message_box.put(new Message(1, compilation_unit.getFile(),
                                                node.getName().getPosition(),
                                                "extending of final class " + node.getName().getId().toString()));
                }
                class_to_create.setSuperClass(parent);

                // Unlike the unqualified form, the superclass is used directly, and the super
                // interface list stays empty.
                Vector sil = new Vector();
                class_to_create.setSuperInterfaceList(sil);
                class_to_create.setParent(cls);
                TypeFinderVisitor.findTypes(node, class_to_create);
                class_to_create.checkBody(new NameTable(class_to_create, local_name_table));
            } catch (SemanticException e) {
                message_box.put(new Message(1, compilation_unit.getFile(),
                                            node.getName().getPosition(), e.getMessage()));
            }
        }
        if (class_to_create != null) {
            node.setExpressionType(class_to_create);

            Vector params = new Vector();
            for (int i = 0; i < node.sizeOptArgumentList(); ++i) {
                try {
                    params.add(node.getArgument(i).getExpressionType());
                } catch (BodyCheckerException e) {
                    return;
                }
            }
            try {
                Constructor c;
                if (node.getOptBody() == null) {
                    c = class_to_create.findConstructor(params, cls, false);
                } else {
                    c = class_to_create.getSuperClass().findConstructor(params, cls, true);
                }
                J_ClassSet s = c.getExceptionTypeSet();
                for (int i = 0; i < s.size(); ++i) {
                    appendThrownException(s.get(i), node);
                }
            } catch (SemanticException e) {
                message_box.put(new Message(1, compilation_unit.getFile(),
                                            node.getName().getPosition(), e.getMessage()));
            }
        }
    }

    public void visitArrayCreationExpression(ArrayCreationExpression node) throws VisitorException {
    }
}

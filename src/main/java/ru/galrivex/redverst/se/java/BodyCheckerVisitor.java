package ru.galrivex.redverst.se.java;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.anomaly.MessageBox;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.text.location.Position;

// класс BodyCheckerVisitor проверяет методы и конструкторы на семантическую корректность
class BodyCheckerVisitor implements Visitor
{
    // intended for transferring CompilationUnitDescriptor
    private CompilationUnitDescriptor compilation_unit;
    // intended for transferring MessageBox
    private MessageBox message_box;

    // intended for keeping the class being analyzed now
    private J_Class cls;
    // name table intended for keeping local names
    private NameTable local_name_table;

    // intended for keeping current iteration statements
    private Vector current_iteration_stmts;

    // number of anonymous classes defined in current body
    private int anonymous_class_counter;
    // intended for keeping track of static context
    private int static_context;
    // intended for determination of a field initialization
    private boolean field_initializing;
    // value_returned = true, if return is passed
    private boolean value_returned;
    // super_pre_allowed = true, if super statement is allowed
    private boolean super_pre_allowed;
    // in_infinite_loop = true, if we are in an infinite loop (not bounded by break)
    private boolean in_infinite_loop;
    // we are within accessRequired expression
    private boolean accessRequired;
    // external exceptions forbidden
    private boolean externalThrowsForbidden;
    // intended for checking of throws
    private J_ClassSet throws_available;
    // intended for checking of catches
    private J_ClassSet catched_exceptions;
    // all branches
    private HashSet branches;
    // all coverages
    private HashSet coverages;
    // intended for checking of return expressions
    private TypeDescriptor type_to_return;
    // phantom variable which gets returned value
    private Variable phantom_variable;  // for post condition

    /**
     * The method whose side-effect accesses are being recorded or checked. It is set while
     * visiting a method of an SE_Class, an equivalence or a method specification, and set back to
     * null at the end of each. When it is null, appendSE_Access records into
     * current_group_se_accesses instead, checkSeAccess does nothing, and appendThrownException
     * does not update any thrown-exception list.
     */
    private Method current_se_method;
    /**
     * Access table of the specification block being visited: keys are descriptor paths built by
     * getObjectDescriptors plus a mode marker or field, values are Integer access modes.
     * visitSE_SpecificationBlock compares each member method's own table against it, then clears
     * it and sets it back to null.
     */
    private Hashtable current_group_se_accesses;
    /**
     * Checked exceptions that may be thrown inside the try block currently being visited.
     * visitTryStatement installs a fresh set around each try block and afterwards merges the
     * unmatched ones into the outer set, so null means no enclosing try is collecting.
     */
    private HashSet possible_exceptions;

    // set of classes which invoke explicit constructor
    private static HashSet explicit_invocation_classes = new HashSet();

    /**
     * Builds a checker that starts from a new name table for the class; used by the entry point
     * that also runs the control-flow pass.
     */
    private BodyCheckerVisitor(J_Class cls)
    {
        this(cls, new NameTable(cls));
    }

    /**
     * Shares the given name table, so names from an enclosing method scope stay visible to a local
     * or anonymous class. Messages go to the message box of the class loader of the class's
     * compilation unit. Anonymous classes created in this body are numbered from 1, and the set of
     * caught exceptions starts empty, so a check never starts inside a catch.
     */
    private BodyCheckerVisitor(J_Class cls, NameTable name_table)
    {
        this.cls = cls;
        compilation_unit = cls.getOptCompilationUnit();
        message_box = compilation_unit.getClassLoader().getMessageBox();
        local_name_table = name_table;
        current_iteration_stmts = new Vector();
        anonymous_class_counter = 1;
        catched_exceptions = new J_ClassSet();
    }

    /**
     * Checks one top-level or member class. Visiting its declaration node types every expression
     * and sets break, continue and stop destinations; only afterwards does
     * ControlFlowAnalyzer.check run on the same class, so that pass can read what this visit
     * stored. A VisitorException escaping the visit is turned into a Bug.
     */
    static void check(J_Class cls)
    {
        try
        {
            cls.getOptNode().accept(new BodyCheckerVisitor(cls));
            ControlFlowAnalyzer.check(cls);
        }
        catch (VisitorException e)
        {
            throw new Bug("Unexpected VisitorException");
        }
    }

    /**
     * Variant for local and anonymous classes, which must resolve names against the enclosing
     * method's table. It does not run ControlFlowAnalyzer, unlike the other entry point.
     */
    static void check(J_Class cls, NameTable name_table)
    {
        try
        {
            cls.getOptNode().accept(new BodyCheckerVisitor(cls, name_table));
        }
        catch (VisitorException e)
        {
            throw new Bug("Unexpected VisitorException");
        }
    }

    /**
     * Visits an optional child; null children are skipped instead of dispatched, which the many
     * optional parts of the tree rely on.
     */
    private void optAccept(Node n) throws VisitorException
    {
        if (n != null)
            n.accept(this);
    }

    /**
     * Resolves a qualified class name through the class loader, relative to the class being
     * checked. On failure the error is reported at the given position and also rethrown, so the
     * caller can abandon its current check without reporting twice.
     */
    private J_Class getClass(QID name, Position position) throws SemanticException
    {
        try
        {
            return compilation_unit.getClassLoader().findClass(name, cls);
        }
        catch (SemanticException e)
        {
            message_box.put(new Message(1, compilation_unit.getFile(), position, e.getMessage()));
            throw e;
        }
    }

    /**
     * Resolves a class name through the local name table, which also sees local classes. The full
     * resolution chain is stored on the name node for later passes, and its last element is taken
     * as the class.
     */
    private J_Class getClass(Qualident name) throws SemanticException
    {
        try
        {
            Vector v = local_name_table.findClass(name.getQid());
            name.setDescriptorList(v);
            return (J_Class) v.lastElement();
        }
        catch (SemanticException e)
        {
            message_box.put(new Message(1, compilation_unit.getFile(), name.getPosition(), e.getMessage()));
            throw e;
        }
    }

    /**
     * Resolves a class and runs checkInterface on it, so its members and constructors are known
     * before the caller inspects them.
     */
    private J_Class getCheckedClass(Qualident name) throws SemanticException
    {
        J_Class res = getClass(name);
        res.checkInterface();
        return res;
    }

    /**
     * Looks up a simple variable name in the local name table; an unknown name is reported at the
     * name and the exception rethrown.
     */
    private Variable getVariable(Ident name) throws SemanticException
    {
        try
        {
            return local_name_table.findVariable(name.getId());
        }
        catch (SemanticException e)
        {
            message_box.put(new Message(1, compilation_unit.getFile(), name.getPosition(), e.getMessage()));
            throw e;
        }
    }

    /**
     * For a qualified name the table returns the whole descriptor chain; the variable itself is
     * its last element.
     */
    private Variable getVariable(Qualident name) throws SemanticException
    {
        try
        {
            return (Variable) local_name_table.findVariable(name.getQid()).lastElement();
        }
        catch (SemanticException e)
        {
            message_box.put(new Message(1, compilation_unit.getFile(), name.getPosition(), e.getMessage()));
            throw e;
        }
    }

    /**
     * Overload resolution over the given argument types is done by the name table, so the argument
     * expressions must already have been visited and typed.
     */
    private Method getMethod(Ident name, Vector params) throws SemanticException
    {
        try
        {
            return local_name_table.findMethod(name.getId(), params);
        }
        catch (SemanticException e)
        {
            message_box.put(new Message(1, compilation_unit.getFile(), name.getPosition(), e.getMessage()));
            throw e;
        }
    }

    /**
     * Returns the whole descriptor chain of a qualified method name, so the caller can inspect
     * each qualifier for static-context errors; the method is the last element.
     */
    private Vector getMethod(Qualident name, Vector params) throws SemanticException
    {
        try
        {
            return local_name_table.findMethod(name.getQid(), params);
        }
        catch (SemanticException e)
        {
            message_box.put(new Message(1, compilation_unit.getFile(), name.getPosition(), e.getMessage()));
            throw e;
        }
    }

    /**
     * Enters a variable in the current block. A clash, such as a duplicate local, is reported but
     * not rethrown, so checking of the declaration goes on.
     */
    private void addVariable(Variable var, Position pos)
    {
        try
        {
            local_name_table.addVariable(var);
        }
        catch (SemanticException e)
        {
            message_box.put(new Message(1, compilation_unit.getFile(), pos, e.getMessage()));
        }
    }

    /**
     * Converts a syntax type into a descriptor. A null type stands for void; primitive codes map
     * to the shared Primitive instances, so later comparisons can use ==; class types resolve
     * through the local name table; every other type is taken as an array type. For example,
     * int[][] becomes an Array over int_type with bracket number 2.
     */
    private TypeDescriptor getTypeDescriptor(Type type) throws SemanticException
    {
        if (type == null)
            return Primitive.void_type;

        if (type instanceof PrimitiveType)
        {
            // primitive type codes: boolean, byte, short, int, long, char, float, otherwise double
            int pt = ((PrimitiveType) type).getType();
            if (pt == 1)
                return Primitive.boolean_type;
            if (pt == 2)
                return Primitive.byte_type;
            if (pt == 3)
                return Primitive.short_type;
            if (pt == 4)
                return Primitive.int_type;
            if (pt == 5)
                return Primitive.long_type;
            if (pt == 6)
                return Primitive.char_type;
            if (pt == 7)
                return Primitive.float_type;
            // Any code other than 1 to 7 falls through to double.
            return Primitive.double_type;
        }

        if (type instanceof ClassOrInterfaceType)
            return getClass(((ClassOrInterfaceType) type).getName());

        // Reaching here means the type is an ArrayType; the element type is converted recursively,
        // so an unknown element class still raises SemanticException to the caller.
        return new Array(type, getTypeDescriptor(((ArrayType) type).getType()), ((ArrayType) type).getBracketNumber(), compilation_unit.getClassLoader());
    }

    /**
     * Numeric means any primitive other than boolean and void, so char counts as numeric, as in
     * Java.
     */
    private boolean isNumeric(TypeDescriptor type)
    {
        return (type instanceof Primitive) && (type != Primitive.boolean_type) && (type != Primitive.void_type);
    }

    /**
     * Integral keeps the numeric types other than float and double: byte, short, char, int and
     * long.
     */
    private boolean isIntegral(TypeDescriptor type)
    {
        return (type instanceof Primitive) && (type != Primitive.boolean_type) && (type != Primitive.void_type) && (type != Primitive.float_type) && (type != Primitive.double_type);
    }

    /**
     * byte, short and char widen to int; every other type, including long and non-numeric ones, is
     * returned unchanged, which callers use to test for an int-compatible type.
     */
    private TypeDescriptor unaryNumericPromotion(TypeDescriptor type)
    {
        if ((type == Primitive.byte_type) || (type == Primitive.short_type) || (type == Primitive.char_type))
            return Primitive.int_type;
        return type;
    }

    /**
     * Picks the result type of a binary numeric operation in the order double, float, long, else
     * int. So byte with char gives int, int with long gives long and long with float gives float.
     * Callers check that both operands are numeric first.
     */
    private TypeDescriptor binaryNumericPromotion(TypeDescriptor type1, TypeDescriptor type2)
    {
        if ((type1 == Primitive.double_type) || (type2 == Primitive.double_type))
            return Primitive.double_type;
        if ((type1 == Primitive.float_type) || (type2 == Primitive.float_type))
            return Primitive.float_type;
        if ((type1 == Primitive.long_type) || (type2 == Primitive.long_type))
            return Primitive.long_type;
        return Primitive.int_type;
    }

    /**
     * Decides by structure whether an expression is a compile-time constant: an operator is
     * constant when every operand is, a cast only when its target is primitive or String, a name
     * only when the resolved variable is final, and a literal always. Any other node, such as a
     * method call or an array access, is not. The name case reads the descriptor list set by
     * visitExpressionName, so the expression must have been visited first.
     */
    private boolean isConstant(Expression p_expr) throws SemanticException
    {
        // A conditional is constant only if its condition and both branches are, even though
        // folding later evaluates just one branch.
        if (p_expr instanceof StrictConditionalExpression)
            return isConstant(((StrictConditionalExpression) p_expr).getCondition()) && isConstant(((StrictConditionalExpression) p_expr).getThenBranch()) && isConstant(((StrictConditionalExpression) p_expr).getElseBranch());
        if (p_expr instanceof SE_StrictImplicationExpression)
        {
            // An implication, like each multi-operand operator below, is constant when all of its
            // arguments are.
            for (int i = 0; i < ((SE_StrictImplicationExpression) p_expr).sizeArgumentList(); i++)
                if (!isConstant(((SE_StrictImplicationExpression) p_expr).getArgument(i)))
                    return false;
            return true;
        }
        if (p_expr instanceof StrictConditionalOrExpression)
        {
            for (int i = 0; i < ((StrictConditionalOrExpression) p_expr).sizeArgumentList(); i++)
                if (!isConstant(((StrictConditionalOrExpression) p_expr).getArgument(i)))
                    return false;
            return true;
        }
        if (p_expr instanceof StrictConditionalAndExpression)
        {
            for (int i = 0; i < ((StrictConditionalAndExpression) p_expr).sizeArgumentList(); i++)
                if (!isConstant(((StrictConditionalAndExpression) p_expr).getArgument(i)))
                    return false;
            return true;
        }
        if (p_expr instanceof StrictInclusiveOrExpression)
        {
            for (int i = 0; i < ((StrictInclusiveOrExpression) p_expr).sizeArgumentList(); i++)
                if (!isConstant(((StrictInclusiveOrExpression) p_expr).getArgument(i)))
                    return false;
            return true;
        }
        if (p_expr instanceof StrictExclusiveOrExpression)
        {
            for (int i = 0; i < ((StrictExclusiveOrExpression) p_expr).sizeArgumentList(); i++)
                if (!isConstant(((StrictExclusiveOrExpression) p_expr).getArgument(i)))
                    return false;
            return true;
        }
        if (p_expr instanceof StrictAndExpression)
        {
            for (int i = 0; i < ((StrictAndExpression) p_expr).sizeArgumentList(); i++)
                if (!isConstant(((StrictAndExpression) p_expr).getArgument(i)))
                    return false;
            return true;
        }
        if (p_expr instanceof StrictEqualityExpression)
            return isConstant(((StrictEqualityExpression) p_expr).getLeft()) && isConstant(((StrictEqualityExpression) p_expr).getRight());
        if (p_expr instanceof StrictRelationalExpression)
            return isConstant(((StrictRelationalExpression) p_expr).getLeft()) && isConstant(((StrictRelationalExpression) p_expr).getRight());
        if (p_expr instanceof StrictShiftExpression)
            return isConstant(((StrictShiftExpression) p_expr).getLeft()) && isConstant(((StrictShiftExpression) p_expr).getRight());
        if (p_expr instanceof StrictAdditiveExpression)
        {
            for (int i = 0; i < ((StrictAdditiveExpression) p_expr).sizeArgumentList(); i++)
                if (!isConstant(((StrictAdditiveExpression) p_expr).getArgument(i)))
                    return false;
            return true;
        }
        if (p_expr instanceof StrictMultiplicativeExpression)
        {
            for (int i = 0; i < ((StrictMultiplicativeExpression) p_expr).sizeArgumentList(); i++)
                if (!isConstant(((StrictMultiplicativeExpression) p_expr).getArgument(i)))
                    return false;
            return true;
        }
        // A unary expression is constant when its single operand is.
        if (p_expr instanceof StrictUnaryExpression)
            return isConstant(((StrictUnaryExpression) p_expr).getArgument());
        if (p_expr instanceof CastExpression)
        {
            if (!isConstant(((CastExpression) p_expr).getExpression()))
                return false;
            // Resolving the cast type may raise SemanticException, which is passed to the caller.
            TypeDescriptor cast_operator = getTypeDescriptor(((CastExpression) p_expr).getType());
            // A cast to a reference type other than String makes the expression non-constant, so
            // (Object) "a" is not a constant but (String) "a" and (int) 2.5 are.
            if ((cast_operator instanceof ReferenceTypeDescriptor) && (cast_operator != cls.getClassLoader().java_lang_String))
                return false;
            return true;
        }
        // Only finality is tested; whether the final variable actually holds a value is left to
        // getConstantValue, which may yield EmptyValue.
        if (p_expr instanceof ExpressionName)
            return ((Variable) ((ExpressionName) p_expr).getName().getDescriptorList().lastElement()).getIsFinal();
        if (p_expr instanceof ParenthesizedExpression)
            return isConstant(((ParenthesizedExpression) p_expr).getExpression());
        // The null literal counts as constant here, together with the other literals.
        if ((p_expr instanceof BooleanLiteral) || (p_expr instanceof CharacterLiteral)  || (p_expr instanceof FloatingPointLiteral)|| (p_expr instanceof IntegerLiteral)|| (p_expr instanceof NullLiteral)|| (p_expr instanceof StringLiteral))
            return true;
        return false;
    }

    /**
     * Decides whether a value of expr_type may be cast to cast_operator_type. Equal types always
     * pass; primitive to primitive passes unless either is boolean or void; the null type casts to
     * any non-primitive; reference types are split by whether each side is an interface, a class
     * or an array, and reference arrays recurse on their component types.
     */
    private boolean isCorrectCastingConversion(TypeDescriptor cast_operator_type, TypeDescriptor expr_type)
    {
        if (cast_operator_type.equals(expr_type))
            return true;
        // A primitive source can only be cast to a primitive target, so int to char passes while
        // int to Object or boolean to int fails.
        if (expr_type instanceof Primitive)
        {
            return  (cast_operator_type instanceof Primitive) && (expr_type != Primitive.boolean_type)
                    && (expr_type != Primitive.void_type) && (cast_operator_type != Primitive.boolean_type)
                    && (cast_operator_type != Primitive.void_type);
        }
        // The null type can be cast to any class, interface or array type.
        if (expr_type instanceof NullType)
            return !(cast_operator_type instanceof Primitive);

        // From here on the source is a reference type, so any primitive target is rejected.
        if (cast_operator_type instanceof Primitive)
            return false;

        // Class or interface source. An interface may be cast to an array only when it is
        // Cloneable or Serializable; a class may be cast to an array only when it is Object; two
        // classes must be related by subtyping in one direction or the other.
        if (expr_type instanceof J_Class)
        {
            if (((J_Class) expr_type).getIsInterface())
            {
                if (cast_operator_type instanceof J_Class)
                {
                    if (((J_Class) cast_operator_type).getIsInterface())
                    {
                        // Two interfaces are compatible unless they declare methods with the same
                        // name and parameter types but different return types.
                        Method m, m1;
                        for (int i = 0; i < ((J_Class) expr_type).sizeMethodList(); i++)
                        {
                            m = ((J_Class) expr_type).getMethod(i);
                            for (int j = 0; j < ((J_Class) cast_operator_type).sizeMethodList(); j++)
                            {
                                m1 = ((J_Class) cast_operator_type).getMethod(j);
                                if (m.compareSignature(m1.getName(), m1.getParameterTypeList()))
                                {
                                    if (!m.getReturnType().equals(m1.getReturnType()))
                                        return false;
                                }
                            }
                        }
                        // No conflicting method pair was found, so the interface-to-interface cast
                        // is allowed.
                        return true;
                    }
                    else if ((((J_Class) cast_operator_type).getModifiers() & 0x20) != 0)
                    {
                        // the class or one of its superclasses must implement the interface
                        boolean check = false;
                        // The walk tests the starting class first and moves up one superclass per
                        // pass; it stops on reaching java.lang.Object, whose own interfaces are
                        // not tested. A target class without bit 0x20 skips this walk and reaches
                        // the final true.
                        do
                        {
                            for (int i = 0; i < ((J_Class) cast_operator_type).sizeSuperInterfaceList(); i++)
                            {
                                if (((J_Class) cast_operator_type).getSuperInterface(i).isInstanceOf(expr_type))
                                {
                                    check = true;
                                    break;
                                }
                            }
                            if (check)
                                return true;
                            else
                                cast_operator_type = ((J_Class) cast_operator_type).getSuperClass();
                        }
                        while (cast_operator_type != cls.getClassLoader().java_lang_Object);
                        // No class below Object in the chain had a suitable super-interface.
                        return false;
                    }
                }
                else if ((expr_type != cls.getClassLoader().java_lang_Cloneable) && (expr_type != cls.getClassLoader().java_io_Serializable))
                    return false;
            }
            else
            {
                if (cast_operator_type instanceof J_Class)
                {
                    if (((J_Class) cast_operator_type).getIsInterface())
                    {
                        // Only a source class with modifier bit 0x20 set is walked; any other
                        // class may be cast to any interface.
                        if ((((J_Class) expr_type).getModifiers() & 0x20) != 0)
                        {
                            // the class or one of its superclasses must implement the interface
                            boolean check = false;
                            // Mirrors the interface-source walk: the direct super-interfaces of
                            // the source class and of each superclass up to Object are tested
                            // against the target interface.
                            do
                            {
                                for (int i = 0; i < ((J_Class) expr_type).sizeSuperInterfaceList(); i++)
                                {
                                    if (((J_Class) expr_type).getSuperInterface(i).isInstanceOf(cast_operator_type))
                                    {
                                        check = true;
                                        break;
                                    }
                                }
                                if (check)
                                    return true;
                                else
                                    expr_type = ((J_Class) expr_type).getSuperClass();
                            }
                            while (expr_type != cls.getClassLoader().java_lang_Object);
                            return false;
                        }
                    }
                    else if (!expr_type.isInstanceOf(cast_operator_type) && !cast_operator_type.isInstanceOf(expr_type))
                        return false;
                }
                else if (expr_type != cls.getClassLoader().java_lang_Object)
                    return false;
            }
        }
        else
        {
            // Array source: the only non-array targets allowed are Object, Cloneable and
            // Serializable.
            if (cast_operator_type instanceof J_Class)
            {
                if (((J_Class) cast_operator_type).getIsInterface())
                {
                    if ((cast_operator_type != cls.getClassLoader().java_lang_Cloneable) && (cast_operator_type != cls.getClassLoader().java_io_Serializable))
                        return false;
                }
                else if (cast_operator_type != cls.getClassLoader().java_lang_Object)
                    return false;
            }
            else
            {
                // Array to array: when both component types are references the check recurses on
                // them, so String[] to Object[] passes. Otherwise both components must be
                // primitive and equal, so int[] to long[] and int[] to Object[] fail.
                if ((!(((Array) expr_type).getComponentType() instanceof Primitive)) && (!(((Array) cast_operator_type).getComponentType() instanceof Primitive)))
                    return isCorrectCastingConversion(((Array) cast_operator_type).getComponentType(), ((Array) expr_type).getComponentType());

                if ((((Array) expr_type).getComponentType() instanceof Primitive) && (((Array) cast_operator_type).getComponentType() instanceof Primitive))
                {
                    if (!((Array) expr_type).getComponentType().equals(((Array) cast_operator_type).getComponentType()))
                        return false;
                }
                else
                    return false;
            }
        }

        // Every path that did not reject above ends here as allowed.
        return true;
    }

    /**
     * Decides whether a value of source_type may be assigned to destination_type: identity,
     * primitive widening, narrowing of an int-range constant into byte, short or char when its
     * value fits, null to any reference, and reference widening to a supertype, an implemented
     * interface or Object. source may be null, which disables the constant narrowing; the
     * recursive array-component check passes null.
     */
    private boolean isCorrectAssignmentConversion(TypeDescriptor source_type, TypeDescriptor destination_type,
                                                  Expression source)
    {
        if (destination_type.equals(source_type))
            return true;
        if (source_type instanceof Primitive)
        {
            if (destination_type instanceof Primitive)
            {
                // boolean converts only to itself, which was already accepted by the equality test
                // above.
                if ((source_type == Primitive.boolean_type) || (destination_type == Primitive.boolean_type))
                    return false;
                // Widening table: byte to short and wider, short and char to int and wider, int to
                // long, float or double, long to float or double, float to double. A pair not
                // listed falls through to the constant narrowing test.
                if (source_type == Primitive.byte_type)
                {
                    if ((destination_type == Primitive.short_type) || (destination_type == Primitive.int_type)
                            || (destination_type == Primitive.long_type) || (destination_type == Primitive.float_type)
                            || (destination_type == Primitive.double_type))
                        return true;
                }
                else if ((source_type == Primitive.short_type) || (source_type == Primitive.char_type))
                {
                    if ((destination_type == Primitive.int_type) || (destination_type == Primitive.long_type)
                            || (destination_type == Primitive.float_type) || (destination_type == Primitive.double_type))
                        return true;
                }
                else if (source_type == Primitive.int_type)
                {
                    if ((destination_type == Primitive.long_type) || (destination_type == Primitive.float_type)
                            || (destination_type == Primitive.double_type))
                        return true;
                }
                else if (source_type == Primitive.long_type)
                {
                    if ((destination_type == Primitive.float_type) || (destination_type == Primitive.double_type))
                        return true;
                }
                else if (source_type == Primitive.float_type)
                {
                    if (destination_type == Primitive.double_type)
                        return true;
                }
                try
                {
                    // Narrowing is allowed only for a constant whose type promotes to int,
                    // assigned to byte, short or char. For example byte b = 100 passes because 100
                    // lies in -128..127, byte b = 200 fails, and char c = -1 fails because it is
                    // below 0.
                    if ((source != null) && isConstant(source) && (unaryNumericPromotion(source_type) == Primitive.int_type) && ((destination_type == Primitive.byte_type) || (destination_type == Primitive.short_type) || (destination_type == Primitive.char_type)))
                    {
                        Value v = getConstantValue(source);
                        // An EmptyValue means the constant's value is not known, so narrowing is
                        // refused.
                        if (v instanceof EmptyValue)
                            return false;
                        // The constant has an int-promotable type here, so its folded value is a
                        // LongValue.
                        long value = ((LongValue) v).getValue();
                        if (destination_type == Primitive.byte_type)
                        {
                            if ((value >= Byte.MIN_VALUE) && (value <= Byte.MAX_VALUE))
                                return true;
                            else
                                return false;
                        }
                        else if (destination_type == Primitive.short_type)
                        {
                            if ((value >= Short.MIN_VALUE) && (value <= Short.MAX_VALUE))
                                return true;
                            else
                                return false;
                        }
                        else
                        {
                            if ((value < Character.MIN_VALUE) || (value > Character.MAX_VALUE))
                                return false;
                            else
                                return true;
                        }
                    }
                    else
                        return false;
                }
                catch (SemanticException e)
                {
                    // A failure while folding rejects the conversion instead of propagating, so
                    // the caller simply reports a type mismatch.
                    return false;
                }
            }
            else
                return false;
        }

        // The null type converts to every class, interface and array type.
        if (source_type instanceof NullType)
            return !(destination_type instanceof Primitive);

        // From here the source is a reference, which never converts to a primitive.
        if (destination_type instanceof Primitive)
            return false;

        if (source_type instanceof J_Class)
        {
            // Interface source: allowed only into a super-interface or into Object; never into
            // another class or into an array.
            if (((J_Class) source_type).getIsInterface())
            {
                if (destination_type instanceof J_Class)
                {
                    if (((J_Class) destination_type).getIsInterface())
                    {
                        if (!source_type.isInstanceOf(destination_type))
                            return false;
                    }
                    else
                    {
                        // An interface value may always be assigned to Object.
                        if (destination_type != cls.getClassLoader().java_lang_Object)
                            return false;
                    }
                }
                else
                    return false;
            }
            else
            {
                if (destination_type instanceof J_Class)
                {
                    if (((J_Class) destination_type).getIsInterface())
                    {
                        // Class source, interface destination: the class and its superclasses are
                        // walked looking for a direct super-interface that is a subtype of the
                        // destination; the walk stops once java.lang.Object is reached, so it is
                        // reported as not assignable.
                        J_Class c = (J_Class) source_type;
                        boolean check = false;
                        do
                        {
                            for (int i = 0; i < c.sizeSuperInterfaceList(); i++)
                            {
                                if (c.getSuperInterface(i).isInstanceOf(destination_type))
                                {
                                    check = true;
                                    break;
                                }
                            }
                            if (check)
                                return true;
                            else
                                c = c.getSuperClass();
                        }
                        while (c != cls.getClassLoader().java_lang_Object);
                        return false;
                    }
                    else
                    {
                        // Class to class requires the source to be a subtype of the destination,
                        // e.g. String to Object passes but Object to String fails.
                        if (!source_type.isInstanceOf(destination_type))
                            return false;
                    }
                }
                else
                    return false;
            }
        }
        else
        {
            // Array source: the non-array destinations allowed are Object, Cloneable and
            // Serializable.
            if (destination_type instanceof J_Class)
            {
                if (((J_Class) destination_type).getIsInterface())
                {
                    if ((destination_type != cls.getClassLoader().java_lang_Cloneable) && (destination_type != cls.getClassLoader().java_io_Serializable))
                        return false;
                }
                else
                {
                    if (destination_type != cls.getClassLoader().java_lang_Object)
                        return false;
                }
            }
            else
            {
                // Arrays need equal dimension counts; primitive components must be identical, so
                // int[] to long[] fails, while reference components recurse without the constant
                // rule, so String[] to Object[] passes.
                if (((Array) source_type).getDim() != ((Array) destination_type).getDim())
                    return false;
                if ((((Array) source_type).getComponentType() instanceof Primitive) && (((Array) destination_type).getComponentType() instanceof Primitive))
                {
                    if (!((Array) source_type).getComponentType().equals(((Array) destination_type).getComponentType()))
                        return false;
                }
                else if (!isCorrectAssignmentConversion(((Array) source_type).getComponentType(), ((Array) destination_type).getComponentType(), null))
                    return false;
            }
        }
        // No rule rejected the pair, so the assignment is allowed.
        return true;
    }


	/**
	 * Checks each element of an array initializer against the array's type, recursing into nested
	 * brace initializers with an array type one dimension lower. Element expressions must already
	 * have been visited, because their expression types are read here. Every mismatch is reported
	 * at the element and checking continues with the next element.
	 */
	private void checkArrayInitialization(Array array_type, ArrayInitializer init) {
		for (int i = 0; i < init.sizeOptInitializerList(); ++i) {
			VariableInitializer var_init = init.getInitializer(i);
			if (var_init instanceof VariableInitializer_ArrayInitializer) {
				// At dimension 1 each element must be an expression, so int[] a = {{1}} reports
				// the inner braces; otherwise the nested initializer is checked against a new
				// Array with the same component type and one dimension fewer.
				if (array_type.getDim() == 1) {
					message_box.put(new Message(
						1,
						compilation_unit.getFile(),
						var_init.getPosition(),
						"type mismatch in array initialization"
					));
				} else
					checkArrayInitialization(new Array(
						null,
						array_type.getComponentType(),
						array_type.getDim() - 1,
						compilation_unit.getClassLoader()),
						((VariableInitializer_ArrayInitializer)var_init).getArrayInitializer()
					);
			} else {
				// If reading an element's type raises BodyCheckerException, that element is
				// skipped without a message.
				try {
					Expression init_expr = ((VariableInitializer_Expression)var_init).getExpression();
					// With more than one dimension an expression element must be null or an array
					// assignable to the lower-dimension array, e.g. in int[][] x = {y} the element
					// y must be an int[]; any other element type is reported.
					if (array_type.getDim() != 1) {
						if (init_expr.getExpressionType() != NullType.null_type)
							if (init_expr.getExpressionType() instanceof Array) {
								if (!isCorrectAssignmentConversion(
									init_expr.getExpressionType(),
									new Array(
										null,
										array_type.getComponentType(),
										array_type.getDim() - 1,
										compilation_unit.getClassLoader()),
									init_expr)
								) {
									message_box.put(new Message(
										1,
										compilation_unit.getFile(),
										var_init.getPosition(),
										"type mismatch in array initialization"
									));
								}
							} else
								message_box.put(new Message(
									1,
									compilation_unit.getFile(),
									var_init.getPosition(),
									"type mismatch in array initialization"
								));
					} else {
						// At dimension 1 the element is checked against the component type with
						// the constant rule, so byte[] b = {1, 2} passes and byte[] b = {300} is
						// reported.
						if (!isCorrectAssignmentConversion(
							init_expr.getExpressionType(),
							array_type.getComponentType(),
							init_expr)
						) {
							message_box.put(new Message(
								1,
								compilation_unit.getFile(),
								var_init.getPosition(),
								"type mismatch in array initialization"
							));
						}
					}
				} catch (BodyCheckerException e) { }
			}
		}
	}

	// Evaluates a constant expression; an EmptyValue from a subexpression is passed on.
	private Value getConstantValue(Node expr) throws SemanticException {
		// Results are LongValue for integral and char values, DoubleValue for floating values,
		// BooleanValue and StringValue. Folding changes the value obtained from the first operand
		// in place through changeValue, and named variables are handed out via getValue().copy()
		// rather than their stored object.
		Value result;

		if (expr instanceof StrictConditionalExpression) {
			// The condition is folded first and only the chosen branch is evaluated, e.g. true ? 1
			// : 2 folds to 1 without evaluating 2.
			result = getConstantValue(((StrictConditionalExpression)expr).getCondition());
			if (result instanceof EmptyValue)
				return result;
			return ((BooleanValue)result).getValue() ? getConstantValue(((StrictConditionalExpression)expr).getThenBranch()) : getConstantValue(((StrictConditionalExpression)expr).getElseBranch());
		}

		if (expr instanceof SE_StrictImplicationExpression) {
			// Premises are and-ed into one accumulator and the last argument combines with its
			// negation. Trace true ==> false ==> true: after the second argument the accumulator
			// is true && false = false, and the last step gives !false || true = true. For two
			// arguments a ==> b the single step gives !a || b.
			result = getConstantValue(((SE_StrictImplicationExpression)expr).getArgument(0));
			if (result instanceof EmptyValue)
				return result;
			for (int i = 1; i < ((SE_StrictImplicationExpression)expr).sizeArgumentList(); ++i) {
				Value v = getConstantValue(((SE_StrictImplicationExpression)expr).getArgument(i));
				if (v instanceof EmptyValue)
					return v;
				// a ==> b ==> c is !a || !b || c: the premises are and-ed, and the last argument
				// is or-ed with their negation.
				if (i < ((SE_StrictImplicationExpression)expr).sizeArgumentList() - 1)
					((BooleanValue)result).changeValue(((BooleanValue)result).getValue() && ((BooleanValue)v).getValue());
				else
					((BooleanValue)result).changeValue(!((BooleanValue)result).getValue() || ((BooleanValue)v).getValue());
			}
			return result;
		}

		// All arguments are folded left to right with no short circuit, so an EmptyValue in any
		// argument makes the whole result EmptyValue, e.g. true || x with x unknown.
		if (expr instanceof StrictConditionalOrExpression) {
			result = getConstantValue(((StrictConditionalOrExpression)expr).getArgument(0));
			if (result instanceof EmptyValue)
				return result;
			for (int i = 1; i < ((StrictConditionalOrExpression)expr).sizeArgumentList(); ++i) {
				Value v = getConstantValue(((StrictConditionalOrExpression)expr).getArgument(i));
				if (v instanceof EmptyValue)
					return v;
				((BooleanValue)result).changeValue(((BooleanValue)result).getValue() || ((BooleanValue)v).getValue());
			}
			return result;
		}

		// And-folding works the same way, e.g. true && false && true folds to false.
		if (expr instanceof StrictConditionalAndExpression) {
			result = getConstantValue(((StrictConditionalAndExpression)expr).getArgument(0));
			if (result instanceof EmptyValue)
				return result;
			for (int i = 1; i < ((StrictConditionalAndExpression)expr).sizeArgumentList(); ++i) {
				Value v = getConstantValue(((StrictConditionalAndExpression)expr).getArgument(i));
				if (v instanceof EmptyValue)
					return v;
				((BooleanValue)result).changeValue(((BooleanValue)result).getValue() && ((BooleanValue)v).getValue());
			}
			return result;
		}

		// The kind of the first operand decides integer or boolean folding; e.g. 5 | 2 gives 7 and
		// false | true gives true.
		if (expr instanceof StrictInclusiveOrExpression) {
			result = getConstantValue(((StrictInclusiveOrExpression)expr).getArgument(0));
			if (result instanceof EmptyValue)
				return result;
			if (result instanceof LongValue) {
				for (int i = 1; i < ((StrictInclusiveOrExpression)expr).sizeArgumentList(); ++i) {
					Value v = getConstantValue(((StrictInclusiveOrExpression)expr).getArgument(i));
					if (v instanceof EmptyValue)
						return v;
					((LongValue)result).changeValue(((LongValue)result).getValue() | ((LongValue)v).getValue());
				}
			} else {
				for (int i = 1; i < ((StrictInclusiveOrExpression)expr).sizeArgumentList(); ++i) {
					Value v = getConstantValue(((StrictInclusiveOrExpression)expr).getArgument(i));
					if (v instanceof EmptyValue)
						return v;
					((BooleanValue)result).changeValue(((BooleanValue)result).getValue() | ((BooleanValue)v).getValue());
				}
			}
			return result;
		}

		// Exclusive or, e.g. 6 ^ 3 gives 5 and true ^ true gives false.
		if (expr instanceof StrictExclusiveOrExpression) {
			result = getConstantValue(((StrictExclusiveOrExpression)expr).getArgument(0));
			if (result instanceof EmptyValue)
				return result;
			if (result instanceof LongValue) {
				for (int i = 1; i < ((StrictExclusiveOrExpression)expr).sizeArgumentList(); ++i) {
					Value v = getConstantValue(((StrictExclusiveOrExpression)expr).getArgument(i));
					if (v instanceof EmptyValue)
						return v;
					((LongValue)result).changeValue(((LongValue)result).getValue() ^ ((LongValue)v).getValue());
				}
			} else {
				for (int i = 1; i < ((StrictExclusiveOrExpression)expr).sizeArgumentList(); ++i) {
					Value v = getConstantValue(((StrictExclusiveOrExpression)expr).getArgument(i));
					if (v instanceof EmptyValue)
						return v;
					((BooleanValue)result).changeValue(((BooleanValue)result).getValue() ^ ((BooleanValue)v).getValue());
				}
			}
			return result;
		}

		// Bitwise and, e.g. 6 & 3 gives 2.
		if (expr instanceof StrictAndExpression) {
			result = getConstantValue(((StrictAndExpression)expr).getArgument(0));
			if (result instanceof EmptyValue)
				return result;
			if (result instanceof LongValue) {
				for (int i = 1; i < ((StrictAndExpression)expr).sizeArgumentList(); ++i) {
					Value v = getConstantValue(((StrictAndExpression)expr).getArgument(i));
					if (v instanceof EmptyValue)
						return v;
					((LongValue)result).changeValue(((LongValue)result).getValue() & ((LongValue)v).getValue());
				}
			} else {
				for (int i = 1; i < ((StrictAndExpression)expr).sizeArgumentList(); ++i) {
					Value v = getConstantValue(((StrictAndExpression)expr).getArgument(i));
					if (v instanceof EmptyValue)
						return v;
					((BooleanValue)result).changeValue(((BooleanValue)result).getValue() & ((BooleanValue)v).getValue());
				}
			}
			return result;
		}

			// Both sides are evaluated before either is checked for EmptyValue. Numeric operands
			// are compared as doubles, so 1 == 1.0 folds to true, and booleans and strings are
			// compared by the values they hold. Relation 1 gives true for equal values; any other
			// relation gives true for unequal ones.
			if (expr instanceof StrictEqualityExpression) {
				Value left_value = getConstantValue(((StrictEqualityExpression)expr).getLeft());
				Value right_value = getConstantValue(((StrictEqualityExpression)expr).getRight());
				if (left_value instanceof EmptyValue)
					return left_value;
				if (right_value instanceof EmptyValue)
					return right_value;
				// When neither side is numeric, a BooleanValue compares by value and anything else
				// is read as a StringValue; the null literal folds to a StringValue holding null,
				// so null == null folds to true and "a" != "b" folds to true.
				if (!(left_value instanceof LongValue) && !(left_value instanceof DoubleValue)) {
					if (left_value instanceof BooleanValue
							? right_value instanceof BooleanValue && ((BooleanValue)left_value).getValue() == ((BooleanValue)right_value).getValue()
							: right_value instanceof StringValue && java.util.Objects.equals(((StringValue)left_value).getValue(), ((StringValue)right_value).getValue()))
						if (((StrictEqualityExpression)expr).getRelation() == 1)
							return new BooleanValue(true);
						else
							return new BooleanValue(false);
					else
						if (((StrictEqualityExpression)expr).getRelation() == 1)
							return new BooleanValue(false);
						else
							return new BooleanValue(true);
				} else {
					// Integral operands are widened to double before comparing, so 1 == 1.0
					// matches.
					double lval;
					if (left_value instanceof LongValue)
						lval = ((LongValue)left_value).getValue();
					else
						lval = ((DoubleValue)left_value).getValue();
					double rval;
					if (right_value instanceof LongValue)
						rval = ((LongValue)right_value).getValue();
					else
						rval = ((DoubleValue)right_value).getValue();
					if (lval == rval)
						if (((StrictEqualityExpression)expr).getRelation() == 1)
							return new BooleanValue(true);
						else
							return new BooleanValue(false);
					else
						if (((StrictEqualityExpression)expr).getRelation() == 1)
							return new BooleanValue(false);
						else
							return new BooleanValue(true);
				}
			}

			// Both operands are converted to double before comparing; relation codes 1 to 4 are <,
			// >, <= and >=. E.g. 3 < 2.5 gives false. Any other code leaves the switch and ends in
			// the SemanticException at the end of the method.
			if (expr instanceof StrictRelationalExpression) {
				Value left_value = getConstantValue(((StrictRelationalExpression)expr).getLeft());
				Value right_value = getConstantValue(((StrictRelationalExpression)expr).getRight());
				if (left_value instanceof EmptyValue)
					return left_value;
				if (right_value instanceof EmptyValue)
					return right_value;
				double lval;
				if (left_value instanceof LongValue)
					lval = ((LongValue)left_value).getValue();
				else
					lval = ((DoubleValue)left_value).getValue();
				double rval;
				if (right_value instanceof LongValue)
					rval = ((LongValue)right_value).getValue();
				else
					rval = ((DoubleValue)right_value).getValue();
				switch (((StrictRelationalExpression)expr).getRelation()) {
					case 1: if (lval < rval) return new BooleanValue(true); else return new BooleanValue(false);
					case 2: if (lval > rval) return new BooleanValue(true); else return new BooleanValue(false);
					case 3: if (lval <= rval) return new BooleanValue(true); else return new BooleanValue(false);
					case 4: if (lval >= rval) return new BooleanValue(true); else return new BooleanValue(false);
				}
			}

			// Operator codes 1, 2 and 3 are <<, >> and >>>; folding works on the 64-bit long value
			// with the count cut to int, e.g. 1 << 3 gives 8 and 16 >> 2 gives 4.
			if (expr instanceof StrictShiftExpression) {
				Value left_value = getConstantValue(((StrictShiftExpression)expr).getLeft());
				Value right_value = getConstantValue(((StrictShiftExpression)expr).getRight());
				if (left_value instanceof EmptyValue)
					return left_value;
				if (right_value instanceof EmptyValue)
					return right_value;
				switch (((StrictShiftExpression)expr).getOperator()) {
					case 1: return new LongValue(((LongValue)left_value).getValue() << (int)((LongValue)right_value).getValue());
					case 2: return new LongValue(((LongValue)left_value).getValue() >> (int)((LongValue)right_value).getValue());
					case 3: return new LongValue(((LongValue)left_value).getValue() >>> (int)((LongValue)right_value).getValue());
				}
			}

			// Folds left to right; getOperator(i - 1) sits between arguments i-1 and i, code 1
			// being '+' and any other code '-'. Once either side is a string, '+' concatenates: 1
			// + 2 + "a" gives "3a" while "a" + 1 + 2 gives "a12". Mixing a long and a double
			// yields a DoubleValue, e.g. 1 + 0.5 gives 1.5.
			if (expr instanceof StrictAdditiveExpression) {
				result = getConstantValue(((StrictAdditiveExpression)expr).getArgument(0));
				if (result instanceof EmptyValue)
					return result;
				for (int i = 1; i < ((StrictAdditiveExpression)expr).sizeArgumentList(); ++i) {
					Value arg = getConstantValue(((StrictAdditiveExpression)expr).getArgument(i));
					if (arg instanceof EmptyValue)
						return arg;
					if (((StrictAdditiveExpression)expr).getOperator(i - 1) == 1) {
						if (result instanceof StringValue) {
							if (arg instanceof StringValue)
								((StringValue)result).changeValue(((StringValue)result).getValue() + ((StringValue)arg).getValue());
							else
								if (arg instanceof BooleanValue)
									((StringValue)result).changeValue(((StringValue)result).getValue() + ((BooleanValue)arg).getValue());
								else
									if (arg instanceof LongValue)
										((StringValue)result).changeValue(((StringValue)result).getValue() + ((LongValue)arg).getValue());
									else
										if (arg instanceof DoubleValue)
											((StringValue)result).changeValue(((StringValue)result).getValue() + ((DoubleValue)arg).getValue());
						} else
							if (arg instanceof StringValue) {
								// A number or boolean on the left followed by a string becomes a
								// new StringValue, e.g. true + "x" gives "truex".
								if (result instanceof LongValue)
									result = new StringValue(((LongValue)result).getValue() + ((StringValue)arg).getValue());
								else
									if (result instanceof DoubleValue)
										result = new StringValue(((DoubleValue)result).getValue() + ((StringValue)arg).getValue());
									else
										if (result instanceof BooleanValue)
											result = new StringValue(((BooleanValue)result).getValue() + ((StringValue)arg).getValue());
							} else
								if (arg instanceof LongValue)
									if (result instanceof LongValue)
										((LongValue)result).changeValue(((LongValue)result).getValue() + ((LongValue)arg).getValue());
									else
										result = new DoubleValue(((DoubleValue)result).getValue() + ((LongValue)arg).getValue());
								else
									if (result instanceof LongValue)
										result = new DoubleValue(((LongValue)result).getValue() + ((DoubleValue)arg).getValue());
									else
										((DoubleValue)result).changeValue(((DoubleValue)result).getValue() + ((DoubleValue)arg).getValue());
					} else
						if (result instanceof LongValue)
							if (arg instanceof LongValue)
								((LongValue)result).changeValue(((LongValue)result).getValue() - ((LongValue)arg).getValue());
							else
								result = new DoubleValue(((LongValue)result).getValue() - ((DoubleValue)arg).getValue());
						else
							if (arg instanceof LongValue)
								((DoubleValue)result).changeValue(((DoubleValue)result).getValue() - ((LongValue)arg).getValue());
							else
								((DoubleValue)result).changeValue(((DoubleValue)result).getValue() - ((DoubleValue)arg).getValue());
				}
				return result;
			}

			// Operator code 1 multiplies, 2 divides and any other code takes the remainder. Two
			// LongValues stay integral, so 7 / 2 gives 3 and 7 % 2 gives 1; a double on either
			// side yields a DoubleValue, so 7 / 2.0 gives 3.5.
			if (expr instanceof StrictMultiplicativeExpression) {
				result = getConstantValue(((StrictMultiplicativeExpression)expr).getArgument(0));
				if (result instanceof EmptyValue)
					return result;
				for (int i = 1; i < ((StrictMultiplicativeExpression)expr).sizeArgumentList(); ++i) {
					Value arg = getConstantValue(((StrictMultiplicativeExpression)expr).getArgument(i));
					if (arg instanceof EmptyValue)
						return arg;
					if (result instanceof LongValue)
						if (arg instanceof LongValue)
							if (((StrictMultiplicativeExpression)expr).getOperator(i - 1) == 1)
								((LongValue)result).changeValue(((LongValue)result).getValue() * ((LongValue)arg).getValue());
							else
								if (((StrictMultiplicativeExpression)expr).getOperator(i - 1) == 2)
									((LongValue)result).changeValue(((LongValue)result).getValue() / ((LongValue)arg).getValue());
								else
									((LongValue)result).changeValue(((LongValue)result).getValue() % ((LongValue)arg).getValue());
						else
							if (((StrictMultiplicativeExpression)expr).getOperator(i - 1) == 1)
								result = new DoubleValue(((LongValue)result).getValue() * ((DoubleValue)arg).getValue());
							else
								if (((StrictMultiplicativeExpression)expr).getOperator(i - 1) == 2)
									result = new DoubleValue(((LongValue)result).getValue() / ((DoubleValue)arg).getValue());
								else
									result = new DoubleValue(((LongValue)result).getValue() % ((DoubleValue)arg).getValue());
					else
						if (arg instanceof LongValue)
							if (((StrictMultiplicativeExpression)expr).getOperator(i - 1) == 1)
								((DoubleValue)result).changeValue(((DoubleValue)result).getValue() * ((LongValue)arg).getValue());
							else
								if (((StrictMultiplicativeExpression)expr).getOperator(i - 1) == 2)
									((DoubleValue)result).changeValue(((DoubleValue)result).getValue() / ((LongValue)arg).getValue());
								else
									((DoubleValue)result).changeValue(((DoubleValue)result).getValue() % ((LongValue)arg).getValue());
						else
							if (((StrictMultiplicativeExpression)expr).getOperator(i - 1) == 1)
								((DoubleValue)result).changeValue(((DoubleValue)result).getValue() * ((DoubleValue)arg).getValue());
							else
								if (((StrictMultiplicativeExpression)expr).getOperator(i - 1) == 2)
									((DoubleValue)result).changeValue(((DoubleValue)result).getValue() / ((DoubleValue)arg).getValue());
								else
									((DoubleValue)result).changeValue(((DoubleValue)result).getValue() % ((DoubleValue)arg).getValue());
				}
				return result;
			}

			// Operator codes: 1 is unary plus and returns the operand, 2 negates a long or double,
			// 3 is bitwise complement on a long, 4 is logical not. E.g. -5 gives -5, ~0 gives -1
			// and !true gives false.
			if (expr instanceof StrictUnaryExpression) {
				result = getConstantValue(((StrictUnaryExpression)expr).getArgument());
				if (result instanceof EmptyValue)
					return result;
				switch (((StrictUnaryExpression)expr).getOperator()) {
					case 1: return result;
					case 2: if (result instanceof LongValue) ((LongValue)result).changeValue(- ((LongValue)result).getValue()); else ((DoubleValue)result).changeValue(- ((DoubleValue)result).getValue()); return result;
					case 3: ((LongValue)result).changeValue(~ ((LongValue)result).getValue()); return result;
					case 4: ((BooleanValue)result).changeValue(! ((BooleanValue)result).getValue()); return result;
				}
			}

			// A cast folds to the folded value of its operand.
			if (expr instanceof CastExpression)
				return getConstantValue(((CastExpression)expr).getExpression());

			// A named constant yields a copy of its stored value. If no value is stored yet and
			// the variable is a field with a declaration node, the field is checked on demand, by
			// visiting its declaration in this class or by checking the body of the declaring
			// class, and the value is read again. Any other variable without a value falls through
			// to the SemanticException at the end.
			if (expr instanceof ExpressionName) {
				Variable v = (Variable)((ExpressionName)expr).getName().getDescriptorList().lastElement();
				try {
					return v.getValue().copy();
				} catch (BodyCheckerException e) {
					if (v instanceof Field && v.getOptNode() != null) {
						J_Class declaring_class = ((Field)v).getDeclaringClass();
						if (declaring_class == cls)
							try {
								// Visiting the field declaration stores the folded value when the
								// initializer is a constant, otherwise an EmptyValue.
								v.getOptNode().accept(this);
							} catch (VisitorException e_) {
								throw new Bug("unexpected VisitorException");
							}
						else
							declaring_class.checkBody();
						// This second read is not guarded, so a field still without a value raises
						// BodyCheckerException to the caller.
						return v.getValue().copy();
					}
				}
			}

			if (expr instanceof ParenthesizedExpression)
				return getConstantValue(((ParenthesizedExpression)expr).getExpression());

			// Literals produce fresh values: booleans as BooleanValue, character and integer
			// literals as LongValue, floating literals as DoubleValue.
			if (expr instanceof BooleanLiteral)
				return new BooleanValue(((BooleanLiteral)expr).getValue());

			if (expr instanceof CharacterLiteral)
				return new LongValue(((CharacterLiteral)expr).getValue());

			if (expr instanceof FloatingPointLiteral)
				return new DoubleValue(((FloatingPointLiteral)expr).getValue());

			if (expr instanceof IntegerLiteral)
				return new LongValue(((IntegerLiteral)expr).getValue());

			// null folds to a StringValue holding null, which equality folding compares through
			// Objects.equals.
			if (expr instanceof NullLiteral)
				return new StringValue(null);

			if (expr instanceof StringLiteral)
				return new StringValue(((StringLiteral)expr).getValue());

			// Anything not handled above, such as a method call, an array access or a variable
			// with no value, cannot be folded; most callers catch this exception and skip their
			// check.
			throw new SemanticException("can't calculate value");
		}

      /**
       * Tells whether an expression denotes an assignable variable. Array elements always count;
       * names and field accesses count unless the variable is final, and a final one counts only
       * while still uninitialized, and for a field only inside its declaring class. A final
       * superclass field never counts. Left-hand-side wrappers are unwrapped first, and any lookup
       * failure gives false.
       */
      private boolean isVariable(Node p_expr) {
            try {
                  if (p_expr instanceof NameLeftHandSide)
                        return isVariable(((NameLeftHandSide)p_expr).getName());
                  else if (p_expr instanceof FieldLeftHandSide)
                        return isVariable(((FieldLeftHandSide)p_expr).getField());
                  else if (p_expr instanceof ArrayLeftHandSide)
                        return true;
                  else if (p_expr instanceof ExpressionName) {
                        // getVariable reports an unknown name to the message box before the catch
                        // below turns the failure into false.
                        Variable v = getVariable(((ExpressionName)p_expr).getName());
                        if (v.getIsFinal()) {
                              // A final field may be assigned only in its own class before it is
                              // initialized; a final local or parameter only while still
                              // uninitialized, so final int x; x = 1; passes but a second
                              // assignment is refused once it is marked initialized elsewhere.
                              if (v instanceof Field)
                                    return ((Field)v).getDeclaringClass() == cls && !v.getIsInitialized();
                              else
                                    return !v.getIsInitialized();
                        }
                        return true;
                  }
                  else if (p_expr instanceof FieldAccess) {
                        // The object expression must already carry a reference type from its
                        // visit; the field is looked up as seen from the class being checked.
                        Field f = ((ReferenceTypeDescriptor)((FieldAccess)p_expr).getObject().getExpressionType()).findField(((FieldAccess)p_expr).getField().getId(), cls);
                        if (f.getIsFinal())
                              return f.getDeclaringClass() == cls && !f.getIsInitialized();
                        return true;
                  }
                  else if (p_expr instanceof ArrayAccess)
                        return true;
                  else if (p_expr instanceof SuperFieldAccess) {
                        Field f;
                        // The class name was resolved when the access was visited; it may be
                        // resolved only once.
                        if (((SuperFieldAccess)p_expr).getOptClassName() != null)
                              f = ((J_Class)((SuperFieldAccess)p_expr).getOptClassName().getDescriptorList().lastElement()).getSuperClass().findField(((SuperFieldAccess)p_expr).getField().getId(), cls);
                        else
                              f = cls.getSuperClass().findField(((SuperFieldAccess)p_expr).getField().getId(), cls);
                        // A superclass field is assignable exactly when it is not final, whatever
                        // its initialization state.
                        return !f.getIsFinal();
                  }
                  else
                        return false;
            } catch (SemanticException e) {
                  return false;
            }
      }

      // stmt_to_search: 1 - break only, 2 - also continue, 3 - also stop
      private boolean hasExitStatement(BlockStatement p_destination, BlockStatement p_stmt, int stmt_to_search) {
            // Searches p_stmt for an exit that leaves p_destination: a break with that
            // destination, and depending on stmt_to_search also a continue or stop. A labeled
            // break or continue also counts when the labeled statement's inner statement is
            // p_destination. Nested loops are searched too, since a labeled exit inside them can
            // still target p_destination. Exits whose destination was never set raise
            // BodyCheckerException and count as none.
            Statement break_destination, continue_destination, stop_destination;

            // A missing optional part, such as an absent else branch or finally block, contains no
            // exit.
            if (p_stmt == null)
                  return false;
            // A block has an exit when any statement in it has one.
            if (p_stmt instanceof Block) {
                  for (int i = 0; i < ((Block)p_stmt).sizeOptBlockStatementList(); i++) {
                        if (hasExitStatement(p_destination, ((Block)p_stmt).getBlockStatement(i), stmt_to_search))
                              return true;
                  }
                  return false;
            }
            else if (p_stmt instanceof BreakStatement) {
                  try {
                        break_destination = ((BreakStatement)p_stmt).getDestination();
                  } catch (BodyCheckerException e) {
                        return false;
                  }
                  // A labeled break matches either the labeled statement itself or the statement
                  // it labels, so break L inside L: while (c) { ... } exits the while.
                  if (((BreakStatement)p_stmt).getOptLabel() != null) {
                        if (break_destination.equals(p_destination) ||
                                ((LabeledStatement)break_destination).getStatement().equals(p_destination))
                              return true;
                  }
                  else if (break_destination.equals(p_destination))
                        return true;
                  return false;
            }
            else if (p_stmt instanceof ContinueStatement) {
                  // A continue is an exit only in mode 2, which canCompleteNormally uses for do
                  // statements, where a continue reaches the condition test.
                  if (stmt_to_search == 2) {
                        try {
                              continue_destination = ((ContinueStatement)p_stmt).getDestination();
                        } catch (BodyCheckerException e) {
                              return false;
                        }
                        if (((ContinueStatement)p_stmt).getOptLabel() != null) {
                              if (continue_destination.equals(p_destination) ||
                                      ((LabeledStatement)continue_destination).getStatement().equals(p_destination))
                                    return true;
                        }
                        else if (continue_destination.equals(p_destination))
                              return true;
                  }
                  return false;
            }
            else if (p_stmt instanceof DoStatement)
                  return hasExitStatement(p_destination, ((DoStatement)p_stmt).getStatement(), stmt_to_search);
            else if (p_stmt instanceof ForStatement)
                  return hasExitStatement(p_destination, ((ForStatement)p_stmt).getStatement(), stmt_to_search);
            else if (p_stmt instanceof IfStatement)
                  return hasExitStatement(p_destination, ((IfStatement)p_stmt).getThenBranch(), stmt_to_search) ||
                         hasExitStatement(p_destination, ((IfStatement)p_stmt).getOptElseBranch(), stmt_to_search);
            else if (p_stmt instanceof LabeledStatement)
                  return hasExitStatement(p_destination, ((LabeledStatement)p_stmt).getStatement(), stmt_to_search);
            else if (p_stmt instanceof SE_Choice) {
                  for (int i = 0; i < ((SE_Choice)p_stmt).sizeOptBlockList(); i++) {
                        if (hasExitStatement(p_destination, ((SE_Choice)p_stmt).getBlock(i), stmt_to_search))
                              return true;
                  }
                  return false;
            }
            else if (p_stmt instanceof SE_IrrelevantStatement)
                  return hasExitStatement(p_destination, ((SE_IrrelevantStatement)p_stmt).getStatement(), stmt_to_search);
            else if (p_stmt instanceof SE_Iterate)
                  return hasExitStatement(p_destination, ((SE_Iterate)p_stmt).getStatement(), stmt_to_search);
            else if (p_stmt instanceof SE_Serialize) {
                  for (int i = 0; i < ((SE_Serialize)p_stmt).sizeOptBlockList(); i++) {
                        if (hasExitStatement(p_destination, ((SE_Serialize)p_stmt).getBlock(i), stmt_to_search))
                              return true;
                  }
                  return false;
            }
            else if (p_stmt instanceof SE_Stop) {
                  // A stop is an exit only in mode 3, which canCompleteNormally uses for iterate
                  // statements.
                  if (stmt_to_search == 3) {
                        try {
                              stop_destination = ((SE_Stop)p_stmt).getDestination();
                        } catch (BodyCheckerException e) {
                              return false;
                        }
                        if (stop_destination.equals(p_destination))
                              return true;
                  }
                  return false;
            }
            else if (p_stmt instanceof SwitchStatement) {
                  // Only case statements hold code; case and default labels are skipped.
                  for (int i = 0; i < ((SwitchStatement)p_stmt).sizeOptStatementList(); i++) {
                        if (((SwitchStatement)p_stmt).getStatement(i) instanceof CaseStatement &&
                                hasExitStatement(p_destination, ((CaseStatement)((SwitchStatement)p_stmt).getStatement(i)).getStatement(), stmt_to_search))
                              return true;
                  }
                  return false;
            }
            else if (p_stmt instanceof SynchronizedStatement)
                  return hasExitStatement(p_destination, ((SynchronizedStatement)p_stmt).getBlock(), stmt_to_search);
            else if (p_stmt instanceof TryStatement) {
                  // An exit in the try block, the finally block or any catch block counts.
                  if (hasExitStatement(p_destination, ((TryStatement)p_stmt).getBlock(), stmt_to_search) ||
                          hasExitStatement(p_destination, ((TryStatement)p_stmt).getOptFinallyBlock(), stmt_to_search))
                        return true;
                  for (int i = 0; i < ((TryStatement)p_stmt).sizeOptCatchClauseList(); i++) {
                        if (hasExitStatement(p_destination, ((TryStatement)p_stmt).getCatchClause(i).getBlock(), stmt_to_search))
                              return true;
                  }
                  return false;
            }
            else if (p_stmt instanceof WhileStatement)
                  return hasExitStatement(p_destination, ((WhileStatement)p_stmt).getStatement(), stmt_to_search);
            // Any other statement, including return and throw, contains no exit.
            return false;
      }

      /**
       * Approximates Java's rule of whether a statement can complete normally, used to report the
       * statement that follows one that cannot. Declarations, expressions and the listed
       * specification statements always can; break, continue, return, throw and unlisted
       * statements cannot. Loops with a constant true condition, or none, complete only through a
       * break. Constant folding failures propagate as SemanticException, and callers then skip
       * their check.
       */
      private boolean canCompleteNormally(BlockStatement p_stmt) throws SemanticException {
            int len;
            SwitchBlockStatement stmt;
            boolean stmts_complete_normally, default_label_found;

            // A block completes only if every statement in it does; the first that cannot decides
            // false.
            if (p_stmt instanceof Block) {
                  len = ((Block)p_stmt).sizeOptBlockStatementList();
                  for (int i = 0; i < len; i++) {
                        if (!canCompleteNormally(((Block)p_stmt).getBlockStatement(i)))
                              return false;
                  }
                  return true;
            }
            else if (p_stmt instanceof LocalClassDeclaration ||
                     p_stmt instanceof LocalVariableDeclarationStatement ||
                     p_stmt instanceof SE_StableVariableDeclarationStatement ||
                     p_stmt instanceof EmptyStatement ||
                     p_stmt instanceof ExpressionStatement ||
                     p_stmt instanceof AssertStatement ||
                     p_stmt instanceof SE_BranchStatement ||
                     p_stmt instanceof SE_Coverage ||
                     p_stmt instanceof SE_MarkStatement ||
                     p_stmt instanceof SE_Tautology ||
                     p_stmt instanceof SE_Stop)
                  return true;
            else if (p_stmt instanceof DoStatement) {
                  // A do whose condition folds to true completes only through a break that targets
                  // it. Otherwise it completes if its body does or a continue reaches the
                  // condition, so do { return; } while (x); cannot complete.
                  if (isConstant(((DoStatement)p_stmt).getCondition())) {
                        Value v = getConstantValue(((DoStatement)p_stmt).getCondition());
                        if (v instanceof BooleanValue && ((BooleanValue)v).getValue()) {
                              return hasExitStatement(p_stmt, ((DoStatement)p_stmt).getStatement(), 1);
                        }
                  }
                  return canCompleteNormally(((DoStatement)p_stmt).getStatement()) ||
                         hasExitStatement(p_stmt, ((DoStatement)p_stmt).getStatement(), 2);
            }
            else if (p_stmt instanceof ForStatement) {
                  // A for with a non-constant or constant false condition always completes; with a
                  // constant true or missing condition it needs a break, so for (;;) {} cannot
                  // complete.
                  if (((ForStatement)p_stmt).getOptCondition() != null) {
                        if (isConstant(((ForStatement)p_stmt).getOptCondition())) {
                              Value v = getConstantValue(((ForStatement)p_stmt).getOptCondition());
                              if (v instanceof BooleanValue && ((BooleanValue)v).getValue())
                                    return hasExitStatement(p_stmt, ((ForStatement)p_stmt).getStatement(), 1);
                        }
                        return true;
                  }
                  return hasExitStatement(p_stmt, ((ForStatement)p_stmt).getStatement(), 1);
            }
            else if (p_stmt instanceof IfStatement) {
                  // An if without else can always complete; with an else, one completing branch
                  // suffices, so if (c) return; else return; cannot complete.
                  if (((IfStatement)p_stmt).getOptElseBranch() == null)
                        return true;
                  return canCompleteNormally(((IfStatement)p_stmt).getThenBranch()) ||
                         canCompleteNormally(((IfStatement)p_stmt).getOptElseBranch());
            }
            else if (p_stmt instanceof LabeledStatement) {
                  // A labeled statement also completes when a break inside it targets the label.
                  if (canCompleteNormally(((LabeledStatement)p_stmt).getStatement()))
                        return true;
                  return hasExitStatement(p_stmt, ((LabeledStatement)p_stmt).getStatement(), 1);
            }
            else if (p_stmt instanceof SE_Choice) {
                  // A choice completes only if all of its blocks do; serialize below uses the same
                  // rule.
                  for (int i = 0; i < ((SE_Choice)p_stmt).sizeOptBlockList(); i++) {
                        if (!canCompleteNormally(((SE_Choice)p_stmt).getBlock(i)))
                              return false;
                  }
                  return true;
            }
            else if (p_stmt instanceof SE_IrrelevantStatement)
                  return canCompleteNormally(((SE_IrrelevantStatement)p_stmt).getStatement());
            else if (p_stmt instanceof SE_Iterate) {
                  // Iterate follows the for rule, but its exits may also be stop statements, hence
                  // mode 3.
                  if (((SE_Iterate)p_stmt).getOptCondition() != null) {
                        if (isConstant(((SE_Iterate)p_stmt).getOptCondition())) {
                              Value v = getConstantValue(((SE_Iterate)p_stmt).getOptCondition());
                              if (v instanceof BooleanValue && ((BooleanValue)v).getValue())
                                    return hasExitStatement(p_stmt, ((SE_Iterate)p_stmt).getStatement(), 3);
                        }
                        return true;
                  }
                  return hasExitStatement(p_stmt, ((SE_Iterate)p_stmt).getStatement(), 3);
            }
            else if (p_stmt instanceof SE_Serialize) {
                  for (int i = 0; i < ((SE_Serialize)p_stmt).sizeOptBlockList(); i++) {
                        if (!canCompleteNormally(((SE_Serialize)p_stmt).getBlock(i)))
                              return false;
                  }
                  return true;
            }
            else if (p_stmt instanceof SwitchStatement) {
                  // An empty switch, or one whose last entry is a label, completes. Otherwise it
                  // needs a break out of the switch only when it has a default label and its last
                  // statement group cannot complete.
                  len = ((SwitchStatement)p_stmt).sizeOptStatementList();
                  if (len == 0)
                        return true;
                  // A trailing label means control can fall off the end of the switch.
                  stmt = ((SwitchStatement)p_stmt).getStatement(len - 1);
                  if (stmt instanceof CaseLabel || stmt instanceof DefaultLabel)
                        return true;
                  // stmts_complete_normally ends as the last statement of the switch block
                  // leaves it: earlier groups that cannot complete do not stop the switch.
                  stmts_complete_normally = true;
                  default_label_found = false;
                  for (int i = 0; i < len; i++) {
                        stmt = ((SwitchStatement)p_stmt).getStatement(i);
                        if (stmt instanceof CaseStatement) {
                              stmts_complete_normally = canCompleteNormally(((CaseStatement)stmt).getStatement());
                        }
                        else if (stmt instanceof DefaultLabel)
                              default_label_found = true;
                  }
                  if (!stmts_complete_normally && default_label_found) {
                        // The switch itself is the destination searched for, since unlabeled
                        // breaks inside point to it.
                        return hasExitStatement(p_stmt, p_stmt, 1);
                  }
                  return true;
            }
            else if (p_stmt instanceof SynchronizedStatement)
                  return canCompleteNormally(((SynchronizedStatement)p_stmt).getBlock());
            else if (p_stmt instanceof TryStatement) {
                  // A finally block that cannot complete makes the whole try unable to; otherwise
                  // one completing catch block, or the try block, suffices.
                  if (((TryStatement)p_stmt).getOptFinallyBlock() != null) {
                        if (!canCompleteNormally(((TryStatement)p_stmt).getOptFinallyBlock()))
                              return false;
                  }
                  for (int i = 0; i < ((TryStatement)p_stmt).sizeOptCatchClauseList(); i++) {
                        if (canCompleteNormally(((TryStatement)p_stmt).getCatchClause(i).getBlock()))
                              return true;
                  }
                  return canCompleteNormally(((TryStatement)p_stmt).getBlock());
            }
            else if (p_stmt instanceof WhileStatement) {
                  // while (true) completes only through a break; a while with any other condition
                  // completes.
                  if (isConstant(((WhileStatement)p_stmt).getCondition())) {
                        Value v = getConstantValue(((WhileStatement)p_stmt).getCondition());
                        if (v instanceof BooleanValue && ((BooleanValue)v).getValue()) {
                              return hasExitStatement(p_stmt, ((WhileStatement)p_stmt).getStatement(), 1);
                        }
                  }
                  return true;
            }
            // break, continue, return, throw and any statement not listed above cannot complete
            // normally.
            return false;
      }

      /**
       * Two-argument variant used while a switch is being visited: a labeled break or continue
       * counts as an exit whenever its label is still in the local name table, and an unlabeled
       * one must target p_destination. Unlike the three-argument form it always includes continue
       * and never stop. Labels leave the table when their statement is finished, so the answer
       * depends on when this is called.
       */
      private boolean hasExitStatement(BlockStatement p_destination, BlockStatement p_stmt) {
            Statement break_destination, continue_destination;

            if (p_stmt == null)
                  return false;
            if (p_stmt instanceof Block) {
                  for (int i = 0; i < ((Block)p_stmt).sizeOptBlockStatementList(); i++) {
                        if (hasExitStatement(p_destination, ((Block)p_stmt).getBlockStatement(i)))
                              return true;
                  }
                  return false;
            }
            else if (p_stmt instanceof BreakStatement) {
                  try {
                        break_destination = ((BreakStatement)p_stmt).getDestination();
                  } catch (BodyCheckerException e) {
                        return false;
                  }
                  if (((BreakStatement)p_stmt).getOptLabel() != null) {
                        try {
                              // The labeled case only checks that the label is in scope, not which
                              // statement it names.
                              local_name_table.findLabel(((BreakStatement)p_stmt).getOptLabel().getId());
                              return true;
                        } catch (SemanticException e) {
                              return false;
                        }
                  }
                  else if (break_destination.equals(p_destination))
                        return true;
                  return false;
            }
            else if (p_stmt instanceof ContinueStatement) {
                  try {
                        continue_destination = ((ContinueStatement)p_stmt).getDestination();
                  } catch (BodyCheckerException e) {
                        return false;
                  }
                  if (((ContinueStatement)p_stmt).getOptLabel() != null) {
                        try {
                              local_name_table.findLabel(((ContinueStatement)p_stmt).getOptLabel().getId());
                              return true;
                        } catch (SemanticException e) {
                              return false;
                        }
                  }
                  else if (continue_destination.equals(p_destination))
                        return true;
                  return false;
            }
            else if (p_stmt instanceof DoStatement)
                  return hasExitStatement(p_destination, ((DoStatement)p_stmt).getStatement());
            else if (p_stmt instanceof ForStatement)
                  return hasExitStatement(p_destination, ((ForStatement)p_stmt).getStatement());
            else if (p_stmt instanceof IfStatement)
                  return hasExitStatement(p_destination, ((IfStatement)p_stmt).getThenBranch()) ||
                         hasExitStatement(p_destination, ((IfStatement)p_stmt).getOptElseBranch());
            else if (p_stmt instanceof LabeledStatement)
                  return hasExitStatement(p_destination, ((LabeledStatement)p_stmt).getStatement());
            else if (p_stmt instanceof SE_Choice) {
                  for (int i = 0; i < ((SE_Choice)p_stmt).sizeOptBlockList(); i++) {
                        if (hasExitStatement(p_destination, ((SE_Choice)p_stmt).getBlock(i)))
                              return true;
                  }
                  return false;
            }
            else if (p_stmt instanceof SE_IrrelevantStatement)
                  return hasExitStatement(p_destination, ((SE_IrrelevantStatement)p_stmt).getStatement());
            else if (p_stmt instanceof SE_Iterate)
                  return hasExitStatement(p_destination, ((SE_Iterate)p_stmt).getStatement());
            else if (p_stmt instanceof SE_Serialize) {
                  for (int i = 0; i < ((SE_Serialize)p_stmt).sizeOptBlockList(); i++) {
                        if (hasExitStatement(p_destination, ((SE_Serialize)p_stmt).getBlock(i)))
                              return true;
                  }
                  return false;
            }
            else if (p_stmt instanceof SwitchStatement) {
                  for (int i = 0; i < ((SwitchStatement)p_stmt).sizeOptStatementList(); i++) {
                        if (((SwitchStatement)p_stmt).getStatement(i) instanceof CaseStatement &&
                                hasExitStatement(p_destination, ((CaseStatement)((SwitchStatement)p_stmt).getStatement(i)).getStatement()))
                              return true;
                  }
                  return false;
            }
            else if (p_stmt instanceof SynchronizedStatement)
                  return hasExitStatement(p_destination, ((SynchronizedStatement)p_stmt).getBlock());
            else if (p_stmt instanceof TryStatement) {
                  if (hasExitStatement(p_destination, ((TryStatement)p_stmt).getBlock()) ||
                          hasExitStatement(p_destination, ((TryStatement)p_stmt).getOptFinallyBlock()))
                        return true;
                  for (int i = 0; i < ((TryStatement)p_stmt).sizeOptCatchClauseList(); i++) {
                        if (hasExitStatement(p_destination, ((TryStatement)p_stmt).getCatchClause(i).getBlock()))
                              return true;
                  }
                  return false;
            }
            else if (p_stmt instanceof WhileStatement)
                  return hasExitStatement(p_destination, ((WhileStatement)p_stmt).getStatement());
            return false;
      }

      /**
       * Checks that an expression used as the object of an access description is an access path.
       * It recurses through field accesses, array accesses and parentheses down to the innermost
       * object, which must be a PrimaryNoNewArray other than a literal, class literal, instance
       * creation, method call, thrown or super.pre. A failure is reported once, at the offending
       * innermost expression.
       */
      private boolean checkAccessExpressionSyntax(Expression p_expr) {
            if (p_expr instanceof FieldAccess)
                  return checkAccessExpressionSyntax(((FieldAccess)p_expr).getObject());
            else if (p_expr instanceof ArrayAccess)
                  return checkAccessExpressionSyntax(((ArrayAccess)p_expr).getArray());
            else if (p_expr instanceof ParenthesizedExpression)
                  return checkAccessExpressionSyntax(((ParenthesizedExpression)p_expr).getExpression());
            else if (p_expr instanceof PrimaryNoNewArray &&
                    !(p_expr instanceof Literal) &&
                    !(p_expr instanceof ClassLiteral) &&
                    !(p_expr instanceof ClassInstanceCreationExpression) &&
                    !(p_expr instanceof MethodInvocation) &&
                    !(p_expr instanceof SE_Thrown) &&
                    !(p_expr instanceof SE_SuperPre))
                  return true;
            message_box.put(new Message(1, compilation_unit.getFile(), p_expr.getPosition(), "incorrect access specification"));
            return false;
      }

      /**
       * Tells whether p_cls is inside an explicit constructor call: true when some class recorded
       * in explicit_invocation_classes is a subtype of p_cls or is nested inside p_cls. The set is
       * static and gains entries only while this(...) or super(...) calls are visited, so nested
       * classes checked meanwhile see it too.
       */
      private boolean isInExplicitInvocations(J_Class p_cls) {
            Iterator i = explicit_invocation_classes.iterator();
            while (i.hasNext()) {
                  J_Class c = (J_Class)i.next();
                  // The recorded class inherits from p_cls, so p_cls's instance members belong to
                  // the object under construction.
                  if (c.isInstanceOf(p_cls))
                        return true;
                  // Otherwise climb the recorded class's enclosing classes until a package is
                  // reached, looking for p_cls.
                  Descriptor d = (Descriptor)c.getParent();
                  while (d instanceof J_Class) {
                        if (p_cls == d)
                              return true;
                        d = (Descriptor)d.getParent();
                  }
            }
            return false;
      }

      /**
       * Error and RuntimeException subclasses are unchecked and never have to be caught or
       * declared.
       */
      private boolean isUncheckedException(TypeDescriptor exception) {
            return exception.isInstanceOf(cls.getClassLoader().java_lang_Error) ||
                   exception.isInstanceOf(cls.getClassLoader().java_lang_RuntimeException);
      }

      /**
       * Records a checked exception thrown at node. It is added to the enclosing try's possible
       * set, ignored when an enclosing catch names it, and otherwise must be in throws_available;
       * in constraint code (externalThrowsForbidden) even a declared one is reported. For a
       * tracked method the exception is merged into that method's thrown list. Anything else is
       * reported as unreported.
       */
      private void appendThrownException(J_Class exception, BaseNode node) {
            if (isUncheckedException(exception))
                  return;
            // Possible exceptions are recorded before the catch test, so the enclosing try can
            // match each of its catch clauses against them.
            if (possible_exceptions != null)
                  possible_exceptions.add(exception);
            // catched_exceptions holds the catch types of all enclosing try blocks.
            if (catched_exceptions.contains(exception))
                  return;
            // throws_available is null when no declaration has set it, e.g. inside an initializer,
            // so any checked exception there is reported.
            if (throws_available != null && throws_available.contains(exception)) {
                  if (externalThrowsForbidden) {
                        message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "uncatched exception in constraint"));
                        return;
                  }
                  // Outside a tracked method a declared exception is simply accepted.
                  if (current_se_method == null)
                        return;
                  // The thrown list keeps only the most general classes: adding IOException to a
                  // list holding FileNotFoundException replaces it, while adding
                  // FileNotFoundException to a list holding IOException changes nothing.
                  Vector v = current_se_method.getOptThrownExceptionList();
                  if (v == null) {
                        v = new Vector();
                        v.add(exception);
                        current_se_method.setOptThrownExceptionList(v);
                  }
                  else if (!v.contains(exception)) {
                        // keep only the most general exception classes in the list
                        for (int i = 0; i < v.size(); i++) {
                              J_Class c = (J_Class)v.get(i);
                              if (exception.isInstanceOf(c))
                                    return;
                              if (c.isInstanceOf(exception))
                                    v.remove(i--);
                        }
                        v.add(exception);
                  }
            }
            else {
                  message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "unreported exception " + exception.getName().toString() + "; must be caught or declared to be thrown"));
            }
      }

  /**
   * Traverses AST and collects the descriptors of the accessed object.
   * @param node AST
   * @return list of descriptors found, or null
   */
  private Vector getObjectDescriptors(BaseNode node) {
    // A qualified name contributes its resolved descriptor chain, copied into a new Vector so that
    // callers can append to it without altering the name's own list.
    if (node instanceof Qualident) {
      Vector descriptors = new Vector();
      descriptors.addAll(((Qualident)node).getDescriptorList());
      return descriptors;
    } else if (node instanceof ExpressionName) {
      return getObjectDescriptors(((ExpressionName)node).getName());
    } else if (node instanceof FieldAccess) {
      // A field access appends the field descriptor to the chain of its object, so a.b.c gives the
      // descriptors of a, b and c; an untrackable object makes the whole result null.
      Vector v = getObjectDescriptors(((FieldAccess)node).getObject());
      if (v == null) return null;
      v.add(((FieldAccess)node).getField().getDescriptor());
      return v;
    } else if (node instanceof SuperFieldAccess) {
      // A super field access gives a one-element path holding the field.
      Vector v = new Vector();
      v.add(((SuperFieldAccess)node).getField().getDescriptor());
      return v;
    } else if (node instanceof This) {
      // Plain this becomes the marker string "this"; a qualified this is not tracked and yields
      // null.
      if (((This)node).getOptClassName() != null) {
        return null;
      } else {
        Vector v = new Vector();
        v.add(new String("this"));
        return v;
      }
    } else if (node instanceof NameMethodInvocation) {
      // A method call contributes its qualifier chain without the method itself, so a.m() gives
      // the path of a and an unqualified m() gives an empty Vector.
      Vector v = new Vector();
      Vector names = ((NameMethodInvocation)node).getName().getDescriptorList();
      for (int i = 0; i < names.size() - 1;  i++) {
        v.add(names.get(i));
      }
      return v;
    } else if (node instanceof ParenthesizedExpression) {
      return getObjectDescriptors(((ParenthesizedExpression)node).getExpression());
    } else {
      return null;
    }
  }

  /**
   * Appends indicated variable or field access to current object/group access
   * for side effect computation.
   * @param access_vector list of access names
   * @param mode access mode
   * @param node AST
   */
  private void appendSE_Access(Vector access_vector, int mode, BaseNode node) {
    // Accesses go into the current method's table, or into the group table when no method is
    // current. A table is created on first use and stored back through the matching setter, since
    // the getters return null until then.
    Hashtable accesses = current_se_method == null ? current_group_se_accesses :
        current_se_method.getOptSeAccesses();

    if (accesses == null) {
      accesses = new Hashtable();
      accesses.put(access_vector, new Integer(mode));

      if (current_se_method == null)
        current_group_se_accesses = accesses;
      else
        current_se_method.setOptSeAccesses(accesses);

    } else if (!accesses.containsKey(access_vector)) {
      // A new path is rejected if it overlaps an existing path recorded with a different mode,
      // e.g. a read of a.x and a write of all of a's fields; the first overlap is reported and the
      // path is not added.
      Enumeration e = accesses.keys();

      while (e.hasMoreElements()) {
        Vector v = (Vector)e.nextElement();

        if (((Integer)accesses.get(v)).intValue() != mode &&
            haveIntersection(access_vector, v)) {
          message_box.put(new Message(1, compilation_unit.getFile(),
                                      node.getPosition(), "duplicate access specification"));
          return;
        }
      }
      accesses.put(access_vector, new Integer(mode));

    } else {
      // The same path declared twice is a duplicate whatever its mode.
      message_box.put(new Message(1, compilation_unit.getFile(),
                                  node.getPosition(), "duplicate access specification"));
    }
  }

  /**
   * Checks if there is possible intersection between two different accesses
   * of parts of the same object for side effects.
   * @param se_access_1 Access 1
   * @param se_access_2 Access 2 
   * @return true if possible intersection between the accesses exists, otherwise false
   */
  private boolean haveIntersection(Vector se_access_1, Vector se_access_2) {
    // Compares two access paths element by element. A leading "this" marker is skipped when the
    // other path starts with a field or other non-local element, so this.x matches x, but it never
    // matches a path rooted at a local variable. Equal elements continue; a star (Integer 2) on
    // either side matches everything below it; another Integer matches only when the other path
    // ends at that position with a non-class element. Equal common prefixes count as intersecting.
    int size_1 = se_access_1.size();
    int size_2 = se_access_2.size();
    int offset_1 = 0;
    int offset_2 = 0;
    // The star value equals the mode Integer that multiple-field accesses append when their mode
    // is 2.
    Integer se_access_star = new Integer(2);
    Object element_1 = se_access_1.get(0);
    Object element_2 = se_access_2.get(0);

    if (!element_1.equals(element_2)) {
      if (element_1 instanceof String) {
        if ((element_2 instanceof Variable) && !(element_2 instanceof Field))
          return false;
        offset_1 = 1;

      } else if (element_2 instanceof String) {
        if ((element_1 instanceof Variable) && !(element_1 instanceof Field))
          return false;
        offset_2 = 1;
      }
    }

    // Trace [this, x] against [x]: the first elements differ and the left starts with "this", so
    // offset_1 becomes 1; x is then compared with x, the loop ends and the paths intersect.
    for (int i = 0; i + offset_1  < size_1 && i + offset_2 < size_2; i++) {
      element_1 = se_access_1.get(i + offset_1);
      element_2 = se_access_2.get(i + offset_2);

      if (!element_1.equals(element_2)) {
        if (element_1.equals(se_access_star) || element_2.equals(se_access_star))
          return true;

        if (element_1 instanceof Integer) {
          if (!(element_2 instanceof J_Class) && i + offset_2 == size_2 - 1) return true;

        } else if (element_2 instanceof Integer) {
          if (!(element_1 instanceof J_Class) && i + offset_1 == size_1 - 1) return true;
        }
        // Two different descriptors, e.g. fields a.x and a.y, never intersect.
        return false;
      }
    }
    return true;
  }

  /**
   * Returns text description of side effect access mode.
   * @param se_access_mode access mode
   * @return text description
   */
  private String getAccessText(int se_access_mode) {
    // Mode 1 reads, 2 writes and any other value, such as 3, updates; used only in messages.
    switch (se_access_mode) {
      case 1 :
      return "reads";
      case 2 : 
      return "writes";
      default :
      return "updates";
    }
  }

  /**
   * Checks if current method has access to specified part of an object during side effect computation.
   * @param node - AST
   */
  private void checkSeAccess(BaseNode node) {
    // Runs only inside specification code (accessRequired) with a current method. The accessed
    // path is derived from node; paths rooted at an ordinary local variable or a catch parameter
    // are not checked, while fields, "this" paths and method parameters are. The path must then be
    // covered by one of the method's declared accesses, otherwise it is reported.
    if (accessRequired && (current_se_method != null)) {
      Vector v = getObjectDescriptors(node);

      // An untrackable expression, such as a qualified this, is not checked.
      if (v == null) return;

      Object element_1 = v.get(0);

      if (!(element_1 instanceof Variable) || (element_1 instanceof Field) ||
          (((Variable)element_1).getOptNode() instanceof FormalParameter &&
           !(((Variable)element_1).getOptNode().getParent() instanceof CatchClause))) {

        Hashtable se_accesses = current_se_method.getOptSeAccesses();

        // A method without any declared accesses may access anything when its kind is 0; any other
        // kind is reported.
        if (se_accesses == null) {
          if (current_se_method.getOptKind() != 0) {
            message_box.put(new Message(1, compilation_unit.getFile(),
                                        node.getPosition(), "cannot access object; access not specified"));
          }
          return;
        }
        int size_1 = v.size();
        int offset_1 = 0;
        Integer se_access_question = new Integer(1);
        Integer se_access_star = new Integer(2);

        // A leading "this" marker is skipped on either path, so this.x and x compare equal.
        if (element_1 instanceof String) offset_1 = 1;

        Enumeration e = se_accesses.keys();

        while (e.hasMoreElements()) {
          Vector v_1 = (Vector)e.nextElement();
          Object element_2 = v_1.get(0);
          int size_2 = v_1.size();
          int offset_2 = 0;
          boolean access_found = true;

          if (element_2 instanceof String) offset_2 = 1;

          // Elements are compared in step. A star on either side covers the rest; a question mark
          // (Integer 1) covers the position only when it is the last element of the other path;
          // any other mismatch rules this declared access out. When one path runs out with all
          // elements equal it is covered, e.g. reading a.b.c is covered by a declared a.b.
          for (int i = 0; access_found && i + offset_1  < size_1 && i + offset_2 < size_2; i++) {
            element_1 = v.get(i + offset_1);
            element_2 = v_1.get(i + offset_2);

            if (!element_1.equals(element_2)) {
              if (element_1.equals(se_access_star) || element_2.equals(se_access_star))
                return;

              if (element_1.equals(se_access_question)) {
                if (i + offset_2 == size_2 - 1) return;
                access_found = false;

              } else if (element_2.equals(se_access_question)) {
                if (i + offset_1 == size_1 - 1) return;
                access_found = false;

              } else {
                access_found = false;
              }
            }
          }
          if (access_found) return;
        }
        // No declared access covered the path.
        message_box.put(new Message(1, compilation_unit.getFile(),
                                    node.getPosition(), "cannot access object; access not specified"));
      }
    }
  }

  public void visitNode(Node node) throws VisitorException {}

  /**
   * Visits each child in order; statement and argument lists are walked through here.
   */
  public void visitNodeList(NodeList node) throws VisitorException {
    for (int i = 0; i < node.sizeChildren(); i++) {
      node.getChild(i).accept(this);
    }
  }

  public void visitBaseNode(BaseNode node) throws VisitorException {}
  public void visitLiteral(Literal node) throws VisitorException {}

  /**
   * An integer literal is long when marked so and int otherwise; a floating literal is float when
   * marked so and double otherwise.
   */
  public void visitIntegerLiteral(IntegerLiteral node) throws VisitorException {
    if (node.getIsLong())
      node.setExpressionType(Primitive.long_type);
    else
      node.setExpressionType(Primitive.int_type);
  }

  public void visitFloatingPointLiteral(FloatingPointLiteral node) throws VisitorException {
    if (node.getIsFloat())
      node.setExpressionType(Primitive.float_type);
    else
      node.setExpressionType(Primitive.double_type);
  }

  public void visitBooleanLiteral(BooleanLiteral node) throws VisitorException {
    node.setExpressionType(Primitive.boolean_type);
  }

  public void visitCharacterLiteral(CharacterLiteral node) throws VisitorException {
    node.setExpressionType(Primitive.char_type);
  }

  /**
   * String literals take the String class of the checked class's loader, so later identity
   * comparisons with java_lang_String succeed.
   */
  public void visitStringLiteral(StringLiteral node) throws VisitorException {
    node.setExpressionType(cls.getClassLoader().java_lang_String);
  }

  /**
   * null gets the shared null type, which assignment and casting accept for any reference type.
   */
  public void visitNullLiteral(NullLiteral node) throws VisitorException {
    node.setExpressionType(NullType.null_type);
  }

  /**
   * Types, names and imports need no body checking here; types are resolved on demand through
   * getTypeDescriptor.
   */
  public void visitType(Type node) throws VisitorException {}
  public void visitPrimitiveType(PrimitiveType node) throws VisitorException {}
  public void visitReferenceType(ReferenceType node) throws VisitorException {}
  public void visitClassOrInterfaceType(ClassOrInterfaceType node) throws VisitorException {}
  public void visitArrayType(ArrayType node) throws VisitorException {}
  public void visitIdent(Ident node) throws VisitorException {}
  public void visitQualident(Qualident node) throws VisitorException {}
  public void visitCompilationUnit(CompilationUnit node) throws VisitorException {}
  public void visitSE_CompilationUnit(SE_CompilationUnit node) throws VisitorException {}
  public void visitImportDeclaration(ImportDeclaration node) throws VisitorException {}
  public void visitSE_ImportDeclaration(SE_ImportDeclaration node) throws VisitorException {}
  public void visitSingleTypeImportDeclaration(SingleTypeImportDeclaration node) throws VisitorException {}
  public void visitSE_SingleTypeImportDeclaration(SE_SingleTypeImportDeclaration node) throws VisitorException {}
  public void visitTypeImportOnDemandDeclaration(TypeImportOnDemandDeclaration node) throws VisitorException {}
  public void visitSE_TypeImportOnDemandDeclaration(SE_TypeImportOnDemandDeclaration node) throws VisitorException {}
  public void visitTypeDeclaration(TypeDeclaration node) throws VisitorException {}
  public void visitSE_TypeDeclaration(SE_TypeDeclaration node) throws VisitorException {}

  /**
   * Class declaration wrappers only forward to the declaration and then to its body.
   */
  public void visitClassDeclaration(ClassDeclaration node) throws VisitorException {
    node.getDeclaration().accept(this);
  }

  public void visitUnmodifiedClassDeclaration(UnmodifiedClassDeclaration node) throws VisitorException {
    node.getBody().accept(this);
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

  /**
   * For each refines clause, the up and down mediator classes must each hold exactly one field
   * with non-zero SE modifiers: in the up mediator it must have the refined class's type, in the
   * down mediator the type of the class being checked. A missing, repeated or mistyped field is
   * reported at the mediator's name. The class body is visited afterwards in every case.
   */
  public void visitSE_UnmodifiedClassDeclaration(SE_UnmodifiedClassDeclaration node) throws VisitorException {
    for (int i = 0; i < node.sizeOptRefinesList(); i++) {
      try {
        // Mediator and class names were resolved earlier; the last descriptor of each is its
        // class. A BodyCheckerException here skips the rest of this refines clause.
        J_Class up_mediator = (J_Class)node.getRefines(i).getUpMediator().getDescriptorList().lastElement();
        J_Class down_mediator = (J_Class)node.getRefines(i).getDownMediator().getDescriptorList().lastElement();
        boolean implementation_found = false;
        // Both mediators must have their members known before their fields are scanned.
        up_mediator.checkInterface();
        down_mediator.checkInterface();

        for (int j = 0; j < up_mediator.sizeFieldList(); j++) {
          Field f = up_mediator.getField(j);

          if (f.getSeModifiers() != 0) {
            if (implementation_found) {
              message_box.put(new Message(1, compilation_unit.getFile(),
                                          node.getRefines(i).getUpMediator().getPosition(),
                                          "only one implementation field allowed in up mediator"));
              // After a second implementation field the scan stops, so later fields are not
              // inspected.
              break;

            } else {
              if (!((Object)f.getType()).equals((J_Class)node.getRefines(i).getClassName().getDescriptorList().lastElement()))
                message_box.put(new Message(1, compilation_unit.getFile(),
                                            node.getRefines(i).getUpMediator().getPosition(),
                                            "incorrect implementation field type in up mediator"));

              implementation_found = true;
            }
          }
        }
        if (!implementation_found) {
          message_box.put(new Message(1, compilation_unit.getFile(),
                                      node.getRefines(i).getUpMediator().getPosition(),
                                      "missing implementation field in up mediator"));
        } else {
          // Reset so the down mediator scan starts without a found field.
          implementation_found = false;
        }

        for (int j = 0; j < down_mediator.sizeFieldList(); j++) {
          Field f = down_mediator.getField(j);

          if (f.getSeModifiers() != 0) {
            if (implementation_found) {
              message_box.put(new Message(1, compilation_unit.getFile(),
                                          node.getRefines(i).getDownMediator().getPosition(),
                                          "only one implementation field allowed in down mediator"));
              break;

            } else {
              if (f.getType() != cls)
                message_box.put(new Message(1, compilation_unit.getFile(),
                                            node.getRefines(i).getDownMediator().getPosition(),
                                            "incorrect implementation field type in down mediator"));

              implementation_found = true;
            }
          }
        }
        if (!implementation_found) {
          message_box.put(new Message(1, compilation_unit.getFile(),
                                      node.getRefines(i).getDownMediator().getPosition(),
                                      "missing implementation field in down mediator"));
        }
      } catch (BodyCheckerException e) {
      }
    }
    node.getBody().accept(this);
  }

  public void visitSE_Super(SE_Super node) throws VisitorException {}
  public void visitSE_Refines(SE_Refines node) throws VisitorException {}

  /**
   * Body declarations are visited in source order, so a field initializer sees only fields checked
   * before it unless getConstantValue checks one on demand.
   */
  public void visitClassBody(ClassBody node) throws VisitorException {
    optAccept(node.getOptDeclarationList());
  }

  public void visitSE_ClassBody(SE_ClassBody node) throws VisitorException {
    optAccept(node.getOptDeclarationList());
  }

  public void visitClassBodyDeclaration(ClassBodyDeclaration node) throws VisitorException {}
  public void visitSE_ClassBodyDeclaration(SE_ClassBodyDeclaration node) throws VisitorException {}
  public void visitClassMemberDeclaration(ClassMemberDeclaration node) throws VisitorException {}

  /**
   * Checks a field initializer once. A field whose value is already set was checked earlier,
   * possibly on demand from getConstantValue, and is skipped. Otherwise the initializer is typed,
   * the field is marked checked with an EmptyValue, the type is checked, and when the declaration
   * has modifier bit 0x10 a constant initializer's folded value is stored for later constant
   * folding.
   */
  public void visitFieldDeclaration(FieldDeclaration node) throws VisitorException {
    VariableInitializer init = node.getOptInitializer();
    Field field;

    try {
      // A declarator without a descriptor was not entered by earlier passes and is not checked.
      field = (Field)node.getDeclarator().getName().getDescriptor();

    } catch (BodyCheckerException e) {
      return;
    }
    try {
      // getValue raises BodyCheckerException until the field has been checked; this tells a first
      // check from a repeated one.
      field.getValue();
    } catch (BodyCheckerException e) {
      // Field not yet checked
      if (cls.getOptNode() instanceof MemberClassDeclaration && (cls.getModifiers() & 0x10) == 0) {
        // In a member class lacking bit 0x10, a field with bit 8 is accepted only when it is final
        // with a constant expression initializer; anything else gets the inner-class static
        // message. Failures while deciding constness are ignored.
        try {
          if (((field.getModifiers() & 8) != 0) &&
              (!field.getIsFinal() || init == null ||
               init instanceof VariableInitializer_ArrayInitializer ||
               !isConstant(((VariableInitializer_Expression)init).getExpression()))) {

            message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(),
                                        "inner classes cannot have static declarations"));
          }
        } catch (SemanticException e1) {
        } catch (BodyCheckerException e1) {
        }
      }
      if (init != null) {
        try {
          // static_context counts the static scopes being visited; it is raised around the
          // initializer so names in it are checked as in a static context, and lowered afterwards.
          if ((node.getModifiers() & 8) != 0) static_context++;

          // field_initializing turns on the forward-reference check in visitExpressionName; that
          // check clears it on error, which also prevents the constant value from being stored
          // below.
          field_initializing = true;
          init.accept(this);
          // From here on getValue succeeds, so a later visit of this declaration returns early.
          field.setValue(new EmptyValue());
          TypeDescriptor field_type = field.getType();

          if (init instanceof VariableInitializer_ArrayInitializer) {
            if (!(field_type instanceof Array)) {
              message_box.put(new Message(1, compilation_unit.getFile(), init.getPosition(),
                                          "type mismatch in field initialization"));
            } else {
              // A brace initializer is checked element by element against the field's array type.
              checkArrayInitialization((Array)field_type,
                                       ((VariableInitializer_ArrayInitializer)init).getArrayInitializer());
            }
          } else {
            Expression init_expr = ((VariableInitializer_Expression)init).getExpression();

            // The constant rule applies, so a byte field initialized with 10 passes and one
            // initialized with 1000 is reported.
            if (!isCorrectAssignmentConversion(init_expr.getExpressionType(), field_type, init_expr)) {
              message_box.put(new Message(1, compilation_unit.getFile(), init.getPosition(),
                                          "type mismatch in field initialization"));
            } else if ((node.getModifiers() & 0x10) != 0) {
              try {
                // field_initializing is tested again because a forward-reference error during the
                // visit cleared it.
                if (field_initializing && isConstant(init_expr)) field.setValue(getConstantValue(init_expr));
              } catch (SemanticException e1) {
              }
            }
          }
        } catch (BodyCheckerException e1) {
        }
        field_initializing = false;

        if ((node.getModifiers() & 8) != 0) static_context--;

      } else {
        // A field without initializer is marked checked with an EmptyValue, so it never folds to a
        // constant.
        field.setValue(new EmptyValue());
      }
    }
  }

  public void visitVariableDeclarator(VariableDeclarator node) throws VisitorException {}
  public void visitVariableInitializer(VariableInitializer node) throws VisitorException {}

  public void visitVariableInitializer_Expression(VariableInitializer_Expression node) throws VisitorException {
    node.getExpression().accept(this);
  }

  public void visitVariableInitializer_ArrayInitializer(VariableInitializer_ArrayInitializer node)
      throws VisitorException {
    node.getArrayInitializer().accept(this);
  }

  /**
   * Checks a method: parameters enter a new block as initialized variables, the header's access
   * list is visited with current_se_method set for SE classes, and the body statements are visited
   * with type_to_return and throws_available taken from the method. Then statements after one that
   * cannot complete and a missing return are reported, and the shared fields are reset for the
   * next declaration.
   */
  public void visitMethodDeclaration(MethodDeclaration node) throws VisitorException {
    MethodDeclarator declarator = node.getHeader().getDeclarator();
    Method method;

    try {
      // A declarator without a method descriptor is skipped entirely.
      method = (Method)declarator.getName().getDescriptor();

    } catch (BodyCheckerException e) {
      return;
    }
    // Open new block and enter parameters
    local_name_table.openBlock();

    // In a member class lacking bit 0x10, a method with bit 0x10 but without 0x20 gets the
    // inner-class static message.
    if (cls.getOptNode() instanceof MemberClassDeclaration && (cls.getModifiers() & 0x10) == 0 &&
        (method.getModifiers() & 0x10) != 0 && (method.getModifiers() & 0x20) == 0) {

      message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(),
                                  "inner classes cannot have static declarations"));
    }
    for (int i = 0; i < declarator.sizeOptFormalParameterList(); i++) {
      FormalParameter param = declarator.getFormalParameter(i);
      Variable local_var = new Variable(param, param.getDeclarator().getName().getId());

      // Parameter modifier bit 1 sets finality; parameters count as initialized, so a final
      // parameter cannot be assigned.
      local_var.setIsFinal((param.getModifiers() & 1) != 0);

      // A parameter whose type was not resolved keeps no type.
      if (method.getParameterType(i) != null)
        local_var.setType(method.getParameterType(i));

      local_var.setIsInitialized(true);
      addVariable(local_var, param.getDeclarator().getName().getPosition());
      // The parameter's name node gets the local descriptor, so later passes find it.
      param.getDeclarator().getName().setDescriptor(local_var);
    }
    // Check header
    if ((node.getHeader().getModifiers() & 0x10) != 0) static_context++;

    // Only in an SE_Class does the method become current, which enables access recording for the
    // header and access checking in the body.
    if (cls instanceof SE_Class) current_se_method = method;

    // The header is visited after current_se_method is set, so its access list is recorded on this
    // method.
    node.getHeader().accept(this);

    // Body
    if (node.getOptBody() != null) {
      // An unresolved return type leaves type_to_return null, so every return in the body is
      // reported as unexpected and a missing return is also reported.
      try {
        type_to_return = method.getReturnType();
      } catch (BodyCheckerException e) {
      }
      // The declared exceptions; checked exceptions thrown in the body must be covered by them.
      throws_available = method.getExceptionTypeSet();

      // The statements are visited as a list rather than through visitBlock, so the parameters'
      // block also serves as the body's scope.
      optAccept(node.getOptBody().getOptBlockStatementList());
      // report statements following one that cannot complete normally
      int len = node.getOptBody().sizeOptBlockStatementList();

      try {
        for (int i = 0; i < len; i++) {
          // Only the statement after one that cannot complete is reported, e.g. return 1; x++;
          // reports x++; the last statement never triggers a report.
          if (i != len - 1 && !canCompleteNormally(node.getOptBody().getBlockStatement(i))) {
            message_box.put(new Message(1, compilation_unit.getFile(),
                                        node.getOptBody().getBlockStatement(i + 1).getPosition(), "unreachable statement"));
          }
        }
      } catch (SemanticException e) {
      }
      // value_returned is set by return and throw statements and adjusted by if, switch and try
      // tracking; without it a non-void or unresolved return type is reported.
      if (!value_returned) {
        if (type_to_return == null || type_to_return != Primitive.void_type)
          message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(),
                                      "missing return statement"));

      } else {
        // Cleared so the next declaration starts with no return seen.
        value_returned = false;
      }
      // Reset so initializers and later declarations see no return type and no declared
      // exceptions.
      type_to_return = null;
      throws_available = null;
    }
    // Close block
    if ((node.getHeader().getModifiers() & 0x10) != 0) static_context--;

    // Cleared unconditionally, also for classes that are not SE classes.
    current_se_method = null;
    local_name_table.closeBlock();
  }

  /**
   * Visits the header's access list, which records into current_se_method when it is set.
   */
  public void visitMethodHeader(MethodHeader node) throws VisitorException {
    optAccept(node.getOptAccessList());
  }

  public void visitMethodDeclarator(MethodDeclarator node) throws VisitorException {}
  public void visitFormalParameter(FormalParameter node) throws VisitorException {}

  public void visitClassMemberTypeDeclaration(ClassMemberTypeDeclaration node) throws VisitorException {
    node.getDeclaration().accept(this);
  }

  public void visitInterfaceMemberTypeDeclaration(InterfaceMemberTypeDeclaration node) throws VisitorException {
    node.getDeclaration().accept(this);
  }

  public void visitMemberTypeDeclaration(MemberTypeDeclaration node) throws VisitorException {}

  /**
   * The member class being checked is walked; any other member class gets its own full check
   * through checkBody.
   */
  public void visitMemberClassDeclaration(MemberClassDeclaration node) throws VisitorException {
    if (cls.getOptNode() == node) {
      node.getDeclaration().accept(this);

    } else {
      ((J_Class)node.getDeclaration().getName().getDescriptor()).checkBody();
    }
  }

  /**
   * A member interface other than the checked class is checked separately; inside a member class
   * lacking bit 0x10 it gets the inner-class static message first.
   */
  public void visitMemberInterfaceDeclaration(MemberInterfaceDeclaration node) throws VisitorException {
    if (cls.getOptNode() == node) {
      node.getDeclaration().accept(this);

    } else {
      if (cls.getOptNode() instanceof MemberClassDeclaration && (cls.getModifiers() & 0x10) == 0) {
        message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(),
                                    "inner classes cannot have static declarations"));
      }
      ((J_Class)node.getDeclaration().getName().getDescriptor()).checkBody();
    }
  }

  public void visitInitializer(Initializer node) throws VisitorException {}

  /**
   * Instance initializers are checked as a block with the current state; static ones raise
   * static_context around the block.
   */
  public void visitInstanceInitializer(InstanceInitializer node) throws VisitorException {
    node.getBlock().accept(this);
  }

  public void visitStaticInitializer(StaticInitializer node) throws VisitorException {
    static_context++;

    if (cls.getOptNode() instanceof MemberClassDeclaration && (cls.getModifiers() & 0x10) == 0) {
      message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(),
                                  "inner classes cannot have static declarations"));
    }
    node.getBlock().accept(this);
    static_context--;
  }

    /**
     * Checks a constructor: parameters enter a fresh block, returns must carry no value, and the
     * explicit this(...) or super(...) call is visited. Without one, the superclass's no-argument
     * constructor is looked up, its accessibility and checked exceptions verified, and an
     * enclosing instance for an inner superclass located. The statements are then visited and
     * unreachable ones reported; no missing-return check applies.
     */
    public void visitConstructorDeclaration(ConstructorDeclaration node) throws VisitorException
    {
        Constructor constructor;
        try {
            constructor = (Constructor) node.getName().getDescriptor();
        } catch (BodyCheckerException e) {
            return;
        }
        local_name_table.openBlock();
        for(int i = 0; i < node.sizeOptFormalParameterList(); i++) {
            FormalParameter param = node.getFormalParameter(i);
            Variable local_var =
                new Variable(param, param.getDeclarator().getName().getId());
            local_var.setIsFinal(((param.getModifiers()&1)!=0));
            if (constructor.getParameterType(i) != null) {
                local_var.setType(constructor.getParameterType(i));
            }
            local_var.setIsInitialized(true);
            addVariable(local_var, param.getDeclarator().getName().getPosition());
            param.getDeclarator().getName().setDescriptor(local_var);
        }
        // With a void return type, return; passes and return x; is a type mismatch.
        type_to_return = Primitive.void_type;
        throws_available = constructor.getExceptionTypeSet();
        // An explicit constructor call is visited in place of the implicit super() handling.
        if (node.getOptExplicitConstructor() != null) {
            node.getOptExplicitConstructor().accept(this);
        } else {
            // Implicit super(): the superclass constructors are scanned for one with no
            // parameters; a superclass with none reports a missing default constructor.
            try {
                J_Class super_class = cls.getSuperClass();
                int total_constructors = super_class.sizeConstructorList();
                Vector default_params = new Vector();
                int i = 0;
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
                    // Only the first no-argument constructor is examined; after it the loop always
                    // ends through a break.
                    if (c.compareSignature(default_params)) {
                        try {
                            // It must be accessible from this class, and its checked exceptions
                            // are treated as thrown at this constructor's declaration.
                            c.checkAccessibility(cls);
                            J_ClassSet exceptions = c.getExceptionTypeSet();
                            for(int j = 0; j < exceptions.size(); j++) {
                                J_Class exception = exceptions.get(j);
                                // A checked exception of the implicit call must be declared by
                                // this constructor.
                                appendThrownException(exception, node);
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
                        // A superclass lacking bit 0x10 may need an enclosing instance. The outer
                        // loop climbs from this class's parent (or the class itself when it is top
                        // level) through enclosing classes; for each, the inner loop climbs the
                        // superclass's enclosing classes looking for one it is a subtype of.
                        // Reaching a package reports that no enclosing instance is in scope.
                        if ((super_class.getModifiers()&0x10)==0) {
                            Descriptor d = (Descriptor) super_class.getParent();
                            // A superclass declared directly in a package needs no enclosing
                            // instance.
                            if (d instanceof Package) {
                                break;
                            }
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
                        break;
                    }
                    i++;
                }
            } catch (BodyCheckerException e) {
                /*ignored*/
            }
        }
        // The statements are visited after the explicit or implicit super call has been handled.
        optAccept(node.getOptBlockStatementList());
        int len = node.sizeOptBlockStatementList();
        try {
            for(int i = 0; i < len; i++) {
                // Same unreachable-statement rule as for methods: the statement after one that
                // cannot complete is reported.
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
        // Reset so that code visited after this constructor never sees its return type, its
        // throws set or a return of its own.
        type_to_return = null;
        throws_available = null;
        value_returned = false;
        local_name_table.closeBlock();
    }

    public void visitExplicitConstructorInvocation(ExplicitConstructorInvocation node) throws VisitorException
    {
    }

    /**
     * Explicit this(...): while its arguments are visited, the class is recorded in
     * explicit_invocation_classes so references to this and instance members are reported. The
     * constructor of this class matching the argument types is found; its checked exceptions must
     * be handled, and a match whose own explicit call is this very node is reported as recursive.
     */
    public void visitThisConstructorInvocation(ThisConstructorInvocation node) throws VisitorException
    {
        explicit_invocation_classes.add(cls);
        optAccept(node.getOptArgumentList());
        Vector params = new Vector();
        for(int i = 0; i < node.sizeOptArgumentList(); i++) {
            try {
                // An argument without a type ends the check; the class is removed from the static
                // set first so it does not stay marked.
                params.add(node.getArgument(i).getExpressionType());
            } catch (BodyCheckerException e) {
                explicit_invocation_classes.remove(cls);
                return;
            }
        }
        try {
            Constructor c = cls.findConstructor(params, cls, false);
            // The resolved constructor containing this same call would invoke itself.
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
        // The mark is removed at the end, so it covers only the argument visit and the lookup.
        explicit_invocation_classes.remove(cls);
    }

    /**
     * Explicit super(...): an optional qualifying primary is visited before the class is marked,
     * so it may use this. With a qualifier, its type must be a class that is a subtype of the
     * superclass's enclosing class, and the superclass must be nested in a class. Without one, an
     * inner superclass needs an enclosing instance as in the implicit case. The matching
     * superclass constructor's checked exceptions are then recorded.
     */
    public void visitSuperConstructorInvocation(SuperConstructorInvocation node) throws VisitorException
    {
        optAccept(node.getOptPrimary());
        explicit_invocation_classes.add(cls);
        optAccept(node.getOptArgumentList());
        Vector params = new Vector();
        try {
            for(int i = 0; i < node.sizeOptArgumentList(); i++) {
                params.add(node.getArgument(i).getExpressionType());
            }
            J_Class super_class = cls.getSuperClass();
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
                    // The early return also clears the mark first.
                    explicit_invocation_classes.remove(cls);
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
                // Same enclosing-instance search as for the implicit super() call in
                // visitConstructorDeclaration.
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
        // Cleared at the end so later code in the constructor may use this again.
        explicit_invocation_classes.remove(cls);
    }

    /**
     * An invariant body is constraint code: externalThrowsForbidden makes even declared checked
     * exceptions an error. Its return type comes from its method descriptor, modifier bit 1 raises
     * static_context, and a missing return is reported whatever the return type.
     */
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
        // A missing return is reported here even for a void type, unlike in methods.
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

    /**
     * An axiom is checked like a method without parameters: a new block, its return type and
     * exception set, bit 1 raising static_context, and a mandatory return.
     */
    public void visitSE_AxiomDeclaration(SE_AxiomDeclaration node) throws VisitorException
    {
        local_name_table.openBlock();
        Method axiom;
        try {
            axiom = (Method) node.getName().getDescriptor();
        } catch (BodyCheckerException e) {
            // The block opened above is closed before returning, keeping the name table balanced.
            local_name_table.closeBlock();
            return;
        }
        if ((node.getModifiers()&1)!=0) {
            static_context++;
        }
        try {
            type_to_return = axiom.getReturnType();
        } catch (BodyCheckerException e) { /*ignored*/ }
        throws_available = axiom.getExceptionTypeSet();
        // The body is optional; without one, the missing-return message is reported.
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
     * An equivalence has a method-like header, an optional pre block and several alternative
     * blocks. Each block is checked against the return type on its own, with value_returned reset
     * between them, so a return in one block does not satisfy another. accessRequired is on for
     * the pre block and the blocks, so every object access must match the header's declared
     * accesses.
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
        // Parameters are entered exactly as for an ordinary method.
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
        // Set before the header is visited, so the header's accesses are recorded on the
        // equivalence.
        current_se_method = equivalence;
        if ((node.getHeader().getHeader().getModifiers()&0x10)!=0) {
            static_context++;
        }
        node.getHeader().accept(this);
        // Turns on checkSeAccess for field, array, name and parenthesized accesses in the pre
        // block and alternative blocks.
        accessRequired = true;
        optAccept(node.getOptPreBlock());
        for(int i = 0; i < node.sizeBlockList(); i++) {
            node.getBlock(i).accept(this);
            // A block without a return is reported for a non-void or unresolved type, then
            // value_returned is cleared for the next block.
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
     * A specification block declares group accesses and then its methods. Each method's declared
     * accesses must confirm every group access they overlap and must keep the group's mode unless
     * the method's mode is 3; a group access that no method access overlaps is reported as missing
     * confirmation. The group table is cleared afterwards.
     */
    public void visitSE_SpecificationBlock(SE_SpecificationBlock node) throws VisitorException
    {
        // With no current method, these accesses go into current_group_se_accesses.
        optAccept(node.getOptAccessList());
        optAccept(node.getOptPreBlock());
        // The methods are visited before the comparison, so their own access tables are filled.
        node.getMethodList().accept(this);
        // No group accesses were declared, so there is nothing to compare.
        if (current_group_se_accesses == null) {
            return;
        }
        try {
            for(int i = 0; i < node.sizeMethodList(); i++) {
                // Each method's descriptor was stored on its name earlier; if one is missing,
                // BodyCheckerException skips the rest of the comparison, though the group table is
                // still cleared.
                Method m = (Method) node.getMethod(i).getHeader().getHeader().getDeclarator().getName().getDescriptor();
                Hashtable se_accesses = m.getOptSeAccesses();
                // A method without accesses is reported once, at the first group access, and ends
                // the comparison for the remaining methods.
                if (se_accesses == null) {
                    message_box.put(
                        new Message(
                        1,
                        compilation_unit.getFile(),
                        node.getAccess(0).getPosition(),
                        "missing access confirmation in specification method "+m.getName().toString()
                    ));
                    break;
                }
                Enumeration e = current_group_se_accesses.keys();
                for(int j = 0; e.hasMoreElements(); j++) {
                    Vector v = (Vector) e.nextElement();
                    Enumeration e1 = se_accesses.keys();
                    boolean intersection_found = false;
                    for(int k = 0; e1.hasMoreElements(); k++) {
                        Vector v1 = (Vector) e1.nextElement();
                        if (haveIntersection(v, v1)) {
                            int group_mode = ((Integer) current_group_se_accesses.get(v)).intValue();
                            int method_mode = ((Integer) se_accesses.get(v1)).intValue();
                            // A method mode of 3 (shown as updates) is compatible with any group
                            // mode; otherwise the modes must be equal, so a group read confirmed
                            // by a method write is reported.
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
        // Cleared and set to null so the next specification block starts with a new group table.
        current_group_se_accesses.clear();
        current_group_se_accesses = null;
    }

    /**
     * A method specification: parameters enter a new block, the header's accesses are recorded,
     * refines clauses are verified, and then the pre block and postcondition are checked with
     * accessRequired on and a phantom variable standing for the result. Finally the optional
     * statement list is checked like a method body, and all shared fields are reset.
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
        // Set before the header so its access list is recorded on this method.
        current_se_method = method;
        node.getHeader().accept(this);
        try {
            type_to_return = method.getReturnType();
        } catch (BodyCheckerException e) { /*ignored*/ }
        throws_available = method.getExceptionTypeSet();
        for(int i = 0; i < node.getHeader().sizeOptRefinedList(); i++) {
            try {
                J_Class c;
                boolean method_found = false;
                // A refines clause without a name refers to the SE superclass; it makes super.pre
                // legal and needs a superclass method with the same signature, also requiring this
                // method's kind to have bit 4.
                if (node.getHeader().getRefined(i).getOptName() == null) {
                    SE_Super se_super = ((SE_ClassDeclaration) cls.getOptNode()).getDeclaration().getOptSuper();
                    if (se_super == null) {
                        // Without an SE superclass the clause is skipped silently.
                        continue;
                    }
                    c = (J_Class) se_super.getName().getDescriptorList().lastElement();
                    c.checkInterface();
                    super_pre_allowed = true;
                    for(int j = 0; j < c.sizeMethodList(); j++) {
                        Method m = c.getMethod(j);
                        if (method.compareSignature(m) && (method.getOptKind()&4) != 0) {
                            method_found = true;
                            break;
                        }
                    }
                } else {
                    // A named refined class must declare a method with the same signature and
                    // without modifier bit 8; only the first signature match is considered.
                    c = (J_Class) node.getHeader().getRefined(i).getOptName().getDescriptorList().lastElement();
                    c.checkInterface();
                    for(int j = 0; j < c.sizeMethodList(); j++) {
                        Method m = c.getMethod(j);
                        if (method.compareSignature(m)) {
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
        // super.pre is also legal when the SE superclass clause has kind 2.
        if (
            !super_pre_allowed &&
            (((SE_ClassDeclaration) cls.getOptNode()).getDeclaration().getOptSuper() != null) &&
            (((SE_ClassDeclaration) cls.getOptNode()).getDeclaration().getOptSuper().getKind() == 2)
        ) {
            super_pre_allowed = true;
        }
        accessRequired = true;
        optAccept(node.getOptPreBlock());
        // The phantom variable carries the method's name and return type; visitBlock adds it to
        // the postcondition's block so the result can be named there. Void or unresolved methods
        // get none.
        if ((type_to_return != null) && (type_to_return != Primitive.void_type)) {
            phantom_variable =
                new Variable(node, decl.getName().getId());
            phantom_variable.setIsFinal(false);
            phantom_variable.setType(type_to_return);
        }
        // branches collects branch names in the postcondition so duplicates are reported; it is
        // cleared after each postcondition.
        if (branches == null) {
            branches = new HashSet();
        }
        node.getPostCondition().accept(this);
        accessRequired = false;
        branches.clear();
        phantom_variable = null;
        // super.pre is only legal in the pre block and postcondition, so it is turned off before
        // the statement list.
        super_pre_allowed = false;
        // The statement list is optional; when present it is checked like a method body.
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
        }
        // No return is required with no statement list; the flag is cleared for the next
        // declaration.
        value_returned = false;
        type_to_return = null;
        throws_available = null;
        if ((node.getHeader().getHeader().getModifiers()&0x10)!=0) {
            static_context--;
        }
        current_se_method = null;
        // Coverage names are per specification method, so the set is dropped at the end.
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
     * A single field access in an access description; its grandparent must be the
     * SE_AccessDescription whose modifiers give the access mode. Without an object, the field name
     * is resolved as a variable and recorded as a one-element path; with an object, the object is
     * typed, checked as an access path, and the field appended to its path.
     */
    public void visitSingleFieldEntityAccess(SingleFieldEntityAccess node) throws VisitorException
    {
        Primary object = node.getOptObject();
        if (object == null) {
            try {
                Variable v = getVariable(node.getField());
                // A field lacking modifier bit 8 is reported when named from a static context.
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
            // The object is typed first; its descriptor chain gives the path prefix.
            object.accept(this);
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
                        // An untrackable object path is neither recorded nor reported.
                        Vector v = getObjectDescriptors(node.getOptObject());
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

// Access
    public void visitMultipleFieldEntityAccess(MultipleFieldEntityAccess p_fld) throws VisitorException {
        // A multiple access ends its path with its mode Integer, so with no object the path is
        // just that marker, and with object a it is the path of a followed by the marker.
        Primary object = p_fld.getOptObject();

        if (object == null) {
            Vector v = new Vector();
            v.add(new Integer(p_fld.getMode()));
            appendSE_Access(v, (((SE_AccessDescription)p_fld.getParent().getParent()).getModifiers()), p_fld);
            return;
        }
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

                if (v != null) {
                    v.add(new Integer(p_fld.getMode()));
                    appendSE_Access(v, (((SE_AccessDescription)p_fld.getParent().getParent()).getModifiers()), p_fld);
                }
            }
        } catch (BodyCheckerException e) {}
    }

    /**
     * The expression name is first resolved as a variable chain; if that fails it is tried as a
     * class name, where fields lacking bit 8 are reported as non-static. The field is then looked
     * up in the resolved type and the path of the name plus the field is recorded.
     */
    public void visitSingleObjectEntityAccess(SingleObjectEntityAccess p_fld) throws VisitorException {
        try {
     // if SE_AccessExpression is just a local variable
            Vector v = local_name_table.findVariable(p_fld.getExpressionName().getQid());
            p_fld.getExpressionName().setDescriptorList(v);

            // The variable's type must be a class to have fields; arrays and primitives are
            // reported.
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
                    
                    // Here a field lacking bit 8 is reported only when the named variable is
                    // itself a field and the context is static.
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
                    // The path is the variable chain followed by the field.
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
                // Fallback: the name is taken as a class, and an unresolvable one is reported as
                // an undefined object.
                J_Class object = getClass(p_fld.getExpressionName());
                
                try {
                    Field f = object.findField(p_fld.getField().getId(), cls);
                    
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
     * The same two-way resolution for a multiple access, recording the qualifier's path followed
     * by the mode marker.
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
            int i;
            boolean local_static_context = false;

            // The qualifier chain is scanned up to the first method or field: packages are
            // skipped, a class name makes the rest static, and the member found is checked for
            // static-context use.
            for (i = 0; i < v.size(); i++) {
                if (v.elementAt(i) instanceof Package) {
                    continue;
                } else if (v.elementAt(i) instanceof J_Class) {
            // may be inner class or static field or methods
                    local_static_context = true;
                } else if (v.elementAt(i) instanceof Method) {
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
            // The path is recorded even when a type or static-context error was reported above.
            Vector se_access_vector = getObjectDescriptors(p_fld.getExpressionName());
            se_access_vector.add(new Integer(p_fld.getMode()));
            appendSE_Access(se_access_vector, (((SE_AccessDescription)p_fld.getParent().getParent()).getModifiers()), p_fld);
        } catch (SemanticException e) {
    // else if AccessExpression is class name 
            try {
                // For a class name only resolvability is checked before recording the path.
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

    /**
     * super.f in an access description: an optional class name must enclose this class,
     * java.lang.Object has no super fields, and the resolved field is recorded alone or after the
     * class name's path.
     */
    public void visitSuperSingleFieldEntityAccess(SuperSingleFieldEntityAccess p_fld) throws VisitorException {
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
                    // A qualifying class other than this class must contain this class as a
                    // member.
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
                if (parent == cls.getClassLoader().java_lang_Object) {
                    message_box.put(new Message(
                                    1,
                                    compilation_unit.getFile(),
                                    p_fld.getPosition(),
                                    "super field access may not be used in the class java.lang.Object"
                    ));
                    return;
                }
                // The field is searched in the superclass of the named class.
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

    /**
     * super with a mode marker: the same class-name checks as the single form, but errors about
     * the class name do not stop the path from being recorded.
     */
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
     * Interface constants are checked like field initializers, once per constant; unlike fields, a
     * missing initializer is an error. Modifier bit 2 raises static_context around the
     * initializer.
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
            // A constant that already has a value was checked before.
            constant.getValue();
            return;
        } catch (BodyCheckerException e) {}

        if (init != null) {
            try {
                if ((p_cd.getModifiers() & 2) != 0) {
                    ++static_context;
                }
                field_initializing = true;
                init.accept(this);
                // Marked checked before type checking, so later visits return early.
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
                            // field_initializing is tested again because a forward-reference error
                            // clears it, leaving only the EmptyValue.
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
            // Marked checked with an EmptyValue so the error is reported once.
            constant.setValue(new EmptyValue());
        }
    }
    
    /**
     * Abstract methods have no body; only duplicate parameter names are checked, each later
     * duplicate reported at its own name, e.g. (int a, int b, int a) reports the third parameter.
     */
    public void visitAbstractMethodDeclaration(AbstractMethodDeclaration p_amd) throws VisitorException {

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
     * A pre block: statements before and after the precondition are constraint code, so
     * externalThrowsForbidden stays on for the whole visit; each statement list reports
     * unreachable statements separately.
     */
    public void visitSE_PreBlock(SE_PreBlock p_bs) throws VisitorException {
        externalThrowsForbidden = true;

        if (p_bs.getOptBeforeStatementList() != null) {
            p_bs.getOptBeforeStatementList().accept(this);

            int len = p_bs.sizeOptBeforeStatementList();

            try {
                for (int i = 0; i < len; i++) {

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

        // The precondition sits between the two statement lists and is visited between them.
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
     * The precondition block must return a boolean. The caller's return type and returned flag are
     * saved and restored around it, so a return inside the precondition neither satisfies nor
     * disturbs the enclosing method's missing-return check.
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
     * Postconditions follow the same scheme, are also constraint code, and have their branch
     * structure checked by BranchStructureChecker after the block has been typed; a
     * BodyCheckerException from it is ignored.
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
            BranchStructureChecker.check(p_pc.getBlock(), compilation_unit);
        } catch (BodyCheckerException e) {}

        value_returned = backup_value_returned;
        type_to_return = backup_type_to_return;

        externalThrowsForbidden = false;
    }

    /**
     * Each block gets its own scope. A postcondition's block also receives the phantom result
     * variable; a clash with an existing name is silently ignored.
     */
    public void visitBlock(Block p_b) throws VisitorException {
        local_name_table.openBlock();
        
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
        // Closing the block drops its locals, so names declared inside are not visible after it.
        local_name_table.closeBlock();
    }

    public void visitBlockStatement(BlockStatement p_bs) throws VisitorException {
   // no processing
    }

    /**
     * A local class declaration creates a class descriptor whose parent is the checked class,
     * reports a name equal to the last part of any enclosing class name, registers it in the local
     * table, finds its member types and checks its body with a name table chained to the current
     * one, so enclosing locals are visible. When the local class is itself the class being
     * checked, its declaration is walked instead.
     */
    public void visitLocalClassDeclaration(LocalClassDeclaration p_cd) throws VisitorException {
        if (!((Object)cls.getOptNode()).equals(p_cd))
        {
            J_Class local_class = new J_Class(p_cd, new QID(p_cd.getDeclaration().getName().getId()), compilation_unit.getClassLoader(), compilation_unit);
            local_class.setParent(cls);

            p_cd.getDeclaration().getName().setDescriptor(local_class);

        // check for recursive declaration
            Descriptor parent = cls;

            while (parent instanceof J_Class) {
                // Compares the local name with the last component of each enclosing class name up
                // to the package, so class A { void m() { class A {} } } is reported.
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

            // Member types of the local class are found before its body is checked.
            TypeFinderVisitor.findTypes(p_cd);
            local_class.checkBody(new NameTable(local_class, local_name_table));
        } else {
            p_cd.getDeclaration().accept(this);
        }
    }

    /**
     * A local variable is added to the scope only after its initializer is visited, so in int x =
     * x; the initializer cannot see the new x. A final variable whose initializer converts gets
     * its folded value, enabling constant folding of later uses; a failed fold leaves the
     * EmptyValue. A type that cannot be resolved drops the declaration, so later uses find no such
     * local.
     */
    public void visitLocalVariableDeclarationStatement(LocalVariableDeclarationStatement p_vd) throws VisitorException {
        VariableInitializer init = p_vd.getOptInitializer();

        try {
            TypeDescriptor var_type = getTypeDescriptor(p_vd.getDeclarator().getType());

            Variable local_var = new Variable(p_vd, p_vd.getDeclarator().getName().getId());
            local_var.setIsFinal((p_vd.getModifiers() & 1) != 0);
            local_var.setType(var_type);
            local_var.setValue(new EmptyValue());
            // Without an initializer the variable starts uninitialized, so even a final one may be
            // assigned once later.
            local_var.setIsInitialized(init != null);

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
 
                    // The constant rule applies, so byte b = 10 passes and byte b = 1000 is
                    // reported.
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
            addVariable(local_var, p_vd.getDeclarator().getName().getPosition());
            p_vd.getDeclarator().getName().setDescriptor(local_var);
        } catch (SemanticException e) {
        } catch (BodyCheckerException e) {}
    }

    /**
     * A stable variable declaration is an ordinary local declaration whose type must be primitive
     * or have a clone method with no parameters carrying modifier bit 1; otherwise, or when no
     * such method exists, the clone message is reported.
     */
    public void visitSE_StableVariableDeclarationStatement(SE_StableVariableDeclarationStatement p_svd) throws VisitorException {
        p_svd.getDeclaration().accept(this);

        try {
            TypeDescriptor iterate_variable_type = ((Variable)p_svd.getDeclaration().getDeclarator().getName().getDescriptor()).getType();

            if (!(iterate_variable_type instanceof Primitive)) {
                try {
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
    
    
    
    /**
     * An iterate statement is pushed for break and stop targeting, opens a scope for its iteration
     * variable, checks that variable's type like a stable variable, types the optional condition,
     * updates and filter (the condition and filter must be boolean), and then visits the body. A
     * constant true or absent condition marks an infinite loop for return tracking; the flag,
     * scope and stack are restored afterwards.
     */
    public void visitSE_Iterate(SE_Iterate node) throws VisitorException {
        // All break and stop statements in the body will point to this node
        current_iteration_stmts.addElement(node);

        local_name_table.openBlock(); // For iteration variable
        node.getDeclaration().accept(this);

        // Temporary variable used to backup the value of this flag for nested loops
        boolean in_infinite_loop_backup = in_infinite_loop;

        try {
            TypeDescriptor iterate_variable_type = ((Variable)node.getDeclaration().
                                                        getDeclarator().getName().getDescriptor()).getType();
            if (!(iterate_variable_type instanceof Primitive)) {
                try {
                    if( iterate_variable_type instanceof J_Class ) {
                        ((J_Class)iterate_variable_type).checkInterface();
                    }
                    Method clone = ((ReferenceTypeDescriptor)iterate_variable_type).
                                   getMethod(new ID("clone"), new Vector<>());
                    if( (clone.getModifiers() & 1) == 0 ) {
                        message_box.put(new Message(1,
                                          compilation_unit.getFile(),
                                          node.getDeclaration().getPosition(),
                                          "iteration variable type must be primitive or have method 'public Object clone()'"));
                    }
                } catch( SemanticException e ) {
                    message_box.put(new Message(1,
                                      compilation_unit.getFile(),
                                      node.getDeclaration().getPosition(),
                                      "iteration variable type must be primitive or have method 'public Object clone()'"));
                }
            }

            Expression condition = node.getOptCondition();
            if (condition != null) {
                condition.accept(this);
                if (condition.getExpressionType() != Primitive.boolean_type) {
                    message_box.put(new Message(
                            1, compilation_unit.getFile(),
                            condition.getPosition(),
                            "boolean expression expected in iterate statement"));
                }
            }
            optAccept(node.getOptUpdateList());

            if (node.getOptFilter() != null) {
                node.getOptFilter().accept(this);
                if (node.getOptFilter().getExpressionType() != Primitive.boolean_type) {
                    message_box.put(new Message(
                            1, compilation_unit.getFile(),
                            node.getOptFilter().getPosition(),
                            "boolean expression expected in iterate statement"));
                }
            }
            // Folding errors leave in_infinite_loop unchanged.
            if (condition != null) {
                try {
                    if (isConstant(condition) ) {
                        Value v = getConstantValue(condition);
                        if( v instanceof BooleanValue ) { 
                           if( ((BooleanValue)v).getValue() ) {
                               in_infinite_loop = true;
                           }
                        }
                    }
                } catch (SemanticException e) {
                } catch (BodyCheckerException e) {
                }
            }
            else {
                in_infinite_loop = true;
            }

            // The body is visited last, with in_infinite_loop possibly set.
            node.getStatement().accept(this);
        } catch (BodyCheckerException e) {
        }

        in_infinite_loop = in_infinite_loop_backup;
        local_name_table.closeBlock();
        // Pops the entry pushed at the start; pushes and pops must pair up so break destinations
        // stay right.
        current_iteration_stmts.remove(current_iteration_stmts.size()-1);
    }

    /**
     * Serialize and choice statements are pushed so breaks, continues and unnamed stops inside can
     * target them.
     */
    public void visitSE_Serialize(SE_Serialize node) throws VisitorException {
        // All break and stop statements in the body will point to this node
        current_iteration_stmts.addElement(node);

        optAccept(node.getOptBlockList());

        current_iteration_stmts.remove(current_iteration_stmts.size()-1);
    }

    public void visitSE_Choice(SE_Choice node) throws VisitorException {
        // All break and stop statements in the body will point to this node
        current_iteration_stmts.addElement(node);

        optAccept(node.getOptBlockList());

        current_iteration_stmts.remove(current_iteration_stmts.size()-1);
    }

    public void visitSE_Stop(SE_Stop node) throws VisitorException {
        // Find the iterate statement with the named iteration variable and add a reference from stop to it
        if (node.getOptName() != null) {
            // With a name, only enclosing iterate statements are searched, innermost first; the
            // message tells an unknown name apart from no iterate at all.
            boolean iterate_found = false;
            for (int i = current_iteration_stmts.size()-1; i >= 0; i--) {
                Statement s = (Statement) current_iteration_stmts.elementAt(i);
                if (s instanceof SE_Iterate) {
                    iterate_found = true;
                    if (node.getOptName().getId().equals(((SE_Iterate) s).getDeclaration().getDeclarator().getName().getId())) {
                        node.setDestination(s);
                        try {
                            node.getOptName().setDescriptor(((SE_Iterate) s).getDeclaration().getDeclarator().getName().getDescriptor());
                        } catch (BodyCheckerException e) {
                        }
                        return;
                    }
                }
            }
            if (iterate_found) {
                message_box.put(new Message(1, compilation_unit.getFile(),
                        node.getOptName().getPosition(),
                        "unknown iteration variable in stop statement: " + node.getOptName().getId().toString()));
            } else {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(),
                        "stop statement outside iterate statement"));
            }
        } else {
            // Find the innermost iterate, choice, or serialize statement and add a reference from stop to it
            for (int i = current_iteration_stmts.size() - 1; i >= 0; i--) {
                Statement s = (Statement) current_iteration_stmts.elementAt(i);
                if (s instanceof SE_Iterate || s instanceof SE_Choice || s instanceof SE_Serialize) {
                    node.setDestination(s);
                    return;
                }
            }
            message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(),
                                "stop statement outside iterate, choice or serialize statement"));
        }
    }
    
    /**
     * Subcoverages are visited first; the coverage name must be unique within the current
     * specification method, and visitExpressionName later resolves a single name equal to it as a
     * label.
     */
    public void visitSE_Coverage(SE_Coverage node) throws VisitorException {
        node.getSubcoverageList().accept(this);

        String coverageName = node.getName().getId().toString();
        if (coverages == null) {
          coverages = new HashSet();
        }
        if (!coverages.add(coverageName)) {
          message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(),
                                    "coverage redefinition: " + coverageName));
        }
    }

    public void visitSE_SubCoverage(SE_SubCoverage node) throws VisitorException {
    }

    public void visitSE_BranchSubCoverage(SE_BranchSubCoverage node) throws VisitorException {
    }

    public void visitSE_MarkSubCoverage(SE_MarkSubCoverage node) throws VisitorException {
    }

    public void visitSE_PredicateSubCoverage(SE_PredicateSubCoverage node) throws VisitorException {
    }

    public void visitSE_DisjunctSubCoverage(SE_DisjunctSubCoverage node) throws VisitorException {
    }

    /**
     * An expression subcoverage must be boolean; a missing type skips the test.
     */
    public void visitSE_ExpressionSubCoverage(SE_ExpressionSubCoverage node) throws VisitorException {
        Expression expr = node.getExpression();
        expr.accept(this);
        try {
            if (expr.getExpressionType() != Primitive.boolean_type) {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(),
                                            "coverage name or boolean expression required"));
            }
        } catch (BodyCheckerException e) {}
    }

    public void visitSE_MultSubCoverage(SE_MultSubCoverage node) throws VisitorException {
        node.getLeftList().accept(this);
        node.getRightList().accept(this);
    }

    public void visitSE_SubPartitionSubCoverage(SE_SubPartitionSubCoverage node) throws VisitorException {
        node.getSubcoverageList().accept(this);
    }

    public void visitSE_ComplementSubCoverage(SE_ComplementSubCoverage node) throws VisitorException {
        node.getSubcoverageList().accept(this);
    }

    public void visitSE_Tautology(SE_Tautology node) throws VisitorException {
        // A tautology expression must be boolean
        Expression expr = node.getExpression();
        expr.accept(this);
        
        try {
            if( expr.getExpressionType() != Primitive.boolean_type ) {
                message_box.put(new Message(
                    1, compilation_unit.getFile(),
                    node.getPosition(),
                    "boolean expression expected in tautology statement"
                ));
            }
        } catch( BodyCheckerException e ) {
        }        
    }

    /**
     * Branch names must be unique within the current postcondition; branches is created by
     * visitSE_MethodSpecification before its postcondition is visited.
     */
    public void visitSE_BranchStatement(SE_BranchStatement node) throws VisitorException {       
        String branchName = node.getId().getValue();
        if (!branches.add(branchName)) {
            message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(),
                                        "branch " + branchName + " already defined"));
        }
    }

    public void visitSE_MarkStatement(SE_MarkStatement node) throws VisitorException {
    }
    
    public void visitSE_IrrelevantStatement(SE_IrrelevantStatement node) throws VisitorException {
        node.getStatement().accept(this);
    }


    public void visitEmptyStatement(EmptyStatement node) throws VisitorException {
    }

    /**
     * The label is in scope only while its statement is visited, so a break L after the labeled
     * statement finds no label. A duplicate label is reported.
     */
    public void visitLabeledStatement(LabeledStatement node) throws VisitorException {
        Label l = null;
        try {
            l = new Label(node, node.getLabel().getId());
            local_name_table.addLabel(l);
            node.getLabel().setDescriptor(l);
        } catch (SemanticException e) {
            message_box.put(new Message(1, compilation_unit.getFile(),
                node.getPosition(), e.getMessage()));
        }

        node.getStatement().accept(this);
        if( l != null ) {
            local_name_table.removeLabel(l);
        }
    }

    public void visitExpressionStatement(ExpressionStatement node) throws VisitorException {
        node.getExpression().accept(this);
    }

    public void visitStatementExpression(StatementExpression node) throws VisitorException {
        node.getExpression().accept(this);
    }

    /**
     * Return tracking for if: when no return has been seen yet and not inside an infinite loop,
     * value_returned ends true only if both the then and else branches returned, and an if without
     * else never counts. So if (c) return 1; else return 2; satisfies the missing-return check,
     * while if (c) return 1; alone does not.
     */
    public void visitIfStatement(IfStatement node) throws VisitorException {
        boolean return_value_check = false;
        boolean new_value_returned = false;
        if( !value_returned && !in_infinite_loop ) {
            return_value_check = true;
        }
        node.getCondition().accept(this);
        node.getThenBranch().accept(this);
        if( return_value_check ) {
            new_value_returned = value_returned;
            value_returned = false;
        }
        // The else branch is visited with value_returned cleared, so its own returns are measured
        // separately.
        optAccept(node.getOptElseBranch());
        if( return_value_check ) {
            if( node.getOptElseBranch() != null ) {
                if( !new_value_returned ) {
                    value_returned = false;
                }
            } else {
                value_returned = false;
            }
        }

        // The condition type is checked after the branches have been visited.
        try {
            if( node.getCondition().getExpressionType() != Primitive.boolean_type ) {
                message_box.put(new Message(
                    1, compilation_unit.getFile(),
                    node.getCondition().getPosition(),
                    "boolean expression expected in if statement"
                ));
            }
        } catch( BodyCheckerException e ) {
        }
    }
    

    /**
     * A switch is pushed so unlabeled breaks target it. For return tracking, each statement group
     * is judged at the next label: a group with an exit out of the switch that has not returned
     * ends tracking. At the end the switch counts as returning only when tracking held, a default
     * label exists and the last group returned. Then the condition type, case constants,
     * unreachable case statements and duplicate values are checked.
     */
    public void visitSwitchStatement(SwitchStatement node) throws VisitorException {
        boolean return_value_check = false;
        boolean default_encountered = false;
        boolean exit_stmt_encountered = false;
        boolean switch_interrupted = false;
        int len = node.sizeOptStatementList();
        
        current_iteration_stmts.addElement(node); // switchStatements can contain BreakStatements
        
        node.getCondition().accept(this);

        if( !value_returned && !in_infinite_loop  ) {
            return_value_check = true;
        }
        
        for( int i = 0; i < len; i++ ) {
            SwitchBlockStatement s = node.getStatement(i);
            s.accept(this);
            
            if( return_value_check ) {
                if( s instanceof DefaultLabel ) {
                    default_encountered = true;
                }

                // At each label after the first the previous group is judged and value_returned is
                // reset for the next group.
                if( i != 0 && (s instanceof CaseLabel || s instanceof DefaultLabel) )
                {
                    if( exit_stmt_encountered ) {
                        if( !value_returned ) {
                            switch_interrupted = true;
                            return_value_check = false;
                        } else {
                            exit_stmt_encountered = false;
                        }
                    }
                    value_returned = false;
                } else {
                    if( s instanceof CaseStatement && !exit_stmt_encountered ) {
                        // Uses the two-argument hasExitStatement, so any labeled break or continue
                        // whose label is in scope also counts as leaving the switch.
                        exit_stmt_encountered = hasExitStatement(node,
                                                           ((CaseStatement) s).getStatement());
                    }
                }
            }
        }
        
        // A switch without a default can skip every case, so it never counts as returning.
        if( switch_interrupted || return_value_check && !default_encountered && value_returned ) {
            value_returned = false;
        }
        
        try {
            TypeDescriptor cond_type_descr = node.getCondition().getExpressionType();
            boolean no_errors = true;

            // A switch statement condition must have primitive type byte, short, int, char
            if( cond_type_descr != Primitive.int_type  &&
                cond_type_descr != Primitive.byte_type &&
                cond_type_descr != Primitive.short_type &&
                cond_type_descr != Primitive.char_type ) {
                
                message_box.put(new Message(
                    1, compilation_unit.getFile(),
                    node.getCondition().getPosition(),
                    "the type of the condition in switch statement must be char, byte, short, or int"
                ));
                no_errors = false;
            }
            // Case labels must be constants assignable to the condition type, so case 300 is
            // reported for a byte condition because 300 exceeds 127.
            for( int i = 0; i < len; i++ ) {
                SwitchBlockStatement s = node.getStatement(i);
                // Cases must have a constant expression with appropriate type
                if( s instanceof CaseLabel ) {
                    if( !isConstant(((CaseLabel)s).getExpression()) ) {
                        message_box.put(new Message(
                            1, compilation_unit.getFile(),
                            ((CaseLabel)s).getExpression().getPosition(),
                            "constant expression required"
                        ));
                        
                        no_errors = false;
                    }
                    if( !isCorrectAssignmentConversion(((CaseLabel)s).
                               getExpression().getExpressionType(), cond_type_descr,
                               ((CaseLabel)s).getExpression()) )
                    {
                        message_box.put(new Message(
                            1, compilation_unit.getFile(),
                            ((CaseLabel)s).getExpression().getPosition(),
                            "type mismatch in case label of switch statement"
                        ));
                        
                        no_errors = false;
                    }
                } else
                // An unreachable statement after a case statement is reported
                if( s instanceof CaseStatement ) {
                    try {
                        // A case statement that cannot complete makes a directly following case
                        // statement unreachable.
                        if( i != (len-1) && node.getStatement(i+1) instanceof CaseStatement &&
                            !canCompleteNormally(((CaseStatement)s).getStatement()) )
                        {
                            message_box.put(new Message(
                                1, compilation_unit.getFile(),
                                node.getStatement(i+1).getPosition(),
                                "unreachable statement"
                            ));
                        }
                    } catch( SemanticException e ) {
                    }
                }
            }
            
            // Switch labels must be pair-wise distinct
            if( no_errors ) {
                for( int i = 0; i < len; i++ ) {
                    SwitchBlockStatement s = node.getStatement(i);
                    if( s instanceof CaseLabel ) {
                        // Each folded label value is compared with every later label, so case 1
                        // and case 2 - 1 are reported as duplicates. This runs only when no
                        // earlier error was found, because the values are read as LongValue.
                        Value v = getConstantValue(((CaseLabel)s).getExpression());
                        if( !(v instanceof EmptyValue) )
                        {
                            long label_value = ((LongValue)v).getValue();
                            for( int j = i+1; j < len; j++ ) {
                                SwitchBlockStatement s1 = node.getStatement(j);
                                if( s1 instanceof CaseLabel ) {
                                    Value v1 = getConstantValue(((CaseLabel)s1).getExpression());
                                    if( !(v1 instanceof EmptyValue) &&
                                        label_value == ((LongValue)v1).getValue() )
                                    {
                                        message_box.put(new Message(
                                            1, compilation_unit.getFile(),
                                            ((CaseLabel)s1).getExpression().getPosition(),
                                            "duplicate case label"
                                        ));
                                    }
                                }
                            }
                        } 
                    }
                }
            }
        } catch( SemanticException e ) {
        } catch( BodyCheckerException e ) {
        }
        current_iteration_stmts.remove(current_iteration_stmts.size()-1);
    }

    public void visitSwitchBlockStatement(SwitchBlockStatement node) throws VisitorException {
    }

    public void visitCaseLabel(CaseLabel node) throws VisitorException {
        node.getExpression().accept(this);
    }

    public void visitDefaultLabel(DefaultLabel node) throws VisitorException {
    }

    public void visitCaseStatement(CaseStatement node) throws VisitorException {
        node.getStatement().accept(this);
    }

    /**
     * The condition is typed before the body. A constant false condition reports the body as
     * unreachable, and a constant true one marks an infinite loop for return tracking while the
     * body is visited.
     */
    public void visitWhileStatement(WhileStatement node) throws VisitorException {
        current_iteration_stmts.addElement(node); // while statements can contain BreakStatements

        Expression condition = node.getCondition();
        condition.accept(this);

        // Temporary variable used to backup the value of this flag for nested loops
        boolean in_infinite_loop_backup = in_infinite_loop;

        try {
            // A while statement condition must be boolean
            if( condition.getExpressionType() == Primitive.boolean_type ) {
                
                // Check for unreachable statement errors for constant conditions
                if( isConstant(condition) ) {
                    Value v = getConstantValue(condition);
                    if( v instanceof BooleanValue ) {
                        if( !((BooleanValue)v).getValue() ) {
                            message_box.put(new Message(
                                1, compilation_unit.getFile(),
                                node.getStatement().getPosition(),
                                "unreachable statement"
                            ));
                        } else {
                            in_infinite_loop = true;
                        }
                    }
                }
            } else {
                message_box.put(new Message(
                    1, compilation_unit.getFile(),
                    condition.getPosition(),
                    "boolean expression expected in while statement"
                ));
            }
        } catch( SemanticException e ) {
        } catch( BodyCheckerException e ) {
        }
        
        node.getStatement().accept(this);
        
        // Restore previous value of the flag
        in_infinite_loop = in_infinite_loop_backup;
        
        current_iteration_stmts.remove(current_iteration_stmts.size()-1);
    }

    /**
     * A do statement also visits its condition before the body; only a constant true condition
     * matters, since the body always runs once.
     */
    public void visitDoStatement(DoStatement node) throws VisitorException {
        current_iteration_stmts.addElement(node); // do statements can contain BreakStatements

        Expression condition = node.getCondition();
        condition.accept(this);

        // Temporary variable used to backup the value of this flag for nested loops
        boolean in_infinite_loop_backup = in_infinite_loop;

        try {
            // A do statement condition must be boolean
            if( condition.getExpressionType() == Primitive.boolean_type ) {
                // Unlike while statement, there is no unreachable statement error for a
                // constant condition being equal to false in a do statement
                if( isConstant(condition) ) {
                    Value v = getConstantValue(condition);
                    if( v instanceof BooleanValue ) {
                        if( ((BooleanValue)v).getValue() ) {
                            in_infinite_loop = true;
                        }
                    }
                }
            } else {
                message_box.put(new Message(
                    1, compilation_unit.getFile(),
                    condition.getPosition(),
                    "boolean expression expected in do statement"
                ));
            }
        } catch( SemanticException e ) {
        } catch( BodyCheckerException e ) {
        }

        node.getStatement().accept(this);

        // Restore previous value of the flag
        in_infinite_loop = in_infinite_loop_backup;
        
        current_iteration_stmts.remove(current_iteration_stmts.size()-1);
    }


    /**
     * A for statement opens a scope for its init variables and visits init, condition and updates
     * before the body; a missing condition counts as constant true.
     */
    public void visitForStatement(ForStatement node) throws VisitorException {
        current_iteration_stmts.addElement(node); // For statements can contain BreakStatements
        local_name_table.openBlock(); // For loop variables

        optAccept(node.getOptInit());

        Expression condition = node.getOptCondition();
        optAccept(condition);

        optAccept(node.getOptUpdateList());

        // Temporary variable used to backup the value of this flag for nested loops
        boolean in_infinite_loop_backup = in_infinite_loop;

        try {
            if( condition != null ) {
                // A for statement condition must be boolean
                if( condition.getExpressionType() == Primitive.boolean_type ) {
                    
                    // Check for unreachable statement errors for constant conditions
                    if( isConstant(condition) ) {
                        Value v = getConstantValue(condition);
                        if( v instanceof BooleanValue ) {
                            if( !((BooleanValue)v).getValue() ) {
                                message_box.put(new Message(
                                    1, compilation_unit.getFile(),
                                    node.getStatement().getPosition(),
                                    "unreachable statement"
                                ));
                            } else {
                                in_infinite_loop = true;
                            }
                        }
                    }
                } else {
                    message_box.put(new Message(
                        1, compilation_unit.getFile(),
                        condition.getPosition(),
                        "boolean expression expected in for statement"
                    ));
                }
            } else {
                // for (;;) marks an infinite loop for return tracking.
                in_infinite_loop = true;
            }
        } catch( SemanticException e ) {
        } catch( BodyCheckerException e ) {
        }
        node.getStatement().accept(this);
        local_name_table.closeBlock();

        // Restore previous value of the flag
        in_infinite_loop = in_infinite_loop_backup;
        
        current_iteration_stmts.remove(current_iteration_stmts.size()-1);
    }

    public void visitForInit(ForInit node) throws VisitorException {
    }

    public void visitStatementExpressionForInit(StatementExpressionForInit node) throws VisitorException {
        node.getExpressionList().accept(this);
    }

    /**
     * Each declared variable is visited, checked and added before the next one, so a later
     * variable in the same init can refer to an earlier one. A final variable with a well-typed
     * expression initializer gets its folded value, so it can serve as a constant.
     */
    public void visitLocalVariableDeclarationForInit(LocalVariableDeclarationForInit node) throws VisitorException { 
        TypeDescriptor var_type = null;
        try {
            var_type = getTypeDescriptor(node.getType());
        } catch (SemanticException e) {
            return;
        } catch (BodyCheckerException e) {
            return;
        }
        
        for (int i = 0; i < node.sizeVariableList(); i++) {
            try {
                // Visiting the declarator types its initializer.
                node.getVariable(i).accept(this);
                
                boolean constant_init = true; // Used to determine whether the variable can be marked constant
                 
                VariableInitializer init = node.getVariable(i).getOptInitializer();
                if( init != null ) {
                    if( init instanceof VariableInitializer_ArrayInitializer) {
                        constant_init = false; // array initializers cannot be constants
                        if( !(var_type instanceof Array) ) {
                            message_box.put(new Message(
                                1, compilation_unit.getFile(),
                                init.getPosition(),
                                "type mismatch in local variable initialization"
                            ));
                        } else {
                            checkArrayInitialization((Array) var_type,
                                ((VariableInitializer_ArrayInitializer)init).getArrayInitializer());
                        }
                    } else
                        if( !isCorrectAssignmentConversion(((VariableInitializer_Expression) init).
                                getExpression().getExpressionType(), var_type,
                          ((VariableInitializer_Expression) init).getExpression())) {
                        
                        message_box.put(new Message(
                            1, compilation_unit.getFile(),
                            init.getPosition(),
                            "type mismatch in local variable initialization"
                        ));
                        constant_init = false;
                    }
                }
                Variable local_var = new Variable(node, node.getVariable(i).getName().getId());
                local_var.setIsFinal((node.getModifiers() & 1) != 0);
                local_var.setType(var_type);
                local_var.setIsInitialized(init != null);
                // If the variable is final and its initializer is a constant expression, we can mark it as constant
                if( local_var.getIsFinal() && constant_init && init != null ) {
                    try {
                        local_var.setValue(
                            getConstantValue(((VariableInitializer_Expression)
                                              init).getExpression()));
                    } catch( SemanticException e ) {
                    }
                }

                // The variable is added even after a reported mismatch, so later uses still
                // resolve.
                addVariable(local_var, node.getVariable(i).getName().getPosition());
                node.getVariable(i).getName().setDescriptor(local_var);
            } catch (BodyCheckerException e) {
            }
        }
    }

    public void visitForInitVariable(ForInitVariable node) throws VisitorException {
        optAccept(node.getOptInitializer());
    }

    /**
     * A labeled break targets the labeled statement found in the scope; an unlabeled one targets
     * the innermost statement on the stack, which may be a loop, switch, iterate, choice or
     * serialize.
     */
    public void visitBreakStatement(BreakStatement node) throws VisitorException {
        if (node.getOptLabel() != null) {
            try {
                Label l = local_name_table.findLabel(node.getOptLabel().getId());
                node.setDestination((LabeledStatement) l.getOptNode());
                node.getOptLabel().setDescriptor(l);
            } catch (SemanticException e) {
                message_box.put(new Message(1, compilation_unit.getFile(),
                    node.getOptLabel().getPosition(), e.getMessage()));
            }
        } else {
            // A break statement must specify a label or appear inside a loop, or a switch statement
            if (current_iteration_stmts.size() == 0) {
                message_box.put(new Message(1, compilation_unit.getFile(),
                            node.getPosition(), "break outside switch or loop"));
            } else {
                node.setDestination((Statement) current_iteration_stmts.lastElement());
            }
        }
    }

    /**
     * An unlabeled continue skips switch statements on the stack; a labeled one must label a
     * while, do, for, iterate, choice or serialize statement.
     */
    public void visitContinueStatement(ContinueStatement node) throws VisitorException {
        if (node.getOptLabel() == null) { // no label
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
            if (stmt instanceof WhileStatement ||
                    stmt instanceof DoStatement ||
                    stmt instanceof ForStatement ||
                    stmt instanceof SE_Iterate ||
                    stmt instanceof SE_Choice ||
                    stmt instanceof SE_Serialize) {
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

    /**
     * Checks the returned value against type_to_return: null there, outside any method or with an
     * unresolved type, makes every return unexpected, and a value-less return passes only for
     * void. Every return marks value_returned, including the reported ones.
     */
    public void visitReturnStatement(ReturnStatement node) throws VisitorException {
        Expression return_expr = node.getOptExpression();

        if (return_expr != null) {
            return_expr.accept(this);
            if (type_to_return == null) {
                message_box.put(new Message(1, compilation_unit.getFile(),
                                            node.getPosition(), "unexpected return statement"));
            } else try {
                // The constant rule applies, so a byte method may return 10.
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
        value_returned = true;
    }

    /**
     * The thrown expression must be assignable to Throwable. In constraint code an unchecked
     * exception not named by an enclosing catch is reported; checked ones go through
     * appendThrownException, which reports them in constraint code as well. A throw also counts as
     * a return for the missing-return check.
     */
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
        value_returned = true;
    }

    /**
     * The lock expression must be of a reference type; primitives and the null type are reported.
     */
    public void visitSynchronizedStatement(SynchronizedStatement node) throws VisitorException {
        node.getExpression().accept(this);
        node.getBlock().accept(this);
        try {
            TypeDescriptor expr_type = node.getExpression().getExpressionType();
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
     * Checks a try statement. Catch clauses are visited first, each clause whose type is a subtype
     * of an earlier one reported unreachable. Every catch type is then added to catched_exceptions
     * while the try block is visited with a fresh possible_exceptions set. Afterwards each checked
     * catch type must match some possible exception, the sets are restored, and the finally block
     * is visited with the outer state.
     */
    public void visitTryStatement(TryStatement node) throws VisitorException {
        int i, j, len = 0;
        boolean return_value_check = false, new_value_returned = true;
        TypeDescriptor exception_type;
        TypeDescriptor ex_type;
        // The caught set is copied so it can be restored; catches of this try therefore cover only
        // its try block, not its catch or finally blocks.
        J_ClassSet old_catched_exceptions = catched_exceptions.copy();

        if (!value_returned && !in_infinite_loop) {
            return_value_check = true;
        }

        for (i = 0, len = node.sizeOptCatchClauseList(); i < len; ++i) {
            node.getCatchClause(i).accept(this);

            // new_value_returned stays true only while every catch block has returned;
            // value_returned is reset before the next catch and before the try block.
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
                    // E.g. catch (Exception e) followed by catch (IOException e) reports the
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
        possible_exceptions = new HashSet();
        node.getBlock().accept(this);

        l1: for (i = 0; i < len; ++i) {
            try {
                exception_type = ((Variable) (node.getCatchClause(i)).getException()
                                  .getDeclarator().getName().getDescriptor()).getType();
                if (exception_type instanceof J_Class
                        && !isUncheckedException((J_Class) exception_type)) {
                    if (possible_exceptions.isEmpty()) {
                        // When nothing checked can be thrown, a checked catch type is accepted
                        // only if it is Throwable or Exception, so catch (IOException e) around x
                        // = 1; is reported.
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
                        // A possible exception matches a catch in either subtype direction and is
                        // removed once matched, so a second catch for the same single exception
                        // falls to the empty-set case.
                        for (it = possible_exceptions.iterator(); it.hasNext(); ) {
                            c = (J_Class) it.next();
                            if (c.isInstanceOf((J_Class) exception_type)
                                    || ((J_Class) exception_type).isInstanceOf(c)) {
                                possible_exceptions.remove(c);
                                continue l1;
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

        // Unmatched possible exceptions are passed on to the enclosing try; with no enclosing try
        // they are discarded.
        if (old_possible_exceptions == null) {
            possible_exceptions.clear();
        } else {
            old_possible_exceptions.addAll(possible_exceptions);
        }
        possible_exceptions = old_possible_exceptions;
        catched_exceptions.clear();
        catched_exceptions = old_catched_exceptions;

        // While tracking, the try statement counts as returning when the try block and every catch
        // block returned.
        if (return_value_check && new_value_returned) {
            new_value_returned = value_returned;
        }
        value_returned = new_value_returned;

        // The finally block is visited after the caught set is restored, so its exceptions are
        // handled by outer catches.
        optAccept(node.getOptFinallyBlock());
    }

    /**
     * The catch parameter is declared in a fresh scope around the catch block; the block's
     * statements are visited directly so they share that scope, and unreachable statements are
     * reported.
     */
    public void visitCatchClause(CatchClause node) throws VisitorException {
        local_name_table.openBlock();
        FormalParameter param = node.getException();
        try {
            Variable local_var = new Variable(param, param.getDeclarator().getName().getId());
            local_var.setIsFinal((param.getModifiers() & 1) != 0);
            TypeDescriptor exception = getTypeDescriptor(param.getDeclarator().getType());
            local_var.setType(exception);
            local_var.setIsInitialized(true);
            param.getDeclarator().getName().setDescriptor(local_var);
            addVariable(local_var, param.getDeclarator().getName().getPosition());

            // The parameter type must be a subtype of Throwable.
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

    /**
     * The assert condition must be boolean; the optional detail expression is only typed.
     */
    public void visitAssertStatement(AssertStatement node) throws VisitorException {
        node.getCondition().accept(this);
        optAccept(node.getOptParameter());

        try {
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

    /**
     * The thrown pseudo-expression is typed as Throwable.
     */
    public void visitSE_Thrown(SE_Thrown node) throws VisitorException {
        node.setExpressionType(cls.getClassLoader().java_lang_Throwable);

    }

    /**
     * super.pre is legal only while super_pre_allowed is set by a refines clause or an SE
     * superclass of kind 2; it is typed boolean either way.
     */
    public void visitSE_SuperPre(SE_SuperPre node) throws VisitorException {
        if (!super_pre_allowed) {
            message_box.put(new Message(1, compilation_unit.getFile(),
                                        node.getPosition(),
                                        " 'super.pre' can be used only in method which have 'refines super'"));

        }
        node.setExpressionType(Primitive.boolean_type);
    }

    /**
     * The pre-value expression takes the type of its operand.
     */
    public void visitSE_PreValue(SE_PreValue node) throws VisitorException {
        node.getExpression().accept(this);
        try {
            node.setExpressionType(node.getExpression().getExpressionType());
        } catch (BodyCheckerException e) {
        }
    }

    /**
     * A class literal is typed java.lang.Class; the named type is resolved only so that an unknown
     * name is reported.
     */
    public void visitClassLiteral(ClassLiteral node) throws VisitorException {
        try {
            node.setExpressionType(getClass(new QID("java.lang.Class"), null));
            getTypeDescriptor(node.getOptType());
        } catch (SemanticException e) {
        }
    }

    /**
     * this is rejected in a static context, and a qualified this also inside a class with modifier
     * bit 0x10. Plain this is typed as the current class and rejected during an explicit
     * constructor call. C.this must name an enclosing class reached without crossing a local
     * class, and is typed as C.
     */
    public void visitThis(This node) throws VisitorException {
        if (static_context > 0 || (node.getOptClassName() != null && ((cls.getModifiers() & 0x10) != 0))) {
            message_box.put(new Message(1, compilation_unit.getFile(),
                                        node.getPosition(),
                                        "non-static variable this cannot " +
                                        "be referenced from a static context"));
        }

        if (node.getOptClassName() == null) {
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
                // The loop climbs from this class through enclosing descriptors until it meets the
                // named class, reporting if it reaches a package or passes a local class first.
                if (cls != parent) {
                    Descriptor d = cls;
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

    /**
     * Parentheses pass the inner type through and are checked as an access in specification code.
     */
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

    /**
     * Class instance creation. When this node is the anonymous class being checked, only its body
     * is walked. Otherwise the arguments are typed, the class is resolved or an anonymous subclass
     * is built and checked, and the matching constructor's checked exceptions are recorded.
     */
    public void visitUnqualifiedClassInstanceCreationExpression(UnqualifiedClassInstanceCreationExpression node) throws VisitorException {
        if (cls.getOptNode() == node) {
            optAccept(node.getOptBody());
            return;
        }

        optAccept(node.getOptArgumentList());
        J_Class class_to_create = null;
        if (node.getOptBody() == null) {
            try {
                class_to_create = getCheckedClass(node.getClassType());
                // For a named class lacking bit 0x10 nested in another class, this class or one of
                // its enclosing classes must be a subtype of that enclosing class; otherwise it
                // reports 'not an enclosing class'.
                if ((class_to_create.getModifiers() & 0x10) == 0) {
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
                // A created class with modifier bit 8 is reported as an abstract class.
                if ((class_to_create.getModifiers() & 8) != 0) {
                    message_box.put(new Message(1, compilation_unit.getFile(),
                                                node.getClassType().getPosition(),
                                                "instantiation of abstract class "
                                                + class_to_create.getName().toString()));
                }
                // In a static context or inside a class with bit 0x10, a non-local member class
                // lacking bit 0x10 can be created only if this class is one of its enclosing
                // classes.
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
            // An anonymous class is named after the current class, a $ and a counter, so the first
            // one in Outer becomes Outer$1. For a class parent it extends the parent, reported if
            // the parent has bit 0x20; for an interface parent it extends Object and implements
            // the interface.
            try {
                J_Class parent = getCheckedClass(node.getClassType());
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
                // The anonymous class is checked with a name table chained to the current one, so
                // it sees enclosing locals.
                class_to_create.checkBody(new NameTable(class_to_create, local_name_table));
            } catch (SemanticException e) {
            }
        }
        if (class_to_create != null) {
            node.setExpressionType(class_to_create);

            Vector params = new Vector();
            // An argument without a type ends the check after the expression type has been set.
            for (int i = 0; i < node.sizeOptArgumentList(); ++i) {
                try {
                    params.add(node.getArgument(i).getExpressionType());
                } catch (BodyCheckerException e) {
                    return;
                }
            }
            try {
                Constructor c;
                // An anonymous class has no constructors of its own, so the superclass constructor
                // is matched against the arguments.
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
                                            node.getClassType().getPosition(),
                                            e.getMessage()));
            }
        }
    }

    /**
     * Qualified creation outer.new Inner(...): the primary must have a non-interface class type,
     * and Inner is looked up as a member class of it; the rest follows the unqualified case,
     * including anonymous subclasses.
     */
    public void visitQualifiedClassInstanceCreationExpression(QualifiedClassInstanceCreationExpression node) throws VisitorException {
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

/**
 * the type of each dimension expression must be int, byte, short or char
 * */
  public void visitUninitializedArrayCreationExpression(UninitializedArrayCreationExpression node) throws ru.galrivex.redverst.ast.VisitorException {
    // Dimension expressions are typed first; each must promote to int, so long and double
    // dimensions are reported. The array gets one dimension per expression plus the extra empty
    // brackets, so new int[3][] has dimension 2.
    node.getDimExpressionList().accept(this);

    // Каждый DimExpression в массиве должен иметь тип, возвращающий byte, short, int или char
    for(int i=0; i<node.sizeDimExpressionList(); i++) {
      try {
        TypeDescriptor dim_expr_type = node.getDimExpression(i).getExpressionType();
        if (unaryNumericPromotion(dim_expr_type) != Primitive.int_type)
          message_box.put(new Message(1,compilation_unit.getFile(),
                              node.getDimExpression(i).getPosition(),
                              "the type of each dimension expression must be "+
                              "int, byte, short or char"));
      } catch (BodyCheckerException e) {
      }
    }

    try {
      node.setExpressionType(new Array(node,getTypeDescriptor(node.getType()),
                                       node.sizeDimExpressionList()+node.getDims(),
                                       compilation_unit.getClassLoader()));
    } catch (SemanticException e) {
    }
  }

  /**
   * The initializer is typed before the array type is resolved and checked against it.
   */
  public void visitInitializedArrayCreationExpression(InitializedArrayCreationExpression node) throws ru.galrivex.redverst.ast.VisitorException {
    node.getInitializer().accept(this);
    try {
      TypeDescriptor array_type = getTypeDescriptor(node.getType());
      checkArrayInitialization((Array)array_type,node.getInitializer());
      node.setExpressionType(array_type);
    } catch(SemanticException e) {
    }
  }

  public void visitAbstractFieldAccess(AbstractFieldAccess node) throws ru.galrivex.redverst.ast.VisitorException {

  }

/**
 * the type of expression before '.' must be a reference type
 * no applicable field found
 * */
  public void visitFieldAccess(FieldAccess node) throws ru.galrivex.redverst.ast.VisitorException {
    // The object is typed first; the field is looked up as seen from the current class and, for a
    // class type, its declaring class must be a supertype of the object's type. On success the
    // field's type becomes the expression type and the access is checked against declared side
    // effects.
    node.getObject().accept(this);

    try {
      TypeDescriptor object_type = node.getObject().getExpressionType();
      if (!(object_type instanceof ReferenceTypeDescriptor))
        message_box.put(new Message(1,compilation_unit.getFile(),
                            node.getObject().getPosition(),
                            "the type of expression before '.' must be a reference type"));
      else {
        try {
          Field f = ((ReferenceTypeDescriptor)object_type).findField(node.getField().getId(),cls);

          if ((object_type instanceof J_Class) &&
              (!object_type.isInstanceOf(f.getDeclaringClass()))) {
            message_box.put(new Message(1,compilation_unit.getFile(),
                                node.getField().getPosition(),
                                "no applicable field found: "+f.getName().toString()));
          }
          else {
            node.setExpressionType(f.getType());
            node.getField().setDescriptor(f);
            checkSeAccess(node);
          }

        } catch (SemanticException e) {
          message_box.put(new Message(1,compilation_unit.getFile(),
                              node.getField().getPosition(),
                              e.getMessage()));
        }
      }

    } catch (BodyCheckerException e) {
    }

  }

/**
 * class <class> must be an inner class of class <class_name>
 * cannot reference super before supertype constructor has been called
 * super field access may not be used in the class java.lang.Object
 * no applicable field found
 * non-static variable super cannot be referenced from a static context
 * */
  public void visitSuperFieldAccess(SuperFieldAccess node) throws ru.galrivex.redverst.ast.VisitorException {
    // The searched class is the superclass of the named enclosing class or of the current class; a
    // static context and an explicit constructor call in progress are both reported but do not
    // stop the lookup.
    if (static_context > 0) {
      message_box.put(new Message(1,compilation_unit.getFile(),
                          node.getPosition(),
                          "non-static variable super cannot be referenced "+
                          "from a static context"));
    }

    if (explicit_invocation_classes.contains(cls))
      message_box.put(new Message(1,compilation_unit.getFile(),
                          node.getField().getPosition(),
                          "cannot reference super before supertype constructor has been called"));

    try {
      J_Class parent;
      if (node.getOptClassName() != null) {
        parent = getCheckedClass(node.getOptClassName());
        try {
          if (parent != cls)
            parent.findSubClass(cls.getName().last(),cls);
        } catch (SemanticException e) {
          message_box.put(new Message(1,compilation_unit.getFile(),
                              node.getPosition(),
                              "class "+cls.getName().toString()+
                              " must be an inner class of class "+
                              parent.getName().toString()));
        }

        if (parent == cls.getClassLoader().java_lang_Object) {
          message_box.put(new Message(1,compilation_unit.getFile(),
                              node.getPosition(),
                              "super field access may not be used in the class java.lang.Object"));
          return;
        }
        parent = parent.getSuperClass();
      }
      else {
        if (cls == cls.getClassLoader().java_lang_Object) {
          message_box.put(new Message(1,compilation_unit.getFile(),
                              node.getPosition(),
                              "super field access may not be used in the class java.lang.Object"));
          return;
        }
        parent = cls.getSuperClass();
      }

      try {
        Field f = parent.findField(node.getField().getId(),cls);
        if (!parent.isInstanceOf(f.getDeclaringClass()))
          message_box.put(new Message(1,compilation_unit.getFile(),
                              node.getField().getPosition(),
                              "no applicable field found: "+f.getName().toString()));
        else {
          node.setExpressionType(f.getType());
          node.getField().setDescriptor(f);
          checkSeAccess(node);
        }

      } catch (SemanticException e) {
        message_box.put(new Message(1,compilation_unit.getFile(),
                            node.getField().getPosition(),
                            e.getMessage()));
      }

    } catch (SemanticException e) {
    } catch (BodyCheckerException e) {
    }

  }

  public void visitMethodInvocation(MethodInvocation node) throws ru.galrivex.redverst.ast.VisitorException {

  }

  /**
   * Resolves a possibly qualified method name by argument types. The qualifier chain is scanned
   * from the left: packages are skipped, a class name makes the rest a static context, and the
   * first other element ends the scan after a method or field is checked for static-context use.
   * The method's checked exceptions are then recorded and its return type set.
   */
  public void visitNameMethodInvocation(NameMethodInvocation node) throws ru.galrivex.redverst.ast.VisitorException {
    optAccept(node.getOptArgumentList());

    Vector params = new Vector();
    try {
      for (int i=0; i<node.sizeOptArgumentList(); i++)
        params.add(node.getArgument(i).getExpressionType());

      Vector v = getMethod(node.getName(),params);
      Method m = (Method)v.lastElement();

      // становится true, если в квалификаторе встретилось имя класса
      boolean local_static_context = false;
      for (int i=0; i<v.size(); i++) {
        if (v.elementAt(i) instanceof Package) continue;
        if (v.elementAt(i) instanceof J_Class) {
          local_static_context = true;
          continue;
        }

        if (v.elementAt(i) instanceof Method) {
          if ((static_context > 0 || local_static_context) &&
              (((Method)v.elementAt(i)).getModifiers() & 0x10) == 0) {
            message_box.put(new Message(1,compilation_unit.getFile(),
                                node.getName().getPosition(),
                                "non-static method "+
                                ((Method)v.elementAt(i)).getName().toString()+
                                " cannot be referenced from a static context"));
          }
        }
        else if (v.elementAt(i) instanceof Field &&
                (static_context > 0 || local_static_context) &&
                (((Field)v.elementAt(i)).getModifiers() & 0x08) == 0) {
          message_box.put(new Message(1,compilation_unit.getFile(),
                              node.getName().getPosition(),
                              "non-static field "+
                              ((Field)v.elementAt(i)).getName().toString()+
                              " cannot be referenced from a static context"));
        }

        break;
      }

      // During an explicit constructor call, calling a method lacking bit 0x10 of an involved
      // class is reported unless the call goes through a variable.
      if (isInExplicitInvocations(m.getDeclaringClass()) &&
          !(v.firstElement() instanceof Variable) &&
          (m.getModifiers() & 0x10) == 0) {
        message_box.put(new Message(1,compilation_unit.getFile(),
                            node.getName().getPosition(),
                            "cannot reference "+m.getName().toString()+
                            " before supertype constructor has been called"));
      }

      // spec 8.4.4
      J_ClassSet s = m.getExceptionTypeSet();
      for (int i=0; i<s.size(); i++)
        appendThrownException(s.get(i),node);

      node.setExpressionType(m.getReturnType());
      node.getName().setDescriptorList(v);

      // Only calls through a qualifier that is not a class name are checked as accesses, so a.m()
      // is checked but m() and C.m() are not.
      if (v.size() > 1 && !local_static_context)
        checkSeAccess(node);

    } catch (SemanticException e) {
    } catch (BodyCheckerException e) {
    }
  }

  public void visitExpressionMethodInvocation(ExpressionMethodInvocation node) throws ru.galrivex.redverst.ast.VisitorException {

  }

/**
 * reference type object expected in method invocation
 * no applicable method found
 * */
  public void visitPrimaryMethodInvocation(PrimaryMethodInvocation node) throws ru.galrivex.redverst.ast.VisitorException {
    // The object is typed before the arguments; the method is looked up in the object's type from
    // the current class and must belong to a supertype. Exceptions are attributed to the method
    // name's position.
    node.getObject().accept(this);
    optAccept(node.getOptArgumentList());

    try {
      TypeDescriptor object_type = node.getObject().getExpressionType();
      if (!(object_type instanceof ReferenceTypeDescriptor)) {
        message_box.put(new Message(1,compilation_unit.getFile(),
                            node.getObject().getPosition(),
                            "reference type object expected in "+
                            "method invocation"));
        return;
      }

      Vector params = new Vector();
      for (int i=0; i<node.sizeOptArgumentList(); i++)
        params.add(node.getArgument(i).getExpressionType());

      try {
        Method m = ((ReferenceTypeDescriptor)object_type).findMethod(
                                                              node.getName().getId(),
                                                              params,cls);
        if ((object_type instanceof J_Class) &&
            (!object_type.isInstanceOf(m.getDeclaringClass()))) {
          message_box.put(new Message(1,compilation_unit.getFile(),
                              node.getName().getPosition(),
                              "no applicable method found: "+m.getName().toString()));
        }
        else {
          // spec 8.4.4
          J_ClassSet s = m.getExceptionTypeSet();
          for (int i=0; i<s.size(); i++)
            appendThrownException(s.get(i),node.getName());

          node.setExpressionType(m.getReturnType());
          node.getName().setDescriptor(m);
        }
      } catch (SemanticException e) {
        message_box.put(new Message(1,compilation_unit.getFile(),
                            node.getName().getPosition(),
                            e.getMessage()));
      }

    } catch (BodyCheckerException e) {
    }

  }

/**
 * class <class> must be an inner class of class <class_name>
 * super method invocation may not be used in the class java.lang.Object
 * super method invocation cannot be used in interface
 * not an enclosing class: <name>
 * cannot reference super before supertype constructor has been called
 * no applicable method found
 * */
  public void visitSuperMethodInvocation(SuperMethodInvocation node) throws ru.galrivex.redverst.ast.VisitorException {
    // The super call is reported during an explicit constructor call but still resolved; the
    // method is searched in the superclass of the named class or of this class.
    if (explicit_invocation_classes.contains(cls))
      message_box.put(new Message(1,compilation_unit.getFile(),
                          node.getName().getPosition(),
                          "cannot reference super before supertype constructor has been called"));

    optAccept(node.getOptArgumentList());

    try {
      J_Class parent;
      if (node.getOptClassName() != null) {
        parent = getCheckedClass(node.getOptClassName());
        if (parent == cls.getClassLoader().java_lang_Object) {
          message_box.put(new Message(1,compilation_unit.getFile(),
                              node.getPosition(),
                              "super method invocation may not be used in the class java.lang.Object"));
          return;
        }

        // A qualifying name that denotes an interface is rejected.
        if (parent.getIsInterface()) {
          message_box.put(new Message(1,compilation_unit.getFile(),
                              node.getPosition(),
                              "not an enclosing class: "+parent.getName().toString()));
          return;
        }

        try {
          if (parent != cls)
            parent.findSubClass(cls.getName().last(),cls);
        } catch (SemanticException e) {
          message_box.put(new Message(1,compilation_unit.getFile(),
                              node.getPosition(),
                              "class "+cls.getName().toString()+
                              " must be an inner class of class "+
                              parent.getName().toString()));
        }

        parent = parent.getSuperClass();
      }
      else {
        if (cls == cls.getClassLoader().java_lang_Object) {
          message_box.put(new Message(1,compilation_unit.getFile(),
                              node.getPosition(),
                              "super method invocation may not be used in the class java.lang.Object"));
          return;
        }
        if (cls.getIsInterface()) {
          message_box.put(new Message(1,compilation_unit.getFile(),
                              node.getPosition(),
                              "super method invocation cannot be used in interface"));
          return;
        }

        parent = cls.getSuperClass();
      }

      Vector params = new Vector();
      for (int i=0; i<node.sizeOptArgumentList(); i++)
        params.add(node.getArgument(i).getExpressionType());

      try {
        Method m = parent.findMethod(node.getName().getId(),params,cls);
        if (!parent.isInstanceOf(m.getDeclaringClass())) {
          message_box.put(new Message(1,compilation_unit.getFile(),
                              node.getName().getPosition(),
                              "no applicable method found: "+m.getName().toString()));
        }
        else {
          // spec 8.4.4
          J_ClassSet s = m.getExceptionTypeSet();
          for (int i=0; i<s.size(); i++)
            appendThrownException(s.get(i),node.getName());

          node.setExpressionType(m.getReturnType());
          node.getName().setDescriptor(m);
        }
      } catch (SemanticException e) {
        message_box.put(new Message(1,compilation_unit.getFile(),
                            node.getName().getPosition(),
                            e.getMessage()));
      }

    } catch (SemanticException e) {
    } catch (BodyCheckerException e) {
    }

  }

/**
 * array required
 * incorrect index expression in array access
 * */
  public void visitArrayAccess(ArrayAccess node) throws ru.galrivex.redverst.ast.VisitorException {
    // Indexing peels one dimension: an int[][] indexed once is int[], indexed twice is int. The
    // index must promote to int, so a long index is reported.
    node.getArray().accept(this);
    node.getIndex().accept(this);

    try {
      TypeDescriptor array_type = node.getArray().getExpressionType();
      if (!(array_type instanceof Array))
        message_box.put(new Message(1,compilation_unit.getFile(),
                            node.getArray().getPosition(),
                            "array required"));
      else {
        Array array = (Array)array_type;
        if (array.getDim() == 1)
          node.setExpressionType(array.getComponentType());
        else
          node.setExpressionType(new Array(array.getOptNode(),array.getComponentType(),
                                           array.getDim()-1,compilation_unit.getClassLoader()));
        checkSeAccess(node);
      }

      if (unaryNumericPromotion(node.getIndex().getExpressionType()) != Primitive.int_type)
        message_box.put(new Message(1,compilation_unit.getFile(),
                            node.getIndex().getPosition(),
                            "incorrect index expression in array access"));

    } catch (BodyCheckerException e) {
    }
  }

/**
 * illegal forward reference
 * cannot reference <name> before supertype constructor has been called
 * non-static field/method cannot be referenced from a static context
 * */
  public void visitExpressionName(ExpressionName node) throws ru.galrivex.redverst.ast.VisitorException {
    // Resolves a name used as an expression. A single name equal to a coverage of the current
    // specification becomes a label and gets no type. Otherwise the variable chain is stored and
    // the variable's type set, then forward references, references during explicit constructor
    // calls, static-context use and declared side-effect accesses are checked.
    QID name = node.getName().getQid();

    if (coverages!=null && name.size() == 1 && coverages.contains(name.toString())) {
      Vector v = new Vector();
      v.add(new Label(node,name.get(0)));
      node.getName().setDescriptorList(v);
      return;
    }
 
    try {
      Vector v = local_name_table.findVariable(name);
      Variable var = (Variable)v.lastElement();

      node.setExpressionType(var.getType());
      node.getName().setDescriptorList(v);

      // Inside a field initializer a same-class field must already have a value, e.g. int a = b;
      // int b = 1; reports b. A report clears field_initializing, so the initializer is not folded
      // into a constant.
      if (field_initializing && (var instanceof Field)) {
        J_Class declaring_class = ((Field)var).getDeclaringClass();
        if (declaring_class == cls) {
          try {
            // поле из того же (статического или нестатического) контекста должно быть уже инициализировано
            if (cls.getIsInterface() ||
                (static_context > 0 && (((Field)var).getModifiers() & 0x08) != 0) ||
                (static_context == 0 && (((Field)var).getModifiers() & 0x08) == 0))
              ((Field)var).getValue();

          } catch (BodyCheckerException e) {
            message_box.put(new Message(1,compilation_unit.getFile(),
                                node.getPosition(),
                                "illegal forward reference"));
            field_initializing = false;

          }

        }
      }

      // A field lacking bit 8 of a class involved in an explicit constructor call is reported when
      // reached unqualified or through a field or class chain.
      if (var instanceof Field &&
          isInExplicitInvocations(((Field)var).getDeclaringClass()) &&
          (v.firstElement() instanceof Field ||
           v.firstElement() instanceof J_Class) &&
          (((Field)var).getModifiers() & 0x08) == 0) {
          message_box.put(new Message(1,compilation_unit.getFile(),
                              node.getPosition(),
                              "cannot reference "+var.getName().toString()+
                              " before supertype constructor has been called"));
      }


      // Same qualifier scan as in visitNameMethodInvocation.
      boolean local_static_context = false;
      for (int i=0; i<v.size(); i++) {
        if (v.elementAt(i) instanceof Package) continue;
        if (v.elementAt(i) instanceof J_Class) {
          local_static_context = true;
          continue;
        }

        if (v.elementAt(i) instanceof Method) {
          if ((static_context > 0 || local_static_context) &&
              (((Method)v.elementAt(i)).getModifiers() & 0x10) == 0) {
            message_box.put(new Message(1,compilation_unit.getFile(),
                                node.getPosition(),
                                "non-static method "+
                                ((Method)v.elementAt(i)).getName().toString()+
                                " cannot be referenced from a static context"));
          }
        }
        else if (v.elementAt(i) instanceof Field &&
                (static_context > 0 || local_static_context) &&
                (((Field)v.elementAt(i)).getModifiers() & 0x08) == 0) {
          message_box.put(new Message(1,compilation_unit.getFile(),
                              node.getPosition(),
                              "non-static field "+
                              ((Field)v.elementAt(i)).getName().toString()+
                              " cannot be referenced from a static context"));
        }

        break;
      }

      checkSeAccess(node);

    } catch (SemanticException e) {
      message_box.put(new Message(1,compilation_unit.getFile(),
                          node.getPosition(),
                          e.getMessage()));
    } catch (BodyCheckerException e) {
    }
  }

  /**
   * Postfix ++ and --: the operand must be numeric and a variable; the result keeps the operand's
   * type, so b++ on a byte is byte.
   */
  public void visitStrictPostfixExpression(StrictPostfixExpression node) throws ru.galrivex.redverst.ast.VisitorException {
    node.getArgument().accept(this);

    try {
      TypeDescriptor arg_type = node.getArgument().getExpressionType();
      if (!isNumeric(arg_type))
        message_box.put(new Message(1,compilation_unit.getFile(),
                            node.getArgument().getPosition(),
                            "numeric expression expected before '++' or '--'"));

      if (!isVariable(node.getArgument()))
        message_box.put(new Message(1,compilation_unit.getFile(),
                                    node.getArgument().getPosition(),
                                    "variable required before '++' or '--'"));
      
      node.setExpressionType(arg_type);

    } catch (BodyCheckerException e) {
    }
  }

  public void visitPostfixExpression(PostfixExpression node) throws ru.galrivex.redverst.ast.VisitorException {

  }

/**
 * boolean expression expected after '!'
 * the type of expression after '~' must be byte, short, char, int or long
 * numeric expression expected after '+' or '-'
 * */
  public void visitStrictUnaryExpression(StrictUnaryExpression node) throws ru.galrivex.redverst.ast.VisitorException {
    // Operator codes 1 and 2 require a numeric operand and promote it, so -b on a byte is int; 3
    // requires an integral operand and promotes; 4 requires boolean. A failed numeric or integral
    // check leaves the expression untyped.
    node.getArgument().accept(this);

    try {
      TypeDescriptor arg_type = node.getArgument().getExpressionType();
      TypeDescriptor result_type = null;
      switch(node.getOperator()) {
        case 1:
        case 2:
          if (!isNumeric(arg_type)) {
            message_box.put(new Message(1,compilation_unit.getFile(),
                                node.getArgument().getPosition(),
                                "numeric expression expected after '+' or '-'"));
            return;
          }
          result_type = unaryNumericPromotion(arg_type);
          break;
        case 3:
          if (!isIntegral(arg_type)) {
            message_box.put(new Message(1,compilation_unit.getFile(),
                                node.getArgument().getPosition(),
                                "the type of expression after '~' "+
                                "must be byte, short, char, int or long"));
            return;
          }
          result_type = unaryNumericPromotion(arg_type);
          break;
        case 4:
          if (arg_type != Primitive.boolean_type)
            message_box.put(new Message(1,compilation_unit.getFile(),
                                node.getArgument().getPosition(),
                                "boolean expression expected after '!'"));
          result_type = Primitive.boolean_type;
          break;
        default:
          break;
      }

      // An unknown operator code sets a null type.
      node.setExpressionType(result_type);

    } catch (BodyCheckerException e) {
    }

  }

/**
 * numeric expression expected after '++' or '--'
 * variable required after '++' or '--'
 * */
  public void visitStatementUnaryExpression(StatementUnaryExpression node) throws ru.galrivex.redverst.ast.VisitorException {
    // Prefix ++ and -- follow the postfix rules, reporting messages that mention the operand after
    // the operator.
    node.getArgument().accept(this);

    try {
      TypeDescriptor arg_type = node.getArgument().getExpressionType();
      if (!isNumeric(arg_type))
        message_box.put(new Message(1,compilation_unit.getFile(),
                            node.getArgument().getPosition(),
                            "numeric expression expected after '++' or '--'"));

      if (!isVariable(node.getArgument()))
        message_box.put(new Message(1,compilation_unit.getFile(),
                                    node.getArgument().getPosition(),
                                    "variable required after '++' or '--'"));

      node.setExpressionType(arg_type);

    } catch (BodyCheckerException e) {
    }
  }

  public void visitUnaryExpression(UnaryExpression node) throws ru.galrivex.redverst.ast.VisitorException {

  }

/**
 * inconvertible types
 * */
  public void visitCastExpression(CastExpression node) throws ru.galrivex.redverst.ast.VisitorException {
    node.getExpression().accept(this);

    try {
      TypeDescriptor cast_operator_type = getTypeDescriptor(node.getType());
      TypeDescriptor expr_type = node.getExpression().getExpressionType();
      if (!isCorrectCastingConversion(cast_operator_type,expr_type))
        message_box.put(new Message(1,compilation_unit.getFile(),
                            node.getPosition(),
                            "inconvertible types"));

      // The cast type becomes the expression type even when the conversion is reported, so
      // checking continues with the intended type.
      node.setExpressionType(cast_operator_type);

    } catch (SemanticException e) {
    } catch (BodyCheckerException e) {
    }
  }

/**
 * numeric expression expected in multiplicative expression
 * */
  public void visitStrictMultiplicativeExpression(StrictMultiplicativeExpression node) throws ru.galrivex.redverst.ast.VisitorException {
    // All operands must be numeric; the result is the promotion of all of them, so byte * short
    // gives int and int * double gives double. The first non-numeric operand stops with no type
    // set.
    node.getArgumentList().accept(this);

    try {
      TypeDescriptor result_type = node.getArgument(0).getExpressionType();
      for(int i=0; i<node.sizeArgumentList(); i++) {
        TypeDescriptor arg = node.getArgument(i).getExpressionType();
        if (!isNumeric(arg)) {
          message_box.put(new Message(1,compilation_unit.getFile(),
                              node.getArgument(i).getPosition(),
                              "numeric expression expected in "+
                              "multiplicative expression"));
          return;
        }

        if (result_type != null)
          result_type = binaryNumericPromotion(result_type,arg);
      }

      node.setExpressionType(result_type);

    } catch (BodyCheckerException e) {
    }

  }

  public void visitMultiplicativeExpression(MultiplicativeExpression node) throws ru.galrivex.redverst.ast.VisitorException {

  }

    /**
     * Typed left to right: '+' with a String on either side makes the result String, so 1 + 2 +
     * "a" is String and "a" - 1 is reported. A non-numeric operand leaves the expression untyped.
     */
    public void visitStrictAdditiveExpression(StrictAdditiveExpression node) throws VisitorException {
        node.getArgumentList().accept(this);
        try {
            TypeDescriptor result_type = node.getArgument(0).getExpressionType();
            TypeDescriptor string_descr = cls.getClassLoader().java_lang_String;
            for(int i = 1; i < node.sizeArgumentList(); i++) {
                TypeDescriptor arg_type = node.getArgument(i).getExpressionType();
                // operator 1 is '+', which concatenates when either side is a String
                if((node.getOperator(i-1) == 1) && (result_type == string_descr || arg_type == string_descr)) {
                    result_type = string_descr;
                } else if(!isNumeric(result_type)) {
                    message_box.put(new Message(1, compilation_unit.getFile(), node.getArgument(i-1).getPosition(), "numeric expression expected in additive expression"));
                    // Throwing BodyCheckerException skips setting the type; it is caught just
                    // below.
                    throw new BodyCheckerException();
                } else if(!isNumeric(arg_type)) {
                    message_box.put(new Message(1, compilation_unit.getFile(), node.getArgument(i).getPosition(), "numeric expression expected in additive expression"));
                    throw new BodyCheckerException();
                } else {
                    result_type = binaryNumericPromotion(result_type, arg_type);
                }
            }
            node.setExpressionType(result_type);
        } catch(BodyCheckerException e) {
        }
    }

    public void visitAdditiveExpression(AdditiveExpression node) throws VisitorException {
    }

    /**
     * The result takes the promoted type of the left operand only, so an int shifted by a long is
     * int; the right operand must merely be integral.
     */
    public void visitStrictShiftExpression(StrictShiftExpression node) throws VisitorException {
        node.getLeft().accept(this);
        node.getRight().accept(this);
        try {
            TypeDescriptor left_arg_descr = node.getLeft().getExpressionType(), right_arg_descr = node.getRight().getExpressionType();
            if(!isIntegral(left_arg_descr)) {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getLeft().getPosition(), "byte, short, char, int or long expression expected in shift expression"));
            } else {
                node.setExpressionType(unaryNumericPromotion(left_arg_descr));
            }
            if(!isIntegral(right_arg_descr)) {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getRight().getPosition(), "byte, short, char, int or long expression expected in shift expression"));
            }
        } catch(BodyCheckerException e) {
        }
    }

    public void visitShiftExpression(ShiftExpression node) throws VisitorException {
    }

    /**
     * Both sides must be reference types and castable one to the other; the result is boolean in
     * every case.
     */
    public void visitInstanceOfExpression(InstanceOfExpression node) throws VisitorException {
        node.getExpression().accept(this);
        try {
            TypeDescriptor expr_type = node.getExpression().getExpressionType();
            if(expr_type instanceof Primitive) {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getExpression().getPosition(), "the type of expression before 'instanceof' must be a reference type or the null type"));
            }
            TypeDescriptor reference_type = getTypeDescriptor(node.getType());
            if(reference_type instanceof Primitive) {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getType().getPosition(), "the type after 'instanceof' must be a reference type"));
            }
            if(!isCorrectCastingConversion(reference_type, expr_type)) {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "inconvertible types in instanceof expression"));
            }
        } catch(SemanticException e) {
        } catch(BodyCheckerException e) {
        }
        node.setExpressionType(Primitive.boolean_type);
    }

    /**
     * Relational operands must be numeric; the result is boolean even after an error, so enclosing
     * checks can proceed.
     */
    public void visitStrictRelationalExpression(StrictRelationalExpression node) throws VisitorException {
        node.getLeft().accept(this);
        node.getRight().accept(this);
        try {
            if(!isNumeric(node.getLeft().getExpressionType())) {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getLeft().getPosition(), "numeric expression expected in relational expression"));
            }
            if(!isNumeric(node.getRight().getExpressionType())) {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getRight().getPosition(), "numeric expression expected in relational expression"));
            }
        } catch(BodyCheckerException e) {
        }
        node.setExpressionType(Primitive.boolean_type);
    }

    public void visitRelationalExpression(RelationalExpression node) throws VisitorException {
    }

    /**
     * Equality needs numeric with numeric, boolean with boolean, or two reference types castable
     * one way or the other; void operands and primitive-with-reference pairs are reported, e.g. 1
     * == "a".
     */
    public void visitStrictEqualityExpression(StrictEqualityExpression node) throws VisitorException {
        node.getLeft().accept(this);
        node.getRight().accept(this);
        // The type is set before the checks, so a mismatch still yields a boolean expression.
        node.setExpressionType(Primitive.boolean_type);
        try {
            TypeDescriptor left_arg_descr = node.getLeft().getExpressionType(), right_arg_descr = node.getRight().getExpressionType();
            if(isNumeric(left_arg_descr)) {
                if(!isNumeric(right_arg_descr)) {
                    message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "type mismatch in equality expression"));
                }
            } else if(left_arg_descr == Primitive.boolean_type) {
                if(right_arg_descr != Primitive.boolean_type) {
                    message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "type mismatch in equality expression"));
                }
            } else if(left_arg_descr == Primitive.void_type || right_arg_descr == Primitive.void_type) {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "type mismatch in equality expression"));
            } else if(right_arg_descr instanceof Primitive) {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "type mismatch in equality expression"));
            } else if(!isCorrectCastingConversion(left_arg_descr, right_arg_descr) && !isCorrectCastingConversion(right_arg_descr, left_arg_descr)) {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "type mismatch in equality expression"));
            }
        } catch(BodyCheckerException e) {
        }
    }

    public void visitEqualityExpression(EqualityExpression node) throws VisitorException {
    }

    /**
     * The first operand decides between integer and boolean &: integral operands promote together,
     * so byte & long is long, and boolean needs every operand boolean. On error the expression
     * stays untyped; ^ and | below follow the same rules.
     */
    public void visitStrictAndExpression(StrictAndExpression node) throws VisitorException {
        node.getArgumentList().accept(this);
        try {
            TypeDescriptor expr_type = node.getArgument(0).getExpressionType();
            boolean errors_detected = false;
            if(isIntegral(expr_type)) {
                for (int i = 1; i < node.sizeArgumentList(); i++) {
                    if (!isIntegral(node.getArgument(i).getExpressionType())) {
                        message_box.put(new Message(1, compilation_unit.getFile(), node.getArgument(i).getPosition(), "type mismatch in integer bitwise '&' operator"));
                        errors_detected = true;
                        break;
                    } else {
                        expr_type = binaryNumericPromotion(expr_type, node.getArgument(i).getExpressionType());
                    }
                }
            } else if(expr_type == Primitive.boolean_type) {
                for (int i = 1; i < node.sizeArgumentList(); i++) {
                    if (node.getArgument(i).getExpressionType() != Primitive.boolean_type) {
                        message_box.put(new Message(1, compilation_unit.getFile(), node.getArgument(i).getPosition(), "type mismatch in boolean logical '&' operator"));
                        errors_detected = true;
                        break;
                    }
                }
            } else {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "type mismatch in '&' operator"));
                errors_detected = true;
            }
            if(!errors_detected) {
                node.setExpressionType(expr_type);
            }
        } catch(BodyCheckerException e) {
        }
    }

    public void visitAndExpression(AndExpression node) throws VisitorException {
    }

    public void visitStrictExclusiveOrExpression(StrictExclusiveOrExpression node) throws VisitorException {
        node.getArgumentList().accept(this);
        try {
            TypeDescriptor expr_type = node.getArgument(0).getExpressionType();
            boolean errors_detected = false;
            if(isIntegral(expr_type)) {
                for (int i = 1; i < node.sizeArgumentList(); i++) {
                    if (!isIntegral(node.getArgument(i).getExpressionType())) {
                        message_box.put(new Message(1, compilation_unit.getFile(), node.getArgument(i).getPosition(), "type mismatch in integer bitwise '^' operator"));
                        errors_detected = true;
                        break;
                    } else {
                        expr_type = binaryNumericPromotion(expr_type, node.getArgument(i).getExpressionType());
                    }
                }
            } else if(expr_type == Primitive.boolean_type) {
                for (int i = 1; i < node.sizeArgumentList(); i++) {
                    if (node.getArgument(i).getExpressionType() != Primitive.boolean_type) {
                        message_box.put(new Message(1, compilation_unit.getFile(), node.getArgument(i).getPosition(), "type mismatch in boolean logical '^' operator"));
                        errors_detected = true;
                        break;
                    }
                }
            } else {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "type mismatch in '^' operator"));
                errors_detected = true;
            }
            if(!errors_detected) {
                node.setExpressionType(expr_type);
            }
        } catch(BodyCheckerException e) {
        }
    }

    public void visitExclusiveOrExpression(ExclusiveOrExpression node) throws VisitorException {
    }

    public void visitStrictInclusiveOrExpression(StrictInclusiveOrExpression node) throws VisitorException {
        node.getArgumentList().accept(this);
        try {
            TypeDescriptor expr_type = node.getArgument(0).getExpressionType();
            boolean errors_detected = false;
            if(isIntegral(expr_type)) {
                for (int i = 1; i < node.sizeArgumentList(); i++) {
                    if (!isIntegral(node.getArgument(i).getExpressionType())) {
                        message_box.put(new Message(1, compilation_unit.getFile(), node.getArgument(i).getPosition(), "type mismatch in integer bitwise '|' operator"));
                        errors_detected = true;
                        break;
                    } else {
                        expr_type = binaryNumericPromotion(expr_type, node.getArgument(i).getExpressionType());
                    }
                }
            } else if(expr_type == Primitive.boolean_type) {
                for (int i = 1; i < node.sizeArgumentList(); i++) {
                    if (node.getArgument(i).getExpressionType() != Primitive.boolean_type) {
                        message_box.put(new Message(1, compilation_unit.getFile(), node.getArgument(i).getPosition(), "type mismatch in boolean logical '|' operator"));
                        errors_detected = true;
                        break;
                    }
                }
            } else {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "type mismatch in '|' operator"));
                errors_detected = true;
            }
            if(!errors_detected) {
                node.setExpressionType(expr_type);
            }
        } catch(BodyCheckerException e) {
        }
    }

    public void visitInclusiveOrExpression(InclusiveOrExpression node) throws VisitorException {
    }

    /**
     * Each non-boolean operand of && is reported; the result is boolean regardless. || and the
     * implication operator below do the same.
     */
    public void visitStrictConditionalAndExpression(StrictConditionalAndExpression node) throws VisitorException {
        node.getArgumentList().accept(this);
        for(int i = 0; i < node.sizeArgumentList(); i++) {
            try {
                if(node.getArgument(i).getExpressionType() != Primitive.boolean_type) {
                    message_box.put(new Message(1, compilation_unit.getFile(), node.getArgument(i).getPosition(), "type mismatch in '&&' operator"));
                }
            } catch(BodyCheckerException e) {
            }
        }
        node.setExpressionType(Primitive.boolean_type);
    }

    public void visitConditionalAndExpression(ConditionalAndExpression node) throws VisitorException {
    }

    public void visitStrictConditionalOrExpression(StrictConditionalOrExpression node) throws VisitorException {
        node.getArgumentList().accept(this);
        for(int i = 0; i < node.sizeArgumentList(); i++) {
            try {
                if(node.getArgument(i).getExpressionType() != Primitive.boolean_type) {
                    message_box.put(new Message(1, compilation_unit.getFile(), node.getArgument(i).getPosition(), "type mismatch in '||' operator"));
                }
            } catch(BodyCheckerException e) {
            }
        }
        node.setExpressionType(Primitive.boolean_type);
    }

    public void visitConditionalOrExpression(ConditionalOrExpression node) throws VisitorException {
    }

    public void visitSE_StrictImplicationExpression(SE_StrictImplicationExpression node) throws VisitorException {
        node.getArgumentList().accept(this);
        for(int i = 0; i < node.sizeArgumentList(); i++) {
            try {
                if(node.getArgument(i).getExpressionType() != Primitive.boolean_type) {
                    message_box.put(new Message(1, compilation_unit.getFile(), node.getArgument(i).getPosition(), "type mismatch in '=>' operator"));
                }
            } catch(BodyCheckerException e) {
            }
        }
        node.setExpressionType(Primitive.boolean_type);
    }

    public void visitSE_ImplicationExpression(SE_ImplicationExpression node) throws VisitorException {
    }

    /**
     * Types ?: from its branches: both numeric, both boolean, or references and null. Equal types
     * keep their type; null yields the other side; related references yield the supertype; byte
     * with short gives short; an int constant that fits the other side's byte, short or char gives
     * that type; anything else promotes. So c ? 1 : 'a' is char, but c ? 1000000 : 'a' is int.
     */
    public void visitStrictConditionalExpression(StrictConditionalExpression node) throws VisitorException {
        node.getCondition().accept(this);
        node.getThenBranch().accept(this);
        node.getElseBranch().accept(this);
        try {
            if(node.getCondition().getExpressionType() != Primitive.boolean_type) {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getCondition().getPosition(), "boolean expression expected before '?'"));
            }
            TypeDescriptor second_arg_descr = node.getThenBranch().getExpressionType(), third_arg_descr = node.getElseBranch().getExpressionType();
            if(isNumeric(second_arg_descr)) {
                if(!isNumeric(third_arg_descr)) {
                    message_box.put(new Message(1, compilation_unit.getFile(), node.getElseBranch().getPosition(), "type mismatch in conditional expression"));
                    return;
                }
            } else if(second_arg_descr == Primitive.boolean_type) {
                if(third_arg_descr != Primitive.boolean_type) {
                    message_box.put(new Message(1, compilation_unit.getFile(), node.getElseBranch().getPosition(), "type mismatch in conditional expression"));
                    return;
                }
            } else if(second_arg_descr == Primitive.void_type) {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getThenBranch().getPosition(), "type mismatch in conditional expression"));
                return;
            } else if(third_arg_descr instanceof Primitive) {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getElseBranch().getPosition(), "type mismatch in conditional expression"));
                return;
            }
            if(second_arg_descr.equals(third_arg_descr)) {
                node.setExpressionType(second_arg_descr);
            } else if(second_arg_descr == NullType.null_type) {
                node.setExpressionType(third_arg_descr);
            } else if(third_arg_descr == NullType.null_type) {
                node.setExpressionType(second_arg_descr);
            } else if(second_arg_descr instanceof ReferenceTypeDescriptor) {
                // When neither reference is a subtype of the other, the expression stays untyped.
                if(second_arg_descr.isInstanceOf(third_arg_descr)) {
                    node.setExpressionType(third_arg_descr);
                }
                if(third_arg_descr.isInstanceOf(second_arg_descr)) {
                    node.setExpressionType(second_arg_descr);
                }
            } else if((second_arg_descr == Primitive.byte_type && third_arg_descr == Primitive.short_type) ||
                      (second_arg_descr == Primitive.short_type && third_arg_descr == Primitive.byte_type)) {
                node.setExpressionType(Primitive.short_type);
            } else {
                // an int constant that fits the other operand's narrower type takes that type
                try {
                    if (unaryNumericPromotion(second_arg_descr) == Primitive.int_type && isConstant(node.getThenBranch()) && (third_arg_descr == Primitive.byte_type || third_arg_descr == Primitive.short_type || third_arg_descr == Primitive.char_type)) {
                        Value v = getConstantValue(node.getThenBranch());
                        if(!(v instanceof EmptyValue)) {
                            long value = ((LongValue) v).getValue();
                            if(third_arg_descr == Primitive.byte_type) {
                                if ((value >= Byte.MIN_VALUE) && (value <= Byte.MAX_VALUE)) {
                                    node.setExpressionType(third_arg_descr);
                                    return;
                                }
                            } else if(third_arg_descr == Primitive.short_type) {
                                if ((value >= Short.MIN_VALUE) && (value <= Short.MAX_VALUE)) {
                                    node.setExpressionType(third_arg_descr);
                                    return;
                                }
                            } else {
                                if ((value >= Character.MIN_VALUE) && (value <= Character.MAX_VALUE)) {
                                    node.setExpressionType(third_arg_descr);
                                    return;
                                }
                            }
                        }
                    } else if (unaryNumericPromotion(third_arg_descr) == Primitive.int_type && isConstant(node.getElseBranch()) && (second_arg_descr == Primitive.byte_type || second_arg_descr == Primitive.short_type || second_arg_descr == Primitive.char_type)) {
                        // The same rule with the roles swapped, so c ? 'a' : 1 is char.
                        Value v = getConstantValue(node.getElseBranch());
                        if(!(v instanceof EmptyValue)) {
                            long value = ((LongValue) v).getValue();
                            if(second_arg_descr == Primitive.byte_type) {
                                if ((value >= Byte.MIN_VALUE) && (value <= Byte.MAX_VALUE)) {
                                    node.setExpressionType(second_arg_descr);
                                    return;
                                }
                            } else if(second_arg_descr == Primitive.short_type) {
                                if ((value >= Short.MIN_VALUE) && (value <= Short.MAX_VALUE)) {
                                    node.setExpressionType(second_arg_descr);
                                    return;
                                }
                            } else {
                                if ((value >= Character.MIN_VALUE) && (value <= Character.MAX_VALUE)) {
                                    node.setExpressionType(second_arg_descr);
                                    return;
                                }
                            }
                        }
                    }
                } catch(SemanticException e) {
                }
                // A value that does not fit, or any other numeric pair, gets the binary promotion.
                node.setExpressionType(binaryNumericPromotion(second_arg_descr, third_arg_descr));
            }
        } catch(BodyCheckerException e) {
        }
    }

    public void visitConditionalExpression(ConditionalExpression node) throws VisitorException {
    }

    /**
     * Assignment: destination and source are typed first and the destination must be a variable.
     * Plain '=' needs an assignment conversion, so byte b; b = 10 passes by constant narrowing;
     * the compound operators need numeric, integral or boolean operands as their codes require.
     * The result type is the destination's, even after a reported mismatch.
     */
    public void visitAssignment(Assignment node) throws VisitorException {
        node.getDestination().accept(this);
        node.getExpression().accept(this);
        try {
            TypeDescriptor source_type = node.getExpression().getExpressionType();
            TypeDescriptor destination_type;
            // For an array element the type comes from the array access expression.
            if(node.getDestination() instanceof ArrayLeftHandSide) {
                destination_type = ((ArrayLeftHandSide)node.getDestination()).getArray().getExpressionType();
            } else if(node.getDestination() instanceof NameLeftHandSide) {
                destination_type = ((NameLeftHandSide)node.getDestination()).getName().getExpressionType();
            } else {
                destination_type = ((FieldLeftHandSide)node.getDestination()).getField().getExpressionType();
            }
            if(!isVariable(node.getDestination())) {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "the first operand of an assignment operator must be a variable"));
            }
            // operator 1 is plain '=', 5 is '+=', 7 to 9 are the shift assignments
            if(node.getOperator() == 1) {
                if(!isCorrectAssignmentConversion(source_type, destination_type, node.getExpression())) {
                    message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "type mismatch in assignment expression"));
                }
            } else if(node.getOperator() == 2 || node.getOperator() == 3 || node.getOperator() == 4 || node.getOperator() == 6) {
                // Operators 2, 3, 4 and 6 need numeric operands on both sides.
                if(!isNumeric(source_type) || !isNumeric(destination_type)) {
                    message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "type mismatch in assignment expression"));
                }
            } else if(node.getOperator() == 5) {
                // '+=' also accepts any source when the destination is a String.
                if(destination_type != cls.getClassLoader().java_lang_String && (!isNumeric(source_type) || !isNumeric(destination_type))) {
                    message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "type mismatch in assignment expression"));
                }
            } else if(node.getOperator() == 7 || node.getOperator() == 8 || node.getOperator() == 9) {
                if(!isIntegral(source_type) || !isIntegral(destination_type)) {
                    message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "type mismatch in assignment expression"));
                }
            } else {
                // Remaining codes accept two booleans or two numerics; a boolean source needs a
                // boolean destination.
                if(source_type == Primitive.boolean_type) {
                    if(destination_type != Primitive.boolean_type) {
                        message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "type mismatch in assignment expression"));
                    }
                } else if(!isNumeric(source_type) || !isNumeric(destination_type)) {
                    message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "type mismatch in assignment expression"));
                }
            }
            node.setExpressionType(destination_type);
        } catch(BodyCheckerException e) {
        }
    }

    public void visitLeftHandSide(LeftHandSide node) throws VisitorException {
    }

    /**
     * Left-hand sides forward to their inner expressions, which set the types visitAssignment
     * reads.
     */
    public void visitNameLeftHandSide(NameLeftHandSide node) throws VisitorException {
        node.getName().accept(this);
    }

    public void visitFieldLeftHandSide(FieldLeftHandSide node) throws VisitorException {
        node.getField().accept(this);
    }

    public void visitArrayLeftHandSide(ArrayLeftHandSide node) throws VisitorException {
        node.getArray().accept(this);
    }

    public void visitExpression(Expression node) throws VisitorException {
    }
}

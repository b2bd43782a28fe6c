package ru.galrivex.redverst.se.java;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.anomaly.MessageBox;
import ru.galrivex.redverst.ast.Node;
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
    private Variable phantom_variable;

    private Method current_se_method;
    private Hashtable current_group_se_accesses;
    private HashSet possible_exceptions;

    // set of classes which invoke explicit constructor
    private static HashSet explicit_invocation_classes = new HashSet();

    private BodyCheckerVisitor(J_Class cls)
    {
        // Each top-level check gets a fresh name table built from the class being analyzed.
        this(cls, new NameTable(cls));
    }

    private BodyCheckerVisitor(J_Class cls, NameTable name_table)
    {
        this.cls = cls;
        compilation_unit = cls.getOptCompilationUnit();
        message_box = compilation_unit.getClassLoader().getMessageBox();
        local_name_table = name_table;
        current_iteration_stmts = new Vector();
        // Anonymous classes in this body are numbered starting from 1.
        anonymous_class_counter = 1;
        catched_exceptions = new J_ClassSet();
    }

    static void check(J_Class cls)
    {
        try
        {
            cls.getOptNode().accept(new BodyCheckerVisitor(cls));
            // Control flow is analyzed only after the body check finishes, and only in this
            // overload. The name-table overload skips it.
            ControlFlowAnalyzer.check(cls);
        }
        catch (VisitorException e)
        {
            // The visitor is never expected to throw VisitorException, so one arriving here is
            // turned into an internal Bug.
            throw new Bug("Unexpected VisitorException");
        }
    }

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

    private void optAccept(Node n) throws VisitorException
    {
        // Absent optional children are skipped silently.
        if (n != null)
            n.accept(this);
    }

    private J_Class getClass(QID name, Position position) throws SemanticException
    {
        try
        {
            return compilation_unit.getClassLoader().findClass(name, cls);
        }
        catch (SemanticException e)
        {
            // The failure is reported to the message box and then rethrown, so the caller must
            // still handle it.
            message_box.put(new Message(1, compilation_unit.getFile(), position, e.getMessage()));
            throw e;
        }
    }

    private J_Class getClass(Qualident name) throws SemanticException
    {
        try
        {
            // The whole resolution chain is stored on the name node, and its last element is the
            // resolved class.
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

    private J_Class getCheckedClass(Qualident name) throws SemanticException
    {
        J_Class res = getClass(name);
        // The class's interface is checked before the class is handed back.
        res.checkInterface();
        return res;
    }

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

    private Variable getVariable(Qualident name) throws SemanticException
    {
        try
        {
            // The last element of the resolution chain is the variable itself.
            return (Variable) local_name_table.findVariable(name.getQid()).lastElement();
        }
        catch (SemanticException e)
        {
            message_box.put(new Message(1, compilation_unit.getFile(), name.getPosition(), e.getMessage()));
            throw e;
        }
    }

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

    private void addVariable(Variable var, Position pos)
    {
        try
        {
            // A failed insertion, such as a duplicate name, is only reported, and checking
            // continues without the variable being added.
            local_name_table.addVariable(var);
        }
        catch (SemanticException e)
        {
            message_box.put(new Message(1, compilation_unit.getFile(), pos, e.getMessage()));
        }
    }

    private TypeDescriptor getTypeDescriptor(Type type) throws SemanticException
    {
        // A missing type node stands for void.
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
            return Primitive.double_type;
        }

        if (type instanceof ClassOrInterfaceType)
            return getClass(((ClassOrInterfaceType) type).getName());

        // Any type that is neither primitive nor class or interface is treated as an array. Its
        // element type is resolved recursively and its bracket count is kept.
        return new Array(type, getTypeDescriptor(((ArrayType) type).getType()), ((ArrayType) type).getBracketNumber(), compilation_unit.getClassLoader());
    }

    private boolean isNumeric(TypeDescriptor type)
    {
        // char counts as numeric here, and both boolean and void are excluded.
        return (type instanceof Primitive) && (type != Primitive.boolean_type) && (type != Primitive.void_type);
    }

    private boolean isIntegral(TypeDescriptor type)
    {
        // This is the numeric set minus float and double, so char is included.
        return (type instanceof Primitive) && (type != Primitive.boolean_type) && (type != Primitive.void_type) && (type != Primitive.float_type) && (type != Primitive.double_type);
    }

    private TypeDescriptor unaryNumericPromotion(TypeDescriptor type)
    {
        // byte, short and char promote to int, and every other type is returned unchanged.
        if ((type == Primitive.byte_type) || (type == Primitive.short_type) || (type == Primitive.char_type))
            return Primitive.int_type;
        return type;
    }

    /**
     * The widest operand type wins, and anything narrower than long becomes int. For example, int
     * with long gives long, and byte with char gives int.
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

    private boolean isConstant(Expression p_expr) throws SemanticException
    {
        // A conditional expression is constant only when the condition and both branches are
        // constant.
        if (p_expr instanceof StrictConditionalExpression)
            return isConstant(((StrictConditionalExpression) p_expr).getCondition()) && isConstant(((StrictConditionalExpression) p_expr).getThenBranch()) && isConstant(((StrictConditionalExpression) p_expr).getElseBranch());
        if (p_expr instanceof SE_StrictImplicationExpression)
        {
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
        if (p_expr instanceof StrictUnaryExpression)
            return isConstant(((StrictUnaryExpression) p_expr).getArgument());
        if (p_expr instanceof CastExpression)
        {
            if (!isConstant(((CastExpression) p_expr).getExpression()))
                return false;
            TypeDescriptor cast_operator = getTypeDescriptor(((CastExpression) p_expr).getType());
            // A cast keeps an expression constant only when the target is a primitive type or
            // java_lang_String.
            if ((cast_operator instanceof ReferenceTypeDescriptor) && (cast_operator != cls.getClassLoader().java_lang_String))
                return false;
            return true;
        }
        if (p_expr instanceof ExpressionName)
            return ((Variable) ((ExpressionName) p_expr).getName().getDescriptorList().lastElement()).getIsFinal();
        if (p_expr instanceof ParenthesizedExpression)
            return isConstant(((ParenthesizedExpression) p_expr).getExpression());
        // Literals are the base case, and the null literal is treated as constant here.
        if ((p_expr instanceof BooleanLiteral) || (p_expr instanceof CharacterLiteral)  || (p_expr instanceof FloatingPointLiteral)|| (p_expr instanceof IntegerLiteral)|| (p_expr instanceof NullLiteral)|| (p_expr instanceof StringLiteral))
            return true;
        // Any other expression form, such as a call or an assignment, is never constant.
        return false;
    }

    private boolean isCorrectCastingConversion(TypeDescriptor cast_operator_type, TypeDescriptor expr_type)
    {
        if (cast_operator_type.equals(expr_type))
            return true;
        // Any primitive casts to any other primitive except boolean and void, while a primitive
        // never casts to a reference.
        if (expr_type instanceof Primitive)
        {
            return  (cast_operator_type instanceof Primitive) && (expr_type != Primitive.boolean_type)
                    && (expr_type != Primitive.void_type) && (cast_operator_type != Primitive.boolean_type)
                    && (cast_operator_type != Primitive.void_type);
        }
        if (expr_type instanceof NullType)
            return !(cast_operator_type instanceof Primitive);

        // After the null case above, a reference type never casts to a primitive.
        if (cast_operator_type instanceof Primitive)
            return false;

        if (expr_type instanceof J_Class)
        {
            if (((J_Class) expr_type).getIsInterface())
            {
                if (cast_operator_type instanceof J_Class)
                {
                    if (((J_Class) cast_operator_type).getIsInterface())
                    {
                        Method m, m1;
                        // Two interfaces are castable unless they declare a method with the same
                        // signature but a different return type. Every method pair is compared, so
                        // the cost grows with the product of the two method counts.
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
                        return true;
                    }
                    else if ((((J_Class) cast_operator_type).getModifiers() & 0x20) != 0)
                    {
                        // the class or one of its superclasses must implement the interface
                        boolean check = false;
                        // This walks the class and its superclasses looking for a superinterface
                        // that is a subtype of the interface. The parameter itself is reassigned
                        // during the walk, and the loop stops before examining java_lang_Object's
                        // own interfaces.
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
                        if ((((J_Class) expr_type).getModifiers() & 0x20) != 0)
                        {
                            // the class or one of its superclasses must implement the interface
                            boolean check = false;
                            // This does the same superclass walk as the interface-to-class case,
                            // but with the roles reversed and expr_type reassigned instead.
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
            if (cast_operator_type instanceof J_Class)
            {
                if (((J_Class) cast_operator_type).getIsInterface())
                {
                    // An array casts to an interface only when the interface is Cloneable or
                    // Serializable, and to a class only when it is java_lang_Object.
                    if ((cast_operator_type != cls.getClassLoader().java_lang_Cloneable) && (cast_operator_type != cls.getClassLoader().java_io_Serializable))
                        return false;
                }
                else if (cast_operator_type != cls.getClassLoader().java_lang_Object)
                    return false;
            }
            else
            {
                // When both component types are references, the cast is valid exactly when the
                // component cast is valid, checked recursively with the same argument order.
                if ((!(((Array) expr_type).getComponentType() instanceof Primitive)) && (!(((Array) cast_operator_type).getComponentType() instanceof Primitive)))
                    return isCorrectCastingConversion(((Array) cast_operator_type).getComponentType(), ((Array) expr_type).getComponentType());

                // Arrays of primitives cast only to arrays of the identical primitive type, and an
                // array of primitives never casts to or from an array of references.
                if ((((Array) expr_type).getComponentType() instanceof Primitive) && (((Array) cast_operator_type).getComponentType() instanceof Primitive))
                {
                    if (!((Array) expr_type).getComponentType().equals(((Array) cast_operator_type).getComponentType()))
                        return false;
                }
                else
                    return false;
            }
        }

        return true;
    }

    private boolean isCorrectAssignmentConversion(TypeDescriptor source_type, TypeDescriptor destination_type,
                                                  Expression source)
    {
        if (destination_type.equals(source_type))
            return true;
        if (source_type instanceof Primitive)
        {
            if (destination_type instanceof Primitive)
            {
                // A boolean never converts to or from another primitive, since equal types were
                // already accepted above.
                if ((source_type == Primitive.boolean_type) || (destination_type == Primitive.boolean_type))
                    return false;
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
                // Reaching this point means no widening rule matched, so only constant narrowing
                // can still succeed.
                try
                {
                    // Only a constant expression whose promoted type is int may narrow to byte,
                    // short or char, and only when its value fits the target range. For example,
                    // the constant 100 assigns to byte, 200 does not because byte stops at 127,
                    // and -1 never assigns to char because char starts at 0.
                    if ((source != null) && isConstant(source) && (unaryNumericPromotion(source_type) == Primitive.int_type) && ((destination_type == Primitive.byte_type) || (destination_type == Primitive.short_type) || (destination_type == Primitive.char_type)))
                    {
                        Value v = getConstantValue(source);
                        // If the constant's value cannot be computed, the narrowing is rejected
                        // rather than assumed to fit.
                        if (v instanceof EmptyValue)
                            return false;
                        // This cast relies on every int-promoted constant evaluating to a
                        // LongValue, so the one range test below covers byte, short and char
                        // alike.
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
                    // A lookup failure while evaluating the constant just makes the conversion
                    // invalid; no message is reported from this method.
                    return false;
                }
            }
            else
                return false;
        }

        // Null assigns to every non-primitive type, including arrays.
        if (source_type instanceof NullType)
            return !(destination_type instanceof Primitive);

        // From here on the source is a reference, so a primitive destination is always rejected.
        if (destination_type instanceof Primitive)
            return false;

        if (source_type instanceof J_Class)
        {
            if (((J_Class) source_type).getIsInterface())
            {
                if (destination_type instanceof J_Class)
                {
                    if (((J_Class) destination_type).getIsInterface())
                    {
                        // An interface assigns to another interface only when it is a subtype of
                        // it, and to a class only when that class is java_lang_Object.
                        if (!source_type.isInstanceOf(destination_type))
                            return false;
                    }
                    else
                    {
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
                        // Assigning a class to an interface succeeds when the class or any
                        // superclass has a superinterface that is a subtype of the target
                        // interface.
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
            if (destination_type instanceof J_Class)
            {
                if (((J_Class) destination_type).getIsInterface())
                {
                    // An array assigns only to Cloneable, Serializable, java_lang_Object, or
                    // another array type.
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
                // Array assignment requires equal dimension counts. Component types are then
                // compared, with null passed as the source so constant narrowing never applies to
                // components.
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
        return true;
    }

}

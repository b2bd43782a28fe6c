package ru.galrivex.redverst.se.java;
import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.anomaly.MessageBox;
import ru.galrivex.redverst.ast.VisitorException;

/*
 * Checks the types of expressions and assignments in a method body. It visits operator nodes,
 * computes their result types and reports type mismatches to a message box.
 */
class BodyCheckerVisitor implements Visitor {
    /**
     * This supplies the file that every reported message refers to.
     */
    private CompilationUnitDescriptor compilation_unit;
    private MessageBox message_box;
    /**
     * Its class loader supplies the String descriptor, which is matched by identity.
     */
    private J_Class cls;

    public void visitStrictAdditiveExpression(StrictAdditiveExpression node) throws VisitorException {
        // Arguments are visited first so that their expression types are set before being read
        // here.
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
                    // The first error abandons the whole chain, and the node's expression type
                    // stays unset. The catch below swallows the exception so that visiting goes
                    // on.
                    throw new BodyCheckerException();
                } else if(i == node.sizeArgumentList() - 1 && !isNumeric(arg_type)) {
                    message_box.put(new Message(1, compilation_unit.getFile(), node.getArgument(i).getPosition(), "numeric expression expected in additive expression"));
                    throw new BodyCheckerException();
                } else {
                    // For example, byte + short promotes to int, and int + long then gives long.
                    result_type = binaryNumericPromotion(result_type, arg_type);
                }
            }
            node.setExpressionType(result_type);
        } catch(BodyCheckerException e) {
        }
    }

    /**
     * Nothing is checked for this node kind, and its children are not visited.
     */
    public void visitAdditiveExpression(AdditiveExpression node) throws VisitorException {
    }

    public void visitStrictShiftExpression(StrictShiftExpression node) throws VisitorException {
        node.getLeft().accept(this);
        node.getRight().accept(this);
        try {
            TypeDescriptor left_arg_descr = node.getLeft().getExpressionType(), right_arg_descr = node.getRight().getExpressionType();
            if(!isIntegral(left_arg_descr)) {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getLeft().getPosition(), "byte, short, char, int or long expression expected in shift expression"));
            } else {
                // The result type depends only on the left operand, so byte << long is typed int.
                // It is set even when the right operand is rejected below.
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
            // This runs even after the primitive checks above have reported, so one expression can
            // collect several messages.
            if(!isCorrectCastingConversion(reference_type, expr_type)) {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "inconvertible types in instanceof expression"));
            }
        } catch(SemanticException e) {
        } catch(BodyCheckerException e) {
        }
        // The result is boolean on every path, including after a SemanticException from resolving
        // the type.
        node.setExpressionType(Primitive.boolean_type);
    }

    public void visitStrictRelationalExpression(StrictRelationalExpression node) throws VisitorException {
        node.getLeft().accept(this);
        node.getRight().accept(this);
        try {
            // Each operand is reported on its own, and the result is boolean either way.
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

    public void visitStrictEqualityExpression(StrictEqualityExpression node) throws VisitorException {
        node.getLeft().accept(this);
        node.getRight().accept(this);
        // The type is set before checking, so a mismatched comparison is still typed boolean.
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
     * The first argument decides between integral and boolean mode. The first argument that does
     * not fit stops the loop, so only one message is reported. On error the node's type stays
     * unset. For example, byte & short promotes to int, and boolean & boolean stays boolean.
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

    /**
     * This follows the same rules as the '&' operator: the first argument picks the mode, the
     * first mismatch stops the loop, and on error no type is set.
     */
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

    /**
     * This follows the same rules as the '&' operator: the first argument picks the mode, the
     * first mismatch stops the loop, and on error no type is set.
     */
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

    public void visitStrictConditionalAndExpression(StrictConditionalAndExpression node) throws VisitorException {
        node.getArgumentList().accept(this);
        for(int i = 0; i < node.sizeArgumentList(); i++) {
            // The try is inside the loop, so every non-boolean argument is reported, not only the
            // first.
            try {
                if(node.getArgument(i).getExpressionType() != Primitive.boolean_type) {
                    message_box.put(new Message(1, compilation_unit.getFile(), node.getArgument(i).getPosition(), "type mismatch in '&&' operator"));
                }
            } catch(BodyCheckerException e) {
            }
        }
        // The result is boolean even when some argument was rejected.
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
        // The result is boolean even when some argument was rejected.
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
        // The result is boolean even when some argument was rejected.
        node.setExpressionType(Primitive.boolean_type);
    }

    public void visitSE_ImplicationExpression(SE_ImplicationExpression node) throws VisitorException {
    }

    public void visitStrictConditionalExpression(StrictConditionalExpression node) throws VisitorException {
        node.getCondition().accept(this);
        node.getThenBranch().accept(this);
        node.getElseBranch().accept(this);
        try {
            if(node.getCondition().getExpressionType() != Primitive.boolean_type) {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getCondition().getPosition(), "boolean expression expected before '?'"));
            }
            TypeDescriptor second_arg_descr = node.getThenBranch().getExpressionType(), third_arg_descr = node.getElseBranch().getExpressionType();
            // Each mismatch below returns before any expression type is set, so the node keeps no
            // result type.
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
            // This uses equals rather than identity, unlike the Primitive comparisons above.
            if(second_arg_descr.equals(third_arg_descr)) {
                node.setExpressionType(second_arg_descr);
            } else if(second_arg_descr == NullType.null_type) {
                node.setExpressionType(third_arg_descr);
            } else if(third_arg_descr == NullType.null_type) {
                node.setExpressionType(second_arg_descr);
            } else if(second_arg_descr instanceof ReferenceTypeDescriptor) {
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
                    // An int-typed constant branch takes the other branch's narrower type when its
                    // value fits that type. For example, cond ? 100 : b with b a byte gives byte,
                    // while cond ? 200 : b falls through to promotion and gives int. The char
                    // range is 0 to 65535, so a negative constant paired with a char also gives
                    // int.
                    if (unaryNumericPromotion(second_arg_descr) == Primitive.int_type && isConstant(node.getThenBranch()) && (third_arg_descr == Primitive.byte_type || third_arg_descr == Primitive.short_type || third_arg_descr == Primitive.char_type)) {
                        Value v = getConstantValue(node.getThenBranch());
                        // An EmptyValue means no constant value is available, so no narrowing
                        // happens and the result comes from promotion below.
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
                // This is also reached when constant evaluation raises SemanticException, or when
                // the constant does not fit the narrower type.
                node.setExpressionType(binaryNumericPromotion(second_arg_descr, third_arg_descr));
            }
        } catch(BodyCheckerException e) {
        }
    }

    public void visitConditionalExpression(ConditionalExpression node) throws VisitorException {
    }

    public void visitAssignment(Assignment node) throws VisitorException {
        node.getDestination().accept(this);
        node.getExpression().accept(this);
        try {
            TypeDescriptor source_type = node.getExpression().getExpressionType();
            TypeDescriptor destination_type;
            // The destination type is read from the inner expression of the left-hand side. Any
            // left-hand side that is neither an array nor a name reaches the FieldLeftHandSide
            // cast.
            if(node.getDestination() instanceof ArrayLeftHandSide) {
                destination_type = ((ArrayLeftHandSide)node.getDestination()).getArray().getExpressionType();
            } else if(node.getDestination() instanceof NameLeftHandSide) {
                destination_type = ((NameLeftHandSide)node.getDestination()).getName().getExpressionType();
            } else {
                destination_type = ((FieldLeftHandSide)node.getDestination()).getField().getExpressionType();
            }
            // This is reported without stopping, so the same assignment can also get a type
            // mismatch message below.
            if(!isVariable(node.getDestination())) {
                message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "the first operand of an assignment operator must be a variable"));
            }
            // operator 1 is plain '=', 5 is '+=', 7 to 9 are the shift assignments
            if(node.getOperator() == 1) {
                if(!isCorrectAssignmentConversion(source_type, destination_type, node.getExpression())) {
                    message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "type mismatch in assignment expression"));
                }
            } else if(node.getOperator() == 2 || node.getOperator() == 3 || node.getOperator() == 4 || node.getOperator() == 6) {
                if(!isNumeric(source_type) || !isNumeric(destination_type)) {
                    message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "type mismatch in assignment expression"));
                }
            } else if(node.getOperator() == 5) {
                // Any source is accepted when the destination is String, so s += 1 passes. An int
                // destination with a String source is reported.
                if(destination_type != cls.getClassLoader().java_lang_String && (!isNumeric(source_type) || !isNumeric(destination_type))) {
                    message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "type mismatch in assignment expression"));
                }
            } else if(node.getOperator() == 7 || node.getOperator() == 8 || node.getOperator() == 9) {
                // Both operands of a shift assignment must be integral, so long >>= int passes and
                // a double destination is reported.
                if(!isIntegral(source_type) || !isIntegral(destination_type)) {
                    message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "type mismatch in assignment expression"));
                }
            } else {
                // For the remaining operators, a boolean source needs a boolean destination, and
                // otherwise both sides must be numeric.
                if(source_type == Primitive.boolean_type) {
                    if(destination_type != Primitive.boolean_type) {
                        message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "type mismatch in assignment expression"));
                    }
                } else if(!isNumeric(source_type) || !isNumeric(destination_type)) {
                    message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(), "type mismatch in assignment expression"));
                }
            }
            // The assignment takes the destination's type even when a mismatch was reported.
            node.setExpressionType(destination_type);
        } catch(BodyCheckerException e) {
        }
    }

    public void visitLeftHandSide(LeftHandSide node) throws VisitorException {
    }

    /**
     * Only the inner name is visited, so that visitAssignment can read its expression type.
     */
    public void visitNameLeftHandSide(NameLeftHandSide node) throws VisitorException {
        node.getName().accept(this);
    }

    /**
     * Only the inner field is visited, so that visitAssignment can read its expression type.
     */
    public void visitFieldLeftHandSide(FieldLeftHandSide node) throws VisitorException {
        node.getField().accept(this);
    }

    /**
     * Only the inner array expression is visited, so that visitAssignment can read its expression
     * type.
     */
    public void visitArrayLeftHandSide(ArrayLeftHandSide node) throws VisitorException {
        node.getArray().accept(this);
    }

    public void visitExpression(Expression node) throws VisitorException {
    }
}

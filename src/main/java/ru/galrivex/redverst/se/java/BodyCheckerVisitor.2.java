package ru.galrivex.redverst.se.java;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.anomaly.MessageBox;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.VisitorException;

/**
 * Visitor that checks bodies in one compilation unit and puts its findings into message_box as
 * Message objects. While folding constants it may visit the node of a field of the current class
 * on demand.
 */
class BodyCheckerVisitor implements Visitor {

	private CompilationUnitDescriptor compilation_unit;

	private MessageBox message_box;

	/**
	 * Class whose body is being checked. Fields declared in it are evaluated by this visitor, and
	 * fields of other classes by their own checkBody.
	 */
	private J_Class cls;

	/**
	 * Checks an array initializer against an array type recursively. A nested initializer is
	 * accepted only while more than one dimension remains, and is checked against an array one
	 * dimension smaller with the same component type. At the last dimension each element must be
	 * assignment-convertible to the component type. For int[][] x = {{1, 2}, 3}, the first element
	 * is checked as an int[], with 1 and 2 checked against int, and 3 is reported because a
	 * non-array expression cannot fill a sub-array.
	 */
	private void checkArrayInitialization(Array array_type, ArrayInitializer init) {
		for (int i = 0; i < init.sizeOptInitializerList(); ++i) {
			VariableInitializer var_init = init.getInitializer(i);
			if (var_init instanceof VariableInitializer_ArrayInitializer) {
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
				// A BodyCheckerException while checking one element skips only that element; no
				// message is produced for it, and the remaining elements are still checked.
				try {
					Expression init_expr = ((VariableInitializer_Expression)var_init).getExpression();
					if (array_type.getDim() != 1) {
						// A null expression may stand for any sub-array, so it is accepted without
						// further checks.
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
		Value result;

		// Only the chosen branch is evaluated, so the other branch need not be constant. An
		// EmptyValue condition is passed on unchanged.
		if (expr instanceof StrictConditionalExpression) {
			result = getConstantValue(((StrictConditionalExpression)expr).getCondition());
			if (result instanceof EmptyValue)
				return result;
			return ((BooleanValue)result).getValue() ? getConstantValue(((StrictConditionalExpression)expr).getThenBranch()) : getConstantValue(((StrictConditionalExpression)expr).getElseBranch());
		}

		if (expr instanceof SE_StrictImplicationExpression) {
			result = getConstantValue(((SE_StrictImplicationExpression)expr).getArgument(0));
			if (result instanceof EmptyValue)
				return result;
			for (int i = 1; i < ((SE_StrictImplicationExpression)expr).sizeArgumentList(); ++i) {
				Value v = getConstantValue(((SE_StrictImplicationExpression)expr).getArgument(i));
				if (v instanceof EmptyValue)
					return v;
				if (((BooleanValue)result).getValue() && !((BooleanValue)v).getValue())
					((BooleanValue)result).changeValue(false);
			}
			return result;
		}

		// Unlike Java's ||, the folding evaluates every operand. An EmptyValue in any operand is
		// returned even when an earlier operand already decides the result.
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

		if (expr instanceof StrictInclusiveOrExpression) {
			result = getConstantValue(((StrictInclusiveOrExpression)expr).getArgument(0));
			if (result instanceof EmptyValue)
				return result;
			// The first operand's value kind picks the operation: a LongValue means a bitwise or
			// of integers, and anything else is treated as boolean. Later operands are taken to be
			// of the same kind.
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
			// are compared as doubles, so 1 == 1.0 folds to true, and other values are compared
			// with equals. Relation 1 gives true for equal values; any other relation gives true
			// for unequal ones.
			if (expr instanceof StrictEqualityExpression) {
				Value left_value = getConstantValue(((StrictEqualityExpression)expr).getLeft());
				Value right_value = getConstantValue(((StrictEqualityExpression)expr).getRight());
				if (left_value instanceof EmptyValue)
					return left_value;
				if (right_value instanceof EmptyValue)
					return right_value;
				if (!(left_value instanceof LongValue) && !(left_value instanceof DoubleValue)) {
					if (getConstantValue(((StrictEqualityExpression)expr).getLeft()).equals(getConstantValue(((StrictEqualityExpression)expr).getRight())))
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
				// Relations 1 to 4 select <, >, <= and >= in that order. Any other relation leaves
				// the switch and falls through to the SemanticException, since no later test
				// matches.
				switch (((StrictRelationalExpression)expr).getRelation()) {
					case 1: if (lval < rval) return new BooleanValue(true); else return new BooleanValue(false);
					case 2: if (lval > rval) return new BooleanValue(true); else return new BooleanValue(false);
					case 3: if (lval <= rval) return new BooleanValue(true); else return new BooleanValue(false);
					case 4: if (lval >= rval) return new BooleanValue(true); else return new BooleanValue(false);
				}
			}

			if (expr instanceof StrictShiftExpression) {
				Value left_value = getConstantValue(((StrictShiftExpression)expr).getLeft());
				Value right_value = getConstantValue(((StrictShiftExpression)expr).getRight());
				if (left_value instanceof EmptyValue)
					return left_value;
				if (right_value instanceof EmptyValue)
					return right_value;
				switch (((StrictShiftExpression)expr).getOperator()) {
					// The shift count is cast to int, and Java uses only its low six bits for a
					// long shift, so 1 << 65 folds to 2.
					case 1: return new LongValue(((LongValue)left_value).getValue() << (int)((LongValue)right_value).getValue());
					case 2: return new LongValue(((LongValue)left_value).getValue() >> (int)((LongValue)right_value).getValue());
					case 3: return new LongValue(((LongValue)left_value).getValue() >>> (int)((LongValue)right_value).getValue());
				}
			}

			if (expr instanceof StrictAdditiveExpression) {
				result = getConstantValue(((StrictAdditiveExpression)expr).getArgument(0));
				if (result instanceof EmptyValue)
					return result;
				for (int i = 1; i < ((StrictAdditiveExpression)expr).sizeArgumentList(); ++i) {
					Value arg = getConstantValue(((StrictAdditiveExpression)expr).getArgument(i));
					if (arg instanceof EmptyValue)
						return result;
					// Operator i - 1 sits between arguments i - 1 and i. Operator 1 adds or
					// concatenates, and any other operator subtracts. A String on either side
					// concatenates, and mixing LongValue with DoubleValue gives a DoubleValue, so
					// 2 + 0.5 folds to 2.5.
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
								// The result changes kind here, so a new StringValue replaces it
								// instead of being changed in place; 1 + "a" folds to "1a".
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

			if (expr instanceof StrictMultiplicativeExpression) {
				result = getConstantValue(((StrictMultiplicativeExpression)expr).getArgument(0));
				if (result instanceof EmptyValue)
					return result;
				for (int i = 1; i < ((StrictMultiplicativeExpression)expr).sizeArgumentList(); ++i) {
					Value arg = getConstantValue(((StrictMultiplicativeExpression)expr).getArgument(i));
					if (arg instanceof EmptyValue)
						return arg;
					// Operator 1 multiplies, 2 divides and any other operator takes the remainder.
					// Two LongValues use integer arithmetic, so 7 / 2 folds to 3 and a zero
					// divisor throws ArithmeticException out of this method. With a DoubleValue on
					// either side, 7 / 2.0 folds to 3.5 and 1 / 0.0 to Infinity.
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

			if (expr instanceof StrictUnaryExpression) {
				result = getConstantValue(((StrictUnaryExpression)expr).getArgument());
				if (result instanceof EmptyValue)
					return result;
				// Operator 1 returns the operand unchanged, 2 negates a number, 3 complements an
				// integer (~5 folds to -6) and 4 negates a boolean. Every operand here is a fresh
				// value or a copy, so changing it in place stays local to this evaluation.
				switch (((StrictUnaryExpression)expr).getOperator()) {
					case 1: return result;
					case 2: if (result instanceof LongValue) ((LongValue)result).changeValue(- ((LongValue)result).getValue()); else ((DoubleValue)result).changeValue(- ((DoubleValue)result).getValue()); return result;
					case 3: ((LongValue)result).changeValue(~ ((LongValue)result).getValue()); return result;
					case 4: ((BooleanValue)result).changeValue(! ((BooleanValue)result).getValue()); return result;
				}
			}

			if (expr instanceof CastExpression)
				return getConstantValue(((CastExpression)expr).getExpression());

			if (expr instanceof ExpressionName) {
				Variable v = (Variable)((ExpressionName)expr).getName().getDescriptorList().lastElement();
				try {
					// Values are changed in place by the folding code through changeValue, so a
					// copy is returned; handing out the stored value would let an expression such
					// as X + 1 alter the value recorded for X.
					return v.getValue().copy();
				} catch (BodyCheckerException e) {
					// A field whose value is not known yet is computed on demand: a field of the
					// class being checked is visited here, a field of another class has that
					// class's body checked, and then the value is read again. A local variable, or
					// a field without a node, falls through to the later tests and ends in the
					// SemanticException.
					if (v instanceof Field && v.getOptNode() != null) {
						J_Class declaring_class = ((Field)v).getDeclaringClass();
						if (declaring_class == cls)
							try {
								v.getOptNode().accept(this);
							} catch (VisitorException e_) {
								// Evaluating a field's node is not expected to throw, so a
								// VisitorException here is reported as an internal Bug.
								throw new Bug("unexpected VisitorException");
							}
						else
							declaring_class.checkBody();
						return v.getValue().copy();
					}
				}
			}

			if (expr instanceof ParenthesizedExpression)
				return getConstantValue(((ParenthesizedExpression)expr).getExpression());

			if (expr instanceof BooleanLiteral)
				return new BooleanValue(((BooleanLiteral)expr).getValue());

			// Characters fold to their code as a LongValue, so 'a' + 1 folds to 98.
			if (expr instanceof CharacterLiteral)
				return new LongValue(((CharacterLiteral)expr).getValue());

			if (expr instanceof FloatingPointLiteral)
				return new DoubleValue(((FloatingPointLiteral)expr).getValue());

			if (expr instanceof IntegerLiteral)
				return new LongValue(((IntegerLiteral)expr).getValue());

			// null is represented as a StringValue holding no string.
			if (expr instanceof NullLiteral)
				return new StringValue(null);

			if (expr instanceof StringLiteral)
				return new StringValue(((StringLiteral)expr).getValue());

			throw new SemanticException("can't calculate value");
		}

	}

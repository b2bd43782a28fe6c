package ru.galrivex.redverst.se.java;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.anomaly.MessageBox;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.VisitorException;

/**
 * The Class BodyCheckerVisitor is an AST visitor that checks class and method bodies.
 * Among other things it ensures the following:
 * <ul>
 * <li>no type mismatches occur
 * <li>all statements are reachable
 * <li>side effect accesses are specified
 * </ul>
 * This is done in a depth-first, left-to-right tree traversal.
 */
class BodyCheckerVisitor implements Visitor {
  private CompilationUnitDescriptor compilation_unit;
  private MessageBox message_box;
  private J_Class cls;
  private NameTable local_name_table;
  private int static_context;
  private boolean field_initializing;
  private boolean value_returned;
  private boolean accessRequired;
  private J_ClassSet throws_available;
  private TypeDescriptor type_to_return;
  private Method current_se_method;
  private Hashtable current_group_se_accesses;

  /**
   * Traverses AST and collects the descriptors of the accessed object.
   * @param node AST
   * @return list of descriptors found, or null
   */
  private Vector getObjectDescriptors(BaseNode node) {
    if (node instanceof Qualident) {
      Vector descriptors = new Vector();
      // Copies the list into a new Vector, so the append in the FieldAccess branch never changes
      // the qualident's own descriptor list.
      descriptors.addAll(((Qualident)node).getDescriptorList());
      return descriptors;
    } else if (node instanceof ExpressionName) {
      return getObjectDescriptors(((ExpressionName)node).getName());
    } else if (node instanceof FieldAccess) {
      Vector v = getObjectDescriptors(((FieldAccess)node).getObject());
      if (v == null) return null;
      v.add(((FieldAccess)node).getField().getDescriptor());
      return v;
    } else if (node instanceof SuperFieldAccess) {
      Vector v = new Vector();
      v.add(((SuperFieldAccess)node).getField().getDescriptor());
      return v;
    } else if (node instanceof This) {
      // A qualified this gives null, so checkSeAccess makes no check for it.
      if (((This)node).getOptClassName() != null) {
        return null;
      } else {
        Vector v = new Vector();
        // The String "this" heads the path; haveIntersection and checkSeAccess skip a leading
        // String with an offset of 1.
        v.add(new String("this"));
        return v;
      }
    } else if (node instanceof NameMethodInvocation) {
      Vector v = new Vector();
      Vector names = ((NameMethodInvocation)node).getName().getDescriptorList();
      // Keeps the descriptors before the last one; for a.b.m() the path is [a, b].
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
    // Inside a method whose class is an SE_Class, entries go to that method's table; otherwise
    // they go to current_group_se_accesses.
    Hashtable accesses = current_se_method == null ? current_group_se_accesses :
        current_se_method.getOptSeAccesses();

    if (accesses == null) {
      accesses = new Hashtable();
      // The path Vector itself is the key; Vector.equals compares elements, so an equal path from
      // another node counts as the same key.
      accesses.put(access_vector, new Integer(mode));

      if (current_se_method == null)
        current_group_se_accesses = accesses;
      else
        current_se_method.setOptSeAccesses(accesses);

    } else if (!accesses.containsKey(access_vector)) {
      // A new path conflicts only with a stored path of a different mode that may overlap it.
      // Overlaps with the same mode are accepted. On a conflict one message is reported and the
      // path is not stored.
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
      // The exact same path was already specified, whatever its mode.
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
    // Both paths must be non-empty because element 0 is read. If the loop ends without a mismatch,
    // one path is a prefix of the other, so [this, f] and [this, f, g] intersect.
    int size_1 = se_access_1.size();
    int size_2 = se_access_2.size();
    int offset_1 = 0;
    int offset_2 = 0;
    Integer se_access_star = new Integer(2);
    Object element_1 = se_access_1.get(0);
    Object element_2 = se_access_2.get(0);

    // If only one path starts with a String and the other starts with a local Variable (not a
    // Field), they name different objects. Otherwise the String is skipped, so [this, f] is
    // compared with [f].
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

    for (int i = 0; i + offset_1  < size_1 && i + offset_2 < size_2; i++) {
      element_1 = se_access_1.get(i + offset_1);
      element_2 = se_access_2.get(i + offset_2);

      if (!element_1.equals(element_2)) {
        // se_access_star on either side may stand for any element, so an overlap is possible.
        if (element_1.equals(se_access_star) || element_2.equals(se_access_star))
          return true;

        // An Integer on one side against a non-class element overlaps only if that element ends
        // its path. Against a J_Class, or at a non-final position, the paths differ.
        if (element_1 instanceof Integer) {
          if (!(element_2 instanceof J_Class) && i + offset_2 == size_2 - 1) return true;

        } else if (element_2 instanceof Integer) {
          if (!(element_1 instanceof J_Class) && i + offset_1 == size_1 - 1) return true;
        }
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
    // Checks run only while accessRequired is set and a method is current.
    if (accessRequired && (current_se_method != null)) {
      Vector v = getObjectDescriptors(node);

      // Null means a qualified this or an expression kind with no path, so nothing is checked.
      if (v == null) return;

      Object element_1 = v.get(0);

      // Fields, "this" and method parameters need a specification. Other locals, including catch
      // clause parameters, are never checked.
      if (!(element_1 instanceof Variable) || (element_1 instanceof Field) ||
          (((Variable)element_1).getOptNode() instanceof FormalParameter &&
           !(((Variable)element_1).getOptNode().getParent() instanceof CatchClause))) {

        Hashtable se_accesses = current_se_method.getOptSeAccesses();

        if (se_accesses == null) {
          // With no table at all, only methods whose getOptKind() is nonzero are reported.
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

        // A leading String is skipped on either side, as in haveIntersection. Unlike there, a
        // local at the head is not rejected.
        if (element_1 instanceof String) offset_1 = 1;

        Enumeration e = se_accesses.keys();

        while (e.hasMoreElements()) {
          Vector v_1 = (Vector)e.nextElement();
          Object element_2 = v_1.get(0);
          int size_2 = v_1.size();
          int offset_2 = 0;
          boolean access_found = true;

          if (element_2 instanceof String) offset_2 = 1;

          for (int i = 0; access_found && i + offset_1  < size_1 && i + offset_2 < size_2; i++) {
            element_1 = v.get(i + offset_1);
            element_2 = v_1.get(i + offset_2);

            if (!element_1.equals(element_2)) {
              // se_access_star on either side grants the access at once.
              if (element_1.equals(se_access_star) || element_2.equals(se_access_star))
                return;

              // se_access_question matches the other element only when that element is the last
              // one of its path. Otherwise this entry fails and the next one is tried.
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
          // No mismatch means one path is a prefix of the other, so the access is covered.
          if (access_found) return;
        }
        // No specified path covered the access.
        message_box.put(new Message(1, compilation_unit.getFile(),
                                    node.getPosition(), "cannot access object; access not specified"));
      }
    }
  }

  public void visitNode(Node node) throws VisitorException {}

  public void visitNodeList(NodeList node) throws VisitorException {
    for (int i = 0; i < node.sizeChildren(); i++) {
      node.getChild(i).accept(this);
    }
  }

  public void visitBaseNode(BaseNode node) throws VisitorException {}
  public void visitLiteral(Literal node) throws VisitorException {}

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

  public void visitStringLiteral(StringLiteral node) throws VisitorException {
    node.setExpressionType(cls.getClassLoader().java_lang_String);
  }

  public void visitNullLiteral(NullLiteral node) throws VisitorException {
    node.setExpressionType(NullType.null_type);
  }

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

  public void visitSE_UnmodifiedClassDeclaration(SE_UnmodifiedClassDeclaration node) throws VisitorException {
    // For each refines clause, the up mediator needs exactly one field with nonzero SE modifiers,
    // typed as the refined class. The down mediator needs one typed as this class.
    for (int i = 0; i < node.sizeOptRefinesList(); i++) {
      try {
        J_Class up_mediator = (J_Class)node.getRefines(i).getUpMediator().getDescriptorList().lastElement();
        J_Class down_mediator = (J_Class)node.getRefines(i).getDownMediator().getDescriptorList().lastElement();
        boolean implementation_found = false;
        // If checkInterface or a descriptor lookup throws BodyCheckerException, this clause is
        // skipped silently and the next one is checked.
        up_mediator.checkInterface();
        down_mediator.checkInterface();

        for (int j = 0; j < up_mediator.sizeFieldList(); j++) {
          Field f = up_mediator.getField(j);

          if (f.getSeModifiers() != 0) {
            if (implementation_found) {
              message_box.put(new Message(1, compilation_unit.getFile(),
                                          node.getRefines(i).getUpMediator().getPosition(),
                                          "only one implementation field allowed in up mediator"));
              // Stops after the first extra field, so each mediator gets at most one such message.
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
          // The flag is reused for the down mediator; on the missing branch it is already false.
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
              // Identity comparison with the class being checked.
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
    // The body is visited even when refines clauses reported errors.
    node.getBody().accept(this);
  }

  public void visitSE_Super(SE_Super node) throws VisitorException {}
  public void visitSE_Refines(SE_Refines node) throws VisitorException {}

  public void visitClassBody(ClassBody node) throws VisitorException {
    optAccept(node.getOptDeclarationList());
  }

  public void visitSE_ClassBody(SE_ClassBody node) throws VisitorException {
    optAccept(node.getOptDeclarationList());
  }

  public void visitClassBodyDeclaration(ClassBodyDeclaration node) throws VisitorException {}
  public void visitSE_ClassBodyDeclaration(SE_ClassBodyDeclaration node) throws VisitorException {}
  public void visitClassMemberDeclaration(ClassMemberDeclaration node) throws VisitorException {}

  public void visitFieldDeclaration(FieldDeclaration node) throws VisitorException {
    VariableInitializer init = node.getOptInitializer();
    Field field;

    try {
      field = (Field)node.getDeclarator().getName().getDescriptor();

    } catch (BodyCheckerException e) {
      return;
    }
    try {
      // getValue throws until a value is set, so a field whose value is already set is not checked
      // again.
      field.getValue();
    } catch (BodyCheckerException e) {
      // Field not yet checked
      if (cls.getOptNode() instanceof MemberClassDeclaration && (cls.getModifiers() & 0x10) == 0) {
        try {
          // In a member class without modifier bit 0x10, a field with bit 8 passes only if it is
          // final with a constant, non-array initializer. The cast is reached only after the array
          // case is excluded.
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
          // The counter is restored after the try block, so an exception inside it still leaves it
          // balanced.
          if ((node.getModifiers() & 8) != 0) static_context++;

          field_initializing = true;
          init.accept(this);
          // Marks the field as checked before the type checks, so a failed check does not leave it
          // unchecked. A constant value may replace this below.
          field.setValue(new EmptyValue());
          TypeDescriptor field_type = field.getType();

          if (init instanceof VariableInitializer_ArrayInitializer) {
            if (!(field_type instanceof Array)) {
              message_box.put(new Message(1, compilation_unit.getFile(), init.getPosition(),
                                          "type mismatch in field initialization"));
            } else {
              checkArrayInitialization((Array)field_type,
                                       ((VariableInitializer_ArrayInitializer)init).getArrayInitializer());
            }
          } else {
            Expression init_expr = ((VariableInitializer_Expression)init).getExpression();

            if (!isCorrectAssignmentConversion(init_expr.getExpressionType(), field_type, init_expr)) {
              message_box.put(new Message(1, compilation_unit.getFile(), init.getPosition(),
                                          "type mismatch in field initialization"));
            } else if ((node.getModifiers() & 0x10) != 0) {
              try {
                // Only a constant initializer of a field with modifier bit 0x10 stores its value;
                // all other fields keep EmptyValue.
                if (field_initializing && isConstant(init_expr)) field.setValue(getConstantValue(init_expr));
              } catch (SemanticException e1) {
              }
            }
          }
        } catch (BodyCheckerException e1) {
        }
        // Reset outside the try, so a BodyCheckerException cannot leave the flag set.
        field_initializing = false;

        if ((node.getModifiers() & 8) != 0) static_context--;

      } else {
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

  public void visitMethodDeclaration(MethodDeclaration node) throws VisitorException {
    MethodDeclarator declarator = node.getHeader().getDeclarator();
    Method method;

    try {
      method = (Method)declarator.getName().getDescriptor();

    } catch (BodyCheckerException e) {
      return;
    }
    // Open new block and enter parameters
    local_name_table.openBlock();

    if (cls.getOptNode() instanceof MemberClassDeclaration && (cls.getModifiers() & 0x10) == 0 &&
        (method.getModifiers() & 0x10) != 0 && (method.getModifiers() & 0x20) == 0) {

      message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(),
                                  "inner classes cannot have static declarations"));
    }
    for (int i = 0; i < declarator.sizeOptFormalParameterList(); i++) {
      FormalParameter param = declarator.getFormalParameter(i);
      Variable local_var = new Variable(param, param.getDeclarator().getName().getId());

      // Parameter modifier bit 1 sets the variable as final.
      local_var.setIsFinal((param.getModifiers() & 1) != 0);

      if (method.getParameterType(i) != null)
        local_var.setType(method.getParameterType(i));

      // Parameters count as initialized on entry.
      local_var.setIsInitialized(true);
      addVariable(local_var, param.getDeclarator().getName().getPosition());
      // The Variable is built from the FormalParameter node; checkSeAccess relies on that to treat
      // parameters as needing specification.
      param.getDeclarator().getName().setDescriptor(local_var);
    }
    // Check header
    if ((node.getHeader().getModifiers() & 0x10) != 0) static_context++;

    // Set before the header is visited, so access list entries go into this method's table rather
    // than the group table.
    if (cls instanceof SE_Class) current_se_method = method;

    node.getHeader().accept(this);

    // Body
    if (node.getOptBody() != null) {
      try {
        type_to_return = method.getReturnType();
      } catch (BodyCheckerException e) {
      }
      throws_available = method.getExceptionTypeSet();

      optAccept(node.getOptBody().getOptBlockStatementList());
      // report statements following one that cannot complete normally
      int len = node.getOptBody().sizeOptBlockStatementList();

      try {
        for (int i = 0; i < len; i++) {
          // Only top-level statements are scanned. The message goes on the statement after each
          // one that cannot complete normally. A SemanticException ends the scan.
          if (i != len - 1 && !canCompleteNormally(node.getOptBody().getBlockStatement(i))) {
            message_box.put(new Message(1, compilation_unit.getFile(),
                                        node.getOptBody().getBlockStatement(i + 1).getPosition(), "unreachable statement"));
          }
        }
      } catch (SemanticException e) {
      }
      // A null or non-void return type with no value returned is reported. The flag is reset so
      // the next method starts with false.
      if (!value_returned) {
        if (type_to_return == null || type_to_return != Primitive.void_type)
          message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(),
                                      "missing return statement"));

      } else {
        value_returned = false;
      }
      type_to_return = null;
      throws_available = null;
    }
    // Close block
    if ((node.getHeader().getModifiers() & 0x10) != 0) static_context--;

    // Cleared even for a method without a body, so later field initializers go to the group table.
    current_se_method = null;
    local_name_table.closeBlock();
  }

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

  public void visitMemberClassDeclaration(MemberClassDeclaration node) throws VisitorException {
    // Only the class being checked is walked here; other member classes are checked through their
    // own checkBody call.
    if (cls.getOptNode() == node) {
      node.getDeclaration().accept(this);

    } else {
      ((J_Class)node.getDeclaration().getName().getDescriptor()).checkBody();
    }
  }

  public void visitMemberInterfaceDeclaration(MemberInterfaceDeclaration node) throws VisitorException {
    if (cls.getOptNode() == node) {
      node.getDeclaration().accept(this);

    } else {
      // A member interface inside a member class without bit 0x10 is reported like a static
      // declaration.
      if (cls.getOptNode() instanceof MemberClassDeclaration && (cls.getModifiers() & 0x10) == 0) {
        message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(),
                                    "inner classes cannot have static declarations"));
      }
      ((J_Class)node.getDeclaration().getName().getDescriptor()).checkBody();
    }
  }

  public void visitInitializer(Initializer node) throws VisitorException {}

  public void visitInstanceInitializer(InstanceInitializer node) throws VisitorException {
    node.getBlock().accept(this);
  }

  public void visitStaticInitializer(StaticInitializer node) throws VisitorException {
    // A counter rather than a flag, so nested static contexts unwind correctly.
    static_context++;

    if (cls.getOptNode() instanceof MemberClassDeclaration && (cls.getModifiers() & 0x10) == 0) {
      message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(),
                                  "inner classes cannot have static declarations"));
    }
    node.getBlock().accept(this);
    static_context--;
  }

}

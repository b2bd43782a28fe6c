package ru.galrivex.redverst.se.java;
import java.util.HashSet;
import java.util.Vector;
import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.anomaly.MessageBox;
import ru.galrivex.redverst.ast.VisitorException;

/**
 * Checks expressions in method and initializer bodies, sets their types and binds names to
 * descriptors. Errors go to message_box rather than being thrown, and lookups that fail with
 * BodyCheckerException are mostly dropped without a message.
 */
class BodyCheckerVisitor implements Visitor {

  private CompilationUnitDescriptor compilation_unit;
  private MessageBox message_box;
  private J_Class cls;
  private NameTable local_name_table;
  /**
   * Nesting depth of static contexts; any value above 0 means static.
   */
  private int static_context;
  /**
   * True while a field initializer is checked; enables the forward-reference test.
   */
  private boolean field_initializing;

  /**
   * May be null, in which case no names are treated as labels.
   */
  private HashSet coverages;

  private static HashSet explicit_invocation_classes = new HashSet();

/**
 * the type of each dimension expression must be int, byte, short or char
 * */
  public void visitUninitializedArrayCreationExpression(UninitializedArrayCreationExpression node) throws ru.galrivex.redverst.ast.VisitorException {
    node.getDimExpressionList().accept(this);

    // Каждый DimExpression в массиве должен иметь тип, возвращающий byte, short, int или char
    for(int i=0; i<node.sizeDimExpressionList(); i++) {
      try {
        TypeDescriptor dim_expr_type = node.getDimExpression(i).getExpressionType();
        // Unary promotion gives int only for byte, short, char and int, so long, float and double
        // dimensions are reported. If promotion throws, the dimension gets no message.
        if (unaryNumericPromotion(dim_expr_type) != Primitive.int_type)
          message_box.put(new Message(1,compilation_unit.getFile(),
                              node.getDimExpression(i).getPosition(),
                              "the type of each dimension expression must be "+
                              "int, byte, short or char"));
      } catch (BodyCheckerException e) {
      }
    }

    try {
      // Dimension count = dimension expressions + trailing empty brackets. For example, new
      // int[3][4][] gives 2 + 1 = 3.
      node.setExpressionType(new Array(node,getTypeDescriptor(node.getType()),
                                       node.sizeDimExpressionList()+node.getDims(),
                                       compilation_unit.getClassLoader()));
    } catch (SemanticException e) {
    }
  }

  public void visitInitializedArrayCreationExpression(InitializedArrayCreationExpression node) throws ru.galrivex.redverst.ast.VisitorException {
    // The initializer is visited before the check, so its element types are known. The declared
    // type is cast to Array, which assumes the node's type always names an array.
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

          // The field must come from the object's own class or a supertype. Only class types get
          // this test; array and interface types do not.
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
    if (static_context > 0) {
      message_box.put(new Message(1,compilation_unit.getFile(),
                          node.getPosition(),
                          "non-static variable super cannot be referenced "+
                          "from a static context"));
    }

    // The set is static, so every visitor instance shares it. Membership of cls alone triggers the
    // report; the set is only read in this class.
    if (explicit_invocation_classes.contains(cls))
      message_box.put(new Message(1,compilation_unit.getFile(),
                          node.getField().getPosition(),
                          "cannot reference super before supertype constructor has been called"));

    try {
      J_Class parent;
      if (node.getOptClassName() != null) {
        parent = getCheckedClass(node.getOptClassName());
        try {
          // Qualified form T.super.f: cls must be T itself or nested in T. A failed lookup is
          // reported, but checking goes on with T.
          if (parent != cls)
            parent.findSubClass(cls.getName().last(),cls);
        } catch (SemanticException e) {
          message_box.put(new Message(1,compilation_unit.getFile(),
                              node.getPosition(),
                              "class "+cls.getName().toString()+
                              " must be an inner class of class "+
                              parent.getName().toString()));
        }

        // Object has no superclass, so a super field access through it stops here.
        if (parent == cls.getClassLoader().java_lang_Object) {
          message_box.put(new Message(1,compilation_unit.getFile(),
                              node.getPosition(),
                              "super field access may not be used in the class java.lang.Object"));
          return;
        }
        // The field is looked up in T's superclass, not in T. This runs only after the Object
        // test, because Object has no superclass to move to.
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

  public void visitNameMethodInvocation(NameMethodInvocation node) throws ru.galrivex.redverst.ast.VisitorException {
    // Arguments are visited first so that their expression types exist when the parameter list is
    // built.
    optAccept(node.getOptArgumentList());

    Vector params = new Vector();
    try {
      for (int i=0; i<node.sizeOptArgumentList(); i++)
        params.add(node.getArgument(i).getExpressionType());

      // The vector holds one descriptor per part of the qualified name, with the method last.
      Vector v = getMethod(node.getName(),params);
      Method m = (Method)v.lastElement();

      // становится true, если в квалификаторе встретилось имя класса
      boolean local_static_context = false;
      // Packages are skipped and a class name in the qualifier turns on the static check. Only the
      // first element that is neither a package nor a class is judged (see the break below), so a
      // member reached through that element is never reported.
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

        // Stops after one element, whatever its kind, so that only the head of the access chain is
        // held to the static rule.
        break;
      }

      // Reported only when the method's class is in the explicit-invocation set, the name does not
      // start with a variable, and the method's 0x10 modifier bit is clear.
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

      // Access is checked only for a qualified name with no class name in the qualifier. A simple
      // name or a Type.method form skips checkSeAccess.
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
    node.getObject().accept(this);
    optAccept(node.getOptArgumentList());

    try {
      TypeDescriptor object_type = node.getObject().getExpressionType();
      if (!(object_type instanceof ReferenceTypeDescriptor)) {
        message_box.put(new Message(1,compilation_unit.getFile(),
                            node.getObject().getPosition(),
                            "reference type object expected in "+
                            "method invocation"));
        // The arguments have already been visited, so their types stay set even though the lookup
        // is skipped.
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

        // A qualifying interface is rejected before the nesting test.
        if (parent.getIsInterface()) {
          message_box.put(new Message(1,compilation_unit.getFile(),
                              node.getPosition(),
                              "not an enclosing class: "+parent.getName().toString()));
          return;
        }

        // Runs after the Object and interface tests, so a class that fails either of them gets one
        // message only.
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
        // Each index removes one dimension. With int[][] a, a[0] has type Array(int, 1) and
        // a[0][1] has type int.
        if (array.getDim() == 1)
          node.setExpressionType(array.getComponentType());
        else
          node.setExpressionType(new Array(array.getOptNode(),array.getComponentType(),
                                           array.getDim()-1,compilation_unit.getClassLoader()));
        checkSeAccess(node);
      }

      // The index is checked even when the array part was reported, so one access can give two
      // messages.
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
    QID name = node.getName().getQid();

    // A single-part name listed in coverages is bound to a Label rather than looked up as a
    // variable. It gets no expression type and no static or access checks.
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

      // Forward-reference rule: a field of this class read while a field initializer is checked
      // must already hold a value, judged by whether getValue throws. Only fields of the same kind
      // as the current context are tested (both marked by the 0x08 bit, or both unmarked); in an
      // interface every field is tested.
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
            // Cleared after the first report, so later names in the same initializer are not
            // tested again; this method never sets the flag back.
            field_initializing = false;

          }

        }
      }

      // Same rule for fields: the name must start with a field or a class name, and the field's
      // 0x08 bit must be clear.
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
      
      // The argument type is kept unpromoted, so x++ on a byte stays byte. The type is set even
      // after an error.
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
    node.getArgument().accept(this);

    try {
      TypeDescriptor arg_type = node.getArgument().getExpressionType();
      TypeDescriptor result_type = null;
      // Operator codes: 1 and 2 are '+' and '-', 3 is '~', and 4 is '!'. Any other code leaves the
      // type null.
      switch(node.getOperator()) {
        case 1:
        case 2:
          if (!isNumeric(arg_type)) {
            message_box.put(new Message(1,compilation_unit.getFile(),
                                node.getArgument().getPosition(),
                                "numeric expression expected after '+' or '-'"));
            // No type is set after this error, so enclosing expressions see no type for this node.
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
          // '!' is given boolean type even after a mismatch, so one error does not spread to the
          // enclosing expression.
          result_type = Primitive.boolean_type;
          break;
        default:
          break;
      }

      node.setExpressionType(result_type);

    } catch (BodyCheckerException e) {
    }

  }

/**
 * numeric expression expected after '++' or '--'
 * variable required after '++' or '--'
 * */
  public void visitStatementUnaryExpression(StatementUnaryExpression node) throws ru.galrivex.redverst.ast.VisitorException {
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

      // As for the postfix form, the type is set even when either check fails.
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

      // The cast type is set even for inconvertible types, so later checks go on from the target
      // type.
      node.setExpressionType(cast_operator_type);

    } catch (SemanticException e) {
    } catch (BodyCheckerException e) {
    }
  }

/**
 * numeric expression expected in multiplicative expression
 * */
  public void visitStrictMultiplicativeExpression(StrictMultiplicativeExpression node) throws ru.galrivex.redverst.ast.VisitorException {
    node.getArgumentList().accept(this);

    try {
      TypeDescriptor result_type = node.getArgument(0).getExpressionType();
      // The loop starts at 0, so the first argument is also promoted with itself. For
      // short*int*long the type goes short→int, then int, then long.
      for(int i=0; i<node.sizeArgumentList(); i++) {
        TypeDescriptor arg = node.getArgument(i).getExpressionType();
        if (!isNumeric(arg)) {
          message_box.put(new Message(1,compilation_unit.getFile(),
                              node.getArgument(i).getPosition(),
                              "numeric expression expected in "+
                              "multiplicative expression"));
          // The first non-numeric operand stops the check with one message and leaves the node
          // untyped.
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

}

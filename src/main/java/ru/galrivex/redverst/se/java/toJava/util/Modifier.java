/*
 * Base visitor for translating an SE syntax tree into Java syntax. Each visit method passes its
 * node to an overridable hook; the defaults return null or false, so subclasses decide what each
 * construct becomes. The class runs in two modes. When file_names is null, visits store built
 * nodes in result. When getFileNames sets it, the same traversal only records a descriptor for
 * each selected top-level class. Per-visit state (in_class, this_descriptor, package_path and
 * pushed aliases) is set on entry and mostly undone in finally blocks. The static names and the
 * modifiers manager must each be set exactly once before iterate is used.
 */
package ru.galrivex.redverst.se.java.toJava.util;

import java.io.File;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.NodeVector;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.ast.modifier.ModifierManager;
import ru.galrivex.redverst.ast.modifier.NodeModifier;
import ru.galrivex.redverst.ast.modifier.NodeModifierAux;
import ru.galrivex.redverst.se.java.ClassBody;
import ru.galrivex.redverst.se.java.ClassDeclaration;
import ru.galrivex.redverst.se.java.ClassMemberTypeDeclaration;
import ru.galrivex.redverst.se.java.ConstructorDeclaration;
import ru.galrivex.redverst.se.java.Descriptor;
import ru.galrivex.redverst.se.java.FieldDeclaration;
import ru.galrivex.redverst.se.java.Ident;
import ru.galrivex.redverst.se.java.InstanceInitializer;
import ru.galrivex.redverst.se.java.J_Class;
import ru.galrivex.redverst.se.java.MemberClassDeclaration;
import ru.galrivex.redverst.se.java.MemberInterfaceDeclaration;
import ru.galrivex.redverst.se.java.MemberTypeDeclaration;
import ru.galrivex.redverst.se.java.MethodDeclaration;
import ru.galrivex.redverst.se.java.NodeCreator;
import ru.galrivex.redverst.se.java.Qualident;
import ru.galrivex.redverst.se.java.SE_AxiomDeclaration;
import ru.galrivex.redverst.se.java.SE_ClassBody;
import ru.galrivex.redverst.se.java.SE_ClassDeclaration;
import ru.galrivex.redverst.se.java.SE_CompilationUnit;
import ru.galrivex.redverst.se.java.SE_EquivalenceDeclaration;
import ru.galrivex.redverst.se.java.SE_InvariantDeclaration;
import ru.galrivex.redverst.se.java.SE_MediatorClassDeclaration;
import ru.galrivex.redverst.se.java.SE_MethodSpecification;
import ru.galrivex.redverst.se.java.SE_ScenarioClassDeclaration;
import ru.galrivex.redverst.se.java.SE_SingleTypeImportDeclaration;
import ru.galrivex.redverst.se.java.SE_SpecificationBlock;
import ru.galrivex.redverst.se.java.SE_TypeImportOnDemandDeclaration;
import ru.galrivex.redverst.se.java.SE_UnmodifiedClassDeclaration;
import ru.galrivex.redverst.se.java.SingleTypeImportDeclaration;
import ru.galrivex.redverst.se.java.StaticInitializer;
import ru.galrivex.redverst.se.java.TypeImportOnDemandDeclaration;
import ru.galrivex.redverst.se.java.UnmodifiedClassDeclaration;

/** Предок всех модификаторов из SE в Java.
*/
public abstract class Modifier extends Empter {
  //
  // Redefinable methods
  //
  
  // ***** Class **************************************************************

  /** Следует ли помещать спецификационный класс в результат?
  */
  protected boolean needSpecClass(SE_ClassDeclaration node) {
    // The default of false skips the specification class in both modes: no node is built and no
    // file descriptor is recorded.
    return false;
  }
  
  /** @return результат для спецификационного класса.
  */
  protected Object specClass(SE_ClassDeclaration node) {
    // Called only when needSpecClass is true and file names are not being collected; its value
    // becomes the visit result.
    return null;
  }

  /** Следует ли помещать класс посредников в результат?
  */
  protected boolean needMediaClass(ClassDeclaration node) {
    // The mediator visit asks this with the inner ClassDeclaration, not with the mediator wrapper
    // node.
    return false;
  }
  
  /** @return результат для класса посредников.
  */
  protected Object mediaClass(ClassDeclaration node) {
    // Called only in node-building mode, after needMediaClass returned true.
    return null;
  }

  /** Следует ли помещать класс сценариев в результат?
  */
  protected boolean needScenarioClass(ClassDeclaration node) {
    // The scenario visit asks this with the inner ClassDeclaration, as the mediator visit does.
    return false;
  }
  
  /** @return результат для класса сценариев.
  */
  protected Object scenarioClass(ClassDeclaration node) {
    // Called only in node-building mode, after needScenarioClass returned true.
    return null;
  }

 /** Сквозное имя для класса. */
  protected String className() {
    // The default throws, so a subclass must override this before any class header is built or any
    // file descriptor is added, since both read it.
    throw new Bug("Unexpected undefined class name");
  }
  
 /** Строка с интерфейсами.
  */
  protected String interfaces() {
    // The returned string is passed to ToJ.createQidList to build the implements list of the
    // generated class header.
    return "";
  }

  /** Имя суперкласса или null.
  */
  protected String superClass(SE_UnmodifiedClassDeclaration node) {
    // Returning null leaves the extends clause out: the visit then passes null instead of building
    // a Qualident.
    return null;
  }

  /** Имя суперкласса или null.
  */
  protected String superClass(UnmodifiedClassDeclaration node) {
    return null;
  }

  /** Тело класса.
    * 
    * @throws BadJatvaCodeException
    * @return nodes to replace opt_declaration_list in ClassBody
  */
  protected NodeVector classBody(SE_UnmodifiedClassDeclaration node)
                                               throws BadJatvaCodeException
  {
    // The returned vector goes to NodeCreator.createClassBody. Throwing BadJatvaCodeException here
    // makes the visit log a warning and yield a null class.
    return null;
  }

  /** Тело класса.
    * 
    * @throws BadJatvaCodeException
    * @return nodes to replace opt_declaration_list in ClassBody
  */
  protected NodeVector classBody(UnmodifiedClassDeclaration node)
                                                throws BadJatvaCodeException
  {
    return null;
  }
  
  /** Нестандартная обработка тела класса. По умолчанию выбрасывает
    * RunBlockException, и тогда выполняется стандартное действие.
    * @throws RunBlockException
  */
  protected Object runClassBody(SE_ClassBody node)
                                                 throws RunBlockException
  {
    // The exception is a signal, not an error: visitSE_ClassBody catches it and runs the children
    // in opt_declaration_list instead. An override that returns a value replaces that standard
    // step.
    throw new RunBlockException(); // execute standard action
  }
  
  /**
   * Same contract as the SE_ClassBody overload, used by visitClassBody.
   */
  protected Object runClassBody(ClassBody node)
                                                 throws RunBlockException
  {
    throw new RunBlockException(); // execute standard action
  }

  /** Нестандартная обработка спецификационного блока, по аналогии с runClassBody.
    * 
    * @throws RunBlockException
  */
  protected Object runSpecBlock(SE_SpecificationBlock node) throws RunBlockException {
    // visitSE_SpecificationBlock catches this and falls back to running method_list.
    throw new RunBlockException(); // execute standard action
  }

  // ***** Declaration ********************************************************

  /** Вложенный класс.
  */
  protected Object subClass (MemberClassDeclaration node) {
    return null;
  }

  /** Вложенный интерфейс.
  */
  protected Object subInterface (MemberInterfaceDeclaration node) {
    return null;
  }

  /** Блок инициализации, помеченный как реализация.
  */
  protected Object implInitializer (InstanceInitializer node) {
    // Chosen over initializer only when the node's getIsImplementation() is true.
    return null;
  }
  
  /** Блок инициализации
  */
  protected Object initializer (InstanceInitializer node) {
    return null;
  }

  /** Статический блок инициализации
  */
  protected Object staticInitializer (StaticInitializer node) {
    return null;
  }

  /** Конструктор
  */
  protected Object constructor (ConstructorDeclaration node) {
    return null;
  }

  /** Поле.
  */
  protected Object field (FieldDeclaration node) {
    return null;
  }

  /** Обычный метод.
  */
  protected Object method (MethodDeclaration method) {
    // Called with the method-declaration aliases already put, and they are removed after this
    // returns or throws.
    return null;
  }
  
  /** Метод-сценарий.
  */
  protected Object scenarioMethod (MethodDeclaration method) {
    // Chosen instead of method when the declaration's getIsScenario() is true; the same aliases
    // are in place.
    return null;
  }

  /** Инвариант.
  */
  protected Object invariant (SE_InvariantDeclaration node) {
    return null;
  }
 
  /** Аксиома.
  */
  protected Object axiom (SE_AxiomDeclaration node) {
    return null;
  }
 
  /** Эквиваленция.
  */
  protected Object equivalence(SE_EquivalenceDeclaration node) {
    return null;
  }
  
  /** Спецификационный метод.
  */
  protected Object specMethod(SE_MethodSpecification node) {
    // Called with the method-specification aliases already put, and they are removed afterwards
    // even on exception.
    return null;
  }

  //
  // Interface
  //
  
  /** This */
  protected final J_Class thisDesc() {
    // Non-null only while a top-level SE class, mediator or scenario visit is in progress, because
    // forgetThisDesc clears it in a finally block.
    return this_descriptor;
  }
  
  /** Super */
  protected final J_Class superDesc() {
    // Null when there is no current class; otherwise whatever the descriptor reports as its
    // superclass.
    return this_descriptor == null ? null : this_descriptor.getSuperClass();
  }
  
  /** Добавление результата в список.
  */
  protected static void addToList(Object tail, NodeVector list) {
    NodeModifierAux.addOneResToList(tail, list);
  }
  
  //
  // Parameterized modifiers manager; modifier names; iterating through descriptors
  //

  public static void setClassMemberModifierName(String name) {
    // Static and set-once: the value is shared by all Modifier instances, and a second call fails
    // the assertion.
    Bug._assert(class_member_modifier_name == null, "Unexpected repeated call");
    class_member_modifier_name = name;
  }

  protected static String getClassMemberModifierName() {
    // Reading before the setter has run fails the assertion rather than returning null.
    Bug._assert(class_member_modifier_name != null, "Unexpected 'get' without previous 'set'");
    return class_member_modifier_name;
  }
  
  public static void setConditionBlockModifierName(String name) {
    // Same set-once rule as the class-member modifier name.
    Bug._assert(condition_block_modifier_name == null, "Unexpected repeated call");
    condition_block_modifier_name = name;    
  }

  protected static String getConditionBlockModifierName() {
    Bug._assert(condition_block_modifier_name != null, "Unexpected 'get' without previous 'set'");
    return condition_block_modifier_name;    
  }
  
  public static void setJavaStatementsFilterName(String name) {
    // Same set-once rule as the class-member modifier name.
    Bug._assert(java_statements_filter_name == null, "Unexpected repeated call");
    java_statements_filter_name = name;    
  }

  protected static String getJavaStatementsFilterName() {
    Bug._assert(java_statements_filter_name != null, "Unexpected 'get' without previous 'set'");
    return java_statements_filter_name;    
  }

  /**
   * Requires both setClassMemberModifierName and setParameterizedModifiersManager to have run. It
   * fetches the named class-member modifier for the given state, then lets DescriptorIterator
   * apply it over the descriptor group under root.
   */
  protected final Object iterate(Descriptor root, String descriptors_group,
                                 ClassMemberModifier.State state) {
    NodeModifier class_member_modifier = 
      getParameterizedModifiersManager().get(getClassMemberModifierName(), state);

    return DescriptorIterator.run(root, descriptors_group, class_member_modifier);
  }

  /**
   * Supplies a NodeModifier for a registered name and a state. iterate passes a
   * ClassMemberModifier.State, which must therefore be a ParameterizedVisitor.State.
   */
  public interface ParameterizedModifiersManager {
    NodeModifier get(String modifier_name, ParameterizedVisitor.State state);
  }

  public static void setParameterizedModifiersManager(
    ParameterizedModifiersManager p_paramodman) 
  {
    // Set-once like the modifier names; getParameterizedModifiersManager asserts it was set.
    Bug._assert(paramodman == null, "Unexpected repeated call");
    paramodman = p_paramodman;
  }

  private static ParameterizedModifiersManager getParameterizedModifiersManager() {
    Bug._assert(paramodman != null, "Unexpected 'get' without previous 'set'");
    return paramodman;
  }
  
  //
  // Visitors
  //
  
  // ***** CompilationUnit ****************************************************

  public void visitSE_CompilationUnit(SE_CompilationUnit node)
    throws VisitorException 
  {
    // The package_name alias is registered before any child is visited, so that generated names
    // can refer to it. It is popped in finally so that a failing child does not leave it defined.
    ModifierManager.putMacroAlias("package_name", node, "opt_package_name");
    ModifierManager.pushAlias("package_name",
      str("$(&GEN_Name[#package_name])"));

    try {
    
      // Node-building mode produces a whole compilation unit. File-collection mode visits only the
      // type declarations and ignores imports.
      if (file_names == null) {
        result = NodeCreator.createCompilationUnit
          (
            copy("opt_package_name"),
            run("opt_import_declaration_list"),
            run("opt_type_declaration_list")
          );
      } else {
        Qualident pn = node.getOptPackageName();
        // A missing package gives an empty path. addFileName reads package_path while the type
        // declarations run, and it is cleared afterwards.
        package_path = pn == null ? "" : pn.getQid().toPath();

        run("opt_type_declaration_list"); 
        
        package_path = null;
      } // if filenames gen
      
    } finally {
      ModifierManager.popAlias("package_name");
      ModifierManager.removeMacroAlias("package_name");      
    }
  }

  // ***** ClassDeclaration ***************************************************

  public void visitClassDeclaration(ClassDeclaration node)
    throws VisitorException 
  {
    // Only the SE class forms are allowed at top level, so a bare ClassDeclaration here is treated
    // as an internal error.
    throw new Bug("Unexpected global ClassDeclaration");
  }

  public void visitSE_ClassDeclaration(SE_ClassDeclaration node)
    throws VisitorException 
  {
    // Top-level class visits must not nest. The assertion sits before the try block, so a failure
    // leaves in_class and the aliases untouched.
    Bug._assert(!in_class, "Unexpected inner class");

    in_class = true;

    ModifierManager.putMacroAlias("class_name", node, "declaration.name");
    ModifierManager.pushAlias("class_name",
      str("$(&GEN_Name[#class_name])"));

    // This also registers super_name aliases for the superclass. forgetThisDesc undoes both in the
    // finally block.
    setThisDesc(node.getDeclaration().getName());

    try {
      if (needSpecClass(node)) {
        if (file_names == null) {
          result = specClass(node);  
        } else {
          // In file-collection mode the class is only recorded; specClass is not called at all.
          addFileName();
        }
      }
    } finally {
      // The finally block restores state in reverse order of setup, so the next top-level class
      // starts with no current class and no class aliases.
      in_class = false; 

      forgetThisDesc();
      
      ModifierManager.popAlias("class_name");
      ModifierManager.removeMacroAlias("class_name");      
    }
  }

  public void visitSE_MediatorClassDeclaration
    (SE_MediatorClassDeclaration node)
    throws VisitorException 
  {
    Bug._assert(!in_class, "Unexpected inner class");

    in_class = true;

    // The path is one level deeper than for a plain SE class because the mediator node wraps a
    // ClassDeclaration.
    ModifierManager.putMacroAlias("class_name", node,
      "declaration.declaration.name");
    ModifierManager.pushAlias("class_name",
      str("$(&GEN_Name[#class_name])"));

    setThisDesc
      (node.getDeclaration().getDeclaration().getName());

    ClassDeclaration decl = node.getDeclaration();
                             
    try {
    
      // Paired with popNode in finally, so the auxiliary node stack stays balanced even when a
      // hook throws.
      node_modifier_aux.pushNode(decl);
      if (needMediaClass(decl)) {
        if (file_names == null) {
          result = mediaClass(decl);  
        } else {
          addFileName();
        }
      }
      
    } finally {
      node_modifier_aux.popNode();

      in_class = false;

      forgetThisDesc();

      ModifierManager.popAlias("class_name");
      ModifierManager.removeMacroAlias("class_name");      
    }
  }

  public void visitSE_ScenarioClassDeclaration
    (SE_ScenarioClassDeclaration node)
    throws VisitorException 
  {
    Bug._assert(!in_class, "Unexpected inner class");

    in_class = true;

    // Same alias and descriptor setup as the mediator visit, for the wrapped scenario
    // ClassDeclaration.
    ModifierManager.putMacroAlias("class_name", node,
      "declaration.declaration.name");
    ModifierManager.pushAlias("class_name",
      str("$(&GEN_Name[#class_name])"));

    setThisDesc
      (node.getDeclaration().getDeclaration().getName());

    ClassDeclaration decl = node.getDeclaration();

    try {

      node_modifier_aux.pushNode(decl);
      if (needScenarioClass(decl)) {
        if (file_names == null) {
          result = scenarioClass(decl);
        } else {
          addFileName();
        }
      }

    } finally {
      node_modifier_aux.popNode();

      in_class = false;

      forgetThisDesc();

      ModifierManager.popAlias("class_name");
      ModifierManager.removeMacroAlias("class_name");
    }
  }

  /** Строит объявление класса из className(), superClass, interfaces() и classBody.
  */
  public void visitSE_UnmodifiedClassDeclaration
    (SE_UnmodifiedClassDeclaration node)
    throws VisitorException 
  {
    try {
      // Hooks are called here in this order: superClass, className, interfaces, then classBody. An
      // override may rely on that order.
      String super_name = superClass(node);
      
      result = NodeCreator.createUnmodifiedClassDeclaration(
        ToJ.createIdent(className()),
        super_name == null ? null : ToJ.createQualident(super_name),
        ToJ.createQidList(interfaces()),
        NodeCreator.createClassBody(classBody(node)));
    } catch (BadJatvaCodeException e) {
      // A class with bad code is dropped with a warning instead of aborting the whole traversal.
      FromSE.warning(e.getMessage());
      result = null;
    }
  }

  /** Строит объявление класса из className(), superClass, interfaces() и classBody.
  */
  public void visitUnmodifiedClassDeclaration
    (UnmodifiedClassDeclaration node)
    throws VisitorException 
  {
    try {
      String super_name = superClass(node);
      
      result = NodeCreator.createUnmodifiedClassDeclaration(
        ToJ.createIdent(className()),
        super_name == null ? null : ToJ.createQualident(super_name),
        ToJ.createQidList(interfaces()),
        NodeCreator.createClassBody(classBody(node)));
    } catch (BadJatvaCodeException e) {
      FromSE.warning(e.getMessage());
      result = null;
    }
  }
  
  public void visitSE_ClassBody(SE_ClassBody node) throws VisitorException {
    try {
      // A subclass override returns the replacement body; the default throws, which selects the
      // standard path below.
      result = runClassBody(node);
    } catch(RunBlockException e) {
      // execute standard
      result = run("opt_declaration_list");
    }
  }
  
  public void visitClassBody(ClassBody node) throws VisitorException {
    try {
      result = runClassBody(node);
    } catch(RunBlockException e) {
      // execute standard
      result = run("opt_declaration_list");
    }
  }

  public void visitClassMemberTypeDeclaration
    (ClassMemberTypeDeclaration node)
  {
    // A null from the child means the member type was suppressed, and the wrapper is dropped with
    // it.
    MemberTypeDeclaration mtd = (MemberTypeDeclaration) run("declaration");

    result = 
      mtd == null ? 
      null : 
      new ClassMemberTypeDeclaration(mtd);
  }

  public void visitMemberClassDeclaration(MemberClassDeclaration node)
    throws VisitorException 
  {
    result = subClass(node);
  }

  public void visitMemberInterfaceDeclaration
    (MemberInterfaceDeclaration node)
    throws VisitorException 
  {
    result = subInterface(node);
  }
  
  public void visitInstanceInitializer(InstanceInitializer node)
                                                 throws VisitorException
  {
    if (node.getIsImplementation()) {
      result = implInitializer(node);
    } else {
      result = initializer(node);
    }
  }  

  public void visitStaticInitializer(StaticInitializer node)
                                                 throws VisitorException
  {
    result = staticInitializer(node);
  }  

  public void visitConstructorDeclaration(ConstructorDeclaration node)
                                                 throws VisitorException
  {
    result = constructor(node);
  }  

  public void visitFieldDeclaration(FieldDeclaration node)
                                                 throws VisitorException
  {
    result = field(node);
  }  

  public void visitMethodDeclaration(MethodDeclaration node)
                                                 throws VisitorException
  {
    // Method aliases are put before the hook runs and removed in finally, so they are visible only
    // while this one method is being translated.
    FromSE.putMethodDeclarationAliases(node);
    
    try {
      if (node.getIsScenario()) {
        result = scenarioMethod(node);
      } else {
        result = method(node);
      }
    } finally {
      FromSE.removeMethodDeclarationAliases(node);
    }
  }

  public void visitSE_InvariantDeclaration(SE_InvariantDeclaration node)
                                                 throws VisitorException
  {
    result = invariant(node);
  }

  public void visitSE_AxiomDeclaration(SE_AxiomDeclaration node)
                                                 throws VisitorException
  {
    result = axiom(node);
  }

  public void visitSE_EquivalenceDeclaration
    (SE_EquivalenceDeclaration node)
    throws VisitorException 
  {
    result = equivalence(node);
  }
  
  public void visitSE_SpecificationBlock(SE_SpecificationBlock node)
                                                 throws VisitorException
  {
    try {
      // The same override-or-fallback pattern as for class bodies.
      result = runSpecBlock(node);
    } catch(RunBlockException e) {
      // execute standard
      result = run("method_list");
    }
  }
  
  public void visitSE_MethodSpecification
    (SE_MethodSpecification node) throws VisitorException
  {
    FromSE.putSE_MethodSpecificationAliases(node);
    
    try {
      result = specMethod(node);
    } finally {
      FromSE.removeSE_MethodSpecificationAliases(node);
    }
  }

  public void visitSingleTypeImportDeclaration
    (SingleTypeImportDeclaration node)
    throws VisitorException 
  {
    // Plain Java imports need no translation and are copied as they are.
    result = copy(node);
  }

  public void visitTypeImportOnDemandDeclaration
    (TypeImportOnDemandDeclaration node)
    throws VisitorException
  {
    result = copy(node);
  }

  public void visitSE_SingleTypeImportDeclaration
    (SE_SingleTypeImportDeclaration node)
    throws VisitorException 
  {
    // An SE import is rebuilt as a Java import from a copy of its type_name child.
    result = NodeCreator.createSingleTypeImportDeclaration
      (copy("type_name"));
  }

  public void visitSE_TypeImportOnDemandDeclaration
    (SE_TypeImportOnDemandDeclaration node)
    throws VisitorException
  {
    // An on-demand SE import keeps only its qualification, copied into a new Java node.
    result = NodeCreator.createTypeImportOnDemandDeclaration
      (copy("qualification"));
  }

  //
  //////////////////////////////////////////////////////////////////////////
  //
  //

  /** Collects descriptions of the Java files to be generated for the
    * compilation unit.
    * 
    * Vector of FromSE.javaFileDesc results.
  */
  public Vector getFileNames
    (SE_CompilationUnit node, File p_root, File p_output_dir)
  {
    // Switches the visitor into file-collection mode for one traversal. The fields are set before
    // modify and reset after it, so later traversals build nodes again.
    Vector res = new Vector();

    file_names = res;
    root       = p_root;
    output_dir = p_output_dir;

    modify(node);

    file_names = null;
    root       = null;
    output_dir = null;

    return res;
  }
  
  private void addFileName() {
    // Reached only in file-collection mode, where file_names, root and output_dir have been set by
    // getFileNames.
    file_names.add(FromSE.javaFileDesc
                   (className(), package_path, root, output_dir));
  }
  
  /**
   * Non-null only during getFileNames; this is what every visit checks to pick the mode.
   */
  private Vector file_names    = null;
  private File   root          = null;
  private File   output_dir    = null;
  /**
   * The current compilation unit's package path, set only in file-collection mode.
   */
  private String package_path  = null;

  /** Set while a top-level class declaration is being visited.
  */
  private boolean in_class      = false;

  /** Дескриптор текущего класса.
  */
  private J_Class  this_descriptor = null;
  private static String class_member_modifier_name = null;
  private static String condition_block_modifier_name = null;
  private static String java_statements_filter_name = null;
  private static ParameterizedModifiersManager paramodman = null;
  
  /**
   * Carries no data; it only tells a visit to take its standard action.
   */
  private static class RunBlockException extends Exception { }
  
  private void setThisDesc(Ident name) {
    // The descriptor found for the class name is cast to J_Class, so a non-class descriptor throws
    // ClassCastException here.
    this_descriptor = (J_Class) FromSE.getDescriptor(name);

    FromSE.putClassNameAsAliases("super_name", superDesc());
  }
  
  private void forgetThisDesc() {
    // superDesc is checked before this_descriptor is cleared, because it reads that field. The
    // aliases are removed only when there is a superclass to match.
    if (superDesc() != null) {
      FromSE.removeAliases("super_name");
    }
    this_descriptor = null;
  }
  
} // Modifier

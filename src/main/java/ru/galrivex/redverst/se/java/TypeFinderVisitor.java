/*
 * Walks a parsed compilation unit, or a local or anonymous class body, in one of three modes
 * chosen by the static entry points. The type pass creates and registers a class descriptor for
 * each type declaration it reaches and records its modifiers. The import pass resolves single-type
 * imports and checks that on-demand imports name an existing package or class. The class-search
 * pass only reports whether a named top-level type is declared in the unit. The field parent
 * carries the current owner down the tree, and problems go to the class loader's message box
 * rather than being thrown.
 */
package ru.galrivex.redverst.se.java;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarFile;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.anomaly.MessageBox;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.VisitorException;

class TypeFinderVisitor extends EmptyVisitor
{
  private static final byte FIND_TYPES = 1; // find all types in the ast
  private static final byte LOAD_IMPORTS = 2; // find all imports in the ast
  private static final byte FIND_CLASS = 3; // find the specified type in the ast

  /**
   * One of the three mode constants; fixed at construction and consulted by the compilation-unit
   * and declaration visitors to pick their branch.
   */
  private byte mode;
  private CompilationUnitDescriptor compilation_unit;
  /**
   * Name being searched for; the entry points set it only in FIND_CLASS mode and pass null
   * otherwise, so only FIND_CLASS branches may dereference it.
   */
  private QID class_name;
  /**
   * Set to true by a matching top-level declaration in FIND_CLASS mode and read once by findType
   * after the walk.
   */
  private boolean is_class_found;
  private ClassLoader class_loader;
  private MessageBox message_box;
  /**
   * Current owner for new type descriptors: a Package at top level or the J_Class of the enclosing
   * declaration. Each type visitor saves it, replaces it with the new class while visiting the
   * body, then restores it, so sibling declarations share the same owner.
   */
  private Descriptor parent;

  /**
   * The loader and message box are taken from the compilation unit, so the unit must already have
   * a class loader attached.
   */
  private TypeFinderVisitor(CompilationUnitDescriptor compilation_unit, byte mode, QID class_name)
  {
    this.mode = mode;
    this.class_name = class_name;
    is_class_found = false;
    this.compilation_unit = compilation_unit;
    class_loader = compilation_unit.getClassLoader();
    message_box = class_loader.getMessageBox();
  }

  private boolean isClassFound()
  {
    return is_class_found;
  }

  /**
   * Returns whether the unit declares a top-level type whose package and simple name match name;
   * nested types are not matched because declaration bodies are not entered in this mode. A
   * VisitorException from the walk is rethrown as Bug.
   */
  static boolean findType(CompilationUnitDescriptor compilation_unit, QID name)
  {
    try {
      TypeFinderVisitor v = new TypeFinderVisitor(compilation_unit, FIND_CLASS, name);
      compilation_unit.getNode().accept(v);
      return v.isClassFound();
    } catch (VisitorException e) {
      throw new Bug("Unexpected VisitorException");
    }
  }

  /**
   * Type pass over a whole unit: sets the unit's package and creates descriptors for its type
   * declarations, nested ones included.
   */
  static void findTypes(CompilationUnitDescriptor compilation_unit)
  {
    try {
      compilation_unit.getNode().accept(new TypeFinderVisitor(compilation_unit, FIND_TYPES, null));
    } catch (VisitorException e) {
      throw new Bug("Unexpected VisitorException");
    }
  }

  /**
   * Type pass for the member types of a local class; the class's own J_Class must already be
   * attached to its name, since the owning unit is read from that descriptor.
   */
  static void findTypes(LocalClassDeclaration class_decl)
  {
    try {
      class_decl.accept(new TypeFinderVisitor(((J_Class)class_decl.getDeclaration().getName().getDescriptor()).
                                                getOptCompilationUnit(), FIND_TYPES, null));
    } catch (VisitorException e) {
      throw new Bug("Unexpected VisitorException");
    }
  }

  /**
   * Type pass for an anonymous class body: parent is preset to the class being created, so member
   * types declared in the body are registered under it.
   */
  static void findTypes(UnqualifiedClassInstanceCreationExpression class_creation, J_Class class_to_create)
  {
    try {
      TypeFinderVisitor visitor = new TypeFinderVisitor(class_to_create.getOptCompilationUnit(), FIND_TYPES, null);
      visitor.parent = class_to_create;
      class_creation.accept(visitor);
    } catch (VisitorException e) {
      throw new Bug("Unexpected VisitorException");
    }
  }

  /**
   * Same as the unqualified variant, for a qualified instance creation that has a body.
   */
  static void findTypes(QualifiedClassInstanceCreationExpression class_creation, J_Class class_to_create)
  {
    try {
      TypeFinderVisitor visitor = new TypeFinderVisitor(class_to_create.getOptCompilationUnit(), FIND_TYPES, null);
      visitor.parent = class_to_create;
      class_creation.accept(visitor);
    } catch (VisitorException e) {
      throw new Bug("Unexpected VisitorException");
    }
  }

  /**
   * Import pass; it reads the package that the type pass stored in the unit through setPackage, so
   * it is meant to run after findTypes on the same unit.
   */
  static void loadImports(CompilationUnitDescriptor compilation_unit)
  {
    try {
      compilation_unit.getNode().accept(new TypeFinderVisitor(compilation_unit, LOAD_IMPORTS, null));
    } catch (VisitorException e) {
      throw new Bug("Unexpected VisitorException");
    }
  }

  /**
   * Visits children in list order, so declarations are registered in source order.
   */
  public void visitNodeList(NodeList node) throws VisitorException
  {
    for (int i = 0; i < node.sizeChildren(); ++ i) {
      node.getChild(i).accept(this);
    }
  }

  public void visitCompilationUnit(CompilationUnit node) throws VisitorException
  {
    if (mode == FIND_TYPES) {
      // addPackage receives null for a file without a package declaration; the result becomes both
      // the starting parent and the unit's package. If it throws, the exception is dropped and
      // none of the unit's types are registered.
      try {
        Qualident pn = node.getOptPackageName();
        parent = class_loader.addPackage((pn != null) ? pn.getQid() : null);
        compilation_unit.setPackage((Package)parent);
        if (pn != null) {
          // Attaches the package's descriptor list to the package-name node so the resolved
          // package can be read from the tree later.
          pn.setDescriptorList(((Package)parent).getDescriptorList());
        }
        node.getOptTypeDeclarationList().accept(this);
      } catch (SemanticException e) {
        // ignore
      }
    } else if (mode == LOAD_IMPORTS) {
      // Single-type imports are resolved with the unit's package as context.
      parent = compilation_unit.getPackage();
      node.getOptImportDeclarationList().accept(this);
    } else { // assert (mode == FIND_CLASS) here
      // Skips files that cannot hold the type: with a package, the package plus the searched
      // simple name must equal the full searched name, e.g. searching a.b.C in package a.b builds
      // a.b.C and continues, while package a builds a.C and returns; without a package only a
      // one-part name can match.
      Qualident pn = node.getOptPackageName();
      if (pn != null) {
        if (!QID.create(pn.getQid(), class_name.last()).equals(class_name)) {
          return ; // it cannot be here
        }
      } else if (class_name.size() != 1) {
        return ; // it cannot be here
      }
      node.getOptTypeDeclarationList().accept(this);
    }
  }

  /**
   * Same three branches as visitCompilationUnit, for the SE variant of the compilation-unit node.
   */
  public void visitSE_CompilationUnit(SE_CompilationUnit node) throws VisitorException
  {
    if (mode == FIND_TYPES) {
      try {
        Qualident pn = node.getOptPackageName();
        parent = class_loader.addPackage((pn != null) ? pn.getQid() : null);
        compilation_unit.setPackage((Package)parent);
        if (pn != null) {
          pn.setDescriptorList(((Package)parent).getDescriptorList());
        }
        node.getOptTypeDeclarationList().accept(this);
      } catch (SemanticException e) {
        // ignore
      }
    } else if (mode == LOAD_IMPORTS) {
      parent = compilation_unit.getPackage();
      node.getOptImportDeclarationList().accept(this);
    } else { // assert (mode == FIND_CLASS) here
      Qualident pn = node.getOptPackageName();
      if (pn != null) {
        if (!QID.create(pn.getQid(), class_name.last()).equals(class_name)) {
          return ; // it cannot be here
        }
      } else if (class_name.size() != 1) {
        return ; // it cannot be here
      }
      node.getOptTypeDeclarationList().accept(this);
    }
  }

  /**
   * Resolves the imported name, stores the whole descriptor chain on the name node, and registers
   * the chain's last element as a J_Class name for the unit at the import's position. A failed
   * lookup is reported and the walk continues with the next import.
   */
  public void visitSingleTypeImportDeclaration(SingleTypeImportDeclaration node) throws VisitorException
  {
    Qualident name = node.getTypeName();
    QID qid = name.getQid();
    try {
      Vector d = compilation_unit.findClass(qid, parent);
      name.setDescriptorList(d);
      compilation_unit.addName((J_Class)d.elementAt(d.size() - 1), node.getPosition());
    } catch (SemanticException e) {
      message_box.put(new Message(1, compilation_unit.getFile(), name.getPosition(),
                                  e.getMessage()));
    }
  }

  /**
   * Same resolution as visitSingleTypeImportDeclaration, for the SE node variant.
   */
  public void visitSE_SingleTypeImportDeclaration(SE_SingleTypeImportDeclaration node) throws VisitorException
  {
    Qualident name = node.getTypeName();
    QID qid = name.getQid();
    try {
      Vector d = compilation_unit.findClass(qid, parent);
      name.setDescriptorList(d);
      compilation_unit.addName((J_Class)d.elementAt(d.size() - 1), node.getPosition());
    } catch (SemanticException e) {
      message_box.put(new Message(1, compilation_unit.getFile(), name.getPosition(),
                                  e.getMessage()));
    }
  }

  /**
   * The import is recorded first, so it is kept even when the package check below fails; the rest
   * only decides whether to report a missing package, returning at the first location that proves
   * it exists.
   */
  public void visitTypeImportOnDemandDeclaration(TypeImportOnDemandDeclaration node) throws VisitorException
  {
    compilation_unit.addImport(node.getQualification());
    // no check for packages already known to the running JVM
    QID package_name = node.getQualification().getQid();
    // Package.getPackage only sees packages the running JVM has already defined for this class
    // loader or its ancestors, so a miss here does not end the search.
    if (java.lang.Package.getPackage(package_name.toString()) != null) {
      return ; // we have such package in java
    }
    // check if this is an inner class
    try {
      // For an on-demand import of a class's member types the last resolved element is a J_Class
      // and no package has to exist. If reading the descriptor list throws BodyCheckerException,
      // the check stops without reporting anything.
      if (node.getQualification().getDescriptorList().lastElement() instanceof J_Class) {
        return ; // this is a class; do not check
      }
    } catch (BodyCheckerException e) {
      return ;
    }
    // find in sourcepath
    String package_path = package_name.toPath();
    // The search order is working directory, source path, class path (jars and directories), then
    // the JVM's own packages (rt.jar under java.home before Java 9). The first hit ends the check.
    File package_dir = new File(package_path);
    // The path from toPath is first resolved against the working directory.
    if (package_dir.exists() && package_dir.isDirectory()) {
      return ; // found in current directory
    }
    // Each source-path root is tried with the same relative path; the first existing directory
    // ends the check.
    File [] path_list = class_loader.getSourcePath();
    for (int i = 0; i < path_list.length; ++ i) {
      package_dir = new File(path_list[i], package_path);
      if (package_dir.exists() && package_dir.isDirectory()) {
        return ; // found
      }
    }
    // find in classpath
    String jar_package_path = package_name.toString("/") + "/";
    path_list = class_loader.getClassPath();
    for (int i = 0; i < path_list.length; ++ i) {
      File f = path_list[i];
      if (f.exists()) {
        // Jar files are probed for that directory entry and unreadable jars are skipped silently;
        // directories on the class path are checked like source roots.
        if (f.isFile()) { // jar
          try (JarFile jar_file = new JarFile(f)) {
            if (jar_file.getEntry(jar_package_path) != null) {
              return ; // found
            }
          } catch (IOException e) {
            // ignore
          }
        } else if (f.isDirectory()) {
          package_dir = new File(f, package_path);
          if (package_dir.exists() && package_dir.isDirectory()) {
            return ; // found
          }
        }
      }
    }
    // find in standard java: since Java 9 there is no rt.jar; its packages are the modules' ones
    for (Module m : ModuleLayer.boot().modules())
      for (String p : m.getPackages())
        if ((p + ".").startsWith(package_name.toString() + ".")) return ; // found
    // Reached only when no boot-layer module package equals the imported one or lies below it:
    // import java.* passes because java.lang. starts with java., while java.ut does not, as
    // java.util. does not start with java.ut. For runtimes that still ship lib/rt.jar, any entry
    // whose name starts with the package's slash path counts, so a class or subpackage under it is
    // enough.
    File f = new File(System.getProperty("java.home") + File.separator + "lib" + File.separator + "rt.jar");
    if (f.exists() && f.isFile()) { // jar
      try (JarFile rt_jar = new JarFile(f)) {
        for (Enumeration e = rt_jar.entries(); e.hasMoreElements(); ) {
          if (e.nextElement().toString().startsWith(jar_package_path)) {
            return ; // found
          }
        }
      } catch (IOException e) {
        // ignore
      }
    }
    // report error
      message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(),
                                  "package " + package_name.toString() + " does not exist"));
  }

  /**
   * Same search as visitTypeImportOnDemandDeclaration for the SE node variant, except for how the
   * rt.jar fallback below matches.
   */
  public void visitSE_TypeImportOnDemandDeclaration(SE_TypeImportOnDemandDeclaration node) throws VisitorException
  {
    compilation_unit.addImport(node.getQualification());
    // no check for packages already known to the running JVM
    QID package_name = node.getQualification().getQid();
    if (java.lang.Package.getPackage(package_name.toString()) != null) {
      return ; // we have such package in java
    }
    // check if this is an inner class
    try {
      if (node.getQualification().getDescriptorList().lastElement() instanceof J_Class) {
        return ; // this is a class; do not check
      }
    } catch (BodyCheckerException e) {
      return ;
    }
    // find in sourcepath
    String package_path = package_name.toPath();
    File package_dir = new File(package_path);
    if (package_dir.exists() && package_dir.isDirectory()) {
      return ; // found in current directory
    }
    File [] path_list = class_loader.getSourcePath();
    for (int i = 0; i < path_list.length; ++ i) {
      package_dir = new File(path_list[i], package_path);
      if (package_dir.exists() && package_dir.isDirectory()) {
        return ; // found
      }
    }
    // find in classpath
    String jar_package_path = package_name.toString("/") + "/";
    path_list = class_loader.getClassPath();
    for (int i = 0; i < path_list.length; ++ i) {
      File f = path_list[i];
      if (f.exists()) {
        if (f.isFile()) { // jar
          try (JarFile jar_file = new JarFile(f)) {
            if (jar_file.getEntry(jar_package_path) != null) {
              return ; // found
            }
          } catch (IOException e) {
            // ignore
          }
        } else if (f.isDirectory()) {
          package_dir = new File(f, package_path);
          if (package_dir.exists() && package_dir.isDirectory()) {
            return ; // found
          }
        }
      }
    }
    // find in standard java: since Java 9 there is no rt.jar; its packages are the modules' ones
    for (Module m : ModuleLayer.boot().modules())
      for (String p : m.getPackages())
        if ((p + ".").startsWith(package_name.toString() + ".")) return ; // found
    // Here the package needs its own directory entry in rt.jar, such as a/b/; entries below it
    // alone do not satisfy the check.
    File f = new File(System.getProperty("java.home") + File.separator + "lib" + File.separator + "rt.jar");
    if (f.exists() && f.isFile()) { // jar
      try (JarFile rt_jar = new JarFile(f)) {
        if (rt_jar.getEntry(jar_package_path) != null) {
          return ; // found
        }
      } catch (IOException e) {
        // ignore
      }
    }
    // report error
      message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(),
                                  "package " + package_name.toString() + " does not exist"));
  }

  /**
   * Full name is the owner's name (package or enclosing class) plus the simple name. se_kind 0
   * gives a plain J_Class; 1, 2 and 3, passed by the SE class, mediator and scenario visitors,
   * give an SE_Class of that kind. The descriptor is attached to the name node and registered with
   * the loader under parent; only types whose parent is a Package are also added to the unit.
   */
  public J_Class visitTypeDeclaration(BaseNode node, Ident class_name, int se_kind)
  {
    // parent must be a Package or a J_Class here; any other descriptor fails the cast.
    QID full_name = QID.create((parent instanceof Package) ?
                                 ((Package)parent).getName() : ((J_Class)parent).getName(),
                               class_name.getId());
    J_Class cls;
    if (se_kind != 0) {
      cls = new SE_Class(node, full_name, class_loader, compilation_unit);
      ((SE_Class)cls).setKind(se_kind);
    } else {
      cls = new J_Class(node, full_name, class_loader, compilation_unit);
    }
    class_name.setDescriptor(cls);
    class_loader.addClass(parent, cls);
    if (parent instanceof Package) {
      compilation_unit.addClass(cls);
    }
    return cls;
  }

  public void visitClassDeclaration(ClassDeclaration node) throws VisitorException
  {
    // Only the simple name is compared, since the compilation-unit visitor has already matched the
    // package.
    if (mode == FIND_CLASS) {
      if (node.getDeclaration().getName().getId().equals(class_name.last())) {
        is_class_found = true;
      }
      return ; // nested types are not searched
    }
    Descriptor old_parent = parent;
    parent = visitTypeDeclaration(node, node.getDeclaration().getName(), 0);
    // Node modifier bits map onto class modifier values: 1 to 1, 2 to 8, 4 to 32 and 8 to 64; 32
    // together with an already set 8 is reported as an error but still kept.
    if ((node.getModifiers() & 1) != 0)
      ((J_Class)parent).setModifier(1);
    if ((node.getModifiers() & 2) != 0)
      ((J_Class)parent).setModifier(8);
    if ((node.getModifiers() & 4) != 0) {
      ((J_Class)parent).setModifier(32);
      if ((((J_Class)parent).getModifiers() & 8) != 0) {
        message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(),
                                    "abstract class cannot be final"));
      }
    }
    if ((node.getModifiers() & 8) != 0)
      ((J_Class)parent).setModifier(64);
    NodeList list = node.getDeclaration().getBody().getOptDeclarationList();
    if (list != null) {
      list.accept(this);
    }
    parent = old_parent;
  }

  public void visitClassMemberTypeDeclaration(ClassMemberTypeDeclaration node) throws VisitorException
  {
    node.getDeclaration().accept(this);
  }

  /**
   * No FIND_CLASS check is needed because bodies are never entered in that mode; old_parent is the
   * enclosing type and is cast to J_Class.
   */
  public void visitMemberClassDeclaration(MemberClassDeclaration node) throws VisitorException
  {
    Descriptor old_parent = parent;
    parent = visitTypeDeclaration(node, node.getDeclaration().getName(), 0);
    // count access modifiers; more than one is reported as an error
    int m = 0;
    // A member of an interface is forced to modifier 1 and counted, so one also declared with bit
    // 2 reaches m = 2 and is reported.
    if (((node.getModifiers() & 1) != 0) || ((J_Class)old_parent).getIsInterface()) {
      ((J_Class)parent).setModifier(1);
      ++ m;
    }
    if ((node.getModifiers() & 2) != 0) {
      ((J_Class)parent).setModifier(2);
      ++ m;
    }
    if ((node.getModifiers() & 4) != 0) {
      ((J_Class)parent).setModifier(4);
      ++ m;
    }
    if ((node.getModifiers() & 8) != 0) {
      ((J_Class)parent).setModifier(8);
    }
    // Bit 0x10 maps to 16 and is also forced for members of interfaces; bit 0x40 maps to 64 below.
    if (((node.getModifiers() & 0x10) != 0) || ((J_Class)old_parent).getIsInterface()) {
      ((J_Class)parent).setModifier(16);
    }
    if ((node.getModifiers() & 0x20) != 0) {
      ((J_Class)parent).setModifier(32);
      if ((((J_Class)parent).getModifiers() & 8) != 0) {
        message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(),
                                    "abstract class cannot be final"));
      }
    }
    if ((node.getModifiers() & 0x40) != 0)
      ((J_Class)parent).setModifier(64);
    if (m > 1) {
      message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(),
                                  "incorrect access modifiers usage"));
    }
    NodeList list = node.getDeclaration().getBody().getOptDeclarationList();
    if (list != null) {
      list.accept(this);
    }
    parent = old_parent;
  }

  /**
   * Like visitMemberClassDeclaration, but the descriptor is flagged as an interface, always gets
   * modifier 8, bit 0x20 is not read, and the declarations come straight from the declaration
   * rather than from a body.
   */
  public void visitMemberInterfaceDeclaration(MemberInterfaceDeclaration node) throws VisitorException
  {
    Descriptor old_parent = parent;
    parent = visitTypeDeclaration(node, node.getDeclaration().getName(), 0);
    ((J_Class)parent).setIsInterface(true);
    // count access modifiers; more than one is reported as an error
    int m = 0;
    if (((node.getModifiers() & 1) != 0) || ((J_Class)old_parent).getIsInterface()) {
      ((J_Class)parent).setModifier(1);
      ++ m;
    }
    if ((node.getModifiers() & 2) != 0) {
      ((J_Class)parent).setModifier(2);
      ++ m;
    }
    if ((node.getModifiers() & 4) != 0) {
      ((J_Class)parent).setModifier(4);
      ++ m;
    }
    ((J_Class)parent).setModifier(8); // always
    if (((node.getModifiers() & 0x10) != 0) || ((J_Class)old_parent).getIsInterface()) {
      ((J_Class)parent).setModifier(16);
    }
    if ((node.getModifiers() & 0x40) != 0)
      ((J_Class)parent).setModifier(64);
    if (m > 1) {
      message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(),
                                  "incorrect access modifiers usage"));
    }
    NodeList list = node.getDeclaration().getOptDeclarationList();
    if (list != null) {
      list.accept(this);
    }
    parent = old_parent;
  }

  /**
   * The mediator node wraps a ClassDeclaration: name and modifiers come from that inner
   * declaration, while the descriptor is created for the wrapper node with kind 2.
   */
  public void visitSE_MediatorClassDeclaration(SE_MediatorClassDeclaration node) throws VisitorException
  {
    if (mode == FIND_CLASS) {
      if (node.getDeclaration().getDeclaration().getName().getId().equals(class_name.last())) {
        is_class_found = true;
      }
      return ; // nested types are not searched
    }
    Descriptor old_parent = parent;
    ClassDeclaration cd = node.getDeclaration();
    parent = visitTypeDeclaration(node, cd.getDeclaration().getName(), 2);
    if ((cd.getModifiers() & 1) != 0)
      ((J_Class)parent).setModifier(1);
    if ((cd.getModifiers() & 2) != 0)
      ((J_Class)parent).setModifier(8);
    if ((cd.getModifiers() & 4) != 0) {
      ((J_Class)parent).setModifier(32);
      if ((((J_Class)parent).getModifiers() & 8) != 0) {
        message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(),
                                    "abstract class cannot be final"));
      }
    }
    if ((cd.getModifiers() & 8) != 0)
      ((J_Class)parent).setModifier(64);
    NodeList list = cd.getDeclaration().getBody().getOptDeclarationList();
    if (list != null) {
      list.accept(this);
    }
    parent = old_parent;
  }

  /**
   * Same as the mediator variant, with kind 3.
   */
  public void visitSE_ScenarioClassDeclaration(SE_ScenarioClassDeclaration node) throws VisitorException
  {
    if (mode == FIND_CLASS) {
      if (node.getDeclaration().getDeclaration().getName().getId().equals(class_name.last())) {
        is_class_found = true;
      }
      return ; // nested types are not searched
    }
    Descriptor old_parent = parent;
    ClassDeclaration cd = node.getDeclaration();
    parent = visitTypeDeclaration(node, cd.getDeclaration().getName(), 3);
    if ((cd.getModifiers() & 1) != 0)
      ((J_Class)parent).setModifier(1);
    if ((cd.getModifiers() & 2) != 0)
      ((J_Class)parent).setModifier(8);
    if ((cd.getModifiers() & 4) != 0) {
      ((J_Class)parent).setModifier(32);
      if ((((J_Class)parent).getModifiers() & 8) != 0) {
        message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(),
                                    "abstract class cannot be final"));
      }
    }
    if ((cd.getModifiers() & 8) != 0)
      ((J_Class)parent).setModifier(64);
    NodeList list = cd.getDeclaration().getBody().getOptDeclarationList();
    if (list != null) {
      list.accept(this);
    }
    parent = old_parent;
  }

  /**
   * Same as visitClassDeclaration, but the descriptor is an SE_Class of kind 1.
   */
  public void visitSE_ClassDeclaration(SE_ClassDeclaration node) throws VisitorException
  {
    if (mode == FIND_CLASS) {
      if (node.getDeclaration().getName().getId().equals(class_name.last())) {
        is_class_found = true;
      }
      return ; // nested types are not searched
    }
    Descriptor old_parent = parent;
    parent = visitTypeDeclaration(node, node.getDeclaration().getName(), 1);
    if ((node.getModifiers() & 1) != 0)
      ((J_Class)parent).setModifier(1);
    if ((node.getModifiers() & 2) != 0)
      ((J_Class)parent).setModifier(8);
    if ((node.getModifiers() & 4) != 0) {
      ((J_Class)parent).setModifier(32);
      if ((((J_Class)parent).getModifiers() & 8) != 0) {
        message_box.put(new Message(1, compilation_unit.getFile(), node.getPosition(),
                                    "abstract class cannot be final"));
      }
    }
    if ((node.getModifiers() & 8) != 0)
      ((J_Class)parent).setModifier(64);
    NodeList list = node.getDeclaration().getBody().getOptDeclarationList();
    if (list != null) {
      list.accept(this);
    }
    parent = old_parent;
  }

  /**
   * Top-level interface: flagged as an interface and always given modifier 8; bit 1 maps to 1 and
   * bit 8 to 64, other bits are not read.
   */
  public void visitInterfaceDeclaration(InterfaceDeclaration node) throws VisitorException
  {
    if (mode == FIND_CLASS) {
      if (node.getDeclaration().getName().getId().equals(class_name.last())) {
        is_class_found = true;
      }
      return ; // nested types are not searched
    }
    Descriptor old_parent = parent;
    parent = visitTypeDeclaration(node, node.getDeclaration().getName(), 0);
    ((J_Class)parent).setIsInterface(true);
    if ((node.getModifiers() & 1) != 0)
      ((J_Class)parent).setModifier(1);
    ((J_Class)parent).setModifier(8); // always
    if ((node.getModifiers() & 8) != 0)
      ((J_Class)parent).setModifier(64);
    NodeList list = node.getDeclaration().getOptDeclarationList();
    if (list != null) {
      list.accept(this);
    }
    parent = old_parent;
  }

  public void visitInterfaceMemberTypeDeclaration(InterfaceMemberTypeDeclaration node) throws VisitorException
  {
    node.getDeclaration().accept(this);
  }

  /**
   * The local class's descriptor is taken from its name rather than created here, so it must be
   * set before the walk; only its member declarations are visited, with that class as parent.
   */
  public void visitLocalClassDeclaration(LocalClassDeclaration node) throws VisitorException
  {
    parent = node.getDeclaration().getName().getDescriptor();
    NodeList list = node.getDeclaration().getBody().getOptDeclarationList();
    if (list != null) {
      list.accept(this);
    }
  }

  /**
   * Only an anonymous body is entered, and the parent preset by findTypes is kept, so member types
   * inside it are owned by the created class; arguments are not visited.
   */
  public void visitUnqualifiedClassInstanceCreationExpression(UnqualifiedClassInstanceCreationExpression node) throws VisitorException
  {
    if (node.getOptBody() != null) { // anonymous class
      NodeList list = node.getOptBody().getOptDeclarationList();
      if (list != null) {
        list.accept(this);
      }
    }
  }

  /**
   * Same handling as the unqualified form.
   */
  public void visitQualifiedClassInstanceCreationExpression(QualifiedClassInstanceCreationExpression node) throws VisitorException
  {
    if (node.getOptBody() != null) { // anonymous class
      NodeList list = node.getOptBody().getOptDeclarationList();
      if (list != null) {
        list.accept(this);
      }
    }
  }

}

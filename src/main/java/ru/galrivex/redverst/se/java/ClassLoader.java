/*
 * Finds, loads and registers the types that a Java or se_java program refers to, for checking and
 * for translation. loadClass(QID) tries three sources in order: a source file on the source path,
 * parsed by one of four parsers into a syntax tree; then an XML class description with the
 * se_class extension on the class path; then a compiled class read through an Ant class loader and
 * reflection. addClass attaches each type to a package tree under root or to its enclosing class
 * and appends it to class_list, while compilation units built from sources go to
 * compilation_unit_list. loadFile reparses a source only when its stored descriptions or expected
 * generated java files are missing or older than it; otherwise it loads those descriptions. The
 * read_ and convert_ methods fill in inheritance and members from a description or a reflected
 * class, checkInterface and checkBody load core types and imports before walking class_list, and
 * generateClassFiles walks that list to write descriptions.
 */
package ru.galrivex.redverst.se.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.tools.ant.AntClassLoader;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.anomaly.MessageBox;
import ru.galrivex.redverst.text.location.Position;

public class ClassLoader
{
  /**
   * The two source extensions select the parser in loadStream and getGeneratedSEClassFiles.
   * se_java_cls_ext is appended to relative type paths when searching for XML class descriptions.
   * A path that ends in neither source extension is rejected with a message.
   */
  public final static String java_src_ext = ".java";
  public final static String java_cls_ext = ".class";
  public final static String se_java_src_ext = ".se_java";
  public final static String se_java_cls_ext = ".se_class";

  /**
   * Core types resolved by initFrequentlyUsedClasses through findClass with no context descriptor.
   * Each one stays null until that call succeeds for it.
   */
  public J_Class java_lang_Object;
  public J_Class java_lang_Cloneable;
  public J_Class java_io_Serializable;
  public J_Class java_lang_String;
  public J_Class java_lang_Throwable;
  public J_Class java_lang_Error;
  public J_Class java_lang_RuntimeException;

  /**
   * These are resolved in the same batch as the java.lang handles and after them, so a failed
   * java.lang lookup leaves these null as well.
   */
  public J_Class jatva_lang_ModelObjectForCheck;
  public J_Class jatva_lang_Scenario;


  /**
   * Receives the diagnostics and progress messages of the loading methods, many of which post here
   * and then return null or false rather than throw.
   */
  private MessageBox message_box;

  /**
   * Binary class loader used for the last lookup stage of loadClass(QID). It gets only the class
   * path entries that exist when the constructor runs, so a directory created later is not
   * searched by it, while findFile still checks that directory for XML descriptions.
   */
  private AntClassLoader classFileLoader = new AntClassLoader(null,false);

  /**
   * Holds the units returned by loadFile, added only after syntax checking, the optional type
   * match and findTypes have all passed. loadStream results are never added here, so loadImports
   * does not visit them.
   */
  private Vector compilation_unit_list;
  /**
   * Holds every class registered by addClass, top-level and member alike, in registration order.
   * checkInterface, checkBody and generateClassFiles re-read size() on each step, so classes
   * appended during a pass are visited in that same pass.
   */
  private Vector class_list;

  /**
   * Source and class search roots from decomposePath, in the order given; findFile returns the
   * match from the earliest entry.
   */
  private File[] se_src_path_list;
  private File[] se_cls_path_list;

  /**
   * When null, generated file names drop the package and are placed beside the source (see
   * getGeneratedSEClassFiles). When set, they keep the package path under this directory.
   */
  private File
    output_dir; // destination directory to generate files
  /**
   * When set, loadFile skips the age check of the java files that translation would generate, so
   * only the class descriptions decide whether a source is reparsed.
   */
  private boolean
    check_only; // flag to drop translation after checking
  /**
   * Null makes the parsers read the raw byte stream. Otherwise getGeneratedSEClassFiles wraps the
   * stream in an InputStreamReader with this charset name, and an unknown name is posted and
   * yields null. loadStream does not use this field.
   */
  private String
    encoding;   // source file encoding
  /**
   * Selects the _1_4 parser variants in loadStream and getGeneratedSEClassFiles.
   */
  private boolean
    assertSupported; // flag to support assertion syntax
  /**
   * In java mode, loadClass(QID) searches only for .java sources, and loadClass(File) refuses
   * class descriptions that carry a kind attribute.
   */
  private boolean
    javaMode;   // flag to work with java files instead of se_java

  /**
   * Root of the package tree. Classes with a one-segment name are attached to it directly, and
   * addPackage builds every named package beneath it.
   */
  private Package root;

  public ClassLoader(String sourcePath, String classPath, MessageBox message_box)
  {
    this.message_box = message_box;
    compilation_unit_list = new Vector();
    class_list = new Vector();
    // A null path falls back to the current directory. An empty string is not replaced and gives
    // an empty array.
    se_src_path_list = decomposePath(sourcePath == null ? "." : sourcePath);
    se_cls_path_list = decomposePath(classPath == null ? "." : classPath);
    for (int i = 0; i < se_cls_path_list.length; i++)
    {
      // the binary loader throws on an entry that does not exist (a destination not made yet)
      if (se_cls_path_list[i].exists())
        classFileLoader.addPathElement(se_cls_path_list[i].getPath());
    }
    // Created last, with this loader passed in, after both path lists exist.
    root = new Package(this);
  }

  /**
   * Must be set before loadFile runs, because getGeneratedSEClassFiles reads it to pick both the
   * destination directory and the naming of generated files.
   */
  public void setOutputDir(File output_dir) { this.output_dir = output_dir; }
  public File getOutputDir() { return output_dir; }

  public void setCheckOnly(boolean check_only) { this.check_only = check_only; }
  public boolean isCheckOnly() { return check_only; }

  public void setEncoding(String encoding) { this.encoding = encoding; }
  public String getEncoding() { return encoding; }

  public void setAssertSupported(boolean assertSupported) { this.assertSupported = assertSupported; }
  public boolean isAssertSupported() { return assertSupported; }

  public void setJavaMode(boolean javaMode) { this.javaMode = javaMode; }
  public boolean isJavaMode() { return javaMode; }

  public MessageBox getMessageBox() { return message_box; }

  public File[] getSourcePath() { return se_src_path_list; }
  public File[] getClassPath() { return se_cls_path_list; }

  /**
   * Resolves the core type handles once; a non-null java_lang_Object is the done marker, so later
   * calls return at once. If a lookup throws, the handles after it stay null and the failure is
   * posted. Later calls retry only when Object itself was not found.
   */
  public void initFrequentlyUsedClasses()
  {
    if (java_lang_Object != null)
    {
      return;
    }

    try
    {
      // Object must stay first because the guard above tests it; a failure on Object leaves it
      // null, so the next call retries the whole batch.
      java_lang_Object = findClass(new QID("java.lang.Object"),null);
      java_lang_Cloneable = findClass(new QID("java.lang.Cloneable"),null);
      java_io_Serializable = findClass(new QID("java.io.Serializable"),null);
      java_lang_String = findClass(new QID("java.lang.String"),null);
      java_lang_Throwable = findClass(new QID("java.lang.Throwable"),null);
      java_lang_Error = findClass(new QID("java.lang.Error"),null);
      java_lang_RuntimeException = findClass(new QID("java.lang.RuntimeException"),null);

      jatva_lang_ModelObjectForCheck = findClass(new QID("jatva.lang.ModelObjectForCheck"),null);
      jatva_lang_Scenario = findClass(new QID("jatva.lang.Scenario"),null);
    }
    catch (SemanticException e)
    {
      // Only the first failing name is posted, since the batch stops at the exception.
      message_box.put(new Message(4,null,null,e.getMessage()));
    }
  }

  public int sizeCompilationUnitDescriptorList()
  {
    return compilation_unit_list.size();
  }

  public CompilationUnitDescriptor getCompilationUnitDescriptor(int i)
  {
    return (CompilationUnitDescriptor)compilation_unit_list.elementAt(i);
  }

  /**
   * Parses an in-memory unit whose kind is given by ext alone. The result has an empty file and
   * goes through checkSyntax only: unlike loadFile's units, it is neither run through findTypes
   * nor added to compilation_unit_list. Syntax, parse and lexical errors are posted against an
   * empty file name and give null.
   */
  public CompilationUnitDescriptor loadStream(InputStream in, String ext)
  {
    BaseNode root_node;

    try
    {
      // An exact match is required, so ext must include the leading dot, e.g. ".java"; anything
      // else falls through to the message below.
      if (ext.equals(java_src_ext))
      {
        if (assertSupported)
        {
          JavaParser_1_4 parser = JavaParser_1_4.create(in);
          root_node = parser.CompilationUnit();
        }
        else
        {
          JavaParser parser = JavaParser.create(in);
          root_node = parser.CompilationUnit();
        }
      }
      else
      {
        if (ext.equals(se_java_src_ext))
        {
          if (assertSupported)
          {
            SE_JavaParser_1_4 parser = SE_JavaParser_1_4.create(in);
            root_node = parser.SE_CompilationUnit();
          }
          else
          {
            SE_JavaParser parser = SE_JavaParser.create(in);
            root_node = parser.SE_CompilationUnit();
          }
        }
        else
        {
          message_box.put(new Message(1,null,null,"unknown extension:" + ext));
          return null;
        }
      }
    }
    catch (SyntaxException e)
    {
      // A SyntaxException carries the offending token itself, so that token's own begin line and
      // column are used.
      message_box.put(new Message(1,new File(""),new Position(e.currentToken.beginLine,e.currentToken.beginColumn),e.getMessage()));
      return null;
    }
    catch (ParseException e)
    {
      // For a ParseException, currentToken is the last token consumed. The position of the token
      // after it, the one that failed, is used when present; otherwise the message has no
      // position.
      Position p = null;
      if (e.currentToken != null && e.currentToken.next != null)
      {
        p = new Position(e.currentToken.next.beginLine,e.currentToken.next.beginColumn);
      }
      message_box.put(new Message(1,new File(""),p,replaceWasExpectingWithExpected(e.getMessage())));
      return null;
    }
    catch (TokenMgrError e)
    {
      String message = e.getMessage();
      // When the text yields a line and column, the position is kept and the long text is replaced
      // by a short label; otherwise the raw text is posted without a position.
      Position p = getLexicalErrorPosition(message);
      if (p != null)
      {
        message = "lexical error";
      }

      message_box.put(new Message(1,new File(""),p,message));
      return null;
    }

    // Built on the tree parsed above, with an empty File as its path.
    CompilationUnitDescriptor
      compilation_unit =
      new CompilationUnitDescriptor(this,new File(""),root_node);

    message_box.put(new Message(3,null,null,"checking syntax..."));
    // A unit that fails checkSyntax yields null, with no further message from here.
    if (!compilation_unit.checkSyntax())
    {
      return null;
    }

    return compilation_unit;
  }

  /**
   * Loads one source file: it parses the file, decides whether stored class descriptions can be
   * used in its place, and either loads those or registers a fresh compilation unit. Returns the
   * new unit, or null when parsing, checking or the type match fails, and also when the stored
   * descriptions were used instead.
   */
  public CompilationUnitDescriptor loadFile(File file, QID p_name)
  {
    message_box.put(new Message(3,file,null,"loading " + file.getPath()));

    boolean
      load_cud = false;
    Vector
      gen_java_files = null; // java files expected to be generated from an se_java source

    // Only se_java sources get a list of expected generated java files. For java sources it stays
    // null, and the second age check below is skipped.
    if (file.getPath().endsWith(se_java_src_ext))
    {
      gen_java_files = new Vector();
    }
    // Holds one class description File per top-level type (null when none is found), followed by
    // the parsed root node as the last element. A null result means the source could not be
    // opened, parsed or recognized, and the cause has already been posted.
    Vector
      se_class_files = getGeneratedSEClassFiles(file,gen_java_files);

    if (se_class_files == null)
    {
      return null;
    }

    // Detaching the tree leaves only description entries, so the loops below can cast each element
    // to File.
    BaseNode
      root_node = (BaseNode)se_class_files.lastElement();
    se_class_files.remove(se_class_files.size() - 1);

    // A missing description, or one older than the source, forces a reparse: a source modified at
    // time 200 and a description at 150 give load_cud true. A source with no top-level types
    // leaves this list empty.
    for (int i = 0; i < se_class_files.size(); i++)
    {
      if (se_class_files.elementAt(i) == null)
      {
        load_cud = true;
        break;
      }
      File
        cls_file = (File)se_class_files.elementAt(i);

      if (cls_file.lastModified() < file.lastModified())
      {
        load_cud = true;
        break;
      }
    }

    // Unless only checking, the source must also be reloaded when any of
    // the generated java files is missing or older than the source itself
    if (!load_cud && !check_only && gen_java_files != null)
    {
      for (int i = 0; i < gen_java_files.size(); i++)
      {
        File
          java_file = (File)gen_java_files.elementAt(i);

        if (!java_file.exists() || !java_file.isFile())
        {
          load_cud = true;
          break;
        }
        if (java_file.lastModified() < file.lastModified())
        {
          load_cud = true;
          break;
        }
      }
    }

    // With nothing stale, the descriptions are loaded in place of the source, and null is returned
    // even though their classes are now registered. If one fails to load, those loaded before it
    // remain registered and control falls through to building a unit from the source. With an
    // empty list nothing is loaded and null is returned.
    if (!load_cud)
    {
      boolean
        errors = false;

      for (int i = 0; i < se_class_files.size(); i++)
      {
        if (!loadClass((File)se_class_files.elementAt(i)))
        {
          errors = true;
          break;
        }
      }
      if (!errors)
      {
        return null;
      }
    }

    // Reuses the tree already parsed by getGeneratedSEClassFiles, so the file is not read a second
    // time.
    CompilationUnitDescriptor
      compilation_unit =
      new CompilationUnitDescriptor(this,file,root_node);

    message_box.put(new Message(3,file,null,"checking syntax..."));
    if (!compilation_unit.checkSyntax())
    {
      return null;
    }

    // When the caller asks for a specific type, the unit must declare it; otherwise the unit is
    // dropped before findTypes and is not listed.
    if (p_name != null)
    {
      if (!compilation_unit.findType(p_name))
      {
        return null;
      }
    }

    message_box.put(new Message(3,file,null,"finding types..."));
    // findTypes runs before the unit is listed, so loadImports only sees units whose types have
    // been found.
    compilation_unit.findTypes();

    compilation_unit_list.addElement(compilation_unit);
    return compilation_unit;
  }

  /**
   * Walks the name prefix by prefix: for a.b.c it asks for a, then a.b, then a.b.c, each from the
   * package returned by the step before. A null or empty name returns root itself.
   */
  Package addPackage(QID p_name) throws SemanticException
  {
    Package
      p = root;

    for (int i = 0; i < (p_name == null ? 0 : p_name.size()); i++)
    {
      p = p.addPackage(p_name.prefix(i + 1));
    }

    return p;
  }

  /**
   * Attaches a class to its package or enclosing class, and lists it only when that succeeds. A
   * rejected class is posted at its compilation unit's file, or at its description file when it
   * has no unit, and is left out of class_list. Any other parent kind is treated as an internal
   * error.
   */
  void addClass(Descriptor p_parent, J_Class p_cls)
  {
    try
    {
      if (p_parent instanceof Package)
      {
        ((Package)p_parent).addClass(p_cls);
      }
      else if (p_parent instanceof J_Class)
      {
        ((J_Class)p_parent).addClass(p_cls);
      }
      else
      {
        throw new Bug("Unexpected descriptor class");
      }
      class_list.addElement(p_cls);
    }
    catch (SemanticException e)
    {
      CompilationUnitDescriptor
        compilation_unit = p_cls.getOptCompilationUnit();

      message_box.put(new Message(1,compilation_unit != null ? compilation_unit.getFile() : p_cls.getOptClsFile(),p_cls.getPosition(),e.getMessage()));
    }
  }

  public Descriptor findPackageOrType(ID p_id, Descriptor p_d) throws
    SemanticException
  {
    return root.findPackageOrType(p_id,p_d);
  }

  /**
   * Succeeds only when the name resolves to a class. A package result, such as for the name java,
   * or no result at all ends in a SemanticException naming the identifier.
   */
  public J_Class findClass(ID p_id, Descriptor p_d) throws SemanticException
  {
    Descriptor
      res = root.findPackageOrType(p_id,p_d);

    if (res instanceof J_Class)
    {
      return (J_Class)res;
    }
    throw new SemanticException("type name not found: " + p_id);
  }

  /**
   * Resolves a dotted name one segment at a time and returns the descriptor found at every step.
   * Inside a package the next segment may be a package or a type; once a class is reached, further
   * segments are member classes. A three-segment name gives three entries, the last being the
   * class. An empty name leaves root as the result and throws.
   */
  public Vector findClassV(QID p_qid, Descriptor p_d) throws SemanticException
  {
    Vector
      v = new Vector();
    Descriptor
      d = root;

    for (int i = 0; i < p_qid.size(); i++)
    {
      if (d instanceof Package)
      {
        d = ((Package)d).findPackageOrType(p_qid.get(i),p_d);
      }
      else
      {
        d = ((J_Class)d).findSubClass(p_qid.get(i),p_d);
      }
      v.addElement(d);
    }

    if (d instanceof J_Class)
    {
      return v;
    }
    throw new SemanticException("type name not found: " + p_qid);
  }

  /**
   * Keeps only the final class from the chain built by findClassV; exceptions from the walk pass
   * through unchanged.
   */
  public J_Class findClass(QID p_qid, Descriptor p_d) throws SemanticException
  {
    Vector
      v = findClassV(p_qid,p_d);

    return (J_Class)v.lastElement();
  }

  /**
   * Asks every listed unit to load its imports. Units added during the loop are visited too,
   * because size() is re-read.
   */
  private void loadImports()
  {
    for (int i = 0; i < compilation_unit_list.size(); i++)
    {
      ((CompilationUnitDescriptor)compilation_unit_list.elementAt(i)).loadImports();
    }
  }

  /**
   * Core types and imports are made available first, so each class's interface check can resolve
   * them. Every listed class is checked, including those read from descriptions or by reflection.
   */
  public void checkInterface()
  {
    initFrequentlyUsedClasses();
    loadImports();
    for (int i = 0; i < class_list.size(); i++)
    {
      J_Class cls = (J_Class)class_list.elementAt(i);
      cls.checkInterface();
    }
  }

  /**
   * Same preparation as checkInterface, but classes whose getOptCompilationUnit is null are
   * skipped, so only classes tied to a parsed unit get their bodies checked.
   */
  public void checkBody()
  {
    initFrequentlyUsedClasses();
    loadImports();
    for (int i = 0; i < class_list.size(); i++)
    {
      J_Class cls = (J_Class)class_list.elementAt(i);
      if (cls.getOptCompilationUnit() != null)
      {
        cls.checkBody();
      }
    }
  }

  /**
   * Splits on the platform path separator. StringTokenizer drops empty tokens, so with ':' as
   * separator "a::b" gives two entries and "" gives an empty array. Entries are not checked for
   * existence.
   */
  private File[] decomposePath(String path)
  {
    StringTokenizer
      st = new StringTokenizer(path,File.pathSeparator);

    int
      numberOfElements = st.countTokens();
    File[]
      res = new File[numberOfElements];

    for (int i = 0; i < numberOfElements; i++)
    {
      res[i] = new File(st.nextToken());
    }
    return res;
  }

  /**
   * Links a class read from an XML description to its superclass and superinterfaces.
   * getElementsByTagName searches all descendants, so the first SuperClass and SuperInterfaceList
   * in document order are used. A type that fails to resolve, already posted by readType, is
   * skipped: the superclass is left unset, a bad interface is left out, and the interface list is
   * always set, empty when none resolve.
   */
  void read_J_Class_Inheritance(J_Class cls)
  {
    File
      file = cls.getOptClsFile();
    Element
      elem = cls.getOptClsTree();

    // A class without a parsed tree, such as one built by convertSubClass, is left untouched.
    if (elem == null)
    {
      return;
    }

    NodeList
      super_class_list = elem.getElementsByTagName("SuperClass");

    if (super_class_list.getLength() > 0)
    {
      try
      {
        // Only the first Type under the first SuperClass element is read.
        TypeDescriptor
          super_class = readType(file,(Element)((Element)super_class_list.item(0)).getElementsByTagName("Type").item(0));

        // is necessary to avoid cyclic inheritance
        ((J_Class)super_class).checkInheritance();

        cls.setSuperClass((J_Class)super_class);
      }
      catch (SemanticException e)
      {
        ;
      }
    }

    NodeList
      super_interface_list = elem.getElementsByTagName("SuperInterfaceList");
    Vector
      sil = new Vector();

    if (super_interface_list.getLength() > 0)
    {
      super_interface_list = ((Element)super_interface_list.item(0)).getElementsByTagName("Type");

      for (int i = 0; i < super_interface_list.getLength(); i++)
      {
        try
        {
          TypeDescriptor
            super_interface = readType(file,(Element)super_interface_list.item(i));

          // is necessary to avoid cyclic inheritance
          ((J_Class)super_interface).checkInheritance();

          sil.addElement(super_interface);
        }
        catch (SemanticException e)
        {
          ;
        }
      }
    }
    cls.setSuperInterfaceList(sil);
  }

  /**
   * Reflection counterpart of read_J_Class_Inheritance, reading the loaded Class image.
   * getSuperclass is null for Object and for interfaces, so those get no superclass. Interfaces
   * come from getInterfaces in declaration order; any that fail to convert are skipped and the
   * rest are kept.
   */
  void convert_J_Class_Inheritance(J_Class cls)
  {
    Class
      image = cls.getOptClsImage();

    try
    {
      Class
        sc = image.getSuperclass();

      if (sc != null)
      {
        TypeDescriptor
          super_class = convertType(sc);

        // is necessary to avoid cyclic inheritance
        ((J_Class)super_class).checkInheritance();

        cls.setSuperClass((J_Class)super_class);
      }
    }
    catch (SemanticException e)
    {
      ;
    }

    Class[]
      super_interface_array = image.getInterfaces();
    Vector
      sil = new Vector();

    for (int i = 0; i < super_interface_array.length; i++)
    {
      try
      {
        TypeDescriptor
          super_interface = convertType(super_interface_array[i]);

        // is necessary to avoid cyclic inheritance
        ((J_Class)super_interface).checkInheritance();

        sil.addElement(super_interface);
      }
      catch (SemanticException e)
      {
        ;
      }
    }
    cls.setSuperInterfaceList(sil);
  }

  /**
   * Fills in the constructors, methods and fields of a class read from an XML description.
   * Constructors and methods whose types fail to resolve are dropped one by one. Fields are always
   * kept, because readField only leaves an unresolved type unset. Each list is set even when
   * empty, and methods are marked as declared in this class.
   */
  void read_J_Class_Interface(J_Class cls)
  {
    File
      file = cls.getOptClsFile();
    Element
      elem = cls.getOptClsTree();

    if (elem == null)
    {
      return;
    }

    // The first ConstructorList is taken, and every Constructor element anywhere beneath it is
    // read in document order.
    NodeList
      constructor_list = elem.getElementsByTagName("ConstructorList");
    Vector
      cl = new Vector();

    if (constructor_list.getLength() > 0)
    {
      constructor_list = ((Element)constructor_list.item(0)).getElementsByTagName("Constructor");

      for (int i = 0; i < constructor_list.getLength(); i++)
      {
        try
        {
          Constructor
            constructor = readConstructor(file,(Element)constructor_list.item(i));

          constructor.setParent(cls);
          cl.addElement(constructor);
        }
        catch (SemanticException e)
        {
          ;
        }
      }
    }
    cls.setConstructorList(cl);

    NodeList
      method_list = elem.getElementsByTagName("MethodList");
    Vector
      ml = new Vector();

    if (method_list.getLength() > 0)
    {
      method_list = ((Element)method_list.item(0)).getElementsByTagName("Method");

      for (int i = 0; i < method_list.getLength(); i++)
      {
        try
        {
          Method
            method = readMethod(file,(Element)method_list.item(i));

          method.setParent(cls);
          method.setIsDeclared(true);
          ml.addElement(method);
        }
        catch (SemanticException e)
        {
          ;
        }
      }
    }
    cls.setMethodList(ml);

    NodeList
      field_list = elem.getElementsByTagName("FieldList");
    Vector
      fl = new Vector();

    if (field_list.getLength() > 0)
    {
      field_list = ((Element)field_list.item(0)).getElementsByTagName("Field");

      for (int i = 0; i < field_list.getLength(); i++)
      {
        Field
          field = readField(file,(Element)field_list.item(i));

        field.setParent(cls);
        fl.addElement(field);
      }
    }
    cls.setFieldList(fl);
  }

  /**
   * Reflection counterpart of read_J_Class_Interface. The getDeclared calls return this class's
   * own members of every access level, without inherited ones. A failed constructor or method
   * conversion drops that member, while fields are always added.
   */
  void convert_J_Class_Interface(J_Class cls)
  {
    Class
      image = cls.getOptClsImage();

    java.lang.reflect.Constructor[]
      constructor_array = image.getDeclaredConstructors();
    Vector
      cl = new Vector();

    for (int i = 0; i < constructor_array.length; i++)
    {
      try
      {
        Constructor
          constructor = convertConstructor(constructor_array[i]);

        constructor.setParent(cls);
        cl.addElement(constructor);
      }
      catch (SemanticException e)
      {
        ;
      }
    }
    cls.setConstructorList(cl);

    java.lang.reflect.Method[]
      method_array = image.getDeclaredMethods();
    Vector
      ml = new Vector();

    for (int i = 0; i < method_array.length; i++)
    {
      // bridge and lambda methods made by the compiler are not members of the source class
      if (method_array[i].isSynthetic()) continue;
      try
      {
        Method
          method = convertMethod(method_array[i]);

        method.setParent(cls);
        method.setIsDeclared(true);
        ml.addElement(method);
      }
      catch (SemanticException e)
      {
        ;
      }
    }
    cls.setMethodList(ml);

    java.lang.reflect.Field[]
      field_array = image.getDeclaredFields();
    Vector
      fl = new Vector();

    for (int i = 0; i < field_array.length; i++)
    {
      Field
        field = convertField(field_array[i]);

      field.setParent(cls);
      fl.addElement(field);
    }
    cls.setFieldList(fl);
  }

  /**
   * Builds a nameless constructor from its XML element: parameter types from the first
   * ParameterList, an exception set only when an ExceptionList exists, and the modifiers
   * attribute. Any unresolved parameter or exception type throws, and the caller then drops the
   * constructor.
   */
  private Constructor readConstructor(File file, Element elem) throws
    SemanticException
  {
    Vector
      parameter_type_list = null;
    NodeList
      l = elem.getElementsByTagName("ParameterList");

    parameter_type_list = readTypeList(file,l);

    Constructor
      constructor = new Constructor(null,parameter_type_list);

    l = elem.getElementsByTagName("ExceptionList");

    if (l.getLength() > 0)
    {
      constructor.setExceptionTypeSet(new J_ClassSet(readTypeList(file,l)));
    }

    constructor.setModifiers(readModifiers(elem));

    return constructor;
  }

  /**
   * Keeps only the access bits of a reflected constructor, mapped to the model's layout: public
   * 0x1, protected 0x2, private 0x4. A protected constructor gets 0x2 and a package-private one
   * gets 0. The exception set is always set, empty when nothing is declared.
   */
  private Constructor convertConstructor(java.lang.reflect.Constructor constructor) throws
    SemanticException
  {
    Vector
      parameter_type_list = convertTypeList(constructor.getParameterTypes());

    Constructor
      res = new Constructor(null,parameter_type_list);

    res.setExceptionTypeSet(new J_ClassSet(convertTypeList(constructor.getExceptionTypes())));

    int
      m = 0,
      constructor_m = constructor.getModifiers();

    if ((constructor_m & java.lang.reflect.Modifier.PUBLIC) != 0)
    {
      m |= 0x1;
    }
    if ((constructor_m & java.lang.reflect.Modifier.PROTECTED) != 0)
    {
      m |= 0x2;
    }
    if ((constructor_m & java.lang.reflect.Modifier.PRIVATE) != 0)
    {
      m |= 0x4;
    }

    res.setModifiers(m);

    return res;
  }

  /**
   * Builds a method from its XML element. Parameter and exception types must all resolve or the
   * caller drops the method, whereas an unresolved return type only leaves it unset. Parameter
   * names, kind, prime formulas, disjuncts and coverages are read only when present. Prime
   * formulas must be read before disjuncts, because readDisjunct takes them from this method.
   */
  private Method readMethod(File file, Element elem) throws SemanticException
  {
    Vector
      parameter_type_list = null;
    NodeList
      l = elem.getElementsByTagName("ParameterList");

    parameter_type_list = readTypeList(file,l);

    Method
      method =
      new Method(null,new ID(elem.getAttribute("name")),parameter_type_list);

    // Every FormalParameterName beneath the element is taken, in document order.
    l = elem.getElementsByTagName("FormalParameterName");

    if (l.getLength() > 0)
    {
      int
        total_names = l.getLength();
      String[]
        parameters_names = new String[total_names];

      for (int i = 0; i < total_names; i++)
      {
        parameters_names[i] = ((Element)l.item(i)).getAttribute("name");
      }
      method.setOptParametersNames(parameters_names);
    }

    try
    {
      method.setReturnType(readType(file,(Element)((Element)elem.getElementsByTagName("ReturnType").item(0)).getElementsByTagName("Type").item(0)));
    }
    catch (SemanticException e)
    {
      ;
    }
    l = elem.getElementsByTagName("ExceptionList");

    if (l.getLength() > 0)
    {
      method.setExceptionTypeSet(new J_ClassSet(readTypeList(file,l)));
    }

    method.setModifiers(readModifiers(elem));

    // getAttribute returns an empty string for a missing attribute, which is how an absent kind is
    // told apart; a present value must parse as an int.
    String
      kind = elem.getAttribute("kind");

    if (!kind.equals(""))
    {
      method.setOptKind(Integer.parseInt(kind));
    }

    l = elem.getElementsByTagName("PrimeFormula");

    if (l.getLength() > 0)
    {
      int
        total_formulas = l.getLength();
      PrimeFormula[]
        formulas = new PrimeFormula[total_formulas];

      for (int i = 0; i < total_formulas; i++)
      {
        formulas[i] = readPrimeFormula(file,(Element)l.item(i));
      }
      method.setOptPrimeFormulas(formulas);
    }

    l = elem.getElementsByTagName("Disjunct");

    if (l.getLength() > 0)
    {
      int
        total_disjuncts = l.getLength();
      Disjunct[]
        disjuncts = new Disjunct[total_disjuncts];

      for (int i = 0; i < total_disjuncts; i++)
      {
        disjuncts[i] = readDisjunct(file,(Element)l.item(i),method);
      }
      method.setOptDisjuncts(disjuncts);
    }

    l = elem.getElementsByTagName("Coverage");

    if (l.getLength() > 0)
    {
      int
        total_coverages = l.getLength();
      Coverage[]
        coverages = new Coverage[total_coverages];

      for (int i = 0; i < total_coverages; i++)
      {
        coverages[i] = readCoverage(file,(Element)l.item(i));
      }
      method.setOptCoverages(coverages);
    }

    return method;
  }

  /**
   * Converts a reflected method using the method layout of modifier bits, which differs from the
   * field and class layouts: a public static final method becomes 0x1 | 0x10 | 0x20 = 0x31.
   * Parameter or exception types that fail to convert throw and drop the method; a failing return
   * type is only left unset.
   */
  private Method convertMethod(java.lang.reflect.Method method) throws
    SemanticException
  {
    Vector
      parameter_type_list = convertTypeList(method.getParameterTypes());

    Method
      res = new Method(null,new ID(method.getName()),parameter_type_list);

    try
    {
      res.setReturnType(convertType(method.getReturnType()));
    }
    catch (SemanticException e)
    {
      ;
    }

    res.setExceptionTypeSet(new J_ClassSet(convertTypeList(method.getExceptionTypes())));

    int
      m = 0,
      method_m = method.getModifiers();

    if ((method_m & java.lang.reflect.Modifier.PUBLIC) != 0)
    {
      m |= 0x1;
    }
    if ((method_m & java.lang.reflect.Modifier.PROTECTED) != 0)
    {
      m |= 0x2;
    }
    if ((method_m & java.lang.reflect.Modifier.PRIVATE) != 0)
    {
      m |= 0x4;
    }
    if ((method_m & java.lang.reflect.Modifier.ABSTRACT) != 0)
    {
      m |= 0x8;
    }
    if ((method_m & java.lang.reflect.Modifier.STATIC) != 0)
    {
      m |= 0x10;
    }
    if ((method_m & java.lang.reflect.Modifier.FINAL) != 0)
    {
      m |= 0x20;
    }
    if ((method_m & java.lang.reflect.Modifier.SYNCHRONIZED) != 0)
    {
      m |= 0x40;
    }
    if ((method_m & java.lang.reflect.Modifier.NATIVE) != 0)
    {
      m |= 0x80;
    }
    if ((method_m & java.lang.reflect.Modifier.STRICT) != 0)
    {
      m |= 0x100;
    }

    res.setModifiers(m);

    return res;
  }

  /**
   * Builds a field from its XML element. An unresolved type has already been posted by readType
   * and leaves the field untyped. is_final is kept apart from the modifiers number, and any value
   * other than true, ignoring case, reads as not final.
   */
  private Field readField(File file, Element elem)
  {
    Field
      field = new Field(null,new ID(elem.getAttribute("name")));

    try
    {
      field.setType(readType(file,(Element)elem.getElementsByTagName("Type").item(0)));
    }
    catch (SemanticException e)
    {
      ;
    }

    field.setModifiers(readModifiers(elem));

    field.setIsFinal(Boolean.valueOf(elem.getAttribute("is_final")));

    return field;
  }

  /**
   * Converts a reflected field using the field layout of modifier bits, where static is 0x8,
   * transient 0x10 and volatile 0x20; final is kept in its own flag. A public static final int
   * therefore gets m = 0x9 with isFinal set, and its value is read below.
   */
  private Field convertField(java.lang.reflect.Field field)
  {
    Field
      res = new Field(null,new ID(field.getName()));

    try
    {
      res.setType(convertType(field.getType()));
    }
    catch (SemanticException e)
    {
      ;
    }

    int
      m = 0,
      field_m = field.getModifiers();

    if ((field_m & java.lang.reflect.Modifier.PUBLIC) != 0)
    {
      m |= 0x1;
    }
    if ((field_m & java.lang.reflect.Modifier.PROTECTED) != 0)
    {
      m |= 0x2;
    }
    if ((field_m & java.lang.reflect.Modifier.PRIVATE) != 0)
    {
      m |= 0x4;
    }
    if ((field_m & java.lang.reflect.Modifier.STATIC) != 0)
    {
      m |= 0x8;
    }
    if ((field_m & java.lang.reflect.Modifier.VOLATILE) != 0)
    {
      m |= 0x20;
    }
    if ((field_m & java.lang.reflect.Modifier.TRANSIENT) != 0)
    {
      m |= 0x10;
    }
    res.setModifiers(m);

    res.setIsFinal((field_m & java.lang.reflect.Modifier.FINAL) != 0);

    // 0x8 is static in the field layout, so only static final fields have their value read; an
    // instance field would need an object to read from.
    if (res.getIsFinal() && (m & 0x8) != 0)
    {
      // static final field: read its constant value via reflection
      try
      {
        // trySetAccessible lets private constants be read where the module system allows it;
        // otherwise get throws IllegalAccessException. get(null) is valid only because the field
        // is static, and reading a static field through reflection initializes its declaring
        // class.
        field.trySetAccessible();
        res.setValue(Value.convertValue(field.get(null)));
        field.setAccessible(false);
      }
      catch (java.lang.IllegalAccessException e)
      {
        ;
      }
    }

    return res;
  }

  /**
   * The attribute must be present and numeric. A missing one gives an empty string, and
   * Integer.parseInt then throws NumberFormatException.
   */
  private int readModifiers(Element elem)
  {
    return Integer.parseInt(elem.getAttribute("modifiers"));
  }

  /**
   * Reads every Type beneath the first node of list, in document order. An empty list gives an
   * empty vector, and the first type that fails aborts the whole list with its exception.
   */
  private Vector readTypeList(File file, NodeList list) throws
    SemanticException
  {
    Vector
      res = new Vector();

    if (list.getLength() == 0)
    {
      return res;
    }

    Element
      elem = (Element)list.item(0);

    NodeList
      type_list = elem.getElementsByTagName("Type");

    for (int i = 0; i < type_list.getLength(); i++)
    {
      res.addElement(readType(file,(Element)type_list.item(i)));
    }

    return res;
  }

  /**
   * The same all-or-nothing rule applies to reflected types: one failing conversion throws for the
   * whole array.
   */
  private Vector convertTypeList(Class[] list) throws SemanticException
  {
    Vector
      res = new Vector();

    for (int i = 0; i < list.length; i++)
    {
      res.addElement(convertType(list[i]));
    }

    return res;
  }

  /**
   * Maps an XML Type element to a descriptor. When is_primitive reads true, name must be one of
   * nine primitive names including void; otherwise it is resolved as a dotted class name. Either
   * failure is posted against file and thrown, so callers only need to catch it. A non-empty dim
   * wraps the result in an Array: name int with dim 2 gives a two-dimensional int type.
   */
  private TypeDescriptor readType(File file, Element elem) throws
    SemanticException
  {
    String
      name = elem.getAttribute("name");
    TypeDescriptor
      res;

    if (Boolean.valueOf(elem.getAttribute("is_primitive")))
    {
      if (name.equals("boolean"))
      {
        res = Primitive.boolean_type;
      }
      else
      {
        if (name.equals("byte"))
        {
          res = Primitive.byte_type;
        }
        else
        {
          if (name.equals("short"))
          {
            res = Primitive.short_type;
          }
          else
          {
            if (name.equals("int"))
            {
              res = Primitive.int_type;
            }
            else
            {
              if (name.equals("long"))
              {
                res = Primitive.long_type;
              }
              else
              {
                if (name.equals("char"))
                {
                  res = Primitive.char_type;
                }
                else
                {
                  if (name.equals("float"))
                  {
                    res = Primitive.float_type;
                  }
                  else
                  {
                    if (name.equals("double"))
                    {
                      res = Primitive.double_type;
                    }
                    else
                    {
                      if (name.equals("void"))
                      {
                        res = Primitive.void_type;
                      }
                      else
                      {
                        String
                          message = "unexpected primitive type '" + name + "'";

                        message_box.put(new Message(1,file,null,message));
                        throw new SemanticException(message);
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    else
    {
      try
      {
        res = findClass(new QID(name),null);
      }
      catch (SemanticException e)
      {
        message_box.put(new Message(1,file,null,e.getMessage()));
        throw e;
      }
    }
    String
      dim_str = elem.getAttribute("dim");
    int
      dim = dim_str.length() == 0 ? 0 : Integer.parseInt(dim_str);

    if (dim != 0)
    {
      res = new Array(null,res,dim,this);
    }
    return res;
  }

  /**
   * Maps a reflected Class to a descriptor. Primitives are matched by getName, which gives plain
   * names such as int. Arrays are unwrapped to their innermost component while dimensions are
   * counted, so String[][] gives an Array of String with dim 2. Other classes are resolved by
   * binary name with each '$' turned into '.', so java.util.Map$Entry becomes java.util.Map.Entry.
   */
  private TypeDescriptor convertType(Class type) throws SemanticException
  {
    String
      name = type.getName();
    TypeDescriptor
      res;

    if (type.isPrimitive())
    {
      if (name.equals("boolean"))
      {
        res = Primitive.boolean_type;
      }
      else
      {
        if (name.equals("byte"))
        {
          res = Primitive.byte_type;
        }
        else
        {
          if (name.equals("short"))
          {
            res = Primitive.short_type;
          }
          else
          {
            if (name.equals("int"))
            {
              res = Primitive.int_type;
            }
            else
            {
              if (name.equals("long"))
              {
                res = Primitive.long_type;
              }
              else
              {
                if (name.equals("char"))
                {
                  res = Primitive.char_type;
                }
                else
                {
                  if (name.equals("float"))
                  {
                    res = Primitive.float_type;
                  }
                  else
                  {
                    if (name.equals("double"))
                    {
                      res = Primitive.double_type;
                    }
                    else
                    {
                      if (name.equals("void"))
                      {
                        res = Primitive.void_type;
                      }
                      else
                      {
                        String
                          message = "unexpected primitive type '" + name + "'";

                        message_box.put(new Message(1,null,null,message));
                        throw new SemanticException(message);
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    else
    {
      if (type.isArray())
      {
        int
          dim = 1;
        Class
          cls = type.getComponentType();

        while (cls.isArray())
        {
          cls = cls.getComponentType();
          dim++;
        }
        res = new Array(null,convertType(cls),dim,this);
      }
      else
      {
        try
        {
          res = findClass(new QID(name.replace('$','.')),null);
        }
        catch (SemanticException e)
        {
          message_box.put(new Message(1,null,null,e.getMessage()));
          throw e;
        }
      }
    }
    return res;
  }

  /**
   * Registers one member class listed in an XML description and, through recursion, that member's
   * own members. Its description file is searched on the class path under a relative path built
   * from its name and the nesting depth of the enclosing class. An is_primitive or dim mark is
   * posted as corruption but does not stop the load. A missing or unparsable description skips the
   * member, and is_se picks SE_Class over J_Class.
   */
  private void readSubClass(File file, Element elem, J_Class cls)
  {
    if (Boolean.valueOf(elem.getAttribute("is_primitive")))
    {
      message_box.put(new Message(1,file,null,"file corrupted - member class can't be primitive"));
    }

    String
      dim_str = elem.getAttribute("dim");
    int
      dim = dim_str.length() == 0 ? 0 : Integer.parseInt(dim_str);

    if (dim != 0)
    {
      message_box.put(new Message(1,file,null,"file corrupted - member class can't be an array"));
    }

    QID
      sub_name = new QID(elem.getAttribute("name"));

    String
      name_path = sub_name.toPath(getDepth(cls));
    File
      cls_file = findFile(se_cls_path_list,name_path + se_java_cls_ext);

    if (cls_file == null)
    {
      return;
    }

    Element
      cls_tree = loadClassFile(cls_file);

    if (cls_tree == null)
    {
      return;
    }

    J_Class
      sub_cls;

    if (Boolean.valueOf(cls_tree.getAttribute("is_se")))
    {
      sub_cls = new SE_Class(null,sub_name,this,null);
    }
    else
    {
      sub_cls = new J_Class(null,sub_name,this,null);
    }
    sub_cls.setOptClsFile(cls_file);
    sub_cls.setOptClsTree(cls_tree);

    sub_cls.setModifiers(readModifiers(cls_tree));

    sub_cls.setIsInterface(Boolean.valueOf(cls_tree.getAttribute("is_interface")));

    addClass(cls,sub_cls);

    NodeList
      sub_class_list = cls_tree.getElementsByTagName("SubClassList");

    if (sub_class_list.getLength() > 0)
    {
      sub_class_list = ((Element)sub_class_list.item(0)).getElementsByTagName("Type");

      for (int i = 0; i < sub_class_list.getLength(); i++)
      {
        // Each deeper member is posted against its own description file, cls_file, not the
        // top-level one.
        readSubClass(cls_file,(Element)sub_class_list.item(i),sub_cls);
      }
    }
  }

  /**
   * Reflection counterpart of readSubClass. The member gets a dotted name from its binary name,
   * modifiers in the class layout (static 0x10, final 0x20, abstract 0x8, strict 0x40), and then
   * its own declared member classes, recursively. A public static nested class gets 0x11.
   */
  private void convertSubClass(Class p_image, J_Class cls)
  {
    J_Class
      sub_cls = new J_Class(null,new QID(p_image.getName().replace('$','.')),this,null);
    sub_cls.setOptClsImage(p_image);

    int
      sub_cls_m = p_image.getModifiers(),
      m = 0;

    if ((sub_cls_m & java.lang.reflect.Modifier.STATIC) != 0)
    {
      m |= 0x10;
    }
    if ((sub_cls_m & java.lang.reflect.Modifier.FINAL) != 0)
    {
      m |= 0x20;
    }
    if ((sub_cls_m & java.lang.reflect.Modifier.ABSTRACT) != 0)
    {
      m |= 0x8;
    }
    if ((sub_cls_m & java.lang.reflect.Modifier.PUBLIC) != 0)
    {
      m |= 0x1;
    }
    if ((sub_cls_m & java.lang.reflect.Modifier.PROTECTED) != 0)
    {
      m |= 0x2;
    }
    if ((sub_cls_m & java.lang.reflect.Modifier.PRIVATE) != 0)
    {
      m |= 0x4;
    }
    if ((sub_cls_m & java.lang.reflect.Modifier.STRICT) != 0)
    {
      m |= 0x40;
    }
    sub_cls.setModifiers(m);

    sub_cls.setIsInterface(p_image.isInterface());

    addClass(cls,sub_cls);

    Class[]
      sub_class_array = p_image.getDeclaredClasses();

    for (int i = 0; i < sub_class_array.length; i++)
    {
      convertSubClass(sub_class_array[i],sub_cls);
    }
  }

  /**
   * Collects every CoverageElement beneath the element, nested ones included, in document order.
   */
  private Coverage readCoverage(File file, Element elem)
  {
    NodeList
      l = elem.getElementsByTagName("CoverageElement");
    Coverage
      res = new Coverage(elem.getAttribute("name"));

    for (int i = 0; i < l.getLength(); i++)
    {
      res.appendCoverageElement(readCoverageElement(file,(Element)l.item(i)));
    }
    return res;
  }

  /**
   * Each DisjunctIndex value must parse as an int; indices are appended in document order.
   */
  private CoverageElement readCoverageElement(File file, Element elem)
  {
    NodeList
      l = elem.getElementsByTagName("DisjunctIndex");
    CoverageElement
      res = new CoverageElement(elem.getAttribute("identifier"));

    for (int i = 0; i < l.getLength(); i++)
    {
      res.appendDisjunctIndex(Integer.parseInt(((Element)l.item(i)).getAttribute("value")));
    }
    return res;
  }

  /**
   * Reads one disjunct and, when the element has PrimeFormulaValue children and the method has
   * prime formulas, one value per formula. values has one slot per formula of spec. A listed index
   * gets TRUE when its value is exactly true and FALSE otherwise, and unlisted slots stay null.
   * With three formulas and entries 0=true and 2=no, the result is [TRUE, null, FALSE].
   */
  private Disjunct readDisjunct(File file, Element elem, Method spec)
  {
    Disjunct
      res = new Disjunct(elem.getAttribute("identifier"));
    NodeList
      l = elem.getElementsByTagName("PrimeFormulaValue");

    // Without values or formulas, the disjunct is returned with only its identifier set.
    if (l.getLength() == 0 || spec.getOptPrimeFormulas() == null)
    {
      return res;
    }

    int
      total_values = spec.getOptPrimeFormulas().length;
    Boolean[]
      values = new Boolean[total_values];
    Boolean
      true_value = new Boolean(true),
      false_value = new Boolean(false);

    for (int i = 0; i < total_values; i++)
    {
      values[i] = null;
    }

    for (int i = 0; i < l.getLength(); i++)
    {
      int
        index = Integer.parseInt(((Element)l.item(i)).getAttribute("index"));
      String
        value = ((Element)l.item(i)).getAttribute("value");

      if (value.equals("true"))
      {
        values[index] = true_value;
      }
      else
      {
        values[index] = false_value;
      }
    }

    res.setPrimeFormulas(spec.getOptPrimeFormulas());

    res.setPrimeFormulaValues(values);

    return res;
  }

  private PrimeFormula readPrimeFormula(File file, Element elem)
  {
    return new PrimeFormula(elem.getAttribute("identifier"), elem.getAttribute("meaning"));
  }

  /**
   * Counts the class itself and each enclosing class until it reaches a parent that is not a
   * class: a top-level class gives 1 and a member of it gives 2.
   */
  private int getDepth(J_Class p_cls)
  {
    int
      i = 0;
    Descriptor
      d = p_cls;

    while (d instanceof J_Class)
    {
      i++;
      d = (Descriptor)d.getParent();
    }

    return i;
  }

  /**
   * Parses an XML class description and returns its document element, or null after posting a
   * class file corrupted message. Only SAXParseException failures carry a position.
   */
  public Element loadClassFile(File file)
  {
    message_box.put(new Message(3,file,null,"loading..."));

    Position
      pos = null;
    String
      message;

    try
    {
      // class files are plain XML: external entities and DTDs are not resolved
      DocumentBuilderFactory
        factory = DocumentBuilderFactory.newInstance();

      factory.setExpandEntityReferences(false);
      factory.setFeature("http://xml.org/sax/features/external-general-entities",false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);
      return factory.newDocumentBuilder().parse(file).getDocumentElement();
    }
    catch (IOException e)
    {
      message = e.getMessage();
    }
    catch (ParserConfigurationException e)
    {
      message = e.getMessage();
    }
    catch (SAXParseException e)
    {
      // SAXParseException must be caught before SAXException because it is a subclass; the reverse
      // order would not compile.
      message = e.getMessage();
      pos = new Position(e.getLineNumber(),e.getColumnNumber());
    }
    catch (SAXException e)
    {
      message = e.getMessage();
    }

    message_box.put(new Message(1,file,pos,"class file corrupted: " + message));
    return null;
  }

  /**
   * Returns the first path entry that holds name as a regular file, or null. The canonical path
   * must still end with name, so a file reached under another spelling is passed over, for example
   * a different letter case on a case-insensitive file system or a link with another name. An
   * IOException while resolving also skips the entry.
   */
  public File findFile(File[] path_list, String name)
  {
    File res;
    for (int i = 0; i < path_list.length; i++)
    {
      res = new File(path_list[i],name);
      try
      {
        if (res.exists() && res.isFile() && res.getCanonicalPath().endsWith(name))
        {
          return res;
        }
      }
      catch (IOException ex)
      {
      }
    }
    return null;
  }

  /**
   * Registers a top-level class from an XML description, together with its members. Returns false
   * only when the file cannot be parsed or, in java mode, when it describes an se_java class; in
   * both cases nothing is registered. An empty kind means a plain J_Class; any other value must be
   * an int and makes an SE_Class.
   */
  boolean loadClass(File cls_file)
  {
    Element cls_tree = loadClassFile(cls_file);

    if (cls_tree == null)
    {
      return false;
    }

    QID
      cls_name = new QID(cls_tree.getAttribute("name"));

    String
      kind = cls_tree.getAttribute("kind");

    J_Class
      cls;

    if (kind.equals(""))
    {
      cls = new J_Class(null,cls_name,this,null);
    }
    else
    {
      if (javaMode)
      {
        return false;
      }

      cls = new SE_Class(null,cls_name,this,null);
      ((SE_Class)cls).setKind(Integer.parseInt(kind));
    }

    cls.setOptClsFile(cls_file);
    cls.setOptClsTree(cls_tree);

    cls.setModifiers(readModifiers(cls_tree));

    cls.setIsInterface(Boolean.valueOf(cls_tree.getAttribute("is_interface")));

    try
    {
      int
        len = cls_name.size();

      // A one-segment name belongs to the unnamed package at root. Otherwise the package for all
      // but the last segment is created first, so a.b.C goes into package a.b.
      if (len == 1)
      {
        addClass(root,cls);
      }
      else
      {
        Package
          p = addPackage(cls_name.prefix(len - 1));

        addClass(p,cls);
      }
    }
    catch (SemanticException e)
    {
      // never reaches this section
      throw new Bug("Unexpected SemanticException");
    }

    NodeList
      sub_class_list = cls_tree.getElementsByTagName("SubClassList");

    if (sub_class_list.getLength() > 0)
    {
      sub_class_list = ((Element)sub_class_list.item(0)).getElementsByTagName("Type");

      for (int i = 0; i < sub_class_list.getLength(); i++)
      {
        readSubClass(cls_file,(Element)sub_class_list.item(i),cls);
      }
    }
    return true;
  }

  /**
   * Finds a type by name from, in order, a source file, an XML description on the class path, or a
   * compiled class through the binary loader. When a source exists, the search ends there whatever
   * loadFile returns. A description that fails to load falls through to the binary stage, where
   * failures are silent except for a missing dependency, which is posted.
   */
  void loadClass(QID p_name)
  {
    String
      name_path = p_name.toPath();

    File
      src_file;

    // Outside java mode, an se_java source wins over a java source of the same name.
    if (javaMode)
    {
      src_file = findFile(se_src_path_list,name_path + java_src_ext);
    }
    else
    {
      src_file = findFile(se_src_path_list,name_path + se_java_src_ext);
      if (src_file == null)
      {
        src_file = findFile(se_src_path_list,name_path + java_src_ext);
      }
    }

    if (src_file != null)
    {
      CompilationUnitDescriptor
        cud = loadFile(src_file,p_name);

      if (cud != null)
      {
        // Only this unit's imports are loaded here; other listed units are not revisited.
        cud.loadImports();
      }
      return;
    }

    File
      cls_file = findFile(se_cls_path_list,name_path + se_java_cls_ext);

    if (cls_file != null)
    {
      if (loadClass(cls_file))
      {
        return;
      }
    }

    J_Class
      cls;

    Class
      cls_image;

    try
    {
      cls_image = classFileLoader.loadClass(p_name.toString());
    }
    catch (ClassNotFoundException e)
    {
      return;
    }
    catch (NoClassDefFoundError e)
    {
      // the requested class itself or a class file with a wrong name is not reported
      if (e.getMessage().equals(p_name.toString("/")))
      {
      }
      else
      {
        // A wrong-name error is also passed over. Any other text names a missing class that the
        // requested one depends on.
        if (e.getMessage().indexOf("wrong name:") != -1)
        {
        }
        else
        {
          // The error text uses '/' separators. It becomes a dotted class name for the message and
          // a file path for the hint, so a/b/D gives a.b.D and, where the separator is '/',
          // a/b/D.class.
          message_box.put(new Message(4,new File(p_name.toPath() + ".class"),null,"cannot access " + e.getMessage().replace('/','.') + "; file " + e.getMessage().replace('/',File.separatorChar) + ".class not found"));
        }
      }
      return;
    }
    catch (LinkageError e)
    {
      // Caught after NoClassDefFoundError, its subclass, so that other linkage failures, such as
      // an unsupported class version, are dropped silently.
      return;
    }

    cls = new J_Class(null,p_name,this,null);
    cls.setOptClsImage(cls_image);

    // Only four bits are mapped for a top-level class, in the class layout: abstract 0x8, final
    // 0x20, public 0x1 and strict 0x40. A public final class gets 0x21.
    int
      cls_m = cls_image.getModifiers(),
      m = 0;

    if ((cls_m & java.lang.reflect.Modifier.ABSTRACT) != 0)
    {
      m |= 0x8;
    }
    if ((cls_m & java.lang.reflect.Modifier.FINAL) != 0)
    {
      m |= 0x20;
    }
    if ((cls_m & java.lang.reflect.Modifier.PUBLIC) != 0)
    {
      m |= 0x1;
    }
    if ((cls_m & java.lang.reflect.Modifier.STRICT) != 0)
    {
      m |= 0x40;
    }

    cls.setModifiers(m);

    cls.setIsInterface(cls_image.isInterface());

    try
    {
      int
        len = p_name.size();

      if (len == 1)
      {
        addClass(root,cls);
      }
      else
      {
        Package
          p = addPackage(p_name.prefix(len - 1));

        addClass(p,cls);
      }
    }
    catch (SemanticException e)
    {
      // never reaches this section
      throw new Bug("Unexpected SemanticException");
    }

    // Member classes come from getDeclaredClasses and are registered recursively below this class.
    Class[]
      sub_class_array = cls_image.getDeclaredClasses();

    for (int i = 0; i < sub_class_array.length; i++)
    {
      convertSubClass(sub_class_array[i],cls);
    }
  }

  /**
   * Writes descriptions only for classes with neither a reflected image nor a description file.
   * Every class registered here through the XML or reflection paths has one of the two set.
   */
  public void generateClassFiles()
  {
    for (int i = 0; i < class_list.size(); i++)
    {
      J_Class cls = (J_Class)class_list.elementAt(i);

      if (cls.getOptClsImage() == null && cls.getOptClsFile() == null)
      {
        cls.generateClassFile();
      }
    }
  }

  /**
   * Parses source and lists what it should already have produced: one class description per
   * top-level type, or null when absent, then the root node as the last element. se_java
   * descriptions are searched in the destination directory before the class path. For se_java it
   * also appends two expected java files per type to gen_java_files, which must be non-null;
   * loadFile creates it under the same extension test. Any open, path, parse or encoding failure
   * is posted and yields null.
   */
  private Vector getGeneratedSEClassFiles(File source, Vector gen_java_files)
  {
    FileInputStream in;
    File destDir;

    try
    {
	in = new FileInputStream(source);
	destDir = null;
    }
    catch (FileNotFoundException e) 
    {
	message_box.put(new Message(1, source, null, "file not found"));
	return null;
    }

    try
    {
	// The canonical form gives a parent even for a bare relative name such as Foo.se_java, whose
	// plain getParentFile would be null.
	destDir = output_dir == null ? source.getCanonicalFile().getParentFile() : output_dir;
    }
    catch (IOException e)
    {
	message_box.put(new Message(1, source, null, e.getMessage()));
	// The finally block below does not cover this early return, so the stream is closed here.
	try { in.close(); } catch (IOException ex) { }
	return null;
    }

    BaseNode
      root_node;
    
    Vector
      res = new Vector();

    try
    {
	String f = source.getPath();
      // Java sources choose among four parser setups: the _1_4 grammar when asserts are supported,
      // and a reader using encoding when one is set.
      if (f.endsWith(java_src_ext))
      {
        if (assertSupported)
        {
          if (encoding == null)
          {
            JavaParser_1_4 parser = JavaParser_1_4.create(in);
            root_node = parser.CompilationUnit();
          }
          else
          {
            JavaParser_1_4 parser = JavaParser_1_4.create(new InputStreamReader(in, encoding));
            root_node = parser.CompilationUnit();
		  }
          }
        else
        {
          if (encoding == null)
          {
            JavaParser parser = JavaParser.create(in, source, message_box);
            root_node = parser.CompilationUnit();
          }
          else
          {
            JavaParser parser = JavaParser.create(new InputStreamReader(in, encoding), source, message_box);
            root_node = parser.CompilationUnit();
		  }
          }
        // A source without type declarations gives a null list, and the result then holds only the
        // root node.
        ru.galrivex.redverst.ast.NodeList
          type_list = ((CompilationUnit)root_node).getOptTypeDeclarationList();

	if (type_list != null)
	{
	      QID
        package_name = ((CompilationUnit)root_node).getOptPackageName() == null ? null : ((CompilationUnit)root_node).getOptPackageName().getQid();

        TypeDeclaration
          type;
        QID
          class_name;

        for (int i = 0; i < type_list.sizeChildren(); i++)
        {
          type = (TypeDeclaration)type_list.getChild(i);
	    if (type instanceof ClassDeclaration)
		{
	        class_name = package_name == null ?
	          new QID(((ClassDeclaration)type).getDeclaration().getName().getId()) :
	          QID.create(package_name, ((ClassDeclaration)type).getDeclaration().getName().getId());
		}
	    else
		{
	        class_name = package_name == null ?
	          new QID(((InterfaceDeclaration)type).getDeclaration().getName().getId()) :
	          QID.create(package_name, ((InterfaceDeclaration)type).getDeclaration().getName().getId());
		}
	    // A missing description is added as null, which loadFile treats as stale.
	    res.add(findFile(se_cls_path_list, class_name.toPath() + se_java_cls_ext));
	  }
        }

	res.add(root_node);
      return res;
	}
      else if (f.endsWith(se_java_src_ext))
      {
        if (assertSupported)
        {
          if (encoding == null)
          {
          SE_JavaParser_1_4 parser = SE_JavaParser_1_4.create(in);
          root_node = parser.SE_CompilationUnit();
          }
          else
          {
            SE_JavaParser_1_4 parser = SE_JavaParser_1_4.create(new InputStreamReader(in, encoding));
            root_node = parser.SE_CompilationUnit();
		}
          }
        else
        {
          if (encoding == null)
          {
            SE_JavaParser parser = SE_JavaParser.create(in, source, message_box);
            root_node = parser.SE_CompilationUnit();
        }
        else
        {
            SE_JavaParser parser = SE_JavaParser.create(new InputStreamReader(in, encoding), source, message_box);
            root_node = parser.SE_CompilationUnit();
	  }
	}
        ru.galrivex.redverst.ast.NodeList
          type_list = ((SE_CompilationUnit)root_node).getOptTypeDeclarationList();

	if (type_list != null)
	{
        QID
          package_name = ((SE_CompilationUnit)root_node).getOptPackageName() == null ? null : ((SE_CompilationUnit)root_node).getOptPackageName().getQid();

        SE_TypeDeclaration
          type;
        QID
          class_name;
        String
	    objectModel;
        String
	    classModel;
        String
	    objectMediator;
        String
	    classMediator;
        String
	    testingModel;
        String
	    scenarioDriver;

        for (int i = 0; i < type_list.sizeChildren(); i++)
        {
          type = (SE_TypeDeclaration)type_list.getChild(i);
	    if (type instanceof SE_ClassDeclaration)
	    {
	        class_name = package_name == null ?
	          new QID(((SE_ClassDeclaration)type).getDeclaration().getName().getId()) :
	          QID.create(package_name, ((SE_ClassDeclaration)type).getDeclaration().getName().getId());

	        // Without output_dir the package is dropped: for a.b.Foo the class name becomes Foo,
	        // and the expected files are ObjectModel_Foo.java and ClassModel_Foo.java beside the
	        // source. The short name is also used for the description lookup at the end of the
	        // loop.
	        if (output_dir == null)
	        {
	          class_name = new QID(class_name.last());

          String suffix = class_name.toString();
          objectModel = "ObjectModel_" + suffix;
          classModel = "ClassModel_" + suffix;
	        }
	        else
	        {
	          // With output_dir, the package path is kept and the prefix goes before the last path
	          // part: a toPath result of a/b/Foo, on a platform whose separator is '/', gives
	          // a/b/ObjectModel_Foo.java under output_dir.
	          String cls_name = class_name.toPath();
	          int index = cls_name.lastIndexOf(File.separator);

	          if (index == -1)
	          {
	            objectModel = "ObjectModel_" + cls_name;
	            classModel = "ClassModel_" + cls_name;
	          }
	          else
	          {
	            objectModel = classModel = cls_name.substring(0, index + 1);
	            objectModel += "ObjectModel_";
	            classModel += "ClassModel_";
	            String suffix = cls_name.substring(index + 1, cls_name.length());
	            objectModel += suffix;
	            classModel += suffix;
	          }
	        }
	        objectModel += java_src_ext;
	        classModel += java_src_ext;

	        gen_java_files.add(new File(destDir, objectModel));
	        gen_java_files.add(new File(destDir, classModel));
	    }
	    else if (type instanceof SE_MediatorClassDeclaration)
	    {
	        // Mediator declarations take their name from the declaration two levels down and
	        // follow the same naming rules, with ObjectMediator_ and ClassMediator_ prefixes.
	        class_name = package_name == null ?
	          new QID(((SE_MediatorClassDeclaration)type).getDeclaration().getDeclaration().getName().getId()) :
	          QID.create(package_name, ((SE_MediatorClassDeclaration)type).getDeclaration().getDeclaration().getName().getId());

	        if (output_dir == null)
	        {
	          class_name = new QID(class_name.last());

          String suffix = class_name.toString();
          objectMediator = "ObjectMediator_" + suffix;
          classMediator = "ClassMediator_" + suffix;
	        }
	        else
	        {
	          String cls_name = class_name.toPath();
	          int index = cls_name.lastIndexOf(File.separator);

	          if (index == -1)
	          {
	            objectMediator = "ObjectMediator_" + cls_name;
	            classMediator = "ClassMediator_" + cls_name;
	          }
	          else
	          {
	            objectMediator = classMediator = cls_name.substring(0, index + 1);
	            objectMediator += "ObjectMediator_";
	            classMediator += "ClassMediator_";
	            String suffix = cls_name.substring(index + 1, cls_name.length());
	            objectMediator += suffix;
	            classMediator += suffix;
	          }
	        }
	        objectMediator += java_src_ext;
	        classMediator += java_src_ext;

	        gen_java_files.add(new File(destDir, objectMediator));
	        gen_java_files.add(new File(destDir, classMediator));
	    }
	    else
	    {
	        // Every other se_java type declaration is handled as a scenario class and gets
	        // TestingModel_ and ScenarioDriver_ files under the same rules.
	        class_name = package_name == null ?
	          new QID(((SE_ScenarioClassDeclaration)type).getDeclaration().getDeclaration().getName().getId()) :
	          QID.create(package_name, ((SE_ScenarioClassDeclaration)type).getDeclaration().getDeclaration().getName().getId());

	        if (output_dir == null)
	        {
	          class_name = new QID(class_name.last());

          String suffix = class_name.toString();
          testingModel = "TestingModel_" + suffix;
          scenarioDriver = "ScenarioDriver_" + suffix;
	        }
	        else
	        {
	          String cls_name = class_name.toPath();
	          int index = cls_name.lastIndexOf(File.separator);

	          if (index == -1)
	          {
	            testingModel = "TestingModel_" + cls_name;
	            scenarioDriver = "ScenarioDriver_" + cls_name;
	          }
	          else
	          {
	            testingModel = scenarioDriver = cls_name.substring(0, index + 1);
	            testingModel += "TestingModel_";
	            scenarioDriver += "ScenarioDriver_";
	            String suffix = cls_name.substring(index + 1, cls_name.length());
	            testingModel += suffix;
	            scenarioDriver += suffix;
	          }
	        }
	        testingModel += java_src_ext;
	        scenarioDriver += java_src_ext;

	        gen_java_files.add(new File(destDir, testingModel));
	        gen_java_files.add(new File(destDir, scenarioDriver));
	    }

	    // The destination directory is searched before the class path, so a description written
	    // next to the generated files takes precedence.
	    File se_class_file = findFile(new File[] {destDir}, class_name.toPath() + se_java_cls_ext);
	    res.add(se_class_file == null ? findFile(se_cls_path_list, class_name.toPath() + se_java_cls_ext) : se_class_file);
	    }
	  }

	res.add(root_node);
	return res;
      }
      else
      {
	// Any other extension is refused; the finally block still closes the stream.
	message_box.put(new Message(1, source, null, "unknown file type"));
	return null;
      }
    }
    catch (SyntaxException e)
    {
      message_box.put(new Message(1,source,new Position(e.currentToken.beginLine,e.currentToken.beginColumn),e.getMessage()));
      return null;
    }
    catch (ParseException e)
    {
      Position p = null;
      if (e.currentToken != null && e.currentToken.next != null)
      {
        p = new Position(e.currentToken.next.beginLine,e.currentToken.next.beginColumn);
      }
      message_box.put(new Message(1,source,p,replaceWasExpectingWithExpected(e.getMessage())));
      return null;
    }
    catch (TokenMgrError e)
    {
      String message = e.getMessage();
      Position p = getLexicalErrorPosition(message);
      if (p != null)
      {
        message = "lexical error";
      }

      message_box.put(new Message(1,source,p,message));
      return null;
    }
    catch (UnsupportedEncodingException e)
    {
      // InputStreamReader raises this when the reader is created, before any parsing starts.
      message_box.put(new Message(4, source, null, "unsupported encoding '" + e.getMessage() + "'"));
      return null;
    }
    finally
    {
      // Runs for every outcome of the parse block, including the returns inside it.
      try { in.close(); } catch (IOException e) { }
    }
  }

  /**
   * Replaces only the first occurrence, so "... Was expecting one of: ..." becomes "... Expected
   * one of: ..."; text without the phrase is returned as is.
   */
  private String replaceWasExpectingWithExpected(String s)
  {
    String
      was_expecting = "Was expecting";
    int
      i = s.indexOf(was_expecting);

    if (i == -1)
    {
      return s;
    }

    String
      res = s.substring(0, i);

    res += "Expected";

    res += s.substring(i + was_expecting.length());

    return res;
  }

  private Position getLexicalErrorPosition(String s)
  {
    String
      line = "line ",
      column = "column ";
    int
      i = s.indexOf(line),
      j = s.indexOf(','),
      k = s.indexOf(column),
      l = s.indexOf('.');

    if (i == -1 || j == -1 || k == -1 || l == -1)
    {
      return null;
    }
    if (i > j || j > k || k > l)
    {
      return null;
    }

    Position
      pos = new Position();

    pos.setLine(Integer.parseInt(s.substring(i + line.length(),j)));
    pos.setColumn(Integer.parseInt(s.substring(k + column.length(),l)));

    return pos;
  }

  /**
   * Strips one pair of double quotes only when both the first and the last character are quotes: a
   * quoted abc gives abc, while an unquoted abc and the empty string come back unchanged.
   */
  public static String removeEnclosingQuotes(String str)
  {
    int
      len = str.length();

    if (len == 0 || str.charAt(0) != '\"' || str.charAt(len - 1) != '\"')
    {
      return str;
    }

    return str.substring(1, len - 1);
  }
}

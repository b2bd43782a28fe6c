/*
 * Describes one Java class or interface for the checker. It holds the qualified name, the owning
 * class loader, and one of three possible sources: a compilation unit, a class file with its
 * parsed XML tree, or a loaded Class image. It also holds modifier bits, supertypes and member
 * lists. Checking is staged through the state field: checkInheritance, checkInterface and
 * checkBody each run the earlier stage first and then fill the descriptor from whichever source is
 * present, and the find methods call checkInterface before scanning members. Lookups search this
 * class, then its supertypes, then enclosing scopes, and report failure as SemanticException.
 * Nested classes live as dynamic attributes keyed by an underscore plus their simple name, and
 * generateClassFile writes the descriptor as XML to a .se_class file.
 */
package ru.galrivex.redverst.se.java;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

//<Class name="..." modifiers="...">
//    <SuperClass>
//      <Type name="java.lang.Object"/>
//    </SuperClass>
//    <SuperInterfaceList>
//      <Type name="java.Interface1"/>
//      <Type name="java.Interface2"/>
//    </SuperInterfaceList>
//    <SubClassList>
//      <Type name="..."/>
//      <Type name="..."/>
//    </SubClassList>
//    <ConstructorList>
//      <Constructor.../>
//    </ConstructorList>
//    <MethodList>
//      <Method.../>
//      <Method.../>
//    </MethodList>
//    <FieldList>
//      <Field.../>
//      <Field.../>
//    </FieldList>
//</Class>

public class J_Class extends ReferenceTypeDescriptor
{
  /**
   * Fully qualified name, required and asserted non-null in the constructor and in getName; its
   * last component keys this class among its parent's attributes (see addClass).
   */
  private QID name;
  private ClassLoader class_loader;
  /**
   * Set only by the constructor; when non-null the class is filled by the source visitors in the
   * check methods, otherwise the class file or the Class image is used.
   */
  private CompilationUnitDescriptor opt_compilation_unit;
  /**
   * Consulted only when there is no compilation unit; inheritance and interface data are then read
   * through the class loader from this file.
   */
  private File opt_cls_file;
  /**
   * Set to null by checkInterface once the class file's interface has been read into the lists.
   */
  private Element opt_cls_tree;
  /**
   * Source for the convert_ calls when neither a compilation unit nor a class file is set; its
   * dotted name also forms the .class path shown in load-failure messages.
   */
  private Class opt_cls_image;
  /**
   * Modifier bit flags; each is a distinct power of two, so their sum 127 is the largest
   * combination, which is the upper bound setModifiers asserts.
   */
  public static final int PUBLIC = 1;
  public static final int PROTECTED = 2;
  public static final int PRIVATE = 4;
  public static final int ABSTRACT = 8;
  public static final int STATIC = 16;
  public static final int FINAL = 32;
  public static final int STRICTFP = 64;
  /**
   * Combination of the flags above, built up with setModifier or replaced with setModifiers.
   */
  private int modifiers;
  private boolean is_interface;
  /**
   * Null until set; getSuperClass reads it only after inheritance checking and throws
   * BodyCheckerException if it is still null.
   */
  private J_Class super_class;
  /**
   * Unlike the three member lists, this one is not created by the constructor, so it must be set
   * before getSuperInterfaceList is used.
   */
  private Vector super_interface_list; // of element J_Class
  private Vector constructor_list; // of element Constructor
  private Vector method_list; // of element Method
  private Vector field_list; // of element Field
  /**
   * Checking stages in order. The field's initial value 0, which setState rejects, means nothing
   * has been checked yet, and the ...CHECKING values mark a stage in progress so that re-entrant
   * calls can detect cycles.
   */
  public static final int INHERITANCE_CHECKING = 1;
  public static final int INHERITANCE_CHECKED = 2;
  public static final int INTERFACE_CHECKING = 3;
  public static final int INTERFACE_CHECKED = 4;
  public static final int TYPE_CHECKED = 5;
  private int state;
  
  public QID getName()
  {
    Bug._assert(name != null,"non-optional attribute 'name' not inited");
    return name;
  }
  
  public ClassLoader getClassLoader()
  {
    Bug._assert(class_loader != null,"non-optional attribute 'class_loader' not inited");
    return class_loader;
  }
  
  /**
   * Null for classes that were not built from a source file.
   */
  public CompilationUnitDescriptor getOptCompilationUnit()
  {
    return opt_compilation_unit;
  }
  
  public File getOptClsFile()
  {
    return opt_cls_file;
  }
  
  public void setOptClsFile(File p_opt_cls_file)
  {
    opt_cls_file = p_opt_cls_file;
  }
  
  public Element getOptClsTree()
  {
    return opt_cls_tree;
  }
  
  public void setOptClsTree(Element p_opt_cls_tree)
  {
    opt_cls_tree = p_opt_cls_tree;
  }

  public Class getOptClsImage()
  {
    return opt_cls_image;
  }

  public void setOptClsImage(Class p_opt_cls_image)
  {
    opt_cls_image = p_opt_cls_image;
  }

  public int getModifiers()
  {
    return modifiers;
  }
  
  /**
   * Asserts the value lies in 0..127, the range the seven flags can cover together.
   */
  public void setModifiers(int p_modifiers)
  {
    modifiers = p_modifiers;
    Bug._assert(0 <= p_modifiers && p_modifiers <= 127,"wrong value of flags type for attribute 'modifiers'");
  }
  
  public boolean getIsInterface()
  {
    return is_interface;
  }
  
  public void setIsInterface(boolean p_is_interface)
  {
    is_interface = p_is_interface;
  }
  
  /**
   * Runs checkInheritance first, so the superclass is loaded on demand from the class's source. If
   * no superclass has been set, BodyCheckerException is thrown; findField and findSubClass catch
   * it to skip the superclass step.
   */
  public J_Class getSuperClass()
  {
    checkInheritance();
    if (super_class == null)
      throw new BodyCheckerException();
    Bug._assert(super_class != null,"non-optional attribute 'super_class' not inited");
    return super_class;
  }
  
  public void setSuperClass(J_Class p_super_class)
  {
    super_class = p_super_class;
    Bug._assert(p_super_class != null,"null value of non-optional attribute 'super_class'");
  }

  /**
   * Also triggers checkInheritance, so reading the interface list of an unchecked class loads its
   * supertypes first.
   */
  public Vector getSuperInterfaceList()
  {
    checkInheritance();
    Bug._assert(super_interface_list != null,"non-optional attribute 'super_interface_list' not inited");
    return super_interface_list;
  }

  public void setSuperInterfaceList(Vector p_super_interface_list)
  {
    super_interface_list = p_super_interface_list;
    Bug._assert(p_super_interface_list != null,"null value of non-optional attribute 'super_interface_list'");
  }
  
  public int sizeSuperInterfaceList()
  {
    return getSuperInterfaceList().size();
  }

  public J_Class getSuperInterface(int index)
  {
    return (J_Class)getSuperInterfaceList().elementAt(index);
  }
  
  /**
   * Replaces one entry through the getter, which runs inheritance checking first, and writes the
   * same Vector back; an out-of-range index makes Vector throw.
   */
  public void setSuperInterface(J_Class p_super_interface,int index)
  {
    Bug._assert(p_super_interface != null,"null value of non-optional attribute 'super_interface'");
    Vector super_interface_list = getSuperInterfaceList();
    super_interface_list.setElementAt(p_super_interface,index);
    setSuperInterfaceList(super_interface_list);
  }
  
  /**
   * Appends through the same get, modify and set-back pattern, so the list must already exist when
   * this is called.
   */
  public void appendSuperInterfaceList(J_Class p_super_interface)
  {
    Bug._assert(p_super_interface != null,"null value of non-optional attribute 'super_interface'");
    Vector super_interface_list = getSuperInterfaceList();
    super_interface_list.addElement(p_super_interface);
    setSuperInterfaceList(super_interface_list);
  }

  public Vector getConstructorList()
  {
    Bug._assert(constructor_list != null,"non-optional attribute 'constructor_list' not inited");
    return constructor_list;
  }

  public void setConstructorList(Vector p_constructor_list)
  {
    constructor_list = p_constructor_list;
    Bug._assert(p_constructor_list != null,"null value of non-optional attribute 'constructor_list'");
  }
  
  public int sizeConstructorList()
  {
    return getConstructorList().size();
  }

  public Constructor getConstructor(int index)
  {
    return (Constructor)getConstructorList().elementAt(index);
  }
  
  /**
   * Same pattern as the super-interface variants, but the member-list getters trigger no checking.
   */
  public void setConstructor(Constructor p_constructor,int index)
  {
    Bug._assert(p_constructor != null,"null value of non-optional attribute 'constructor'");
    Vector constructor_list = getConstructorList();
    constructor_list.setElementAt(p_constructor,index);
    setConstructorList(constructor_list);
  }
  
  public void appendConstructorList(Constructor p_constructor)
  {
    Bug._assert(p_constructor != null,"null value of non-optional attribute 'constructor'");
    Vector constructor_list = getConstructorList();
    constructor_list.addElement(p_constructor);
    setConstructorList(constructor_list);
  }

  public Vector getMethodList()
  {
    Bug._assert(method_list != null,"non-optional attribute 'method_list' not inited");
    return method_list;
  }

  public void setMethodList(Vector p_method_list)
  {
    method_list = p_method_list;
    Bug._assert(p_method_list != null,"null value of non-optional attribute 'method_list'");
  }
  
  public int sizeMethodList()
  {
    return getMethodList().size();
  }

  public Method getMethod(int index)
  {
    return (Method)getMethodList().elementAt(index);
  }
  
  public void setMethod(Method p_method,int index)
  {
    Bug._assert(p_method != null,"null value of non-optional attribute 'method'");
    Vector method_list = getMethodList();
    method_list.setElementAt(p_method,index);
    setMethodList(method_list);
  }
  
  public void appendMethodList(Method p_method)
  {
    Bug._assert(p_method != null,"null value of non-optional attribute 'method'");
    Vector method_list = getMethodList();
    method_list.addElement(p_method);
    setMethodList(method_list);
  }

  public Vector getFieldList()
  {
    Bug._assert(field_list != null,"non-optional attribute 'field_list' not inited");
    return field_list;
  }

  public void setFieldList(Vector p_field_list)
  {
    field_list = p_field_list;
    Bug._assert(p_field_list != null,"null value of non-optional attribute 'field_list'");
  }
  
  public int sizeFieldList()
  {
    return getFieldList().size();
  }

  public Field getField(int index)
  {
    return (Field)getFieldList().elementAt(index);
  }
  
  public void setField(Field p_field,int index)
  {
    Bug._assert(p_field != null,"null value of non-optional attribute 'field'");
    Vector field_list = getFieldList();
    field_list.setElementAt(p_field,index);
    setFieldList(field_list);
  }
  
  public void appendFieldList(Field p_field)
  {
    Bug._assert(p_field != null,"null value of non-optional attribute 'field'");
    Vector field_list = getFieldList();
    field_list.addElement(p_field);
    setFieldList(field_list);
  }

  public int getState()
  {
    return state;
  }
  
  /**
   * Only values 1..5 pass the assertion, so state cannot be returned to 0 through this setter.
   */
  public void setState(int p_state)
  {
    state = p_state;
    Bug._assert(1 <= p_state && p_state <= 5,"wrong value of enum type for attribute 'state'");
  }

  /**
   * ORs one flag into the existing bits; for example, modifiers 1 (PUBLIC) with FINAL 32 gives 33,
   * and setting a flag a second time leaves the value unchanged.
   */
  void setModifier(int modifier)
  {
    setModifiers(getModifiers() | modifier);
  }

  /**
   * Registers p_cls as a nested class under the key "_" plus its simple name, so p.Outer.Inner is
   * stored on Outer as "_Inner". A second class with the same simple name is rejected. Setting the
   * nested class's parent to this lets lexical lookups and getPackage climb back out.
   */
  void addClass(J_Class p_cls)
    throws SemanticException
  {
    String attr_name = "_" + p_cls.getName().last().toString();
    if (hasAttribute(attr_name))
      throw new SemanticException("class already defined " + p_cls.getName());
    // The "_" key matches none of this class's fixed attribute names, so setAttribute passes it to
    // the base class; getSubClassNames and findSubClass depend on that prefix.
    setAttribute(attr_name,p_cls);
    p_cls.setParent(this);
  }

  /**
   * Fills the supertypes from the one available source: the source visitor, the class-file reader,
   * or conversion of the Class image. A call that arrives while this class is already being
   * checked means the inheritance chain leads back here, so a circular-dependency message is
   * posted instead of recursing. Completed states fall to default and do nothing, so repeated
   * calls cost little.
   */
  public void checkInheritance()
  {
    switch (state)
    {
      case INHERITANCE_CHECKING :
        class_loader.getMessageBox().put(new Message(4,opt_compilation_unit.getFile(),getPosition(),"circular dependent types involving " + name.toString()));
        break;
      default :
        break;
      case 0 :
        // The class is marked in progress before loading, so a supertype that refers back here
        // hits the INHERITANCE_CHECKING case.
        state = INHERITANCE_CHECKING;
        if (opt_compilation_unit != null)
          InheritanceCheckerVisitor.check(this);
        else if (opt_cls_file != null)
          class_loader.read_J_Class_Inheritance(this);
        else try
        {
          class_loader.convert_J_Class_Inheritance(this);
        }
        catch (NoClassDefFoundError e)
        {
          // A type referenced by the Class image could not be loaded. The message names this
          // class's .class path, built from its dotted name (a.b.C becomes a/b/C.class where the
          // separator is '/'), and shows the missing name both dotted and as a file path.
          class_loader.getMessageBox().put(new Message(4,new File(opt_cls_image.getName().replace('.',File.separatorChar) + ".class"),null,"cannot access " + e.getMessage().replace('/','.') + "; file " + e.getMessage().replace('/',File.separatorChar) + ".class not found"));
        }
        // Also reached after a NoClassDefFoundError, so the class still counts as checked and
        // later calls do not retry.
        state = INHERITANCE_CHECKED;
    }
  }
 
  /**
   * Same staging as checkInheritance() but passes the name table to the source visitor. It has no
   * Class-image branch, so a class with neither compilation unit nor class file just moves to
   * INHERITANCE_CHECKED with its supertypes untouched.
   */
  public void checkInheritance(NameTable p_name_table)
  {
    switch (state)
    {
      case INHERITANCE_CHECKING :
        class_loader.getMessageBox().put(new Message(4,opt_compilation_unit.getFile(),getPosition(),"circular dependent types involving " + name.toString()));
        break;
      default :
        break;
      case 0 :
        state = INHERITANCE_CHECKING;
        if (opt_compilation_unit != null)
          InheritanceCheckerVisitor.check(this,p_name_table);
        else if (opt_cls_file != null)
          class_loader.read_J_Class_Inheritance(this);
        state = INHERITANCE_CHECKED;
    }
  }

  /**
   * Loads the member lists once inheritance is known. If inheritance checking is still in
   * progress, or the class is already TYPE_CHECKED, no case matches and nothing happens.
   * Re-entering while interface checking is in progress is treated as an internal error, because
   * checkInheritance should already have reported any cycle.
   */
  public void checkInterface()
  {
    checkInheritance();
    switch(state)
    {
      case INTERFACE_CHECKING : throw new Bug("Circular dependencies must be found during inheritance checking");
      case INTERFACE_CHECKED : break;
      case INHERITANCE_CHECKED :
        state = INTERFACE_CHECKING;
        if (opt_compilation_unit != null)
          InterfaceCheckerVisitor.check(this);
        else if (opt_cls_file != null)
        {
          // For class files, the members are read, updateMethods is run over them, and then the
          // parsed tree is released because its contents are now in the lists.
          class_loader.read_J_Class_Interface(this);
          InterfaceCheckerVisitor.updateMethods(this);
          setOptClsTree(null);
        }
        else try
        {
          class_loader.convert_J_Class_Interface(this);
          InterfaceCheckerVisitor.updateMethods(this);
        }
        catch (NoClassDefFoundError e)
        {
          class_loader.getMessageBox().put(new Message(4,new File(opt_cls_image.getName().replace('.',File.separatorChar) + ".class"),null,"cannot access " + e.getMessage().replace('/','.') + "; file " + e.getMessage().replace('/',File.separatorChar) + ".class not found"));
        }
        // Also reached after a NoClassDefFoundError, which leaves the member lists as they were.
        state = INTERFACE_CHECKED;
     }
  }

  /**
   * Name-table variant; as with checkInheritance(NameTable), it has no Class-image branch.
   */
  public void checkInterface(NameTable p_name_table)
  {
    checkInheritance(p_name_table);
    switch(state)
    {
      case INTERFACE_CHECKING : throw new Bug("Circular dependencies must be found during inheritance checking");
      case INTERFACE_CHECKED : break;
      case INHERITANCE_CHECKED :
        state = INTERFACE_CHECKING;
        if (opt_compilation_unit != null)
          InterfaceCheckerVisitor.check(this,p_name_table);
        else if (opt_cls_file != null)
        {
          class_loader.read_J_Class_Interface(this);
          InterfaceCheckerVisitor.updateMethods(this);
          setOptClsTree(null);
        }
        state = INTERFACE_CHECKED;
    }
  }

  /**
   * Runs the earlier stages and then the body checker, but only for source classes; classes from
   * class files or images go straight to TYPE_CHECKED.
   */
  public void checkBody()
  {
    checkInterface();
    if (state == TYPE_CHECKED)
      return;
    if (opt_compilation_unit != null)
    {
      BodyCheckerVisitor.check(this);
      // Extra steps for SE_Class descriptors, skipped when the message box reports status 1.
      // Coverage data is collected, and the superclass is body-checked first so that its methods
      // already carry their formulas.
      if (this instanceof SE_Class && class_loader.getMessageBox().status() != 1)
      {
        CoverageInfoVisitor.collectCoverageInfo((SE_Class)this);
        super_class.checkBody();
        // Each method of kind 4 that this class does not declare itself takes the prime formulas
        // and disjuncts of the superclass method with the same name and parameter types where
        // those are non-null, and takes its coverages unconditionally. A missing superclass method
        // raises SemanticException, which is ignored, so the method keeps its own data.
        for (int i = 0;i < method_list.size();i++)
        {
          Method m = getMethod(i);
          if (m.getOptKind() == 4)
          {
            if (!m.getIsDeclared())
            {
              try 
              {
                Method m1 = super_class.getMethod(m.getName(),m.getParameterTypeList());
                if (m1.getOptPrimeFormulas() != null)
                  m.setOptPrimeFormulas(m1.getOptPrimeFormulas());
                if (m1.getOptDisjuncts() != null)
                  m.setOptDisjuncts(m1.getOptDisjuncts());
                m.setOptCoverages(m1.getOptCoverages());
              }
              catch (SemanticException e) {} // OK
            }
          }
        }
      }
    }
    state = TYPE_CHECKED;
  }

  /**
   * Name-table variant, without the SE_Class follow-up steps.
   */
  public void checkBody(NameTable p_name_table)
  {
    checkInterface(p_name_table);
    if (state == TYPE_CHECKED)
      return;
    if (opt_compilation_unit != null)
    {
      BodyCheckerVisitor.check(this,p_name_table);
    }
    state = TYPE_CHECKED;
  }

  boolean isInstanceOf(TypeDescriptor p_cls)
  {
    if (!(p_cls instanceof J_Class))
      return false;
    if (this == p_cls)
      return true;
    if (p_cls == getClassLoader().java_lang_Object)
      return true;
    if (this != getClassLoader().java_lang_Object && !getIsInterface())
    {
      // While this class's own inheritance is still loading and a supertype field is unset, the
      // answer is false. Calling getSuperClass here would re-enter checkInheritance and post a
      // circular-dependency message.
      if (state == INHERITANCE_CHECKING && (super_class == null || super_interface_list == null))
        return false;
      if (getSuperClass().isInstanceOf(p_cls))
        return true;
    }
    if (((J_Class)p_cls).getIsInterface())
    {
      for (int i = 0;i < sizeSuperInterfaceList();i++)
      {
        if (getSuperInterface(i).isInstanceOf(p_cls))
          return true;
      }
    }
    else
      return false;
    return false;
  }

  /**
   * Exact lookup by compareSignature, with no subtype matching or accessibility check; the first
   * match in list order wins.
   */
  public Constructor getConstructor(Vector p_param_list)
    throws SemanticException
  {
    for (int i = 0;i < sizeConstructorList();i++)
    {
      Constructor c = getConstructor(i);
      if (c.compareSignature(p_param_list))
        return c;
    }
    throw new SemanticException("constructor not found");
  }

  public Method getMethod(ID p_id,Vector p_param_list)
    throws SemanticException
  {
    for (int i = 0;i < sizeMethodList();i++)
    {
      Method m = getMethod(i);
      if (m.compareSignature(p_id,p_param_list))
        return m;
    }
    throw new SemanticException("method not found");
  }

  /**
   * Overload resolution for constructors. A candidate needs the same arity, and every argument
   * type must be a subtype of the matching parameter type. It must then pass checkAccessibility,
   * except that protected constructors skip the check when p_protected_access_permitted is set. An
   * inaccessible candidate is dropped, but its message is kept, so a call that fails only on
   * access reports that reason instead of "no applicable constructor found".
   */
  public Constructor findConstructor(Vector p_param_list,Descriptor p_d,boolean p_protected_access_permitted)
    throws SemanticException
  {
    // Makes sure constructor_list has been filled from the class's source before it is scanned.
    checkInterface();
    Vector res = new Vector();
    String error_message = null;
    for (int i = 0;i < sizeConstructorList();i++)
    {
      Constructor c = getConstructor(i);
      if (p_param_list.size() != c.sizeParameterTypeList())
        continue;
      int j = 0;
      // Stops at the first argument that does not fit; j then falls short of the parameter count
      // and the candidate is skipped.
      while (j < c.sizeParameterTypeList() && ((TypeDescriptor)p_param_list.elementAt(j)).isInstanceOf(c.getParameterType(j)))
        j++;
      if (j < c.sizeParameterTypeList())
        continue;
      try
      {
        if (p_protected_access_permitted && (c.getModifiers() & PROTECTED) != 0)
          res.addElement(c);
        else
        {
          c.checkAccessibility(p_d);
          res.addElement(c);
        }
      }
      catch (SemanticException e)
      {
        // Only the most recent access failure is remembered.
        error_message = e.getMessage();
      }
    }
    if (res.size() == 1)
      return (Constructor)res.elementAt(0);
    if (res.size() > 0)
    {
      // Returns the first candidate whose parameter types are each a subtype of the matching
      // parameter of every other candidate. With (Object) and (S) both applicable, (Object) fails
      // because Object is not a subtype of S, while (S) passes because every class is a subtype of
      // java_lang_Object, so (S) is returned. If no candidate beats all the others, the call is
      // ambiguous.
      compare:
      for (int i = 0;i < res.size();i++)
      {
        Constructor c = (Constructor)res.elementAt(i);
        for (int j = 0;j < res.size();j++)
        {
          Constructor c1 = (Constructor)res.elementAt(j);
          if (c.equals(c1)) // the same constructor
            continue;
          for (int k = 0;k < c.sizeParameterTypeList();k++)
          {
            if (!c.getParameterType(k).isInstanceOf(c1.getParameterType(k)))
              continue compare;
          }
        }
        return c;
      }
      // Uses only the last component of this class's name, which is the name a constructor call is
      // written with.
      throw new SemanticException("reference to " + getName().get(getName().size() - 1).toString() + " is ambiguous");
    }
    if (error_message == null) 
      throw new SemanticException("no applicable constructor found");
    else
      throw new SemanticException(error_message); 
  }
  
  /**
   * Works like findConstructor but also filters by method name and has no protected-access
   * shortcut. If nothing applicable and accessible is found here, the enclosing class is searched.
   * An interface with no enclosing class falls back to java_lang_Object's methods.
   */
  public Method findMethod(ID p_id,Vector p_param_list,Descriptor p_d)
    throws SemanticException
  {
    checkInterface();
    Vector res = new Vector();
    String error_message = null;
    for (int i = 0;i < sizeMethodList();i++)
    {               
      Method m = getMethod(i);
      if (!m.getName().equals(p_id))
        continue;
      if (p_param_list.size() != m.sizeParameterTypeList())
        continue;
      int j = 0;
      while (j < m.sizeParameterTypeList() && ((TypeDescriptor)p_param_list.elementAt(j)).isInstanceOf(m.getParameterType(j)))
        j++;
      if (j < m.sizeParameterTypeList())
        continue;
      try
      {
        m.checkAccessibility(p_d);
        res.addElement(m);
      }
      catch (SemanticException e)
      {
        error_message = e.getMessage();
      }
    }   
    if (res.size() == 1)
      return (Method)res.elementAt(0);
    if (res.size() > 0)
    {
      nearest:
      for (int i = 0;i < res.size();i++)
      {
        Method m = (Method)res.elementAt(i);
        for (int j = 0;j < res.size();j++)
        {
          Method m1 = (Method)res.elementAt(j);
          if (m.equals(m1)) // the same method
            continue;
          // To be most specific, m's declaring class must also be a subtype of m1's, so an
          // override in a subclass beats the inherited method with equal parameters. If the
          // declaring classes are unrelated, m cannot be chosen.
          if (m.getDeclaringClass().isInstanceOf(m1.getDeclaringClass()))
          {
            for (int k = 0;k < m.sizeParameterTypeList();k++)
            {
              if (!m.getParameterType(k).isInstanceOf(m1.getParameterType(k)))
                continue nearest;
            }
          }
          else continue nearest;
        }
        return m;
      }
      throw new SemanticException("reference to " + p_id.toString() + " is ambiguous");
    }
    Node parent = getParent();
    if (parent instanceof J_Class)
    {
      try
      {
        Method m = ((J_Class)parent).findMethod(p_id,p_param_list,p_d);
        // Methods that an interface reaches through java_lang_Object are returned without the
        // static-context test.
        if (is_interface && m.getParent() == getClassLoader().java_lang_Object) // class java_lang_Object
          return m;
        // && binds tighter than ||, so this reads as: a non-static, non-interface class, or a
        // method whose modifiers have bit 0x10, the same value as STATIC here.
        if ((modifiers & STATIC) == 0 && !is_interface || (m.getModifiers() & 0x10) != 0) // non-static class or the method is static
          return m;
        throw new SemanticException("non-static method " + p_id.toString() + " cannot be referenced from a static context");
      }
      catch (SemanticException e)
      {
        // A message from this class's own candidates takes priority over one from the enclosing
        // class.
        if (error_message == null)
          error_message = e.getMessage();
      }
    }
    else if (is_interface)
    {
      try
      {
        // Passes this as the accessor, so accessibility is judged from the interface.
        return class_loader.java_lang_Object.findMethod(p_id,p_param_list,this);
      }
      catch (SemanticException e)
      {
        error_message = e.getMessage();
      }
    }
    if (error_message == null) 
      throw new SemanticException("no applicable method found: " + p_id.toString());
    else
      throw new SemanticException(error_message);
  }
  
  /**
   * Field lookup in order: own fields, then the superclass and superinterfaces, then the enclosing
   * class. A field found in more than one supertype is an error unless each path yields the same
   * Field object, as with an interface inherited twice.
   */
  public Field findField(ID p_id,Descriptor p_d)
    throws SemanticException
  {
    checkInterface();
    for (int i = 0;i < sizeFieldList();i++)
    {
      Field f = getField(i);
      if (f.compareSignature(p_id))
      {
        // An inaccessible own field throws at once; supertypes are not tried as a fallback.
        f.checkAccessibility(p_d);
        return f;
      }
    }
    Field res = null;
    String error_message = null;
    if (this != getClassLoader().java_lang_Object && !getIsInterface())
    {
      try
      {
        // BodyCheckerException from a class without a superclass is swallowed, so the
        // superinterface search still runs.
        res = getSuperClass().findField(p_id,p_d);
      }
      catch(SemanticException e)
      {
        error_message = e.getMessage();
      }
      catch (BodyCheckerException e) {}
    }
    for (int i = 0;i < sizeSuperInterfaceList();i++)
    {
      J_Class si = getSuperInterface(i);
      Field f;
      try
      {
        f = si.findField(p_id,p_d);
      }
      catch(SemanticException e)
      {
        error_message = e.getMessage();
        continue;
      }
      // Compared by identity, so the same field reached through two supertypes is not ambiguous.
      if (res != null && res != f)
        throw new SemanticException("more than one field found: " + p_id.toString());
      res = f;
    }
    if (res != null)
    {
      res.checkAccessibility(p_d);
      return res;
    }
    Node parent = getParent();
    if (parent instanceof J_Class)
    {
      // Exceptions from the enclosing search propagate directly, replacing any message gathered
      // here.
      res = ((J_Class)parent).findField(p_id,p_d);
      if ((modifiers & STATIC) == 0 && !is_interface || (res.getModifiers() & 8) != 0) // non-static class or the found field is static
        return res;
      throw new SemanticException("non-static field " + p_id.toString() + " cannot be referenced from a static context");
    }
    if (error_message == null) 
      throw new SemanticException("no applicable field found: " + p_id.toString());
    else
      throw new SemanticException(error_message);
  }

  /**
   * Member-type lookup. A type nested directly here wins outright; otherwise the superclass and
   * then each superinterface are searched, and two different results are ambiguous. Failures in
   * superinterfaces are ignored, so only the superclass's message or the ambiguity message can
   * surface.
   */
  public J_Class findSubClass(ID p_id,Descriptor p_d)
    throws SemanticException
  {
    String attr_name = "_" + p_id.toString();
    J_Class res = null;
    String error_message = null;
    if (hasAttribute(attr_name))
    {
      res = (J_Class)getAttribute(attr_name);
      res.checkAccessibility(p_d);
      return res;
    }
    if (this != getClassLoader().java_lang_Object && !getIsInterface()) 
    {
      try
      {
        res = getSuperClass().findSubClass(p_id,p_d);
      }
      catch(SemanticException e)
      {
        error_message = e.getMessage();
      }
      catch (BodyCheckerException e) {}
    }
    boolean ambiguous = false;
    for (int i = 0;i < sizeSuperInterfaceList();i++)
    {
      try
      {
        J_Class c = getSuperInterface(i).findSubClass(p_id,p_d);
        if (res != null && res != c)
        {
          // res is already non-null at this point, so the ambiguity is reported below.
          ambiguous = true;
          error_message = "more than one subclass found";
          break;
        }
        res = c;
      }
      catch(SemanticException e) {}
    }
    if (res != null)
    {
      if (ambiguous)
        throw new SemanticException(error_message);
      res.checkAccessibility(p_d);
      return res;
    }
    if (error_message == null) 
      throw new SemanticException("type name not found: " + p_id + " in type " + getName());
    else
      throw new SemanticException(error_message);
  }

  /**
   * Lists the simple names of directly nested classes by stripping the '_' prefix; none of the
   * fixed names added by getAttributeNames start with '_'.
   */
  public Enumeration getSubClassNames()
  {
    Enumeration e = getAttributeNames();
    Vector res = new Vector();
    while (e.hasMoreElements())
    {
      String s = (String)e.nextElement();
      if (s.charAt(0) == '_')
        res.addElement(s.substring(1));
    }
    return res.elements();
  }

  /**
   * Resolves a simple name by lexical scope: member types here and inherited ones first, then each
   * enclosing class, then the compilation unit, and finally the class loader.
   */
  public Descriptor findPackageOrType(ID p_id,Descriptor p_d)
    throws SemanticException
  {
    try
    {
      return findSubClass(p_id,p_d);
    }
    catch(SemanticException e)
    {
      // Reached only when findSubClass fails; for nested classes the parent is a J_Class, so the
      // recursion walks outward one level at a time.
      Descriptor parent = (Descriptor)getParent();
      if (parent instanceof J_Class)
        return((J_Class)parent).findPackageOrType(p_id,p_d);
      if (getOptCompilationUnit() != null)
        return getOptCompilationUnit().findPackageOrType(p_id,p_d);
      return getClassLoader().findPackageOrType(p_id,p_d);
    }
  }

  /**
   * Rejects packages: the name must resolve to a class that p_d may access.
   */
  public J_Class findClass(ID p_id,Descriptor p_d)
    throws SemanticException 
  {
    Descriptor res = findPackageOrType(p_id,p_d);
    if (res instanceof J_Class)
    {
      ((J_Class)res).checkAccessibility(p_d);
      return (J_Class)res;
    }
    throw new SemanticException("type name not found: " + p_id);
  }

  /**
   * Resolves a dotted name part by part: the first part through the lexical lookup, and each later
   * part inside the previous package or class. The result holds one descriptor per part, three for
   * a three-part name, ending with the class. Each intermediate result is cast, so it must be a
   * Package or a J_Class.
   */
  public Vector findClass(QID p_qid,Descriptor p_d)
    throws SemanticException 
  {
    Descriptor d = findPackageOrType(p_qid.get(0),p_d);
    Vector v = new Vector();
    v.addElement(d);
    for (int i = 1;i < p_qid.size();i++)
    {
      ID id = p_qid.get(i);
      if (d instanceof Package)
        d = ((Package)d).findPackageOrType(id,p_d);
      else
        d = ((J_Class)d).findSubClass(id,p_d);
      v.addElement(d);
    }
    if (d instanceof J_Class)
    {
      ((J_Class)d).checkAccessibility(p_d);
      return v;
    }
    throw new SemanticException("type name not found: " + p_qid);
  }

    /**
     * Writes this class as XML to a .se_class file, in the configured output directory or, if
     * there is none, beside the source file. Classes enclosed by a local class or an
     * instance-creation expression get no file.
     */
    void generateClassFile()
    {
    File output_dir = getClassLoader().getOutputDir();
    String se_class_file_name;
    Descriptor parent = (Descriptor)getParent();
    if (!(parent instanceof Package))
    {
      // Counts the nesting levels up to the package. p.Outer.Inner has one enclosing class, so
      // dots_to_replace is 1: with no output directory the name becomes Outer$Inner, otherwise it
      // is the path of p.Outer followed by $Inner.
      int dots_to_replace = 0;
      do
      {
        dots_to_replace++;
        // Returns before any file is created if an enclosing declaration is a local class or an
        // instance-creation expression.
        if (parent.getOptNode() instanceof LocalClassDeclaration || parent.getOptNode() instanceof UnqualifiedClassInstanceCreationExpression || parent.getOptNode() instanceof QualifiedClassInstanceCreationExpression)
          return;
        parent = (Descriptor)parent.getParent();
      }
      while (parent instanceof J_Class);
      if (output_dir != null)
        se_class_file_name = name.prefix(name.size() - dots_to_replace).toPath(); 
      else
        se_class_file_name = name.get(name.size() - dots_to_replace - 1).toString();
      for (int i = name.size() - dots_to_replace;i < name.size();i++) 
      {
        se_class_file_name += "$";
        se_class_file_name += name.get(i).toString();
      }
    }
    else
    {
      if (output_dir != null)
        se_class_file_name = name.toPath();
      else 
        se_class_file_name = name.last().toString();
    }
    se_class_file_name += ".se_class";
    File output_file;
    if (output_dir != null)
      output_file = new File(output_dir,se_class_file_name);
    else
    {
      try
      {
        // Without an output directory the file goes next to the source file, which requires a
        // compilation unit.
        output_file = new File(opt_compilation_unit.getFile().getCanonicalFile().getParentFile(),se_class_file_name);
      }
      catch (IOException e)
      {
        class_loader.getMessageBox().put(new Message(1,null,null,e.getMessage()));
        return;
      }
    }
    PrintStream out;
    try
    {
      // A directory that cannot be created shows up as FileNotFoundException when the stream is
      // opened.
      output_file.getParentFile().mkdirs();
      out = new PrintStream(new FileOutputStream(output_file));
    }
    catch (FileNotFoundException e)
    {
      class_loader.getMessageBox().put(new Message(1,output_file,null,"file not found: " + output_file));
      return;
    }
    catch (IOException e)
    {
      class_loader.getMessageBox().put(new Message(1,output_file,null,"I/O Exception"));
      return;
    }
    try
    {
    out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"yes\"?>");
    if (this instanceof SE_Class)
      out.println("<Class name=\"" + getName() + "\" kind=\"" + ((SE_Class)this).getKind() + "\" modifiers=\"" + getModifiers() + "\"" + (getIsInterface() ? " is_interface=\"true\"" : "") + ">");
    else
      out.println("<Class name=\"" + getName() + "\" modifiers=\"" + getModifiers() + "\"" + (getIsInterface() ? " is_interface=\"true\"" : "") + ">");
    // java_lang_Object and interfaces get no SuperClass element; getSuperClass here also triggers
    // inheritance checking.
    if (this != getClassLoader().java_lang_Object && !getIsInterface()) 
    {
      J_Class super_class = getSuperClass();
      if (super_class != null)
      {
        out.println("<SuperClass>");
        super_class.write(out,0);
        out.println("</SuperClass>");
      }
    }  
    // The element is written whenever the list exists, so an empty list gives an empty
    // SuperInterfaceList element.
    if (super_interface_list != null)
    {
      out.println("<SuperInterfaceList>");
      write(out,super_interface_list);
      out.println("</SuperInterfaceList>");
    }
    Enumeration e = getSubClassNames();
    if (e.hasMoreElements())
    {
      out.println("<SubClassList>");
      while (e.hasMoreElements())
      {
        try
        {
          // A null accessor makes findSubClass skip accessibility checks, and each name comes from
          // this class's own attributes, so the lookup is expected to succeed; a SemanticException
          // is turned into a Bug.
          findSubClass(new ID((String)e.nextElement()),null).write(out,0);
        }
        catch(SemanticException se)
        {
          throw new Bug("Unexpected SemanticException");
        }
      }
      out.println("</SubClassList>");
    }
    if (constructor_list != null)
    {
      out.println("<ConstructorList>");
      for (int i = 0;i < constructor_list.size();i++)
        ((Constructor)constructor_list.elementAt(i)).write(out);
      out.println("</ConstructorList>");
    }
    if (method_list != null)
    {
      out.println("<MethodList>");
      for (int i = 0;i < method_list.size();i++)
      {
        Method m = (Method)method_list.elementAt(i);
        // Methods whose getIsDeclared is false are left out of the file.
        if (m.getIsDeclared())
          m.write(out);
      }
      out.println("</MethodList>");
    }
    if (field_list != null)
    {
      out.println("<FieldList>");
      for (int i = 0;i < field_list.size();i++)
        ((Field)field_list.elementAt(i)).write(out);
      out.println("</FieldList>");
    }
    out.println("</Class>");
    }
    finally
    {
      // Closes the stream even when writing fails, for example on the Bug thrown above.
      out.close();
    }
  }

  /**
   * Writes each entry as a Type element with no dimension; every element must be a TypeDescriptor.
   */
  static void write(PrintStream out,Vector type_list)
  {
    for (int i = 0;i < type_list.size();i++)
    {
      ((TypeDescriptor)type_list.elementAt(i)).write(out,0);
    }
  }

  /**
   * Emits a self-closing Type element; dim is included only when positive, so dim 2 adds a dim
   * attribute of 2 and dim 0 adds nothing.
   */
  void write(PrintStream out,int dim)
  {
    out.println("<Type name=\"" + getName() + "\"" + (dim > 0 ? " dim=\"" + dim + "\"" : "") + "/>");
  }

  /**
   * Climbs through enclosing classes; the first ancestor that is not a class must be a Package.
   */
  Package getPackage()
  {
    Descriptor p = (Descriptor)getParent(); 
    if (p instanceof J_Class)
      return ((J_Class)p).getPackage();
    else
      return (Package)p;
  }

  /**
   * Decides whether code in p_d may name this class, and throws SemanticException if not. A null
   * p_d and public classes pass at once. Otherwise, classes inside the same outermost class always
   * see each other, and only then do the protected, private and package rules apply.
   */
  void checkAccessibility(Descriptor p_d)
    throws SemanticException 
  {
    if (p_d == null)
      return;
    if ((getModifiers() & PUBLIC) != 0)
      return;
    Descriptor this_parent = this;
    Descriptor p_d_parent = p_d;
    // Both sides climb to their outermost class; private Outer.A seen from Outer.B reduces both
    // sides to Outer, so access is allowed.
    while (this_parent.getParent() instanceof J_Class)
      this_parent = (Descriptor)this_parent.getParent();
    while (p_d_parent.getParent() instanceof J_Class)
      p_d_parent = (Descriptor)p_d_parent.getParent(); 
    if (this_parent.equals(p_d_parent))
      return;
    // Protected is allowed from the same package, or when p_d or any class enclosing it is a
    // subtype of this class's parent. Any other accessor, including a package, fails.
    if ((getModifiers() & PROTECTED) != 0)
    {
      if (p_d instanceof J_Class)
      {
        if (getPackage() == ((J_Class)p_d).getPackage())
          return;
        p_d_parent = p_d;
        while (p_d_parent instanceof J_Class)
        {
          if (((J_Class)p_d_parent).isInstanceOf((TypeDescriptor)getParent())) 
            return;
          p_d_parent = (Descriptor)p_d_parent.getParent();
        }
      }
      throw new SemanticException("class isn't accessible: " + name.toString());
    }
    // Outside its outermost class, a private class is visible only to itself.
    if ((getModifiers() & PRIVATE) != 0)
    {
      if (p_d != this)
        throw new SemanticException("class isn't accessible: " + name.toString());
    }
    else
    {
      // Package-private: the accessor must be in the same package, compared by identity; an
      // accessor that is neither a Package nor a J_Class is an internal error.
      Package pkg = null;
      if (p_d instanceof Package)
        pkg = (Package)p_d;
      else if (p_d instanceof J_Class)
        pkg = ((J_Class)p_d).getPackage();
      else
        throw new Bug("Unexpected descriptor type");
      if (getPackage() != pkg)
       throw new SemanticException("class isn't accessible: " + name.toString());
    }
  }

  /**
   * Requires a name and a class loader; the compilation unit may be null for classes read from
   * files or images. The three member lists start empty, while the superclass and superinterface
   * list stay unset and state stays 0 until checking begins.
   */
  public J_Class(BaseNode p_opt_node,QID p_name,ClassLoader p_class_loader,CompilationUnitDescriptor p_opt_compilation_unit)
  {
    super(p_opt_node);
    name = p_name;
    Bug._assert(p_name != null,"null value of non-optional attribute 'name'");
    class_loader = p_class_loader;
    Bug._assert(p_class_loader != null,"null value of non-optional attribute 'class_loader'");
    opt_compilation_unit = p_opt_compilation_unit;
    constructor_list = new Vector();
    method_list = new Vector();
    field_list = new Vector();
  }
  
  /**
   * Names of the attributes backed by fields; anything else is decided by the base class.
   */
  public boolean hasStaticAttribute(String name)
  {
    return name.equals("name") 
      || name.equals("class_loader") 
      || name.equals("opt_compilation_unit") 
      || name.equals("opt_cls_file") 
      || name.equals("opt_cls_tree") 
      || name.equals("opt_cls_image") 
      || name.equals("modifiers") 
      || name.equals("is_interface") 
      || name.equals("super_class") 
      || name.equals("super_interface_list") 
      || name.equals("constructor_list") 
      || name.equals("method_list") 
      || name.equals("field_list") 
      || name.equals("state") 
      || super.hasStaticAttribute(name);
  }
  
  /**
   * Marks which attributes are lists, so generic code uses sizeAttribute and the element accessors
   * for them.
   */
  public boolean isList(String name)
  {
    if (name.equals("name")) 
      return false;
    if (name.equals("class_loader")) 
      return false;
    if (name.equals("opt_compilation_unit")) 
      return false;
    if (name.equals("opt_cls_file")) 
      return false;
    if (name.equals("opt_cls_tree")) 
      return false;
    if (name.equals("opt_cls_image")) 
      return false;
    if (name.equals("modifiers")) 
      return false;
    if (name.equals("is_interface")) 
      return false;
    if (name.equals("super_class")) 
      return false;
    if (name.equals("super_interface_list")) 
      return true;
    if (name.equals("constructor_list")) 
      return true;
    if (name.equals("method_list")) 
      return true;
    if (name.equals("field_list")) 
      return true;
    if (name.equals("state")) 
      return false;
    return super.isList(name);
  }
  
  /**
   * Reflective reader; super_class and super_interface_list go through getters that run
   * checkInheritance, and super_class can throw BodyCheckerException. Primitive fields are
   * returned boxed.
   */
  public Object getAttribute(String name)
  {
    if (name.equals("name")) 
      return getName();
    if (name.equals("class_loader")) 
      return getClassLoader();
    if (name.equals("opt_compilation_unit")) 
      return getOptCompilationUnit();
    if (name.equals("opt_cls_file")) 
      return getOptClsFile();
    if (name.equals("opt_cls_tree")) 
      return getOptClsTree();
    if (name.equals("opt_cls_image")) 
      return getOptClsImage();
    if (name.equals("modifiers")) 
      return new Integer(getModifiers());
    if (name.equals("is_interface")) 
      return new Boolean(getIsInterface());
    if (name.equals("super_class")) 
      return getSuperClass();
    if (name.equals("super_interface_list")) 
      return getSuperInterfaceList();
    if (name.equals("constructor_list")) 
      return getConstructorList();
    if (name.equals("method_list")) 
      return getMethodList();
    if (name.equals("field_list")) 
      return getFieldList();
    if (name.equals("state")) 
      return new Integer(getState());
    return super.getAttribute(name);
  }
  
  /**
   * name, class_loader and opt_compilation_unit are read-only and are passed to processReadOnly.
   * The other fixed names cast value to the field's type, so a value of the wrong type raises
   * ClassCastException. Any other name, including the '_' keys for nested classes, is stored by
   * the base class.
   */
  public void setAttribute(String name,Object value)
  {
    if (name.equals("name")) 
    {
      processReadOnly(name);
      return;
    }
    if (name.equals("class_loader")) 
    {
      processReadOnly(name);
      return;
    }
    if (name.equals("opt_compilation_unit")) 
    {
      processReadOnly(name);
      return;
    }
    if (name.equals("opt_cls_file")) 
    {
      setOptClsFile((File)value);
      return;
    }
    if (name.equals("opt_cls_tree")) 
    {
      setOptClsTree((Element)value);
      return;
    }
    if (name.equals("opt_cls_image")) 
    {
      setOptClsImage((Class)value);
      return;
    }
    if (name.equals("modifiers")) 
    {
      setModifiers(((Integer)value).intValue());
      return;
    }
    if (name.equals("is_interface")) 
    {
      setIsInterface(((Boolean)value).booleanValue());
      return;
    }
    if (name.equals("super_class")) 
    {
      setSuperClass((J_Class)value);
      return;
    }
    if (name.equals("super_interface_list")) 
    {
      setSuperInterfaceList((Vector)value);
      return;
    }
    if (name.equals("constructor_list")) 
    {
      setConstructorList((Vector)value);
      return;
    }
    if (name.equals("method_list")) 
    {
      setMethodList((Vector)value);
      return;
    }
    if (name.equals("field_list")) 
    {
      setFieldList((Vector)value);
      return;
    }
    if (name.equals("state")) 
    {
      setState(((Integer)value).intValue());
      return;
    }
    super.setAttribute(name,value);
  }
  
  /**
   * Only the four list attributes are sized here; everything else is delegated.
   */
  public int sizeAttribute(String name)
  {
    if (name.equals("super_interface_list")) 
      return sizeSuperInterfaceList();
    if (name.equals("constructor_list")) 
      return sizeConstructorList();
    if (name.equals("method_list")) 
      return sizeMethodList();
    if (name.equals("field_list")) 
      return sizeFieldList();
    return super.sizeAttribute(name);
  }
  
  /**
   * Element reads use the typed getters, so super_interface_list again triggers inheritance
   * checking.
   */
  public Object getAttributeElement(String name,int index)
  {
    if (name.equals("super_interface_list")) 
      return getSuperInterface(index);
    if (name.equals("constructor_list")) 
      return getConstructor(index);
    if (name.equals("method_list")) 
      return getMethod(index);
    if (name.equals("field_list")) 
      return getField(index);
    return super.getAttributeElement(name,index);
  }
  
  /**
   * Index-based writes go through the typed setters, so null elements still trip their assertions.
   */
  public void setAttributeElement(String name,Object value,int index)
  {
    if (name.equals("super_interface_list")) 
    {
      setSuperInterface((J_Class)value,index);
      return;
    }
    if (name.equals("constructor_list")) 
    {
      setConstructor((Constructor)value,index);
      return;
    }
    if (name.equals("method_list")) 
    {
      setMethod((Method)value,index);
      return;
    }
    if (name.equals("field_list")) 
    {
      setField((Field)value,index);
      return;
    }
    super.setAttributeElement(name,value,index);
  }
  
  /**
   * Appends go through the typed append methods, which keep the same null assertions.
   */
  public void appendAttributeElement(String name,Object value)
  {
    if (name.equals("super_interface_list")) 
    {
      appendSuperInterfaceList((J_Class)value);
      return;
    }
    if (name.equals("constructor_list")) 
    {
      appendConstructorList((Constructor)value);
      return;
    }
    if (name.equals("method_list")) 
    {
      appendMethodList((Method)value);
      return;
    }
    if (name.equals("field_list")) 
    {
      appendFieldList((Field)value);
      return;
    }
    super.appendAttributeElement(name,value);
  }
  
  /**
   * Adds this class's fixed names to the base enumeration, which must be an AttributedEnumeration;
   * getSubClassNames relies on none of these names starting with '_'.
   */
  public Enumeration getAttributeNames()
  {
    AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
    ae.addAttribute("name");
    ae.addAttribute("class_loader");
    ae.addAttribute("opt_compilation_unit");
    ae.addAttribute("opt_cls_file");
    ae.addAttribute("opt_cls_tree");
    ae.addAttribute("opt_cls_image");
    ae.addAttribute("modifiers");
    ae.addAttribute("is_interface");
    ae.addAttribute("super_class");
    ae.addAttribute("super_interface_list");
    ae.addAttribute("constructor_list");
    ae.addAttribute("method_list");
    ae.addAttribute("field_list");
    ae.addAttribute("state");
    return ae;
  }
  
  /**
   * Double dispatch: the visitor must be a DescriptorVisitor, and visitJ_Class receives this
   * descriptor.
   */
  public void accept(NodeVisitor visitor)
    throws VisitorException
  {
    ((DescriptorVisitor)visitor).visitJ_Class(this);
  }
}

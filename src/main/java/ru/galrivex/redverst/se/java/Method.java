package ru.galrivex.redverst.se.java;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.NodeVisitor;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.dynamicAttributes.AttributedEnumeration;

/**
 * Descriptor "Method" of the AST.
 * <p>
 * <pre>
 * class Method extends Descriptor &lt;-- BaseNode
 * {
 *    ID name;
 *    Vector parameter_type_list; // Class\Interface
 *    String[] opt_parameters_names; // optional
 *    int opt_kind; // = 0 | AXIOM | INVARIANT | EQUIVALENCE | SPECIFICATION | SCENARIO
 *    int modifiers; // = PUBLIC | PROTECTED | PRIVATE | ABSTRACT | STATIC | FINAL | SYNCHRONIZED | NATIVE | STRICTFP | CHAIN
 *    TypeDescriptor return_type; // Class\Interface
 *    J_ClassSet exception_type_set; // Set of Class
 *    Vector opt_thrown_exception_list; // optional
 *    boolean is_declared;
 *    Hashtable opt_se_accesses; // optional
 *    Coverage[] opt_coverages; // optional
 *    Disjunct[] opt_disjuncts; // optional
 *    PrimeFormula[] opt_prime_formulas; // optional
 * }
 * </pre>
 */

public class Method extends Descriptor {
    private ID name; // read-only attribute
    private Vector parameter_type_list; // read-only attribute
    private String[] opt_parameters_names;
    /**
     * Value of the attribute "opt_kind".
     */
    public static final int AXIOM = 1;
    /**
     * Value of the attribute "opt_kind".
     */
    public static final int INVARIANT = 2;
    /**
     * Value of the attribute "opt_kind".
     */
    public static final int EQUIVALENCE = 3;
    /**
     * Value of the attribute "opt_kind".
     */
    public static final int SPECIFICATION = 4;
    /**
     * Value of the attribute "opt_kind".
     */
    public static final int SCENARIO = 5;
    private int opt_kind;
    /**
     * Flag value for "PUBLIC" flag of the "modifiers" attribute.
     */
    public static final int PUBLIC = 1;
    /**
     * Flag value for "PROTECTED" flag of the "modifiers" attribute.
     */
    public static final int PROTECTED = 2;
    /**
     * Flag value for "PRIVATE" flag of the "modifiers" attribute.
     */
    public static final int PRIVATE = 4;
    /**
     * Flag value for "ABSTRACT" flag of the "modifiers" attribute.
     */
    public static final int ABSTRACT = 8;
    /**
     * Flag value for "STATIC" flag of the "modifiers" attribute.
     */
    public static final int STATIC = 16;
    /**
     * Flag value for "FINAL" flag of the "modifiers" attribute.
     */
    public static final int FINAL = 32;
    /**
     * Flag value for "SYNCHRONIZED" flag of the "modifiers" attribute.
     */
    public static final int SYNCHRONIZED = 64;
    /**
     * Flag value for "NATIVE" flag of the "modifiers" attribute.
     */
    public static final int NATIVE = 128;
    /**
     * Flag value for "STRICTFP" flag of the "modifiers" attribute.
     */
    public static final int STRICTFP = 256;
    /**
     * Flag value for "CHAIN" flag of the "modifiers" attribute.
     */
    public static final int CHAIN = 512;

    private int modifiers;
    private TypeDescriptor return_type;
    private J_ClassSet exception_type_set;
    private Vector opt_thrown_exception_list;
    private boolean is_declared;
    private Hashtable opt_se_accesses;
    private Coverage[] opt_coverages;
    private Disjunct[] opt_disjuncts;
    private PrimeFormula[] opt_prime_formulas;

    /**
    * Returns the "name" attribute.
    * @return the "name" attribute  
    */
    public ID getName()
    {
        Bug._assert(this.name != null, "non-optional attribute 'name' not inited");
        return this.name;
    }

    /**
    * Returns the "parameter_type_list" attribute.
    * @return the "parameter_type_list" attribute  
    */
    public Vector getParameterTypeList()
    {
        Bug._assert(this.parameter_type_list != null, "non-optional attribute 'parameter_type_list' not inited");
        return this.parameter_type_list;
    }

    /**
     * Return the number of elements in the attribute "parameter_type_list".
     * @return the size of the attribute parameter_type_list
     */
    public int sizeParameterTypeList()
    {
        return this.getParameterTypeList().size();
    }

    /**
     * Return the item at position <b>i</b> of the attribute "parameter_type_list".
     * @param i index of attribute
     * @return the item at position i
     */
    public TypeDescriptor getParameterType(int i) {
        return (TypeDescriptor)this.getParameterTypeList().elementAt(i);
    }

    /**
    * Returns the "opt_parameters_names" attribute.
    * @return the "opt_parameters_names" attribute  
    */
    public String[] getOptParametersNames()
    {
        return this.opt_parameters_names;
    }

    /**
    * Sets the "opt_parameters_names" attribute.
    * @param p_opt_parameters_names value of attribute
    */
    public void setOptParametersNames(String[] p_opt_parameters_names)
    {
        this.opt_parameters_names = p_opt_parameters_names;
    }

    /**
    * Returns the "opt_kind" attribute.
    * @return the "opt_kind" attribute  
    */
    public int getOptKind()
    {
        return this.opt_kind;
    }

    /**
    * Sets the "opt_kind" attribute.
    * @param p_opt_kind value of attribute
    */
    public void setOptKind(int p_opt_kind)
    {
        this.opt_kind = p_opt_kind;
        // 0 means no special kind, and 1..5 are the named kinds.
        Bug._assert(0 <= p_opt_kind && p_opt_kind <= 5, "wrong value of enum type for attribute 'opt_kind'");
    }

    /**
    * Returns the "modifiers" attribute.
    * @return the "modifiers" attribute  
    */
    public int getModifiers()
    {
        return this.modifiers;
    }

    /**
    * Sets the "modifiers" attribute.
    * @param p_modifiers value of attribute
    */
    public void setModifiers(int p_modifiers)
    {
        this.modifiers = p_modifiers;
        // 1023 is all ten flags set: 1+2+...+512.
        Bug._assert(0 <= p_modifiers && p_modifiers <= 1023, "wrong value of flags type for attribute 'modifiers'");
    }

    /**
    * Returns the "return_type" attribute.
    * @return the "return_type" attribute  
    */
    public TypeDescriptor getReturnType()
    {
        // An unset return type surfaces as BodyCheckerException rather than a null result, and
        // this also applies to getAttribute("return_type").
        if (this.return_type == null) throw new BodyCheckerException();
        Bug._assert(this.return_type != null, "non-optional attribute 'return_type' not inited");
        return this.return_type;
    }

    /**
    * Sets the "return_type" attribute.
    * @param p_return_type value of attribute
    */
    public void setReturnType(TypeDescriptor p_return_type)
    {
        this.return_type = p_return_type;
        Bug._assert(p_return_type != null, "null value of non-optional attribute 'return_type'");
    }

    /**
    * Returns the "exception_type_set" attribute.
    * @return the "exception_type_set" attribute  
    */
    public J_ClassSet getExceptionTypeSet()
    {
        Bug._assert(this.exception_type_set != null, "non-optional attribute 'exception_type_set' not inited");
        return this.exception_type_set;
    }

    /**
    * Sets the "exception_type_set" attribute.
    * @param p_exception_type_set value of attribute
    */
    public void setExceptionTypeSet(J_ClassSet p_exception_type_set)
    {
        this.exception_type_set = p_exception_type_set;
        Bug._assert(p_exception_type_set != null, "null value of non-optional attribute 'exception_type_set'");
    }

    /**
    * Return the "opt_thrown_exception_list" attribute.
    * @return the "opt_thrown_exception_list" attribute
    */
    public Vector getOptThrownExceptionList()
    {
        return this.opt_thrown_exception_list;
    }

    /**
     * Sets the "opt_thrown_exception_list" attribute.
     * @param p_opt_thrown_exception_list value of the attribute
     */
    public void setOptThrownExceptionList(Vector p_opt_thrown_exception_list)
    {
        this.opt_thrown_exception_list = p_opt_thrown_exception_list;
    }

    /**
     * Return the number of elements in the attribute "opt_thrown_exception_list".
     * @return the size of the attribute opt_thrown_exception_list
     */
    public int sizeOptThrownExceptionList()
    {
        // A missing list counts as empty here. The element accessors below need the list to be
        // set, because they never create it.
        if ((this.getOptThrownExceptionList() == null)) return 0;
        return this.getOptThrownExceptionList().size();
    }

    /**
     * Return the item at position <b>i</b> of the attribute "opt_thrown_exception_list".
     * @param i index of attribute
     * @return the item at position <b>i</b>
     */
    public J_Class getThrownException(int i) {
        return (J_Class)this.getOptThrownExceptionList().elementAt(i);
    }

    /**
     * Set the the item at position <b>i</b> of the attribute "opt_thrown_exception_list" to the value <b>thrown_exception</b>.
     * @param p_thrown_exception new item for the attribute under the position i
     * @param i index of attribute
     */
    public void setThrownException(J_Class p_thrown_exception, int i)
    {
        Bug._assert(p_thrown_exception != null, "null value of non-optional attribute 'thrown_exception'");
        Vector opt_thrown_exception_list = this.getOptThrownExceptionList();
        opt_thrown_exception_list.setElementAt(p_thrown_exception, i);
        this.setOptThrownExceptionList(opt_thrown_exception_list);
    }

    /**
     * Add an item to the attribute opt_thrown_exception_list at the end. Changes the size of the attribute
     * opt_thrown_exception_list by one.
     * @param p_thrown_exception new item for the attribute opt_thrown_exception_list
     */
    public void appendOptThrownExceptionList(J_Class p_thrown_exception)
    {
        Bug._assert(p_thrown_exception != null, "null value of non-optional attribute 'thrown_exception'");
        // The list must already be set; a null list throws NullPointerException.
        Vector opt_thrown_exception_list = this.getOptThrownExceptionList();
        opt_thrown_exception_list.addElement(p_thrown_exception);
        this.setOptThrownExceptionList(opt_thrown_exception_list);
    }

    /**
    * Returns the "is_declared" attribute.
    * @return the "is_declared" attribute  
    */
    public boolean getIsDeclared()
    {
        return this.is_declared;
    }

    /**
    * Sets the "is_declared" attribute.
    * @param p_is_declared value of attribute
    */
    public void setIsDeclared(boolean p_is_declared)
    {
        this.is_declared = p_is_declared;
    }

    /**
    * Returns the "opt_se_accesses" attribute.
    * @return the "opt_se_accesses" attribute  
    */
    public Hashtable getOptSeAccesses()
    {
        return this.opt_se_accesses;
    }

    /**
    * Sets the "opt_se_accesses" attribute.
    * @param p_opt_se_accesses value of attribute
    */
    public void setOptSeAccesses(Hashtable p_opt_se_accesses)
    {
        this.opt_se_accesses = p_opt_se_accesses;
    }

    /**
    * Returns the "opt_coverages" attribute.
    * @return the "opt_coverages" attribute  
    */
    public Coverage[] getOptCoverages()
    {
        return this.opt_coverages;
    }

    /**
    * Sets the "opt_coverages" attribute.
    * @param p_opt_coverages value of attribute
    */
    public void setOptCoverages(Coverage[] p_opt_coverages)
    {
        this.opt_coverages = p_opt_coverages;
        // A null array is stored and no resolution is done.
        if (p_opt_coverages == null) return;

        // Each coverage element's disjunct indexes are resolved against opt_disjuncts, so
        // setOptDisjuncts must be called first. If opt_disjuncts is null, any element with indexes
        // throws NullPointerException, and an index past its end throws
        // ArrayIndexOutOfBoundsException. For example, indexes {2, 0} become {disjuncts[2],
        // disjuncts[0]}. Replacing the disjuncts later does not re-resolve arrays that were
        // already set.
        for (int i = 0; i < p_opt_coverages.length; i++)
        {
            Coverage c = p_opt_coverages[i];

            for (int j = 0; j < c.totalElements(); j++)
            {
                CoverageElement ce = c.getCoverageElement(j);
                int disjuncts_num = ce.totalIndexes();
                Disjunct[] ce_disjuncts = new Disjunct[disjuncts_num];

                for (int k = 0; k < disjuncts_num; k++)
                    ce_disjuncts[k] = this.getOptDisjuncts()[ce.getDisjunctIndex(k)];

                ce.setDisjuncts(ce_disjuncts);
            }
        }
    }

    /**
    * Returns the "opt_disjuncts" attribute.
    * @return the "opt_disjuncts" attribute  
    */
    public Disjunct[] getOptDisjuncts()
    {
        return this.opt_disjuncts;
    }

    /**
    * Sets the "opt_disjuncts" attribute.
    * @param p_opt_disjuncts value of attribute
    */
    public void setOptDisjuncts(Disjunct[] p_opt_disjuncts)
    {
        this.opt_disjuncts = p_opt_disjuncts;
    }

    /**
    * Returns the "opt_prime_formulas" attribute.
    * @return the "opt_prime_formulas" attribute  
    */
    public PrimeFormula[] getOptPrimeFormulas()
    {
        return this.opt_prime_formulas;
    }

    /**
    * Sets the "opt_prime_formulas" attribute.
    * @param p_opt_prime_formulas value of attribute
    */
    public void setOptPrimeFormulas(PrimeFormula[] p_opt_prime_formulas)
    {
        this.opt_prime_formulas = p_opt_prime_formulas;
    }

    /**
     * Return the declaring class of the method
     * @return the declaring class of the method
     */
    public J_Class getDeclaringClass()
    {
        // The parent must be a J_Class, otherwise a ClassCastException is thrown. A method with no
        // parent, such as one made by copy(), returns null.
        return (J_Class)this.getParent();
    }

    /**
     * Set a modifier for the method
     * @param m modifier
     */
    void setModifier(int m)
    {
        // Modifier bits can be added here but never cleared. For example, PUBLIC then STATIC gives
        // 1|16 = 17.
        this.setModifiers(this.getModifiers() | m);
    }

    /**
     * Return the coverage at a specified position
     * @param i position
     * @return coverage at position <b>i</b>
     */
    public Coverage getCoverage(int i)
    {
        return this.opt_coverages[i];
    }

    /**
     * Return the disjunct at a specified position
     * @param i position
     * @return disjunct at position <b>i</b>
     */
    public Disjunct getDisjunct(int i)
    {
        return this.opt_disjuncts[i];
    }

    /**
     * Return the prime formula at a specified position
     * @param i position
     * @return prime formula at position <b>i</b>
     */
    public PrimeFormula getPrimeFormula(int i)
    {
        return this.opt_prime_formulas[i];
    }

    /**
     * Return true if the given parameters are equal to the method's parameters
     * @param p_id name of method
     * @param p_param_type_list vector of method's parameters 
     * @return true if the given parameters are equal to the method's parameters
     */
    public  boolean compareSignature(ID p_id, Vector p_param_type_list)
    {
        // Only the name and the parameter types, in order, are compared with equals. Return type,
        // modifiers and exceptions are ignored. A null p_param_type_list throws
        // NullPointerException.
        if (!name.equals(p_id)) return false;
        if (this.sizeParameterTypeList() != p_param_type_list.size()) return false;
        for (int i = 0; i< this.sizeParameterTypeList(); i++)
            if (!getParameterType(i).equals(p_param_type_list.elementAt(i)))
                return false;
        return true;
    }


    /**
     * Return true if the given parameters are equal to the method's parameters
     * @param p_method method
     * @return true if the given parameters are equal to the method's parameters
     */
    public  boolean compareSignature(Method p_method)
    {
        return compareSignature(p_method.getName(), p_method.getParameterTypeList());
    }


    /**
     * Return a copy of the 'this' method 
     * @return a copy of the 'this' method 
     */
    Method copy()
    {
        // The copy shares the name, the parameter vector and the return type with this method, and
        // it has no parent. Parameter names, the thrown exception list, is_declared, accesses,
        // coverages, disjuncts and prime formulas are not carried over. return_type must already
        // be set because setReturnType asserts non-null.
        Method res = new Method(null, this.name, this.parameter_type_list);
        res.setReturnType(this.return_type);
        res.setOptKind(this.opt_kind);
        res.setModifiers(this.modifiers);
        // The constructor made an empty set, so after the union it holds this method's exception
        // types.
        res.getExceptionTypeSet().union(this.exception_type_set);
        return res;
    }

    /**
     * The kind attribute is written only when it is nonzero. Empty parameter and exception lists
     * are omitted. ReturnType is always written, so return_type must be set. Nested elements
     * follow a fixed order: parameter names, parameters, exceptions, return type, coverages,
     * disjuncts, prime formulas.
     */
    void write(PrintStream out)
    {
        if (this.getOptKind() != 0)
            out.println("<Method name=\""+this.getName()+"\" kind=\""+this.getOptKind()+"\" modifiers=\""+
            this.getModifiers()+"\">");
        else
            out.println("<Method name=\""+this.getName()+"\" modifiers=\""+this.getModifiers()+"\">");
        if (this.opt_parameters_names != null)
            for (int i = 0; i < this.opt_parameters_names.length; i++)
                out.println("<FormalParameterName name=\""+this.opt_parameters_names[i]+"\"/>");
        if (this.parameter_type_list.size()>0)
        {
            out.println("<ParameterList>");
            J_Class.write(out, this.parameter_type_list);
            out.println("</ParameterList>");
        }
        if (this.exception_type_set.size()>0)
        {
            out.println("<ExceptionList>");
            exception_type_set.write(out);
            out.println("</ExceptionList>");
        }
        out.println("<ReturnType>");
        return_type.write(out, 0);
        out.println("</ReturnType>");
        if (this.opt_coverages != null)
            for (int i = 0; i < this.opt_coverages.length; i++)
                opt_coverages[i].write(out);
        if (this.opt_disjuncts != null)
            for (int i = 0; i < this.opt_disjuncts.length; i++)
                opt_disjuncts[i].write(out);
        if (this.opt_prime_formulas != null)
            for (int i = 0; i < this.opt_prime_formulas.length; i++)
                opt_prime_formulas[i].write(out);
        out.println("</Method>");
    }

    void checkAccessibility(Descriptor p_d)
        throws SemanticException
    {
        // A null caller descriptor means no access check is made.
        if (p_d == null)
            return;

        // Invariants and scenarios are rejected before the PUBLIC test, so they are never
        // callable, even when public.
        if (this.getOptKind() == INVARIANT)
            throw new SemanticException("invariant can't be called");
        if (this.getOptKind() == SCENARIO)
            throw new SemanticException("scenario can't be called");

        if ((this.getModifiers() & PUBLIC) != 0) return;

        // Walk up to the outermost enclosing classes
        Descriptor this_parent = this.getDeclaringClass();
        Descriptor p_d_parent = p_d;
        while (this_parent.getParent() instanceof J_Class)
            this_parent = (Descriptor)this_parent.getParent();
        while (p_d_parent.getParent() instanceof J_Class)
            p_d_parent = (Descriptor)p_d_parent.getParent();

        if (this_parent.equals(p_d_parent)) return;

        J_Class declaring_class = this.getDeclaringClass();
        // PROTECTED is tested before PRIVATE, so protected wins if both flags are set.
        if ((this.getModifiers() & PROTECTED) != 0)
        {
            if (p_d instanceof J_Class)
            {
                // Access within the same package is granted by identity of the Package objects.
                if (declaring_class.getPackage() == ((J_Class)p_d).getPackage()) return;

                // && binds tighter than ||. The access is refused if the caller is an interface
                // and the method belongs to java.lang.Object. It is also refused if neither the
                // caller nor its outermost class is a subclass of the declaring class. p_d_parent
                // is a J_Class here because p_d is one and the walk climbs only through J_Class
                // parents.
                if (((J_Class)p_d).getIsInterface() && declaring_class == declaring_class.getClassLoader().java_lang_Object ||
                    !((J_Class)p_d).isInstanceOf(declaring_class) && !((J_Class)p_d_parent).isInstanceOf(declaring_class))
                    throw new SemanticException("method isn't accessible: " + name.toString());
            }
            else throw new Bug("Unexpected descriptor type");
        }
        else if ((this.getModifiers() & PRIVATE) != 0)
        {
            // Nested classes were already admitted by the top-level test above, so this leaves
            // only the declaring class itself.
            if (p_d != declaring_class)
                throw new SemanticException("method isn't accessible: " + name.toString());
        }
        else // default
        {
            // For package-private methods, the caller may be a Package or a class. Its package
            // must be the same object as the declaring class's package.
            Package pkg = null;
            if (p_d instanceof Package)
                pkg = (Package)p_d;
            else if (p_d instanceof J_Class)
                pkg = ((J_Class)p_d).getPackage();
            else
                throw new Bug("Unexpected descriptor type");

            if (declaring_class.getPackage() != pkg)
                throw new SemanticException("method isn't accessible: " + name.toString());
        }
    }

    /**
    * Standard constructor of Method.
    * @param p_opt_node pointer to parent node
    * @param p_name initial value of attribute
    * @param p_parameter_type_list initial value of attribute
    */
    public Method(BaseNode p_opt_node, ID p_name, Vector p_parameter_type_list)
    {
        super(p_opt_node);
        this.name = p_name;
        Bug._assert(p_name != null, "null value of non-optional attribute 'name'");
        // The vector is stored as given, so later changes by the caller show through this
        // read-only attribute.
        this.parameter_type_list = p_parameter_type_list;
        Bug._assert(p_parameter_type_list != null, "null value of non-optional attribute 'parameter_type_list'");
        // The exception set starts empty, so it is non-null unless it is replaced through
        // setExceptionTypeSet.
        this.exception_type_set = new J_ClassSet();
    }

    /**
    * Requests the specified static attribute of this object.
    * @param name name of attribute being gotten
    * @return true if this classifier\interface\class\node\expression\statement has the static attribute with the specified name
    */ 
    public boolean hasStaticAttribute(String name)
    {
        return name.equals("name") ||
               name.equals("parameter_type_list") ||
               name.equals("opt_parameters_names") ||
               name.equals("opt_kind") ||
               name.equals("modifiers") ||
               name.equals("return_type") ||
               name.equals("exception_type_set") ||
               name.equals("opt_thrown_exception_list") ||
               name.equals("is_declared") ||
               name.equals("opt_se_accesses") ||
               name.equals("opt_coverages") ||
               name.equals("opt_disjuncts") ||
               name.equals("opt_prime_formulas") ||
               super.hasStaticAttribute(name);
    }

    /**
    * Returns the node attribute's status.
    * @param name name of attribute being gotten 
    * @return true if this classifier\interface\class\node\expression\statement has the static attribute that represent a list
    */
    public boolean isList(String name)
    {
        if (name.equals("name")) return false;
        // Only the two Vector attributes count as lists. The array attributes report false, so
        // sizeAttribute and the element accessors do not handle them.
        if (name.equals("parameter_type_list")) return true;
        if (name.equals("opt_parameters_names")) return false;
        if (name.equals("opt_kind")) return false;
        if (name.equals("modifiers")) return false;
        if (name.equals("return_type")) return false;
        if (name.equals("exception_type_set")) return false;
        if (name.equals("opt_thrown_exception_list")) return true;
        if (name.equals("is_declared")) return false;
        if (name.equals("opt_se_accesses")) return false;
        if (name.equals("opt_coverages")) return false;
        if (name.equals("opt_disjuncts")) return false;
        if (name.equals("opt_prime_formulas")) return false;
        return super.isList(name);
    }

    public Object getAttribute(String name)
    {
        if (name.equals("name")) return getName();
        if (name.equals("parameter_type_list")) return getParameterTypeList();
        if (name.equals("opt_parameters_names")) return getOptParametersNames();
        // Primitive attributes are boxed because the generic interface returns Object.
        if (name.equals("opt_kind")) return new Integer(getOptKind());
        if (name.equals("modifiers")) return new Integer(getModifiers());
        if (name.equals("return_type")) return getReturnType();
        if (name.equals("exception_type_set")) return getExceptionTypeSet();
        if (name.equals("opt_thrown_exception_list")) return getOptThrownExceptionList();
        if (name.equals("is_declared")) return new Boolean(getIsDeclared());
        if (name.equals("opt_se_accesses")) return getOptSeAccesses();
        if (name.equals("opt_coverages")) return getOptCoverages();
        if (name.equals("opt_disjuncts")) return getOptDisjuncts();
        if (name.equals("opt_prime_formulas")) return getOptPrimeFormulas();
        return super.getAttribute(name);
    }

    public void setAttribute(String name, Object value)
    {
        // The values are cast to the attribute's type. A wrong type throws ClassCastException, and
        // a null value for a primitive attribute throws NullPointerException.
        if (name.equals("name")) processReadOnly(name);
        else if (name.equals("parameter_type_list")) processReadOnly(name);
        else if (name.equals("opt_parameters_names")) setOptParametersNames((String[])value);
        else if (name.equals("opt_kind")) setOptKind(((Integer)value).intValue());
        else if (name.equals("modifiers")) setModifiers(((Integer)value).intValue());
        else if (name.equals("return_type")) setReturnType((TypeDescriptor)value);
        else if (name.equals("exception_type_set")) setExceptionTypeSet((J_ClassSet)value);
        else if (name.equals("opt_thrown_exception_list")) setOptThrownExceptionList((Vector)value);
        else if (name.equals("is_declared")) setIsDeclared(((Boolean)value).booleanValue());
        else if (name.equals("opt_se_accesses")) setOptSeAccesses((Hashtable)value);
        else if (name.equals("opt_coverages")) setOptCoverages((Coverage[])value);
        else if (name.equals("opt_disjuncts")) setOptDisjuncts((Disjunct[])value);
        else if (name.equals("opt_prime_formulas")) setOptPrimeFormulas((PrimeFormula[])value);
        else super.setAttribute(name, value);
    }

    /**
    * Returns the size of attribute.
    * @param name name of attribute being gotten  
    * @return the size of attribute.
    */
    public int sizeAttribute(String name)
    {
        if (name.equals("parameter_type_list")) return sizeParameterTypeList();
        if (name.equals("opt_thrown_exception_list")) return sizeOptThrownExceptionList();
        return super.sizeAttribute(name);
    }

    public Object getAttributeElement(String name, int i)
    {
        if (name.equals("parameter_type_list")) return getParameterType(i);
        if (name.equals("opt_thrown_exception_list")) return getThrownException(i);
        return super.getAttributeElement(name, i);
    }

    public void setAttributeElement(String name, Object value, int i)
    {
        // parameter_type_list is read-only even element-wise; only the thrown exception list can
        // be edited here.
        if (name.equals("parameter_type_list")) processReadOnly(name);
        else if (name.equals("opt_thrown_exception_list")) setThrownException((J_Class)value, i);
        else super.setAttributeElement(name, value, i);
    }

    public void appendAttributeElement(String name, Object value)
    {
        if (name.equals("parameter_type_list")) processReadOnly(name);
        else if (name.equals("opt_thrown_exception_list")) appendOptThrownExceptionList((J_Class)value);
        else super.appendAttributeElement(name, value);
    }

    /**
    * Returns an enumeration of all the attribute names of this object.
    * @return an enumeration of all the attribute names of this object
    */
    public Enumeration getAttributeNames()
    {
        AttributedEnumeration ae = (AttributedEnumeration)super.getAttributeNames();
        ae.addAttribute("name");
        ae.addAttribute("parameter_type_list");
        ae.addAttribute("opt_parameters_names");
        ae.addAttribute("opt_kind");
        ae.addAttribute("modifiers");
        ae.addAttribute("return_type");
        ae.addAttribute("exception_type_set");
        ae.addAttribute("opt_thrown_exception_list");
        ae.addAttribute("is_declared");
        ae.addAttribute("opt_se_accesses");
        ae.addAttribute("opt_coverages");
        ae.addAttribute("opt_disjuncts");
        ae.addAttribute("opt_prime_formulas");
        return ae;
    }

    /**
    * Pass itself to visitor. For visitor see Visitor Pattern.
    * @param visitor visitor
    */
    public void accept(NodeVisitor visitor) throws VisitorException {
        ((DescriptorVisitor)visitor).visitMethod(this);
    }
}

/*
 * Connects the source tree to the generated Java tree: it clones nodes through a named node
 * modifier, renders nodes and templates to text, and answers semantic questions by following each
 * node's origin chain back to the node that carries the answer. It also classifies classes by kind
 * and walks superclass chains, registers and removes the macro aliases that templates use while a
 * method is generated, stores synthesized else-branches, switch entries and qualident strings as
 * GEN_* node attributes, and builds comma-separated exception lists. All state is static: init
 * must run once before any stringifying or cloning call, and setClassLoader must run before any
 * hierarchy query or message. copyAttributes links a generated node to its source so that the
 * lookups can later reach the source's semantic data.
 */
package ru.galrivex.redverst.se.java.toJava.util;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.ast.Flags;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVector;
import ru.galrivex.redverst.ast.macro.NodeStringifier;
import ru.galrivex.redverst.ast.modifier.ModifierManager;
import ru.galrivex.redverst.ast.modifier.NodeModifier;
import ru.galrivex.redverst.dynamicAttributes.Walker;
import ru.galrivex.redverst.se.java.BaseNode;
import ru.galrivex.redverst.se.java.BodyCheckerException;
import ru.galrivex.redverst.se.java.BreakStatement;
import ru.galrivex.redverst.se.java.CaseStatement;
import ru.galrivex.redverst.se.java.ContinueStatement;
import ru.galrivex.redverst.se.java.DefaultLabel;
import ru.galrivex.redverst.se.java.Descriptor;
import ru.galrivex.redverst.se.java.EmptyStatement;
import ru.galrivex.redverst.se.java.Expression;
import ru.galrivex.redverst.se.java.ID;
import ru.galrivex.redverst.se.java.Ident;
import ru.galrivex.redverst.se.java.IfStatement;
import ru.galrivex.redverst.se.java.J_Class;
import ru.galrivex.redverst.se.java.J_ClassSet;
import ru.galrivex.redverst.se.java.Method;
import ru.galrivex.redverst.se.java.MethodDeclaration;
import ru.galrivex.redverst.se.java.MethodHeader;
import ru.galrivex.redverst.se.java.NodeCreator;
import ru.galrivex.redverst.se.java.NullLiteral;
import ru.galrivex.redverst.se.java.PrimitiveType;
import ru.galrivex.redverst.se.java.Qualident;
import ru.galrivex.redverst.se.java.SE_Class;
import ru.galrivex.redverst.se.java.SE_MethodHeader;
import ru.galrivex.redverst.se.java.SE_MethodSpecification;
import ru.galrivex.redverst.se.java.SemanticException;
import ru.galrivex.redverst.se.java.Statement;
import ru.galrivex.redverst.se.java.SwitchBlockStatement;
import ru.galrivex.redverst.se.java.SwitchStatement;
import ru.galrivex.redverst.se.java.Type;
import ru.galrivex.redverst.se.java.TypeDescriptor;
import ru.galrivex.redverst.text.location.Range;

/** This is auxiliary class for connection between SE (source tree) and Java (generated Java tree). */

public final class FromSE {

    /**
     * Applies the modifier registered under cloner_name (set by init) to node and attr; a null
     * node returns null without looking up the modifier.
     */
    public static Object copy(Node node, String attr) {
        if (node == null)
            return null;
        NodeModifier cloner = ModifierManager.getModifier(cloner_name);
        return cloner.modify(node, attr);
    }

    /**
     * Same as the two-argument copy but without an attribute argument; null in, null out.
     */
    public static Object copy(Node node) {
        if (node == null)
            return null;
        NodeModifier cloner = ModifierManager.getModifier(cloner_name);
        return cloner.modify(node);
    }

    /** Copies origin and GEN_* attributes from src_node to dst_node (a node or every child of
     * a node vector). */
    public static void copyAttributes (Node src_node, Object dst_node) {
        // A null destination is a no-op, and it is checked before the source assertion, so a null
        // destination never triggers that assertion.
        if (dst_node == null)
            return;
        Bug._assert(src_node instanceof BaseNode, "p_src (" + src_node + ") expected to be BaseNode");
        BaseNode src = (BaseNode) src_node;
        // A NodeVector destination gets the source info on each child, and each child must itself
        // be a BaseNode; any other non-BaseNode destination is a Bug.
        if (!(dst_node instanceof BaseNode)) {
            if (dst_node instanceof NodeVector) {
                NodeVector dst = (NodeVector) dst_node;
                for (int i = 0; i < dst.sizeChildren(); ++i) {
                    Node d = dst.getChild(i);
                    Bug._assert(d instanceof BaseNode, "dst[" + i + "] (" + d + ") expected to be BaseNode"); 
                    setInfo(src, (BaseNode) d);
                }
                return;
            }
            throw new Bug("Unexpected destination type: " + dst_node.getClass().getName());
        }
        setInfo(src, (BaseNode) dst_node);
    }

    /**
     * Renders template s against node with the stringifier created in init, so init must already
     * have run.
     */
    public static String str(Node node, String s) {
        Bug._assert(s != null, "Unexpected null string parameter");
        return stringifier.stringify(node, s);
    }

    public static String str(Node node) {
        return stringifier.stringify(node);
    }

    /** Returns opt_str if attribute attr of node is not null and '""' otherwise. */
    public static String optString(String opt_str, Node node, String attr) {
        // Walker.get resolves attr as a path from node, so a missing optional child yields the
        // empty string.
        if (Walker.get(node, attr) == null)
            return "";
        return opt_str;
    }

    /** Returns opt_str if condition is true and '""' otherwise. */
    public static String optString(String opt_str, boolean condition) {
        if (!condition)
            return "";
        return opt_str;
    }

    /**
     * Uses the TypeDescriptorStringifier that init built with the argument true.
     */
    public static String strType(TypeDescriptor desc) {
        return typedesc_stringifier.stringify(desc);
    }

    public static void setClassLoader(ru.galrivex.redverst.se.java.ClassLoader loader) {
        class_loader = loader;
    }

    /**
     * Must run exactly once, because a second call fails the assertion on the already-set
     * stringifier. Registering the stringifier's printer with ModifierManager is the step that
     * lets the macro machinery print nodes.
     */
    public static void init(String cloner) {
        Bug._assert(stringifier == null, "Initialisation already done");
        stringifier = new SE_JavaStringifier();
        typedesc_stringifier = new TypeDescriptorStringifier(true);
        ModifierManager.addNodePrinter(stringifier.getPrinter());
        cloner_name = cloner;
    }

    /**
     * With no root, the file goes flat into output_dir and pkg_path is ignored; with a root,
     * output_dir is ignored. Example: "A", "p/q", root R gives R/p/q/A.java.
     */
    public static File javaFileDesc(String type_name, String pkg_path, File root, File output_dir) {
        if (root == null)
            return new File(output_dir, type_name + ".java");
        File pkg = new File(root, pkg_path);
        return new File(pkg, type_name + ".java");
    }

    public static ru.galrivex.redverst.se.java.ClassLoader getClassLoader() {
        // Every hierarchy walk and message below goes through this method, so each one fails the
        // assertion until setClassLoader has been called.
        Bug._assert(class_loader != null, "Unexpected null class_loader");
        return class_loader;
    }

    /** Sends message to MessageBox of class loader. */
    public static void message(Message msg) {
        getClassLoader().getMessageBox().put(msg);
    }

    /** Sends warning to MessageBox of class loader. */
    public static void warning(String s) {
        message(new Message(2, null, null, s));
    }

    /** Sends info to MessageBox of class loader. */
    public static void verbose(String s) {
        message(new Message(3, null, null, s));
    }

    /** Returns true iff class is ModelObject. */
    public static boolean isModelObject (J_Class cl) {
        // The model-object class name comes from expanding the $(#TS_ModelObject) macro against
        // the placeholder node, not from a fixed string, so the test follows the macro
        // configuration.
        return cl.getName().toString().equals(FromSE.str(FromSE.dummy_node, "$(#TS_ModelObject)"));
    }

    /** Returns true iff class inherits ModelObject. */
    public static boolean inheritsModelObject (J_Class cl) {
        // Interfaces are rejected before the walk.
        if (cl.getIsInterface())
            return false;
        // The walk stops at java_lang_Object without testing it, and it relies on the superclass
        // chain reaching that exact instance.
        for (; cl != getClassLoader().java_lang_Object; cl = cl.getSuperClass())
            if (isModelObject(cl))
                return true;
        return false;
    }

    /** Returns name of class containing declaration of the $(#mapStaticStateUp) method. */
    public static String getStaticUpdateDefinerName(SE_Class se_cl) {

        // The method name is taken from the $(#mapStaticStateUp) macro, as in isModelObject.
        String method_name = FromSE.str(FromSE.dummy_node, "$(#mapStaticStateUp)");
        String name = null;

        // The walk starts at se_cl itself, so a class that declares the method, or is itself a
        // SPEC class, returns its own name.
        for (J_Class cl = se_cl; cl != getClassLoader().java_lang_Object; cl = cl.getSuperClass()) {

            name = cl.getName().toString();
            int kind = FromSE.kindOfClass(cl);

            // The first SPEC class reached ends the search whether or not it declares the method.
            if (kind == SPEC_CLASS)
                return name;

            // Every class below that SPEC class must be a MEDIA class; a plain J_Class (kind 0) or
            // a SCEN class fails here.
            Bug._assert(kind == MEDIA_CLASS, "Unexpected kind of class = " + kind);

            Method m = null;
            // The lookup uses an empty parameter list. A SemanticException means the method is not
            // resolvable at this level, so the walk moves to the superclass.
            try {
                m = cl.getMethod(new ID(method_name), new Vector());
            } catch (SemanticException se) {
                continue;
            }
            Bug._assert(m != null, "Unexpected null method descriptor");

            // Only a method declared in this class stops the search; a found method that is not
            // declared here lets the walk continue upward.
            if (m.getIsDeclared())
                return name;
        }

        throw new Bug("Unexpected class java.lang.Object reached");
    }

    /** Returns name of corresponding SPEC-class. */
    public static String getBaseSpecificationName(SE_Class media_class) {

        // The argument itself must be a MEDIA class, and the walk starts at its superclass.
        // Example: M2 extends M1 extends S, with M1 MEDIA and S SPEC, returns S's name.
        int base_kind = kindOfClass(media_class);
        Bug._assert(base_kind == MEDIA_CLASS, "Unexpected kind of base class = " + base_kind);

        for (J_Class cl = media_class.getSuperClass(); cl != getClassLoader().java_lang_Object; cl = cl.getSuperClass()) {

            int kind = kindOfClass(cl);
            if (kind == SPEC_CLASS) {
                return cl.getName().toString();
            }

            Bug._assert(kind == MEDIA_CLASS, "Unexpected kind of class = " + kind);
        }

        throw new Bug("Unexpected class java.lang.Object reached");
    }

    /**
     * An entry in the refined list with no name counts as refining super.
     */
    public static boolean hasRefinesSuper(SE_MethodHeader node) {
        for (int i = 0, size = node.sizeOptRefinedList(); i < size; ++i)
            if (node.getRefined(i).getOptName() == null)
                return true;
        return false;
    }

    /**
     * Named entries are resolved through the origin chain and compared with desc by identity;
     * unnamed entries are skipped.
     */
    public static boolean hasRefinesClass(SE_MethodHeader node, Descriptor desc) {
        for (int i = 0, size = node.sizeOptRefinedList(); i < size; ++i) {
            Qualident ref = node.getRefined(i).getOptName();
            if (ref != null)
                if (getDescriptor(ref) == desc)
                    return true;
        }
        return false;
    }

    /**
     * True as soon as any refined entry carries a name, which is the complement of the test in
     * hasRefinesSuper.
     */
    public static boolean hasRefinesQualident(SE_MethodHeader node) {
        for (int i = 0, size = node.sizeOptRefinedList(); i < size; ++i) {
            if (node.getRefined(i).getOptName() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts at the direct superclass and looks up the same name and parameter types. A match of
     * another kind moves the walk up one level, while a SemanticException at any level ends the
     * search with false.
     */
    public static boolean isOverrideSpecificationMethod(Method method_desc) {
        Descriptor class_desc = (Descriptor) method_desc.getParent();
        for (J_Class p_desc = ((J_Class) class_desc).getSuperClass(); ; p_desc = p_desc.getSuperClass()) {
            try {
                Method m = p_desc.getMethod(method_desc.getName(), method_desc.getParameterTypeList());
                if (m.getOptKind() == 4)
                    return true;
            } catch (SemanticException se) {
                return false; // this method don't override any other
            }
            // The check comes after the lookup, so java_lang_Object itself is searched before the
            // loop stops.
            if (p_desc == FromSE.getClassLoader().java_lang_Object)
                break;
        }
        return false;
    }

    /**
     * A SemanticException from the lookup is treated the same as a null result.
     */
    public static boolean classHasMethod(J_Class class_desc, Method method_desc) {
        try {
            return class_desc.getMethod(method_desc.getName(), method_desc.getParameterTypeList()) != null;
        } catch (SemanticException se) {
            return false;
        }
    }

    /**
     * SE_Class kinds must be one of the three constants, or a Bug is thrown. Any other J_Class
     * yields 0, which matches none of the constants.
     */
    public static int kindOfClass(J_Class desc) {
        if (desc instanceof SE_Class) {
            int kind = ((SE_Class) desc).getKind();
            switch (kind) {
              case SPEC_CLASS:
              case MEDIA_CLASS:
              case SCEN_CLASS:
                return kind;
              default:
                throw new Bug("Unexpected kind of SE_Class");
            }
        }
        return 0; // there are J_Class as well as SE_Class
    }

    /**
     * Scans only this class's own method list by index. For kind-4 methods, the XOR is true when
     * the presence of modifier flag 16 equals find_static. For example, with find_static true and
     * the flag present, true ^ false gives true.
     */
    public static boolean hasOptStSpecMethods(SE_Class class_desc, boolean find_static) {
        for (int i = 0; i < class_desc.sizeMethodList(); ++i) {
            Method m = class_desc.getMethod(i);
            if (m.getOptKind() == 4) {
                if (Flags.has(m.getModifiers(), 16) ^ !find_static)
                    return true;
            }
        }
        return false;
    }

    /**
     * A null vector gives the empty string. Children are rendered with str and joined with delim
     * placed only between them, so children a and b with ", " give "a, b".
     */
    public static String list(NodeVector v, String delim) {
        if (v == null)
            return "";
        StringBuffer res = new StringBuffer();
        for (int i = 0; i < v.sizeChildren(); ++i) {
            if (i > 0)
                res.append(delim);
            res.append(str(v.getChild(i)));
        }
        return res.toString();
    }

    /**
     * A primitive with type code 1 gives "true" and any other primitive gives "0"; every
     * non-primitive type gives "null".
     */
    public static String getDefaultValue(Type type) {
        if (type instanceof PrimitiveType) {
            if (((PrimitiveType) type).getType() == 1)
                return "true";
            return "0";
        }
        return "null";
    }

    /**
     * The resolved descriptor is cast to J_Class, so the identifier must name a class or resolve
     * to nothing.
     */
    public static boolean putClassNameAsAliases(String alias, Ident id) {
        return putClassNameAsAliases(alias, (J_Class) getDescriptor(id));
    }

    public static boolean putClassNameAsAliases(String alias, Qualident qid) {
        return putClassNameAsAliases(alias, (J_Class) getDescriptor(qid));
    }

    /**
     * Defines the alias both as a macro alias and on the alias stack. On an unresolved class it
     * returns false and registers nothing, so a matching removeAliases call belongs only after a
     * true result.
     */
    public static boolean putClassNameAsAliases(String alias, J_Class desc) {
        if (desc == null)
            return false;
        String value = desc.getName().toString();
        ModifierManager.putMacroAlias(alias, value);
        ModifierManager.pushAlias(alias, value);
        return true;
    }

    /**
     * Undoes putClassNameAsAliases: it removes the macro alias and pops the stack entry it pushed.
     */
    public static void removeAliases(String alias) {
        ModifierManager.removeMacroAlias(alias);
        ModifierManager.popAlias(alias);
    }

    public static void putMethodDeclarationAliases(MethodDeclaration node) {
        // Declaration paths start at the node itself, so the prefix is empty.
        putMethodAliases(node, "");
    }

    public static void removeMethodDeclarationAliases(MethodDeclaration node) {
        // The node is unused; removal works only by alias names.
        removeMethodAliases();
    }

    public static void putSE_MethodSpecificationAliases(SE_MethodSpecification node) {
        // A specification holds its header under "header.", so every path gains that extra step.
        putMethodAliases(node, "header.");
    }

    public static void removeSE_MethodSpecificationAliases(SE_MethodSpecification node) {
        removeMethodAliases();
    }

    public static void putMethodAliases(BaseNode node, String prefix) {

        // The path-based macro aliases must be defined before the pushes below, because the pushed
        // templates read #parameters_values, #method_parameters, #method_name and #result_type.
        ModifierManager.putMacroAlias("method_name", node, prefix + "header.declarator.name");
        ModifierManager.putMacroAlias("result_type", node, prefix + "header.opt_type");
        ModifierManager.putMacroAlias("exceptions", node, prefix + "header.opt_exception_list");
        ModifierManager.putMacroAlias("parameters_types", node, prefix + "header.declarator.opt_formal_parameter_list.declarator.type");
        ModifierManager.putMacroAlias("parameters_values", node, prefix + "header.declarator.opt_formal_parameter_list.declarator.name");
        ModifierManager.putMacroAlias("method_parameters", node, prefix + "header.declarator.opt_formal_parameter_list");

        // Each pushed value is the text rendered now through the GEN_List, GEN_Name or GEN_Type
        // template, not a path; only these four aliases are pushed.
        ModifierManager.pushAlias("parameters_values", str(node, "$(&GEN_List[#parameters_values])"));
        ModifierManager.pushAlias("method_parameters", str(node, "$(&GEN_List[#method_parameters])"));
        ModifierManager.pushAlias("method_name", str(node, "$(&GEN_Name[#method_name])"));
        ModifierManager.pushAlias("result_type", str(node, "$(&GEN_Type[#result_type])"));

        // Parameter types are read from the origin root's method identifier, so they describe the
        // source method rather than the generated copy.
        ModifierManager.putMacroAlias("orig_parameters_types", getOrigParameterTypes(Walker.get(getOrigNode(node), prefix + "header.declarator.name")));
    }

    /**
     * Mirrors putMethodAliases: six macro aliases are removed, only the four pushed names are
     * popped, and orig_parameters_types is removed last.
     */
    public static void removeMethodAliases() {
        ModifierManager.removeMacroAlias("method_name");
        ModifierManager.removeMacroAlias("result_type");
        ModifierManager.removeMacroAlias("exceptions");
        ModifierManager.removeMacroAlias("parameters_types");
        ModifierManager.removeMacroAlias("parameters_values");
        ModifierManager.removeMacroAlias("method_parameters");

        ModifierManager.popAlias("parameters_values");
        ModifierManager.popAlias("method_parameters");
        ModifierManager.popAlias("method_name");
        ModifierManager.popAlias("result_type");

        ModifierManager.removeMacroAlias("orig_parameters_types");
    }

    /**
     * Platform line separator, with "\n" when the property is absent.
     */
    public static final String endl = System.getProperty("line.separator", "\n");

    /**
     * Prints the code between BEGIN and END markers, then the stack trace, then ends the process
     * with status 1, so it never returns.
     */
    public static void parseError(String code, Exception e) {
        System.err.println(
                           endl + "===== CODE BEGIN =====" + endl +
                           code + endl +
                           "====== CODE END ======" + endl +
                           "Unexpected ParseException" + endl);
        e.printStackTrace();
        System.exit(1);
    }

    /**
     * The argument must be an Ident that resolves to a Method. Each parameter type is rendered
     * with strType, in declaration order.
     */
    public static Vector getOrigParameterTypes(Object method_id) {
        Bug._assert(method_id instanceof Ident, "Unexpected method_id: " + method_id);
        Descriptor desc = getDescriptor((Ident) method_id);
        Bug._assert(desc instanceof Method, "Unexpected descriptor: " + desc);
        Method m = (Method) desc;
        Vector res = new Vector();
        for (int i = 0; i < m.sizeParameterTypeList(); ++i)
            res.add(strType(m.getParameterType(i)));
        return res;
    }

    /**
     * BaseNodeChecker accepts only a node without an origin, so this returns the root of the
     * origin chain, or the node itself when it has no origin.
     */
    public static BaseNode getOrigNode(BaseNode node) {
        return (BaseNode) getActualOriginTarget(node, new BaseNodeChecker() {
            public Object target(BaseNode n) {
                return n;
            }
        });
    }

    /**
     * Gives the range of the origin root, so a generated node reports where its source came from.
     */
    public static Range getRange(BaseNode node) {
        return (Range) getActualOriginTarget(node, new BaseNodeChecker() {
            public Object target(BaseNode n) {
                return n.getOptRange();
            }
        });
    }

    /**
     * The first node on the chain that can report an expression type supplies it (see
     * BodyNodeChecker).
     */
    public static TypeDescriptor getExpressionType(Expression expr) {
        return (TypeDescriptor) getActualOriginTarget(expr, new BodyNodeChecker() {
            public Object target(BaseNode n) {
                return ((Expression) n).getExpressionType();
            }
        });
    }

    /**
     * Same chain lookup as getExpressionType, but it reads the identifier's descriptor.
     */
    public static Descriptor getDescriptor(Ident id) {
        return (Descriptor) getActualOriginTarget(id, new BodyNodeChecker() {
            public Object target(BaseNode n) {
                return ((Ident) n).getDescriptor();
            }
        });
    }

    /**
     * The last element of the descriptor list stands for the whole qualified name; a null list
     * gives null.
     */
    public static Descriptor getDescriptor(Qualident qid) {
        Vector vec = (Vector) getActualOriginTarget(qid, new BodyNodeChecker() {
            public Object target(BaseNode n) {
                return ((Qualident) n).getDescriptorList();
            }
        });
        if (vec == null)
            return null;
        return (Descriptor) vec.lastElement();
    }

    /**
     * Copies the descriptor list into an array in the same order; n and i always advance together.
     */
    public static Descriptor[] getDescriptors(Qualident qid) {
        Vector vec = (Vector) getActualOriginTarget(qid, new BodyNodeChecker() {
            public Object target(BaseNode n) {
                return ((Qualident) n).getDescriptorList();
            }
        });
        if (vec == null)
            return null;
        int res_size = vec.size();
        Descriptor[] res = new Descriptor[res_size];
        for (int n = 0, i = 0; i < vec.size(); ++i, ++n) {
            res[n] = (Descriptor) vec.elementAt(i);
        }
        return res;
    }

    /**
     * Prepends the ancestors of the first descriptor, outermost first, but leaves out the topmost
     * one. Example: list [C, f], where C's parent is P and P's parent is R with no parent, gives
     * pre [P, R], size 2+1=3, and result [P, C, f].
     */
    public static Descriptor[] getDescriptorsWithParents(Qualident qid) {
        Vector vec = (Vector) getActualOriginTarget(qid, new BodyNodeChecker() {
            public Object target(BaseNode n) {
                return ((Qualident) n).getDescriptorList();
            }
        });
        if (vec == null)
            return null;
        Vector pre = new Vector();
        Descriptor head = (Descriptor) vec.elementAt(0);
        while (head.getParent() != null) {
            head = (Descriptor) head.getParent();
            pre.add(head);
        }
        int res_size = vec.size() + (pre.size() > 0 ? pre.size() - 1 : 0);
        Descriptor[] res = new Descriptor[res_size];
        int n = 0;
        for (int i = pre.size() - 2; i >= 0; --i, ++n) {
            res[n] = (Descriptor) pre.elementAt(i);
        }
        for (int i = 0; i < vec.size(); ++i, ++n) {
            res[n] = (Descriptor) vec.elementAt(i);
        }
        return res;
    }

    /**
     * The break target comes from the first node on the origin chain that can report it.
     */
    public static Statement getDestination(BreakStatement node) {
        return (Statement) getActualOriginTarget(node, new BodyNodeChecker() {
            public Object target(BaseNode n) {
                return ((BreakStatement) n).getDestination();
            }
        });
    }

    /**
     * Same chain lookup for a continue statement's target.
     */
    public static Statement getDestination(ContinueStatement node) {
        return (Statement) getActualOriginTarget(node, new BodyNodeChecker() {
            public Object target(BaseNode n) {
                return ((ContinueStatement) n).getDestination();
            }
        });
    }

    /**
     * For a J_Class, binds GEN_orig_name to the class name and renders the template for its kind.
     * The finally block removes the alias even when rendering throws. A plain J_Class (kind 0)
     * falls out of the switch and, like any non-class type, is rendered by strType.
     */
    public static String getStdModifiedTypeName(TypeDescriptor td) {

        if (td instanceof J_Class) {

            J_Class cl = (J_Class) td;

            ModifierManager.putMacroAlias("GEN_orig_name", cl.getName().toString());
            try {
                switch (kindOfClass(cl)) {
                  case SPEC_CLASS:
                    return str(dummy_node, "$(&object_model_name[#GEN_orig_name])");
                  case MEDIA_CLASS:
                    return str(dummy_node, "$(&object_mediator_name[#GEN_orig_name])");
                  case SCEN_CLASS:
                    return str(dummy_node, "$(&testing_model_name[#GEN_orig_name])");
                }
            } finally {
                ModifierManager.removeMacroAlias("GEN_orig_name");
            }
        }

        return FromSE.strType(td);
    }

    public static String getStdModifiedQualident(Qualident node) {

        // q_size counts the qualident's own identifiers, and desc may be longer because it
        // includes the prepended ancestors.
        int q_size = node.getQid().size();
        Descriptor[] desc = getDescriptorsWithParents(node);

        int num = 0;
        for (; num < desc.length; ++num)
            if (desc[num] instanceof J_Class)
                break;

        // Maps the class position back onto the identifiers, counting from the end. Example: desc
        // [P, C, f] and qid "p.C.f" give num 1 and q_num 3-(3-1)=1, so the tail comes from
        // postfix(2). The method returns null when there is no class or the class lies before the
        // first identifier.
        int q_num = q_size - (desc.length - num);
        if (num == desc.length || q_num < 0)
            return null;

        J_Class cl = (J_Class) desc[num];

        String tail = (q_num + 1 == q_size) ? "" : "." + node.getQid().postfix(q_num + 1);

        return getStdModifiedTypeName(cl) + tail;
    }

    /**
     * Climbs to the outermost enclosing J_Class, renames only that one, and re-appends the rest of
     * the original name. Example: "p.Outer.Inner" with outer "p.Outer" gives the modified Outer
     * name plus ".Inner".
     */
    public static String findStdModifiedTypeName(TypeDescriptor td) {
        String orig_full_name = FromSE.strType(td);
        while (true) {
            if (!(td.getParent() instanceof J_Class))
                break;
            td = (TypeDescriptor) td.getParent();
        }
        String orig_begin = FromSE.strType(td);
        return getStdModifiedTypeName(td) + orig_full_name.substring(orig_begin.length());
    }

    /**
     * Throws AttributeNotDefinedException when setStdQID has not stored a value on this qualident.
     */
    public static String getStdQID(Qualident qid) throws AttributeNotDefinedException {
        if (!qid.hasAttribute(std_qid_attr_name))
            throw new AttributeNotDefinedException();
        return (String) qid.getAttribute(std_qid_attr_name);
    }

    /**
     * The value may be set only once per node; the assertion fails on a second call.
     */
    public static void setStdQID(Qualident qid, String std_qid) {
        Bug._assert(!qid.hasAttribute(std_qid_attr_name), "Unexpected repeated call");
        qid.setAttribute(std_qid_attr_name, std_qid);
    }

    /**
     * A real else branch takes precedence. Otherwise setElseBranch must already have stored a
     * synthesized branch, or the assertion fails.
     */
    public static Statement getElseBranch(IfStatement node) {
        Statement res = node.getOptElseBranch();
        if (res != null)
            return res;
        Bug._assert(node.hasAttribute(else_branch_attr_name), "Unexpected absence of else-branch");
        return (Statement) node.getAttribute(else_branch_attr_name);            
    }

    /**
     * Stores, once only, a block holding a single empty statement, which getElseBranch then
     * returns as the else branch.
     */
    public static void setElseBranch(IfStatement node) {
        Bug._assert(!node.hasAttribute(else_branch_attr_name), "Unexpected repeated call");
        NodeVector nv = new NodeVector();
        nv.addChild(new EmptyStatement());
        node.setAttribute(else_branch_attr_name, NodeCreator.createBlock(nv));
    }

    /**
     * Counts the real statements plus any entries that setDefaultBranch appended through the
     * attribute.
     */
    public static int sizeSwitchBlockStatementList(SwitchStatement node) {
        int res = node.sizeOptStatementList();
        if (node.hasAttribute(add_switch_block_stmt_attr_name))
            res += node.sizeAttribute(add_switch_block_stmt_attr_name);
        return res; 
    }

    /**
     * Indexes past the real statements map into the attribute vector. Example: with 3 real
     * statements, i=4 gives attribute element 1.
     */
    public static SwitchBlockStatement getSwitchBlockStatement(SwitchStatement node, int i) {
        if (i < node.sizeOptStatementList())
            return node.getStatement(i);
        return (SwitchBlockStatement) node.getAttributeElement(add_switch_block_stmt_attr_name, i - node.sizeOptStatementList());
    }

    /**
     * Appends a default label only when none exists, then a case entry wrapping an empty
     * statement, so the attribute holds one or two elements.
     */
    public static void setDefaultBranch(SwitchStatement node, boolean label_exists) {
        Vector res = new Vector();
        if (!label_exists)
            res.add(new DefaultLabel());
        res.add(new CaseStatement(new EmptyStatement()));
        node.setAttribute(add_switch_block_stmt_attr_name, res);
    }

    /**
     * Comma-joins the names in the exception set of the method descriptor.
     */
    public static String declaredExceptionList(MethodHeader header) {
        return getClassList(getDeclaredExceptionCollection(header));
    }

    /** Returns list of exception types for exceptions that are not descendants of any exception
     * types from declaredExceptionList: "Error" and/or "RuntimeException" as needed, or
     * an empty string.
     */
    public static String additionDeclaredExceptionList(MethodHeader header) {
        // Runs the same completion as additionThrownExceptionList, but on the declared exception
        // set.
        return getAdditionExceptionList(getDeclaredExceptionCollection(header));
    }

    public static String allDeclaredExceptionList(MethodHeader header) {
        // Declared list followed by the Error/RuntimeException additions, with a comma only when
        // both parts are non-empty.
        return concatenateLists(declaredExceptionList(header), additionDeclaredExceptionList(header));
    }

    public static String thrownExceptionList(MethodHeader header) {
        return getClassList(getThrownExceptionCollection(header));
    }

    /** See additionDeclaredExceptionList for detail. */
    public static String additionThrownExceptionList(MethodHeader header) {
        return getAdditionExceptionList(getThrownExceptionCollection(header));
    }

    public static String allThrownExceptionList(MethodHeader header) {
        return concatenateLists(thrownExceptionList(header), additionThrownExceptionList(header));
    }

    /**
     * Copies the J_ClassSet into a Vector so it can be iterated as a Collection.
     */
    private static Collection getDeclaredExceptionCollection(MethodHeader header) {
        Method m = (Method) getDescriptor(header.getDeclarator().getName());
        J_ClassSet set = m.getExceptionTypeSet();
        Vector res = new Vector();
        for (int i = 0, size = set.size(); i < size; ++i)
            res.add(set.get(i));
        return res;
    }

    private static Collection getThrownExceptionCollection(MethodHeader header) {
        Method m = (Method) getDescriptor(header.getDeclarator().getName());
        // The thrown list may be null, which getClassList turns into "" and
        // getAdditionExceptionList into "Error,RuntimeException".
        return m.getOptThrownExceptionList();
    }

    /**
     * Recursive superclass walk; every class counts as an instance of java_lang_Object, while
     * Object itself is an instance only of Object.
     */
    private static boolean isInstanceOf(J_Class c1, J_Class c2) {
        if (c1 == c2)
            return true;
        if (c2 == FromSE.getClassLoader().java_lang_Object)
            return true;
        if (c1 == FromSE.getClassLoader().java_lang_Object)
            return false;
        return isInstanceOf(c1.getSuperClass(), c2);
    }

    /**
     * Names are joined with "," and no spaces; a null collection gives "".
     */
    private static String getClassList(Collection v) {
        if (v == null)
            return "";
        String res = "";
        for (Iterator it = v.iterator(); it.hasNext();) {
            String t = ((J_Class) it.next()).getName().toString();
            res += t;
            if (it.hasNext())
                res += ",";
        }
        return res;
    }

    /**
     * A null collection needs both additions. "java.lang.Throwable" in the list gives "", and so
     * does meeting a further element after both needs are cleared. Example: [java.io.IOException,
     * java.lang.RuntimeException] clears only the RuntimeException need and gives "Error".
     */
    private static String getAdditionExceptionList(Collection v) {
        if (v == null)
            return "Error,RuntimeException";
        boolean need_Error = true;
        boolean need_RuntimeException = true;
        for (Iterator it = v.iterator(); it.hasNext();) {
            String t = ((J_Class) it.next()).getName().toString();
            if ((!need_Error) && (!need_RuntimeException) || (t.equals("java.lang.Throwable")))
                return "";
            if (t.equals("java.lang.Error"))
                need_Error = false;
            // "java.lang.Exception" clears the RuntimeException need as well, since
            // RuntimeException is a subclass of it.
            if (t.equals("java.lang.Exception") || t.equals("java.lang.RuntimeException"))
                need_RuntimeException = false;
        }
        String res = "";
        if (need_Error)
            res += "Error";
        if (need_RuntimeException) {
            if (need_Error)
                res += ",";
            res += "RuntimeException";
        }
        return res;
    }

    /**
     * Example: ("A", "") gives "A", ("", "Error") gives "Error", and ("A", "Error") gives
     * "A,Error".
     */
    private static String concatenateLists(String base, String add) {
        if (add.length() == 0)
            return base;
        if (base.length() != 0)
            base += ",";
        return base + add;
    }

    /**
     * check accepts only a node without an origin, and target pulls the wanted value from the
     * accepted node.
     */
    private abstract static class BaseNodeChecker {
        public abstract Object target(BaseNode n);
        public boolean check(BaseNode n) {
            return n.getOptOrigin() == null;
        }
    }

    /**
     * Also accepts a node that has an origin when target succeeds on it; a BodyCheckerException
     * marks that node as unable to answer, so the walk moves on to its origin.
     */
    private abstract static class BodyNodeChecker extends BaseNodeChecker {
        public boolean check(BaseNode n) {
            if (n.getOptOrigin() == null)
                return true;
            try {
                target(n);
                return true;
            } catch (BodyCheckerException bce) {
                return false;
            }
        }
    }

    /**
     * Follows node, then its origin, and so on, returning target of the first accepted node. Both
     * checkers accept any node with no origin, so null comes back only for a null start node. On
     * an Error, the node being examined is reported and the Error is rethrown.
     */
    private static Object getActualOriginTarget(BaseNode node, BaseNodeChecker checker) {
        try {
            for (; node != null; node = (BaseNode) node.getOptOrigin()) {
                if (checker.check(node))
                    return checker.target(node);
            }
        } catch (Error b) {
            System.err.println("Bad node: '" + str(node) + "' in " + node.getOptRange());
            throw b;
        }
        return null;
    }

    /**
     * The origin link is set first, so later lookups on dst reach src. Info from the two managers
     * and the GEN_* attributes is then copied over.
     */
    private static void setInfo(BaseNode src, BaseNode dst) {
        dst.setOptOrigin(src);
        DecisivePredicatesFinder.copyInfo(src, dst);
        BoolTermManager.copyInfo(src, dst);
        copyInfo(src, dst);
    }

    private static void copyInfo(Node src, Node dst) {
        // Only these three attributes are copied, and attributes absent on src are left as they
        // are on dst.
        String[] attr_names = new String[] {std_qid_attr_name, else_branch_attr_name, add_switch_block_stmt_attr_name};
        for (int i = 0; i < attr_names.length; ++i) {
            String an = attr_names[i];
            if (src.hasAttribute(an))
                dst.setAttribute(an, src.getAttribute(an));
        }
    }

    /**
     * The cloner_name, stringifier and typedesc_stringifier fields are set by init; class_loader
     * is set by setClassLoader.
     */
    private static String cloner_name = null;
    private static NodeStringifier stringifier = null;
    private static NodeStringifier typedesc_stringifier = null;
    private static ru.galrivex.redverst.se.java.ClassLoader class_loader = null;
    /**
     * SPEC_CLASS, MEDIA_CLASS and SCEN_CLASS are the kind codes kindOfClass returns for SE_Class,
     * which is why 0 is free to mean a plain J_Class.
     */
    public static final int SPEC_CLASS = 1;
    public static final int MEDIA_CLASS = 2;
    public static final int SCEN_CLASS = 3;

    /**
     * These three names are the node attributes that copyInfo carries from source to generated
     * nodes.
     */
    private static final String std_qid_attr_name = "GEN_std_qid";
    private static final String else_branch_attr_name = "GEN_else_branch";
    private static final String add_switch_block_stmt_attr_name = "GEN_add_switch_block_stmt";

    /**
     * Placeholder node used as the context when rendering templates that depend only on macros,
     * not on any node.
     */
    private static final Node dummy_node = new NullLiteral();
}

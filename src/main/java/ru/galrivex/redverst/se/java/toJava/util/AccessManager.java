/*
 * Collects the read accesses made while evaluating formulas and generates Java statements that
 * declare temporaries for them, store the values read, and later compare those values again to
 * check the read-only constraints. addReadAccess classifies each access at once through
 * AccessInfo's static Handler, which records whether it goes through an object, a class or an
 * array, and which type and alias strings apply. Each generator sets one State, walks the
 * accumulated list with the private iterator, and for each access sets info and access_id, which
 * createModification turns into ModifierManager aliases before the access node is modified. The
 * visit methods then send the node kind to the State, which expands template strings into
 * statements in local_result. Declarations, initializations and checks all name temporaries by the
 * access's position in the list, so all three must be generated from the same list.
 */
package ru.galrivex.redverst.se.java.toJava.util;

import java.util.Hashtable;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Flags;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVector;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.ast.modifier.ModifierManager;
import ru.galrivex.redverst.ast.modifier.NodeModifierAux;
import ru.galrivex.redverst.se.java.ArrayAccess;
import ru.galrivex.redverst.se.java.ArrayEntityAccess;
import ru.galrivex.redverst.se.java.Descriptor;
import ru.galrivex.redverst.se.java.EmptyVisitor;
import ru.galrivex.redverst.se.java.Expression;
import ru.galrivex.redverst.se.java.Field;
import ru.galrivex.redverst.se.java.Ident;
import ru.galrivex.redverst.se.java.IfStatement;
import ru.galrivex.redverst.se.java.J_Class;
import ru.galrivex.redverst.se.java.MultipleFieldEntityAccess;
import ru.galrivex.redverst.se.java.MultipleObjectEntityAccess;
import ru.galrivex.redverst.se.java.NodeCreator;
import ru.galrivex.redverst.se.java.Qualident;
import ru.galrivex.redverst.se.java.SE_Access;
import ru.galrivex.redverst.se.java.SingleFieldEntityAccess;
import ru.galrivex.redverst.se.java.SingleObjectEntityAccess;
import ru.galrivex.redverst.se.java.SuperMultipleFieldEntityAccess;
import ru.galrivex.redverst.se.java.SuperSingleFieldEntityAccess;
import ru.galrivex.redverst.se.java.TypeDescriptor;
import ru.galrivex.redverst.se.java.Variable;

/**
 * This class intended to implement generation of Java code to
 * collect information on atomic formulas evaluation and check
 * the read-only constraints. The fields and methods of this
 * class are <b>not</b> thread-safe.
 */
public class AccessManager extends Empter {

    //****************************************
    // Public section
    //****************************************

    /**
     * Constructs AccessManager for specified this_desc (the class
     * whose code is under analisys).
     */
    public AccessManager (J_Class p_this_desc) {
        // The descriptor cannot be null because it is the fallback class for multiple-field and
        // super accesses written without an object or class name.
        Bug._assert(p_this_desc != null,"Unexpected null descriptor");
        this_desc = p_this_desc;
        accesses = new Vector();
    }

    /**
     * Returns a copy sharing the descriptor and holding a copy of
     * the accumulated accesses.
     */
    public Object clone () {
        // The private copy constructor clones the Vector, which copies it shallowly: the copy can
        // gain accesses on its own but shares the same AccessInfo objects and descriptor, and its
        // iterator starts closed.
        return new AccessManager(this);
    }

    //****************************************
    // Access accumulation

    /**
     * Accumulates information on specified ReadAccess
     * to generate variable declarations and initializations
     * and access verification. Argument pf_num specifies the
     * formula number in Translation Scheme dictionary.
     */
    public void addReadAccess (SE_Access access, int pf_num) {
        // Adding ends any iteration in progress: next_num becomes -1, so hasNext reports false
        // until initIterator runs again, and info and access_id are cleared.
        closeIterator();
        // AccessInfo classifies the access in its constructor, so a classification failure such as
        // an unexpected descriptor is raised as a Bug here, not later during generation.
        accesses.addElement(new AccessInfo(access,pf_num,this_desc));
    }

    //****************************************
    // Generation

    /**
     * Creates NodeVector containing variables declarations
     * for all accumulated accesses.
     */
    public NodeVector createVarDeclarations () {
        // Declarations come back as a bare list, while initializations and checks are wrapped in a
        // flag-guarded if by createIfBlock.
        return processAccesses(new VarDeclarator());
    }

    /**
     * Creates IfStatament containing variables initializations
     * for all accumulated accesses. Optionally specifies the
     * method kind, I mean it should be created (not) for a
     * static method.
     */
    public IfStatement createVarInitializations (boolean is_static) {
        return createIfBlock(new VarInitializer(),is_static);
    }

    /**
     * Creates IfStatament containing variables initializations
     * for all accumulated accesses for dynamic method.
     */
    public IfStatement createVarInitializations () {
        return createVarInitializations(false);
    }

    /**
     * Creates IfStatament containing access checking for
     * all accumulated accesses. Optionally specifies the
     * method kind, I mean it should be created (not) for a
     * static method.
     */
    public IfStatement createAccessChecking (boolean is_static) {
        return createIfBlock(new AccessChecker(),is_static);
    }

    /**
     * Creates IfStatament containing access checking for
     * all accumulated accesses for dynamic method.
     */
    public IfStatement createAccessChecking () {
        return createAccessChecking(false);
    }

    /**
     * Generates code specific for given AccessManager state
     * for given Node. Returns null for irrelevant accesses.
     */
    public Object createModification (Node node) throws VisitorException {

        // Basic info cheking
        Bug._assert(info != null,"Unexpected null info");
        // Irrelevant accesses, those whose identifier names a Variable that is not a Field,
        // produce no statements, and no aliases are pushed for them.
        if (info.isIrrelevant()) {
            return null;
        }

        // Init
        init();

        // Subst access & PF numbers
        ModifierManager.putMacroAlias("GEN_AcsID",access_id);
        // access_id is the access's position as set by nextAccess, so templates keyed on
        // #GEN_AcsID give each access its own temporaries; the third accumulated access is
        // published as "2".
        ModifierManager.pushAlias("GEN_PFNum",info.getPFNum()+"");
        // Class and object aliases are pushed only when the matching flag is set, because their
        // getters assert that flag; the finally block tests the same flags so that each push has a
        // matching pop.
        if (info.classDefined()) {
            ModifierManager.pushAlias("GEN_ResClType",info.getResultClassType());
            ModifierManager.pushAlias("GEN_ResMOClName",info.getResultModelObjectClassName());
        }
        if (info.objectDefined()) {
            ModifierManager.pushAlias("GEN_ResObjType",info.getResultObjectType());
            ModifierManager.pushAlias("GEN_Obj",info.getObject());
        }

        // Subst field info
        if (info.fieldDefined()) {
            // The field type name is published both as a macro alias and as a pushed alias, and it
            // is removed both ways in the finally block.
            ModifierManager.putMacroAlias("GEN_FieldTypeName",info.getFieldTypeName());
            ModifierManager.pushAlias("GEN_FieldTypeName",info.getFieldTypeName());
            ModifierManager.pushAlias("GEN_FieldInitValue",info.getFieldInitValue());
        }

        // Modify node...
        try {
            // While this inherited step runs, the State reached through the visit methods below
            // adds its statements to local_result, which is what this method returns.
            super.createModification(node);

        // ...and restore all Empter state
        } finally {

            // Restore alias values
            ModifierManager.removeMacroAlias("GEN_AcsID");
            // Removal mirrors the setup under the same conditions, and info does not change in
            // between, so aliases are restored even when the modification throws.
            ModifierManager.popAlias("GEN_PFNum");
            if (info.classDefined()) {
                ModifierManager.popAlias("GEN_ResClType");
                ModifierManager.popAlias("GEN_ResMOClName");
            }
            if (info.objectDefined()) {
                ModifierManager.popAlias("GEN_ResObjType");
                ModifierManager.popAlias("GEN_Obj");
            }
            if (info.fieldDefined()) {
                ModifierManager.removeMacroAlias("GEN_FieldTypeName");
                ModifierManager.popAlias("GEN_FieldTypeName");
                ModifierManager.popAlias("GEN_FieldInitValue");
            }

        }

        // Get modification result...
        return local_result;

    }

    //****************************************
    // NodeVisitor interface implementation

    public void visitArrayEntityAccess (ArrayEntityAccess node) {
        // Each visit method only forwards to the current State, so the code produced depends on
        // which generator processAccesses installed; state is null outside processAccesses.
        state.array();
    }

    public void visitSingleFieldEntityAccess (SingleFieldEntityAccess node) {
        state.field_1();
    }

    public void visitMultipleFieldEntityAccess (MultipleFieldEntityAccess node) {
        state.field_N();
    }

    public void visitSingleObjectEntityAccess (SingleObjectEntityAccess node) {
        state.object_1();
    }

    public void visitMultipleObjectEntityAccess (MultipleObjectEntityAccess node) {
        state.object_N();
    }

    /**
     * Super accesses get their own actions because their object text is a cast of this or of a
     * named Outer.this.
     */
    public void visitSuperSingleFieldEntityAccess (SuperSingleFieldEntityAccess node) {
        state.super_1();
    }

    public void visitSuperMultipleFieldEntityAccess (SuperMultipleFieldEntityAccess node) {
        state.super_N();
    }

    //****************************************
    // Stateless AccessInfo handler

    private final static class AccessInfo {

        /**
         * Construction runs the shared Handler over the access, and the Handler sets every derived
         * field; after that the object is only read through its getters.
         */
        public AccessInfo (SE_Access p_access, int p_pf_num, J_Class this_desc) {
            Bug._assert(p_access != null, "Unexpected null SE_Access argument");
            access = p_access;
            pf_num = p_pf_num;
            // The Handler is a single static instance that keeps the current info in fields during
            // the visit, which fits the class note that this code is not thread-safe.
            handler.process(this,this_desc);
        }

        public SE_Access getAccess () {
            return access;
        }

        public int getPFNum () {
            return pf_num;
        }

        public boolean classDefined () {
            return class_defined;
        }

        public boolean objectDefined () {
            return object_defined;
        }

        public boolean fieldDefined () {
            return field_defined;
        }

        public String getObject () {
            // These getters assert their flag, so callers must test classDefined, objectDefined or
            // fieldDefined first, as createModification does before pushing aliases.
            Bug._assert(object_defined,"Object not defined");
            return object;
        }

        public String getResultClassType () {
            Bug._assert(class_defined,"Class not defined");
            return result_class_type;
        }

        public String getResultObjectType () {
            Bug._assert(object_defined,"Object not defined");
            return result_object_type;
        }

        public String getResultModelObjectClassName () {
            Bug._assert(class_defined,"Class not defined");
            return result_MO_class_name;
        }

        public boolean isSpec () {
            return is_specification;
        }

        public boolean inheritsModelObject () {
            return inherits_ModelObject;
        }

        public String getFieldTypeName () {
            Bug._assert(field_defined,"Field not defined.");
            return field_type_name;
        }

        public String getFieldInitValue () {
            Bug._assert(field_defined,"Field not defined.");
            // The lookup is by field type name: the primitive names in the table give a literal,
            // so "long" gives "0", and any other type name gives "null".
            if (!init_value.containsKey(field_type_name)) {
                return "null";
            } else {
                return (String)init_value.get(field_type_name);
            }
        }

        public boolean isIrrelevant () {
            return is_irrelevant;
        }

        private static Handler handler = new Handler();
        /**
         * Initial values for the declared rco_tmp temporary of each primitive field type, used by
         * getFieldInitValue.
         */
        private static Hashtable init_value = new Hashtable();
        static {
            init_value.put("boolean","true");
            init_value.put("byte","0");
            init_value.put("char","0");
            init_value.put("short","0");
            init_value.put("int","0");
            init_value.put("long","0");
            init_value.put("float","0");
            init_value.put("double","0");
        }

        private SE_Access access;
        private int pf_num;

        /**
         * class_defined means the member is reached through its class, and object_defined means it
         * is reached through an instance; a multiple-field access without an object sets both.
         */
        private boolean class_defined = false;
        private String object = null;
        private boolean object_defined = false;
        private String class_name = null;
        private String result_object_type = null;
        private String result_class_type = null;
        private String result_MO_class_name = null;
        private boolean is_specification = false;
        private boolean inherits_ModelObject = false;
        private String object_class_name = null;
        private String field_type_name = null;
        private boolean field_defined = false;
        /**
         * Index expressions of an array access in source order, one per dimension, filled by
         * checkArray.
         */
        private Expression[] array_index = null;
        /**
         * Set only for an identifier that resolves to a Variable which is not a Field; the other
         * flags then stay false.
         */
        private boolean is_irrelevant = false;

        private static final class Handler extends EmptyVisitor {
            private AccessInfo info;
            private J_Class this_desc;
            /**
             * The info and descriptor are stored only for the length of the visit and then
             * cleared; a VisitorException is turned into a Bug because classification should never
             * throw it.
             */
            public void process (AccessInfo p_info, J_Class p_this_desc) {
                info = p_info;
                this_desc = p_this_desc;
                try {
                    info.getAccess().accept(this);
                } catch (VisitorException e) {
                    throw new Bug("Unexpected VisitorException");
                }
                info = null;
                this_desc = null;
            }
            /**
             * Array accesses set no class flag, so handleClass is never called for them; the
             * object is the innermost array expression, and the field type is the type of the
             * whole access expression.
             */
            public void visitArrayEntityAccess (ArrayEntityAccess node) {
                info.object_defined = true;
                info.field_defined = true;
                ArrayAccess array = node.getArrayAccess();
                checkArray(array);
                info.result_object_type = info.class_name;
                info.field_type_name = strType(FromSE.getExpressionType(array));
            }
            public void visitSingleFieldEntityAccess (SingleFieldEntityAccess node) {
                handleFieldAndClass(node.getField());
                handleObject(node.getOptObject());
            }
            /**
             * Without an explicit object, the access counts as both class-level and
             * instance-level: the class is this_desc and handleObject renders the object as
             * "this".
             */
            public void visitMultipleFieldEntityAccess (MultipleFieldEntityAccess node) {
                info.object_defined = true;
                Expression obj = node.getOptObject();
                if (obj == null) {
                    info.class_defined = true;
                }
                // With an explicit object, the class is the static type of that expression, cast
                // to J_Class.
                handleClass((obj == null) ? this_desc : (J_Class)FromSE.getExpressionType(obj));
                handleObject(obj);
            }
            public void visitSingleObjectEntityAccess (SingleObjectEntityAccess node) {
                handleFieldAndClass(node.getField());
                handleObject(node.getExpressionName());
            }
            public void visitMultipleObjectEntityAccess (MultipleObjectEntityAccess node) {
                Descriptor d = FromSE.getDescriptor(node.getExpressionName());
                // A class name marks a class-level access, and a variable marks an instance access
                // whose class is the variable's type; in both cases the object text is the written
                // name.
                if (d instanceof J_Class) {
                    info.class_defined = true;
                    handleClass((J_Class)d);
                } else if (d instanceof Variable) {
                    info.object_defined = true;
                    handleClass((J_Class)((Variable)d).getType());
                } else {
                    throw new Bug("Unexpected descriptor: " + d);
                }
                handleObject(node.getExpressionName());
            }
            public void visitSuperSingleFieldEntityAccess (SuperSingleFieldEntityAccess node) {
                handleFieldAndClass(node.getField());
                handleSuperObject(node.getOptClassName());
            }
            public void visitSuperMultipleFieldEntityAccess (SuperMultipleFieldEntityAccess node) {
                info.object_defined = true;
                Qualident cn = node.getOptClassName();
                // The class used is the superclass of the named class, or of this_desc when no
                // name is given.
                handleClass(((cn == null) ? this_desc : (J_Class)FromSE.getDescriptor(cn)).getSuperClass());
                handleSuperObject(cn);
            }
            private void handleObject (Node obj) {
                if (info.is_irrelevant) {
                    return;
                }
                // A null object means an implicit receiver, so "this" is stored.
                info.object = (obj == null) ? "this" : str(obj);
            }
            private void handleSuperObject (Qualident cn) {
                // This runs only for instance accesses and needs result_object_type, which
                // handleClass sets, so it must run after handleClass; for type T and class name
                // Outer it builds "((T)Outer.this)".
                if (!info.object_defined) {
                    return;
                }
                Bug._assert(info.result_object_type != null,"Unhandled result_object_type");
                if (cn == null) {
                    info.object = "((" + info.result_object_type + ")this)";
                } else {
                    info.object = "((" + info.result_object_type + ")" + str(cn) + ".this)";
                }
            }
            private void handleClass (J_Class desc) {
                // Callers set class_defined or object_defined before calling, because the branches
                // below read those flags to decide which result types to fill.
                Bug._assert(info.class_defined || info.object_defined,"Either class or object must be defined");
                // A kindOfClass result of 1 marks a specification class, which gets its type names
                // from the object_model_name template instead of the modified type name.
                info.is_specification = FromSE.kindOfClass(desc) == 1;
                info.inherits_ModelObject = FromSE.inheritsModelObject(desc);
                if (info.is_specification) { // No madifications for specification classes
                    info.class_name = strType(desc);
                    // GEN_PreClName is bound only while the templates are expanded through
                    // strAlias, and the finally block removes it even if expansion throws.
                    ModifierManager.putMacroAlias("GEN_PreClName",info.class_name);
                    try {
                        if (info.class_defined) {
                            info.result_class_type = strAlias("$(&object_model_name[#GEN_PreClName])");
                            info.result_MO_class_name = strAlias("$(&object_model_name[#GEN_PreClName])");
                        }
                        if (info.object_defined) {
                            info.result_object_type = strAlias("$(&object_model_name[#GEN_PreClName])");
                        }
                    } finally {
                        ModifierManager.removeMacroAlias("GEN_PreClName");
                    }
                } else { // Instrumented classes
                    // For instrumented classes the modified type name is used directly, and
                    // result_MO_class_name is set only for class-level access to a class that
                    // inherits ModelObject.
                    info.class_name = FromSE.findStdModifiedTypeName(desc);
                    if (info.class_defined && info.inherits_ModelObject) {
                        info.result_MO_class_name =  info.class_name;
                    }
                    if (info.class_defined) {
                        info.result_class_type = info.class_name;
                    }
                    if (info.object_defined) {
                        info.result_object_type = info.class_name;
                    }
                }
            }
            private void handleFieldAndClass (Ident field_id) {
                Variable v = (Variable) FromSE.getDescriptor(field_id);
                if ( v instanceof Field ) {
                    info.field_defined = true;
                    info.field_type_name = FromSE.findStdModifiedTypeName(v.getType());
                    Field f = (Field)v;
                    // 8 is the static modifier flag
                    if (Flags.has(f.getModifiers(), 8)) {
                        info.class_defined = true;
                    } else {
                        info.object_defined = true;
                    }
                    handleClass((J_Class)f.getParent());
                } else {
                    // No flag is set here, so handleObject and handleSuperObject then return
                    // without producing object text.
                    info.is_irrelevant = true;
                }
            }
            /**
             * Current nesting depth during the checkArray recursion; it is back to 0 after each
             * top-level call.
             */
            private int dim = 0;
            private void checkArray (ArrayAccess array) {
                dim++;
                Expression sub_array = array.getArray();
                if (sub_array instanceof ArrayAccess) {
                    checkArray((ArrayAccess)sub_array);
                } else {
                    // Reached at the innermost array expression, where dim equals the number of
                    // dimensions; for a[i][j] it is 2, and the array is sized here.
                    info.array_index = new Expression[dim];
                    // The element's type is the access's own; the object is the whole array.
                    info.class_name = strType(FromSE.getExpressionType(sub_array));
                    handleObject(sub_array);
                }
                // While the recursion unwinds, each level stores its index at length minus its
                // depth: for a[i][j], i goes to slot 0 and then j to slot 1.
                info.array_index[info.array_index.length - dim] = array.getIndex();
                dim--;
            }
        }

    }

    //****************************************
    // Actions

    private abstract class State {
        /**
         * The template for the next statement; it must be set before stmt() expands it.
         */
        protected String s; // result for modification generation
        public abstract void array ();
        public abstract void field_1 ();
        public abstract void field_N ();
        public abstract void object_1 ();
        public abstract void object_N ();
        public abstract void super_1 ();
        public abstract void super_N ();
        /**
         * Expansion happens here, so the aliases pushed by createModification must still be bound
         * when an action calls stmt().
         */
        protected final NodeVector stmt () {
            return ToJ.createBlockStatement(AccessManager.this.str(s));
        }
    }

    /**
     * Emits the declarations of the temporaries that the initializer and checker later assign and
     * compare.
     */
    private class VarDeclarator extends State {
        public void array () {
            forObj();
            forSingOrArray();
            for (int i = 0; i < info.array_index.length; i++) {
                // Each index gets its own int temporary holding the index value; for a[i][j] two
                // are declared, with GEN_IdxID 0 and 1.
                ModifierManager.putMacroAlias("GEN_IdxID",i+"");
                ModifierManager.pushAlias("GEN_Idx",str(info.array_index[i]));
                try {
                    s = "int $(&rco_tmp_index[#GEN_AcsID,#GEN_IdxID]) = $(#GEN_Idx);";
                    add(stmt());
                } finally {
                    ModifierManager.removeMacroAlias("GEN_IdxID");
                    ModifierManager.popAlias("GEN_Idx");
                }
            }
        }
        public void field_1 () {
            forObj();
            forCl();
            forSingOrArray();
        }
        public void field_N () {
            forObj();
            forCl();
            forMult();
        }
        public void object_1 () {
            forObj();
            forCl();
            forSingOrArray();
        }
        public void object_N () {
            forObj();
            forCl();
            forMult();
        }
        public void super_1 () {
            forObj();
            forCl();
            forSingOrArray();
        }
        /**
         * forCl is left out because the handler sets only the object flag for super multiple
         * accesses, so no class copy is ever needed.
         */
        public void super_N () {
            forObj();
            forMult();
        }
        private void forObj () {
            // The object temporary holds the receiver expression, so the field is read through the
            // same object at initialization and at checking.
            if (!info.objectDefined()) {
                return;
            }
            s = "$(#GEN_ResObjType) $(&rco_tmp_object[#GEN_AcsID]) = $(#GEN_Obj);";
            add(stmt());
        }
        private void forCl () {
            // A class copy temporary is declared only for class-level access to a class that
            // inherits ModelObject, the same condition under which forMultCl fills it.
            if (!(info.classDefined() && info.inheritsModelObject())) {
                return;
            }
            s = "$(#TS_ModelClass) $(&rco_tmp_class[#GEN_AcsID]) = null;";
            add(stmt());
        }
        private void forSingOrArray () {
            if (!info.fieldDefined()) {
                return;
            }
            s = "$(#GEN_FieldTypeName) $(&rco_tmp[#GEN_AcsID]) = $(#GEN_FieldInitValue);";
            add(stmt());
        }
        private void forMult () {
            // A whole-object snapshot is declared only for instances of classes that inherit
            // ModelObject; classes that don't get no temporary here.
            if (!info.inheritsModelObject()) {
                return;
            }
            if (info.objectDefined()) {
                s = "$(#TS_ModelObject) $(&rco_tmp_object_value[#GEN_AcsID]) = null;";
                add(stmt());
            }
        }
    }

    /**
     * Shared dispatch for the initializer and the checker: single accesses work on one field
     * value, while multiple accesses work on snapshots of whole objects or classes.
     */
    private abstract class VarActor extends State {
        public final void field_1 () {
            forSing();
        }
        public final void field_N () {
            forMult();
        }
        public final void object_1 () {
            forSing();
        }
        public final void object_N () {
            forMult();
        }
        public final void super_1 () {
            forSing();
        }
        public final void super_N () {
            forMult();
        }
        private final void forSing () {
            if (info.objectDefined()) {
                forSingObj();
            }
            if (info.classDefined()) {
                forSingCl();
            }
        }
        private final void forMult () {
            // Multiple accesses to classes that do not inherit ModelObject emit nothing in either
            // the initializer or the checker.
            if (info.inheritsModelObject()) {
                // Run checking over standard object
                if (info.objectDefined()) {
                    forMultObj();
                }
                // Run checking over object class copy
                if (info.classDefined()) {
                    forMultCl();
                }
            }
        }
        protected abstract void forSingObj ();
        protected abstract void forSingCl ();
        protected abstract void forMultObj ();
        protected abstract void forMultCl ();
    }

    private class VarInitializer extends VarActor {
        public void array () {
            StringBuffer sb = new StringBuffer("$(&rco_tmp[#GEN_AcsID]) = $(&rco_tmp_object[#GEN_AcsID])");
            for (int i = 0; i < info.array_index.length; i++) {
                ModifierManager.putMacroAlias("GEN_IdxID",i+"");
                try {
                    // Each index suffix is expanded at once because GEN_IdxID is rebound on every
                    // pass, while the head of the string is expanded later by stmt() while
                    // GEN_AcsID is still bound.
                    sb.append(AccessManager.this.str("[ $(&rco_tmp_index[#GEN_AcsID,#GEN_IdxID]) ]"));
                } finally {
                    ModifierManager.removeMacroAlias("GEN_IdxID");
                }
            }
            sb.append(";");
            s = sb.toString();
            add(stmt());
        }
        protected void forSingObj () {
            s = "$(&rco_tmp[#GEN_AcsID]) = $(&rco_tmp_object[#GEN_AcsID]).$(field);";
            add(stmt());
        }
        protected void forSingCl () {
            s = "$(&rco_tmp[#GEN_AcsID]) = $(#GEN_ResClType).$(field);";
            add(stmt());
        }
        protected void forMultObj () {
            // The snapshot is a technical_clone of the receiver cast to the model object type, so
            // later changes to the object don't alter it.
            s = "$(&rco_tmp_object_value[#GEN_AcsID]) =( $(#TS_ModelObject) )$(&rco_tmp_object[#GEN_AcsID]).$(#technical_clone) ();";
            add(stmt());
        }
        protected void forMultCl () {
            // Stores a class copy so the checker can compare it with a fresh copy taken after
            // evaluation.
            s = "$(&rco_tmp_class[#GEN_AcsID]) =$(#GEN_ResMOClName).$(#get_jatva_class_copy) ();";
            add(stmt());
        }
    }

    private class AccessChecker extends VarActor {
        public void array () {
            StringBuffer sb = new StringBuffer("$(&rco_tmp[#GEN_AcsID]) == $(&rco_tmp_object[#GEN_AcsID])");
            for (int i = 0; i < info.array_index.length; i++) {
                ModifierManager.putMacroAlias("GEN_IdxID",i+"");
                try {
                    sb.append(AccessManager.this.str("[ $(&rco_tmp_index[#GEN_AcsID,#GEN_IdxID]) ]"));
                } finally {
                    ModifierManager.removeMacroAlias("GEN_IdxID");
                }
            }
            run(sb.toString());
        }
        protected void forSingObj () {
            run("$(&rco_tmp[#GEN_AcsID]) == $(&rco_tmp_object[#GEN_AcsID]).$(field)");
        }
        protected void forSingCl () {
            run("$(&rco_tmp[#GEN_AcsID]) == $(#GEN_ResClType).$(field)");
        }
        protected void forMultObj () {
            // The stored snapshot is compared with the live object through technical_equals, not
            // by reference.
            run("$(&rco_tmp_object_value[#GEN_AcsID]).$(#technical_equals)( $(&rco_tmp_object[#GEN_AcsID]) )");
        }
        protected void forMultCl () {
            run("$(&rco_tmp_class[#GEN_AcsID]).$(#technical_equals)( $(#GEN_ResMOClName).$(#get_jatva_class_copy) () )");
        }
        private void run (String comparison) {
            // Because the generated statement uses &&, once the verdict is false the generated
            // code skips the trace calls for later formulas.
            s = "$(#verdict) = $(#verdict) && $(#TS_Tracer).trace_prime_formula(" + comparison + ", $(#GEN_PFNum) );";
            add(stmt());
        }
    }

    //**************
    // Inner stuff
    //**************

    /**
     * Creates IfStatement with var-g cond with supplied actor.
     */
    private IfStatement createIfBlock (State actual_state, boolean is_static) {
        // Static methods are guarded by the class-level checking flag and instance methods by the
        // instance flag.
        String s = is_static ? "$(#class_read_only_checking_flag)" : "$(#read_only_checking_flag)";
        // The if has no else branch, so when the flag is off none of the generated statements run.
        return NodeCreator.createIfStatement(ToJ.createExpression(strAlias(s)),NodeCreator.createBlock(processAccesses(actual_state)),null);
    }

    /**
     * Iterates over all accumulated accesses and collects the code
     * generated for them by the given state.
     */
    private NodeVector processAccesses (State actual_state) {
        NodeVector res = new NodeVector();
        // state must be set before iteration because the visit methods call it; it is cleared
        // afterwards.
        state = actual_state;
        initIterator();
        while (hasNext()) {
            // The NodeVector built for each access is appended in list order, so the output order
            // follows the order of addReadAccess calls.
            res.addChildren((NodeVector)modify(nextAccess()));
        }
        closeIterator();
        state = null;
        return res;
    }

    /**
     * Initializes iterator by accesses accumulated.
     */
    private void initIterator () {
        closeIterator();
        next_num = 0;
    }

    /**
     * Tests whether there are more accesses to be processed.
     */
    private boolean hasNext () {
        // A negative next_num marks a closed iterator, so hasNext is false until initIterator
        // resets it to 0.
        return (next_num < 0) ? false : (next_num < accesses.size());
    }

    /**
     * Returns next access to be processed.
     */
    private SE_Access nextAccess () {
        Bug._assert(hasNext(),"Unexpected request");
        // info and access_id are the per-access state that createModification reads; they stay set
        // until the next call or closeIterator.
        info = (AccessInfo)accesses.elementAt(next_num);
        access_id = next_num + "";
        next_num++;
        return info.getAccess();
    }

    /**
     * Closes iterator.
     */
    private void closeIterator () {
        next_num = -1;
        access_id = null;
        info = null;
    }

    private static String strType (TypeDescriptor desc) {
        return FromSE.strType(desc);
    }

    private void init () {
        // Each access gets a fresh list, so statements from different accesses never mix.
        local_result = new NodeVector();
    }

    private void add (Object obj) {
        NodeModifierAux.addOneResToList(obj,local_result);
    }

    private State state = null;

    /**
     * Used only by clone; the cursor fields keep their defaults, so the copy starts with a closed
     * iterator.
     */
    private AccessManager (AccessManager p) {
        accesses = (Vector)p.accesses.clone();
        this_desc = p.this_desc;
    }

    private int next_num = -1;
    private String access_id = null;
    private AccessInfo info = null;
    /**
     * AccessInfo entries in the order they were added; the position of each entry is its access
     * id.
     */
    private Vector accesses;
    private J_Class this_desc;
    private NodeVector local_result;

    /**
     * An empty block used only as the node argument to FromSE.str, for expanding alias templates
     * that belong to no particular node.
     */
    private static final Node tmp_node = NodeCreator.createBlock(null);
    private static String strAlias (String s) {
        return FromSE.str(tmp_node,s);
    }

}

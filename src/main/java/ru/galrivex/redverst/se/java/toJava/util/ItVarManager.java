/*
 * Collects the iteration variables that the scenario methods of a class declare, and later runs
 * code generators once per variable with that variable published as ModifierManager aliases. The
 * constructor aliases the built-in "methods" variable and then walks the class with ItVarFinder.
 * The walk numbers each iterate, stable, choice and serialize construct per scenario, tags its AST
 * node (and the declared Variable descriptor) with an "it_var" attribute, and records the
 * variables in declaration order per method. Callers pass a Worker to iterate or iterateBack, and
 * must call close() once done to drop the "methods" alias.
 */
package ru.galrivex.redverst.se.java.toJava.util;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVector;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.ast.modifier.ModifierManager;
import ru.galrivex.redverst.ast.modifier.NodeModifierAux;
import ru.galrivex.redverst.se.java.Block;
import ru.galrivex.redverst.se.java.EmptyStatement;
import ru.galrivex.redverst.se.java.EmptyVisitor;
import ru.galrivex.redverst.se.java.LocalClassDeclaration;
import ru.galrivex.redverst.se.java.MethodDeclaration;
import ru.galrivex.redverst.se.java.SE_Choice;
import ru.galrivex.redverst.se.java.SE_Iterate;
import ru.galrivex.redverst.se.java.SE_Serialize;
import ru.galrivex.redverst.se.java.SE_StableVariableDeclarationStatement;
import ru.galrivex.redverst.se.java.SE_Stop;
import ru.galrivex.redverst.se.java.SwitchStatement;
import ru.galrivex.redverst.se.java.UnmodifiedClassDeclaration;
import ru.galrivex.redverst.se.java.Variable;

public class ItVarManager {
  /**
   * The "methods" alias is pushed before the walk; if the walk fails it is popped again before the
   * exception leaves, so only a successfully built manager needs close().
   */
  public ItVarManager(UnmodifiedClassDeclaration cl) throws BadJatvaCodeException {
    sc_meth_it_var = new ScenarioMethodsIterationVariable(cl);
    sc_meth_it_var.alias();
    try {
      new ItVarFinder().findItVars(cl);
    } catch (BadJatvaCodeException e) {
      close();
      throw e;
    }
  }

  public void close() {
    sc_meth_it_var.unalias();
  }

  /**
   * True only for nodes and descriptors the finder tagged: iterate, stable and their Variable
   * descriptors, choice, serialize, and unnamed stop statements.
   */
  public static boolean hasItVar(Node node) {
    return node.hasAttribute(itvar_attr_name);
  }

  public static IterationVariable getItVar(Node node) {
    return (IterationVariable)node.getAttribute(itvar_attr_name);
  }

  /**
   * Unions the per-scenario vectors into a HashSet, so the returned order is unspecified and does
   * not follow declaration order.
   */
  public Iterator getAllFromMethods() {
    HashSet res = new HashSet();
    for (Enumeration vecs = method_it_vars.elements(); vecs.hasMoreElements();)
      res.addAll((Vector)vecs.nextElement());

    return res.iterator();
  }

  /**
   * A method that is not a scenario, or that has no record, yields an empty NodeVector rather than
   * null.
   */
  public NodeVector iterate(MethodDeclaration m, Worker worker) {
    Vector v = (Vector)method_it_vars.get(m);
    if (v == null)
      return new NodeVector();
    return iterate(v.iterator(), worker);
  }

  /**
   * Same as iterate but walks the method's variables from last declared to first; is_first still
   * marks the first call whose result was non-null.
   */
  public NodeVector iterateBack(MethodDeclaration m, Worker worker) {
    Vector v = (Vector)method_it_vars.get(m);
    if (v == null)
      return new NodeVector();

    NodeVector res = new NodeVector();
    boolean is_first = true;
    for (int i = v.size()-1; i >= 0; i--) {
      Object obj = runItVar((IterationVariable)v.get(i), worker, is_first);
      if (obj != null) {
        is_first = false;
        addToList(obj, res);
      }
    }

    return res;
  }

  /**
   * is_first stays true until a worker returns non-null, so workers that produce nothing do not
   * use up the "first" slot; null results are never added to the list.
   */
  public static NodeVector iterate(Iterator it, Worker worker) {
    NodeVector res = new NodeVector();
    boolean is_first = true;
    for (; it.hasNext();) {
      Object itvar = it.next();
      Bug._assert(itvar instanceof IterationVariable, "Unexpected element: " + itvar);
      Object obj = runItVar((IterationVariable)itvar, worker, is_first);
      if (obj != null) {
        is_first = false;
        addToList(obj, res);
      }
    }

    return res;
  }

  /**
   * The finally block pops the aliases even when the worker throws, keeping ModifierManager's
   * alias stacks balanced.
   */
  public static Object runItVar(IterationVariable itvar, Worker worker, boolean is_first) {
    setAliases(itvar);
    Object res = null;
    try {
      res = worker.run(itvar, is_first);
    } finally {
      forgetAliases();
    }
    return res;
  }

  /**
   * Pushes six aliases and three macro aliases; java_identifier is expanded from a template that
   * refers to iteration_variable, so it has to be computed after that alias is pushed.
   */
  public static void setAliases(IterationVariable itvar) {
    ModifierManager.putMacroAlias("iteration_variable", itvar.getId());
    ModifierManager.pushAlias("iteration_variable", itvar.getId());
    ModifierManager.pushAlias("iteration_variable_name", itvar.getName());
    ModifierManager.putMacroAlias("iteration_variable_type", itvar.getType());
    ModifierManager.pushAlias("iteration_variable_type", itvar.getType());
    ModifierManager.pushAlias("iteration_variable_orig_full_type", itvar.getOrigFullType());
    String ji = FromSE.str(new EmptyStatement(), "$(&java_identifier[#iteration_variable])");
    ModifierManager.putMacroAlias("java_identifier", ji);
    ModifierManager.pushAlias("java_identifier", ji);
    ModifierManager.pushAlias("iteration_length", itvar.getItLen()+"");
  }

  /**
   * Must undo exactly what setAliases did: three macro aliases removed and six aliases popped, by
   * the same names.
   */
  public static void forgetAliases() {
    ModifierManager.removeMacroAlias("iteration_variable");
    ModifierManager.removeMacroAlias("iteration_variable_type");
    ModifierManager.removeMacroAlias("java_identifier");
    ModifierManager.popAlias("iteration_variable");
    ModifierManager.popAlias("iteration_variable_name");
    ModifierManager.popAlias("iteration_variable_type");
    ModifierManager.popAlias("iteration_variable_orig_full_type");
    ModifierManager.popAlias("java_identifier");
    ModifierManager.popAlias("iteration_length");
  }

  /**
   * Callback for runItVar; str expands a template in the context of the node given at
   * construction.
   */
  public static abstract class Worker {
    public Worker(Node p_node) {
      node = p_node;
    }

    public abstract Object run(IterationVariable itvar, boolean is_first);

    protected String str(String string) {
      return FromSE.str(node, string);
    }

    private final Node node;
    protected String s;
  }

  /**
   * Kinds 1 to 4 are the only valid values for ordinary variables; the length and base set are
   * filled in once after construction.
   */
  public static class IterationVariable {
    public static final int ITERATE = 1;
    public static final int   STABLE = 2;
    public static final int   CHOICE = 3;
    public static final int   SERIALIZE = 4;
    private static final int MAX_KIND = 4;

    public IterationVariable(int p_kind, String p_id, String p_name,
                             String p_type, String p_orig_full_type) {
      kind = p_kind;
      id = p_id;
      name = p_name;
      type = p_type;
      orig_full_type = p_orig_full_type;
      // Checked after assignment, so a bad argument fails through Bug._assert rather than leaving
      // a half-built object in use.
      Bug._assert(kind > 0 && kind <= MAX_KIND, "Unexpected kind = " + kind);
      Bug._assert(id != null, "Unexpected id == null");
      Bug._assert(name != null, "Unexpected name == null");
      Bug._assert(type != null, "Unexpected type == null");
      Bug._assert(orig_full_type != null,
                  "Unexpected orig_full_type == null");
      // Only the eight Java primitive keyword names count; boxed types and qualified names are not
      // primitive.
      is_primitive = primitive_types.contains(type);
    }

    public boolean isIterate() { return kind == ITERATE; }
    public boolean isStable() { return kind == STABLE; }
    public boolean isChoice() { return kind == CHOICE; }
    public boolean isSerialize() { return kind == SERIALIZE; }
    public String getId() { return id; }
    public String getName() { return name; }
    public String getType() { return type; }
    public String getOrigFullType() { return orig_full_type; }
    public boolean isPrimitiveType() { return is_primitive; }
    /**
     * Choice and serialize variables are hidden: the finder removes them from the enclosing base
     * set once their blocks are walked.
     */
    public boolean isHidden() { 
       return kind == CHOICE || kind == SERIALIZE;
    }
    public int getItLen() { return len; }
    public HashSet getBaseSet() {
      Bug._assert(base_set != null, "Unexpected null base_set");
      return base_set;
    }

    /**
     * The repeat-call check relies on len still being 0, so an earlier call that stored 0 does not
     * block a second call.
     */
    public void setItLen(int p_len) {
      Bug._assert(len == 0, "Unexpected repeat call");
      len = p_len;
    }
    public void setBaseSet(HashSet p_base_set) {
      Bug._assert(base_set == null, "Unexpected repeat call");
      base_set = p_base_set;
    }

    /**
     * Lets the subclass skip the constructor's checks, which would reject its kind of 0.
     */
    protected IterationVariable() { }

    private int len = 0;
    protected int kind;
    protected String id;
    private String name, type, orig_full_type;
    private boolean is_primitive;
    private HashSet base_set = null;

    static private HashSet primitive_types = new HashSet(); static {
      primitive_types.add("double");
      primitive_types.add("float");
      primitive_types.add("boolean");
      primitive_types.add("char");
      primitive_types.add("long");
      primitive_types.add("int");
      primitive_types.add("short");
      primitive_types.add("byte");
    }
  }

  /**
   * Stands for the enclosing loop over scenario methods; it bottoms every current-variable stack
   * and is never added to a method's list.
   */
  private static class ScenarioMethodsIterationVariable extends 
  IterationVariable {
    public ScenarioMethodsIterationVariable(Node node) {
      // Kind 0 lies outside 1 to 4, so every isIterate/isStable/isChoice/isSerialize test is false
      // for it.
      kind = 0;
      id = "methods";
    }

    public String getId() { return id; }
    public String getType() { return "int"; }
    public boolean isPrimitiveType() { return true; }
    public boolean isHidden() { return true; }
    public void setItLen(int p_len) { throw new Bug("Unexpected call"); }
    public void setBaseSet(HashSet p_base_set) { 
      throw new Bug("Unexpected call");
    }

    /**
     * alias and unalias must alternate; the alias_put flag asserts against a double push or a pop
     * without a push.
     */
    void alias() {
      Bug._assert(! alias_put, "Unexpected request");
      ModifierManager.putMacroAlias("scenario_methods_iteration_variable", id);
      ModifierManager.pushAlias("scenario_methods_iteration_variable", id);
      alias_put = true;
    }

    void unalias() {
      Bug._assert(alias_put, "Unexpected request");
      ModifierManager.removeMacroAlias("scenario_methods_iteration_variable");
      ModifierManager.popAlias("scenario_methods_iteration_variable");
      alias_put = false;
    }

    private boolean alias_put = false;
  }

  /**
   * Visitor that walks the class and keeps two parallel stacks per scope: the innermost current
   * iteration variable and the set of variables visible there.
   */
  private class ItVarFinder extends EmptyVisitor {
    private ItVarFinder() {
      pushInitStacks();
    }

    /**
     * Visitor failures, including serialize length errors, surface to the constructor as
     * BadJatvaCodeException with the same message.
     */
    public void findItVars(UnmodifiedClassDeclaration cl) 
    throws BadJatvaCodeException {
      try {
        find(cl);
      } catch (VisitorException e) {
        throw new BadJatvaCodeException(e.getMessage());
      }
    }

    /**
     * Only scenario bodies are searched; irr() then stops find from descending into any method's
     * children a second time.
     */
    public void visitMethodDeclaration(MethodDeclaration node) 
    throws VisitorException {
      if (node.getIsScenario()) {
        setCurrentScenario(node);
        find(node.getOptBody());
        // After the body the stacks must be back at depth one; they are reset so the next scenario
        // starts from the "methods" variable and an empty set.
        initStacks();
        forgetCurrentScenario();
      }
      // irr() must come after the nested find calls, because each find resets is_irrelevant to
      // false on return.
      irr();
    }

    /**
     * Local class bodies are skipped entirely, so declarations inside them get no iteration
     * variables.
     */
    public void visitLocalClassDeclaration(LocalClassDeclaration node) { 
      irr(); 
    }

    /**
     * Variables declared inside the block are dropped from scope when popStacks discards the
     * block's frame.
     */
    public void visitBlock(Block node) throws VisitorException {
      pushStacks();
      find(node.getOptBlockStatementList());
      popStacks();    
      irr();
    }

    public void visitSwitchStatement(SwitchStatement node) 
    throws VisitorException {
      pushStacks();
      for (int i = 0; i < FromSE.sizeSwitchBlockStatementList(node); i++)
        find(FromSE.getSwitchBlockStatement(node, i));
      popStacks();
      irr();
    }

    /**
     * An unnamed stop is bound to the innermost variable in scope; it must not be the "methods"
     * variable.
     */
    public void visitSE_Stop(SE_Stop node) throws VisitorException {
      if (node.getOptName() == null) {
        IterationVariable itvar = getCurItVar();
        Bug._assert(itvar != sc_meth_it_var, "Unexpected 'stop'");
        setItVar(node, itvar);
      }
      irr();
    }

    /**
     * The variable is tagged on both the statement and its descriptor, so later uses of the name
     * can find the iteration variable.
     */
    public void visitSE_StableVariableDeclarationStatement(
      SE_StableVariableDeclarationStatement node) throws VisitorException {
      String name = node.getDeclaration().getDeclarator().
        getName().getId().toString();
      Variable desc = (Variable)FromSE.getDescriptor(node.getDeclaration().
                                      getDeclarator().getName());
      String type = FromSE.findStdModifiedTypeName(desc.getType());
      String full_orig_type = FromSE.strType(desc.getType());
      IterationVariable itvar =
        addItVar(IterationVariable.STABLE, name, type, full_orig_type);
      setItVar(node, itvar);
      setItVar(desc, itvar);
      setCurItVar(itvar);
    }

    public void visitSE_Iterate(SE_Iterate node) throws VisitorException {
      String name = node.getDeclaration().getDeclarator().
        getName().getId().toString();
      Variable desc = (Variable)FromSE.getDescriptor(node.getDeclaration().
                                      getDeclarator().getName());
      String type = FromSE.findStdModifiedTypeName(desc.getType());
      String full_orig_type = FromSE.strType(desc.getType());
      IterationVariable itvar =
        addItVar(IterationVariable.ITERATE, name, type, full_orig_type);
      setItVar(node, itvar);
      setItVar(desc, itvar);
      setCurItVar(itvar);
    }

    /**
     * The length comes from SequenceSerializer.polynomialCoefficient over the statement count of
     * each block, e.g. blocks of 2 and 3 statements give chains {2, 3}.
     */
    public void visitSE_Serialize(SE_Serialize node) throws VisitorException {
      IterationVariable itvar =
        addItVar(IterationVariable.SERIALIZE, "serialize", "int", "int");
      int[] chains = new int[node.sizeOptBlockList()];
      for (int i = 0; i < chains.length; i++)
        chains[i] = node.getBlock(i).sizeOptBlockStatementList();
      try {
        itvar.setItLen(SequenceSerializer.polynomialCoefficient(chains));
      } catch (IndexOutOfBoundsException e) {
        throw new VisitorException("" + FromSE.getRange(node) + ": " + e.getMessage());
      }
      setItVar(node, itvar);
      setCurItVar(itvar);
      find(node.getOptBlockList());
      // After its blocks are walked the hidden variable leaves the enclosing base set, so later
      // siblings do not list it.
      removeHiddenItVar(itvar);
      irr();
    }

    public void visitSE_Choice(SE_Choice node) throws VisitorException {
      IterationVariable itvar = 
        addItVar(IterationVariable.CHOICE, "choice", "int", "int");
      // One iteration per alternative: a choice with three blocks gets length 3.
      itvar.setItLen(node.sizeOptBlockList());
      setItVar(node, itvar);
      setCurItVar(itvar);
      find(node.getOptBlockList());
      removeHiddenItVar(itvar);
      irr();
    }

    // Visits the node and descends into its children unless the visit
    // marked it as irrelevant.
    private void find(Node node) throws VisitorException {
      if (node == null)
        return;

      node.accept(this);
      // Children are visited only when the visit did not already handle them itself.
      if (! is_irrelevant) {
        for (int i = 0; i < node.sizeChildren(); i++)
          find(node.getChild(i));
      }
      is_irrelevant = false;
    }

    /**
     * The base set is the set visible before this variable, e.g. in a block declaring a then b, a
     * gets {} and b gets {a}; the variable then replaces the current one in this scope.
     */
    private void setCurItVar(IterationVariable itvar) {
      itvar.setBaseSet(cloneCurBaseSet());
      cur_itvar_stack.pop();
      cur_itvar_stack.push(itvar);
      ((HashSet)base_set_stack.peek()).add(itvar);
    }

    private IterationVariable getCurItVar() {
      return (IterationVariable)cur_itvar_stack.peek();
    }

    /**
     * Only the current scope's set is changed; clones already handed to earlier variables keep it.
     */
    private void removeHiddenItVar(IterationVariable itvar) {
      ((HashSet)base_set_stack.peek()).remove(itvar);
    }

    /**
     * The nested scope starts with the same current variable and a copy of the visible set, so
     * changes inside it don't leak out.
     */
    private void pushStacks() {
      cur_itvar_stack.push(getCurItVar());
      base_set_stack.push(cloneCurBaseSet());
    }

    private void popStacks() {
      cur_itvar_stack.pop();
      base_set_stack.pop();
    }

    private void initStacks() {
      Bug._assert(cur_itvar_stack.size() == 1 &&
                  base_set_stack.size() == 1,
                  "Unexpected too large stack of cur_itvar or base_set");
      popStacks();
      pushInitStacks();
    }

    private void pushInitStacks() {
      cur_itvar_stack.push(sc_meth_it_var);
      base_set_stack.push(new HashSet());
    }

    private HashSet cloneCurBaseSet() {
      return (HashSet)((HashSet)base_set_stack.peek()).clone();
    }

    private void irr() { is_irrelevant = true; }

    private boolean is_irrelevant = false;
    private Stack cur_itvar_stack = new Stack();
    private Stack base_set_stack = new Stack();
  }

  /**
   * Ids are prefixed with the scenario's name, e.g. scenario foo gives foo_0, foo_1 and so on.
   */
  private void setCurrentScenario(MethodDeclaration m) {
    current_scenario = m;
    method_it_vars.put(current_scenario, new Vector());
    prefix = current_scenario.getHeader().getDeclarator().
             getName().getId().toString() + "_";
  }

  private void forgetCurrentScenario() {
    current_scenario = null;
    itvar_num = 0;
    prefix = null;
  }

  private String newId() {
    return (prefix + (itvar_num++));
  }

  /**
   * Only valid while a scenario is being walked; the variable is appended to that method's list,
   * keeping declaration order.
   */
  private IterationVariable addItVar(int kind, String name, String type,
                                     String orig_full_type) {
    Bug._assert(current_scenario != null, "Unexpected null current scenario");
    IterationVariable itvar = 
      new IterationVariable(kind, newId(), name, type, orig_full_type);
    ((Vector)method_it_vars.get(current_scenario)).add(itvar);
    return itvar;
  }

  private static void addToList(Object tail, NodeVector list) {
      NodeModifierAux.addOneResToList(tail, list);
  }

  private static void setItVar(Node node, IterationVariable itvar) {
    node.setAttribute(itvar_attr_name, itvar);
  }

  private int itvar_num = 0;
  private ScenarioMethodsIterationVariable sc_meth_it_var;
  private Hashtable method_it_vars = new Hashtable();
  private MethodDeclaration current_scenario = null;
  private String prefix = null;
  private static final String itvar_attr_name = "it_var";
}

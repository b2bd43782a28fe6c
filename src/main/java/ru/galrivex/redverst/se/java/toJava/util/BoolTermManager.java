/*
 * Keeps the numbered tables of boolean terms for one specification block or method: prime
 * formulas, which are deduplicated by their text, and decisive predicates, which are numbered on
 * every add. The static factories build a manager and pass each section of a SpecMethodInfo to a
 * DecisivePredicatesFinder, and the manager hands out numbers in the order terms reach it. Each
 * number is stored on the node as an attribute. A formula added while before_branch is set is also
 * recorded for disjunction, and if it is a comparison, its operands and relation are passed to the
 * TautologyHandler. A manager for an inner scope is a clone, so its numbering continues from the
 * outer counters.
 */
package ru.galrivex.redverst.se.java.toJava.util;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeListClass;
import ru.galrivex.redverst.ast.NodeVector;
import ru.galrivex.redverst.se.java.BooleanLiteral;
import ru.galrivex.redverst.se.java.Expression;
import ru.galrivex.redverst.se.java.J_Class;
import ru.galrivex.redverst.se.java.Method;
import ru.galrivex.redverst.se.java.NodeCreator;
import ru.galrivex.redverst.se.java.ParenthesizedExpression;
import ru.galrivex.redverst.se.java.PrimeFormula;
import ru.galrivex.redverst.se.java.RelationalExpression;
import ru.galrivex.redverst.se.java.SE_Access;
import ru.galrivex.redverst.se.java.SE_AccessDescription;
import ru.galrivex.redverst.se.java.StrictConditionalAndExpression;
import ru.galrivex.redverst.se.java.StrictEqualityExpression;
import ru.galrivex.redverst.se.java.StrictRelationalExpression;
import ru.galrivex.redverst.se.java.StrictUnaryExpression;
import ru.galrivex.redverst.se.java.UnaryExpression;

/**
 * Tables of bool terms (predicates and bool functions)<br>
 * Some of bool terms are also called formulas (prime formulas)<br>
 * During bool term extraction predicates and formulas get their nums<br>
 * BoolTermManager is created separately for each block and method.<br>
 *
 */
public class BoolTermManager {
  /**
   * Relation codes passed to the TautologyHandler. NO_REL is left in place when the AST relation
   * code matches no case.
   */
  private static final int
      NO_REL    = 0,
      EQUAL     = 1,
      NOT_EQUAL = 2,
      LESS      = 3,
      GREATER   = 4,
      LESS_OR_EQUAL    = 5,
      GREATER_OR_EQUAL = 6;

  /**
   * Indexed by relation code, this gives the relation of the negated comparison. For example, LESS
   * (3) maps to GREATER_OR_EQUAL (6), and NO_REL stays NO_REL.
   */
  private static final int[] inverse_relation =
      {NO_REL, NOT_EQUAL, EQUAL, GREATER_OR_EQUAL, LESS_OR_EQUAL, GREATER, LESS};

  private static final String pf_num_attr_name = "pf_num";
  private static final String dp_num_attr_name = "dp_num";
  /**
   * Lazily built cache for getSortedDisjunctFormulasNums. setNumAttr resets it to null whenever a
   * disjunct number is recorded, and the copy constructor leaves it null, so a clone rebuilds it.
   */
  private int[] sorted_disjunct_formulas_nums = null;
  /**
   * Copies whichever of the two numbers src carries. A missing attribute is skipped, so dst keeps
   * any value it already has.
   */
  static void copyInfo(Node src, Node dst) {
    try { setDPNum(dst, getDPNum(src)); } catch (AttributeNotDefinedException e) { }
    try { setPFNum(dst, getPFNum(src)); } catch (AttributeNotDefinedException e) { }
  }

  private static void setDPNum(Node predicate, int num) {
    predicate.setAttribute(dp_num_attr_name, new Integer(num));
  }

  /**
   * Throws instead of returning a sentinel, because every int is a valid number.
   */
  public static int getDPNum(Node predicate) throws AttributeNotDefinedException {
    if(!predicate.hasAttribute(dp_num_attr_name))
      throw new AttributeNotDefinedException();

    return (Integer) predicate.getAttribute(dp_num_attr_name);
  }

  private static void setPFNum(Node formula, int num) {
    formula.setAttribute(pf_num_attr_name, new Integer(num));
  }

  public static int getPFNum(Node formula) throws AttributeNotDefinedException {
    if(!formula.hasAttribute(pf_num_attr_name))
      throw new AttributeNotDefinedException();

    return (Integer) formula.getAttribute(pf_num_attr_name);
  }

  /**
   * Creates BoolTermManager for specification block
   */
  public static BoolTermManager runSpecBlock(SpecMethodInfo info, J_Class this_desc) {
    // The order of the sections matters because numbers are handed out in the order terms are
    // added.
    BoolTermManager res = new BoolTermManager(this_desc);
    DecisivePredicatesFinder finder = new DecisivePredicatesFinder(res);

    // groupPre
    finder.findPredicates(info.getGroupPre());

    // groupAccessDesc
    finder.findPredicates(info.getGroupAccessDesc());

    // beforeGroupPre
    finder.findPredicates(info.getBeforeGroupPre());

    // afterGroupPre
    finder.findPredicates(info.getAfterGroupPre());

    return res;
  }

  /**
   * Creates BoolTermManager for specification method
   */
  public static BoolTermManager runSpecMethod(SpecMethodInfo info, J_Class this_desc) {
    // A fresh manager starts both counters at zero.
    BoolTermManager res = new BoolTermManager(this_desc);
    res.runSpecMethod(info);
    return res;
  }

  /**
   * Creates BoolTermManager for specification method using some bool formulas and access
   * descriptions from the outer scope<br>
   * @param info
   * @param boolterman boolterman from the scope with outer formulas and accesses
   */
  public static BoolTermManager runSpecMethod(SpecMethodInfo info, BoolTermManager boolterman) {
    Bug._assert(boolterman != null, "Unexpected null BoolTermManager");
    // The copy continues the outer numbering and deduplicates against the outer formulas, while
    // its own additions go into cloned containers and never reach boolterman.
    BoolTermManager res = (BoolTermManager) boolterman.clone();
    res.runSpecMethod(info);
    return res;
  }

  public Vector getNaturalTautologies() {
    // The list is cloned, so appending the handler affects only the returned vector. Each call
    // completes the handler and puts it last.
    Vector res = (Vector) tautologies.clone();
    tautology_handler.completeData();
    res.add(tautology_handler);
    return res;
  }

  public AccessManager getAccessManager() { return access_manager; }

  public void formulasToDescriptor(Method spec) {
    final int size = formulas.size();
    PrimeFormula[] prime_formulas = new PrimeFormula[size];

    // Names are the list indexes "0", "1", and so on. Each index equals the formula's pf_num,
    // because a formula is appended only when it receives a new number from cur_pf_num.
    for(int i = 0; i < size; i++)
      prime_formulas[i] =
          new PrimeFormula("" + i, str((Node) formulas.get(i)));

    spec.setOptPrimeFormulas(prime_formulas);
  }

  public void formulasToFile(String name) {
    FileWriter.toFile(name, new FileWriter.DataWriter() {
      public void toFile(OutputStream out) {
        BoolTermManager.this.toFile(formulas, out);
      }
    });
  }

  public void predicatesToFile(String name) {
    FileWriter.toFile(name, new FileWriter.DataWriter() {
      public void toFile(OutputStream out) {
        BoolTermManager.this.toFile(predicates, out);
      }
    });
  }

  public void sortedDisjunctFormulasNumbersToFile(String name) {
    FileWriter.toFile(name, new FileWriter.DataWriter() {
      public void toFile(OutputStream output_stream) {
        // Writes one number per line, in ascending order.
        PrintWriter out = new PrintWriter(output_stream);
        int[] sorted = getSortedDisjunctFormulasNums();

        for(int i = 0; i < sorted.length; i++)
          out.println("" + sorted[i]);

        out.close();
      }
    });
  }

  public int[] getSortedDisjunctFormulasNums() {
    if(sorted_disjunct_formulas_nums != null)
      return sorted_disjunct_formulas_nums;

    // The HashSet holds no duplicates, so each number appears once. For example, {7, 2, 5} becomes
    // [2, 5, 7]. The cached array itself is returned, so callers must not change it.
    int[] res = new int[disjunct_formulas_nums.size()];
    Iterator it = disjunct_formulas_nums.iterator();
    for(int i = 0; i < res.length; i++) res[i] = ((Integer) it.next()).intValue();

    Arrays.sort(res);
    sorted_disjunct_formulas_nums = res;
    return res;
  }

  /**
   * Sets whether formulas added from now on are remembered for disjunction
   * @param bb
   */
  public void setBeforeBranch(boolean bb) {
    before_branch = bb;
  }

  public boolean isBeforeBranch() { return before_branch; }

  /**
   * Formulas with equal text share one number. Adding "a < b" twice gives the second node the
   * first node's number, and formulas grows by only one. A duplicate still goes through
   * setNumAttr, so it can be recorded for disjunction.
   */
  public void addFormula(Node formula) {
    String s = str(formula);
    if(formula_by_text.containsKey(s)) {
      try {
        int num = getPFNum((Node) formula_by_text.get(s));
        setNumAttr(formula, num);
      }
      catch(AttributeNotDefinedException e) {
        // Cannot happen in practice, since every node stored in formula_by_text got its attribute
        // before it was put there.
        throw new Bug("Unexpected AttributeNotDefinedException");
      }
      return;
    }

    setNumAttr(formula, cur_pf_num++);
    formula_by_text.put(s, formula);
    formulas.addElement(formula);
  }

  /**
   * Predicates are never deduplicated. Each gets the next number, which is also its index in
   * predicates, and createAndOfDPs relies on that.
   */
  public void addPredicate(Node predicate) {
    setDPNum(predicate, cur_dp_num++);
    predicates.addElement(predicate);
  }

  /**
   * adds read access to manager(s) as a formula
   * @param access
   */
  public void addReadPF(SE_Access access) {
    NodeList lst = new NodeListClass();
    lst.addChild(copy(access));
    Node res = new SE_AccessDescription(1, lst);
    // The flag is saved and restored instead of being cleared, so an outer value survives. While
    // it is set, setNumAttr skips the disjunct set and the tautology handler.
    boolean nfd = not_for_disjunct;
    not_for_disjunct = true; // no updating of disjunctions of read accesses
    addFormula(res);
    not_for_disjunct = nfd;
    // If an equal read access was already added, this passes the earlier formula's number.
    try { access_manager.addReadAccess(access, getPFNum(res)); }
    catch(AttributeNotDefinedException e) {
      throw new Bug("Unexpected AttributeNotDefinedException");
    }
  }

  /**
   * Creates (and adds) an else-if decisive predicate:<br>
   * "not p1 and ... not pN-1 and pN"
   * @param nv p1,...pN
   * @return "not p1 and ... not pN-1 and pN"
   */
  public Node createElseIfDP(NodeVector nv) {
    // For p1, p2, p3 this builds !p1 && !p2 && p3. An empty nv fails the assertion in
    // copyAllButLastToNot.
    Node res = NodeCreator.createStrictConditionalAndExpression(copyAllButLastToNot(nv));
    addPredicate(res);
    return res;
  }

  /**
   * Creates and adds "if(p1 or ... pN)" decisive predicate:<br>
   * @param nv p1,...pN
   * @return "p1 or ... pN"
   */
  public Node createOrDP(NodeVector nv, int begin, int end) {
    // Covers the range from begin up to, but not including, end. An empty range yields the literal
    // true instead of an empty disjunction.
    NodeVector args = new NodeVector();
    for(int i = begin; i < end; i++)
      args.addChild(toArgument((Expression) copy(nv.getChild(i))));

    Node res;
    if(args.sizeChildren() > 0)
      res = NodeCreator.createStrictConditionalOrExpression(args);
    else
      res = new BooleanLiteral(true);

    addPredicate(res);
    return res;
  }

  public Node createAndOfNotDP(NodeVector nv) {
    return createAndOfNotDP(nv, nv.sizeChildren());
  }

  /**
   * Only the first end elements are negated. An end of 0 gives true.
   */
  public Node createAndOfNotDP(NodeVector nv, int end) {
    Node res = createAndOfNot(nv, end);
    addPredicate(res);
    return res;
  }

  /**
   * The tautology says exactly one holds among the inputs and their joint negation. For a, b, it
   * is one of: a && !b && !(!a && !b), !a && b && ..., or !a && !b && the conjunction itself.
   */
  public Node createAndOfNotPF(NodeVector nv) {
    Node res = createAndOfNot(nv, nv.sizeChildren());
    addFormula(res);

    NodeVector sw_PFs = new NodeVector();
    sw_PFs.addChildren(nv);
    sw_PFs.addChild(res);
    tautologies.addElement(createSwitchTautology(sw_PFs));

    return res;
  }

  public Node createEqPF(RelationalExpression left, RelationalExpression right) {
    Node res = createEq(left, right);
    addFormula(res);
    return res;
  }

  /**
   * An end of 0 or less returns true, since a conjunction needs at least one operand.
   */
  public static Expression createAndOfNot(NodeVector nv, int end) {
    if(end > 0)
      return  NodeCreator.createStrictConditionalAndExpression(copyToNot(nv, end));
    else
      return new BooleanLiteral(true);
  }

  /**
   * Creates a unary expression using a given argument ('arg' or '(arg)')
   * @param e
   */
  public static UnaryExpression toArgument(Expression e) {
    // Non-unary expressions are parenthesized so they bind as a single operand inside && or ||.
    if(e instanceof UnaryExpression)
      return (UnaryExpression) e;
    else
      return new ParenthesizedExpression(e);
  }

  public static ParenthesizedExpression toParens(Expression e) {
    if(e instanceof ParenthesizedExpression)
      return (ParenthesizedExpression) e;
    else
      return new ParenthesizedExpression(e);
  }

  /**
   * Relation code 1, which setNumAttr reads as EQUAL.
   */
  public static StrictEqualityExpression createEq(RelationalExpression left, RelationalExpression right) {
    return new StrictEqualityExpression(1, left, right);
  }

  public static UnaryExpression createNot(Expression node) {
    // Operator code for negation, the same one setNumAttr asserts.
    final int NOT = 4;
    if(node instanceof StrictUnaryExpression) {
      StrictUnaryExpression u = (StrictUnaryExpression) node;
      // Operand u is copied, so the result shares no nodes with the input.
      if(u.getOperator() == NOT) // negation of a negation is wrapped in parentheses
        return new StrictUnaryExpression(NOT, new ParenthesizedExpression((Expression) copy(u)));
    }

    node = toArgument(node);
    return NodeCreator.createStrictUnaryExpression(new Integer(NOT), node);
  }

  /**
   * Each entry indexes predicates, which equals its dp number. An empty array yields a conjunction
   * of the single literal true.
   */
  public StrictConditionalAndExpression createAndOfDPs(int[] numbers) {
    NodeVector nv = new NodeVector();
    if(numbers.length == 0)
      nv.addChild(new BooleanLiteral(true));

    for(int i = 0; i < numbers.length; i++) {
      Node node = (Node) predicates.elementAt(numbers[i]);
      nv.addChild(toArgument((Expression) copy(node)));
    }
    return NodeCreator.createStrictConditionalAndExpression(nv);
  }

  /**
   * p1 and !p2 ... or p2 and !p1...
   * @param nv p1, ...pN
   * @return p1 and !p2 ... and !pN or ... or p2 and !p1... and !pN
   */
  public static Expression createSwitchTautology(NodeVector nv) {
    // Builds N conjunctions of N terms each, where conjunction i keeps term i and negates all the
    // others.
    NodeVector res = new NodeVector();
    for(int i = 0; i < nv.sizeChildren(); i++)
      res.addChild(NodeCreator.createStrictConditionalAndExpression(copyAllButOneToNot(nv, i)));

    return NodeCreator.createStrictConditionalOrExpression(res);
  }

  /**
   * Equals cur_pf_num, since formulas grows only when a new number is issued.
   */
  public int totalFormulas() { return formulas.size(); }

  private static NodeVector copyAllButLastToNot(NodeVector nv) {
    int last = nv.sizeChildren() - 1;
    Bug._assert(last >= 0, "Non-empty NodeVector expected");
    return copyAllButOneToNot(nv, last);
  }

  /**
   * Only the kept term is wrapped by toArgument; createNot does the same for the others.
   */
  private static NodeVector copyAllButOneToNot(NodeVector nv, int to_save) {
    int size = nv.sizeChildren();
    Bug._assert(to_save >= 0 && to_save < size, "Unexpected index "
        + to_save + " while size = " + size);

    NodeVector res = new NodeVector();
    for(int i = 0; i < size; i++)
      if(i == to_save)
        res.addChild(toArgument((Expression) copy(nv.getChild(i))));
      else {
        Expression e = (Expression) copy(nv.getChild(i));
        res.addChild(createNot(e));
      }

    return res;
  }

  private static NodeVector copyToNot(NodeVector nv, int end) {
    NodeVector res = new NodeVector();
    for(int i = 0; i < end; i++) {
      Expression e = (Expression) copy(nv.getChild(i));
      res.addChild(createNot(e));
    }

    return res;
  }

  private static Node copy(Node node) {
    // Results are built from copies, so the input nodes can stay in their own trees.
    return (Node) FromSE.copy(node);
  }

  /**
   * Sets a num attribute to a formula<br>
   * Remembers a disjunctive bool term if it is for disjunction
   * @param f
   * @param n
   */
  private void setNumAttr(Node f, int n) {
    // Only formulas added before a branch are recorded, and addReadPF suppresses this even then.
    // The pf_num is set either way.
    boolean for_disjunct = before_branch && !not_for_disjunct;
    Integer n_int = new Integer(n);
    setPFNum(f, n);
    if(for_disjunct) {
      sorted_disjunct_formulas_nums = null;
      disjunct_formulas_nums.add(new Integer(n));
      Node formula = f;
      // A negation is looked through only when its argument is parenthesized. An unparenthesized
      // negation matches neither comparison branch and reaches no tautology data.
      if(f instanceof StrictUnaryExpression) {
        StrictUnaryExpression fnot = (StrictUnaryExpression) f;
        Bug._assert(fnot.getOperator() == 4,
            "Unexpected operator = " + fnot.getOperator());

        Node pars = fnot.getArgument();
        if(pars instanceof ParenthesizedExpression)
          formula = ((ParenthesizedExpression) pars).getExpression();
      }

      if(formula instanceof StrictRelationalExpression) {
        StrictRelationalExpression expr = (StrictRelationalExpression) formula;
        String arg1 = str(expr.getLeft());
        String arg2 = str(expr.getRight());

        int rel = NO_REL;
        // Codes other than 1 to 4 leave NO_REL.
        switch(expr.getRelation()) {
          case 1:
            rel = LESS;
            break;
          case 2:
            rel = LESS_OR_EQUAL;
            break;
          case 3:
            rel = GREATER;
            break;
          case 4:
            rel = GREATER_OR_EQUAL;
            break;
        }

        // inverse by negation:
        if(f != formula)
          rel = inverse_relation[rel];

        tautology_handler.addArgument(arg1);
        tautology_handler.addArgument(arg2);
        tautology_handler.addRelation(arg1, arg2, rel, n);
      }
      else if(formula instanceof StrictEqualityExpression) {
        StrictEqualityExpression expr = (StrictEqualityExpression) formula;
        String arg1 = str(expr.getLeft());
        String arg2 = str(expr.getRight());

        int rel = NO_REL;
        switch(expr.getRelation()) {
          case 1:
            rel = EQUAL;
            break;
          case 2:
            rel = NOT_EQUAL;
            break;
        }

        // inverse by negation:
        if(f != formula)
          rel = inverse_relation[rel];

        tautology_handler.addArgument(arg1);
        tautology_handler.addArgument(arg2);
        tautology_handler.addRelation(arg1, arg2, rel, n);
      }
    }
  }

  /**
   * This text is also the deduplication key in addFormula.
   */
  private String str(Node node) { return FromSE.str(node); }

  /**
   * The same finder is given each section in this fixed order, which determines the numbering.
   */
  private void runSpecMethod(SpecMethodInfo info) {
    DecisivePredicatesFinder finder = new DecisivePredicatesFinder(this);

    // pre
    finder.findPredicates(info.getPre());

    // post
    finder.findPredicates(info.getPost());

    // accessDesc
    finder.findPredicates(info.getAccessDesc());

    // beforePre
    finder.findPredicates(info.getBeforePre());

    // afterPre
    finder.findPredicates(info.getAfterPre());
  }

  /**
   * Both counters start at 0 and before_branch starts true.
   */
  private BoolTermManager(J_Class this_desc) {
    formula_by_text = new Hashtable();
    disjunct_formulas_nums = new HashSet();

    formulas = new Vector();
    predicates = new Vector();

    tautologies = new Vector();
    tautology_handler = new TautologyHandler();

    access_manager = new AccessManager(this_desc);
  }

  /**
   * Clone creates a boolterman for the inner scope (i.e., method call)
   * @param original
   */
  protected BoolTermManager(BoolTermManager original) {
    formula_by_text          = (Hashtable) original.formula_by_text.clone();
    disjunct_formulas_nums   = (HashSet)   original.disjunct_formulas_nums.clone();

    formulas                 = (Vector) original.formulas.clone();
    predicates               = (Vector) original.predicates.clone();

    tautologies              = (Vector) original.tautologies.clone();
    tautology_handler        = (TautologyHandler) original.tautology_handler.clone();

    access_manager           = (AccessManager) original.access_manager.clone();

    before_branch            = original.before_branch;
    cur_dp_num = original.cur_dp_num;
    cur_pf_num = original.cur_pf_num;
  }

  /**
   * Builds the copy through the copy constructor instead of Object.clone.
   */
  protected Object clone() {
    return new BoolTermManager(this);
  }

  private void toFile(Vector nodes, OutputStream output_stream) {
    PrintWriter out = new PrintWriter(output_stream);
    int size = nodes.size();
    for (int i = 0; i < size; i++)
      out.println(i + ": " +  str((Node) nodes.elementAt(i)));
    // Closing the PrintWriter also closes output_stream.
    out.close();
  }

  private AccessManager access_manager;
  private Vector tautologies;
  private TautologyHandler tautology_handler;

  // predicates / formulas:
  private Vector formulas;
  /**
   * The index of each element equals its dp_num.
   */
  private Vector predicates;

  /**
   * Maps each formula text to the first node added with it, whose pf_num later duplicates reuse.
   */
  private Hashtable formula_by_text;
  /**
   * Holds the numbers of formulas added while before_branch was set and not_for_disjunct was
   * clear.
   */
  private HashSet   disjunct_formulas_nums;

  private boolean before_branch = true;
  /**
   * Set only by addReadPF, for the duration of one addFormula call.
   */
  private boolean not_for_disjunct = false;

  /**
   * The next dp and pf numbers. They only grow, and a clone copies them.
   */
  private int cur_dp_num = 0;
  private int cur_pf_num = 0;
}

/*
 * Enumerates truth assignments to the disjunct prime formulas supplied by a BoolTermManager. For
 * each assignment that satisfies the tautologies and makes the pre-conditions return true, it
 * records which post-condition branch, marks and decisive predicates the control flow reaches. The
 * constructor runs the whole enumeration: build evaluates one assignment per pass, and hasNextStep
 * saves the pass's row and advances the assignment like a binary counter over only the formulas
 * actually read. ControlFlowWalker walks statement trees and Calculator evaluates boolean
 * expressions, both working on the formula_value and essential_formula arrays owned by the outer
 * object. The saved rows can then be written to six files, attached to a Method descriptor as
 * disjuncts and coverages, or turned into static-initializer code text.
 */
package ru.galrivex.redverst.se.java.toJava.util;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Flags;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodeVector;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.se.java.BaseNode;
import ru.galrivex.redverst.se.java.BooleanLiteral;
import ru.galrivex.redverst.se.java.BreakStatement;
import ru.galrivex.redverst.se.java.CaseLabel;
import ru.galrivex.redverst.se.java.ContinueStatement;
import ru.galrivex.redverst.se.java.Coverage;
import ru.galrivex.redverst.se.java.CoverageElement;
import ru.galrivex.redverst.se.java.DefaultLabel;
import ru.galrivex.redverst.se.java.Disjunct;
import ru.galrivex.redverst.se.java.DoStatement;
import ru.galrivex.redverst.se.java.EmptyVisitor;
import ru.galrivex.redverst.se.java.Expression;
import ru.galrivex.redverst.se.java.ForStatement;
import ru.galrivex.redverst.se.java.IfStatement;
import ru.galrivex.redverst.se.java.LocalClassDeclaration;
import ru.galrivex.redverst.se.java.Method;
import ru.galrivex.redverst.se.java.NodeCreator;
import ru.galrivex.redverst.se.java.ParenthesizedExpression;
import ru.galrivex.redverst.se.java.ReturnStatement;
import ru.galrivex.redverst.se.java.SE_BranchStatement;
import ru.galrivex.redverst.se.java.SE_Coverage;
import ru.galrivex.redverst.se.java.SE_IrrelevantStatement;
import ru.galrivex.redverst.se.java.SE_MarkStatement;
import ru.galrivex.redverst.se.java.SE_PostCondition;
import ru.galrivex.redverst.se.java.SE_PreCondition;
import ru.galrivex.redverst.se.java.SE_StrictImplicationExpression;
import ru.galrivex.redverst.se.java.SE_Tautology;
import ru.galrivex.redverst.se.java.Statement;
import ru.galrivex.redverst.se.java.StaticInitializer;
import ru.galrivex.redverst.se.java.StrictAndExpression;
import ru.galrivex.redverst.se.java.StrictConditionalAndExpression;
import ru.galrivex.redverst.se.java.StrictConditionalExpression;
import ru.galrivex.redverst.se.java.StrictConditionalOrExpression;
import ru.galrivex.redverst.se.java.StrictEqualityExpression;
import ru.galrivex.redverst.se.java.StrictExclusiveOrExpression;
import ru.galrivex.redverst.se.java.StrictInclusiveOrExpression;
import ru.galrivex.redverst.se.java.StrictUnaryExpression;
import ru.galrivex.redverst.se.java.SwitchStatement;
import ru.galrivex.redverst.se.java.WhileStatement;

public class DisjunctTableBuilder {
  /**
   * Sets every disjunct formula to FALSE, which is the first assignment of the enumeration, and
   * then runs build at once, so all rows exist when construction returns.
   */
  public DisjunctTableBuilder(BoolTermManager p_boolterman, SpecMethodInfo info) {
    boolterman = p_boolterman;
    tautologies = boolterman.getNaturalTautologies();
    formula_num = boolterman.getSortedDisjunctFormulasNums();
    // formula_num is sorted ascending, so its last entry is the largest formula number, and the
    // arrays are indexed by formula number rather than by position; for example nums {2,5,9} give
    // arrays of length 10, with entries 0,1,3,4,6,7,8 left NOT_DEFINED.
    int max = formula_num.length == 0 ? 0 : 1 + formula_num[formula_num.length-1];
    formula_value = new int[max];
    essential_formula = new boolean[max];
    for (int i = 0; i < formula_value.length; i++) formula_value[i] = NOT_DEFINED;
    initValues(0);
    initEssentials();
    // The Calculator stores references to these same arrays, so values set by hasNextStep and
    // essential marks set during evaluation are seen on both sides.
    calculator = new Calculator(formula_value,essential_formula);
    initInfoBuffers();
    build(info);
  }

  public void toStandardNamedFiles() {
    String s = "$(#package_name).$(#class_name)" +
               ".$(&text_representation[#method_name,#orig_parameters_types])";
    toFiles(str(s));
  }

  /**
   * Each saved row becomes one Disjunct at the same index i, and that index is filed under the
   * row's branch id, mark-chain text and DP-conjunction text, so rows sharing any of these end up
   * in one coverage element.
   */
  public void toDescriptor(Method spec) {
    boolterman.formulasToDescriptor(spec);

    Hashtable dp_coverage_elems = new Hashtable();
    Hashtable branch_coverage_elems = new Hashtable();
    Hashtable mark_coverage_elems = new Hashtable();

    Coverage branch_coverage = new Coverage("branch_coverage");
    Coverage mark_coverage = new Coverage("mark_coverage");
    Coverage dp_coverage = new Coverage("predicate_coverage");
    Coverage disjunct_coverage = new Coverage("disjunct_coverage");

    Disjunct[] disjuncts = new Disjunct[disjunct_info.size()];
    for(int i = 0; i < disjunct_info.size(); i++) {
      DisjunctInfo disjunct = (DisjunctInfo)disjunct_info.elementAt(i);

      disjuncts[i] = disjunct.getDisjunct(formula_num,boolterman);
      disjuncts[i].setPrimeFormulas(spec.getOptPrimeFormulas());

      getCoverageElement(disjunct.getBranchId(branches), branch_coverage_elems, branch_coverage).
        appendDisjunctIndex(i);

      getCoverageElement(disjunct.getMarkId(chains_of_marks), mark_coverage_elems, mark_coverage).
        appendDisjunctIndex(i);

      getCoverageElement(disjunct.getDPChainId(chains_of_DPs,boolterman),
                         dp_coverage_elems,
                         dp_coverage).
        appendDisjunctIndex(i);

      CoverageElement elem = new CoverageElement(disjunct.getId());
      elem.appendDisjunctIndex(i);
      disjunct_coverage.appendCoverageElement(elem);
    }

    // Disjuncts are attached only when at least one row was saved, whereas the four coverages are
    // always set, in the fixed order branch, mark, predicate, disjunct.
    if (disjunct_info.size() > 0 ) {
      spec.setOptDisjuncts(disjuncts);
    }

    Coverage[] coverages = new Coverage[4];
    coverages[0] = branch_coverage;
    coverages[1] = mark_coverage;
    coverages[2] = dp_coverage;
    coverages[3] = disjunct_coverage;
    spec.setOptCoverages(coverages);
  }

  /**
   * Get-or-create by id: a new element is appended to its coverage when its id is first seen, so
   * elements keep the order in which ids first occur across rows.
   */
  private static CoverageElement getCoverageElement(String id, Hashtable table, Coverage parent) {
    if (table.containsKey(id)) {
      return (CoverageElement)table.get(id);
    } else {
      CoverageElement res = new CoverageElement(id);
      parent.appendCoverageElement(res);
      table.put(id,res);

      return res;
    }
  }

  /**
   * Each output file name is the base name plus a fixed extension; the formula numbers and the
   * formulas themselves are written by the BoolTermManager.
   */
  public void toFiles(String base_name) {
    tableToFile(base_name + table_ext);
    predicateChainsToFile(base_name + dp_chains_ext);
    markChainsToFile(base_name + mark_chains_ext);
    branchesToFile(base_name + branches_ext);
    boolterman.sortedDisjunctFormulasNumbersToFile(base_name + disjunct_pf_nums_ext);
    boolterman.formulasToFile(base_name + pf_ext);
  }

  /**
   * Builds Java source text with $(...) placeholders, to be expanded later through str. The text
   * declares the formula numbers, constructs a manager with the four table sizes, stores it in a
   * hash under the method's text representation, and appends one add call per saved row. It is
   * only kept as an attribute on spec until createStaticInitializerFromDescriptor consumes it.
   */
  public void putStaticInitializerStringToDescriptor(Method spec) {
    boolean method_is_static = Flags.has(spec.getModifiers(), 16);

    StringBuffer s = new StringBuffer();
    s.append("{");
    s.append("int[] $(#disjunct_formulas_nums) =");
    s.append("{" + listDisjunctFormulasNums() + "};");

    s.append("$(#TS_DisjunctManager) $(#disjunct_manager) =");
    s.append("new $(#TS_DisjunctManager)");
    s.append("( \"$(#package_name)\", \"$(#class_name)\",");
    s.append("\"$(&text_representation[#method_name,#orig_parameters_types])\",");
    s.append("$(#disjunct_formulas_nums), " + method_is_static);
    s.append(", " + getTableSize());
    s.append(", " + getDPChainsSize());
    s.append(", " + getMarkChainsSize());
    s.append(", " + getBranchesSize());
    s.append(");");

    s.append("$(#disjunct_manager_hash).put(");
    s.append("\"$(&text_representation[#method_name,#orig_parameters_types])\"");
    s.append(", $(#disjunct_manager) );");


    for(int i = 0; i < disjunct_info.size(); i++) {
      DisjunctInfo disjunct = (DisjunctInfo)disjunct_info.elementAt(i);
      s.append(disjunct.createInitializerCodeString());
    }

    s.append("};");

    spec.setAttribute(static_initializer_string_attr_name, s.toString());
  }

  /**
   * Reads and removes the attribute set by putStaticInitializerStringToDescriptor, so that method
   * must have run on the same spec first, and a second call finds the attribute gone. Placeholders
   * are expanded by str before the text is parsed into a block.
   */
  public static StaticInitializer createStaticInitializerFromDescriptor(Method spec) {
    String s = (String)spec.getAttribute(static_initializer_string_attr_name);
    spec.removeAttribute(static_initializer_string_attr_name);
    NodeVector nv = new NodeVector();
    nv.addChildren(ToJ.createBlockStatement(str(s)));
    return new StaticInitializer(NodeCreator.createBlock(nv));
  }

  /**
   * The sizes are the number of saved rows and the numbers of distinct DP chains, mark chains and
   * branch ids interned by the enumerators.
   */
  public int getTableSize() {
    return disjunct_info.size();
  }
  public int getDPChainsSize() {
    return chains_of_DPs.getSize();
  }
  public int getMarkChainsSize() {
    return chains_of_marks.getSize();
  }
  public int getBranchesSize() {
    return branches.getSize();
  }
  /**
   * Comma-separated, in ascending order, which matches the character positions of each row's value
   * string.
   */
  public String listDisjunctFormulasNums() { return listIntArray(formula_num); }

  private static final String static_initializer_string_attr_name =
    "GEN_disjunct_manager_static_initializer_string";

  ////////////////////////////////////////
  //    file names and extensions
  ////////////////////////////////////////

  private final String table_ext = ".table";
  private final String dp_chains_ext = ".dp_chains";
  private final String mark_chains_ext = ".marks";
  private final String branches_ext = ".branches";
  private final String disjunct_pf_nums_ext = ".disjunct_pf_nums";
  private final String pf_ext = ".pf";

  ////////////////////////////////////////

  //========================================
  //             table to file
  //========================================

  private void tableToFile(String name) {
     // Writes one line per saved row in DisjunctInfo.toString form: number, value string, then the
     // DP-chain, mark-chain and branch indices.
     FileWriter.toFile(name, new FileWriter.DataWriter() {
       public void toFile(OutputStream output_stream) {
         PrintWriter out = new PrintWriter(output_stream);
         for(int i = 0; i < disjunct_info.size(); i++) {
           out.println(disjunct_info.elementAt(i));
         }
         out.close();
       }
     });
  }

  private void predicateChainsToFile(String name) {
    // Prints each DP chain as the conjunction of its decisive predicates instead of as raw
    // numbers.
    IntArrayEnumerator.Stringifier str_DP = new IntArrayEnumerator.Stringifier() {
      public String str(int[] array) {
        return FromSE.str(boolterman.createAndOfDPs(array));
      }
    };

     FileWriter.toFile(name, new FileWriter.DataWriter() {
       public void toFile(OutputStream out) {
         chains_of_DPs.toFile(out,str_DP);
       }
     });
  }

  private void markChainsToFile(String name) {
     FileWriter.toFile(name, new FileWriter.DataWriter() {
       public void toFile(OutputStream out) {
         chains_of_marks.toFile(out);
       }
     });
  }

  private void branchesToFile(String name) {
     FileWriter.toFile(name, new FileWriter.DataWriter() {
       public void toFile(OutputStream out) {
         branches.toFile(out);
       }
     });
  }

  /**
   * Each pass checks the current assignment in order: natural tautologies, then the tautologies
   * after the group and ordinary pre-conditions, then both pre-conditions, which must return true,
   * and finally the post-condition, which must reach a branch. Any failure marks the pass broken
   * so no row is saved, and the loop continues while hasNextStep can advance the assignment.
   */
  private void build(SpecMethodInfo info) {
    FromSE.verbose("building disjunct table...");

    ControlFlowWalker flow_walker = new ControlFlowWalker();
    do {
      try {
        for(int i = 0; i < tautologies.size(); i++) {
          Object taut = tautologies.elementAt(i);
          if (taut instanceof Expression) {
            Expression expr = (Expression)taut;
            if (! calculator.eval(expr)) throw new TautologyFailed();
          }
          else if (taut instanceof TautologyHandler) {
            // A handler is given the shared value and essential arrays directly; a false result
            // rejects the assignment.
            if (! ((TautologyHandler)taut).handle(formula_value,essential_formula) )
              throw new TautologyFailed();
          }
          else throw new Bug("Unexpected tautology: " + taut);
        }

        flow_walker.checkTautologies(info.getAfterGroupPre());
        flow_walker.checkTautologies(info.getAfterPre());
        // A pre-condition returning false rejects the assignment exactly as a failed tautology
        // does.
        if (! flow_walker.tillReturn(info.getGroupPre())) throw new TautologyFailed();
        if (! flow_walker.tillReturn(info.getPre())) throw new TautologyFailed();
        flow_walker.tillBranch(info.getPost());
      } catch(TautologyFailed e) {
        broken_disjunct = true;
      }
    } while(hasNextStep());
  }

  /**
   * Saves the pass, then advances the assignment, treating positions in formula_num as binary
   * digits with the last position least significant. Positions after the last essential one were
   * never read, so they are skipped; the rightmost FALSE at or before it turns TRUE and every
   * later position resets to FALSE. Example: F,T,F with essentials at positions 0 and 1 becomes
   * T,F,F. Returns false when no such FALSE exists, including when no formula was read.
   */
  private boolean hasNextStep() {
    if (! broken_disjunct) saveDisjunctInfo();

    boolean was_broken_disjunct = broken_disjunct;
    broken_disjunct = false;

    int last_false_essential_idx;
    for(last_false_essential_idx = formula_num.length-1;
        last_false_essential_idx >= 0;
        last_false_essential_idx--) {
      int num = formula_num[last_false_essential_idx];
      if (essential_formula[num]) break;
    }
    for(; last_false_essential_idx >= 0; last_false_essential_idx--) {
      int num = formula_num[last_false_essential_idx];
      if (formula_value[num] == FALSE) break;
    }
    if (last_false_essential_idx < 0) return false;

    formula_value[formula_num[last_false_essential_idx]] = TRUE;
    last_false_essential_idx++;
    initValues(last_false_essential_idx);

    // Essential marks are cleared before each pass, so after a pass they hold only the formulas
    // read under that assignment.
    initEssentials();
    initInfoBuffers();

    return true;
  }

   private static class TautologyFailed extends Exception {}


  private void saveDisjunctInfo() {
    // A row needs the post-condition walk to have hit a branch; registerBranch also registers a
    // mark, so mark_ids is non-null whenever this holds.
    Bug._assert(branch_id != null, "Unexpected branch_id == null");

    // One character per formula in formula_num order: '*' for a formula not read during the pass,
    // '+' for TRUE, '-' for FALSE.
    StringBuffer values_sb = new StringBuffer();
    for(int i = 0; i < formula_num.length; i++) {
      int idx = formula_num[i];
      if (! essential_formula[idx]) values_sb.append('*');
      else if (formula_value[idx] == TRUE) values_sb.append('+');
      else values_sb.append('-');
    }
    String values = values_sb.toString();

    // Assignments that differ only in unread formulas give the same string; only the first such
    // row is kept, so disjunct numbers stay consecutive.
    if (disjunct_formula_values_set.contains(values)) {
      return;
    }
    disjunct_formula_values_set.add(values);

    int[] dp_chain = new int[predicate_chain.size()];
    for(int i = 0; i < predicate_chain.size(); i++) {
      dp_chain[i] = ((Integer)predicate_chain.elementAt(i)).intValue();
    }

    // The DP chain, mark chain and branch id are interned, so the row stores only their indices.
    disjunct_info.addElement(
      new DisjunctInfo(
        disjunct_num,
        values_sb.toString(),
        chains_of_DPs.get(dp_chain),
        chains_of_marks.get(mark_ids),
        branches.get(branch_id)
      ));
    disjunct_num++;
  }
    private static final Node node_for_str = new BooleanLiteral(true);
  /**
   * Expands every template through FromSE.str together with the same fixed BooleanLiteral node.
   */
  private static String str(String s) {
    return FromSE.str(node_for_str, s);
  }

  /**
   * Clears what the walker collects per pass: the mark list, the branch id and the taken decisive
   * predicates.
   */
  private void initInfoBuffers() {
    mark_ids = null;
    branch_id = null;
    predicate_chain.clear();
  }

  /**
   * Sets positions from first_num_idx onward to FALSE; the constructor uses it for the first
   * assignment and hasNextStep uses it to clear the positions after the one just set TRUE.
   */
  private void initValues(int first_num_idx) {
    for(int i = first_num_idx; i < formula_num.length; i++) {
      formula_value[formula_num[i]] = FALSE;
    }
  }

  private void initEssentials() {
    for(int i = 0; i < essential_formula.length; i++) {
      essential_formula[i] = false;
    }
  }

  private boolean tryCalculate(Node expr) {
    Bug._assert(expr instanceof Expression,
              "Unexpected expr: " + expr);
    return calculator.eval((Expression)expr);
  }

  /**
   * Evaluates the boolean expression that DecisivePredicatesFinder attached to the node; a missing
   * attribute is a Bug.
   */
  private boolean calculateBoolExpr(Node node) {
    Bug._assert(node != null, "Unexpected node == null");
    try {
      return tryCalculate(DecisivePredicatesFinder.getBoolExpr(node));
    }
    catch(AttributeNotDefinedException e) {
      throw new Bug("Unexpected absence of BoolExpr");
    }
  }

  /**
   * Only when the predicate holds is its number appended to predicate_chain, so the chain lists
   * the predicates of the branches actually taken, in walk order.
   */
  private boolean calculateDP(Node node) {
    Bug._assert(node != null, "Unexpected node == null");
    try {
      Node dp = DecisivePredicatesFinder.getDP(node);
      boolean res = tryCalculate(dp);
      if (res) registerDP(dp);
      return res;
    }
    catch(AttributeNotDefinedException e) {
      throw new Bug("Unexpected absence of DP");
    }
  }

  /**
   * A branch id is also appended to the mark list, so the mark chain includes the branch reached.
   */
  private void registerBranch(String id) {
    registerMark(id);
    branch_id = id;
  }

  /**
   * Joins ids in visit order with "; "; for example mark m1 followed by branch b gives "m1; b".
   */
  private void registerMark(String id) {
    if (mark_ids == null) {
      mark_ids = id;
    } else {
      mark_ids = mark_ids + "; " + id;
    }
  }

  private void registerDP(Node dp) {
    Bug._assert(dp != null, "Unexpected dp == null");
    try {
      int num = BoolTermManager.getDPNum(dp);
      predicate_chain.addElement(new Integer(num));
    }
    catch(AttributeNotDefinedException e) {
      throw new Bug("Unexpected absence of DP-number");
    }
  }

  /**
   * Example: {3,0,7} gives "3,0,7"; this text is also the interning key for DP chains.
   */
  private static String listIntArray(int[] array) {
    StringBuffer sb = new StringBuffer();
    for(int i = 0; i < array.length; i++) {
      if (i != 0) sb.append(',');
      sb.append(array[i]);
    }
    return sb.toString();
  }

  /**
   * Walks statements in execution order under one assignment. For handled statements, the visitors
   * call irr() so that go does not descend into their children; for every other node, go walks the
   * children in turn until one ends the flow. The field end records how the latest walk stopped:
   * nothing reached, branch, return, failed tautology or a pending break.
   */
  private class ControlFlowWalker extends EmptyVisitor {
    public void tillBranch(SE_PostCondition node) throws TautologyFailed {
      need_result = false;
      int res_end = eval(node);
      if (res_end == TAUTOLOGY_FAILED) throw new TautologyFailed();
      Bug._assert(res_end == BRANCH_REACHED,
                "Unexpected absence of 'branch' (end = "+res_end+")");
    }

    /**
     * need_result is set before the null check; a missing pre-condition counts as returning true.
     */
    public boolean tillReturn(SE_PreCondition node) throws TautologyFailed {
      need_result = true;
      if (node == null)  return true;
      int res_end = eval(node);
      if (res_end == TAUTOLOGY_FAILED) throw new TautologyFailed();
      Bug._assert(res_end == RETURN_REACHED,
                "Unexpected absence of 'return' (end = "+res_end+") in "+
                FromSE.getRange(node));
      return result;
    }

    /**
     * Both a return and falling off the end are accepted here; a failed tautology rejects the
     * assignment.
     */
    public void checkTautologies(NodeList node) throws TautologyFailed {
      need_result = false;
      int res_end = eval(node);
      if (res_end ==  TAUTOLOGY_FAILED) throw new TautologyFailed();
      Bug._assert(res_end == END_NOT_REACHED || res_end == RETURN_REACHED,
                "Unexpected 'branch' or 'break' (end = "+res_end+")");
    }

    /**
     * The then-branch's predicate is evaluated first. When it is false and the else is itself an
     * if, that if is walked so its own predicates decide; otherwise the else's predicate must
     * hold. irr() comes after the nested go calls because each of them clears is_irrelevant.
     */
    public void visitIfStatement(IfStatement node) {
      Node then = node.getThenBranch();
      if (calculateDP(then)) {
        go(then);
      }
      else {
        Statement els = FromSE.getElseBranch(node);
        if (! (els instanceof IfStatement) && ! calculateDP(els))
          throw new Bug("Unexpected abcense of true in 'if-else'");
        go(els);
      }
      irr();
    }
    /**
     * Switch blocks are a flat list of labels and statements. After a run of labels, the first
     * statement's predicate decides whether that group is entered. Once a group is entered, every
     * following item, labels included, is walked so execution falls through until a statement ends
     * the flow. A break aimed at this switch is consumed by breakFound(node) and stops the loop.
     */
    public void visitSwitchStatement(SwitchStatement node) {
      boolean begin_group = false;
      boolean true_reached = false;
      for(int i = 0; i < FromSE.sizeSwitchBlockStatementList(node); i++) {
        Node st = FromSE.getSwitchBlockStatement(node, i);
       if ((! (st instanceof CaseLabel) && ! (st instanceof DefaultLabel))
            || true_reached)
       {
         if (begin_group) {
           begin_group = false;
           true_reached = calculateDP(st);
         }
         if (true_reached) {
           if (childEndsFlow(node,st)) break;
         }
       } else  begin_group = true;
      };
      irr();
    }
    /**
     * The return expression is evaluated only during pre-condition walks, where its value decides
     * whether the assignment is accepted.
     */
    public void visitReturnStatement(ReturnStatement node) {
      if (need_result)
        result = calculateBoolExpr(node.getOptExpression()) ;
      irr();
      end = RETURN_REACHED;
    }
    /**
     * After a coverage statement, later tautologies in the same walk are not checked.
     */
    public void visitSE_Coverage(SE_Coverage node) {
      coverage_reached = true;
      irr();
    }
    /**
     * A false tautology sets end so the enclosing walk stops, and the public entry points turn it
     * into TautologyFailed.
     */
    public void visitSE_Tautology(SE_Tautology node) {
      if (! coverage_reached && ! calculateBoolExpr(node.getExpression()))
        end = TAUTOLOGY_FAILED;
      irr();
     }
    public void visitSE_BranchStatement(SE_BranchStatement node) {
      registerBranch(node.getId().getValue());
      end = BRANCH_REACHED;
      irr();
    }
    public void visitSE_MarkStatement(SE_MarkStatement node) {
      registerMark(node.getId().getValue());
      irr();
    }
    public void visitBreakStatement(BreakStatement node) {
      // Remembers the target so that enclosing levels keep propagating the break until the target
      // node is reached.
      break_destination = FromSE.getDestination(node);
      end = BREAK_FOUND;
      irr();
    }
    public void visitContinueStatement(ContinueStatement node) {
      throw new Bug("Unexpected 'continue'");
    }
    public void visitSE_IrrelevantStatement(SE_IrrelevantStatement node) { irr(); }
    public void visitLocalClassDeclaration(LocalClassDeclaration node) { irr(); }
    /**
     * Loop bodies are never entered; each loop is passed over as a whole.
     */
    public void visitDoStatement(DoStatement node) {irr();}
    public void visitForStatement(ForStatement node){irr();}
    public void visitWhileStatement(WhileStatement node){irr();}

    /**
     * coverage_reached is reset only here, so it lasts for one public walk.
     */
    private int eval(Node node) {
      coverage_reached = false;
      return go(node);
    }
    
    /**
     * end is reset on every call, so after go returns it reflects only this node's walk.
     */
    private int go(Node node) {
      end = END_NOT_REACHED;
      if (node == null) return END_NOT_REACHED;
      else {
        try {
          node.accept(this);
        } catch(VisitorException e) { throw new Bug("Unexpected VisitorException"); }
      };
      // A handled statement has already walked what it needs, but its break may still need
      // consuming if this node is the break's target.
      if (is_irrelevant) {
        is_irrelevant = false;
        breakFound(node);
        return end;
      };

      for(int i = 0; i < node.sizeChildren(); i++) {
        if (childEndsFlow(node,node.getChild(i))) break;
      }
      return end;
    }

    /**
     * Returns true when the walk of child stopped, whether by return, branch, failed tautology or
     * break; a break that targets parent is consumed and still stops the iteration over siblings.
     */
    private boolean childEndsFlow(Node parent, Node child) {
      go(child);
      return breakFound(parent) || end != END_NOT_REACHED;
    }

    private void irr() { is_irrelevant = true; }

    /**
     * For a pending break this returns true in both cases: if node is a BaseNode whose original
     * node is not the destination, the break stays pending and propagates outward; otherwise it is
     * consumed and end returns to END_NOT_REACHED.
     */
    private boolean breakFound(Node node) {
      if (end != BREAK_FOUND) return false;
      if (node instanceof BaseNode) {
        if (FromSE.getOrigNode((BaseNode)node) != break_destination) return true;
      }
      break_destination = null;
      end = END_NOT_REACHED;
      return true;
    }
  
    private final int END_NOT_REACHED = 0;
    private final int BRANCH_REACHED = 1;
    private final int RETURN_REACHED = 2;
    private final int TAUTOLOGY_FAILED = 3;
    private final int BREAK_FOUND = 4;
    private int end = END_NOT_REACHED;
    private boolean is_irrelevant = false;
    private boolean result = false;
    private boolean need_result = false;
    private Statement break_destination = null;
    private boolean coverage_reached = false;
  }

  /**
   * Evaluates boolean expressions over the current assignment. A subexpression carrying a
   * prime-formula number is read from formula_value and marked essential instead of being visited.
   * Short-circuit operators therefore leave unread formulas unmarked, which later produces '*' in
   * a row.
   */
  private static class Calculator extends EmptyVisitor {
    public Calculator(int[] p_formula_value, boolean[] p_essential_formula) {
      formula_value = p_formula_value;
      essential_formula = p_essential_formula;
    }

    public boolean eval(Expression expr) {
      result = false;
      // result is one shared field, so each visitor assigns it only after its recursive eval calls
      // return.
      if (isPrimeFormula(expr)) return result;
      try {
        expr.accept(this);
      } catch(VisitorException e) { throw new Bug("Unexpected VisitorException"); }
      return result;
    }

    /**
     * Arguments a1..an mean (a1 and ... and an-1) implies an: the first false premise makes the
     * result true without evaluating later arguments; for example, false followed by x gives true
     * and x is not read.
     */
    public void visitSE_StrictImplicationExpression(SE_StrictImplicationExpression node) {
      result = false;
      int last = node.sizeArgumentList()-1;
      for(int i = 0; i < last; i++) {
        result = eval(node.getArgument(i));
        if (! result) { result = true; return; }
      }
      result = eval(node.getArgument(last));
    }
    public void visitStrictConditionalExpression(StrictConditionalExpression node) {
      if (eval(node.getCondition())) result = eval(node.getThenBranch());
      else result = eval(node.getElseBranch());
    }
    public void visitStrictConditionalOrExpression(StrictConditionalOrExpression node) {
      result = false;
      for(int i = 0; i < node.sizeArgumentList(); i++) {
        result = eval(node.getArgument(i));
        if (result) return;
      }
    }
    public void visitStrictConditionalAndExpression(StrictConditionalAndExpression node) {
      result = true;
      for(int i = 0; i < node.sizeArgumentList(); i++) {
        result = eval(node.getArgument(i));
        if (! result) return;
      }
    }
    /**
     * The compound assignment reads result before eval overwrites it, so the accumulated value
     * survives; unlike the conditional form, every argument is evaluated and marked.
     */
    public void visitStrictInclusiveOrExpression(StrictInclusiveOrExpression node) {
      result = false;
      for(int i = 0; i < node.sizeArgumentList(); i++) {
        result |= eval(node.getArgument(i));
      }
    }
    /**
     * Starts from the first argument, so at least one argument is expected.
     */
    public void visitStrictExclusiveOrExpression(StrictExclusiveOrExpression node) {
      result = eval(node.getArgument(0));
      for(int i = 1; i < node.sizeArgumentList(); i++) {
        result ^= eval(node.getArgument(i));
      }
    }
    public void visitStrictAndExpression(StrictAndExpression node) {
      result = true;
      for(int i = 0; i < node.sizeArgumentList(); i++) {
        result &= eval(node.getArgument(i));
      }
    }
    /**
     * A relation code of 2 negates the comparison.
     */
    public void visitStrictEqualityExpression(StrictEqualityExpression node) {
      result = (eval(node.getLeft()) == eval(node.getRight()));
      if (node.getRelation() == 2) result = ! result;
    }
    public void visitStrictUnaryExpression(StrictUnaryExpression node) {
      result = ! eval(node.getArgument());
    }
    public void visitParenthesizedExpression(ParenthesizedExpression node) {
      result = eval(node.getExpression());
    }
    public void visitBooleanLiteral(BooleanLiteral node) {
      result = node.getValue();
    }

    private boolean result = false;
    private final int[] formula_value;
    private boolean[] essential_formula;

    /**
     * Returns true and sets result only when expr carries a prime-formula number; the attribute
     * lookup failing means expr is an ordinary expression.
     */
    private boolean isPrimeFormula(Expression expr) {
      try {
        result = getValue(BoolTermManager.getPFNum(expr));
        return true;
      }
      catch(AttributeNotDefinedException e) { return false; }
    }
    /**
     * Only formulas in formula_num were given TRUE or FALSE, so reading any other prime formula is
     * a Bug.
     */
    private boolean getValue(int num) {
      boolean res = false;
      switch(formula_value[num]) {
        case TRUE:  res = true; break;
        case FALSE: res = false; break;
        default: throw new Bug("Unexpected request for undefined value");
      }
      essential_formula[num] = true;
      return res;
    }
  }

  //========================================
  //                DisjunctInfo
  //========================================

  private static class DisjunctInfo {
    /**
     * One saved row: its number, value string and indices into the DP-chain, mark-chain and branch
     * enumerators.
     */
    public DisjunctInfo(int p_disjunct_num, String p_values,
                 int p_dp_chain_num, int p_mark_chain_num, int p_branch_num) {
      disjunct_num = p_disjunct_num;
      values = p_values;
      dp_chain_num = p_dp_chain_num;
      mark_chain_num = p_mark_chain_num;
      branch_num = p_branch_num;
    }

    public String getId() { return ""+disjunct_num; }
    /**
     * Rebuilds the conjunction text of the row's DP chain, which toDescriptor uses as the key for
     * predicate coverage.
     */
    public String getDPChainId(IntArrayEnumerator chains, BoolTermManager boolterman) {
      int[] array = chains.get(dp_chain_num);
      return FromSE.str(boolterman.createAndOfDPs(array));
    }
    public String getBranchId(StringEnumerator strs) {
      return strs.get(branch_num);
    }
    public String getMarkId(StringEnumerator strs) {
      return strs.get(mark_chain_num);
    }

    public String toString() {
      return ""+disjunct_num+ " " + values + " " +
      dp_chain_num + " " + mark_chain_num + " " + branch_num;
    }

    /**
     * Emits the manager add call with the same five fields that are written to the table file.
     */
    public String createInitializerCodeString() {
      return "$(#disjunct_manager).add(" + disjunct_num + "," + 
        "\"" + values + "\"," +
        dp_chain_num + "," + mark_chain_num + "," + branch_num + ");";
    }

    /**
     * values has one character per entry of pf_nums, which must be the formula_num used when the
     * row was saved. Example: pf_nums {3,5} with values "+*" set entry 3 to TRUE and leave entry 5
     * null; formulas absent from pf_nums also stay null.
     */
    public Disjunct getDisjunct(int[] pf_nums, BoolTermManager boolterman) {
      Disjunct res = new Disjunct(getId());

      Boolean true_value = new Boolean(true);
      Boolean false_value = new Boolean(false);
      int total_pf_nums = boolterman.totalFormulas();
      Boolean[] pf_values = new Boolean[total_pf_nums];
      for(int i = 0; i < total_pf_nums; i++) pf_values[i] = null;
      for(int i = 0; i < pf_nums.length; i++) {
        switch(values.charAt(i)) {
          case '*': break;
          case '+': pf_values[pf_nums[i]] = true_value; break;
          case '-': pf_values[pf_nums[i]] = false_value; break;
          default:
            throw new Bug("Unexpected value '" + values.charAt(i) + "'");
        }
      }
      res.setPrimeFormulaValues(pf_values);
      return res;
    }

    private int disjunct_num;
    private String values;
    private int dp_chain_num;
    private int mark_chain_num;
    private int branch_num;
  }

  //========================================
  //             StringEnumerator
  //========================================

  static private class StringEnumerator {
    /**
     * Interns strings to consecutive indices from 0: a new string gets the next index and is
     * appended to vector, so get(int) reverses the mapping.
     */
    public int get(String s) {
      if (table.containsKey(s)) {
        return ((Integer)table.get(s)).intValue();
      }
      else {
        table.put(s,new Integer(num));
        vector.addElement(s);
        return num++;
      }
    }

    public String get(int n) { return (String)vector.get(n); }

     public void toFile(OutputStream output_stream) {
       PrintWriter out = new PrintWriter(output_stream);
       for(int i = 0; i < vector.size(); i++) {
         out.println(""+i+ ": " + vector.elementAt(i));
       }
       out.close();
    }
    public int getSize() { return vector.size(); }

    private Hashtable table = new Hashtable();
    private Vector vector = new Vector();
    private int num = 0;
  }

  //========================================
  //          IntArrayEnumerator
  //========================================

  static private class IntArrayEnumerator {
    static public interface Stringifier { String str(int[] array); }

    /**
     * Interns arrays by their comma-joined text. An existing id is at most size-1 and a new one
     * equals size, which the assertion checks. A repeated chain replaces the stored array with the
     * new equal one; for example {4,7} gets 0 on first and later calls.
     */
    public int get(int[] chain) {
      int res = str_ids.get(listIntArray(chain));
      Bug._assert(res <= vector.size(), "Unexpected too big number");
      if (res < vector.size()) vector.set(res,chain);
      else vector.add(chain);
      return res;
    }
    public int[] get(int n) {
      return (int[])vector.get(n);
    }

     public void toFile(OutputStream output_stream,Stringifier stringifier) {
       PrintWriter out = new PrintWriter(output_stream);
       for(int i = 0; i < vector.size(); i++) {
         out.println(""+i+ ": " + stringifier.str((int[])vector.elementAt(i)));
       }
       out.close();
    }
    public int getSize() { return vector.size(); }

    private StringEnumerator str_ids = new StringEnumerator();
    private Vector vector = new Vector();
  }

  private BoolTermManager boolterman;
  /**
   * Holds Expression or TautologyHandler entries; build treats anything else as a Bug.
   */
  private Vector tautologies;
  private boolean broken_disjunct = false;
  private Calculator calculator;

  /**
   * Values kept in formula_value; NOT_DEFINED remains only for formula numbers absent from
   * formula_num.
   */
  public final static int NOT_DEFINED = 0;
  public final static int TRUE = 1;
  public final static int FALSE = 2;

  /**
   * Sorted disjunct formula numbers whose positions are the digits of the enumeration, while
   * formula_value and essential_formula are indexed by formula number.
   */
  private int[] formula_num;
  private int[] formula_value;
  private boolean[] essential_formula;

  /**
   * Per-pass walk results, reset by initInfoBuffers.
   */
  String mark_ids = null;
  String branch_id = null;
  Vector predicate_chain = new Vector();

  private int disjunct_num = 0;
  /**
   * Saved rows in order; a row's index equals its disjunct_num.
   */
  Vector  disjunct_info = new Vector();
  private IntArrayEnumerator chains_of_DPs = new IntArrayEnumerator();
  private StringEnumerator chains_of_marks = new StringEnumerator();
  private StringEnumerator branches = new StringEnumerator();

  /**
   * Value strings already saved, used to drop duplicate rows.
   */
  private HashSet disjunct_formula_values_set = new HashSet();
}

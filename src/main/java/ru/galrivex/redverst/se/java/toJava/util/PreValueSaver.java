/*
 * Computes which temporaries a postcondition's pre-value expressions need and where to assign
 * them, then generates Java code for those temporaries. gatherInfo must run first. It walks the
 * postcondition block once and numbers every SE_PreValue. It attaches a Vector of PreValueInfo to
 * the postcondition and to each SE_BranchStatement that can reach a pre-value, and stores the id
 * string on the pre-value itself. The create methods then read those attributes, also through
 * origin links, and expand code templates with macro aliases. They produce declarations for the
 * postcondition, initializations at branch statements, and the expression that replaces each
 * pre-value.
 */
package ru.galrivex.redverst.se.java.toJava.util;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVector;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.ast.modifier.ModifierManager;
import ru.galrivex.redverst.se.java.BaseNode;
import ru.galrivex.redverst.se.java.Block;
import ru.galrivex.redverst.se.java.BreakStatement;
import ru.galrivex.redverst.se.java.CaseLabel;
import ru.galrivex.redverst.se.java.CaseStatement;
import ru.galrivex.redverst.se.java.DefaultLabel;
import ru.galrivex.redverst.se.java.EmptyVisitor;
import ru.galrivex.redverst.se.java.IfStatement;
import ru.galrivex.redverst.se.java.ReturnStatement;
import ru.galrivex.redverst.se.java.SE_BranchStatement;
import ru.galrivex.redverst.se.java.SE_PostCondition;
import ru.galrivex.redverst.se.java.SE_PreValue;
import ru.galrivex.redverst.se.java.Statement;
import ru.galrivex.redverst.se.java.SwitchBlockStatement;
import ru.galrivex.redverst.se.java.SwitchStatement;
import ru.galrivex.redverst.se.java.UnaryExpression;

public class PreValueSaver {
  /**
   * Attribute key used on three kinds of nodes: a Vector of PreValueInfo on the postcondition and
   * on branch statements, and a String id on SE_PreValue nodes. The casts in createExpression and
   * createStatements depend on that split.
   */
  private final static String pre_value_info_name = "GEN_PreValueInfo";

  public static void gatherInfo(SE_PostCondition post) {
    PreValueInfoGatherer.gather(post);
  }

  /**
   * Selects the template in createStatements; any other value raises Bug.
   */
  private final static int DECLARATIONS = 1,
                           INITIALIZATIONS = 2;

  public static NodeVector createTmpVarDeclarations(SE_PostCondition post) {
    return createStatements(post, DECLARATIONS);
  }

  public static NodeVector createTmpVarInitializations(SE_BranchStatement branch) {
    return createStatements(branch, INITIALIZATIONS);
  }

  /**
   * Needs gatherInfo to have run on the enclosing postcondition. The id stored on the pre-value or
   * one of its origins is bound as GEN_PreId, so a pre-value numbered 5 names the same temporary
   * that declarations and initializations built with id 5 use.
   */
  public static UnaryExpression createExpression(SE_PreValue pre) {
    UnaryExpression res = null;

    ModifierManager.putMacroAlias("GEN_PreId", (String) getPreValueInfo(pre));
    try {
      String code = str(pre, "$(&pre[#GEN_PreId])");
      res = (UnaryExpression) ToJ.createExpression(code);
    } finally {
      ModifierManager.removeMacroAlias("GEN_PreId");
    }

    return res;
  }

  /**
   * Builds one statement per PreValueInfo, in gather order; an empty Vector gives an empty
   * NodeVector. For example, infos with ids 3 and 7 in DECLARATIONS mode give two declarations,
   * each built from its own type name and id.
   */
  private static NodeVector createStatements(BaseNode node, int mode) {
    NodeVector res = new NodeVector();

    Vector info = (Vector) getPreValueInfo(node);
    String code = null;

    for (int i=0; i < info.size(); i++) {
      PreValueInfo value = (PreValueInfo) info.elementAt(i);
      ModifierManager.putMacroAlias("GEN_PreId", value.getId());
      ModifierManager.pushAlias("GEN_PreType", value.getTypeName());
      ModifierManager.pushAlias("GEN_PreExpr", str(value.getExpr()));
      // The template switch sits inside the try, so even the Bug for an unknown mode runs the
      // finally, which undoes all three aliases set just above.
      try {
        switch (mode) {
        case DECLARATIONS:
          code = "$(#GEN_PreType) $(&pre[#GEN_PreId]);";
          break;
        case INITIALIZATIONS:
          code = "$(&pre[#GEN_PreId]) = $(#GEN_PreExpr);";
          break;
        default:
          throw new Bug("Unexpected mode = " + mode);
        }

        res.addChildren(ToJ.createBlockStatement(str(node, code)));
      } finally {
        ModifierManager.removeMacroAlias("GEN_PreId");
        ModifierManager.popAlias("GEN_PreType");
        ModifierManager.popAlias("GEN_PreExpr");
      }
    }

    return res;
  }

  private static String str(Node node) {
    return FromSE.str(node);
  }

  private static String str(Node node, String s) {
    return FromSE.str(node, s);
  }

  /**
   * Follows the getOptOrigin chain from the node, so a node derived from an annotated one finds
   * its origin's data; the first node holding the attribute wins. Throws Bug when the chain ends
   * without it, for example when gatherInfo was not run.
   */
  private static Object getPreValueInfo(BaseNode node) {
    for (BaseNode n = node; n != null; n = (BaseNode) n.getOptOrigin())
      if (n.hasAttribute(pre_value_info_name))
        return n.getAttribute(pre_value_info_name);
    
    throw new Bug("Unexpected absence of PreValueInfo in " + node + " " + FromSE.getRange(node));
  }

  private static void setEmptyPreValueInfo(Node node) {
    node.setAttribute(pre_value_info_name, new Vector());
  }

  private static void addToPreValueInfo(Node node, PreValueInfo value) {
    // The target must already hold its empty vector: the postcondition gets it in the gatherer
    // constructor, each branch in visitSE_BranchStatement.
    Bug._assert(node.hasAttribute(pre_value_info_name), "Unexpected absence of PreValueInfo in " + node);
    Vector info = (Vector) node.getAttribute(pre_value_info_name);
    info.addElement(value);
  }

  private static void setPreValueInfo(SE_PreValue pre, PreValueInfo value) {
    // Each pre-value receives exactly one id; visiting the same node twice would trip this
    // assertion.
    Bug._assert(!pre.hasAttribute(pre_value_info_name), "Unexpected presence of PreValueInfo");
    pre.setAttribute(pre_value_info_name, value.getId());
  }

  /**
   * Holds one pre-value's type name, its id number and a filtered copy of its expression.
   */
  private static class PreValueInfo {
    public PreValueInfo(UnaryExpression _expr) {
      type_name = FromSE.getStdModifiedTypeName(FromSE.getExpressionType(_expr));
      // cur_num is static, so ids keep increasing across every gatherInfo call and never repeat
      // between postconditions.
      num = cur_num++;
      expr = (UnaryExpression) filterer.modify(_expr);
    }

    public String getId() {
      return "" + num;
    }

    public UnaryExpression getExpr() {
      return expr;
    }

    public String getTypeName() {
      return type_name;
    }

    private UnaryExpression expr;
    private String type_name;
    private int num;
    private static int cur_num = 0;
    
    private final static ExpressionFilterer filterer = new ExpressionFilterer();
    /**
     * Copies the expression, replacing each nested SE_PreValue with the result of running its
     * "expression" child, so an initialization holds no pre-value nodes.
     */
    private static class ExpressionFilterer extends Cloner {
      public void visitSE_PreValue(SE_PreValue node) throws VisitorException {
        result = run("expression");
      }
    }
  }

  /**
   * Walks the block in order, keeping a stack of BranchesInfo frames; the top frame holds the
   * branch statements from which control still reaches the current point. Each pre-value met is
   * added to every branch in the top frame. A path that ends in return or break drops its frame,
   * and a break's frame rejoins the walk at the break's destination.
   */
  private static class PreValueInfoGatherer extends EmptyVisitor {
    public static void gather(SE_PostCondition post) {
      PreValueInfoGatherer gatherer = new PreValueInfoGatherer(post);
      gatherer.find(post.getBlock());
    }

    /**
     * Handles a non-block arm of an if; a Block arm goes to visitBlock, which does the same frame
     * handling.
     */
    private void findInIfBranch(Statement node) {
      if (node instanceof Block) {
        find(node);
        return;
      }

      state.init();

      boolean branched = branched_forks.contains(node);

      if (branched)
        pushBranchesInfo();
      
      find(node);

      // A stopped arm's branches cannot reach the statements after the if, so its frame is emptied
      // before the pop merges it into the parent.
      if (state.isStop() && branched)
        forgetTopBranchesInfo();

      if (branched)
        popBranchesInfo();
    }

    public void visitBlock(Block node) {
      state.init();

      // Only forks found by BranchedForkNodesFinder get a frame of their own; elsewhere branches
      // go straight into the enclosing frame.
      boolean branched = branched_forks.contains(node);

      if (branched)
        pushBranchesInfo();
        
      for (int i=0; i < node.sizeOptBlockStatementList(); i++) {
        find(node.getBlockStatement(i));
        // Statements after a return or break in the same block are skipped entirely.
        if (state.isStop()) {
          if (branched)
            forgetTopBranchesInfo();
          break;
        }
      }

      if (branched)
        popBranchesInfo();

      // is_irrelevant tells find that the children were already handled here.
      is_irrelevant = true;
    }

    public void visitIfStatement(IfStatement node) {
      // The condition is visited under the outer state. Each arm then runs with a fresh StopState
      // whose result is folded into res_state, and res_state is reset unless the fold leaves it
      // stopped.
      StopState res_state = state;
      find(node.getCondition());

      state = new StopState();
      res_state.init();

      findInIfBranch(node.getThenBranch());
      res_state.add(state);

      findInIfBranch(FromSE.getElseBranch(node));
      res_state.add(state);

      state = res_state;

      if (!state.isStop()) state.init();

      is_irrelevant = true;
    }

    public void visitSwitchStatement(SwitchStatement node) {
      StopState res_state = state;
      state = new StopState();
      res_state.init();
      boolean stopped = true;
      boolean branched = branched_forks.contains(node);
      
      if (branched)
        pushBranchesInfo();

      // A label after the first starts a new case. Popping and pushing merges the previous case's
      // frame into the parent and opens a fresh one, and the previous case's StopState is folded
      // into res_state. Statements between a stop and the next label are skipped.
      for (int i=0; i < FromSE.sizeSwitchBlockStatementList(node); i++) {
        SwitchBlockStatement st = FromSE.getSwitchBlockStatement(node, i);
        if ((st instanceof CaseLabel) || (st instanceof DefaultLabel)) {
          if (i > 0) {
            if (branched) {
              popBranchesInfo();
              pushBranchesInfo();
            }
            res_state.add(state);
            state.init();
          }
          stopped = false;
          continue;
        }
        if (!stopped) {
          find(st);
          if (state.isStop()) {
            if (branched)
              forgetTopBranchesInfo();
            stopped = true;
          }
        }
      }

      if (branched)
        popBranchesInfo();

      res_state.add(state);
      state = res_state;
      if (!state.isStop()) state.init();

      is_irrelevant = true;
    }

    public void visitReturnStatement(ReturnStatement node) {
      find(node.getOptExpression());
      state.stop();
      is_irrelevant = true;
    }

    public void visitBreakStatement(BreakStatement node) {
      // The current frame's branches are kept for the break's destination; find hands them back
      // once that destination node has been processed.
      saveBreakInfo(FromSE.getDestination(node));
      state.stop();
      is_irrelevant = true;
    }
    
    public void visitSE_BranchStatement(SE_BranchStatement node) {
      setEmptyPreValueInfo(node);
      // The branch starts with an empty list and collects each pre-value found later while it
      // stays in the top frame.
      topBranchesInfo().add(node);
      is_irrelevant = true;
    }

    /**
     * Records the pre-value in three places: the branches that reach it (for initializations), the
     * postcondition (for declarations) and the node itself (its id).
     */
    public void visitSE_PreValue(SE_PreValue node) {
      PreValueInfo info = new PreValueInfo(node.getExpression());

      topBranchesInfo().addToInfo(info);
      addToPreValueInfo(post, info);
      setPreValueInfo(node, info);

      is_irrelevant = true;
    }
    
    private static class BranchesInfo {
      public void add(SE_BranchStatement branch) {
        storage.addElement(branch);
      }

      public void add(BranchesInfo info) {
        // Skips self-merging, because copying its own elements while looping up to a growing size
        // would never end.
        if (this == info)
          return;

        for (int i=0; i < info.storage.size(); i++)
          add((SE_BranchStatement) info.storage.elementAt(i));
      }

      public void addToInfo(PreValueInfo value) {
        for (int i=0; i < storage.size(); i++) {
          SE_BranchStatement branch = (SE_BranchStatement) storage.elementAt(i);
          addToPreValueInfo(branch, value);
        }
      }

      private Vector storage = new Vector();
    }

    /**
     * Order matters: the postcondition needs its vector before any pre-value, the fork set must
     * exist before the walk, and the base frame lets popBranchesInfo always find a parent.
     */
    private PreValueInfoGatherer(SE_PostCondition p_post) {
      post = p_post;
      setEmptyPreValueInfo(post);
      branched_forks = BranchedForkNodesFinder.find(post);
      pushBranchesInfo();
    }
    
    private void saveBreakInfo(Statement dest) {
      Bug._assert(dest != null, "Unexpected null break destination");

      // Several breaks to the same destination merge their frames into one.
      if (break_infos.containsKey(dest)) {
        ((BranchesInfo) break_infos.get(dest)).add(topBranchesInfo());
      } else {
        break_infos.put(dest, topBranchesInfo());
      }
    }

    private StopState state = new StopState();

    /**
     * Visit methods set is_irrelevant when they have handled the children themselves; otherwise
     * find descends generically. Afterwards, frames saved by breaks that target this node join the
     * current frame.
     */
    private void find(Node node) {
      if (node == null) return;

      try {
        node.accept(this);
      } catch (VisitorException e) {
        throw new Bug("Unexpected VisitorException");
      }

      if (!is_irrelevant) {
        for (int i=0; i < node.sizeChildren(); i++)
          find(node.getChild(i));
      }

      is_irrelevant = false;

      if (break_infos.containsKey(node)) {
        topBranchesInfo().add((BranchesInfo) break_infos.get(node));
        break_infos.remove(node);
        // A break reaches the statements after its destination, so the path goes on here.
        state.init();
      }
    }

    private void pushBranchesInfo() {
      info_stack.push(new BranchesInfo());
    }

    private BranchesInfo topBranchesInfo() {
      return (BranchesInfo) info_stack.peek();
    }

    private void popBranchesInfo() {
      BranchesInfo old = (BranchesInfo) info_stack.pop();
      // The base frame pushed in the constructor must remain, so a pop has to leave a frame to
      // merge into.
      Bug._assert(!info_stack.empty(), "Unexpected empty info_stack");
      topBranchesInfo().add(old);
    }

    /**
     * Replaces the top frame with an empty one, discarding branches that cannot continue.
     */
    private void forgetTopBranchesInfo() {
      info_stack.pop();
      pushBranchesInfo();
    }

    private Hashtable break_infos = new Hashtable();
    private HashSet branched_forks;
    private SE_PostCondition post;
    private boolean is_irrelevant = false;
    private Stack info_stack = new Stack();
  }

  /**
   * Collects the nodes that need their own frame: then and else arms that contain an
   * SE_BranchStatement (an else that is itself an if is not recorded), and switch statements whose
   * case statements contain one. The search reaches nested blocks, ifs, switches and case
   * statements.
   */
  private static class BranchedForkNodesFinder extends EmptyVisitor {
    public static HashSet find(SE_PostCondition post) {
      BranchedForkNodesFinder finder = new BranchedForkNodesFinder();
      try {
        post.getBlock().accept(finder);
      } catch (VisitorException e) {
        throw new Bug("Unexpected VisitorException");
      }
      return finder.getResult();
    }

    public void visitBlock(Block node) {
      for (int i=0; i < node.sizeOptBlockStatementList(); i++)
        try {
          node.getBlockStatement(i).accept(this);
        } catch (VisitorException e) {
          throw new Bug("Unexpected VisitorException");
        }
    }
    
    public void visitIfStatement(IfStatement node) {
      try {
        // has_branch is saved and cleared so that only this arm's branches decide; OR-ing it back
        // afterwards lets an enclosing if or switch see them too.
        boolean old_has_branch = has_branch;
        has_branch = false;
        node.getThenBranch().accept(this);
        if (has_branch)
          result.add(node.getThenBranch());
        has_branch |= old_has_branch;

        Statement els = FromSE.getElseBranch(node);
        if (!(els instanceof IfStatement)) {
          old_has_branch = has_branch;
          has_branch = false;
          els.accept(this);
          if (has_branch)
            result.add(els);
          has_branch |= old_has_branch;
        } else {
          // an "else if" is not recorded itself; the nested if records its own branches
          els.accept(this);    
        }
      } catch (VisitorException e) {
        throw new Bug("Unexpected VisitorException");
      }
    }

    public void visitSwitchStatement(SwitchStatement node) {
      boolean old_has_branch = has_branch;
      has_branch = false;

      for (int i=0; i < FromSE.sizeSwitchBlockStatementList(node); i++) {
        try {
          FromSE.getSwitchBlockStatement(node, i).accept(this);
        } catch (VisitorException e) {
          throw new Bug("Unexpected VisitorException");
        }
      }

      if (has_branch)
        result.add(node);
      has_branch |= old_has_branch;
    }

    public void visitCaseStatement(CaseStatement node) {
      try {
        node.getStatement().accept(this);
      } catch (VisitorException e) {
        throw new Bug("Unexpected VisitorException");
      }
    }

    public void visitSE_BranchStatement(SE_BranchStatement node) {
      has_branch = true;
    }

    private HashSet getResult() {
      return result;
    }

    private boolean has_branch = false;
    HashSet result = new HashSet();
  }
}

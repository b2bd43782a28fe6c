package ru.galrivex.redverst.se.java.toJava.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;

/**
 * This implementation works with binary relations on variables
 * and uses auxillary graphs-like structures to solve the logical inference's problem.
 */
public class TautologyHandler
{
  /**
   * Relation codes, also used as indexes into Arc.kind_if_true and kind_if_false, so the values
   * 1..6 and their order must stay as they are. EQ and NE also double as the true and false codes
   * of handle.
   */
  public static final int EQ = 1;
  public static final int NE = 2;
  public static final int LT = 3;
  public static final int LE = 4;
  public static final int GT = 5;
  public static final int GE = 6;

  public TautologyHandler()
  {
    data_is_complete = false;
    arg_to_arcs = new Hashtable();
    arg_to_vertex = new Hashtable();
    relations = new Vector();
    const_arg_to_value = new Hashtable();
  }

  /**
   * The copy shares its Arc objects with this handler (HashSet and Vector clones are shallow), so
   * arc kinds changed by handle on one copy show in the other.
   */
  public Object clone() { return new TautologyHandler(this); }

  /**
   * Adds a new argument.
   * @return True if the added argument hadn't existed yet.
   */
  public boolean addArgument(
    String      p_arg)
  {
    Bug._assert(!data_is_complete,"Unexpected request (data already complete)");
    // Re-adding is a no-op; the argument keeps its vertex and its arcs.
    if (arg_to_arcs.containsKey(p_arg))
      return false;
    arg_to_arcs.put(p_arg,new HashSet());
    HashSet l_vertex = new HashSet();
    l_vertex.add(p_arg);
    arg_to_vertex.put(p_arg,l_vertex);
    return true;
  }

  /**
   * Adds a new constant argument with integer value.
   * This information is needed for automatic completing
   * the data (<code>completeData</code>).
   * @param p_value Value of this argument.
   */
  public void addConstArgument(
    String      p_arg,
    int         p_value)
  {
    Bug._assert(!data_is_complete,"Unexpected request (data already complete)");
    if (addArgument(p_arg) == false)
    // the new argument has already existed
    {
      // An argument first added through addArgument has no stored value, so l_old_value is null
      // and fails the type check below.
      Number l_old_value = (Number) const_arg_to_value.get(p_arg);
      Bug._assert(l_old_value instanceof Integer,
        "Unexpected different value type of argument '"+p_arg+"'");
      Bug._assert(l_old_value.intValue() == p_value,
        "Unexpected different values of argument '"+p_arg+"': "+
        l_old_value.intValue()+" and "+p_value);
    }
    const_arg_to_value.put(p_arg,new Integer(p_value));
  }

  /**
   * See <code>addConstArgument(String,int)</code>.
   */
  public void addConstArgument(
    String      p_arg,
    double      p_value)
  {
    Bug._assert(!data_is_complete,"Unexpected request (data already complete)");
    if (addArgument(p_arg) == false)
    // the new argument has already existed
    {
      // Likewise, an Integer stored earlier under this name fails the Double check even when the
      // values are equal.
      Number l_old_value = (Number) const_arg_to_value.get(p_arg);
      Bug._assert(l_old_value instanceof Double,
        "Unexpected different value type of argument '"+p_arg+"'");
      Bug._assert(l_old_value.doubleValue() == p_value,
        "Unexpected different values of argument '"+p_arg+"': "+
        l_old_value.doubleValue()+" and "+p_value);
    }
    const_arg_to_value.put(p_arg,new Double(p_value));
  }

  /**
   * Adds a new binary relation.
   * @param p_number Non-negative identifier of the added relation.
   * Arguments of the relations have to be previously added via
   * <code>addArgument(...)</code>.
   */
  public void addRelation(
    String      p_arg_1,
    String      p_arg_2,
    int         p_rel,
    int         p_number)
  {
    // p_number later indexes formula_value and is_essential in handle, so both arrays must be
    // longer than the largest number.
    Bug._assert(!data_is_complete,"Unexpected request (data already complete)");
    Bug._assert(
      arg_to_arcs.containsKey(p_arg_1),"Unexpected argument 1: "+p_arg_1);
    Bug._assert(
      arg_to_arcs.containsKey(p_arg_2),"Unexpected argument 2: "+p_arg_2);
    Arc l_r = new Arc(p_arg_1,p_arg_2,p_rel,p_number);
    relations.add(l_r);
    ((HashSet) arg_to_arcs.get(p_arg_1)).add(l_r);
    ((HashSet) arg_to_arcs.get(p_arg_2)).add(l_r);
  }

  /**
   * Marks the data as complete and generates the obvious relations
   * between the constant arguments (their values are known).
   */
  public void completeData()
  {
    data_is_complete = true;

    // create an auxilliary array of const arguments:

    Set l_const_args_set = const_arg_to_value.entrySet();
    Object[] l_const_args_array = new Object[l_const_args_set.size()];
    Iterator l_it = l_const_args_set.iterator();
    for (int i = 0; i < l_const_args_set.size(); i++)
      l_const_args_array[i] = (Object) l_it.next();
    // Arrays.sort on objects is stable, so constants with equal values keep the Hashtable's
    // iteration order.
    Arrays.sort(l_const_args_array,new NumberComparator());

    // Each pair of neighbours in the sorted l_const_args_array gets
    // an auxiliary relation: LE for different values, EQ for equal ones.

    for (int i = 0; i < l_const_args_array.length-1; i++)
    {
      Map.Entry l_e1 = (Map.Entry) l_const_args_array[i];
      Map.Entry l_e2 = (Map.Entry) l_const_args_array[i+1];
      double l_v1 = ((Number) l_e1.getValue()).doubleValue();
      double l_v2 = ((Number) l_e2.getValue()).doubleValue();
      String l_arg1 = (String) l_e1.getKey();
      String l_arg2 = (String) l_e2.getKey();
      // Example: x=1, y=3, z=3 give x LE y and y EQ z. A true LE becomes a blue arrow from arg 2
      // to arg 1, so it runs y -> x. Only neighbours are linked; longer chains of arrows cover the
      // other pairs.
      Arc l_r = new Arc(l_arg1,l_arg2,(l_v1 < l_v2)?LE:EQ);
      relations.add(l_r);
      ((HashSet) arg_to_arcs.get(l_arg1)).add(l_r);
      ((HashSet) arg_to_arcs.get(l_arg2)).add(l_r);
    }
  }

  /**
   * Solves the inference's problem.
   * The problem is composed of the added arguments and
   * the added binary relations.
   * @param p_formula_value Value of each relation by its number:
   * 1 - true, 2 - false, any other - the relation is ignored.
   * @param p_is_essential Set to true for the relations
   * the found contradiction depends on.
   * @return True iff no contradiction is found.
   */
  public boolean handle(
    int[]       p_formula_value,
    boolean[]   p_is_essential
  )
  {
    // is_essential entries are only ever set to true, never cleared, so the caller passes a
    // cleared array.
    Bug._assert(data_is_complete,"Unexpected request (data is not complete)");
    formula_value = p_formula_value;
    is_essential = p_is_essential;
    // Resets every vertex to a singleton, undoing the gluing of a previous call.
    initVertices();
    initActualArgs();
    // Must precede gluing, which reads and changes the kinds.
    initRelations();
    // Green arcs (true EQ or false NE) merge their arguments into one vertex.
    glueGreenArcs();
    // A loop of blue (non-strict) arrows forces all its vertices to be equal, so they are glued
    // too. The white-arc check below needs these final vertices.
    eliminateBlueLoops();
    // The search for blue loops has used up the actual args
    // and forgotten arrows, so both are reset here.
    initActualArgs();
    restoreArrows();
    boolean l_res = true;
    // A white arc (true NE or false EQ) inside one vertex contradicts the equalities that built
    // that vertex.
    if (checkAndRemoveWhiteArcs())
      l_res = false;
    // Runs only when no white contradiction was found, so is_essential describes a single
    // contradiction.
    if (l_res && checkAnyLoop())
      l_res = false;
    // vertex_to_eq_rels is keyed by vertex contents, so stale entries would attach to new vertices
    // with the same members.
    clearEqRels();
    return l_res;
  }

  //*********************************************************************
  //                        PRIVATE GUTS
  //*********************************************************************

  private TautologyHandler(
    TautologyHandler p)
  {
    data_is_complete = p.data_is_complete;
    arg_to_arcs = new Hashtable();
    Iterator l_it = p.arg_to_arcs.entrySet().iterator();
    while (l_it.hasNext())
    {
      Map.Entry l_e = (Map.Entry) l_it.next();
      arg_to_arcs.put(l_e.getKey(),((HashSet)l_e.getValue()).clone());
    }
    arg_to_vertex = (Hashtable) p.arg_to_vertex.clone();
    relations = (Vector) p.relations.clone();
    const_arg_to_value = (Hashtable) p.const_arg_to_value.clone();
  }

  /**
   * <code>true</code> after filling up and
   * <code>false</code> before filling up.
   */
  private boolean data_is_complete = false;

  private Hashtable/*<String,HashSet<Arc>>*/ arg_to_arcs = new Hashtable();
  private Hashtable/*<String,HashSet<String>>*/ arg_to_vertex = new Hashtable();

  /**
   * All binary relations, including the ones added by completeData.
   */
  private Vector/*<Arc>*/ relations = new Vector();
  /**
   * Equality relations glued into each vertex.
   */
  private Hashtable/*<HashSet<String>,HashSet<Arc>>*/ vertex_to_eq_rels = new Hashtable();

  /**
   * arguments -> their CONST values
   */
  private Hashtable/*<String,Number>*/ const_arg_to_value = new Hashtable();

  private int[] formula_value = null;
  private boolean[] is_essential = null;

  private void clearEqRels()
  {
    vertex_to_eq_rels.clear();
  }

  /**
   * Arguments still open to the loop search. findLoop drops whole vertices from it at dead ends.
   */
  private HashSet actual_args = new HashSet();
  private void initActualArgs()
  {
    actual_args.clear();
    actual_args.addAll(arg_to_vertex.keySet());
  }
  private String getAnyActualArg()
  {
    Iterator l_it = actual_args.iterator();
    // Null on an empty set; findLoop calls this only while the set is non-empty.
    return l_it.hasNext() ? (String) l_it.next() : null;
  }

  private void initRelations()
  {
    for (int l_i = 0; l_i < relations.size(); l_i++)
      ((Arc) relations.get(l_i)).initKind(formula_value);
  }

  private void initVertices()
  {
    HashSet l_set = new HashSet();
    l_set.addAll(arg_to_vertex.keySet());
    Iterator l_it = l_set.iterator();
    while (l_it.hasNext())
    {
      String l_arg = (String) l_it.next();
      HashSet l_vertex = new HashSet();
      l_vertex.add(l_arg);
      arg_to_vertex.put(l_arg,l_vertex);
    }
  }

  private void glueGreenArcs()
  {
    for (int l_i = 0; l_i < relations.size(); l_i++)
    {
      Arc l_r = (Arc) relations.get(l_i);
      if (l_r.isGreenArc())
        glueArc(l_r);
    }
  }

  /**
   * Returns the set of equality relations glued into the vertex;
   * creates it if absent.
   */
  private HashSet getEqRelSet(
    HashSet     p_vertex)
  {
    // HashSet keys hash by contents. Vertices are never changed after being stored, which keeps
    // these lookups valid.
    HashSet l_res = (HashSet) vertex_to_eq_rels.get(p_vertex);
    if (l_res == null)
    {
      l_res = new HashSet();
      vertex_to_eq_rels.put(p_vertex,l_res);
    }
    return l_res;
  }

  private void glueEqRelSets(
    HashSet     p_new_vertex,
    HashSet     p_old_vertex_1,
    HashSet     p_old_vertex_2,
    Arc         p_add_arc)
  {
    // No argument maps to either old vertex after the glue, so both entries are dropped.
    HashSet l_old_rels_1 = (HashSet) vertex_to_eq_rels.remove(p_old_vertex_1);
    HashSet l_old_rels_2 = (HashSet) vertex_to_eq_rels.remove(p_old_vertex_2);
    HashSet l_new_rels = getEqRelSet(p_new_vertex);
    if (l_old_rels_1 != null)
      l_new_rels.addAll(l_old_rels_1);
    if (l_old_rels_2 != null)
      l_new_rels.addAll(l_old_rels_2);
    l_new_rels.add(p_add_arc);
  }

  private void glueArc(
    Arc         p_r)
  {
    // Removed even when both ends already share a vertex; in that case the arc joins no equality
    // set.
    p_r.remove();

    String l_arg_1 = p_r.getArg1();
    String l_arg_2 = p_r.getArg2();

    HashSet l_vertex_1 = (HashSet) arg_to_vertex.get(l_arg_1);
    HashSet l_vertex_2 = (HashSet) arg_to_vertex.get(l_arg_2);
    // Arguments of one vertex map to the same set object, so identity is enough.
    if (l_vertex_1 == l_vertex_2)
      return;

    // A fresh set rather than an extended old one, because stored vertices serve as hash keys and
    // must not change.
    HashSet l_new_vertex = new HashSet();
    l_new_vertex.addAll(l_vertex_1);
    l_new_vertex.addAll(l_vertex_2);
    // contruct the new vertex:
    glueEqRelSets(l_new_vertex,l_vertex_1,l_vertex_2,p_r);
    // replace the all the old vertices connected with l_r
    // with the new vertex:
    Iterator l_it = l_new_vertex.iterator();
    while (l_it.hasNext())
      arg_to_vertex.put((String) l_it.next(),l_new_vertex);
  }

  private void glueBlueLoop(
    Vector      p_arrows)
  {
    // Arrow 0 only closes the loop. Gluing it would find its ends in one vertex and skip it, so it
    // is removed here and added to the equality set by hand below.
    Arc l_arrow_0 = ((Arrow) p_arrows.get(0)).arc;
    l_arrow_0.remove();

    // A one-arrow loop has both ends in one vertex already, so nothing is left to glue.
    if (p_arrows.size() == 1)
      return;

    // glue all the rest of blue arrows in the loop:
    for (int l_i = 1; l_i < p_arrows.size(); l_i++)
    {
      Arc l_r = ((Arrow) p_arrows.get(l_i)).arc;
      glueArc(l_r);
    }

    // Now glueArc has glued all the rels together
    // in one set S and renewed vertex corresponding
    // to all the rels in the loop.
    // Then this code adds the removed first arrow
    // to the glued set S:
    getEqRelSet((HashSet) arg_to_vertex.get(l_arrow_0.getArg1())).add(l_arrow_0);
  }

  private void eliminateBlueLoops()
  {
    while (true)
    {
      // Ends because each found loop removes at least one arc, and removed arcs are no longer
      // arrows.
      Vector l_p = findLoop(Arc.BLUE_ARROW);
      if (l_p == null)
        // there's no more cycles
        break;
      glueBlueLoop(l_p);
    }
  }

  private boolean checkAndRemoveWhiteArcs()
  {
    boolean l_res = false;
    for (int l_i = 0; l_i < relations.size(); l_i++)
    {
      Arc l_r = (Arc) relations.get(l_i);
      if (l_r.isWhiteArc())
      {
        // Only the first contradiction marks essential relations, but every white arc is removed.
        if (!l_res && (arg_to_vertex.get(l_r.getArg1()) == arg_to_vertex.get(l_r.getArg2())))
        {
          l_res = true;
          setEqRelsIsEssential((HashSet) arg_to_vertex.get(l_r.getArg1()));
          setArcIsEssential(l_r);
        }
        l_r.remove();
      }
    }
    return l_res;
  }

  private boolean checkAnyLoop()
  {
    Vector l_loop = findLoop(Arc.ALL_ARROWS);
    if (l_loop == null)
      // no cycles
      return false;
    else
    // there exists a cycle
    {
      for (int l_i = 0; l_i < l_loop.size(); l_i++)
      {
        Arc l_r = ((Arrow) l_loop.get(l_i)).arc;
        // the equalities glued into the arrow's vertex are essential:
        setEqRelsIsEssential((HashSet) arg_to_vertex.get(l_r.getArg1()));
        // and so is the arrow itself:
        setArcIsEssential(l_r);
      }
      return true;
    }
  }

  private void setArcIsEssential(
    Arc         p_r)
  {
    // Indexed by the number given to addRelation; auxiliary arcs (number -1) have no entry.
    if (p_r.getNumber() >= 0)
      is_essential[p_r.getNumber()] = true;
  }

  private void setEqRelsIsEssential(
    HashSet     p_vertex)
  {
    HashSet l_eq_rels = (HashSet) vertex_to_eq_rels.get(p_vertex);
    if (l_eq_rels == null)
      return;
    Iterator l_it = l_eq_rels.iterator();
    while (l_it.hasNext())
      setArcIsEssential((Arc) l_it.next());
  }

  private void restoreArrows()
  {
    for (int l_i = 0; l_i < relations.size(); l_i++)
      ((Arc) relations.get(l_i)).restoreArrow();
  }

  /**
   * One relation drawn between two arguments. A green arc means equal and a white arc means
   * unequal. Blue arrows are non-strict and red arrows strict; both point from the larger argument
   * to the smaller, e.g. a true GT points from arg 1 to arg 2.
   */
  private static class Arc
  {
    /**
     * Constructs an arc for a numbered relation (the line
     * kind is initialized via <code>initKind()</code>).
     */
    public Arc(
      String      p_arg_1,
      String      p_arg_2,
      int         p_rel,
      int         p_number)
    {
      Bug._assert(p_number >= 0,"Unexpected number: "+p_number);
      Bug._assert(p_rel >= TautologyHandler.EQ && p_rel <= TautologyHandler.GE,
        "Unexpected rel: "+p_rel);
      arg_1 = p_arg_1;
      arg_2 = p_arg_2;
      rel = p_rel;
      number = p_number;
    }

    /**
     * Constructs an auxiliary arc whose line kind is taken
     * from <code>rel</code> as if the relation were true.
     */
    public Arc(
      String      p_arg_1,
      String      p_arg_2,
      int         p_rel)
    {
      Bug._assert(p_rel >= TautologyHandler.EQ && p_rel <= TautologyHandler.GE,
        "Unexpected rel: "+p_rel);
      kind = kind_if_true[p_rel];
      arg_1 = p_arg_1;
      arg_2 = p_arg_2;
      rel = p_rel;
      number = -1;
    }

    /**
     * @return -1 if this arc is "non-real"; expressly
     * <code>new Arc(p_arg_1,p_arg_2,p_rel)</code> was called
     * instead of <code>new Arc(p_arg_1,p_arg_2,p_rel,p_number)</code>.
     */
    public int getNumber()
    {
      return number;
    }

    public String getArg1() { return arg_1; }
    public String getArg2() { return arg_2; }

    /**
     * Initializes the line kind from <code>(rel,formula_value[number])</code>
     * if number &ge; 0; otherwise resets the kind to the one set by the constructor.
     */
    public void initKind(int[] formula_value)
    {
      if (number < 0)
      {
        this.kind = kind_if_true[rel];
        return;
      }
      Bug._assert(number < formula_value.length,
        "Unexpected length of formula_value = "+formula_value.length+" while number = "+number);
      // The codes 1 (true) and 2 (false) match EQ and NE only by value. Any other code leaves the
      // arc out of the inference.
      switch (formula_value[number])
      {
      case TautologyHandler.EQ:
        this.kind = kind_if_true[rel];
        break;
      case TautologyHandler.NE:
        this.kind = kind_if_false[rel];
        break;
      default:
        this.kind = REMOVED;
        break;
      }
    }

    /**
     * if <code>arrow_kind == BLUE_ARROW</code>
     * then returns only the blue arrow's end,
     * else return any arrow (red or blue).
     */
    private String getArrowEnd(
      String      p_start_arg,
      int         p_arrow_kind)
    {
      switch (p_arrow_kind)
      {
      case BLUE_ARROW:
        return getBlueArrowEnd(p_start_arg);
      case ALL_ARROWS:
        return getArrowEnd(p_start_arg);
      default:
        throw new Bug("Unexpected arrow kind: "+p_arrow_kind);
      }
    }

    public boolean isRedArrow()
    {
      return kind == RED_ARROW_1_TO_2 || kind == RED_ARROW_2_TO_1;
    }

    public boolean isBlueArrow()
    {
      return kind == BLUE_ARROW_1_TO_2 || kind == BLUE_ARROW_2_TO_1;
    }

    public boolean isGreenArc()
    {
      return kind == GREEN_ARC;
    }

    public boolean isWhiteArc()
    {
      return kind == WHITE_ARC;
    }

    public void remove()
    {
      kind = REMOVED;
    }

    /**
     * Turns a red or blue arrow into its forgotten form.
     */
    public void forgetArrow()
    {
      Bug._assert(kind >= RED_ARROW_1_TO_2 && kind <= BLUE_ARROW_2_TO_1,
        "Unexpected kind = "+kind);
      // Shifts by 6, e.g. BLUE_ARROW_2_TO_1 (4) becomes 10. This needs the forgotten kinds in the
      // same order at a fixed offset.
      kind += RED_ARROW_1_TO_2_FORGOTTEN-RED_ARROW_1_TO_2;
    }

    /**
     * If <code>kind</code> is forgotten arrow then
     * turn it back into the (red | blue) arrow.
     */
    public void restoreArrow()
    {
      // Removed, green and white kinds are left unchanged.
      if (kind >= RED_ARROW_1_TO_2_FORGOTTEN && kind <= BLUE_ARROW_2_TO_1_FORGOTTEN)
        kind -= RED_ARROW_1_TO_2_FORGOTTEN-RED_ARROW_1_TO_2;
    }

    /**
     * Search modes for findLoop, numbered apart from the kind values below.
     */
    public static final int BLUE_ARROW = 1;
    public static final int ALL_ARROWS = 2;

    /**
     * Arrow kinds 1..4 must stay contiguous for the range check in forgetArrow.
     */
    private static final int RED_ARROW_1_TO_2 = 1;
    private static final int RED_ARROW_2_TO_1 = 2;
    private static final int BLUE_ARROW_1_TO_2 = 3;
    private static final int BLUE_ARROW_2_TO_1 = 4;
    private static final int GREEN_ARC = 5;
    private static final int WHITE_ARC = 6;
    /**
     * "Forgotten" arrows are ignored while searching for loops
     * until they are restored.
     */
    private static final int RED_ARROW_1_TO_2_FORGOTTEN = 7;
    private static final int RED_ARROW_2_TO_1_FORGOTTEN = 8;
    private static final int BLUE_ARROW_1_TO_2_FORGOTTEN = 9;
    private static final int BLUE_ARROW_2_TO_1_FORGOTTEN = 10;
    private static final int REMOVED = 11;

    /**
     * If p_start_arg is the start of a blue arrow,
     * then return the object at the arrow's end,
     * else return null.
     */
    private String getBlueArrowEnd(String p_start_arg)
    {
      if (kind == BLUE_ARROW_1_TO_2 && (p_start_arg.equals(arg_1)))
        return arg_2;
      if (kind == BLUE_ARROW_2_TO_1 && (p_start_arg.equals(arg_2)))
        return arg_1;
      return null;
    }

    /**
     * If p_start_arg is the start of a red/blue arrow,
     * then return the object at the arrow's end,
     * otherwise return null.
     */
    private String getArrowEnd(String p_start_arg)
    {
      if ((kind == BLUE_ARROW_1_TO_2 || kind == RED_ARROW_1_TO_2)
      && (p_start_arg.equals(arg_1)))
        return arg_2;
      if ((kind == BLUE_ARROW_2_TO_1 || kind == RED_ARROW_2_TO_1)
      && (p_start_arg.equals(arg_2)))
        return arg_1;
      return null;
    }

    // kind of an arc (red/blue arrow, green arc, etc.) by relation
    private static final int[] kind_if_true = new int[] { REMOVED,GREEN_ARC,WHITE_ARC,
      RED_ARROW_2_TO_1,BLUE_ARROW_2_TO_1,RED_ARROW_1_TO_2,BLUE_ARROW_1_TO_2 };
    /**
     * Index 0 is unused because relation codes start at 1. A false relation maps to its negation:
     * false LT acts as GE, and false EQ as NE.
     */
    private static final int[] kind_if_false = new int[] { REMOVED,WHITE_ARC,GREEN_ARC,
      BLUE_ARROW_1_TO_2,RED_ARROW_1_TO_2,BLUE_ARROW_2_TO_1,RED_ARROW_2_TO_1 };
    // actual line's kind
    private int kind = REMOVED;
    private final String arg_1;
    private final String arg_2;
    private final int rel; // relation
    private final int number;
  }

  private static class Arrow
  {
    public Arrow(Arc p_arc, String p_end)
    { arc = p_arc; end = p_end; }

    public final Arc arc;
    public final String end;
  }

  private static class NumberComparator implements Comparator
  {
    public int compare(
      Object      p_e1,
      Object      p_e2)
    {
      double l_v1 = ((Number) ((Map.Entry) p_e1).getValue()).doubleValue();
      double l_v2 = ((Number) ((Map.Entry) p_e2).getValue()).doubleValue();
      return (l_v1 < l_v2) ? -1 : ((l_v1 > l_v2) ? 1 : 0);
    }
  }

  /**
   * Finds any loop in the graph.
   */
  private Vector findLoop(int p_arrow_kind)
  {
    // list of visited args
    HashSet/*<HashSet<String>>*/ visited_args = new HashSet();
    // Depth-first walk taking one arrow per step. visited_args holds the vertices on the current
    // chain, and reaching one of them again closes a loop. Returns the loop's arrows in order, or
    // null.
    Stack/*<Arrow>*/ arrow_chain = new Stack();

    String l_chain_start = null;
    HashSet l_chain_end = null;

    next_start:
    while (!actual_args.isEmpty())
    {
      // Choose any uninvestigated arg-1.
      // Then pass link by link
      // and check that visited_args contains resulting arg-2.
      l_chain_start = getAnyActualArg();
      String l_start = l_chain_start;
      HashSet l_start_set = (HashSet) arg_to_vertex.get(l_chain_start);
      
      visited_args.add(l_start_set);
  
      while (true)
      {
        Arrow l_ar = getArrow(l_start,p_arrow_kind);
        if (l_ar != null)
        {
          arrow_chain.push(l_ar);
          HashSet l_end_set = (HashSet) arg_to_vertex.get(l_ar.end);
          // The end vertex is already on the chain, so the arrows from it onward form a loop.
          if (visited_args.contains(l_end_set))
          { 
            l_chain_end = l_end_set;
            break;
          }
          l_start = l_ar.end;
          l_start_set = l_end_set;
          visited_args.add(l_start_set);
        }
        else
        // no arrow leads further from l_start
        {
          // The vertex of l_start can't lie on a loop,
          // so drop it from the search and step back.
          visited_args.remove(l_start_set);
          // The whole vertex leaves actual_args, so getArrow later forgets any arrow into it.
          actual_args.removeAll(l_start_set);
          if (arrow_chain.isEmpty())
            // l_start has no reachable ends
            // by any uninvestigated arcs,
            // so see the next actual arg-1:
            continue next_start;
          l_ar = (Arrow) arrow_chain.pop();
          // Forgotten so that stepping back does not follow the same arrow again.
          l_ar.arc.forgetArrow();
          if (arrow_chain.isEmpty())
            l_start = l_chain_start;
          else
            l_start = ((Arrow) arrow_chain.peek()).end;
          l_start_set = (HashSet) arg_to_vertex.get(l_start);
        }
      }
      // Reached only after a loop is found. The outer loop just restarts from a new argument after
      // a dead end.
      break;
    }
    
    if (l_chain_end == null)
      return null;
    // Stack extends Vector, so the chain itself is trimmed and returned.
    Vector l_res = arrow_chain;

    // drop the arrows leading from the chain start
    // to the vertex where the loop begins:
    HashSet l_cur_set = (HashSet) arg_to_vertex.get(l_chain_start);
    Arrow l_ar;
    // Vertices are compared by identity; arg_to_vertex does not change during one search.
    while (l_cur_set != l_chain_end)
    {
      Bug._assert(l_res.size() > 1,
        "Unexpected size of chain = "+l_res.size());
      l_ar = (Arrow) l_res.remove(0);
      l_cur_set = (HashSet) arg_to_vertex.get(l_ar.end);
    }
    return l_res;
  }

  private Arrow getArrow(String p_start_arg, int p_arrow_kind)
  {
    String l_start,l_end;
    Arc l_r;
    
    // Find arrows starting from any argument of the vertex of p_start_arg:
    Bug._assert(actual_args.contains(p_start_arg),
      "Unexpected non-actual argument '"+p_start_arg+"'");
    // Arcs are stored per argument, so every member of the vertex is scanned.
    for (Iterator l_args = ((HashSet) arg_to_vertex.get(p_start_arg)).iterator();
      l_args.hasNext();)
    {
      l_start = (String) l_args.next();
      for (Iterator l_rs = ((HashSet) arg_to_arcs.get(l_start)).iterator();
        l_rs.hasNext();)
      {
        l_r = (Arc) l_rs.next();
        l_end = l_r.getArrowEnd(l_start,p_arrow_kind);
        if (l_end != null)
        // the arrow exists
        {
          // Checking one end argument is enough, since vertices leave actual_args whole.
          if (actual_args.contains(l_end))
            return new Arrow(l_r,l_end);
          // its end is already dropped from the search
          l_r.forgetArrow();
        }
      }
    }
    // no exit found out
    return null;
  }
}

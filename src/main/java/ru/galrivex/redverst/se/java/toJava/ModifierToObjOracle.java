package ru.galrivex.redverst.se.java.toJava;

import ru.galrivex.redverst.ast.Flags;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVector;
import ru.galrivex.redverst.se.java.Descriptor;
import ru.galrivex.redverst.se.java.Expression;
import ru.galrivex.redverst.se.java.ExpressionName;
import ru.galrivex.redverst.se.java.Method;
import ru.galrivex.redverst.se.java.MethodHeader;
import ru.galrivex.redverst.se.java.NodeCreator;
import ru.galrivex.redverst.se.java.ReturnStatement;
import ru.galrivex.redverst.se.java.SE_BranchStatement;
import ru.galrivex.redverst.se.java.SE_Class;
import ru.galrivex.redverst.se.java.SE_ClassDeclaration;
import ru.galrivex.redverst.se.java.SE_MarkStatement;
import ru.galrivex.redverst.se.java.SE_MethodSpecification;
import ru.galrivex.redverst.se.java.SE_PreValue;
import ru.galrivex.redverst.se.java.SE_SpecificationBlock;
import ru.galrivex.redverst.se.java.SE_Super;
import ru.galrivex.redverst.se.java.SE_SuperPre;
import ru.galrivex.redverst.se.java.SE_UnmodifiedClassDeclaration;
import ru.galrivex.redverst.se.java.Type;
import ru.galrivex.redverst.se.java.Variable;
import ru.galrivex.redverst.se.java.toJava.util.AccessManager;
import ru.galrivex.redverst.se.java.toJava.util.BoolTermManager;
import ru.galrivex.redverst.se.java.toJava.util.ConditionBlockModifier;
import ru.galrivex.redverst.se.java.toJava.util.Empter;
import ru.galrivex.redverst.se.java.toJava.util.FromSE;
import ru.galrivex.redverst.se.java.toJava.util.Modifier;
import ru.galrivex.redverst.se.java.toJava.util.PreValueSaver;
import ru.galrivex.redverst.se.java.toJava.util.SpecMethodInfo;
import ru.galrivex.redverst.se.java.toJava.util.ToJ;

/**
 * Generates the object oracle: a subclass of the object model that implements TS_Oracle. It holds
 * the checking code of every specification method of the class, static ones included, which the
 * class oracle forwards here.
 */
public class ModifierToObjOracle extends Modifier
{
  private boolean has_spec_super = true, has_inherited_oracle = true, class_refines_super = false;

  private void setFlags(SE_UnmodifiedClassDeclaration dcl)
  {
    has_spec_super = (FromSE.kindOfClass(superDesc()) == 1);
    // The super oracle is generated under the same condition as this one (needSpecClass).
    has_inherited_oracle = has_spec_super && hasSpecMethods((SE_Class) superDesc());
    SE_Super s = dcl.getOptSuper();
    class_refines_super = s != null && s.getKind() == 2;
  }

  private static boolean hasSpecMethods(SE_Class desc)
  {
    return FromSE.hasOptStSpecMethods(desc, true) || FromSE.hasOptStSpecMethods(desc, false);
  }

  public boolean needSpecClass(SE_ClassDeclaration node)
  {
    // The object model names this class for non-static specification methods, the class oracle
    // for static ones.
    return hasSpecMethods((SE_Class) thisDesc());
  }

  /** @return ClassOrInterfaceDeclaration */
  public Object specClass(SE_ClassDeclaration node)
  {
    setFlags(node.getDeclaration());
    Object decl = run("declaration");
    if( decl == null ) return null;
    return NodeCreator.createClassDeclaration(new Integer(1), decl);
  }

  /** @return Identifier */
  public String className()
  {
    return str("$(&object_oracle_name[#class_name])");
  }

  /** @return Identifier */
  public String interfaces()
  {
    return str("$(#TS_Oracle)");
  }

  /** @return Identifier */
  public String superClass(SE_UnmodifiedClassDeclaration node)
  {
    return str("$(&object_model_name[#class_name])");
  }

  /** @return ClassBody */
  public NodeVector classBody(SE_UnmodifiedClassDeclaration node)
  {
    NodeVector res_body = new NodeVector();
    String s;
    s = "protected $(&object_model_name[#class_name]) $(#model) = null;";
    res_body.addChildren( ToJ.createClassBodyDeclaration(str(s)) );
    s = "protected boolean $(#read_only_checking_flag) = false;";
    res_body.addChildren( ToJ.createClassBodyDeclaration(str(s)) );
    // Set by the class oracle's constructor and read by the access checks of static methods.
    s = "protected static boolean $(#class_read_only_checking_flag) = false;";
    res_body.addChildren( ToJ.createClassBodyDeclaration(str(s)) );
    // Without an inherited oracle getInheritedOracle returns null, which ends the mapStateUp
    // chain.
    if( has_inherited_oracle )
    {
      s = "protected $(&object_oracle_name[#super_name]) $(#inherited_oracle) = null;";
      res_body.addChildren( ToJ.createClassBodyDeclaration(str(s)) );
    }
    s = "public synchronized $(#TS_Oracle) $(#getInheritedOracle) () {";
    if( has_inherited_oracle )
      s += "return $(#inherited_oracle);";
    else
      s += "return null;";
    s += "}";
    res_body.addChildren( ToJ.createClassBodyDeclaration(str(s)) );

    // Copies the model into this oracle, then into each inherited oracle in turn until
    // getInheritedOracle returns null.
    s = "public synchronized void $(#mapStateUp) ()";
    s += "{ $(#TS_Oracle) $(#oracle) = this;";
    s += "do {";
    s += "$(#oracle).$(#technical_assign) ( $(#model) );";
    s += "$(#oracle) = $(#oracle).$(#getInheritedOracle) ();";
    s += "} while( $(#oracle) != null ); }";
    res_body.addChildren( ToJ.createClassBodyDeclaration(str(s)) );

    // As in the class oracle: flag and model first, then the inherited oracle, and mapStateUp
    // last so the whole chain exists before state is pushed.
    s = "public $(&object_oracle_name[#class_name]) (";
    s += "$(&object_model_name[#class_name]) $(#model_parameter),";
    s += "boolean $(#read_only_checking_parameter) )";
    s += "{ super();";
    s += "$(#read_only_checking_flag) = $(#read_only_checking_parameter);";
    s += "$(#model) = $(#model_parameter);";
    if( has_inherited_oracle )
    {
      s += "$(#inherited_oracle) = new $(&object_oracle_name[#super_name])";
      s += "( $(#model_parameter), $(#read_only_checking_parameter) );";
    }
    s += "$(#mapStateUp) (); }";
    res_body.addChildren( ToJ.createClassBodyDeclaration(str(s)) );

    s = "public $(&object_oracle_name[#class_name])";
    s += "( $(&object_model_name[#class_name]) $(#model_parameter) )";
    // Read-only checking defaults to false.
    s += "{ this( $(#model_parameter), false ); }";
    res_body.addChildren( ToJ.createClassBodyDeclaration(str(s)) );

    Modifier.addToList(run("body"), res_body);
    // Inherited methods this class does not redeclare are forwarded to the inherited oracle.
    if( has_inherited_oracle )
      Modifier.addToList(iterate(superDesc(), "method_list", new ModifierToClassOracle.SuperMethodOracles(thisDesc(), false)), res_body);
    return res_body;
  }

  /* method lists translations */

  /**
   * Block data and the block's bool terms hold for every method of the block. They are built in
   * the same order as CoverageInfoVisitor builds them, so formula numbers match the descriptor's
   * prime formulas.
   */
  protected Object runSpecBlock(SE_SpecificationBlock node)
  {
    info.initBlockData(node);
    group_boolterman = BoolTermManager.runSpecBlock(info, thisDesc());
    Object res = run("method_list");
    group_boolterman = null;
    info.clearAllData();
    return res;
  }

  /** @return ClassBodyDeclaration */
  public Object specMethod(SE_MethodSpecification node)
  {
    info.initMethodData(node);
    int mod = node.getHeader().getHeader().getModifiers();
    boolean is_static = Flags.has(mod, MethodHeader.STATIC), refines;
    Type result_type = node.getHeader().getHeader().getOptType();
    Method desc = (Method)FromSE.getDescriptor(node.getHeader().getHeader().getDeclarator().getName());
    // Same rule as the object model's precondition.
    refines = FromSE.hasRefinesSuper(node.getHeader()) ||
      class_refines_super && FromSE.isOverrideSpecificationMethod(desc);
    String all_exceptions = FromSE.allDeclaredExceptionList(node.getHeader().getHeader());

    // The bool terms are built again, as CoverageInfoVisitor built them, for their read accesses.
    BoolTermManager terms;
    if( group_boolterman != null )
      terms = BoolTermManager.runSpecMethod(info, group_boolterman);
    else
      terms = BoolTermManager.runSpecMethod(info, thisDesc());
    AccessManager access_manager = terms.getAccessManager();
    PreValueSaver.gatherInfo(info.getPost());

    String s;
    s = "public synchronized ";
    s += Empter.optString( "static ", is_static );
    s += "$(#result_type) $(#method_name) ( $(#method_parameters) )";
    s += "$(&GEN_optThrowsList[#exceptions])";
    Node header = ToJ.createMethodHeader(str(s));
    NodeVector body = new NodeVector();
    s = "$(#TS_Tracer).$(#trace_oracle_entry)( \"$(#package_name)\", \"$(#class_name)\",";
    s += "\"$(&text_representation[#method_name,#orig_parameters_types])\" );";
    body.addChildren( ToJ.createBlockStatement(str(s)) );
    s = "boolean $(#verdict) = true;";
    body.addChildren( ToJ.createBlockStatement(str(s)) );
    s = "Throwable $(#thrown) = null;";
    body.addChildren( ToJ.createBlockStatement(str(s)) );
    if( result_type != null )
    {
      s = "$(#result_type) $(#result) = " + FromSE.getDefaultValue(result_type) + ";";
      body.addChildren( ToJ.createBlockStatement(str(s)) );
    }

    // Everything between the entry and the exit trace runs inside the try.
    NodeVector block = new NodeVector();
    block.addChildren( PreValueSaver.createTmpVarDeclarations(info.getPost()) );
    block.addChildren( access_manager.createVarDeclarations() );
    // $(#base_pre_result): the refined precondition, on the pre-state of the inherited oracle
    if( refines )
    {
      s = "boolean $(#base_pre_result) =";
      if( is_static )
        s += "$(&object_model_name[#super_name])";
      else
        s += "$(#inherited_oracle)";
      s += ".$(&precondition_name[#method_name,#parameters_types])";
      s += "( $(#parameters_values) );";
      block.addChildren( ToJ.createBlockStatement(str(s)) );
    }
    // group_pre
    block.addChildren
      ( (NodeVector)run( info.getBeforeGroupPre(), getJavaStatementsFilterName() ) );
    if( info.getGroupPre() != null )
    {
      block.addChild
        ( ToJ.createLabeledBlock
          ( str("$(#group_pre_label)"),
            (NodeVector)Manager.run( info.getGroupPre().getBlock(),
                                     getConditionBlockModifierName(),
                                     new Oracle_GroupPre() ) ) );
      // With refinement, the refined precondition alone can still let the call pass.
      if( refines ) s = "if( !$(#verdict) && !$(#base_pre_result) )";
      else s = "if( !$(#verdict) )";
      s += preconditionFailure();
      block.addChildren( ToJ.createBlockStatement(str(s)) );
    }
    block.addChildren
      ( (NodeVector)run( info.getAfterGroupPre(), getJavaStatementsFilterName() ) );
    // pre
    block.addChildren
      ( (NodeVector)run( info.getBeforePre(), getJavaStatementsFilterName() ) );
    if( info.getPre() != null )
    {
      block.addChild
        ( ToJ.createLabeledBlock
          ( str("$(#pre_label)"),
            (NodeVector)Manager.run( info.getPre().getBlock(),
                                     getConditionBlockModifierName(),
                                     new Oracle_MethodPre() ) ) );
      if( refines )
      {
        s = "$(#verdict) = $(#verdict) || $(#base_pre_result);";
        block.addChildren( ToJ.createBlockStatement(str(s)) );
      }
      s = "if( !$(#verdict) )" + preconditionFailure();
      block.addChildren( ToJ.createBlockStatement(str(s)) );
    }
    // post: the implementation is called at the branch, the rest runs on the post-state
    block.addChild
      ( ToJ.createLabeledBlock
        ( str("$(#post_label)"),
          (NodeVector)Manager.run( info.getPost().getBlock(),
                                   getConditionBlockModifierName(),
                                   new Oracle_Post( access_manager, is_static, result_type != null,
                                                    all_exceptions ) ) ) );
    // read-only accesses
    block.addChild( access_manager.createAccessChecking(is_static) );
    s = "if( !$(#verdict) )";
    s += "throw new $(#TS_OracleException)";
    s += "( \"$(#package_name)\", \"$(#class_name)\",";
    s += "\"$(&text_representation[#method_name,#orig_parameters_types])\" );";
    block.addChildren( ToJ.createBlockStatement(str(s)) );
    // invariants of the post-state
    s = "$(#checkStaticInvariants)();";
    block.addChildren( ToJ.createBlockStatement(str(s)) );
    if( !is_static )
    {
      s = "$(#checkInvariants)();";
      block.addChildren( ToJ.createBlockStatement(str(s)) );
    }
    // A failure is traced inside the oracle's entry and exit traces; one that is not an oracle
    // failure yet (an invariant, say) leaves as one, so the engine does not trace it again.
    s = "catch( $(#TS_OracleException) $(#error) )";
    s += "{ $(#TS_Tracer).$(#trace_exception)( $(#error) ); throw $(#error); }";
    s += "catch( $(#TS_TestException) $(#error) )";
    s += "{ $(#TS_Tracer).$(#trace_exception)( $(#error) );";
    s += "throw new $(#TS_OracleException)( \"$(#package_name)\", \"$(#class_name)\",";
    s += "\"$(&text_representation[#method_name,#orig_parameters_types])\", $(#error) ); }";
    s += "finally { $(#TS_Tracer).$(#trace_oracle_exit)(); }";
    body.addChild( ToJ.createTryStatement(block, str(s)) );

    // The exception of the implementation passed the checks, so it is thrown on.
    String code = str("if( $(#thrown) != null ) {");
    code += ToJ.foreach( all_exceptions, "Ex", node,
                         "if( $(#thrown) instanceof $(#Ex) ) throw ( $(#Ex) ) $(#thrown);" );
    code += "}";
    body.addChildren( ToJ.createBlockStatement(code) );
    if( result_type != null )
      body.addChildren( ToJ.createBlockStatement(str("return $(#result);")) );

    info.clearMethodData();
    return ToJ.createMethodDeclaration(header, body);
  }

  private static String preconditionFailure()
  {
    return "throw new $(#TS_PreconditionException)"+
           "( \"$(#package_name)\", \"$(#class_name)\","+
           "\"$(&text_representation[#method_name,#orig_parameters_types])\" );";
  }

  /* Inner Classes */

  // internal stuff

  private SpecMethodInfo info = new SpecMethodInfo();

  /** Non-null only while a specification block is translated. */
  private BoolTermManager group_boolterman = null;

  // Helpers

  /**
   * Formulas, predicates and marks are traced as they are evaluated. A return becomes the verdict
   * and a break out of label().
   */
  private static class Oracle_GroupPre extends ConditionBlockModifier.State
  {
    public Object mark( SE_MarkStatement node )
    {
      String s;
      s = "$(#TS_Tracer).$(#trace_mark)( $(id) );";
      return ToJ.createBlockStatement( str( node, s ) );
    }

    public Object returnStmt( ReturnStatement node )
    {
      NodeVector res = new NodeVector();
      String s;
      s = "$(#verdict) = $(opt_expression);";
      res.addChildren( ToJ.createBlockStatement( str( node, s ) ) );
      s = "break " + label() + ";";
      res.addChildren( ToJ.createBlockStatement( str(s) ) );
      return res;
    }

    /** The label that a return breaks out of. */
    protected String label()
    {
      return "$(#group_pre_label)";
    }

    /**
     * The value of formula pf_num is traced and still returned, e.g. formula 3 becomes
     * trace_prime_formula(expr, 3).
     */
    public Expression formula( Expression node, int pf_num )
    {
      String s;
      s = str("$(#TS_Tracer).$(#trace_prime_formula)(")+str(node)+","+pf_num+")";
      return ToJ.createExpression( s );
    }

    public Object forkPoint( int dp_num )
    {
      String s;
      s = str("$(#TS_Tracer).$(#trace_predicate)(")+dp_num+");";
      return ToJ.createBlockStatement( s );
    }
  }

  private static class Oracle_MethodPre extends Oracle_GroupPre
  {
    protected String label()
    {
      return "$(#pre_label)";
    }

    public Expression superPre( SE_SuperPre node )
    {
      String s;
      s = "$(#base_pre_result)";
      return ToJ.createExpression( str(s) );
    }
  }

  /**
   * The statements after a branch are the check of the post-state, so they are kept.
   */
  private static class Oracle_Post extends Oracle_MethodPre
  {
    private AccessManager access_manager;
    private boolean is_static;
    private boolean has_result;
    private String all_exceptions;

    private Oracle_Post( AccessManager p_access_manager, boolean p_is_static,
                         boolean p_has_result, String p_all_exceptions )
    {
      access_manager = p_access_manager;
      is_static = p_is_static;
      has_result = p_has_result;
      all_exceptions = p_all_exceptions;
    }

    protected String label()
    {
      return "$(#post_label)";
    }

    /**
     * The branch is traced, the pre values and the read-only temporaries are saved, and the
     * implementation is called through the model, whose oracle call flag is set.
     */
    public Object branch( SE_BranchStatement node )
    {
      NodeVector res = new NodeVector();
      String s;
      s = "$(#TS_Tracer).$(#trace_branch)( $(id) );";
      res.addChildren( ToJ.createBlockStatement( str( node, s ) ) );
      res.addChildren( PreValueSaver.createTmpVarInitializations( node ) );
      res.addChild( access_manager.createVarInitializations( is_static ) );
      s = "try {";
      s += optString( "$(#result) = ", has_result );
      if( is_static )
        s += "( ( $(&class_model_name[#class_name]) ) $(#get_jatva_class) () )";
      else
        s += "$(#model)";
      s += ".$(#method_name) ( $(#parameters_values) ); }";
      s += "catch( $(#TS_TestException) $(#error) ) { throw $(#error); }";
      String code = str(s);
      code += ToJ.foreach( all_exceptions, "Ex", node,
                           "catch( $(#Ex) $(#error) ) { $(#thrown) = $(#error); }" );
      res.addChildren( ToJ.createBlockStatement( code ) );
      return res;
    }

    public Expression pre( SE_PreValue node )
    {
      return PreValueSaver.createExpression( node );
    }

    /**
     * The method's own name stands for its result.
     */
    public Expression name( ExpressionName node )
    {
      Descriptor d = FromSE.getDescriptor( node.getName() );
      if( d instanceof Variable && d.getOptNode() instanceof SE_MethodSpecification )
        return ToJ.createExpression( str("$(#result)") );
      return (Expression)copy( node );
    }
  }

}

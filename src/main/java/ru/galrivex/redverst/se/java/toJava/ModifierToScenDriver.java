/*
 * Builds, from a class's syntax tree, the Java tree of a scenario-driver class that forwards
 * ordinary calls to a testing model and steps its scenario methods through the values of their
 * iteration variables across repeated init, next and call invocations. classBody creates the
 * ItVarManager held in itvarman, emits the class-wide fields, constructors and switch-based init,
 * next, call, toString and trace methods by running ClassMemberModifier.State workers over the
 * method list, and releases the manager at the end. scenarioMethod, which needs itvarman to be
 * set, emits a method's partial_* helpers through ItVarManager.Worker subclasses.
 * PartialCallBodyModifier rewrites a scenario method body so iterate, serialize, choice, stop,
 * break, continue and return keep their progress in fields instead of looping. Generated code
 * comes from template strings whose $(...) aliases are pushed before expansion by str and popped
 * in finally blocks afterwards.
 */
package ru.galrivex.redverst.se.java.toJava;

import java.util.HashSet;
import java.util.Iterator;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Flags;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVector;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.ast.modifier.ModifierManager;
import ru.galrivex.redverst.ast.modifier.NodeModifierAux;
import ru.galrivex.redverst.se.java.AbstractFieldAccess;
import ru.galrivex.redverst.se.java.Block;
import ru.galrivex.redverst.se.java.BlockStatement;
import ru.galrivex.redverst.se.java.BreakStatement;
import ru.galrivex.redverst.se.java.CaseLabel;
import ru.galrivex.redverst.se.java.CaseStatement;
import ru.galrivex.redverst.se.java.ClassDeclaration;
import ru.galrivex.redverst.se.java.ContinueStatement;
import ru.galrivex.redverst.se.java.DefaultLabel;
import ru.galrivex.redverst.se.java.Descriptor;
import ru.galrivex.redverst.se.java.ExpressionName;
import ru.galrivex.redverst.se.java.Field;
import ru.galrivex.redverst.se.java.FieldAccess;
import ru.galrivex.redverst.se.java.FieldLeftHandSide;
import ru.galrivex.redverst.se.java.Ident;
import ru.galrivex.redverst.se.java.IfStatement;
import ru.galrivex.redverst.se.java.J_Class;
import ru.galrivex.redverst.se.java.MethodDeclaration;
import ru.galrivex.redverst.se.java.MethodHeader;
import ru.galrivex.redverst.se.java.NameLeftHandSide;
import ru.galrivex.redverst.se.java.NameMethodInvocation;
import ru.galrivex.redverst.se.java.NodeCreator;
import ru.galrivex.redverst.se.java.Qualident;
import ru.galrivex.redverst.se.java.ReturnStatement;
import ru.galrivex.redverst.se.java.SE_Choice;
import ru.galrivex.redverst.se.java.SE_Iterate;
import ru.galrivex.redverst.se.java.SE_Serialize;
import ru.galrivex.redverst.se.java.SE_StableVariableDeclarationStatement;
import ru.galrivex.redverst.se.java.SE_Stop;
import ru.galrivex.redverst.se.java.Statement;
import ru.galrivex.redverst.se.java.SuperFieldAccess;
import ru.galrivex.redverst.se.java.UnmodifiedClassDeclaration;
import ru.galrivex.redverst.se.java.Variable;
import ru.galrivex.redverst.se.java.toJava.util.BadJatvaCodeException;
import ru.galrivex.redverst.se.java.toJava.util.ClassMemberModifier;
import ru.galrivex.redverst.se.java.toJava.util.Cloner;
import ru.galrivex.redverst.se.java.toJava.util.FromSE;
import ru.galrivex.redverst.se.java.toJava.util.ItVarManager;
import ru.galrivex.redverst.se.java.toJava.util.JavaStatementsFilter;
import ru.galrivex.redverst.se.java.toJava.util.LoopStructureManager;
import ru.galrivex.redverst.se.java.toJava.util.Modifier;
import ru.galrivex.redverst.se.java.toJava.util.SequenceSerializer;
import ru.galrivex.redverst.se.java.toJava.util.ToJ;

public class ModifierToScenDriver extends Modifier {

	////////////////////////
	// Special Attributes //
	////////////////////////

	private ItVarManager itvarman = null;

	///////////////////////
	// Attribute methods //
	///////////////////////

	public Object scenarioMethod(MethodDeclaration node) {
		// Collects seven helper declarations for one scenario method, each named by a partial_*
		// macro applied to method_name so the class-wide switches can call them by the same names.
		NodeVector res = new NodeVector();

		String s = "protected void $(&partial_copy[#method_name])";
		s += "( $(&scenario_driver_name[#class_name]) $(#copy_constructor_parameter) )";
		Node header = ToJ.createMethodHeader(str(s));
		// partial_copy copies each iteration variable of this method from the driver passed to the
		// copy constructor, visiting the variables in forward order.
		NodeVector body = itvarman.iterate(node, new PartialCopyItVar(node));
		res.addChild(ToJ.createMethodDeclaration(header, body));

		s = "protected void $(&partial_init[#method_name])()";
		header = ToJ.createMethodHeader(str(s));
		body = itvarman.iterate(node, new PartialInitItVar(node));
		res.addChild(ToJ.createMethodDeclaration(header, body));

		s = "protected boolean $(&partial_next[#method_name]) ( )";
		header = ToJ.createMethodHeader(str(s));
		// iterateBack visits the variables in reverse order, so the last one is tested for a
		// further value first; the trailing return false means none of them is still
		// mid-iteration.
		body = itvarman.iterateBack(node, new PartialNextItVar(node));
		s = "return false;";
		body.addChildren(ToJ.createBlockStatement(str(s)));
		res.addChild(ToJ.createMethodDeclaration(header, body));

		s = "protected void $(&use_flags_partial_init[#method_name]) ( )";
		header = ToJ.createMethodHeader(str(s));
		// Resets the use flags of this method's non-stable variables so next only considers
		// variables that the following call actually reaches.
		body = itvarman.iterate(node, new UseFlagsPartialInitItVar(node));
		res.addChild(ToJ.createMethodDeclaration(header, body));

		s = "protected void $(&partial_call[#method_name]) ()";
		header = ToJ.createMethodHeader(str(s));
		body = new NodeVector();
		// The temporary flag is written and read by the rewritten iterate blocks inside the try
		// body, so it must be declared before the try.
		s = "boolean $(#temporary) = true;";
		body.addChildren(ToJ.createBlockStatement(str(s)));
		NodeVector block = new NodeVector();
		block.addChild(PartialCallBodyModifier.runBody(node));
		// A TS_TestException passes through unchanged, while any other Throwable is wrapped with
		// the package, class and method names so the failure names this scenario method.
		s = "catch ( $(#TS_TestException) $(#error) )";
		s += "{ throw $(#error); }";
		s += "catch ( Throwable $(#error) )";
		s += "{ throw new $(#TS_TestException) ( \"$(#package_name)\",";
		s += "\"$(#class_name)\", \"$(#method_name) ()\", $(#error) ); }";
		body.addChild(ToJ.createTryStatement(block, str(s)));
		res.addChild(ToJ.createMethodDeclaration(header, body));

		s = "protected String $(&partial_toString[#method_name]) ()";
		header = ToJ.createMethodHeader(str(s));
		body = new NodeVector();
		// Produces text such as "m () { 1, <uninitialized> }", with one entry per non-stable
		// variable between the braces.
		s = "StringBuffer $(#result) = new StringBuffer ( \"$(#method_name) () { \" );";
		body.addChildren(ToJ.createBlockStatement(str(s)));
		body.addChildren(itvarman.iterate(node, new PartialToStringItVar(node)));
		s = "$(#result).append ( \" }\" );";
		body.addChildren(ToJ.createBlockStatement(str(s)));
		s = "return $(#result).toString();";
		body.addChildren(ToJ.createBlockStatement(str(s)));
		res.addChild(ToJ.createMethodDeclaration(header, body));

		s = "protected void $(&partial_trace_transition[#method_name]) ()";
		header = ToJ.createMethodHeader(str(s));
		body = new NodeVector();
		// Traces the method name first, then one line per non-stable iteration variable.
		s = "$(#TS_Tracer).$(#trace_scenario_value)";
		s += " ( \"scenario method\", \"\", \"\", \"$(#method_name)\" );";
		body.addChildren(ToJ.createBlockStatement(str(s)));
		body.addChildren(itvarman.iterate(node, new PartialTraceTransitionItVar(node)));
		res.addChild(ToJ.createMethodDeclaration(header, body));

		return res;
	}

	////////////////
	// Rule.Nodes //
	////////////////

	public boolean needScenarioClass(ClassDeclaration node) {
		// Returns true for any class, so this rule never filters a class out.
		return true;
	}

	//////////
	// Body //
	//////////

	public Object scenarioClass(ClassDeclaration node) {
		Object decl = null;
		// Counts the methods whose kind equals 5; the count becomes the alias that bounds the
		// scenario method index in the generated next().
		int num_sc_meth = 0;
		for (int i = 0; i < thisDesc().sizeMethodList(); i++) {
			if (thisDesc().getMethod(i).getOptKind() == 5) {
				num_sc_meth++;
			}
		}

		// Popped in finally so an exception from run("declaration") cannot leave the alias set for
		// later classes.
		ModifierManager.pushAlias("number_of_scenario_methods", num_sc_meth + "");
		try {
			decl = run("declaration");
		} finally {
			ModifierManager.popAlias("number_of_scenario_methods");
		}

		// A null declaration is passed on as null instead of being wrapped.
		if (decl == null) {
			return null;
		}

		return NodeCreator.createClassDeclaration(new Integer(1), decl);
	}

	public String className() {
		return str("$(&scenario_driver_name[#class_name])");
	}

	public String interfaces() {
		return str("$(&GEN_List[opt_interface_list])");
	}

	public String superClass(UnmodifiedClassDeclaration node) {
		// A class without a superclass gets the TS_ScenarioDriver base; otherwise it extends the
		// driver of its superclass, so the driver hierarchy follows the class hierarchy.
		return node.getOptSuperName() == null ? str("$(#TS_ScenarioDriver)")
				: str("$(&scenario_driver_name[#super_name])");
	}

	public NodeVector classBody(UnmodifiedClassDeclaration node) throws BadJatvaCodeException {
		// Must be created before anything below, since FieldDecls and the per-method generators
		// reached through run("body") read the iteration variables it holds.
		itvarman = new ItVarManager(node);

		NodeVector res_body = new NodeVector();

		// Declares, for each iteration variable of every method, a value field, an init flag and,
		// for non-stable variables only, a use flag.
		res_body.addChildren(ItVarManager.iterate(itvarman.getAllFromMethods(), new FieldDecls(node)));

		String s = "public $(&scenario_driver_name[#class_name]) () {}";
		res_body.addChildren(ToJ.createClassBodyDeclaration(str(s)));

		s = "public $(&scenario_driver_name[#class_name])";
		// Passes the testing model to the superclass constructor, which the forwarding methods
		// later read through the testing_model alias.
		s += "( $(&testing_model_name[#class_name]) $(#default_constructor_parameter) )";
		s += "{ super ( $(#default_constructor_parameter) ); }";
		res_body.addChildren(ToJ.createClassBodyDeclaration(str(s)));

		s = "public $(&scenario_driver_name[#class_name])";
		s += "( $(&scenario_driver_name[#class_name]) $(#copy_constructor_parameter) )";
		String head = str(s);
		NodeVector body = new NodeVector();
		// Common data is copied first, then each scenario method's partial_copy copies its own
		// iteration variables.
		s = "$(#copyCommonData) ( $(#copy_constructor_parameter) );";
		body.addChildren(ToJ.createBlockStatement(str(s)));
		body.addChildren((NodeVector) iterate(thisDesc(), "method_list", new PartialCopy()));
		res_body.addChild(ToJ.createConstructorDeclaration(head, "", body));

		s = "public synchronized Object clone ()";
		// Clone is built from the copy constructor, so a clone carries the iteration state of this
		// driver.
		s += "{ return new $(&scenario_driver_name[#class_name]) ( this ); }";
		res_body.addChildren(ToJ.createClassBodyDeclaration(str(s)));

		s = "public synchronized String toString ()";
		Node header = ToJ.createMethodHeader(str(s));
		body = new NodeVector();
		// Case numbers come from a counter in ToString; they line up with PartialCall and
		// TraceTransition because each walks method_list with a fresh counter starting at 0. With
		// two scenario methods the cases are 0 and 1, and index 2 falls to the default "<empty>".
		NodeVector block = (NodeVector) iterate(thisDesc(), "method_list", new ToString());
		block.addChild(new DefaultLabel());
		s = "return \"<empty>\";";
		block.addChildren(ToJ.createCaseStatement(str(s)));
		s = "$(&java_identifier[#scenario_methods_iteration_variable])";
		body.addChild(NodeCreator.createSwitchStatement(ToJ.createExpression(str(s)), block));
		res_body.addChild(ToJ.createMethodDeclaration(header, body));

		s = "public synchronized void $(#trace_transition) ()";
		header = ToJ.createMethodHeader(str(s));
		body = new NodeVector();
		block = (NodeVector) iterate(thisDesc(), "method_list", new TraceTransition());
		block.addChild(new DefaultLabel());
		block.addChildren(ToJ.createCaseStatement("return;"));
		s = "$(&java_identifier[#scenario_methods_iteration_variable])";
		body.addChild(NodeCreator.createSwitchStatement(ToJ.createExpression(str(s)), block));
		res_body.addChild(ToJ.createMethodDeclaration(header, body));

		s = "public synchronized void $(#init) ()";
		header = ToJ.createMethodHeader(str(s));
		body = new NodeVector();
		// Restarts at the first scenario method and marks every scenario method's variables for
		// initialization through partial_init.
		s = "$(&java_identifier[#scenario_methods_iteration_variable]) = 0;";
		body.addChildren(ToJ.createBlockStatement(str(s)));
		body.addChildren((NodeVector) iterate(thisDesc(), "method_list", new PartialInit()));
		res_body.addChild(ToJ.createMethodDeclaration(header, body));

		s = "public synchronized boolean $(#next) ( )";
		header = ToJ.createMethodHeader(str(s));
		// Each scenario method's partial_next is tried in turn and the first that advances returns
		// true; otherwise the index moves on. With three scenario methods, index 2 becomes 3, 3 >=
		// 3, and next returns false.
		body = (NodeVector) iterate(thisDesc(), "method_list", new PartialNext());
		s = "$(&java_identifier[#scenario_methods_iteration_variable]) ++;";
		body.addChildren(ToJ.createBlockStatement(str(s)));
		s = "if ( $(&java_identifier[#scenario_methods_iteration_variable])";
		s += ">= $(#number_of_scenario_methods) )";
		s += "return false;";
		s += "else return true;";
		body.addChildren(ToJ.createBlockStatement(str(s)));
		res_body.addChild(ToJ.createMethodDeclaration(header, body));

		s = "public synchronized void $(#call) ()";
		header = ToJ.createMethodHeader(str(s));
		// Use flags are cleared for all scenario methods before the switch dispatches to the one
		// selected by the index.
		body = (NodeVector) iterate(thisDesc(), "method_list", new UseFlagsPartialInit());
		block = (NodeVector) iterate(thisDesc(), "method_list", new PartialCall());
		block.addChild(new DefaultLabel());
		s = "break;";
		block.addChildren(ToJ.createCaseStatement(str(s)));
		s = "$(&java_identifier[#scenario_methods_iteration_variable])";
		body.addChild(NodeCreator.createSwitchStatement(ToJ.createExpression(str(s)), block));

		res_body.addChild(ToJ.createMethodDeclaration(header, body));

		// The results of the body rule are added while itvarman is still live; only after that is
		// the manager closed and cleared.
		Modifier.addToList(run("body"), res_body);

		itvarman.close();
		itvarman = null;

		return res_body;
	}

	public Object method(MethodDeclaration node) {
		// Turns each remaining method into a forwarder to the same method of the testing model.
		String method_name = str("$(#method_name)");

		// finalize() без параметров не переносится
		if (method_name.equals("finalize") && node.getHeader().getDeclarator().sizeOptFormalParameterList() == 0) {
			return null;
		}

		// The static flag is read before the modifiers are changed, so the forwarding form follows
		// the original declaration.
		int mod = node.getHeader().getModifiers();
		boolean is_static = Flags.has(mod, MethodHeader.STATIC);
		// все методы делаются открытыми
		mod = Flags.remove(mod, 6);
		mod = Flags.add(mod, 1);

		String s = null;
		NodeVector body = new NodeVector();
		// Instance methods are called on the testing_model object cast to the testing model class;
		// static methods are called through the testing model class name.
		if (!is_static) {
			s = optString(" return ", "header.opt_type");
			s += "( ( $(&testing_model_name[#class_name]) ) $(#testing_model) )";
			s += ".$(#method_name) ( $(#parameters_values) );";
		} else {
			s = optString(" return ", "header.opt_type");
			s += "$(&testing_model_name[#class_name]).$(#method_name)";
			s += "( $(#parameters_values) );";
		}
		body.addChildren(ToJ.createBlockStatement(str(s)));
		// Type, declarator and exception list are copied from the original header, so the
		// forwarder keeps the original signature and only its modifiers and body differ.
		return NodeCreator.createMethodDeclaration(new Boolean(false), NodeCreator.createMethodHeader(new Integer(mod),
				FromSE.copy(node.getHeader(), "opt_type"), FromSE.copy(node.getHeader(), "declarator"), FromSE.copy(
						node.getHeader(), "opt_exception_list"), null), NodeCreator.createBlock(body));
	}

	////////////
	// Worker //
	////////////

	private static class FieldDecls extends ItVarManager.Worker {
		public FieldDecls(Node node) {
			super(node);
		}

		/**
		 * The use flag is declared only for non-stable variables; the copy, reset, toString and
		 * trace workers below check isStable the same way before touching it.
		 */
		public Object run(ItVarManager.IterationVariable itvar, boolean is_first) {
			NodeVector res = new NodeVector();
			res.addChildren(ToJ.createClassBodyDeclaration(str("public $(#iteration_variable_type) $(#java_identifier) ;")));
			if (!itvar.isStable()) {
				res.addChildren(ToJ
						.createClassBodyDeclaration(str("public boolean $(&use_flag_name[#java_identifier]) ;")));
			}
			res.addChildren(ToJ
					.createClassBodyDeclaration(str("public boolean $(&init_flag_name[#java_identifier]) ;")));
			return res;
		}
	}

	//////////////////
	// MemberModify //
	//////////////////

	private static class PartialCopy extends ClassMemberModifier.State {
		public Object scenarioMethod(MethodDeclaration node) {
			// One call per scenario method inside the copy constructor.
			return ToJ.createBlockStatement(str("$(&partial_copy[#method_name]) ( $(#copy_constructor_parameter) );"));
		}
	}

	private static class ToString extends ClassMemberModifier.State {
		/**
		 * Case label for the next scenario method visited; it increases by one per method so
		 * labels run 0, 1, 2 in method_list order.
		 */
		private int num = 0;

		public Object scenarioMethod(MethodDeclaration node) {
			NodeVector res = new NodeVector();
			res.addChild(new CaseLabel(ToJ.createExpression(num + "")));
			num++;
			res.addChildren(ToJ.createCaseStatement(str("return $(&partial_toString[#method_name]) ();")));
			return res;
		}
	}

	private static class TraceTransition extends ClassMemberModifier.State {
		private int num = 0;

		public Object scenarioMethod(MethodDeclaration node) {
			NodeVector res = new NodeVector();
			res.addChild(new CaseLabel(ToJ.createExpression(num + "")));
			num++;
			// Each case traces that method's transition and returns, so control never falls
			// through to a later case.
			res.addChildren(ToJ.createCaseStatement(str("$(&partial_trace_transition[#method_name]) ();")));
			res.addChildren(ToJ.createCaseStatement("return;"));
			return res;
		}
	}

	private static class PartialInit extends ClassMemberModifier.State {
		public Object scenarioMethod(MethodDeclaration node) {
			return ToJ.createBlockStatement(str("$(&partial_init[#method_name]) ();"));
		}
	}

	private static class PartialNext extends ClassMemberModifier.State {
		public Object scenarioMethod(MethodDeclaration node) {
			// The first scenario method whose partial_next reports a further value ends next()
			// with true.
			return ToJ.createBlockStatement(str("if ( $(&partial_next[#method_name]) () ) return true;"));
		}
	}

	private static class UseFlagsPartialInit extends ClassMemberModifier.State {
		public Object scenarioMethod(MethodDeclaration node) {
			return ToJ.createBlockStatement(str("$(&use_flags_partial_init[#method_name]) ();"));
		}
	}

	private static class PartialCall extends ClassMemberModifier.State {
		private int num = 0;

		/**
		 * Numbering has to match ToString and TraceTransition so that one index selects the same
		 * method in call(), toString() and the trace method.
		 */
		public Object scenarioMethod(MethodDeclaration node) {
			NodeVector res = new NodeVector();
			res.addChild(new CaseLabel(ToJ.createExpression(num + "")));
			num++;
			res.addChildren(ToJ.createCaseStatement(str("$(&partial_call[#method_name]) ();")));
			res.addChildren(ToJ.createCaseStatement(str("break;")));
			return res;
		}
	}

	//////////////
	// ItVarMan //
	//////////////

	private static class PartialCopyItVar extends ItVarManager.Worker {
		public PartialCopyItVar(Node node) {
			super(node);
		}

		public Object run(ItVarManager.IterationVariable itvar, boolean is_first) {
			NodeVector res = new NodeVector();

			// Primitive values are copied directly; other values are null-checked, then cloned and
			// cast to the iteration variable type, so the two drivers do not share one value
			// object.
			res.addChildren(ToJ.createBlockStatement(str("$(#java_identifier) ="
					+ (itvar.isPrimitiveType() ? "$(#copy_constructor_parameter).$(#java_identifier);"
							: "$(#copy_constructor_parameter).$(#java_identifier) == null ?"
									+ "null : ( $(#iteration_variable_type) )$(#copy_constructor_parameter)"
									+ ".$(#java_identifier).clone();"))));

			res.addChildren(ToJ
					.createBlockStatement(str("$(&init_flag_name[#java_identifier]) ="
							+ "$(#copy_constructor_parameter).$(&init_flag_name[#java_identifier]);")));
			// Only non-stable variables have a use flag field, as FieldDecls declares.
			if (!itvar.isStable()) {
				res.addChildren(ToJ
						.createBlockStatement(str("$(&use_flag_name[#java_identifier]) ="
								+ "$(#copy_constructor_parameter).$(&use_flag_name[#java_identifier]);")));
			}
			return res;
		}
	}

	private static class PartialInitItVar extends ItVarManager.Worker {
		public PartialInitItVar(Node node) {
			super(node);
		}

		public Object run(ItVarManager.IterationVariable itvar, boolean is_first) {
			NodeVector res = new NodeVector();
			// Hidden variables are reset to 0; for every variable the init flag is set, so the
			// next call runs the variable's initializer or restarts its counter.
			if (itvar.isHidden()) {
				res.addChildren(ToJ.createBlockStatement(str("$(#java_identifier) = 0;")));
			}
			res.addChildren(ToJ.createBlockStatement(str("$(&init_flag_name[#java_identifier]) = true;")));
			return res;
		}
	}

	private static class PartialNextItVar extends ItVarManager.Worker {
		public PartialNextItVar(Node node) {
			super(node);
		}

		public Object run(ItVarManager.IterationVariable itvar, boolean is_first) {
			// Only iterate and hidden variables are checked. A variable reached during the last
			// call (use flag true) whose init flag is still false has not wrapped, so another
			// value remains and next returns true.
			if (!itvar.isIterate() && !itvar.isHidden()) {
				return null;
			}
			return ToJ
					.createBlockStatement(str("if ( $(&use_flag_name[#java_identifier]) && !$(&init_flag_name[#java_identifier]) ) return true;"));
		}
	}

	private static class UseFlagsPartialInitItVar extends ItVarManager.Worker {
		public UseFlagsPartialInitItVar(Node node) {
			super(node);
		}

		public Object run(ItVarManager.IterationVariable itvar, boolean is_first) {
			// Stable variables have no use flag, so nothing is emitted for them.
			if (!itvar.isStable()) {
				return ToJ.createBlockStatement(str("$(&use_flag_name[#java_identifier]) = false;"));
			}
			return null;
		}
	}

	private static class InitFlagName_True extends ItVarManager.Worker {
		public InitFlagName_True(Node node) {
			super(node);
		}

		/**
		 * Marks a variable for restart; break, continue and stop use this so the variable starts
		 * from its first value on the next call.
		 */
		public Object run(ItVarManager.IterationVariable itvar, boolean is_first) {
			return ToJ.createBlockStatement(str("$(&init_flag_name[#java_identifier]) = true ;"));
		}
	}

	private static class PartialToStringItVar extends ItVarManager.Worker {
		public PartialToStringItVar(Node node) {
			super(node);
		}

		public Object run(ItVarManager.IterationVariable itvar, boolean is_first) {
			if (itvar.isStable()) {
				return null;
			}
			NodeVector res = new NodeVector();
			// A ", " separator goes before each entry unless ItVarManager marks this variable as
			// the first.
			if (!is_first) {
				res.addChildren(ToJ.createBlockStatement(str("$(#result).append ( \", \" );")));
			}
			// An init flag that is true means the variable has no current value, so the
			// placeholder is printed instead.
			res.addChildren(ToJ.createBlockStatement(str("if ( $(&init_flag_name[#java_identifier]) )"
					+ "$(#result).append ( \"<uninitialized>\" );" + "else $(#result).append( $(#java_identifier) );")));
			return res;
		}
	}

	private static class PartialTraceTransitionItVar extends ItVarManager.Worker {
		public PartialTraceTransitionItVar(Node node) {
			super(node);
		}

		public Object run(ItVarManager.IterationVariable itvar, boolean is_first) {
			if (itvar.isStable()) {
				return null;
			}
			// Traces the variable's original type and name, with the placeholder while its init
			// flag is set and its current value otherwise.
			return ToJ.createBlockStatement(str("$(#TS_Tracer).$(#trace_scenario_value)( "
					+ "\"iteration variable\", \"$(#iteration_variable_orig_full_type)\", "
					+ "\"$(#iteration_variable_name)\", $(&init_flag_name[#java_identifier]) ? \"<uninitialized>\" : \"\" + $(#java_identifier) );"));
		}
	}

	/////////////////////////////
	// PartialCallBodyModifier //
	/////////////////////////////

	private static class PartialCallBodyModifier extends JavaStatementsFilter {
		public static Node runBody(MethodDeclaration m) {
			// A new modifier per method gives each body its own LoopStructureManager.
			return (Node) new PartialCallBodyModifier(m).modify(m.getOptBody());
		}

		/**
		 * Scratch buffer for templates, reused by the visit methods below.
		 */
		String s;
		LoopStructureManager loopstrucman;

		public Object createModification(Node node) throws VisitorException {
			Object res = null;
			// Breakable nodes are tracked during descent so break and continue can find their
			// enclosing iterate constructs; the pop happens only when a push happened and runs
			// even if the modification throws, keeping the stack balanced.
			boolean pushed = loopstrucman.pushBreakableNode(node);
			try {
				res = super.createModification(node);
			} finally {
				if (pushed) {
					loopstrucman.popBreakableNode(node);
				}
			}
			return res;
		}

		public void visitIfStatement(IfStatement node) throws VisitorException {
			NodeVector res_then = new NodeVector();
			Object res_els = null;
			Node then = node.getThenBranch();
			Statement els = FromSE.getElseBranch(node);

			// The then branch is always wrapped in a block, because a rewritten statement can
			// expand into several statements.
			NodeModifierAux.addOneResToList(modify(then), res_then);
			// An else-if chain stays a nested if; any other else branch is wrapped in a block for
			// the same reason as the then branch.
			if (els instanceof IfStatement) {
				res_els = modify(els);
			} else {
				NodeVector res_els_block = new NodeVector();
				NodeModifierAux.addOneResToList(modify(els), res_els_block);
				res_els = NodeCreator.createBlock(res_els_block);
			}

			result = NodeCreator.createIfStatement(run("condition"), NodeCreator.createBlock(res_then), res_els);
		}

		public void visitNameLeftHandSide(NameLeftHandSide node) throws VisitorException {
			// Rewriting the name can yield a field access, so the left-hand side is rebuilt as a
			// name or a field form to match.
			Object res = run("name");
			Bug._assert(res != null, "Unexpected null res");
			if (res instanceof ExpressionName) {
				result = new NameLeftHandSide((ExpressionName) res);
			} else if (res instanceof AbstractFieldAccess) {
				result = new FieldLeftHandSide((AbstractFieldAccess) res);
			} else {
				throw new Bug("Unexpected res: " + res);
			}
		}

		public void visitExpressionName(ExpressionName node) throws VisitorException {
			Object res = modifyQualident(node.getName());
			Bug._assert(res != null, "Unexpected null res");
			if (res instanceof Qualident) {
				result = new ExpressionName((Qualident) res);
			} else if (res instanceof AbstractFieldAccess) {
				result = res;
			} else {
				throw new Bug("Unexpected res: " + res);
			}
		}

		public void visitNameMethodInvocation(NameMethodInvocation node) throws VisitorException {
			Object res = modifyQualident(node.getName());
			Bug._assert(res != null, "Unexpected null res");
			Object args = run("opt_argument_list");
			if (res instanceof Qualident) {
				result = NodeCreator.createNameMethodInvocation(args, res);
			} else if (res instanceof FieldAccess) {
				FieldAccess f = (FieldAccess) res;
				result = NodeCreator.createPrimaryMethodInvocation(args, FromSE.copy(f.getField()),
						FromSE.copy(f.getObject()));
			} else if (res instanceof SuperFieldAccess) {
				SuperFieldAccess f = (SuperFieldAccess) res;
				result = NodeCreator.createSuperMethodInvocation(args, FromSE.copy(f.getField()),
						FromSE.copy(f.getOptClassName()));
			} else {
				throw new Bug("Unexpected res: " + res);
			}
		}

		private Object modifyQualident(Qualident node) throws VisitorException {
			// Finds the first part of the qualident that is an iteration variable or a field of a
			// scenario class; when there is none the qualident is modified the ordinary way.
			Descriptor[] desc = FromSE.getDescriptors(node);
			int num = 0;
			while (num < desc.length && !isItVarOrFieldFromScenClass(desc[num])) {
				num++;
			}
			if (num == desc.length) {
				super.createModification(node);
				return result;
			}
			// num - наименьший номер итерационной переменной
			// или поля класса сценария внутри квалидента

			Node res = null;

			// The cast holds because isItVarOrFieldFromScenClass accepts only Variable
			// descriptors.
			Variable var = (Variable) desc[num];
			if (!(var instanceof Field)) {
				if (!ItVarManager.hasItVar(var)) {
					super.createModification(node);
					return result;
				}
				ItVarManager.IterationVariable itvar = ItVarManager.getItVar(var);
				ItVarManager.setAliases(itvar);
				// Parts before and after the variable are kept around its Java identifier. For
				// a.b.c with b an iteration variable (num 1), prefix is "a." and postfix ".c",
				// giving a.<java_identifier>.c.
				ModifierManager.pushAlias("GEN_prefix", (num == 0 ? "" : node.getQid().prefix(num) + "."));
				ModifierManager.pushAlias("GEN_postfix", (num + 1 == desc.length ? "" : "." + node.getQid().postfix(num + 1)));
				try {
					res = ToJ.createQualident(str("$(#GEN_prefix)$(#java_identifier)$(#GEN_postfix)"));
				} finally {
					ItVarManager.forgetAliases();
					ModifierManager.popAlias("GEN_prefix");
					ModifierManager.popAlias("GEN_postfix");
				}
				return res;
			}
			Field f = (Field) var;
			boolean is_static = Flags.has(f.getModifiers(), Field.STATIC);
			// For a field, the postfix starts at the field itself. A non-static field x at
			// position 0 becomes "( ( <testing model name> ) <testing_model> ).x"; a static one is
			// reached through the testing model class name.
			ModifierManager.putMacroAlias("GEN_class_name", FromSE.strType((J_Class) f.getParent()));
			ModifierManager.pushAlias("GEN_prefix", (num == 0 ? "" : node.getQid().prefix(num) + "."));
			ModifierManager.pushAlias("GEN_postfix", node.getQid().postfix(num).toString());
			try {
				if (is_static) {
					res = ToJ
							.createQualident(str("$(&testing_model_name[#GEN_class_name]).$(#GEN_postfix)"));
				} else {
					res = ToJ
							.createExpression(str("( ( $(&testing_model_name[#GEN_class_name]) )$(#GEN_prefix)$(#testing_model) ).$(#GEN_postfix)"));
				}
			} finally {
				ModifierManager.removeMacroAlias("GEN_class_name");
				ModifierManager.popAlias("GEN_prefix");
				ModifierManager.popAlias("GEN_postfix");
			}

			return res;
		}

		public void visitReturnStatement(ReturnStatement node) throws VisitorException {
			// The returned expression becomes a pass check: "return x > 0;" turns into "if ( !(x >
			// 0) ) { throw new TS_TestException(...); } else return;", so a false result fails the
			// scenario method.
			s = "if ( !(";
			s += Cloner.str((Node) modify(node.getOptExpression()));
			s += ") ) {";
			s += "throw new $(#TS_TestException)( \"$(#package_name)\"";
			s += ", \"$(#class_name)\", \"$(#method_name) ()\" );";
			s += "} else return;";
			result = ToJ.createBlockStatement(str(s));
		}

		public void visitSE_StableVariableDeclarationStatement(SE_StableVariableDeclarationStatement node)
				throws VisitorException {
			// A declaration without an initializer emits nothing here.
			if (node.getDeclaration().getOptInitializer() == null) {
				return;
			}
			ItVarManager.IterationVariable itvar = ItVarManager.getItVar(node);
			ItVarManager.setAliases(itvar);
			try {
				// The initializer runs only while the init flag is set; its value goes through a
				// temporary of the declared type into the field, and clearing the flag keeps that
				// value for later calls.
				s = "if ( $(&init_flag_name[#java_identifier]) ) {";
				s += Cloner.str((Node) modify(node.getDeclaration().getDeclarator().getType()));
				s += " $(&tmp_variable[#iteration_variable]) =";
				s += Cloner.str((Node) modify(node.getDeclaration().getOptInitializer()));
				s += ";";
				s += "$(#java_identifier) = $(&tmp_variable[#iteration_variable]) ;";
				s += "$(&init_flag_name[#java_identifier]) = false; }";
				result = ToJ.createBlockStatement(str(s));
			} finally {
				ItVarManager.forgetAliases();
			}
		}

		public void visitSE_Iterate(SE_Iterate node) throws VisitorException {
			NodeVector body = null;
			String label_string = null;
			String finally_string = null;
			String else_string = null;

			// The update expressions are joined into one string, each followed by ';', to be
			// placed inside the generated do-while loops.
			NodeVector updates = (NodeVector) run("opt_update_list");
			StringBuffer upd_sb = new StringBuffer();
			if (updates != null) {
				for (int i = 0; i < updates.sizeChildren(); i++) {
					upd_sb.append(Cloner.str(updates.getChild(i)));
					upd_sb.append(';');
				}
			}
			// A missing filter or condition becomes "true", so the generated tests stay well
			// formed.
			ModifierManager.pushAlias("GEN_FilterExpression", node.getOptFilter() != null ? Cloner.str((Node) run("opt_filter"))
					: "true");
			ModifierManager.pushAlias("GEN_ForUpdate", upd_sb.toString());
			ModifierManager.pushAlias("GEN_ContinueExpression",
					node.getOptCondition() != null ? Cloner.str((Node) run("opt_condition")) : "true");

			ItVarManager.IterationVariable itvar = ItVarManager.getItVar(node);
			ItVarManager.setAliases(itvar);

			try {
				s = "$(&iteration_block_label[#iteration_variable])";
				label_string = str(s);
				body = new NodeVector();
				// Marks the variable as reached in this call, which partial_next reads afterwards.
				s = "$(&use_flag_name[#java_identifier]) = true;";
				body.addChildren(ToJ.createBlockStatement(str(s)));
				if (node.getDeclaration().getOptInitializer() != null) {
					s = "if ( $(&init_flag_name[#java_identifier]) ) {";
					s += Cloner.str((Node) modify(node.getDeclaration().getDeclarator().getType()));
					s += " $(&tmp_variable[#iteration_variable]) =";
					s += Cloner.str((Node) modify(node.getDeclaration().getOptInitializer()));
					s += ";";
					s += "$(#java_identifier) = $(&tmp_variable[#iteration_variable]) ; }";
					body.addChildren(ToJ.createBlockStatement(str(s)));
				}
				// A variable that was already initialized counts as continuing, because its value
				// was checked when the previous call advanced it; only a fresh value is tested
				// against the condition here.
				s = "$(#temporary) = !$(&init_flag_name[#java_identifier]) || ( $(#GEN_ContinueExpression) );";
				body.addChildren(ToJ.createBlockStatement(str(s)));
				// A freshly initialized value that fails the filter is advanced with the updates
				// until the filter passes or the condition fails.
				s = "if( $(#temporary) && $(&init_flag_name[#java_identifier]) && !($(#GEN_FilterExpression)) )";
				s += "{ do { $(#GEN_ForUpdate) }";
				s += "while ( ( $(#temporary) = ( $(#GEN_ContinueExpression) ) )";
				s += "&& !( $(#GEN_FilterExpression) ) ); }";
				body.addChildren(ToJ.createBlockStatement(str(s)));
				s = "$(&init_flag_name[#java_identifier]) = false;";
				body.addChildren(ToJ.createBlockStatement(str(s)));
				s = "boolean $(&iteration_flag[#iteration_variable]) = true;";
				body.addChildren(ToJ.createBlockStatement(str(s)));

				// After the body, if this block's iteration flag is still true and its init flag
				// is clear, the variable moves to its next filtered value; when the condition then
				// fails it is marked for restart, otherwise the enclosing variable's iteration
				// flag is cleared so that only this innermost variable advances in this call.
				// Example for i = 0; i < 2; i++: the first call runs with 0 and advances to 1; the
				// second runs with 1, reaches 2, and sets the init flag.
				s = "finally {";
				s += "if( $(&iteration_flag[#iteration_variable])";
				s += "&& ! $(&init_flag_name[#java_identifier]) )";
				s += "{ do { $(#GEN_ForUpdate) }";
				s += "while ( ( $(#temporary) = ( $(#GEN_ContinueExpression) ) )";
				s += "&& !( $(#GEN_FilterExpression) ) );";
				s += "if( !$(#temporary) ) { $(&init_flag_name[#java_identifier]) = true; }";
				if (loopstrucman.hasItVarExt()) {
					s += "else { $(&iteration_flag[#iteration_variable_ext]) = false; }";
				}
				s += "}";
				if (loopstrucman.hasItVarExt()) {
					// When an inner block has cleared this block's iteration flag, the clearing is
					// passed on to the enclosing variable.
					s += "else if( !$(&iteration_flag[#iteration_variable]) )";
					s += "{ $(&iteration_flag[#iteration_variable_ext]) = false; }";
				}
				s += "}";
				finally_string = str(s);

				// When the condition fails on the first value, the body is skipped and the
				// variable is marked for restart.
				s = "$(&init_flag_name[#java_identifier]) = true;";
				else_string = str(s);

			} finally {
				ItVarManager.forgetAliases();
				ModifierManager.popAlias("GEN_FilterExpression");
				ModifierManager.popAlias("GEN_ForUpdate");
				ModifierManager.popAlias("GEN_ContinueExpression");
			}

			NodeVector block = new NodeVector();
			// The body is rewritten only after this variable's aliases are released, so nested
			// constructs set their own.
			block.addChild((Node) run("statement"));
			body.addChild(NodeCreator.createIfStatement(ToJ.createExpression(str("$(#temporary)")),
					ToJ.createTryStatement(block, finally_string), (Statement) ToJ.createBlockStatement(else_string)
							.getChild(0)));
			result = ToJ.createLabeledBlock(label_string, body);
		}

		public void visitBreakStatement(BreakStatement node) throws VisitorException {
			Statement dst = FromSE.getDestination(node);
			// When no iterate construct has to be left, the break is emitted unchanged.
			Statement max_iter = loopstrucman.findMaxIterate(dst);
			if (max_iter == null) {
				super.visitBreakStatement(node);
				return;
			}
			Iterator it = loopstrucman.getIterates(max_iter);
			// Every iterate construct being left is marked for restart, including max_iter, so its
			// finally block does not advance it.
			NodeVector res = ItVarManager.iterate(it, new InitFlagName_True(node));
			if (node.getOptLabel() != null) {
				res.addChild(new BreakStatement((Ident) FromSE.copy(node.getOptLabel())));
			} else {
				// An unlabeled break leaves the labeled block built for max_iter, which runs the
				// finally blocks along the way.
				ItVarManager.setAliases(ItVarManager.getItVar(max_iter));
				try {
					// та же метка, что у блока в SE_Iterate и прочих
					String s = "$(&iteration_block_label[#iteration_variable])";
					res.addChild(new BreakStatement(ToJ.createIdent(str(s))));
				} finally {
					ItVarManager.forgetAliases();
				}
			}
			result = res;
		}

		public void visitContinueStatement(ContinueStatement node) throws VisitorException {
			Statement dst = FromSE.getDestination(node);
			Statement max_iter = loopstrucman.findMaxIterate(dst);
			if (max_iter == null) {
				super.visitContinueStatement(node);
				return;
			}
			// Only the inner constructs are reset; max_iter keeps its init flag clear, so leaving
			// its labeled block lets its finally block advance it to the next value.
			Iterator it = loopstrucman.getInnerIterates(max_iter);
			NodeVector res = ItVarManager.iterate(it, new InitFlagName_True(node));
			if (node.getOptLabel() != null) {
				res.addChild(new BreakStatement((Ident) FromSE.copy(node.getOptLabel())));
			} else {
				ItVarManager.setAliases(ItVarManager.getItVar(max_iter));
				try {
					// та же метка, что у блока в SE_Iterate и прочих
					String s = "$(&iteration_block_label[#iteration_variable])";
					res.addChild(new BreakStatement(ToJ.createIdent(str(s))));
				} finally {
					ItVarManager.forgetAliases();
				}
			}
			result = res;
		}

		private static class StatementSerializer {
			SequenceSerializer seq_ser;
			StatementStorage[] storage;

			public StatementSerializer(NodeVector nv) {
				// A null block list gives no storages, so the serializer sees an empty size array.
				int size = (nv == null ? 0 : nv.sizeChildren());
				int[] q = new int[size];
				storage = new StatementStorage[size];
				for (int i = 0; i < size; i++) {
					Block b = (Block) nv.getChild(i);
					q[i] = b.sizeOptBlockStatementList();
					storage[i] = new StatementStorage(b);
				}
				seq_ser = new SequenceSerializer(q);
			}

			public boolean hasNext() {
				return seq_ser.hasNext();
			}

			public NodeVector next() {
				Bug._assert(hasNext(), "Unexpected call");
				// Every storage is rewound first, so each sequence starts from the first statement
				// of every block.
				for (int i = 0; i < storage.length; i++) {
					storage[i].init();
				}
				// Each returned sequence lists block indices, and each block's storage gives its
				// statements in their own order. With blocks A and B of sizes 2 and 1, the
				// sequence [0, 1, 0] gives A1, B1, A2.
				int[] seq = seq_ser.next();
				NodeVector res = new NodeVector();
				for (int i = 0; i < seq.length; i++) {
					res.addChild(nextStatement(seq[i]));
				}
				return res;
			}

			private CaseStatement nextStatement(int i) {
				return new CaseStatement(storage[i].next());
			}

			private void init() {
				for (int i = 0; i < storage.length; i++) {
					storage[i].init();
				}
			}

			private static class StatementStorage {
				public StatementStorage(Block p_block) {
					block = p_block;
				}

				public void init() {
					num = 0;
				}

				public BlockStatement next() {
					// Statements are copied, so the same statement can appear in several cases
					// without sharing one node.
					return (BlockStatement) FromSE.copy(block.getBlockStatement(num++));
				}

				int num = 0;
				Block block;
			}
		}

		public void visitSE_Serialize(SE_Serialize node) throws VisitorException {
			NodeVector body = null;
			String label_string = null;
			String finally_string = null;
			String switch_condition_string = null;

			ItVarManager.IterationVariable itvar = ItVarManager.getItVar(node);
			ItVarManager.setAliases(itvar);
			try {
				s = "$(&iteration_block_label[#iteration_variable])";
				label_string = str(s);
				body = new NodeVector();
				s = "$(&use_flag_name[#java_identifier]) = true;";
				body.addChildren(ToJ.createBlockStatement(str(s)));
				s = "$(&init_flag_name[#java_identifier]) = false;";
				body.addChildren(ToJ.createBlockStatement(str(s)));
				s = "boolean $(&iteration_flag[#iteration_variable]) = true;";
				body.addChildren(ToJ.createBlockStatement(str(s)));

				s = "finally {";
				s += "if( $(&iteration_flag[#iteration_variable]) ) {";
				// After the body, the counter selecting the case advances; reaching
				// iteration_length wraps it to 0 and marks the variable for restart, otherwise the
				// enclosing iteration flag is cleared so outer variables keep their values.
				s += "$(#java_identifier)++;";
				s += "if ( $(#java_identifier) >= $(#iteration_length) ) {";
				s += "$(#java_identifier) = 0;";
				s += "$(&init_flag_name[#java_identifier]) = true; }";
				if (loopstrucman.hasItVarExt()) {
					s += "else {";
					s += "$(&iteration_flag[#iteration_variable_ext])= false; }";
				}
				s += "} }";
				finally_string = str(s);

				s = "$(#java_identifier)";
				switch_condition_string = str(s);
			} finally {
				ItVarManager.forgetAliases();
			}

			NodeVector block = new NodeVector();

			StatementSerializer ss = new StatementSerializer((NodeVector) run("opt_block_list"));
			NodeVector cases = new NodeVector();
			// Case i holds the i-th sequence from the serializer, so the counter variable selects
			// which ordering of the statements runs in this call.
			for (int i = 0; ss.hasNext(); i++) {
				cases.addChild(new CaseLabel(ToJ.createExpression("" + i)));
				cases.addChildren(ss.next());
				cases.addChildren(ToJ.createCaseStatement("break;"));
			}
			// A counter outside the generated cases runs nothing.
			cases.addChild(new DefaultLabel());
			cases.addChildren(ToJ.createCaseStatement("break;"));

			block
					.addChild(NodeCreator
							.createSwitchStatement(ToJ.createExpression(switch_condition_string), cases));
			body.addChild(ToJ.createTryStatement(block, finally_string));
			result = ToJ.createLabeledBlock(label_string, body);
		}

		public void visitSE_Choice(SE_Choice node) throws VisitorException {
			NodeVector body = null;
			String label_string = null;
			String finally_string = null;
			String switch_condition_string = null;

			ItVarManager.IterationVariable itvar = ItVarManager.getItVar(node);
			ItVarManager.setAliases(itvar);

			try {
				s = "$(&iteration_block_label[#iteration_variable])";
				label_string = str(s);
				body = new NodeVector();
				s = "$(&use_flag_name[#java_identifier]) = true;";
				body.addChildren(ToJ.createBlockStatement(str(s)));
				s = "$(&init_flag_name[#java_identifier]) = false;";
				body.addChildren(ToJ.createBlockStatement(str(s)));
				s = "boolean $(&iteration_flag[#iteration_variable]) = true;";
				body.addChildren(ToJ.createBlockStatement(str(s)));

				s = "finally {";
				s += "if( $(&iteration_flag[#iteration_variable]) ) {";
				// Uses the same advance and wrap rule as serialize, but here the counter selects
				// one of the blocks.
				s += "$(#java_identifier)++;";
				s += "if ( $(#java_identifier) >= $(#iteration_length) ) {";
				s += "$(#java_identifier) = 0;";
				s += "$(&init_flag_name[#java_identifier]) = true; }";
				if (loopstrucman.hasItVarExt()) {
					s += "else {";
					s += "$(&iteration_flag[#iteration_variable_ext])= false; }";
				}
				s += "} }";
				finally_string = str(s);

				s = "$(#java_identifier)";
				switch_condition_string = str(s);
			} finally {
				ItVarManager.forgetAliases();
			}

			NodeVector block = new NodeVector();
			NodeVector blocks = (NodeVector) run("opt_block_list");
			int size = (blocks == null ? 0 : blocks.sizeChildren());
			NodeVector cases = new NodeVector();
			// Case i runs the i-th rewritten block; with three blocks the cases are 0, 1 and 2.
			for (int i = 0; i < size; i++) {
				cases.addChild(new CaseLabel(ToJ.createExpression("" + i)));
				cases.addChild(new CaseStatement((Block) blocks.getChild(i)));
				cases.addChildren(ToJ.createCaseStatement("break;"));
			}
			cases.addChild(new DefaultLabel());
			cases.addChildren(ToJ.createCaseStatement("break;"));

			block
					.addChild(NodeCreator
							.createSwitchStatement(ToJ.createExpression(switch_condition_string), cases));
			body.addChild(ToJ.createTryStatement(block, finally_string));
			result = ToJ.createLabeledBlock(label_string, body);
		}

		public void visitSE_Stop(SE_Stop node) throws VisitorException {
			HashSet set = new HashSet();
			// An unnamed stop refers to the variable of its own node, a named one to the variable
			// of the named descriptor.
			ItVarManager.IterationVariable itvar = (node.getOptName() == null ? ItVarManager.getItVar(node) : ItVarManager
					.getItVar(FromSE.getDescriptor(node.getOptName())));
			set.add(itvar);
			// Any nonzero modifier also restarts the variables in the base set; the HashSet emits
			// each variable only once.
			if (node.getModifiers() != 0) {
				set.addAll(itvar.getBaseSet());
			}
			// Each selected variable is marked for restart, so it starts from its first value on
			// the next call.
			result = ItVarManager.iterate(set.iterator(), new InitFlagName_True(node));
		}

		/**
		 * Private so that runBody is the only entry point; the loop structure is built from the
		 * whole method before any node is visited.
		 */
		private PartialCallBodyModifier(MethodDeclaration m) {
			loopstrucman = new LoopStructureManager(m);
		}

		// итерационная переменная или поле класса сценария
		private boolean isItVarOrFieldFromScenClass(Descriptor d) {
			// Only variables count: non-field variables must have an iteration variable, and
			// fields must belong to a class whose kind equals 3.
			if (!(d instanceof Variable)) {
				return false;
			}
			if (!(d instanceof Field)) {
				return ItVarManager.hasItVar(d);
			}
			J_Class cl = (J_Class) d.getParent();
			return FromSE.kindOfClass(cl) == 3;
		}
	}
}

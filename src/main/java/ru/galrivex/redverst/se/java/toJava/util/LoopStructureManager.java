/*
 * Tracks how SE_Iterate, SE_Serialize and SE_Choice nodes nest inside one method, and answers
 * which iteration variables lie within a given node of these kinds. The constructor walks the
 * method once with a visitor and records, for each such node, the nodes of these kinds nested
 * directly in it. Queries take the transitive closure of that map and turn each node into its
 * iteration variable through ItVarManager. Separately, callers push and pop breakable statements
 * as they walk the tree. While SE nodes are nested, the macro alias "iteration_variable_ext" names
 * the iteration variable of the SE node just below the innermost one.
 */
package ru.galrivex.redverst.se.java.toJava.util;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.ast.modifier.ModifierManager;
import ru.galrivex.redverst.se.java.BaseNode;
import ru.galrivex.redverst.se.java.DoStatement;
import ru.galrivex.redverst.se.java.EmptyVisitor;
import ru.galrivex.redverst.se.java.ForStatement;
import ru.galrivex.redverst.se.java.LabeledStatement;
import ru.galrivex.redverst.se.java.MethodDeclaration;
import ru.galrivex.redverst.se.java.SE_Choice;
import ru.galrivex.redverst.se.java.SE_Iterate;
import ru.galrivex.redverst.se.java.SE_Serialize;
import ru.galrivex.redverst.se.java.Statement;
import ru.galrivex.redverst.se.java.SwitchStatement;
import ru.galrivex.redverst.se.java.WhileStatement;

public class LoopStructureManager
{
	// structure should be a map as follows:
	// SE_Iterate/SE_Serialize/SE_Choice => HashSet { SE_Iterate/SE_Serialize/SE_Choice }
	// mapping each node to the nodes nested directly within it.
	public LoopStructureManager(final MethodDeclaration m)
	{
		structure = IterateStructureBuilder.build(m);
	}

	// get set of item variables of those iterate statement
	// whose SE nodes occur within node
	// node should be either SE_Iterate or SE_Serialize or SE_Choice
	public Iterator getInnerIterates(final Statement node)
	{
		Bug._assert(node instanceof SE_Iterate || node instanceof SE_Serialize || node instanceof SE_Choice,
			new StringBuffer().append("Unexpected node ").append(node).toString());
		// The result holds only nodes strictly inside node. If several nodes map to equal
		// iteration variables, the set keeps one of them.
		return convertToItVarSet(structure.getInnerTransitiveClosure(node)).iterator();
	}

	// same as above except that node also should be included to the result

	public Iterator getIterates(final Statement node)
	{
		Bug._assert(node instanceof SE_Iterate || node instanceof SE_Serialize || node instanceof SE_Choice,
			new StringBuffer().append("Unexpected node ").append(node).toString());
		return convertToItVarSet(structure.getTransitiveClosure(node)).iterator();
	}

	/**
	 * Scans the stack from the bottom, which is outermost, to the top. It returns the first SE
	 * node found at or after the entry whose original node is root, which is the outermost SE node
	 * within root. If root is found but no SE node follows it, this returns null.
	 */
	public Statement findMaxIterate(final Statement root)
	{
		boolean root_reached = false;
		for(int i = 0; i < loop_node_stack.size(); i++)
		{
			final Object cur = loop_node_stack.get(i);
			if(FromSE.getOrigNode((BaseNode) cur) == root)
				root_reached = true;
			if(root_reached && (cur instanceof SE_Iterate || cur instanceof SE_Serialize || cur instanceof SE_Choice))
				return (Statement) cur;
		}
		Bug._assert(root_reached, "Unexpected absence of root");
		return null;
	}

	/**
	 * Returns false, and leaves both stacks unchanged, for nodes that are neither SE nodes nor
	 * switch, loop or labeled statements. Every push that returns true must be matched by a
	 * popBreakableNode in reverse order.
	 */
	public boolean pushBreakableNode(final Node node)
	{
		if(!(node instanceof SE_Iterate) && !(node instanceof SE_Serialize) && !(node instanceof SE_Choice)
				&& !(node instanceof SwitchStatement) && !(node instanceof WhileStatement)
				&& !(node instanceof DoStatement) && !(node instanceof ForStatement)
				&& !(node instanceof LabeledStatement))
			return false;
		loop_node_stack.push(node);
		if(node instanceof SE_Iterate || node instanceof SE_Serialize || node instanceof SE_Choice)
		{
			// The alias is set from the current top before the new node is pushed. With [A] on the
			// stack, pushing B sets the alias to A's variable.
			if(!iterates_stack.empty())
			{
				final ItVarManager.IterationVariable itvar = ItVarManager.getItVar((Node) iterates_stack.peek());
				ModifierManager.putMacroAlias("iteration_variable_ext", itvar.getId());
				has_itvar_ext = true;
			}
			iterates_stack.push(node);
		}
		return true;
	}

	public void popBreakableNode(final Node node)
	{
		// Pops must mirror pushes exactly, because only the top of the stack may be removed.
		Bug._assert(node == loop_node_stack.peek(), "Unexpected call");
		loop_node_stack.pop();
		if(!iterates_stack.empty() && node == iterates_stack.peek())
		{
			iterates_stack.pop();
			// The alias keeps pointing one below the top. Popping C from [A,B,C] leaves [A,B], so
			// the alias becomes A's variable. Popping B from [A,B] leaves one node, so the alias
			// is removed.
			if(iterates_stack.size() > 1)
			{
				final ItVarManager.IterationVariable itvar = ItVarManager.getItVar((Node) iterates_stack.get(iterates_stack.size() - 2));
				ModifierManager.putMacroAlias("iteration_variable_ext", itvar.getId());
			} else {
				ModifierManager.removeMacroAlias("iteration_variable_ext");
				has_itvar_ext = false;
			} // size() > 1
		} // node == ...
	}

	public boolean hasItVarExt()
	{
		return has_itvar_ext;
	}

	private Stack loop_node_stack = new Stack();
	private Stack iterates_stack = new Stack();
	private boolean has_itvar_ext = false;
	private MapToSet structure;

	private HashSet convertToItVarSet(final HashSet set)
	{
		final HashSet res = new HashSet();
		for(final Iterator it = set.iterator(); it.hasNext(); )
			res.add(ItVarManager.getItVar((Node) it.next()));
		return res;
	}

	/**
	 * Builds the direct-nesting map by keeping its own stack of the SE nodes that enclose the
	 * current position.
	 */
	private static class IterateStructureBuilder extends EmptyVisitor
	{
		// builds and returns a map of iterate structure
		public static MapToSet build(final MethodDeclaration m)
		{
			final IterateStructureBuilder builder = new IterateStructureBuilder();
			builder.find(m);
			return builder.structure;
		}

		public void visitSE_Iterate(final SE_Iterate node)
		{
			pushLoopNode(node);
			find(node.getStatement());
			popLoopNode();
		}

		public void visitSE_Serialize(final SE_Serialize node)
		{
			pushLoopNode(node);
			find(node.getOptBlockList());
			popLoopNode();
		}

		public void visitSE_Choice(final SE_Choice node)
		{
			pushLoopNode(node);
			find(node.getOptBlockList());
			popLoopNode();
		}

		/**
		 * Null children are skipped. Child nodes are walked unless is_irrelevant is set, and the
		 * flag is reset after every node, so it affects only the node just visited.
		 */
		private void find(final Node node)
		{
			if(node == null)
				return;
			try
			{
				node.accept(this);
			}
			catch(VisitorException e)
			{
				// The visit methods here throw no VisitorException, so any such exception is
				// treated as an internal error.
				throw new Bug("Unexpected VisitorException");
			}
			if(!is_irrelevant)
			{
				for(int i = 0; i < node.sizeChildren(); i++)
					find(node.getChild(i));
			}
			is_irrelevant = false;
		}

		private boolean is_irrelevant = false;

		private void irr()
		{
			is_irrelevant = false;
		}

		/**
		 * The node is recorded under its enclosing SE node before being pushed, so peek still
		 * returns the parent at that point. addKey then gives the node a fresh empty set,
		 * replacing any set stored earlier.
		 */
		private void pushLoopNode(final Node node)
		{
			if(!loop_node_stack.empty())
				structure.put(loop_node_stack.peek(), node);
			loop_node_stack.push(node);
			structure.addKey(node);
		}

		private void popLoopNode()
		{
			loop_node_stack.pop();
		}

		private Stack loop_node_stack = new Stack();
		private MapToSet structure = new MapToSet();
	}

	/**
	 * Maps each key to a HashSet of its directly nested values. A value must already be a key
	 * before put adds it.
	 */
	private static class MapToSet
	{
		public void addKey(final Object key)
		{
			table.put(key, new HashSet());
		}

		public void put(final Object key, final Object value)
		{
			Bug._assert(value != null, "Unexpected null value");
			final HashSet set = (HashSet) table.get(key);
			Bug._assert(set != null, "Unexpected key");
			set.add(value);
		}

		// returns a set including elements from set[key]
		// and recursively from set[o] where o \in set[key]
		public HashSet getInnerTransitiveClosure(final Object key)
		{
			final HashSet set = (HashSet) table.get(key);
			Bug._assert(set != null, "Unexpected key");
			final HashSet res = new HashSet();
			res.addAll(set);
			for(final Iterator it = set.iterator(); it.hasNext(); )
				res.addAll(getInnerTransitiveClosure(it.next()));
			return res;
		}

		// returns a transitive closure of set[key]
		// together with key itself
		public HashSet getTransitiveClosure(final Object key)
		{
			final HashSet res = getInnerTransitiveClosure(key);
			res.add(key);
			return res;
		}

		Hashtable table = new Hashtable();
	};

}

/*
 * A static registry maps aliases to NodeModifier instances and sends alias pushes and pops to
 * every registered NodePrinter. Macro alias calls are passed to MacroManager unchanged. All state
 * is class-wide and shared by every caller.
 */
package ru.galrivex.redverst.ast.modifier;

import java.util.Hashtable;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodePrinter;
import ru.galrivex.redverst.ast.macro.MacroManager;

public abstract class ModifierManager {
    public static void addModifier(String alias, NodeModifier nm) {
	Bug._assert(nm != null, "NodeModifier must be non null");
	// A second registration under the same alias replaces the first; a null alias makes Hashtable
	// throw.
	node_modifiers.put(alias, nm);
    }  

    public static NodeModifier getModifier(String alias) {
	// An alias that was never registered fails the assertion instead of yielding null, so callers
	// such as NodeModifierAux.run use the result directly.
	Bug._assert(node_modifiers.containsKey(alias),
		    "Unknown modifier '" + alias + "'");
	return (NodeModifier) node_modifiers.get(alias);
    }

    public static void putMacroAlias(String key, Node n, String qid) {
	MacroManager.putAlias(key, n, qid);
    }

    public static void putMacroAlias(String key, String value) {
	MacroManager.putAlias(key, value);
    }

    public static void putMacroAlias(String key, Vector value) {
	MacroManager.putAlias(key, value);
    }

    public static void removeMacroAlias(String key) {
	MacroManager.removeAlias(key);
    }

    public static void pushAlias(String key, String value) {
	for (int i = 0; i < node_printers.size(); i++)
	    ((NodePrinter) node_printers.elementAt(i)).pushAlias(key, value);
    }

    public static void popAlias(String key) {
	for (int i = 0; i < node_printers.size(); i++)
	    ((NodePrinter) node_printers.elementAt(i)).popAlias(key);
    }

    public static void addNodePrinter(NodePrinter np) {
	node_printers.addElement(np);
    }

    private static Vector node_printers = new Vector();
    private static Hashtable node_modifiers = new Hashtable();
}

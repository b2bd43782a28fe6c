/*
 * Translates SE compilation units into plain Java source files and lists the files that
 * translation would produce. `init` must run before any translation: it sets encoding and assert
 * options on the translator helpers, and on its first call it registers the named modifiers,
 * macros and aliases. `translate` takes each SE unit from the class loader and passes it through
 * the fixed `instructions` array, where each entry pairs a modifier with a backend name. The
 * standard backend prints each resulting unit as one file per type declaration. `getFileNames`
 * walks the same units and instructions but only collects the file names that the `Modifier`
 * instructions report.
 */
package ru.galrivex.redverst.se.java.toJava;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVector;
import ru.galrivex.redverst.ast.macro.MacroManager;
import ru.galrivex.redverst.ast.modifier.ModifierManager;
import ru.galrivex.redverst.ast.modifier.NodeModifier;
import ru.galrivex.redverst.ast.modifier.NodeModifierAux;
import ru.galrivex.redverst.se.java.ClassDeclaration;
import ru.galrivex.redverst.se.java.CompilationUnit;
import ru.galrivex.redverst.se.java.CompilationUnitDescriptor;
import ru.galrivex.redverst.se.java.FormatStyle;
import ru.galrivex.redverst.se.java.InterfaceDeclaration;
import ru.galrivex.redverst.se.java.NodeCreator;
import ru.galrivex.redverst.se.java.Qualident;
import ru.galrivex.redverst.se.java.SE_CompilationUnit;
import ru.galrivex.redverst.se.java.TypeDeclaration;
import ru.galrivex.redverst.se.java.toJava.util.ClassMemberModifier;
import ru.galrivex.redverst.se.java.toJava.util.Cloner;
import ru.galrivex.redverst.se.java.toJava.util.ConditionBlockModifier;
import ru.galrivex.redverst.se.java.toJava.util.DescriptorIterator;
import ru.galrivex.redverst.se.java.toJava.util.FromSE;
import ru.galrivex.redverst.se.java.toJava.util.JavaStatementsFilter;
import ru.galrivex.redverst.se.java.toJava.util.Modifier;
import ru.galrivex.redverst.se.java.toJava.util.ParameterizedVisitor;
import ru.galrivex.redverst.se.java.toJava.util.PrinterVisitor;
import ru.galrivex.redverst.se.java.toJava.util.ToJ;
import ru.galrivex.redverst.se.java.toJava.util.ToSE;

public final class Manager {
    public static void init(ru.galrivex.redverst.se.java.ClassLoader class_loader) {
	FromSE.setClassLoader(class_loader);
	// The encoding and assert settings are applied on every call, unlike the registration below,
	// so each class loader passed in updates them.
	if (class_loader.getEncoding() != null) {
	    System.setProperty("node_printer.encoding",
			       class_loader.getEncoding());
	    ToJ.setEncoding(class_loader.getEncoding());
	    ToSE.setEncoding(class_loader.getEncoding());
	}
	if (class_loader.isAssertSupported()) {
	    ToJ.setAssertSupported();
	    ToSE.setAssertSupported();
	}
	// Everything after this point runs once per JVM; later calls only change the class loader,
	// encoding and assert settings above.
	if (inited) return;
	inited = true;
	FromSE.init(cloner);
	DescriptorIterator.init();
	ModifierManager.addModifier(cloner, new Cloner());
	// Lets `Modifier` obtain parameterized modifiers by name through `Manager.get`, which attaches
	// the given state before returning the modifier.
	Modifier.setParameterizedModifiersManager(
	   new Modifier.ParameterizedModifiersManager() {
	    public NodeModifier get(String modifier,
				    ParameterizedVisitor.State state) {
		return Manager.get(modifier, state);
	    }
	});
	ModifierManager.addModifier(class_members, new ClassMemberModifier());
	Modifier.setClassMemberModifierName(class_members);
	ModifierManager.addModifier(condition_block, new ConditionBlockModifier());
	Modifier.setConditionBlockModifierName(condition_block);
	ModifierManager.addModifier(java_stmt_filter, new JavaStatementsFilter());
	Modifier.setJavaStatementsFilterName(java_stmt_filter);
	// Runs last, after the built-in modifiers are registered, so the properties file's aliases are
	// pushed once those names exist.
	readProperties();
    }

    /**
     * Descriptors whose node is not an SE_CompilationUnit are skipped. Without an output
     * directory, the canonical parent of the source file is passed as `output_dir` with a null
     * root. Otherwise the output directory is passed as root. An IOException is reported as a
     * message and that unit produces no output.
     */
    public static void translate(ru.galrivex.redverst.se.java.ClassLoader class_loader) {
	init(class_loader);
	for (int i = 0; i < class_loader.sizeCompilationUnitDescriptorList(); ++i) {
	    CompilationUnitDescriptor desc = class_loader.
		getCompilationUnitDescriptor(i);
	    if (desc.getNode() instanceof SE_CompilationUnit) {
		FromSE.verbose("Translating file: " + desc.getFile().getPath());
		if (class_loader.getOutputDir() == null) {
		    try {
			modify((SE_CompilationUnit)desc.getNode(), null,
			       desc.getFile().getCanonicalFile().getParentFile());
		    }
		    catch(IOException e) {
			class_loader.getMessageBox().put(
			    new Message(1, null, null,
					e.getMessage()));
		    }
		}
		else {
		    modify((SE_CompilationUnit)desc.getNode(),
			   class_loader.getOutputDir(), null);
		}
	    }
	}
    }

    /**
     * Package name and imports are normalised first, so every instruction sees the same prepared
     * unit. Instructions then run in array order, and a single result or a list of results is
     * collected into `results` before each node is handed to the instruction's backend.
     */
    public static void modify(
	SE_CompilationUnit node, File root, File output_dir)
    {
	new Standartizer().goPackageNameAndImports(node);
	for (int i=0; i<instructions.length; i++) {
	    Instruction instr = instructions[i];
	    NodeVector results = new NodeVector();
	    NodeModifierAux.addOneResToList(instr.modify(node), results);
	    for (int j=0; j<results.sizeChildren(); j++) {
		instr.toOut(results.getChild(j), root, output_dir);
	    }
	}
    }

    /**
     * Mirrors `translate` step for step, with the same directory choice and IOException handling,
     * but it only gathers names and writes nothing.
     */
    public static File[] getFileNames(ru.galrivex.redverst.se.java.ClassLoader class_loader) {
	init(class_loader);
	Vector res = new Vector();
	for (int i = 0; i < class_loader.sizeCompilationUnitDescriptorList(); ++i) {
	    CompilationUnitDescriptor desc = class_loader.
		getCompilationUnitDescriptor(i);
	    if (desc.getNode() instanceof SE_CompilationUnit) {
		if (class_loader.getOutputDir() == null) {
		    try {
			res.addAll(getFileNamesVector(
			    (SE_CompilationUnit)desc.getNode(), null,
			    desc.getFile().getCanonicalFile().getParentFile()));
		    }
		    catch(IOException e) {
			class_loader.getMessageBox().put(
			    new Message(1, null, null,
					e.getMessage()));
		    }
		}
		else {
		    res.addAll(getFileNamesVector((SE_CompilationUnit)desc.getNode(),
			 class_loader.getOutputDir(), null));
		}
	    }
	}
	return toArrayOfFiles(res);
    }


    public static File[] getFileNames(SE_CompilationUnit node, File root, File output_dir)
    {
	return toArrayOfFiles(getFileNamesVector(node, root, output_dir));
    }


    /**
     * Fails through `Bug._assert` when the name maps to something other than a
     * ParameterizedVisitor. Otherwise it stores the state on the modifier and returns it ready to
     * call.
     */
    static NodeModifier get(String modifier, ParameterizedVisitor.State state) {
	NodeModifier nm = ModifierManager.getModifier(modifier);
	Bug._assert(nm instanceof ParameterizedVisitor,
		    "'" + modifier + "' expected to be ParameterisedVisitor");
	((ParameterizedVisitor)nm).setState(state);
	return nm;
    }

    /**
     * Looks up the modifier with the state attached and applies it to `node` in one call.
     */
    static Object run(Node node, String modifier, ParameterizedVisitor.State state) {
	return get(modifier, state).modify(node);
    }

    private static FormatStyle style = new FormatStyle();
    static {
	// 1073741823 is 2^30−1, a line width large enough that printed lines are in effect never
	// wrapped; comments are dropped from output.
	style.line = 1073741823;
	style.indent = 0;
	style.veb = false;
	style.ifnl = false;
	style.elnlif = false;
	style.forget_comments = true;
    }

    /**
     * Pairs a modifier with the key of the backend that writes its results.
     */
    private static class Instruction {
	private NodeModifier modifier;
	private String backend;

	public Instruction(NodeModifier p_modifier, String p_backend) {
	    modifier = p_modifier;
	    backend = p_backend;
	}

	public Object modify(Node node) {
	    return modifier.modify(node);
	}

	public Vector getFileNames(SE_CompilationUnit node, File root, File output_dir)
	{
	    // Only `Modifier` subclasses can predict their output files; any other modifier adds no
	    // names.
	    return (modifier instanceof Modifier)
		   ? ((Modifier)modifier).getFileNames(node, root, output_dir)
		   : new Vector();
	}
	public void toOut(Node node, File root, File output_dir)
	{
	    Backend b = (Backend)backends.get(backend);
	    // An unregistered backend name makes output silently disappear.
	    if (b == null) return;
	    b.toOut(node, root, output_dir);
	}
    }
    /**
     * Every SE unit passes through all ten modifiers in this order, and each one writes through
     * the standard backend.
     */
    private static Instruction[] instructions = {
	new Instruction(new ModifierToClassMedia(), "STD_BACKEND"),
	new Instruction(new ModifierToClassModel(), "STD_BACKEND"),
	new Instruction(new ModifierToClassOracle(), "STD_BACKEND"),
	new Instruction(new ModifierToInhObjMedia(), "STD_BACKEND"),
	new Instruction(new ModifierToObjMedia(), "STD_BACKEND"),
	new Instruction(new ModifierToObjModel(), "STD_BACKEND"),
	new Instruction(new ModifierToObjOracle(), "STD_BACKEND"),
	new Instruction(new ModifierToRefineObjMedia(), "STD_BACKEND"),
	new Instruction(new ModifierToScenDriver(), "STD_BACKEND"),
	new Instruction(new ModifierToTestModel(), "STD_BACKEND"),
    };
			   

    private interface Backend {
	public void toOut(Node node, File root, File output_dir);
    }

    private static class StdBackend implements Backend {
	/**
	 * Results that are not compilation units are ignored. A unit with several type declarations is
	 * split into one new unit per type, built from copies of the package name and imports. A unit
	 * with one declaration is written as it is.
	 */
	public final void toOut(Node node, File root, File output_dir) {
	    if (!(node instanceof CompilationUnit)) {
		return;
	    }
	    CompilationUnit cu_main = (CompilationUnit)node;
	    for (int i=0; i<cu_main.sizeOptTypeDeclarationList(); i++) {
		TypeDeclaration td = cu_main.getTypeDeclaration(i);
		Qualident pn = cu_main.getOptPackageName();
		CompilationUnit cu = cu_main;
		if (cu_main.sizeOptTypeDeclarationList() > 1) {
		    NodeVector nv = new NodeVector();
		    NodeModifierAux.addOneResToList(FromSE.copy(td), nv);
		    cu = NodeCreator.createCompilationUnit(
			   FromSE.copy(pn),
			   FromSE.copy(cu_main.getOptImportDeclarationList()),
			   nv
		    );
		}
		// For a single-type unit `cu` is `cu_main` itself, so clearing the comment list here
		// changes the node that was passed in.
		cu.setCommentList(new Vector());
		String td_name = getTypeDeclarationName(td);
		// An empty path stands for the default package.
		String pkg_path = pn==null ? "" : pn.getQid().toPath();
		File file_desc = FromSE.javaFileDesc(td_name, pkg_path, root, output_dir);
		// A null descriptor from `FromSE.javaFileDesc` means this type is not written.
		if (file_desc != null) {
		    File pkg = file_desc.getParentFile();
		    if (pkg != null) {
			pkg.mkdirs();
		    }
		    FromSE.verbose("Writing: " + file_desc);
		    try {
			PrinterVisitor.nodeToTextFile(cu, file_desc, style);
		    }
		    catch(OutOfMemoryError e) {
			boolean deleted = file_desc.delete();
			if (deleted) {
			    System.err.println("File deleted: " + file_desc);
			}
			else {
			    System.err.println("Can not delete file: " + file_desc);
			}
			throw e;
		    }
		    toOut_end(file_desc);
		}
	    }
	}
	/**
	 * Hook called after each file is written; it does nothing here.
	 */
	protected void toOut_end(File file) {
	}
    }
    /**
     * Backend registry keyed by the names used in `instructions`.
     */
    private static Hashtable backends;
    static {
	backends = new Hashtable();
	backends.put("STD_BACKEND", new StdBackend());
    }

    private static String getTypeDeclarationName(TypeDeclaration td) {
	if (td instanceof ClassDeclaration) {
	    return ((ClassDeclaration)td).getDeclaration().
		getName().getId().toString();
	}
	else if(td instanceof InterfaceDeclaration) {
	    return ((InterfaceDeclaration)td).getDeclaration().
		getName().getId().toString();
	}
	else {
	    // Only class and interface declarations are expected; anything else is treated as an
	    // internal error.
	    throw new Bug("Unexpected TypeDeclaration " + td);
	}
    }

    private static Vector getFileNamesVector(SE_CompilationUnit node, File root, File output_dir) {
	// Names are concatenated in instruction order; duplicates are kept.
	Vector res = new Vector();
	for (int i = 0; i < instructions.length; ++i) {
	    Instruction instr = instructions[i];
	    res.addAll(instructions[i].getFileNames(node, root, output_dir));
	}
	return res;
    }

    private static File[] toArrayOfFiles(Vector files) {
	// The zero-length array only fixes the element type; `toArray` allocates an array sized to the
	// vector.
	return (File[]) files.toArray(new File[0]);
    }

    /**
     * Registry names under which `init` registers the modifiers and hands those names to
     * `Modifier`.
     */
    private static final String cloner = "Cloner";
    private static final String class_members = "ClassMemberModifier";
    private static final String condition_block = "ConditionBlockModifier";
    private static final String java_stmt_filter = "JavaStatementsFilter";

    /**
     * Each row is name, arity and body. `getAuxMacros` turns a row into `name[arity]=body`, for
     * example "GEN_Name[1]=$(0)".
     */
    private static final String[][] macros = {
	{"GEN_optReturn",	"1",  "$(?(0)return )"},
	{"GEN_optListTail",	"n",  "$(?(0),$(@(0)(,)$(0)))"},
	{"GEN_optListHead",	"n",  "$(?(0)$(@(0)(,)$(0)),)"},
	{"GEN_optThrowsList",	"n",  "$(?(0)throws $(@(0)(,)$(0)))"},
	{"GEN_SimpleList",	"n",  "$(@(0)()$(0))"},
	{"GEN_List",		"n",  "$(@(0)(,)$(0))"},
	{"GEN_optParValStr",	"n",  "$(?(0)+$(@(0)(+\", \"+)\"$(0) = \" + $(0)))"},
	{"GEN_StmtList",	"n",  "$(@(0)()$(0);)"},

	{"GEN_Type",		"1",  "$(?:(0)(void)$(0))"},
	{"GEN_Name",		"1",  "$(0)"},
    };

    private static final String properties_file_name =
	"SE_Java_to_Java.properties";

    private static void readProperties() {
	// Macros from the properties file are added before the built-in ones here. Each alias row is a
	// pair whose first element is pushed as the alias of the second.
	Customizer custom = new Customizer(properties_file_name);
	MacroManager.addMacros(custom.getMacroDefinitions());
	MacroManager.addMacros(getAuxMacros());
	java.lang.String[][] aliases = custom.getAliases();
	for (int i = 0; i < aliases.length; ++i) {
	    ModifierManager.pushAlias(aliases[i][0], aliases[i][1]);
	}
    }

    private static java.util.Vector getAuxMacros() {
	java.util.Vector res = new Vector();
	for (int i = 0; i < Manager.macros.length; i++) {
	    String signature = Manager.macros[i][0] + "[" + Manager.macros[i][1] + "]";
	    String value = Manager.macros[i][2];
	    res.addElement(signature + "=" + value);
	}
	return res;
    }

    /**
     * Set on the first `init`; it guards the one-time registration.
     */
    private static boolean inited = false;
}

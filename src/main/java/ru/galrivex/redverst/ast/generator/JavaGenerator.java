/*
 * Generates Java sources from the tree. It writes one file per child node, named after that node,
 * followed by up to four extra files: creator, visitor, empty visitor and copy visitor. Each extra
 * file is written only when the tree supplies its name. Every file gets its own stream and its own
 * GeneratorVisitor, with the aliases tool, version and input_file pushed before generation starts.
 * Failures are recorded in AST.message_box, but they do not all act alike: a file that cannot be
 * opened is skipped and later files are still attempted, while an I/O error ends the run, except
 * on the last file, where nothing follows anyway.
 */
package ru.galrivex.redverst.ast.generator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.ast.tool.Action;
import ru.galrivex.redverst.ast.tool.Tool;

/**
 * Generator of Java files for the syntax tree specified.
 */
//#begin{class declaration}
public class JavaGenerator implements Action {
	//#end{class declaration}

	/**
	 * Returns help on system properties.
	 */
	public String help() {
		String nl = System.getProperty("line.separator");
		return
			"System properties for AST Java generator:" + nl
			+ "  'output.dir' - "
			+ "destination directory for Java files";
	}

	/**
	 * Processes tree and generates files.
	 * @param p_root - root of the tree processed.
	 */
	public void process(Node p_root) {
		//#begin{process}
	    AST.checkSemantics();
		Tree tree = (Tree) p_root;
		// The input path is read once and reused as the input_file alias for every generated file.
		String input_file = tree.getOptFile().getPath();
		String java_output_dir = Tool.getProperty(this, "output.dir");
		if (java_output_dir != null) {
			System.out.print("Generating to ");
			// An empty value or "." means the current directory, so the prefix becomes "".
			// Otherwise a trailing separator is added once; for example, "gen" becomes "gen/" and
			// a node named Foo is written to "gen/Foo.java".
			if (java_output_dir.length() > 0 && !java_output_dir.equals(".")) {
				System.out.println("'" + java_output_dir + "':");
				if (!java_output_dir.endsWith(File.separator)) {
					java_output_dir += File.separator;
				}
			} else {
				System.out.println("the current directory:");
				java_output_dir = "";
			}
			// Nodes are written in child-list order. An empty child list writes no node files but
			// still goes on to the optional files.
			for (int i = 0; i < tree.sizeChildNodeList(); i++) {
				AST_Node node = tree.getChildNode(i);
				System.out.println(node.getName() + ".java");
				File node_java = new File(
					java_output_dir + node.getName() + ".java"
				);
				// A fresh visitor per file keeps aliases and output state from leaking between
				// generated classes.
				try (FileOutputStream out = new FileOutputStream(node_java)) {
					GeneratorVisitor gv = new GeneratorVisitor(
						out
					);
					// set Java aliases
					gv.pushAlias("tool", AST.tool.getName());
					gv.pushAlias("version", AST.tool.getVersion());
					gv.pushAlias("input_file", input_file);
					// The node dispatches to its own visit method on the visitor, and that method
					// emits the class text.
					node.accept(gv);
					gv.close();
				} catch (FileNotFoundException e) {
					AST.message_box.put(
						new Message(
							1,
							node_java,
							null,
							"file can not be opened"
						)
					);
					// Only this node is skipped. For example, if the second of three files cannot
					// be opened, the first and third are still generated.
					continue;
				} catch (IOException e) {
					AST.message_box.put(
						new Message(
							1,
							node_java,
							null,
							"I/O Exception"
						)
					);
					// An I/O error stops everything, including the remaining nodes and all
					// optional files.
					return;
				} catch (VisitorException e) {
					throw new Bug("Unexpected VisitorException");
				}
			}
			System.out.println();
			// A null name means the tree asks for no creator, so the file is not written.
			if (tree.getOptCreatorName() != null) {
				String creator = tree.getOptCreatorName().toString();
				System.out.println(creator + ".java");
				File creator_java = new File(
					java_output_dir + creator + ".java"
				);
				try (FileOutputStream out = new FileOutputStream(creator_java)) {
					GeneratorVisitor gv = new GeneratorVisitor(
						out
					);
					// set Java aliases
					gv.pushAlias("tool", AST.tool.getName());
					gv.pushAlias("version", AST.tool.getVersion());
					gv.pushAlias("input_file", input_file);
					gv.generateCreator(tree);
					gv.close();
					// The blank separator line is printed only after a successful write.
					System.out.println();
				} catch (FileNotFoundException e) {
					// With no return here, an unopenable creator file still lets the visitor files
					// be attempted.
					AST.message_box.put(
						new Message(
							1,
							creator_java,
							null,
							"file can not be opened"
						)
					);
				} catch (IOException e) {
					AST.message_box.put(
						new Message(
							1,
							creator_java,
							null,
							"I/O Exception"
						)
					);
					// An I/O error skips the visitor, empty visitor and copy visitor files.
					return;
				} catch (VisitorException e) {
					throw new Bug("Unexpected VisitorException");
				}
			}
			// The visitor, empty visitor and copy visitor files follow the same pattern, each
			// built from the whole tree by its own generate method.
			if (tree.getOptVisitorName() != null) {
				String visitor = tree.getOptVisitorName().toString();
				System.out.println(visitor + ".java");
				File visitor_java = new File(
					java_output_dir + visitor + ".java"
				);
				try (FileOutputStream out = new FileOutputStream(visitor_java)) {
					GeneratorVisitor gv = new GeneratorVisitor(
						out
					);
					// set Java aliases
					gv.pushAlias("tool", AST.tool.getName());
					gv.pushAlias("version", AST.tool.getVersion());
					gv.pushAlias("input_file", input_file);
					gv.generateVisitor(tree);
					gv.close();
					System.out.println();
				} catch (FileNotFoundException e) {
					AST.message_box.put(
						new Message(
							1,
							visitor_java,
							null,
							"file can not be opened"
						)
					);
				} catch (IOException e) {
					AST.message_box.put(
						new Message(
							1,
							visitor_java,
							null,
							"I/O Exception"
						)
					);
					return;
				} catch (VisitorException e) {
					throw new Bug("Unexpected VisitorException");
				}
			}
			if (tree.getOptEmptyVisitorName() != null) {
				String empty_visitor = tree.getOptEmptyVisitorName().toString();
				System.out.println(empty_visitor + ".java");
				File empty_visitor_java = new File(
					java_output_dir + empty_visitor + ".java"
				);
				try (FileOutputStream out = new FileOutputStream(empty_visitor_java)) {
					GeneratorVisitor gv = new GeneratorVisitor(
						out
					);
					// set Java aliases
					gv.pushAlias("tool", AST.tool.getName());
					gv.pushAlias("version", AST.tool.getVersion());
					gv.pushAlias("input_file", input_file);
					gv.generateEmptyVisitor(tree);
					gv.close();
					System.out.println();
				} catch (FileNotFoundException e) {
					AST.message_box.put(
						new Message(
							1,
							empty_visitor_java,
							null,
							"file can not be opened"
						)
					);
				} catch (IOException e) {
					AST.message_box.put(
						new Message(
							1,
							empty_visitor_java,
							null,
							"I/O Exception"
						)
					);
					return;
				} catch (VisitorException e) {
					throw new Bug("Unexpected VisitorException");
				}
			}
			if (tree.getOptCopyVisitorName() != null) {
				String copy_visitor = tree.getOptCopyVisitorName().toString();
				System.out.println(copy_visitor + ".java");
				File copy_visitor_java = new File(
					java_output_dir + copy_visitor + ".java"
				);
				try (FileOutputStream out = new FileOutputStream(copy_visitor_java)) {
					GeneratorVisitor gv = new GeneratorVisitor(
						out
					);
					// set Java aliases
					gv.pushAlias("tool", AST.tool.getName());
					gv.pushAlias("version", AST.tool.getVersion());
					gv.pushAlias("input_file", input_file);
					gv.generateCopyVisitor(tree);
					gv.close();
					System.out.println();
				} catch (FileNotFoundException e) {
					AST.message_box.put(
						new Message(
							1,
							copy_visitor_java,
							null,
							"file can not be opened"
						)
					);
				} catch (IOException e) {
					// The copy visitor is the last file, so recording the error and falling out of
					// the method ends the run either way.
					AST.message_box.put(
						new Message(
							1,
							copy_visitor_java,
							null,
							"I/O Exception"
						)
					);
				} catch (VisitorException e) {
					throw new Bug("Unexpected VisitorException");
				}
			}
		} else {
			// Without 'output.dir', nothing is generated and only this message is recorded.
			AST.message_box.put(
				new Message(
					1,
					null,
					null,
					"property 'output.dir' not defined"
				)
			);
		}
		//#end{process}
	}
	//#begin{class end}
}
//#end{class end}

/*
 * Writes HTML documentation of the tree to three files, index.html, list.html and nodes.html, in
 * the directory given by the 'output.dir' property. The process method first runs
 * AST.checkSemantics, then normalises the directory prefix. For each file it opens a stream,
 * builds a PrinterVisitor with the same three aliases, and calls html_index, html_list or
 * html_nodes. If a file cannot be opened or written, the error goes to AST.message_box and the
 * method returns, so the later files are not produced. A VisitorException is turned into a Bug.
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
 * Generator HTML.
 */
public class HTML_Printer implements Action {

	/**
	 * Returns help on system properties.
	 * @return <code>String</code> with help information.
	 */
	public String help() {
		String nl = System.getProperty("line.separator");
		return
			"System properties for AST HTML printer:"+nl+
			"  'output.dir'       - destination directory"+nl+
			"  'color.background' - background color (default - 'white')"+nl+
			"  'color.comment'    - comment color (default - 'green')"+nl+
			"  'color.java'       - java code color (default - 'navy')"+nl+
			"  'color.keyword'    - keyword color (default - 'blue')";
	}

	/**
	 * Action prints AST to 3 HTML files: index, list and nodes.
	 * @param p_root - node of the root.
	 */
	public void process(Node p_root) {
		//#begin{process}
		AST.checkSemantics();
		String html_output_dir = Tool.getProperty(this, "output.dir");
		if (html_output_dir != null) {
			System.out.print("Generating to ");
			// An empty value or "." means the current directory, so the prefix becomes "" and
			// plain file names are used. Otherwise a separator is appended unless one is already
			// there; for example, with "/" as separator, "out" becomes "out/" and gives
			// "out/index.html".
			if (html_output_dir.length() > 0 && !html_output_dir.equals(".")) {
				System.out.println("'"+html_output_dir+"':");
				if (!html_output_dir.endsWith(File.separator)) {
					html_output_dir += File.separator;
				}
			} else {
				System.out.println("the current directory:");
				html_output_dir = "";
			}
			System.out.println("index.html");
			File index_html = new File(
				html_output_dir
				+"index.html"
			);
			// Try-with-resources closes the stream even when the visitor throws part way through
			// the page.
			try (FileOutputStream output_stream = new FileOutputStream(index_html)) {
				PrinterVisitor pv = new PrinterVisitor(this, output_stream,
					2);

				// set HTML aliases
				pv.pushAlias("tool", AST.tool.getName());
				pv.pushAlias("version", AST.tool.getVersion());
				pv.pushAlias("input_file", ((Tree)p_root).getOptFile().getPath());

				pv.html_index((Tree)p_root);
				pv.close();
			} catch (FileNotFoundException e) {
				AST.message_box.put(new Message(
					1,
					index_html,
					null,
					"file can not be opened"));
				// Returning here also skips list.html and nodes.html.
				return;
			} catch (IOException e) {
				AST.message_box.put(new Message(
					1,
					index_html,
					null,
					"I/O Exception"));
				return;
			} catch (VisitorException e) {
				// The visitor is not expected to raise checked errors while printing, so one
				// arriving here is reported as an internal error and not as a user message.
				throw new Bug("Unexpected VisitorException");
			};
			System.out.println("list.html");
			File list_html = new File(
				html_output_dir
				+"list.html");
			try (FileOutputStream output_stream = new FileOutputStream(list_html)) {
				PrinterVisitor pv = new PrinterVisitor(this, output_stream,
					2);

				// set HTML aliases
				pv.pushAlias("tool", AST.tool.getName());
				pv.pushAlias("version", AST.tool.getVersion());
				pv.pushAlias("input_file", ((Tree)p_root).getOptFile().getPath());

				pv.html_list((Tree)p_root);
				pv.close();
			} catch (FileNotFoundException e) {
				AST.message_box.put(new Message(
					1,
					list_html,
					null,
					"file can not be opened"));
				return;
			} catch (IOException e) {
				AST.message_box.put(new Message(
					1,
					list_html,
					null,
					"I/O Exception"));
				return;
			} catch (VisitorException e) {
				throw new Bug("Unexpected VisitorException");
			};
			System.out.println("nodes.html");
			File nodes_html = new File(
				html_output_dir
				+"nodes.html");
			try (FileOutputStream output_stream = new FileOutputStream(nodes_html)) {
				PrinterVisitor pv = new PrinterVisitor(this, output_stream,
					2);

				// set HTML aliases
				pv.pushAlias("tool", AST.tool.getName());
				pv.pushAlias("version", AST.tool.getVersion());
				pv.pushAlias("input_file", ((Tree)p_root).getOptFile().getPath());

				pv.html_nodes((Tree)p_root);
				pv.close();
			} catch (FileNotFoundException e) {
				AST.message_box.put(new Message(
					1,
					nodes_html,
					null,
					"file can not be opened"));
				return;
			} catch (IOException e) {
				AST.message_box.put(new Message(
					1,
					nodes_html,
					null,
					"I/O Exception"));
				return;
			} catch (VisitorException e) {
				throw new Bug("Unexpected VisitorException");
			};
			System.out.println();
		} else {
			// Without the property, no file is touched and only this message is recorded.
			AST.message_box.put(new Message(
				1,
				null,
				null,
				"property 'output.dir' not defined"));
		}
		//#end{process}
	}
}

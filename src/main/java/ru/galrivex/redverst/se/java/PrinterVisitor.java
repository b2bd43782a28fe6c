/*
 * Turns a parsed Java or J@va syntax tree back into source text wrapped in HTML, with a colored
 * font for each kind of token and the source comments put back in place. The static entry points
 * read a file with the parser chosen by its extension, or take a ready tree, then build a
 * PrinterVisitor and call run followed by close. run loads the sorted comment list from the root
 * node and walks the tree through the base printer, which calls the matching visitX method for
 * each node. Each visit method writes a template whose $(name) slots refer to node attributes, and
 * many choose among several layouts through alternative(). The comment cursor, the indent stack
 * and the font alias stack are shared state that the helpers push and pop in pairs.
 */
package ru.galrivex.redverst.se.java;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Stack;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.AttributePrinter;
import ru.galrivex.redverst.ast.FormatException;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeList;
import ru.galrivex.redverst.ast.NodePrinter;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.ast.macro.PrinterStringifier;
import ru.galrivex.redverst.frontend.Comment;
import ru.galrivex.redverst.text.Text;
import ru.galrivex.redverst.text.filter.FilterException;
import ru.galrivex.redverst.text.filter.TextWriter;
import ru.galrivex.redverst.text.location.Range;

public class PrinterVisitor extends NodePrinter implements Visitor, PrinterStringifier {
	/**
	 * Parser and document kind codes. recognizeCodeType and recognizeDocType both return them, and
	 * the same values are passed on to the base printer as the document type.
	 */
	private static final int JAVA = 1;
	private static final int SE_JAVA = 2;

	/**
	 * Root-node attribute that setComments reads. It must hold a Vector of Comment objects ordered
	 * by source position.
	 */
	public static final String COMMENT_LIST_ATTRIBUTE_NAME = "comment_list";

	//
	// интерфейс main:
	//
	public static void usage() {
		// Printed by main when fewer than two arguments are given, just before it exits with
		// status 2.
		System.out.println("Usage:");
		System.out.println("  PrinterVisitor <input file> <output file>");
		System.out.println("Customization:");
		System.out.println("  property 'format.properties_file' may contain properties-file name");
		System.out.println("  (by default this name is 'se_java_format.properties').");
	} // usage

	/**
	 * Needs an input path and an output path. A failure while reading ends the process through
	 * error, so toFile only ever receives a parsed tree.
	 */
	public static void main(String[] args) {
		if(args.length < 2) {
			usage();
			System.exit(2);
		} // if

		Node code = readFile(args[0]);
		toFile(code, args[1]);
	} // main

	/**
	 * Picks the parser from the input name: '.jvs' or '.se_java' selects the J@va grammar starting
	 * at Goal, and any other name selects the Java grammar starting at CompilationUnit. For
	 * example, 'Stack.jvs' is parsed with SE_JavaParser. Every caught exception goes to error,
	 * which exits, so this method only returns after a parse has completed.
	 */
	public static Node readFile(String file_name) {
		Node res = null;

		// Uses print rather than println, so the mode text printed in the switch completes the
		// same console line.
		System.out.print("Reading: " + file_name);

		try {
			FileInputStream in = new FileInputStream(file_name);
			switch (recognizeCodeType(file_name)) {
				case JAVA:
					System.out.println(" (Java mode)");
					res = JavaParser.create(in).CompilationUnit();
					break;
				case SE_JAVA:
					System.out.println(" (J@va mode)");
					res = SE_JavaParser.create(in).Goal();
					break;
				default:
					// recognizeCodeType returns only JAVA or SE_JAVA, so this branch is reached
					// only if another code is added there.
					throw new Bug("Unexpected code type");
			}
			in.close();
		} catch(FileNotFoundException e) {
			error(e);
		} catch(ParseException e) {
			error(e);
		} catch(IOException e) {
			error(e);
		} // try - catch

		return res;
	} // readFile

	/**
	 * Prints into memory with the Java document type and returns the buffer decoded with the
	 * platform default charset. close has to run before the buffer is read, because it writes the
	 * remaining comments and the closing tags.
	 */
	public static String nodeToString(Node node, FormatStyle style) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			PrinterVisitor pv = new PrinterVisitor(style, out, JAVA);
			pv.run(node);
			pv.close();
		} catch(VisitorException e) {
			error(e);
		} // try - catch
		return out.toString();
	} // nodeToString

	/**
	 * Same sequence as nodeToString, but it writes to a file. Only opening the file can throw the
	 * declared IOException; printing errors go to error, which exits.
	 */
	public static void nodeToTextFile(Node code, File file, FormatStyle style) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			PrinterVisitor pv = new PrinterVisitor(style, out, JAVA);
			pv.run(code);
			pv.close();
		} catch(VisitorException e) {
			error(e);
		} // try - catch
	} // nodeToTextFile

	/**
	 * The output kind follows the file name: '.html' or '.htm' gives SE_JAVA and anything else
	 * gives JAVA. For example, 'out.htm' is written with document type SE_JAVA.
	 */
	public static void toFile(Node code, File file) {
		try {
			toFile(code, new FileOutputStream(file), recognizeDocType(file.toString()));
		} catch(IOException e) {
			error(e);
		} // try - catch
	} // toFile

	/**
	 * Same as the File overload, except that it logs the target name first.
	 */
	public static void toFile(Node code, String file_name) {
		try {
			System.out.println("Writing: " + file_name);
			toFile(code, new FileOutputStream(file_name), recognizeDocType(file_name));
		} catch(FileNotFoundException e) {
			error(e);
		} // try - catch
	} // toFile

	/**
	 * Reports the exception class and message on standard output and then ends the JVM with status
	 * 1. No caller ever continues past a call to it.
	 */
	protected static void error(Exception e) {
		System.out.println("SE_pv:Exception: " + e.getClass().getName() + " : " + e.getMessage());
		System.exit(1);
	} // error

	/**
	 * The suffix test is case-sensitive, so 'A.HTML' yields JAVA.
	 */
	public static int recognizeDocType(String file) {
		if(file.endsWith(".html") || file.endsWith(".htm"))
			return SE_JAVA;
		else
			return JAVA;
	} // recognizeDocType

	/**
	 * '.jvs' and '.se_java' are matched case-sensitively, so 'X.JVS' is parsed as plain Java.
	 */
	public static int recognizeCodeType(String file) {
		if(file.endsWith(".jvs") || file.endsWith(".se_java"))
			return SE_JAVA;
		else
			return JAVA;
	} // recognizeCodeType

	/**
	 * Implements PrinterStringifier. With no attribute, the whole node is printed through runNode.
	 * Otherwise only the named attribute is expanded, and a non-negative idx first selects that
	 * element of a list attribute. A negative idx leaves the current attribute index untouched.
	 */
	public void stringify(Node node, String attr, int idx) {
		try {
			if(attr == null)
				runNode(node);
			else {
				if(idx >= 0)
					setAttributeIndex(idx);
				txt(node, "$(" + attr + ")");
			} // if
		} catch(VisitorException e) {
			error(e);
		} // try - catch
	} // stringify

	/**
	 * Builds a printer for inline text. It uses zero indent, a line setting of 2^30 − 1, the veb,
	 * ifnl and elnlif newline options turned off, and forget_comments set, so otherComments and
	 * commentsBeforeNode skip the source comments. The caller supplies the in-memory buffer and
	 * the attribute printer.
	 */
	public static PrinterVisitor createStringifier(ByteArrayOutputStream out, AttributePrinter ap) {
		FormatStyle style = new FormatStyle();
		style.line = 1073741823;
		style.indent = 0;
		style.veb = false;
		style.ifnl = false;
		style.elnlif = false;
		style.forget_comments = true;

		return new PrinterVisitor(style, out, JAVA, ap);
	} // createStringifier

	/**
	 * Uses a fresh AttributePrinterVisitor to expand attributes.
	 */
	public PrinterVisitor(FormatStyle formatStyle, OutputStream output_stream, int document_type) {
		this(formatStyle, output_stream, document_type, new AttributePrinterVisitor());
	} // PrinterVisitor

	/**
	 * The order of steps matters. style must be assigned before setStyleFonts and open run,
	 * because both read colors from it. open writes the HTML prologue immediately, so every
	 * instance is expected to end with close.
	 */
	public PrinterVisitor(FormatStyle formatStyle, OutputStream output_stream, int document_type, AttributePrinter ap) {
		super(formatStyle.line, formatStyle.indent, ap, output_stream, document_type);

		comment_filter = new CommentFilter(this);
		style = formatStyle;
		setStyleFonts();
		open();
	} // PrinterVisitor ctor

	/**
	 * Loads the comment list from the root before the walk, because every comment helper reads
	 * comments and cur_comment. If the root has no comment list, comments keeps its earlier value,
	 * which is null for a new printer, and then no source comments are printed.
	 */
	public void run(Node code) throws VisitorException {
		setComments(code);

		runNode(code);
	} // run

	/**
	 * Writes the HTML prologue, taking the text and background colors from the style. A
	 * FormatException from tag is swallowed and construction continues.
	 */
	protected void open() {
		try {
			tag("<html>" + endl);
			tag("<body text=" + style.getColor("text")
				+ " bgcolor =" + ( style.getColor("background") )
				+ ">" + endl);
			tag("<pre>" + endl);
		} catch(FormatException e) {} // try - catch
	} // open

	/**
	 * Prints every comment still pending after the last node, then closes pre, body and html, and
	 * finally lets the base printer finish. Call it after run.
	 */
	public void close() {
		try {
			otherComments();

			tag("</pre>" + endl);
			tag("</body>" + endl);
			tag("</html>" + endl);
		} catch(FormatException e) {} // try - catch

		super.close();
	} // close

	/**
	 * Reads the style from the file named by the system property format.properties_file, which
	 * defaults to se_java_format.properties. For example, -Dformat.properties_file=my.properties
	 * selects another file.
	 */
	private static void toFile(Node code, FileOutputStream out, int type) {
		try {
			String prop_file = System.getProperty("format.properties_file", "se_java_format.properties");

			FormatStyle style = new FormatStyle(prop_file);
			PrinterVisitor pv = new PrinterVisitor(style, out, type);
			pv.run(code);
			pv.close();
		} catch(VisitorException e) {
			error(e);
		} // try - catch
	} // toFile

	/**
	 * Registers open and close markup for each token class under the alias names the tag helpers
	 * use, such as 'keyword' for the $(#keyword) tags. The qid pair starts as empty text, so
	 * qualified names print unstyled until qidClType or packageDcl pushes a font over them.
	 */
	private void setStyleFonts() {
			setFont("comment", "comment");
			setFont("primitive_type", "primitive_type");
			setFont("class_type", "class_type");
			setFont("Char", "char_literal");
			setFont("String", "string_literal");
			setFont("Null", "null_literal");
			setFont("Bool", "bool_literal");
			setFont("Int", "int_literal");
			setFont("Double", "double_literal");
			setFont("Class", "class_literal");
			setFont("modifier", "modifier");
			setFont("keyword", "keyword");
			setFont("variable", "variable");
			setFont("method_declaration", "method_declaration");
			setFont("class_declaration", "class_declaration");
			setFont("reference", "reference");
			setFont("label", "label");
			setFont("At", "at_literal");
			setFont("se_modifier", "se_modifier");
			setFont("se_keyword", "se_keyword");
			setFont("se_coverage", "se_coverage");
			setFont("se_axiom_declaration", "se_axiom_declaration");
			setFont("se_invariant_declaration", "se_invariant_declaration");
			setFont("se_coverage_declaration", "se_coverage_declaration");
			setFont("se_access_mode", "se_access_mode");

			pushAlias("qid", "");
			pushAlias("/qid", "");
	} // setStyleFonts

	/**
	 * Aliases are pushed, not replaced. Each call adds one layer for alias and one for '/alias',
	 * and popAlias removes them, which is how qidClType and packageDcl restore the empty qid
	 * markup. For name 'keyword' with color X, the opening text is '<font color=X>' followed by
	 * the style's open-font text for keyword.
	 */
	protected void setFont(String alias, String name) {
		String open_font = "<font color=" + style.getColor(name) + ">" + style.getOpenFont(name);
		String close_font = style.getCloseFont(name) + "</font>";

		pushAlias(alias, open_font);
		pushAlias("/" + alias, close_font);
	} // setFont

	/**
	 * Saves the comment cursor before a trial output. rollback_add restores it, so comments
	 * consumed during a discarded attempt become pending again, and end_add drops the saved value
	 * once the attempt is kept. Each start_add must be matched by exactly one of these two, since
	 * both pop the stack.
	 */
	protected void start_add() {
		cur_comment_stack.push(new Integer(cur_comment));
	} // start_add

	protected void rollback_add() {
		cur_comment = ( (Integer)cur_comment_stack.pop() ).intValue();
	} // rollback_add

	protected void end_add() {
		cur_comment_stack.pop();
	} // end_add

	/**
	 * Receives the pieces that toLines splits out of a comment body. It forwards each piece,
	 * trimmed, to commentTxt and each line break to commentNl, so reflowed comment lines take the
	 * printer's indent instead of their source whitespace. flush does nothing because nothing is
	 * buffered here.
	 */
	private class CommentFilter implements TextWriter {
		PrinterVisitor pv;

		private CommentFilter(PrinterVisitor printer) {
			pv = printer;
		} // CommentFilter ctor

		public void str(String s) throws FilterException {
			pv.commentTxt(s.trim());
		} // str

		public void nl() throws FilterException {
			pv.commentNl();
		} // nl

		public void flush() throws FilterException {}
	} // class CommentFilter

	/**
	 * Created once in the constructor and reused for every formatted comment.
	 */
	private CommentFilter comment_filter;

	/**
	 * Holds the Integer snapshots of cur_comment pushed by start_add.
	 */
	private Stack cur_comment_stack = new Stack();

	//
	// обработка комментариев:
	//
	private Vector comments; // это отсортированный по позиции в программе набор комментариев
	/**
	 * Index of the next comment not yet printed. It only moves forward except through
	 * rollback_add, and getComment(cur_comment) returns null once every comment has been printed.
	 */
	private int cur_comment;

	/**
	 * Ways parameterList can lay out a parenthesized list: all on the current line, under an
	 * indent pushed by curIndent, or starting on a new indented line.
	 */
	protected static final int PARAM_STRING = 1;
	protected static final int PARAM_RIGHT = 2;
	protected static final int PARAM_BELOW = 3;

	/**
	 * Leaves the existing list in place when the attribute is missing.
	 */
	private void setComments(Node node) {
		if(node.hasAttribute(COMMENT_LIST_ATTRIBUTE_NAME))
			comments = (Vector)node.getAttribute(COMMENT_LIST_ATTRIBUTE_NAME);
	} // setComments

	/**
	 * A missing list or an out-of-range index both yield null, and null ends every comment loop.
	 */
	private Comment getComment(int i) {
		return comments != null && i < comments.size() ? (Comment)comments.elementAt(i) : null;
	} // getComment

	public void comment(String s) {
		comment(s, 0);
	} // comment

	public void comment(String s, int add) {
		try {
			tagOnly("$(#comment)");
			startComment();

			commentTxt(Text.fill(' ', add) + s.substring(0, 1));

			incIndentRaw(add + 1);

			// dont_format_comments prints the rest verbatim. Otherwise toLines splits it and
			// CommentFilter trims and re-indents each line.
			if(style.dont_format_comments)
				commentTxt(s.substring(1));
			else
				toLines(comment_filter, s.substring(1));

			popIndent();

			suspendCommentNl();

			tagOnly("$(#/comment)");
		} catch(FormatException e) {} // try - catch
	} // comment

	/**
	 * Pushes exactly the current indent plus i columns. popIndent undoes it.
	 */
	private void incIndentRaw(int i) {
		pushIndent(topIndent() + i);
	} // incIndentRaw

	/**
	 * Only the next pending comment needs checking: the list is sorted, so if that comment lies
	 * past token_number, all later ones do too.
	 */
	private boolean hasCommentsBeforeToken(int token_number) {
		Comment c = getComment(cur_comment);
		return c != null && c.token_number <= token_number;
	} // hasCommentsBeforeToken

	private void commentsBeforeToken(int node_token) throws FormatException {
		commentsBeforeToken(node_token, false);
	} // commentsBeforeToken

	/**
	 * Prints and consumes every pending comment attached at or before node_token, advancing
	 * cur_comment past each one. Example: with pending comments on tokens 3, 5 and 9 and
	 * node_token 5, the first two are printed and the cursor stops on the one at token 9. With
	 * dont_indent, dontEmptyTxtAfterComment is called after each comment.
	 */
	private void commentsBeforeToken(int node_token, boolean dont_indent) throws FormatException {
		for(Comment c = getComment(cur_comment); c != null && c.token_number <= node_token; c = getComment(++cur_comment)) {
			comment(makeComment(c));
			if(dont_indent)
				dontEmptyTxtAfterComment();
		} // for
	} // commentsBeforeToken

	/**
	 * Used just before a closing brace, so comments up to the top node's last token print inside
	 * the braces rather than after them.
	 */
	private void commentsBeforeLastTokenOfTopNode() throws FormatException {
		commentsBeforeToken( ( (BaseNode)topNode() ).getLastToken(), true);
	} // commentsBeforeLastTokenOfTopNode

	private void otherComments() throws FormatException {
		if(style.forget_comments)
			return;

		// Integer.MAX_VALUE is at or above every token number, so all leftover comments are
		// flushed.
		commentsBeforeToken(Integer.MAX_VALUE);
	} // otherComments

	private String makeComment(Comment c) {
		String com = c.text;
		if(style.debug_comments)
			com += " /* Comments-coord=" + c.coord + " (comments-token=" + c.token_number + ") */";

		return com;
	} // makeComment

	/**
	 * The node-range comment is written before the forget_comments check, so
	 * print_node_range_in_comment works even when source comments are dropped. After that, source
	 * comments up to the node's first token print ahead of the node. The node must be a BaseNode
	 * because of the casts.
	 */
	protected void commentsBeforeNode(Node node) throws FormatException {
		if(style.print_node_range_in_comment) {
			String com = "/* " + getRange( (BaseNode)node) + " */";
			if(style.debug_comments)
				com += " /* Node-tokens ("
					+ node.getClass().getName() + "): "
					+ ( (BaseNode)node ).getFirstToken()
					+ "-" + ( (BaseNode)node ).getLastToken()
					+ " */";

			comment( com);
		} // if

		if(style.forget_comments)
			return;

		commentsBeforeToken( ( (BaseNode)node ).getFirstToken());
	} // commentsBeforeNode

	protected void commentsAfterNode(Node node) throws FormatException {
		if(style.forget_comments)
			return;

		int token = ( (BaseNode)node ).getLastToken();

		commentsBeforeToken(token);

		// From here on, token is the first token after the node.
		token++;

		Range r = getRange( (BaseNode)node);
		// Without a source range the line test cannot be made, so trailing comments are left for a
		// later node.
		if(r == null)
			return;

		int line = r.getEnd().getLine();
		Comment c = getComment(cur_comment);
		if(! (c != null && c.token_number == token && c.coord.getStart().getLine() == line))
			return;

		int col = c.coord.getStart().getColumn();
		for(; c != null && c.token_number == token && c.coord.getStart().getColumn() == col; c = getComment(++cur_comment))
			comment(makeComment(c), 1);
	} // commentsAfterNode

	/**
	 * Overridable hook used by commentsAfterNode and by the debug range comment. It may return
	 * null.
	 */
	protected Range getRange(BaseNode node) {
		return node.getOptRange();
	} // getRange

	/**
	 * Calls the base conditional txt, with the condition that the top node has a non-null value
	 * for attribute. For example, txt(' : $(opt_parameter)', 'opt_parameter') prints nothing for
	 * an assert without a message.
	 */
	public PrinterVisitor txt(String s, String attribute) throws FormatException {
		Node node = topNode();
		super.txt(s, node.getAttribute(attribute) != null);
		return this;
	} // txt

	/**
	 * Same presence test, but against an explicitly given node instead of the top of the node
	 * stack.
	 */
	public PrinterVisitor txt(Node node, String s, String attribute) throws FormatException {
		super.txt(node, s, node.getAttribute(attribute) != null);
		return this;
	} // txt

	/**
	 * Counterparts of the txt overloads that go through the base str call, with the same
	 * attribute-presence condition.
	 */
	public PrinterVisitor str(String s, String attribute) throws FormatException {
		Node node = topNode();
		super.str(node, s, node.getAttribute(attribute) != null);
		return this;
	} // str

	public PrinterVisitor str(Node node, String s, String attribute) throws FormatException {
		super.str(node, s, node.getAttribute(attribute) != null);
		return this;
	} // str

	//
	// форматирование последовательностей:
	//
	public PrinterVisitor spacedTxt(boolean pre_space, String s, boolean post_space) throws VisitorException {
		// Each flag decides the space on its own side independently. For example, (true, '(',
		// false) yields ' ('.
		txt(" ", pre_space);
		txt(s);
		txt(" ", post_space);
		return this;
	} // spacedTxt

	/**
	 * Opens the layout for a block or body: either a newline with pre_indent pushed, or a single
	 * space with no extra indent. Either way it pushes exactly one indent level, which the
	 * matching afterBlock pops.
	 */
	public void beforeBlock(boolean new_line, int pre_indent) throws VisitorException {
		if(new_line)
			nl();
		else
			txt(" ");

		incIndent(new_line ? pre_indent : 0);
	} // beforeBlock

	public void afterBlock() throws VisitorException {
		popIndent();
	} // afterBlock

	/**
	 * Writes the opening brace. With new_line, the body starts on a new line and in_indent is
	 * pushed; otherwise the body continues after a space and nothing is pushed. unblock must
	 * receive the same new_line value, so that the indent is popped exactly when it was pushed.
	 */
	public void block(boolean new_line, int in_indent) throws VisitorException {
		blockString();

		if(new_line) {
			nl();
			incIndent(in_indent);
		} else
			txt(" ");
	} // block

	public void block(boolean new_line) throws VisitorException {
		block(new_line, style.abi);
	} // block

	public void block() throws VisitorException {
		block(true);
	} // block

	/**
	 * Comments pending up to the top node's last token print before the closing brace. In the
	 * newline case they print while the body indent is still active, and the indent is popped only
	 * afterwards, so the brace returns to the block's own level.
	 */
	public void unblock(boolean new_line) throws VisitorException {
		if(new_line) {
			nl();
			commentsBeforeLastTokenOfTopNode();
			popIndent();
		} else {
			txt(" ");
			commentsBeforeLastTokenOfTopNode();
		}

		unblockString();
	} // unblock

	public void unblock() throws VisitorException {
		unblock(true);
	} // unblock

	/**
	 * Checks for pending comments before writing the brace, so a block that holds only comments
	 * still shows them on indented lines between '{' and '}'. Without such comments, a newline
	 * separates the braces only when style.veb is set.
	 */
	public void emptyBlock() throws VisitorException {
		boolean has_comments = hasCommentsBeforeToken( ( (BaseNode)topNode() ).getLastToken());

		blockString();

		if(has_comments) {
			nl();
			incIndent();
			commentsBeforeLastTokenOfTopNode();
			popIndent();
			nl();
		} else
			nl(style.veb);

		unblockString();
	} // emptyBlock

	/**
	 * p is true only when the attribute exists and has elements, so an empty list gets no inner
	 * spaces. With pre_space and in_space set, an empty list prints ' ()', while a non-empty one
	 * starts with ' ( ' and ends with ' )'. The RIGHT and BELOW layouts each push an indent, put
	 * ')' on its own line after the list and pop the indent. noIndentList is reset in finally, so
	 * an exception does not leave it switched on.
	 */
	public PrinterVisitor parameterList(boolean pre_space, boolean in_space, String attribute, int way) throws VisitorException {
		Node node = topNode();
		boolean p = node.getAttribute(attribute) != null && node.sizeAttribute(attribute) > 0;

		noIndentList(true);

		try {
			switch(way) {
				case PARAM_STRING:
					spacedTxt(pre_space, "(", in_space && p);
					list("$(" + attribute + ")", ", ", null, attribute);
					spacedTxt(in_space && p, ")", false);
					break;
				case PARAM_RIGHT:
					txt(" ", pre_space);

					curIndent();

					spacedTxt(false, "(", in_space && p);
					list("$(" + attribute + ")", ", ", ", ", attribute).nl();
					txt(")");

					popIndent();
					break;
				case PARAM_BELOW:
					nl();
					incIndent();

					spacedTxt(false, "(", in_space && p);
					list("$(" + attribute + ")", ", ", ", ", attribute).nl();
					txt(")");

					popIndent();
					break;
				default:
					throw new Bug("parameterList: unknown parameter way");
			} // switch
		} finally {
			noIndentList(false);
		} // try - finally

		return this;
	} // parameterList

	/**
	 * A missing or empty attribute prints an empty block, which still shows any comments inside
	 * it. Otherwise the elements are listed between braces, with in_indent pushed for the body.
	 */
	public PrinterVisitor printBlock(int in_indent, String attribute, String str_separator, String txt_separator) throws VisitorException {
		Node node = topNode();

		if(node.getAttribute(attribute) == null || node.sizeAttribute(attribute) == 0)
			emptyBlock();
		else {
			block(true, in_indent);
			list("$(" + attribute + ")", str_separator, txt_separator, attribute);
			unblock();
		} // if
		return this;
	} // printBlock

	public PrinterVisitor printBlock(String attribute, String str_separator, String txt_separator) throws VisitorException {
		// Uses style.abi as the body indent.
		return printBlock(style.abi, attribute, str_separator, txt_separator);
	} // printBlock

	//
	// визиторская поддержка для J@va:
	//

	public PrinterVisitor blockList(String pre_block, String blocks, String blocks_keyword) throws VisitorException {
		// Prints an outer brace block holding an optional pre-block, then each element of the
		// blocks list as its own nested block, each preceded by blocks_keyword when one is given.
		// setAttributeIndex(i) makes '$(blocks)' expand to element i, and a newline separates the
		// elements. For example, three alternatives print keyword, block, newline, keyword, block,
		// newline, keyword, block.
		Node node = topNode();
		int count, i;

		beforeBlock(true, 0);
		block();

		// The pre-block and its line end print only when that attribute is set on the node.
		if(pre_block != null)
			txt("$(" + pre_block + ")" + endl, pre_block);

		if(node.getAttribute(blocks) != null) {
			for(count = node.sizeAttribute(blocks), i = 0; i < count; i++) {
				setAttributeIndex(i);
				if(i > 0)
					nl();
				if(blocks_keyword != null)
					se_keyword(blocks_keyword);
				beforeBlock(style.ifnl, style.bi);
				txt("$(" + blocks + ")");
				afterBlock();
			} // for
			// Resets the index to -1 so later expansions on this node are no longer tied to the
			// last element.
			setAttributeIndex( -1);
		} // if

		unblock();
		afterBlock();

		return this;
	} // blockList

	public PrinterVisitor blockList(String pre_block, String blocks) throws VisitorException {
		return blockList(pre_block, blocks, null);
	} // blockList

	public PrinterVisitor blockList(String blocks) throws VisitorException {
		return blockList(null, blocks);
	} // blockList

	/**
	 * Places a statement body after a header on the same line. A missing body gives '{  }'. An
	 * SE_PreBlock is always wrapped in braces, and a Block brings its own braces. Any other
	 * statement gets braces only when style.usb is set. beforeBlock(false, 0) writes the leading
	 * space, and the final afterBlock balances its indent push.
	 */
	public PrinterVisitor strAsBlock(String statement) throws VisitorException {
		Object attr = topNode().getAttribute(statement);
		Bug._assert(attr == null || attr instanceof Statement || attr instanceof SE_PreBlock,
				"Bad Statement '" + statement + "'");

		beforeBlock(false, 0);

		if(attr == null) {
			block(false);
			unblock(false);
		} else if(attr instanceof SE_PreBlock) {
			block(false);
			str("$(" + statement + ")");
			unblock(false);
		} else if(attr instanceof Block)
			str("$(" + statement + ")");
		else {
			if(style.usb)
				block(false);
			str("$(" + statement + ")");
			if(style.usb)
				unblock(false);
		} // if

		afterBlock();

		return this;
	} // strAsBlock

	/**
	 * Follows the same rules as strAsBlock, but the layout may break. new_line decides whether the
	 * body starts on a new line indented by style.bi, and the added braces use the newline forms
	 * of block and unblock.
	 */
	public PrinterVisitor txtAsBlock(String statement, boolean new_line) throws VisitorException {
		Object attr = topNode().getAttribute(statement);
		Bug._assert(attr == null || attr instanceof Statement || attr instanceof SE_PreBlock,
				"Bad Statement '" + statement + "'");

		beforeBlock(new_line, style.bi);

		if(attr == null) {
			block();
			unblock();
		} else if(attr instanceof SE_PreBlock) {
			block();
			txt("$(" + statement + ")");
			unblock();
		} else if(attr instanceof Block)
			txt("$(" + statement + ")");
		else {
			if(style.usb)
				block();
			txt("$(" + statement + ")");
			if(style.usb)
				unblock();
		} // if

		afterBlock();

		return this;
	} // txtAsBlock

	public PrinterVisitor txtAsBlock(String statement) throws VisitorException {
		// style.ifnl decides whether the body starts on a new line.
		txtAsBlock(statement, style.ifnl);

		return this;
	} // txtAsBlock

	/**
	 * Prints nothing when there is no else part. A block else becomes ' else ' followed by the
	 * block. An else-if stays on the same line as ' else if ...', so a chain is not nested in
	 * braces. Any other statement goes through strAsBlock. Non-block else parts must be
	 * Statements, which the assert checks.
	 */
	public PrinterVisitor strElseBranch(String opt_statement) throws VisitorException {
		Object attr = topNode().getAttribute(opt_statement);

		if(attr == null)
			return this;

		if(attr instanceof Block) {
			keyword(" else").txt(" ");
			str("$(" + opt_statement + ")");
			return this;
		} // if

		Bug._assert(attr instanceof Statement, "Bad Statement '" + opt_statement + "'");

		keyword(" else");

		if(attr instanceof IfStatement) {
			txt(" ");
			str("$(" + opt_statement + ")");
		} else
			strAsBlock(opt_statement);

		return this;
	} // strElseBranch

	/**
	 * style.nlel puts 'else' on its own line; otherwise it follows a space, as in '} else'. For an
	 * else-if, elnlif decides between a newline and a space before the nested if. Other bodies use
	 * txtAsBlock with style.elnl.
	 */
	public PrinterVisitor txtElseBranch(String opt_statement) throws VisitorException {
		Object attr = topNode().getAttribute(opt_statement);
		if(attr == null)
			return this;

		Bug._assert(attr instanceof Statement, "Bad Statement '" + opt_statement + "'");

		nl(style.nlel);
		txt(" ", ! style.nlel);
		keyword("else");

		// если после else идет if, то особенность обрамления этой конструкции такая же, как и у самого if:
		if(attr instanceof IfStatement) {
			if(style.elnlif)
				nl();
			else
				txt(" ");
			txt("$(" + opt_statement + ")");
		} else
			txtAsBlock(opt_statement, style.elnl);

		return this;
	} // txtElseBranch

	public void blockString() throws VisitorException {
		// The brace texts come from the block_string and unblock_string fields.
		txt(block_string);
	} // blockString

	public void unblockString() throws VisitorException {
		txt(unblock_string);
	} // unblockString

	/**
	 * This helper and the others like it wrap s between the open and close tags of one font alias
	 * registered in setStyleFonts. The tags are always written as a pair, so the font markup
	 * closes.
	 */
	protected PrinterVisitor se_modifier(String s) throws VisitorException {
		tag("$(#se_modifier)");
		txt(s);
		tag("$(#/se_modifier)");
		return this;
	} // se_modifier

	protected PrinterVisitor se_keyword(String s) throws VisitorException {
		tag("$(#se_keyword)");
		txt(s);
		tag("$(#/se_keyword)");
		return this;
	} // se_keyword

	protected PrinterVisitor se_coverage(String s) throws VisitorException {
		tag("$(#se_coverage)");
		txt(s);
		tag("$(#/se_coverage)");
		return this;
	} // se_coverage

	protected PrinterVisitor se_axiomDcl(String s) throws VisitorException {
		tag("$(#se_axiom_declaration)");
		txt(s);
		tag("$(#/se_axiom_declaration)");
		return this;
	} // se_axiomDcl

	protected PrinterVisitor se_invariantDcl(String s) throws VisitorException {
		tag("$(#se_invariant_declaration)");
		txt(s);
		tag("$(#/se_invariant_declaration)");
		return this;
	} // se_invariantDcl

	protected PrinterVisitor se_coverageDcl(String s) throws VisitorException {
		tag("$(#se_coverage_declaration)");
		txt(s);
		tag("$(#/se_coverage_declaration)");
		return this;
	} // se_coverageDcl

	protected PrinterVisitor se_accessMode(String s) throws VisitorException {
		tag("$(#se_access_mode)");
		txt(s);
		tag("$(#/se_access_mode)");
		return this;
	} // se_accessMode

	//
	// визиторская поддержка для Java:
	//
	protected PrinterVisitor packageDcl(String s) throws VisitorException {
		// Styles qualified names as a package declaration for this text only. The
		// package_declaration font is pushed onto the qid alias, and the finally block pops it
		// even if printing fails, which restores the empty qid markup.
		setFont("qid", "package_declaration");
		try {
			txt(s);
		} finally {
			popAlias("qid");
			popAlias("/qid");
		} // try - finally
		return this;
	} // packageDcl

	protected PrinterVisitor classDcl(String s) throws VisitorException {
		tag("$(#class_declaration)");
		txt(s);
		tag("$(#/class_declaration)");
		return this;
	} // classDcl

	protected PrinterVisitor methodDcl(String s) throws VisitorException {
		tag("$(#method_declaration)");
		txt(s);
		tag("$(#/method_declaration)");
		return this;
	} // methodDcl

	protected PrinterVisitor reference(String s) throws VisitorException {
		tag("$(#reference)");
		txt(s);
		tag("$(#/reference)");
		return this;
	} // reference

	protected PrinterVisitor variable(String s) throws VisitorException {
		tag("$(#variable)");
		txt(s);
		tag("$(#/variable)");
		return this;
	} // variable

	/**
	 * true pushes the class_type font onto the qid aliases, and false pops one layer. Callers pair
	 * the two in try/finally so qualified names print unstyled again afterwards. Nested true calls
	 * need an equal number of false calls.
	 */
	protected void qidClType(boolean p) throws VisitorException {
		if(p)
			setFont("qid", "class_type");
		else {
			popAlias("qid");
			popAlias("/qid");
		} // if
	} // qidClType

	protected PrinterVisitor clType(String s) throws VisitorException {
		tag("$(#class_type)");
		txt(s);
		tag("$(#/class_type)");
		return this;
	} // clType

	protected PrinterVisitor prType(String s) throws VisitorException {
		tag("$(#primitive_type)");
		txt(s);
		tag("$(#/primitive_type)");
		return this;
	} // prType

	protected PrinterVisitor keyword(String s) throws VisitorException {
		return keyword(s, null);
	} // keyword

	/**
	 * With an attribute, the keyword text prints only when the top node has that attribute, as in
	 * keyword(' throws ', 'opt_exception_list'). The font tags are written in both cases.
	 */
	protected PrinterVisitor keyword(String s, String attribute) throws VisitorException {
		tag("$(#keyword)");
		if(attribute == null)
			txt(s);
		else
			txt(s, attribute);
		tag("$(#/keyword)");
		return this;
	} // keyword

	protected PrinterVisitor label(String s) throws VisitorException {
		return label(s, null);
	} // label

	/**
	 * Uses the same attribute rule as keyword, but with the label font.
	 */
	protected PrinterVisitor label(String s, String attribute) throws VisitorException {
		tag("$(#label)");
		if(attribute == null)
			txt(s);
		else
			txt(s, attribute);
		tag("$(#/label)");
		return this;
	} // label

	protected PrinterVisitor modifier(String s) throws VisitorException {
		return modifier(s, null);
	} // modifier

	/**
	 * Uses the same attribute rule as keyword, but with the modifier font.
	 */
	protected PrinterVisitor modifier(String s, String attribute) throws VisitorException {
		tag("$(#modifier)");
		if(attribute == null)
			txt(s);
		else
			txt(s, attribute);
		tag("$(#/modifier)");
		return this;
	} // modifier

	/**
	 * Opening and closing brace texts written by blockString and unblockString.
	 */
	private String block_string = "{";
	private String unblock_string = "}";

	/**
	 * Formatting options read by every layout decision. It is assigned once, in the constructor.
	 */
	protected FormatStyle style;

	//
	// ----------------  main: обрабатываемые узлы:
	//

	public void visitAbstractMethodDeclaration(AbstractMethodDeclaration node) throws VisitorException {
		int _alternative = 0;

		// Layout selection used by every multi-layout visit method. alternative() from the base
		// printer returns -1 to hand the node to process() with nothing printed here; 0, 1 and so
		// on pick the numbered layouts, and any other value calls end() and uses the last layout.
		// Here, layout 1 prints through str, layout 2 through txt, and layout 3 also moves the
		// throws clause to its own indented line.
		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			case 1: _alternative = 2; break;
			default: end(); _alternative = 3; break;
		} // switch

		switch(_alternative) {
			case 1:
				modifier("$(modifiers)");
				// A missing type means a void method.
				if(node.getOptType() == null)
					prType("void ");
				else
					str("$(opt_type) ");
				// style.mtnl decides whether the declarator moves to a new line after the return
				// type.
				nl(style.mtnl);
				str("$(declarator)");
				if(node.getOptExceptionList() != null) {
					txt(" throws ");
					// Exception names in the throws list print in the class_type font while
					// qidClType is on.
					qidClType(true);
					try {
						list("$(opt_exception_list)", ", ", null, "opt_exception_list");
					} finally {
						qidClType(false);
					} // try - finally
				} // if
				txt(";");
				break;
			case 2:
				modifier("$(modifiers)");
				if(node.getOptType() == null)
					prType("void ");
				else
					txt("$(opt_type) ");
				nl(style.mtnl);
				txt("$(declarator)");
				if(node.getOptExceptionList() != null) {
					txt(" throws ");
					qidClType(true);
					try {
						list("$(opt_exception_list)", ", ", null, "opt_exception_list");
					} finally {
						qidClType(false);
					} // try - finally
				} // if
				txt(";");
				break;
			case 3:
				modifier("$(modifiers)");
				if(node.getOptType() == null)
					prType("void ");
				else
					txt("$(opt_type) ");
				nl(style.mtnl);
				txt("$(declarator)");
				if(node.getOptExceptionList() != null) {
					nl();
					incIndent().txt(" throws ");
					qidClType(true);
					try {
						list("$(opt_exception_list)", ", ", ", ", "opt_exception_list");
					} finally {
						qidClType(false);
					} // try - finally
					popIndent();
				} // if
				txt(";");
				break;
		} // switch

	} // visitAbstractMethodDeclaration

	public void visitArrayAccess(ArrayAccess node) throws VisitorException {
		txt("$(array)" +
				"[" +
				"$(index)" +
				"]"
		); // txt
	} // visitArrayAccess

	public void visitArrayEntityAccess(ArrayEntityAccess node) throws VisitorException {
		txt(
				"$(array_access)"
		); // txt
	} // visitArrayEntityAccess

	public void visitArrayInitializer(ArrayInitializer node) throws VisitorException {
		// Elements are separated by ', ' in both list separator slots, inside the braces.
		txt(
				"{"
		).list("$(opt_initializer_list)", ", ", ", ", "opt_initializer_list"
		).txt(
				"}"
		); // txt
	} // visitArrayInitializer

	public void visitArrayLeftHandSide(ArrayLeftHandSide node) throws VisitorException {
		txt(
				"$(array)"
		); // txt
	} // visitArrayLeftHandSide

	public void visitArrayType(ArrayType node) throws VisitorException {
		txt(
				"$(type)"
		).list("[]", "", "", node.getBracketNumber()); 
	} // visitArrayType

	/**
	 * The ' : message' part appears only when opt_parameter is set, giving either 'assert x > 0;'
	 * or 'assert x > 0 : msg;'.
	 */
	public void visitAssertStatement(AssertStatement node) throws VisitorException {
		txt(
				"assert " +
				"$(condition)"
		); // txt
		txt(" : $(opt_parameter)", "opt_parameter");
		txt(";");
	} // visitAssertStatement

	public void visitAssignment(Assignment node) throws VisitorException {
		str("$(destination)" +
				" " +
				"$(operator)" +
				" " +
				"$(expression)"
		); // txt
	} // visitAssignment

	public void visitBlock(Block node) throws VisitorException {
		// Statements are listed with empty separator text because each statement prints its own
		// terminator. An empty block falls through to emptyBlock.
		printBlock("opt_block_statement_list", null,
				""
		); // printBlock
	} // visitBlock

	public void visitBooleanLiteral(BooleanLiteral node) throws VisitorException {
		tag("$(#Bool)"
		).txt(
				"$(value)"
		).tag("$(#/Bool)"); 
	} // visitBooleanLiteral

	public void visitBreakStatement(BreakStatement node) throws VisitorException {
		// The label, with its leading space, appears only when opt_label is set.
		keyword("break");
		label(" $(opt_label)", "opt_label");
		txt(";");
	} // visitBreakStatement

	public void visitCaseLabel(CaseLabel node) throws VisitorException {
		// style.ci is pushed only around the label and popped right after, so only the 'case' line
		// moves.
		incIndent(style.ci);
		keyword("case");
		label(" $(expression)").txt(":");
		popIndent();
	} // visitCaseLabel

	public void visitCaseStatement(CaseStatement node) throws VisitorException {
		// The statements under a case are indented by style.aci.
		incIndent(style.aci);
		txt(
				"$(statement)"
		); // txt
		popIndent();
	} // visitCaseStatement

	public void visitCastExpression(CastExpression node) throws VisitorException {
		int _alternative = 0;

		// Layout 1 keeps the cast and its operand together, with a space between them only when
		// style.cs is set, as in '(int) x' or '(int)x'. Layout 2 puts the operand on the next line
		// under an indent pushed by curIndent.
		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			default: end(); _alternative = 2; break;
		} // switch

		switch(_alternative) {
			case 1:
				txt(
						"($(type))"
				).txt(" ", style.cs).txt(
						"$(expression)"
				); // txt
				break;
			case 2:
				curIndent();
				txt(
						"($(type))"
				).nl();
				txt(
						"$(expression)"
				); // txt
				popIndent();
				break;
		} // switch

	} // visitCastExpression

	public void visitCatchClause(CatchClause node) throws VisitorException {
		keyword("catch");
		// style.ifs and style.ifps control the spaces before and inside the parentheses, as they
		// do for if. The body goes through txtAsBlock.
		spacedTxt(style.ifs, "(", style.ifps).txt(
		"$(exception)"
		);
		spacedTxt(style.ifps, ")", false);
		txtAsBlock("block");
	} // visitCatchClause

	public void visitCharacterLiteral(CharacterLiteral node) throws VisitorException {
		// An octal literal is printed back as an octal escape: value 65 gives \101. A value of 256
		// or more raises Bug. Otherwise backspace, tab, newline, form feed, carriage return, both
		// quotes and backslash are escaped, so a newline becomes \n, and any other character
		// prints as is.
		boolean is_oct = node.getIsOctal();
		char value = node.getValue();
		String res = "";

		if(is_oct) {
			if(value >= 256)
				throw new Bug("CharacterLiteral is octal but value > 255");
			res="\\" + Integer.toString(value, 8);
		} else {
			switch(value) {
				case '\b' : res = "\\b"; break;
				case '\t' : res = "\\t"; break;
				case '\n' : res = "\\n"; break;
				case '\f' : res = "\\f"; break;
				case '\r' : res = "\\r"; break;
				case '\"' : res = "\\\""; break;
				case '\'' : res = "\\\'"; break;
				case '\\' : res = "\\\\"; break;
				default: res = "" + value + "";
			} // switch
		} // if

		// Only the character text is colored; the quotes stay outside the Char tags.
		txt("'"
		).tag("$(#Char)"
		).txt(
		res
		).tag(
		"$(#/Char)"
		).txt(
		"'"); // txt
	} // visitCharacterLiteral

	public void visitClassBody(ClassBody node) throws VisitorException {
		// endls holds style.mnl line ends and separates the member declarations. For example, mnl
		// 2 puts two line ends between members, and mnl 0 gives empty separator text.
		String endls = "";
		int i;

		for(i = 0; i < style.mnl; i++)
			endls += endl;

		// beforeBlock(true, 0) moves the opening brace to a new line, and afterBlock pops its
		// indent.
		beforeBlock(true, 0);
		printBlock("opt_declaration_list", null, endls);
		afterBlock();
	} // visitClassBody

	public void visitClassDeclaration(ClassDeclaration node) throws VisitorException {
		modifier("$(modifiers)"
		).txt(
				"$(declaration)");
	} // visitClassDeclaration

	public void visitClassLiteral(ClassLiteral node) throws VisitorException {
		// Without a type, this prints void.class. Only the word 'class' gets the Class font.
		if(node.getOptType() == null)
			prType("void");
		else
			txt("$(opt_type)");
		txt(".");
		tag("$(#Class)"
			).txt(
				"class"
			).tag("$(#/Class)"); 
	} // visitClassLiteral

	public void visitClassMemberTypeDeclaration(ClassMemberTypeDeclaration node) throws VisitorException {
		txt(
		"$(declaration)"
		); // txt
	} // visitClassMemberTypeDeclaration

	public void visitClassOrInterfaceType(ClassOrInterfaceType node) throws VisitorException {
		// The name prints in the class_type font while qidClType(true) is in effect, and finally
		// restores the plain qid markup.
		qidClType(true);
		try {
			txt("$(name)");
		} finally {
			qidClType(false);
		} // try - finally
	} // visitClassOrInterfaceType

	public void visitCompilationUnit(CompilationUnit node) throws VisitorException {
		// The package line is followed by a blank line. Imports appear only when the list is
		// non-empty and are followed by another blank line. Type declarations are separated by
		// line ends.
		if(node.getOptPackageName() != null)
			keyword("package ").packageDcl("$(opt_package_name)").txt(";").nl().nl();

		if(node.getOptImportDeclarationList() != null && node.getOptImportDeclarationList().sizeChildren() > 0)
			list("$(opt_import_declaration_list)", null, "", "opt_import_declaration_list").nl().nl();

		list("$(opt_type_declaration_list)", null, endl, "opt_type_declaration_list");
	} // visitCompilationUnit

	public void visitConstantDeclaration(ConstantDeclaration node) throws VisitorException {
		int _alternative = 0;

		// Layout 1 keeps ' = initializer' on the declarator's line. Layout 2 moves '= initializer'
		// to the next line under an extra indent. Both print the initializer only when it is
		// present.
		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			default: end(); _alternative = 2; break;
		} // switch

		switch(_alternative) {
			case 1:
				modifier("$(modifiers)").str("$(declarator)");
				str(" = $(opt_initializer)", "opt_initializer");
				txt(";");
				break;
			case 2:
				modifier("$(modifiers)").str("$(declarator)")
				;
				if(node.getOptInitializer() != null)
					incIndent().nl().txt("= $(opt_initializer)").popIndent();
				txt(";");
				break;
		} // switch

	} // visitConstantDeclaration

	public void visitConstructorDeclaration(ConstructorDeclaration node) throws VisitorException {
		int _alternative = 0;
		// c marks an explicit this(...) or super(...) call, and b marks a non-empty statement
		// list. The braces get content when either is true, and a newline separates the explicit
		// call from the statements only when both are. The four layouts differ in the parameter
		// layout (string, string, right, below) and in whether throws goes on its own indented
		// line, which layouts 2 to 4 do.
		boolean c = node.getOptExplicitConstructor() != null;
		boolean b = node.getOptBlockStatementList() != null && node.getOptBlockStatementList().sizeChildren() > 0;

		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			case 1: _alternative = 2; break;
			case 2: _alternative = 3; break;
			default: end(); _alternative = 4; break;
		} // switch

		switch(_alternative) {
			case 1:
				modifier("$(modifiers)");
				methodDcl("$(name)");
				parameterList(style.mds, style.mdps, "opt_formal_parameter_list", PARAM_STRING);
				// ' throws ' prints only when the exception list attribute is set.
				keyword(" throws ", "opt_exception_list");
				qidClType(true);
				try {
					list("$(opt_exception_list)", ", ", null, "opt_exception_list");
				} finally {
					qidClType(false);
				} // try - finally
				beforeBlock(true, 0);
				if(b || c) {
					block();
					// The explicit constructor call prints only when c is true.
					txt("$(opt_explicit_constructor)", c).nl(b && c);
					list("$(opt_block_statement_list)", null, "", "opt_block_statement_list");
					unblock();
				} else {
					// With neither part present, emptyBlock still prints any comments that fall
					// inside the body.
					emptyBlock();
				} // if
				afterBlock();
				break;
			case 2:
				modifier("$(modifiers)");
				methodDcl("$(name)");
				parameterList(style.mds, style.mdps, "opt_formal_parameter_list", PARAM_STRING);
				if(node.getOptExceptionList() != null) {
					nl();
					incIndent();
					keyword("throws ");
					qidClType(true);
					try {
						list("$(opt_exception_list)", ", ", ", ", "opt_exception_list");
					} finally {
						qidClType(false);
					} // try - finally
					popIndent();
				} // if
				beforeBlock(true, 0);
				if(b || c) {
					block();
					txt("$(opt_explicit_constructor)", c).nl(b && c);
					list("$(opt_block_statement_list)", null, "", "opt_block_statement_list");
					unblock();
				} else {
					emptyBlock();
				} // if
				afterBlock();
				break;
			case 3:
				modifier("$(modifiers)");
				methodDcl("$(name)");
				parameterList(style.mds, style.mdps, "opt_formal_parameter_list", PARAM_RIGHT);
				if(node.getOptExceptionList() != null) {
					nl();
					incIndent();
					keyword("throws ");
					qidClType(true);
					try {
						list("$(opt_exception_list)", ", ", ", ", "opt_exception_list");
					} finally {
						qidClType(false);
					} // try - finally
					popIndent();
				} // if
				beforeBlock(true, 0);
				if(b || c) {
					block();
					txt("$(opt_explicit_constructor)", c).nl(b && c);
					list("$(opt_block_statement_list)", null, "", "opt_block_statement_list");
					unblock();
				} else {
					emptyBlock();
				} // if
				afterBlock();
				break;
			case 4:
				modifier("$(modifiers)");
				methodDcl("$(name)");
				parameterList(style.mds, style.mdps, "opt_formal_parameter_list", PARAM_BELOW);
				if(node.getOptExceptionList() != null) {
					nl();
					incIndent();
					keyword("throws ");
					qidClType(true);
					try {
						list("$(opt_exception_list)", ", ", ", ", "opt_exception_list");
					} finally {
						qidClType(false);
					} // try - finally
					popIndent();
				} // if
				beforeBlock(true, 0);
				if(b || c) {
					block();
					txt("$(opt_explicit_constructor)", c).nl(b && c);
					list("$(opt_block_statement_list)", null, "", "opt_block_statement_list");
					unblock();
				} else {
					emptyBlock();
				} // if
				afterBlock();
				break;
		} // switch

	} // visitConstructorDeclaration

	public void visitContinueStatement(ContinueStatement node) throws VisitorException {
		keyword("continue");
		label(" $(opt_label)", "opt_label");
		txt(";");
	} // visitContinueStatement

	public void visitDefaultLabel(DefaultLabel node) throws VisitorException {
		keyword("default").txt(":");
	} // visitDefaultLabel

	public void visitDoStatement(DoStatement node) throws VisitorException {
		int _alternative = 0;

		// Layout 1 keeps the body inline through strAsBlock, and layout 2 lets the body break
		// through txtAsBlock. Layout 3 also splits the condition, putting the closing ');' on its
		// own line under an indent from curIndent.
		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			case 1: _alternative = 2; break;
			default: end(); _alternative = 3; break;
		} // switch

		switch(_alternative) {
			case 1:
				keyword("do");
				strAsBlock("statement");
				keyword(" while");
				spacedTxt(style.ifs, "(", style.ifps);
				str("$(condition)");
				spacedTxt(style.ifps, ");", false);
				break;
			case 2:
				keyword("do");
				txtAsBlock("statement");
				keyword(" while");
				spacedTxt(style.ifs, "(", style.ifps);
				str("$(condition)");
				spacedTxt(style.ifps, ");", false);
				break;
			case 3:
				keyword("do");
				txtAsBlock("statement");
				keyword(" while").curIndent();
				spacedTxt(style.ifs, "(", style.ifps);
				txt("$(condition)").nl();
				spacedTxt(style.ifs, ");", false).popIndent();
				break;
		} // switch

	} // visitDoStatement

	public void visitEmptyStatement(EmptyStatement node) throws VisitorException {
		txt(
		";");
	} // visitEmptyStatement

	public void visitExpressionName(ExpressionName node) throws VisitorException {
		txt(
		"$(name)"
		); // txt
	} // visitExpressionName

	public void visitExpressionStatement(ExpressionStatement node) throws VisitorException {
		txt(
				"$(expression)"
		).txt(
				";"
		); // txt
	} // visitExpressionStatement

	public void visitFieldAccess(FieldAccess node) throws VisitorException {
		txt(
				"$(object)" +
				"." +
				"$(field)"
		); // txt
	} // visitFieldAccess

	public void visitFieldDeclaration(FieldDeclaration node) throws VisitorException {
		int _alternative = 0;

		// J@va modifiers print in the se_keyword font only when the node reports a nonzero value.
		// Layout 2 moves '= initializer' to an indented next line and writes ';' after popping the
		// indent.
		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			default: end(); _alternative = 2; break;
		} // switch

		switch(_alternative) {
			case 1:
				if(node.getOptSeModifiers() != 0)
					se_keyword("$(opt_se_modifiers)");
				modifier("$(modifiers)").str("$(declarator)");
				str(" = $(opt_initializer)", "opt_initializer").txt(";");
				break;
			case 2:
				if(node.getOptSeModifiers() != 0)
					se_keyword("$(opt_se_modifiers)");
				modifier("$(modifiers)").str("$(declarator)").nl();
				incIndent();
				txt("= $(opt_initializer)", "opt_initializer");
				popIndent().txt(";");
				break;
		} // switch

	} // visitFieldDeclaration

	public void visitFieldLeftHandSide(FieldLeftHandSide node) throws VisitorException {
		txt(
		"$(field)"
		); // txt
	} // visitFieldLeftHandSide

	public void visitFloatingPointLiteral(FloatingPointLiteral node) throws VisitorException {
		// The stored double is printed back with a suffix. A float is first narrowed to float, so
		// its text is float-sized: 1.5 gives '1.5F' and 0.1 gives '0.1F'. A double 2.0 gives
		// '2.0D'. The suffix is always added.
		double value = node.getValue();
		boolean is_float = node.getIsFloat();
		String res = is_float ? new Float(value).toString() : new Double(value).toString();
		String post = is_float ? "F" : "D";

		tag("$(#Double)"
		).txt(
				res + post
		).tag("$(#/Double)"); 
	} // visitFloatingPointLiteral

	public void visitForInitVariable(ForInitVariable node) throws VisitorException {
		int _alternative = 0;

		// Layout 2 puts '= initializer' on an indented line below the variable name.
		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			default: end(); _alternative = 2; break;
		} // switch

		switch(_alternative) {
			case 1:
				variable("$(name)");
				str(" = $(opt_initializer)", "opt_initializer");
				break;
			case 2:
				variable("$(name)").nl();
				incIndent();
				txt("= $(opt_initializer)", "opt_initializer");
				popIndent();
				break;
		} // switch

	} // visitForInitVariable

	public void visitForStatement(ForStatement node) throws VisitorException {
		int _alternative = 0;
		// p is true when there are update expressions, so the space before ')' appears only when
		// something precedes it. A missing init prints ';' directly. A present init is followed
		// only by a space, because both for-init nodes write their own ';'. The condition is
		// optional and always followed by '; '. Layout 3 puts init, condition and update on
		// separate lines under two pushed indents.
		boolean p = node.getOptUpdateList() != null && node.getOptUpdateList().sizeChildren() > 0;

		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			case 1: _alternative = 2; break;
			default: end(); _alternative = 3; break;
		} // switch

		switch(_alternative) {
			case 1:
				keyword("for");
				spacedTxt(style.ifs, "(", style.ifps);
				if(node.getOptInit() == null)
					spacedTxt(! style.ifps, ";", true);
				else
					str("$(opt_init)").txt(" ");
				str("$(opt_condition)", "opt_condition").txt("; ");
				 list("$(opt_update_list)", ", ", null, "opt_update_list");
				spacedTxt(p && style.ifps, ")", false);
				strAsBlock("statement");
				break;
			case 2:
				keyword("for");
				spacedTxt(style.ifs, "(", style.ifps);
				if(node.getOptInit() == null)
					spacedTxt(! style.ifps, ";", true);
				else
					str("$(opt_init)").txt(" ");
				str("$(opt_condition)", "opt_condition").txt("; ");
				 list("$(opt_update_list)", ", ", null, "opt_update_list");
				spacedTxt(p && style.ifps, ")", false);
				txtAsBlock("statement");
				break;
			case 3:
				keyword("for");
				txt(" ", style.ifs);
				curIndent();
				spacedTxt(false, "(", style.ifps);
				curIndent();
				if(node.getOptInit() == null)
					spacedTxt(! style.ifps, ";", true);
				else
					txt("$(opt_init)");
				nl();
				txt("$(opt_condition)", "opt_condition"
				).txt(";"
				).nl();
				 list("$(opt_update_list)", ", ", ", ", "opt_update_list").nl();
				popIndent();
				txt(")");
				popIndent();
				txtAsBlock("statement");
				break;
		} // switch

	} // visitForStatement

	public void visitFormalParameter(FormalParameter node) throws VisitorException {
		modifier("$(modifiers)").txt(
				"$(declarator)"
		); // txt
	} // visitFormalParameter

	public void visitIdent(Ident node) throws VisitorException {
		txt("$(id)");
	} // visitIdent

	public void visitIfStatement(IfStatement node) throws VisitorException {
		int _alternative = 0;

		// Layout 1 stays on one line with strAsBlock and strElseBranch, and layout 2 lets the
		// branches break. Layout 3 also splits the condition, with ')' under an indent from
		// curIndent. Layout 4 puts 'if', the condition and ')' on separate lines.
		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			case 1: _alternative = 2; break;
			case 2: _alternative = 3; break;
			default: end(); _alternative = 4; break;
		} // switch

		switch(_alternative) {
			case 1:
				keyword("if");
				spacedTxt(style.ifs, "(", style.ifps);
				str("$(condition)");
				spacedTxt(style.ifps, ")", false);
				strAsBlock("then_branch");
				strElseBranch("opt_else_branch");
				break;
			case 2:
				keyword("if");
				spacedTxt(style.ifs, "(", style.ifps);
				str("$(condition)");
				spacedTxt(style.ifps, ")", false);
				txtAsBlock("then_branch");
				txtElseBranch("opt_else_branch");
				break;
			case 3:
				keyword("if").curIndent();
				spacedTxt(style.ifs, "(", style.ifps);
				txt("$(condition)").nl();
				spacedTxt(style.ifs, ")", false);
				popIndent();
				txtAsBlock("then_branch");
				txtElseBranch("opt_else_branch");
				break;
			case 4:
				keyword("if").nl();
				spacedTxt(false, "(", style.ifps).txt("$(condition)").nl();
				txt(")");
				txtAsBlock("then_branch");
				txtElseBranch("opt_else_branch");
				break;
		} // switch

	} // visitIfStatement

	public void visitInitializedArrayCreationExpression(InitializedArrayCreationExpression node) throws VisitorException {
		keyword("new").txt(
				" $(type)"
				+ " " +
				"$(initializer)"
		); // txt
	} // visitInitializedArrayCreationExpression

	public void visitInstanceInitializer(InstanceInitializer node) throws VisitorException {
		// The is_implementation text comes directly before the block, with no space added.
		txt(
				"$(is_implementation)"
				+ "$(block)"
		); // txt
	} // visitInstanceInitializer

	public void visitInstanceOfExpression(InstanceOfExpression node) throws VisitorException {
		txt(
				"$(expression)"
				+ " ");
				keyword("instanceof");
			txt(" $(type)");
	} // visitInstanceOfExpression

	public void visitIntegerLiteral(IntegerLiteral node) throws VisitorException {
		// Rebuilds the literal in its source base: base 8 gets the prefix '0' and base 16 gets
		// '0x', so 255 in base 16 prints '0xff' and 8 in base 8 prints '010'. Long literals get
		// 'L'. Non-long values are cut to int before conversion, so -1 in hex prints '0xffffffff'.
		// Any base other than 8, 10 or 16 fails the assert.
		long value = node.getValue();
		byte base = node.getBase();
		boolean is_long = node.getIsLong();
		String res = "" + value + "";
		String pre = "";
		String post;

		if(base == 8) {
			pre = "0";
			res = is_long ? Long.toOctalString(value) : Integer.toOctalString( (int) value);
		} else if(base == 16) {
			pre = "0x";
			res = is_long ? Long.toHexString(value) : Integer.toHexString( (int) value);
		} else
			Bug._assert(base == 10, "Unexpected base = " + base);
		post = is_long ? "L" : "";

		tag("$(#Int)"
		).txt(
				pre + res + post
		).tag("$(#/Int)"); 
	} // visitIntegerLiteral

	public void visitInterfaceDeclaration(InterfaceDeclaration node) throws VisitorException {
		modifier("$(modifiers)").txt(
				"$(declaration)"
		); // txt
	} // visitInterfaceDeclaration

	public void visitInterfaceMemberTypeDeclaration(InterfaceMemberTypeDeclaration node) throws VisitorException {
		txt(
		"$(declaration)"
		)
		; // txt
	} // visitInterfaceMemberTypeDeclaration

	public void visitLabeledStatement(LabeledStatement node) throws VisitorException {
		// The labelled statement starts on the line after 'label:'.
		label("$(label)").txt(":").nl();
		txt(
		"$(statement)"
		); // txt
	} // visitLabeledStatement

	public void visitLocalClassDeclaration(LocalClassDeclaration node) throws VisitorException {
		modifier("$(modifiers)").txt(
				"$(declaration)"
		); // txt
	} // visitLocalClassDeclaration

	public void visitLocalVariableDeclarationForInit(LocalVariableDeclarationForInit node) throws VisitorException {
		// Ends with ';' itself, which is why visitForStatement adds only a space after an init.
		modifier("$(modifiers)").txt(
				"$(type)" +
				" "
		); // txt
		 list("$(variable_list)", ", ", ", ", "variable_list").txt(";");
	} // visitLocalVariableDeclarationForInit

	public void visitLocalVariableDeclarationStatement(LocalVariableDeclarationStatement node) throws VisitorException {
		int _alternative = 0;

		// Layout 2 moves '= initializer' to an indented next line and writes ';' after popping the
		// indent.
		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			default: end(); _alternative = 2; break;
		} // switch

		switch(_alternative) {
			case 1:
				modifier("$(modifiers)").str("$(declarator)");
				str(" = $(opt_initializer)", "opt_initializer").txt(";");
				break;
			case 2:
				modifier("$(modifiers)").str("$(declarator)").nl();
				incIndent();
				txt("= $(opt_initializer)", "opt_initializer");
				popIndent().txt(";");
				break;
		} // switch

	} // visitLocalVariableDeclarationStatement

	public void visitMemberClassDeclaration(MemberClassDeclaration node) throws VisitorException {
		modifier("$(modifiers)").txt(
				"$(declaration)"
		); // txt
	} // visitMemberClassDeclaration

	public void visitMemberInterfaceDeclaration(MemberInterfaceDeclaration node) throws VisitorException {
		modifier("$(modifiers)").txt(
				"$(declaration)"
		); // txt
	} // visitMemberInterfaceDeclaration

	public void visitMethodDeclaration(MethodDeclaration node) throws VisitorException {
		int _alternative = 0;

		// is_scenario is printed first, in the se_keyword font. A missing body ends the header
		// with ';'; otherwise the body starts on a new line through beforeBlock.
		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			default: end(); _alternative = 2; break;
		} // switch

		switch(_alternative) {
			case 1:
				se_keyword("$(is_scenario)");
				str("$(header)");
				if(node.getOptBody() == null)
					txt(";");
				else {
					beforeBlock(true, 0);
					txt("$(opt_body)");
					afterBlock();
				} // if
				break;
			case 2:
				se_keyword("$(is_scenario)");
				txt("$(header)");
				if(node.getOptBody() == null)
					txt(";");
				else {
					beforeBlock(true, 0);
					txt("$(opt_body)");
					afterBlock();
				} // if
				break;
		} // switch

	} // visitMethodDeclaration

	public void visitMethodDeclarator(MethodDeclarator node) throws VisitorException {
		int _alternative = 0;

		// The three layouts differ only in how the formal parameter list is laid out.
		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			case 1: _alternative = 2; break;
			default: end(); _alternative = 3; break;
		} // switch

		switch(_alternative) {
			case 1:
				methodDcl("$(name)");
				parameterList(style.mds, style.mdps, "opt_formal_parameter_list", PARAM_STRING);
				break;
			case 2:
				methodDcl("$(name)");
				parameterList(style.mds, style.mdps, "opt_formal_parameter_list", PARAM_RIGHT);
				break;
			case 3:
				methodDcl("$(name)");
				parameterList(style.mds, style.mdps, "opt_formal_parameter_list", PARAM_BELOW);
				break;
		} // switch

	} // visitMethodDeclarator

	public void visitMethodHeader(MethodHeader node) throws VisitorException {
		int _alternative = 0;

		// Works like visitAbstractMethodDeclaration, but adds an optional J@va access list after
		// the throws clause. Layout 3 moves both the throws clause and the access list to their
		// own indented lines.
		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			case 1: _alternative = 2; break;
			default: end(); _alternative = 3; break;
		} // switch

		switch(_alternative) {
			case 1:
				modifier("$(modifiers)");
				if(node.getOptType() == null)
					prType("void ");
				else
					str("$(opt_type) ");
				nl(style.mtnl);
				str("$(declarator)");
				if(node.getOptExceptionList() != null) {
					keyword(" throws ");
					qidClType(true);
					try {
						list("$(opt_exception_list)", ", ", null, "opt_exception_list");
					} finally {
						qidClType(false);
					} // try - finally
				} // if
				if(node.getOptAccessList() != null) {
					txt(" ");
					list("$(opt_access_list)", " ", null, "opt_access_list");
				} // if
				break;
			case 2:
				modifier("$(modifiers)");
				if(node.getOptType() == null)
					prType("void ");
				else
					txt("$(opt_type) ");
				nl(style.mtnl);
				txt("$(declarator)");
				if(node.getOptExceptionList() != null) {
					keyword(" throws ");
					qidClType(true);
					try {
						list("$(opt_exception_list)", ", ", null, "opt_exception_list");
					} finally {
						qidClType(false);
					} // try - finally
				} // if
				if(node.getOptAccessList() != null) {
					txt(" ");
					list("$(opt_access_list)", " ", null, "opt_access_list");
				} // if
				break;
			case 3:
				modifier("$(modifiers)");
				if(node.getOptType() == null)
					prType("void ");
				else
					txt("$(opt_type) ");
				nl(style.mtnl);
				txt("$(declarator)");
				if(node.getOptExceptionList() != null) {
					nl();
					incIndent();
					keyword(" throws ");
					qidClType(true);
					try {
						list("$(opt_exception_list)", ", ", ", ", "opt_exception_list");
					} finally {
						qidClType(false);
					} // try - finally
					popIndent();
				} // if
				if(node.getOptAccessList() != null) {
					nl();
					incIndent();
					list("$(opt_access_list)", " ", "", "opt_access_list");
					popIndent();
				} // if
				break;
		} // switch

	} // visitMethodHeader

	public void visitMultipleFieldEntityAccess(MultipleFieldEntityAccess node) throws VisitorException {
		// 'object.' prints only when opt_object is set; the mode follows in the se_access_mode
		// font.
		txt(
				"$(opt_object)"
				+ "."
		,"opt_object"); // txt
		se_accessMode(
				"$(mode)"
		); // txt
	} // visitMultipleFieldEntityAccess

	public void visitMultipleObjectEntityAccess(MultipleObjectEntityAccess node) throws VisitorException {
		txt(
				"$(expression_name)"
				+ "."
		); // txt
		se_accessMode(
				"$(mode)"
		); // txt
	} // visitMultipleObjectEntityAccess

	public void visitNameLeftHandSide(NameLeftHandSide node) throws VisitorException {
		txt(
		"$(name)"
		); // txt
	} // visitNameLeftHandSide

	public void visitNameMethodInvocation(NameMethodInvocation node) throws VisitorException {
		int _alternative = 0;

		// The name goes through str in layout 1 and through txt in the others, and the argument
		// list uses the matching layout.
		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			case 1: _alternative = 2; break;
			default: end(); _alternative = 3; break;
		} // switch

		switch(_alternative) {
			case 1:
				str("$(name)");
				parameterList(style.mcs, style.mcps, "opt_argument_list", PARAM_STRING);
				break;
			case 2:
				txt("$(name)");
				parameterList(style.mcs, style.mcps, "opt_argument_list", PARAM_RIGHT);
				break;
			case 3:
				txt("$(name)");
				parameterList(style.mcs, style.mcps, "opt_argument_list", PARAM_BELOW);
				break;
		} // switch

	} // visitNameMethodInvocation

	public void visitNullLiteral(NullLiteral node) throws VisitorException {
		tag("$(#Null)"
		).txt(
				"null"
		).tag("$(#/Null)"); 
	} // visitNullLiteral

	public void visitParenthesizedExpression(ParenthesizedExpression node) throws VisitorException {
		int _alternative = 0;

		// style.pps controls the spaces inside the parentheses. Layout 2 puts ')' on its own line
		// under an indent from curIndent.
		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			default: end(); _alternative = 2; break;
		} // switch

		switch(_alternative) {
			case 1:
				spacedTxt(false, "(", style.pps);
				str(
						"$(expression)"
				);
				spacedTxt(style.pps, ")", false);
				break;
			case 2:
				curIndent();
				spacedTxt(false, "(", style.pps).txt(
						"$(expression)").nl();
				txt(")");
				popIndent();
				break;
		} // switch

	} // visitParenthesizedExpression

	public void visitPrimaryMethodInvocation(PrimaryMethodInvocation node) throws VisitorException {
		int _alternative = 0;

		// Six layouts combine two choices: whether '.name' moves to its own line below the object
		// (layouts 3, 4 and 6), and how the argument list is laid out (string, right or below). In
		// the split forms, the object text starts with a space.
		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			case 1: _alternative = 2; break;
			case 2: _alternative = 3; break;
			case 3: _alternative = 4; break;
			case 4: _alternative = 5; break;
			default: end(); _alternative = 6; break;
		} // switch

		switch(_alternative) {
			case 1:
				str("$(object)"
						+ "." +
						"$(name)"
			);
				parameterList(style.mcs, style.mcps, "opt_argument_list", PARAM_STRING);
				break;
			case 2:
				txt("$(object)"
						+ "." +
						"$(name)"
			);
				parameterList(style.mcs, style.mcps, "opt_argument_list", PARAM_RIGHT);
				break;
			case 3:
				curIndent();
				txt(" $(object)");
				nl();
				txt(".$(name)"
			);
				parameterList(style.mcs, style.mcps, "opt_argument_list", PARAM_STRING);
				popIndent();
				break;
			case 4:
				curIndent();
				txt(" $(object)");
				nl();
				txt(".$(name)"
			);
				parameterList(style.mcs, style.mcps, "opt_argument_list", PARAM_RIGHT);
				popIndent();
				break;
			case 5:
				txt("$(object)"
						+ "." +
						"$(name)"
			);
				parameterList(style.mcs, style.mcps, "opt_argument_list", PARAM_BELOW);
				break;
			case 6:
				curIndent();
				txt(" $(object)");
				nl();
				txt(".$(name)"
			);
				parameterList(style.mcs, style.mcps, "opt_argument_list", PARAM_BELOW);
				popIndent();
				break;
		} // switch

	} // visitPrimaryMethodInvocation

	public void visitPrimitiveType(PrimitiveType node) throws VisitorException {
		prType(
				"$(type)"
		); // txt
	} // visitPrimitiveType

	public void visitQualident(Qualident node) throws VisitorException {
		// The qid tags take whatever font is on top of the qid alias stack: none by default,
		// class_type inside qidClType, and package_declaration inside packageDcl.
		tag("$(#qid)"
		).txt(
				"$(qid)"
		).tag("$(#/qid)"); 
	} // visitQualident

	public void visitQualifiedClassInstanceCreationExpression(QualifiedClassInstanceCreationExpression node) throws VisitorException {
		int _alternative = 0;
		// b marks an anonymous class body. When it is present, an indent is pushed by curIndent
		// before the class name and popped after the body, so the body prints under that indent.
		boolean b = node.getOptBody() != null;

		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			case 1: _alternative = 2; break;
			default: end(); _alternative = 3; break;
		} // switch

		switch(_alternative) {
			case 1:
				str("$(primary)" + "." );
				keyword("new ");
				if(b)
					curIndent();
				clType("$(name)"
			);
				parameterList(style.mcs, style.mcps, "opt_argument_list", PARAM_STRING);
				txt("$(opt_body)", "opt_body");
				if(b)
					popIndent();
				break;
			case 2:
				txt("$(primary)" + "." );
				keyword("new ");
				if(b)
					curIndent();
				clType("$(name)"
			);
				parameterList(style.mcs, style.mcps, "opt_argument_list", PARAM_RIGHT);
				txt("$(opt_body)", "opt_body");
				if(b)
					popIndent();
				break;
			case 3:
				txt("$(primary)" + "." );
				keyword("new ");
				if(b)
					curIndent();
				clType("$(name)"
			);
				parameterList(style.mcs, style.mcps, "opt_argument_list", PARAM_BELOW);
				txt("$(opt_body)", "opt_body");
				if(b)
					popIndent();
				break;
		} // switch

	} // visitQualifiedClassInstanceCreationExpression

	public void visitReturnStatement(ReturnStatement node) throws VisitorException {
		keyword("return");
		txt(" $(opt_expression)", "opt_expression");
		txt(";");
	} // visitReturnStatement

	public void visitSE_AccessDescription(SE_AccessDescription node) throws VisitorException {
		// The modifiers print in the se_modifier font, followed by the access list separated by ',
		// '.
		se_modifier("$(modifiers)");
		 list("$(access_list)", ", ", ", ", "access_list");
	} // visitSE_AccessDescription

	public void visitSE_AxiomDeclaration(SE_AxiomDeclaration node) throws VisitorException {
		// Prints 'axiom name()' and then the body through txtAsBlock, which also accepts a missing
		// body.
		se_modifier("$(modifiers)").se_keyword("axiom ");
		se_axiomDcl("$(name)").txt("()");
		txtAsBlock("opt_body");
	} // visitSE_AxiomDeclaration

	public void visitSE_BranchStatement(SE_BranchStatement node) throws VisitorException {
		se_keyword("branch ").txt("$(id);");
	} // visitSE_BranchStatement

	public void visitSE_BranchSubCoverage(SE_BranchSubCoverage node) throws VisitorException {
		se_coverage("branch_coverage");
	} // visitSE_BranchSubCoverage

	public void visitSE_Choice(SE_Choice node) throws VisitorException {
		// blockList nests each block of the choice inside one outer brace block.
		se_keyword("choice");
		blockList("opt_block_list");
	} // visitSE_Choice

	public void visitSE_ClassBody(SE_ClassBody node) throws VisitorException {
		String endls = "";
		int i;

		for(i = 0; i < style.mnl; i++)
			endls += endl;

		beforeBlock(true, 0);
		printBlock("opt_declaration_list", null, endls);
		afterBlock();
	} // visitSE_ClassBody

	public void visitSE_ClassDeclaration(SE_ClassDeclaration node) throws VisitorException {
		modifier("$(modifiers)").txt(
				"$(declaration)");
	} // visitSE_ClassDeclaration

	public void visitSE_CompilationUnit(SE_CompilationUnit node) throws VisitorException {
		// Unlike the Java form, 'specification package' is always written, and ';' with a blank
		// line follows even when the package name is missing.
		se_keyword("specification ").keyword("package ");

		if(node.getOptPackageName() != null)
			packageDcl("$(opt_package_name)");

		txt(";").nl().nl();

		if(node.getOptImportDeclarationList() != null && node.getOptImportDeclarationList().sizeChildren() > 0)
			list("$(opt_import_declaration_list)", null, "", "opt_import_declaration_list").nl().nl();

		list("$(opt_type_declaration_list)", null, endl, "opt_type_declaration_list");
	} // visitSE_CompilationUnit

	public void visitSE_ComplementSubCoverage(SE_ComplementSubCoverage node) throws VisitorException {
		int _alternative = 0;

		// Prints '~(' and the sub-coverages separated by ', ' and closed with ')'. Layout 2 puts '
		// )' on its own line under an indent from curIndent.
		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			default: end(); _alternative = 2; break;
		} // switch

		switch(_alternative) {
			case 1:
				spacedTxt(false, "~(", style.pps); list("$(subcoverage_list)", ", ", null, "subcoverage_list"); spacedTxt(style.pps, ")", false);
				break;
			case 2:
				curIndent();
				spacedTxt(false, "~(", style.pps); list("$(subcoverage_list)", ", ", ", ", "subcoverage_list").nl(); txt(" )");
				popIndent();
				break;
		} // switch

	} // visitSE_ComplementSubCoverage

	public void visitSE_Coverage(SE_Coverage node) throws VisitorException {
		int _alternative = 0;

		// Layout 2 moves ' = list;' to an indented next line.
		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			default: end(); _alternative = 2; break;
		} // switch

		switch(_alternative) {
			case 1:
				se_keyword("coverage ").se_coverageDcl("$(name)");
				txt(" = "
				).list("$(subcoverage_list)", ", ", ", ", "subcoverage_list"
				).txt(";");
				break;
			case 2:
				se_keyword("coverage ").se_coverageDcl("$(name)").nl();
				incIndent();
				txt(" = "
				).list("$(subcoverage_list)", ", ", ", ", "subcoverage_list"
				).txt(";");
				popIndent();
				break;
		} // switch

	} // visitSE_Coverage

	public void visitSE_DisjunctSubCoverage(SE_DisjunctSubCoverage node) throws VisitorException {
		se_coverage("disjunct_coverage");
	} // visitSE_DisjunctSubCoverage

	public void visitSE_EquivalenceDeclaration(SE_EquivalenceDeclaration node) throws VisitorException {
		// After the optional pre-block, each entry of block_list is preceded by the 'alternative'
		// keyword through blockList.
		se_keyword("equivalence ");
		txt("$(header)");
		blockList("opt_pre_block", "block_list", "alternative");
	} // visitSE_EquivalenceDeclaration

	public void visitSE_ExpressionSubCoverage(SE_ExpressionSubCoverage node) throws VisitorException {
		txt(
		"$(expression)"
		); // txt
	} // visitSE_ExpressionSubCoverage

	public void visitSE_InvariantDeclaration(SE_InvariantDeclaration node) throws VisitorException {
		se_modifier("$(modifiers)");
		se_keyword("invariant ");
		se_invariantDcl("$(name)").txt("()");
		txtAsBlock("body");
	} // visitSE_InvariantDeclaration

	public void visitSE_IrrelevantStatement(SE_IrrelevantStatement node) throws VisitorException {
		se_keyword("irrelevant ").txt("$(statement)");
	} // visitSE_IrrelevantStatement

	public void visitSE_Iterate(SE_Iterate node) throws VisitorException {
		int _alternative = 0;
		// Mirrors the for statement: declaration, optional condition, update list and optional
		// filter. p tracks the filter, which is the last part, to decide the space before ')'.
		// Layout 3 puts each part on its own line under two pushed indents.
		boolean p = node.getOptFilter() != null;

		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			case 1: _alternative = 2; break;
			default: end(); _alternative = 3; break;
		} // switch

		switch(_alternative) {
			case 1:
				se_keyword("iterate");
				spacedTxt(style.ifs, "(", style.ifps);
				str("$(declaration)").txt(" ");
				str("$(opt_condition)", "opt_condition").txt("; ");
				 list("$(opt_update_list)", ", ", null, "opt_update_list").txt("; ");
				str("$(opt_filter)", "opt_filter");
				spacedTxt(p && style.ifps, ")", false);
				strAsBlock("statement");
				break;
			case 2:
				se_keyword("iterate");
				spacedTxt(style.ifs, "(", style.ifps);
				str("$(declaration)").txt(" ");
				str("$(opt_condition)", "opt_condition").txt("; ");
				 list("$(opt_update_list)", ", ", null, "opt_update_list").txt("; ");
				str("$(opt_filter)", "opt_filter");
				spacedTxt(p && style.ifps, ")", false);
				txtAsBlock("statement");
				break;
			case 3:
				se_keyword("iterate");
				txt(" ", style.ifs);
				curIndent();
				spacedTxt(false, "(", style.ifps);
				curIndent();
				txt("$(declaration)").nl();
				txt("$(opt_condition)", "opt_condition"
				).txt(";"
				).nl();
				 list("$(opt_update_list)", ", ", ", ", "opt_update_list").txt(";").nl();
				txt("$(opt_filter)", "opt_filter"
				).nl();
				popIndent();
				txt(")");
				popIndent();
				txtAsBlock("statement");
				break;
		} // switch

	} // visitSE_Iterate

	public void visitSE_MarkStatement(SE_MarkStatement node) throws VisitorException {
		se_keyword("mark ").txt("$(id);");
	} // visitSE_MarkStatement

	public void visitSE_MarkSubCoverage(SE_MarkSubCoverage node) throws VisitorException {
		se_coverage("mark_coverage");
	} // visitSE_MarkSubCoverage

	public void visitSE_MediatorClassDeclaration(SE_MediatorClassDeclaration node) throws VisitorException {
		se_keyword("mediator ").txt("$(declaration)");
	} // visitSE_MediatorClassDeclaration

	public void visitSE_MethodHeader(SE_MethodHeader node) throws VisitorException {
		int _alternative = 0;

		// Layout 2 moves 'refines' and the refined list to an indented new line.
		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			default: end(); _alternative = 2; break;
		} // switch

		switch(_alternative) {
			case 1:
				str("$(header)");
				if(node.getOptRefinedList() != null) {
					se_keyword(" refines ");
					list("$(opt_refined_list)", ", ", null, "opt_refined_list");
				} // if
				break;
			case 2:
				txt("$(header)");
				if(node.getOptRefinedList() != null) {
					nl();
					incIndent();
					se_keyword("refines ");
					list("$(opt_refined_list)", ", ", ", ", "opt_refined_list");
					popIndent();
				} // if
				break;
		} // switch

	} // visitSE_MethodHeader

	public void visitSE_MethodSpecification(SE_MethodSpecification node) throws VisitorException {
		// The body holds an optional pre-block followed by a line end, then the post-condition,
		// then the statement list. A newline follows the post-condition only when statements come
		// after it.
		boolean b = node.getOptStatementList() != null && node.getOptStatementList().sizeChildren() > 0;

		se_keyword(
				"specification "
		);
		txt("$(header)");
		beforeBlock(true, 0);
		block();
		txt("$(opt_pre_block)" + endl , "opt_pre_block");
		txt(
				"$(post_condition)"
		).nl(b);
		list("$(opt_statement_list)", null, "", "opt_statement_list");
		unblock();
		afterBlock();
	} // visitSE_MethodSpecification

	public void visitSE_MultSubCoverage(SE_MultSubCoverage node) throws VisitorException {
		int _alternative = 0;

		// Prints '(left) * (right)'. Layout 2 breaks before '* ', and layout 3 also breaks each
		// list and puts its closing parenthesis on its own line.
		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			case 1: _alternative = 2; break;
			default: end(); _alternative = 3; break;
		} // switch

		switch(_alternative) {
			case 1:
				spacedTxt(false, "(", style.pps); list("$(left_list)", ", ", null, "left_list"); spacedTxt(style.pps, ")", false);
				txt(" * ");
				spacedTxt(false, "(", style.pps); list("$(right_list)", ", ", null, "right_list"); spacedTxt(style.pps, ")", false);
				break;
			case 2:
				curIndent();
				txt("  ");
				spacedTxt(false, "(", style.pps); list("$(left_list)", ", ", null, "left_list"); spacedTxt(style.pps, ")", false);
				nl();
				txt("* ");
				spacedTxt(false, "(", style.pps); list("$(right_list)", ", ", null, "right_list"); spacedTxt(style.pps, ")", false);
				popIndent();
				break;
			case 3:
				curIndent();
				spacedTxt(false, "  (", style.pps); list("$(left_list)", ", ", ", ", "left_list"); nl(); spacedTxt(style.pps, "  )", false);
				nl();
				txt("* ");
				spacedTxt(false, "  (", style.pps); list("$(right_list)", ", ", ", ", "right_list"); nl(); spacedTxt(style.pps, "  )", false);
				popIndent();
				break;
		} // switch

	} // visitSE_MultSubCoverage

	public void visitSE_PostCondition(SE_PostCondition node) throws VisitorException {
		se_keyword("post");
		txtAsBlock("block");
	} // visitSE_PostCondition

	public void visitSE_PreBlock(SE_PreBlock node) throws VisitorException {
		// The statements before the precondition print first. The precondition starts on a new
		// line only when present, and the after-statements only when their list is non-empty.
		list("$(opt_before_statement_list)", null, "", "opt_before_statement_list");

		if(node.getOptPrecondition() != null) {
			nl();
			txt(
					"$(opt_precondition)"
			); // txt
		} // if

		if(node.getOptAfterStatementList() != null && node.getOptAfterStatementList().sizeChildren() > 0) {
			nl();
			list("$(opt_after_statement_list)", null, "", "opt_after_statement_list");
		} // if

	} // visitSE_PreBlock

	public void visitSE_PreCondition(SE_PreCondition node) throws VisitorException {
		se_keyword("pre");
		txtAsBlock("block");
	} // visitSE_PreCondition

	public void visitSE_PreValue(SE_PreValue node) throws VisitorException {
		// Only '@' gets the At font; the expression follows it without a space.
		tag("$(#At)"
		).txt(
				"@"
		).tag("$(#/At)"
		).txt(
				"$(expression)"
		); // txt
	} // visitSE_PreValue

	public void visitSE_PredicateSubCoverage(SE_PredicateSubCoverage node) throws VisitorException {
		se_coverage("predicate_coverage");
	} // visitSE_PredicateSubCoverage

	public void visitSE_Refined(SE_Refined node) throws VisitorException {
		// A missing name prints the refined target as 'super'.
		if(node.getOptName() != null)
			clType("$(opt_name)");
		else
			reference("super");
	} // visitSE_Refined

	public void visitSE_Refines(SE_Refines node) throws VisitorException {
		// Prints 'Class up UpMediator down DownMediator', with the three names in the class_type
		// font.
		clType("$(class_name)");
		se_keyword(" up ");
		clType("$(up_mediator)");
		se_keyword(" down ");
		clType("$(down_mediator)");
	} // visitSE_Refines

	public void visitSE_ScenarioClassDeclaration(SE_ScenarioClassDeclaration node) throws VisitorException {
		se_keyword("scenario ").txt("$(declaration)");
	} // visitSE_ScenarioClassDeclaration

	public void visitSE_Serialize(SE_Serialize node) throws VisitorException {
		se_keyword("serialize");
		blockList("opt_block_list");
	} // visitSE_Serialize

	public void visitSE_SingleTypeImportDeclaration(SE_SingleTypeImportDeclaration node) throws VisitorException {
		// Prints 'import specification' and then the type name in the class_type font.
		keyword("import ");
		se_keyword("specification ");

		qidClType(true);
		try {
			txt("$(type_name)");
		} finally {
			qidClType(false);
		} // try - finally

		txt(";");
	} // visitSE_SingleTypeImportDeclaration

	public void visitSE_SpecificationBlock(SE_SpecificationBlock node) throws VisitorException {
		String endls = "";
		int i;

		// endls, made of style.mnl line ends, separates the methods and follows the pre-block.
		// Layout 2 moves the access list to an indented line after the keyword.
		for(i = 0; i < style.mnl; i++)
			endls += endl;

		int _alternative = 0;

		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			default: end(); _alternative = 2; break;
		} // switch

		switch(_alternative) {
			case 1:
				se_keyword("specification ");
				list("$(opt_access_list)", " ", "", "opt_access_list");

				beforeBlock(true, 0);
				block();
				txt("$(opt_pre_block)" + endl + endls, "opt_pre_block");
				list("$(method_list)", null, endls, "method_list");
				unblock();
				afterBlock();
				break;
			case 2:
				se_keyword("specification").nl();
				incIndent();
				list("$(opt_access_list)", " ", "", "opt_access_list");
				popIndent();

				beforeBlock(true, 0);
				block();
				txt("$(opt_pre_block)" + endl + endls, "opt_pre_block");
				list("$(method_list)", null, endls, "method_list");
				unblock();
				afterBlock();
				break;
		} // switch

	} // visitSE_SpecificationBlock

	public void visitSE_StableVariableDeclarationStatement(SE_StableVariableDeclarationStatement node) throws VisitorException {
		se_keyword("stable ").txt("$(declaration)");
	} // visitSE_StableVariableDeclarationStatement

	public void visitSE_Stop(SE_Stop node) throws VisitorException {
		// The name, with its leading space, appears only when opt_name is set.
		se_modifier("$(modifiers)");
		se_keyword("stop").txt(" $(opt_name)", "opt_name"
	).txt(";");
	} // visitSE_Stop

	public void visitSE_StrictImplicationExpression(SE_StrictImplicationExpression node) throws VisitorException {
		// The arguments are passed to list with ' => ' as the first separator and '=> ' as the
		// second, following the same list form as the other strict binary expressions.
		list("$(argument_list)", " => ", "=> ", "argument_list");
	} // visitSE_StrictImplicationExpression

	public void visitSE_SubPartitionSubCoverage(SE_SubPartitionSubCoverage node) throws VisitorException {
		int _alternative = 0;

		// Prints '^(' and the sub-coverages, closed with ')'. Layout 2 puts ' )' on its own line
		// under an indent from curIndent.
		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			default: end(); _alternative = 2; break;
		} // switch

		switch(_alternative) {
			case 1:
				spacedTxt(false, "^(", style.pps); list("$(subcoverage_list)", ", ", null, "subcoverage_list"); spacedTxt(style.pps, ")", false);
				break;
			case 2:
				curIndent();
				spacedTxt(false, "^(", style.pps); list("$(subcoverage_list)", ", ", ", ", "subcoverage_list").nl(); txt(" )");
				popIndent();
				break;
		} // switch

	} // visitSE_SubPartitionSubCoverage

	public void visitSE_Super(SE_Super node) throws VisitorException {
		// kind prints in the se_keyword font, then the name in the class_type font.
		se_keyword("$(kind)");

		qidClType(true);
		try {
			txt("$(name)");
		} finally {
			qidClType(false);
		} // try - finally
	} // visitSE_Super

	public void visitSE_SuperPre(SE_SuperPre node) throws VisitorException {
		reference("super");txt(".");
		se_keyword("pre");
	} // visitSE_SuperPre

	public void visitSE_Tautology(SE_Tautology node) throws VisitorException {
		se_keyword("tautology ").txt("$(expression);");
	} // visitSE_Tautology

	public void visitSE_Thrown(SE_Thrown node) throws VisitorException {
		se_keyword("thrown");
	} // visitSE_Thrown

	public void visitSE_TypeImportOnDemandDeclaration(SE_TypeImportOnDemandDeclaration node) throws VisitorException {
		// The qualification uses the package font, and '*' uses the class_type font.
		keyword("import ");
		se_keyword("specification ");

		packageDcl("$(qualification)");
		txt(".");
		clType("*");

		txt(";");
	} // visitSE_TypeImportOnDemandDeclaration

	public void visitSE_UnmodifiedClassDeclaration(SE_UnmodifiedClassDeclaration node) throws VisitorException {
		int _alternative = 0;

		// The refines clause prints only when its list is non-empty, and 'implements' only when
		// the interface attribute is set. Layout 2 puts opt_super, refines and implements on new
		// lines under one extra indent, which is popped before the body.
		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			default: end(); _alternative = 2; break;
		} // switch

		switch(_alternative) {
			case 1:
				keyword("class").classDcl(" $(name)");
				txt(" $(opt_super)", "opt_super");
				if(node.getOptRefinesList() != null && node.getOptRefinesList().sizeChildren() > 0) {
					se_keyword(" refines ");
					list("$(opt_refines_list)", ", ", null, "opt_refines_list");
				} // if
				keyword(" implements ", "opt_interface_list");
				qidClType(true);
				try {
					list("$(opt_interface_list)", ", ", null, "opt_interface_list");
				} finally {
					qidClType(false);
				} // try - finally
				txt(
						"$(body)"
				); // txt
				break;
			case 2:
				keyword("class").classDcl(
						" $(name)"
				); // txt
				incIndent();
				txt(endl + "$(opt_super)", "opt_super");
				if(node.getOptRefinesList() != null && node.getOptRefinesList().sizeChildren() > 0) {
					nl();
					se_keyword("refines ");
					list("$(opt_refines_list)", ", ", null, "opt_refines_list");
				} // if
				keyword(endl + "implements ", "opt_interface_list");
				qidClType(true);
				try {
					list("$(opt_interface_list)", ", ", ", ", "opt_interface_list");
				} finally {
					qidClType(false);
				} // try - finally
				popIndent();
				txt(
						"$(body)"
				); // txt
				break;
		} // switch

	} // visitSE_UnmodifiedClassDeclaration

	public void visitSingleFieldEntityAccess(SingleFieldEntityAccess node) throws VisitorException {
		// 'object.' prints only when opt_object is set.
		txt(
				"$(opt_object)"
				+ "."
		,"opt_object"); // txt
		txt(
				"$(field)"
		); // txt
	} // visitSingleFieldEntityAccess

	public void visitSingleObjectEntityAccess(SingleObjectEntityAccess node) throws VisitorException {
		txt(
				"$(expression_name)"
				+ "."
				+ "$(field)"
		); // txt
	} // visitSingleObjectEntityAccess

	public void visitSingleTypeImportDeclaration(SingleTypeImportDeclaration node) throws VisitorException {
		keyword("import ");

		qidClType(true);
		try {
			txt("$(type_name)");
		} finally {
			qidClType(false);
		} // try - finally

		txt(";");
	} // visitSingleTypeImportDeclaration

	public void visitStatementExpression(StatementExpression node) throws VisitorException {
		txt(
		"$(expression)"
		); // txt
	} // visitStatementExpression

	public void visitStatementExpressionForInit(StatementExpressionForInit node) throws VisitorException {
		 // Ends with ';' itself, like the variable form used in visitForStatement.
		 list("$(expression_list)", ", ", ", ", "expression_list").txt(";");
	} // visitStatementExpressionForInit

	public void visitStatementUnaryExpression(StatementUnaryExpression node) throws VisitorException {
		txt(
				"$(operator)" +
				"$(argument)"
		); // txt
	} // visitStatementUnaryExpression

	public void visitStaticInitializer(StaticInitializer node) throws VisitorException {
		// Prints 'static' in the modifier font, followed by the block through txtAsBlock.
		modifier("static");
		txtAsBlock("block");
	} // visitStaticInitializer

	public void visitStrictAdditiveExpression(StrictAdditiveExpression node) throws VisitorException {
		// The separators contain $(operator_list), so the operator between each pair of arguments
		// comes from that node attribute rather than from a fixed text. The multiplicative form
		// works the same way.
		list("$(argument_list)", " $(operator_list) ", "$(operator_list) ", "argument_list");
	} // visitStrictAdditiveExpression

	public void visitStrictAndExpression(StrictAndExpression node) throws VisitorException {
		list("$(argument_list)", " & ", "& ", "argument_list");
	} // visitStrictAndExpression

	public void visitStrictConditionalAndExpression(StrictConditionalAndExpression node) throws VisitorException {
		list("$(argument_list)", " && ", "&& ", "argument_list");
	} // visitStrictConditionalAndExpression

	public void visitStrictConditionalExpression(StrictConditionalExpression node) throws VisitorException {
		int _alternative = 0;

		// Five layouts, from everything on one line to one line per part. Layouts 2 and 3 break
		// after the then branch under an indent from curIndent. Layouts 4 and 5 also break after
		// the condition and indent both branches.
		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			case 1: _alternative = 2; break;
			case 2: _alternative = 3; break;
			case 3: _alternative = 4; break;
			default: end(); _alternative = 5; break;
		} // switch

		switch(_alternative) {
			case 1:
				str("$(condition)"
					+ " " +
					"? $(then_branch)"
					+ " " +
					": $(else_branch)"
			);
				break;
			case 2:
				str("$(condition)"
					+ " ");
					curIndent();
					str("? $(then_branch)").nl();
				str(
						": $(else_branch)"
				);
				popIndent();
				break;
			case 3:
				str("$(condition)"
					+ " ");
					curIndent();
					str("? $(then_branch)").nl();
				txt(
						": $(else_branch)"
				).popIndent();
				break;
			case 4:
				str("$(condition)").nl();
					incIndent();
				txt(
						"? $(then_branch)"
				).nl();
				txt(
						": $(else_branch)"
				).popIndent();
				break;
			case 5:
				txt("$(condition)").nl();
				incIndent();
				txt("? $(then_branch)").nl();
				txt(
						": $(else_branch)"
				).popIndent();
				break;
		} // switch

	} // visitStrictConditionalExpression

	public void visitStrictConditionalOrExpression(StrictConditionalOrExpression node) throws VisitorException {
		list("$(argument_list)", " || ", "|| ", "argument_list");
	} // visitStrictConditionalOrExpression

	public void visitStrictEqualityExpression(StrictEqualityExpression node) throws VisitorException {
		int _alternative = 0;

		// Layouts run from a single line, to a break after the left operand with the relation
		// starting the indented next line, to a separate line each for left, relation and right.
		// The relational and shift expressions below follow the same scheme.
		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			case 1: _alternative = 2; break;
			case 2: _alternative = 3; break;
			default: end(); _alternative = 4; break;
		} // switch

		switch(_alternative) {
			case 1:
				str("$(left)"
				+ " " +
						"$(relation)"
				+ " " +
						"$(right)"
			);
				break;
			case 2:
				str("$(left)").nl();
				incIndent();
				txt(
					"$(relation)"
				+ " " +
						"$(right)"
				).popIndent();
				break;
			case 3:
				txt("$(left)").nl();
				incIndent();
				txt(
					"$(relation)"
				+ " " +
						"$(right)"
				).popIndent();
				break;
			case 4:
				txt("$(left)").nl();
				incIndent();
				txt("$(relation)").nl();
				txt(
						"$(right)"
				).popIndent();
				break;
		} // switch

	} // visitStrictEqualityExpression

	public void visitStrictExclusiveOrExpression(StrictExclusiveOrExpression node) throws VisitorException {
		list("$(argument_list)", " ^ ", "^ ", "argument_list");
	} // visitStrictExclusiveOrExpression

	public void visitStrictInclusiveOrExpression(StrictInclusiveOrExpression node) throws VisitorException {
		list("$(argument_list)", " | ", "| ", "argument_list");
	} // visitStrictInclusiveOrExpression

	public void visitStrictMultiplicativeExpression(StrictMultiplicativeExpression node) throws VisitorException {
		list("$(argument_list)", " $(operator_list) ", "$(operator_list) ", "argument_list");
	} // visitStrictMultiplicativeExpression

	public void visitStrictPostfixExpression(StrictPostfixExpression node) throws VisitorException {
		txt(
				"$(argument)" +
				"$(operator)"
		); // txt
	} // visitStrictPostfixExpression

	public void visitStrictRelationalExpression(StrictRelationalExpression node) throws VisitorException {
		int _alternative = 0;

		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			case 1: _alternative = 2; break;
			case 2: _alternative = 3; break;
			default: end(); _alternative = 4; break;
		} // switch

		switch(_alternative) {
			case 1:
				str("$(left)"
				+ " " +
						"$(relation)"
				+ " " +
						"$(right)"
			);
				break;
			case 2:
				str("$(left)").nl();
				incIndent();
				txt(
					"$(relation)"
				+ " " +
						"$(right)"
				).popIndent();
				break;
			case 3:
				txt("$(left)").nl();
				incIndent();
				txt(
					"$(relation)"
				+ " " +
						"$(right)"
				).popIndent();
				break;
			case 4:
				txt("$(left)").nl();
				incIndent();
				txt("$(relation)").nl();
				txt(
						"$(right)"
				).popIndent();
				break;
		} // switch

	} // visitStrictRelationalExpression

	public void visitStrictShiftExpression(StrictShiftExpression node) throws VisitorException {
		int _alternative = 0;

		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			case 1: _alternative = 2; break;
			case 2: _alternative = 3; break;
			default: end(); _alternative = 4; break;
		} // switch

		switch(_alternative) {
			case 1:
				str("$(left)"
				+ " " +
						"$(operator)"
				+ " " +
						"$(right)"
			);
				break;
			case 2:
				str("$(left)").nl();
				incIndent();
				txt(
					"$(operator)"
				+ " " +
						"$(right)"
				).popIndent();
				break;
			case 3:
				txt("$(left)").nl();
				incIndent();
				txt(
					"$(operator)"
				+ " " +
						"$(right)"
				).popIndent();
				break;
			case 4:
				txt("$(left)").nl();
				incIndent();
				txt("$(operator)").nl();
				txt(
						"$(right)"
				).popIndent();
				break;
		} // switch

	} // visitStrictShiftExpression

	public void visitStrictUnaryExpression(StrictUnaryExpression node) throws VisitorException {
		txt(
				"$(operator)" +
				"$(argument)"
		); // txt
	} // visitStrictUnaryExpression

	public void visitStringLiteral(StringLiteral node) throws VisitorException {
		// The value prints through str between the String font tags, and the quotes stay outside
		// them.
		txt("\""
		).tag("$(#String)"
		).str(
				"$(value)"
		).tag("$(#/String)"
		).txt(
		"\""
		); // txt
	} // visitStringLiteral

	public void visitSuperConstructorInvocation(SuperConstructorInvocation node) throws VisitorException {
		int _alternative = 0;

		// 'primary.' prints only when opt_primary is set. The layouts differ only in the argument
		// list.
		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			case 1: _alternative = 2; break;
			default: end(); _alternative = 3; break;
		} // switch

		switch(_alternative) {
			case 1:
				str("$(opt_primary).", "opt_primary");reference("super");
				parameterList(style.mcs, style.mcps, "opt_argument_list", PARAM_STRING);
				txt(";");
				break;
			case 2:
				txt("$(opt_primary).", "opt_primary");reference("super");
				parameterList(style.mcs, style.mcps, "opt_argument_list", PARAM_RIGHT);
				txt(";");
				break;
			case 3:
				txt("$(opt_primary).", "opt_primary");reference("super");
				parameterList(style.mcs, style.mcps, "opt_argument_list", PARAM_BELOW);
				txt(";");
				break;
		} // switch

	} // visitSuperConstructorInvocation

	public void visitSuperFieldAccess(SuperFieldAccess node) throws VisitorException {
		// The 'Outer.' prefix prints only when opt_class_name is set, followed by 'super' in the
		// reference font.
		txt(
				"$(opt_class_name)"
				+ "."
		,"opt_class_name");reference("super").txt(".$(field)");
	} // visitSuperFieldAccess

	public void visitSuperMethodInvocation(SuperMethodInvocation node) throws VisitorException {
		int _alternative = 0;

		// The optional 'Class.' prefix comes before 'super.name'. The layouts differ in the
		// argument list.
		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			case 1: _alternative = 2; break;
			default: end(); _alternative = 3; break;
		} // switch

		switch(_alternative) {
			case 1:
				str("$(opt_class_name)" + "."
			,"opt_class_name");reference("super").str(".$(name)");
				parameterList(style.mcs, style.mcps, "opt_argument_list", PARAM_STRING);
				break;
			case 2:
				txt("$(opt_class_name)" + "."
			,"opt_class_name");reference("super").txt(".$(name)");
				parameterList(style.mcs, style.mcps, "opt_argument_list", PARAM_RIGHT);
				break;
			case 3:
				txt("$(opt_class_name)" + "."
			,"opt_class_name");reference("super").txt(".$(name)");
				parameterList(style.mcs, style.mcps, "opt_argument_list", PARAM_BELOW);
				break;
		} // switch

	} // visitSuperMethodInvocation

	public void visitSuperMultipleFieldEntityAccess(SuperMultipleFieldEntityAccess node) throws VisitorException {
		txt(
				"$(opt_class_name)"
				+ "."
		,"opt_class_name");
		reference("super.").se_accessMode(
				"$(mode)"
		); // txt
	} // visitSuperMultipleFieldEntityAccess

	public void visitSuperSingleFieldEntityAccess(SuperSingleFieldEntityAccess node) throws VisitorException {
		txt(
				"$(opt_class_name)"
				+ "."
		,"opt_class_name");
		reference("super.").txt(
				"$(field)"
		); // txt
	} // visitSuperSingleFieldEntityAccess

	public void visitSwitchStatement(SwitchStatement node) throws VisitorException {
		int _alternative = 0;

		// The case list goes through printBlock with zero body indent, because case labels and
		// case statements add their own indents (ci and aci). style.ifnl decides whether the brace
		// goes on a new line, indented by style.bi.
		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			case 1: _alternative = 2; break;
			default: end(); _alternative = 3; break;
		} // switch

		switch(_alternative) {
			case 1:
				keyword("switch");
				spacedTxt(style.ifs, "(", style.ifps);
				str("$(condition)");
				spacedTxt(style.ifps, ")", false);
				beforeBlock(style.ifnl, style.bi);
				printBlock(0, "opt_statement_list", null, "");
				afterBlock();
				break;
			case 2:
				keyword("switch").curIndent();
				spacedTxt(style.ifs, "(", style.ifps);
				txt("$(condition)").nl();
				spacedTxt(style.ifs, ")", false).popIndent();
				beforeBlock(style.ifnl, style.bi);
				printBlock(0, "opt_statement_list", null, "");
				afterBlock();
				break;
			case 3:
				keyword("switch").nl();
				spacedTxt(false, "(", style.ifps).txt("$(condition)").nl();
				txt(")");
				beforeBlock(style.ifnl, style.bi);
				printBlock(0, "opt_statement_list", null, "");
				afterBlock();
				break;
		} // switch

	} // visitSwitchStatement

	public void visitSynchronizedStatement(SynchronizedStatement node) throws VisitorException {
		int _alternative = 0;

		// Layout 2 splits the expression under an indent from curIndent. Layout 3 puts the
		// parenthesized expression on an indented line, and layout 4 on an unindented line.
		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			case 1: _alternative = 2; break;
			case 2: _alternative = 3; break;
			default: end(); _alternative = 4; break;
		} // switch

		switch(_alternative) {
			case 1:
				keyword("synchronized");
				spacedTxt(style.ifs, "(", style.ifps);
				str("$(expression)");
				spacedTxt(style.ifps, ")", false);
				txtAsBlock("block");
				break;
			case 2:
				keyword("synchronized").curIndent();
				spacedTxt(style.ifs, "(", style.ifps);
				txt("$(expression)").nl();
				spacedTxt(style.ifps, ")", false).popIndent();
				txtAsBlock("block");
				break;
			case 3:
				keyword("synchronized").nl();
					incIndent();
				spacedTxt(false, "(", style.ifps).txt("$(expression)").nl();
				txt(")").popIndent();
				txtAsBlock("block");
				break;
			case 4:
				keyword("synchronized").nl();
				spacedTxt(false, "(", style.ifps).txt("$(expression)").nl();
				txt(")");
				txtAsBlock("block");
				break;
		} // switch

	} // visitSynchronizedStatement

	public void visitThis(This node) throws VisitorException {
		// The 'Outer.' prefix prints only when opt_class_name is set.
		txt("$(opt_class_name)" + "."
		,"opt_class_name").reference("this");
	} // visitThis

	public void visitThisConstructorInvocation(ThisConstructorInvocation node) throws VisitorException {
		int _alternative = 0;

		// 'this' uses the reference font; the layouts differ only in the argument list.
		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			case 1: _alternative = 2; break;
			default: end(); _alternative = 3; break;
		} // switch

		switch(_alternative) {
			case 1:
				reference("this");
				parameterList(style.mcs, style.mcps, "opt_argument_list", PARAM_STRING);
				txt(";");
				break;
			case 2:
				reference("this");
				parameterList(style.mcs, style.mcps, "opt_argument_list", PARAM_RIGHT);
				txt(";");
				break;
			case 3:
				reference("this");
				parameterList(style.mcs, style.mcps, "opt_argument_list", PARAM_BELOW);
				txt(";");
				break;
		} // switch

	} // visitThisConstructorInvocation

	public void visitThrowStatement(ThrowStatement node) throws VisitorException {
		keyword("throw").txt(" $(exception);");
	} // visitThrowStatement

	public void visitTryStatement(TryStatement node) throws VisitorException {
		// Catch clauses start on a new line after the try block and are listed with empty
		// separator text, because each clause prints its own keyword. finally prints only when
		// present.
		keyword("try");
		txtAsBlock("block");

		if(node.getOptCatchClauseList() != null) {
			nl();
			list("$(opt_catch_clause_list)", null, "", "opt_catch_clause_list");
		} // if

		if(node.getOptFinallyBlock() != null) {
			nl();
			keyword("finally");
			txtAsBlock("opt_finally_block");
		} // if

	} // visitTryStatement

	public void visitTypeImportOnDemandDeclaration(TypeImportOnDemandDeclaration node) throws VisitorException {
		// The qualification uses the package font, and '*' uses the class_type font.
		keyword("import ");
		packageDcl("$(qualification)");
		txt(".");
		clType("*");
		txt(";");
	} // visitTypeImportOnDemandDeclaration

	public void visitUninitializedArrayCreationExpression(UninitializedArrayCreationExpression node) throws VisitorException {
		// Each dimension expression is wrapped in brackets. Then empty_dims from getDims is passed
		// as the count to the counted list form with '[]'.
		int empty_dims = node.getDims();
		keyword("new").txt(" $(type)"
				); 
		 list("[$(dim_expression_list)]", "", "", "dim_expression_list"
		).list("[]", "", "", empty_dims); 
	} // visitUninitializedArrayCreationExpression

	public void visitUnmodifiedClassDeclaration(UnmodifiedClassDeclaration node) throws VisitorException {
		int _alternative = 0;

		// qidClType is on for both extends and implements, so superclass and interface names use
		// the class_type font. Layout 2 breaks after the superclass and indents the implements
		// clause.
		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			default: end(); _alternative = 2; break;
		} // switch

		switch(_alternative) {
			case 1:
				keyword("class").classDcl(" $(name)");
				qidClType(true);
				try {
					if(node.getOptSuperName() != null)
						keyword(" extends").str(
								" $(opt_super_name)"
						); // txt

					keyword(" implements ", "opt_interface_list");

					list("$(opt_interface_list)", ", ", null, "opt_interface_list");
				} finally {
					qidClType(false);
				} // try - finally
				txt(
						"$(body)"
				); // txt
				break;
			case 2:
				keyword("class").classDcl(
						" $(name)"
				); // txt
				qidClType(true);
				try {
					if(node.getOptSuperName() != null)
						keyword(" extends").txt(
								" $(opt_super_name)"
						).nl(); // txt

					incIndent();
					keyword(" implements ", "opt_interface_list");

					list("$(opt_interface_list)", ", ", ", ", "opt_interface_list");
				} finally {
					qidClType(false);
				} // try - finally
				popIndent();
				txt(
						"$(body)"
				); // txt
				break;
		} // switch

	} // visitUnmodifiedClassDeclaration

	public void visitUnmodifiedInterfaceDeclaration(UnmodifiedInterfaceDeclaration node) throws VisitorException {
		// The interface body is printed here directly, with endls between members as in
		// visitClassBody. Layout 2 moves the extends list to an indented line.
		String endls = "";
		int i;

		for(i = 0; i < style.mnl; i++)
			endls += endl;

		int _alternative = 0;

		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			default: end(); _alternative = 2; break;
		} // switch

		switch(_alternative) {
			case 1:
				keyword("interface").classDcl(" $(name)");
				keyword(" extends ", "opt_interface_list");

				qidClType(true);
				try {
					list("$(opt_interface_list)", ", ", null, "opt_interface_list");
				} finally {
					qidClType(false);
				} // try - finally

				beforeBlock(true, 0);
				printBlock("opt_declaration_list", null, endls);
				afterBlock();
				break;
			case 2:
				keyword("interface").classDcl(
						" $(name)"
				).nl(); // txt
				incIndent();
				keyword("extends ", "opt_interface_list");

				qidClType(true);
				try {
					list("$(opt_interface_list)", ", ", ", ", "opt_interface_list");
				} finally {
					qidClType(false);
				} // try - finally

				popIndent();

				beforeBlock(true, 0);
				printBlock("opt_declaration_list", null, endls);
				afterBlock();
				break;
		} // switch

	} // visitUnmodifiedInterfaceDeclaration

	public void visitUnqualifiedClassInstanceCreationExpression(UnqualifiedClassInstanceCreationExpression node) throws VisitorException {
		int _alternative = 0;
		// b marks an anonymous class body. When it is present, an indent from curIndent covers the
		// class name, the arguments and the body. The class type prints in the class_type font.
		boolean b = node.getOptBody() != null;

		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			case 1: _alternative = 2; break;
			default: end(); _alternative = 3; break;
		} // switch

		switch(_alternative) {
			case 1:
				keyword("new ");
				if(b)
					curIndent();
				qidClType(true);
				try {
					str("$(class_type)");
				} finally {
					qidClType(false);
				} // try - finally
				parameterList(style.mcs, style.mcps, "opt_argument_list", PARAM_STRING);
				txt("$(opt_body)", "opt_body");
				if(b)
					popIndent();
				break;
			case 2:
				keyword("new ");
				if(b)
					curIndent();
				qidClType(true);
				try {
					txt("$(class_type)");
				} finally {
					qidClType(false);
				} // try - finally
				parameterList(style.mcs, style.mcps, "opt_argument_list", PARAM_RIGHT);
				txt("$(opt_body)", "opt_body");
				if(b)
					popIndent();
				break;
			case 3:
				keyword("new ");
				if(b)
					curIndent();
				qidClType(true);
				try {
					txt("$(class_type)");
				} finally {
					qidClType(false);
				} // try - finally
				parameterList(style.mcs, style.mcps, "opt_argument_list", PARAM_BELOW);
				txt("$(opt_body)", "opt_body");
				if(b)
					popIndent();
				break;
		} // switch

	} // visitUnqualifiedClassInstanceCreationExpression

	public void visitVariableDeclarator(VariableDeclarator node) throws VisitorException {
		// The declarator carries both the type and the name; the name uses the variable font.
		txt(
				"$(type)" +
				" "
		); // txt
		variable("$(name)");
	} // visitVariableDeclarator

	public void visitVariableInitializer_ArrayInitializer(VariableInitializer_ArrayInitializer node) throws VisitorException {
		txt(
		"$(array_initializer)"
		); // txt
	} // visitVariableInitializer_ArrayInitializer

	public void visitVariableInitializer_Expression(VariableInitializer_Expression node) throws VisitorException {
		txt(
		"$(expression)"
		); // txt
	} // visitVariableInitializer_Expression

	public void visitWhileStatement(WhileStatement node) throws VisitorException {
		int _alternative = 0;

		// Layout 1 keeps the body inline through strAsBlock, and layout 2 lets it break. Layout 3
		// splits the condition under an indent from curIndent. Layout 4 puts 'while', the
		// condition and ')' on separate lines.
		switch(alternative()) {
			case -1: process(node); return;
			case 0: _alternative = 1; break;
			case 1: _alternative = 2; break;
			case 2: _alternative = 3; break;
			default: end(); _alternative = 4; break;
		} // switch

		switch(_alternative) {
			case 1:
				keyword("while");
				spacedTxt(style.ifs, "(", style.ifps);
				str("$(condition)");
				spacedTxt(style.ifps, ")", false);
				strAsBlock("statement");
				break;
			case 2:
				keyword("while");
				spacedTxt(style.ifs, "(", style.ifps);
				str("$(condition)");
				spacedTxt(style.ifps, ")", false);
				txtAsBlock("statement");
				break;
			case 3:
				keyword("while").curIndent();
				spacedTxt(style.ifs, "(", style.ifps);
				txt("$(condition)").nl();
				spacedTxt(style.ifs, ")", false).popIndent();
				txtAsBlock("statement");
				break;
			case 4:
				keyword("while").nl();
				spacedTxt(false, "(", style.ifps);
				txt("$(condition)").nl();
				txt(")");
				txtAsBlock("statement");
				break;
		} // switch

	} // visitWhileStatement

	/**
	 * These node kinds write nothing of their own when visited.
	 */
	public void visitNode(Node node) throws VisitorException {} 
	public void visitNodeList(NodeList node) throws VisitorException {} 
	public void visitStatement(Statement node) throws VisitorException {} 
	public void visitExplicitConstructorInvocation(ExplicitConstructorInvocation node) throws VisitorException {} 
	public void visitAndExpression(AndExpression node) throws VisitorException {} 
	public void visitPrimary(Primary node) throws VisitorException {} 
	public void visitClassInstanceCreationExpression(ClassInstanceCreationExpression node) throws VisitorException {} 
	public void visitConditionalAndExpression(ConditionalAndExpression node) throws VisitorException {} 
	public void visitExclusiveOrExpression(ExclusiveOrExpression node) throws VisitorException {} 
	public void visitShiftExpression(ShiftExpression node) throws VisitorException {} 
	public void visitExpression(Expression node) throws VisitorException {} 
	public void visitReferenceType(ReferenceType node) throws VisitorException {} 
	public void visitAdditiveExpression(AdditiveExpression node) throws VisitorException {} 
	public void visitUnaryExpression(UnaryExpression node) throws VisitorException {} 
	public void visitClassBodyDeclaration(ClassBodyDeclaration node) throws VisitorException {} 
	public void visitMethodInvocation(MethodInvocation node) throws VisitorException {} 
	public void visitBaseNode(BaseNode node) throws VisitorException {} 
	public void visitMultiplicativeExpression(MultiplicativeExpression node) throws VisitorException {} 
	public void visitPostfixExpression(PostfixExpression node) throws VisitorException {} 
	public void visitImportDeclaration(ImportDeclaration node) throws VisitorException {} 
	public void visitType(Type node) throws VisitorException {} 
	public void visitInclusiveOrExpression(InclusiveOrExpression node) throws VisitorException {} 
	public void visitVariableInitializer(VariableInitializer node) throws VisitorException {} 
	public void visitLeftHandSide(LeftHandSide node) throws VisitorException {} 
	public void visitAbstractFieldAccess(AbstractFieldAccess node) throws VisitorException {} 
	public void visitExpressionMethodInvocation(ExpressionMethodInvocation node) throws VisitorException {} 
	public void visitInterfaceMemberDeclaration(InterfaceMemberDeclaration node) throws VisitorException {} 
	public void visitForInit(ForInit node) throws VisitorException {} 
	public void visitArrayCreationExpression(ArrayCreationExpression node) throws VisitorException {} 
	public void visitConditionalOrExpression(ConditionalOrExpression node) throws VisitorException {} 
	public void visitRelationalExpression(RelationalExpression node) throws VisitorException {} 
	public void visitBlockStatement(BlockStatement node) throws VisitorException {} 
	public void visitConditionalExpression(ConditionalExpression node) throws VisitorException {} 
	public void visitTypeDeclaration(TypeDeclaration node) throws VisitorException {} 
	public void visitSwitchBlockStatement(SwitchBlockStatement node) throws VisitorException {} 
	public void visitInitializer(Initializer node) throws VisitorException {} 
	public void visitPrimaryNoNewArray(PrimaryNoNewArray node) throws VisitorException {} 
	public void visitLiteral(Literal node) throws VisitorException {} 
	public void visitClassMemberDeclaration(ClassMemberDeclaration node) throws VisitorException {} 
	public void visitEqualityExpression(EqualityExpression node) throws VisitorException {} 
	public void visitSE_Access(SE_Access node) throws VisitorException {} 
	public void visitSE_ClassBodyDeclaration(SE_ClassBodyDeclaration node) throws VisitorException {} 
	public void visitSE_ImplicationExpression(SE_ImplicationExpression node) throws VisitorException {} 
	public void visitSE_ImportDeclaration(SE_ImportDeclaration node) throws VisitorException {} 
	public void visitSE_SubCoverage(SE_SubCoverage node) throws VisitorException {} 
	public void visitSE_TypeDeclaration(SE_TypeDeclaration node) throws VisitorException {} 
	public void visitMemberTypeDeclaration(MemberTypeDeclaration node) throws VisitorException {} 

} // class PrinterVisitor

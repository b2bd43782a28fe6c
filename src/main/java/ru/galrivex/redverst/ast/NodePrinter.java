/*
 * Pretty-prints syntax tree nodes as plain text, HTML or XML by passing all output through a chain
 * of filters before a PrintWriter. The filters apply character replacements, run a transaction
 * filter given the line length, track the column and add indentation. Visitor methods in
 * subclasses write with txt, str, nl, list, tag, alias and comment, while runNode keeps the stack
 * of current nodes. Layout is found by trial: start saves indent and column and opens a
 * transaction, a FormatException makes process or list roll back and try another form, and end
 * commits. Comments use a side chain, and the newline after a comment is deferred until the next
 * text.
 */
package ru.galrivex.redverst.ast;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Stack;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.text.Text;
import ru.galrivex.redverst.text.filter.AliasServer;
import ru.galrivex.redverst.text.filter.ClientFilter;
import ru.galrivex.redverst.text.filter.Filter;
import ru.galrivex.redverst.text.filter.FilterException;
import ru.galrivex.redverst.text.filter.IndentServer;
import ru.galrivex.redverst.text.filter.LinerServer;
import ru.galrivex.redverst.text.filter.OutputStreamTextWriter;
import ru.galrivex.redverst.text.filter.PatternFilter;
import ru.galrivex.redverst.text.filter.PositionFilter;
import ru.galrivex.redverst.text.filter.ReplaceFilter;
import ru.galrivex.redverst.text.filter.SwitchFilter;
import ru.galrivex.redverst.text.filter.TextWriter;
import ru.galrivex.redverst.text.filter.TransactionFilter;
import ru.galrivex.redverst.text.filter.TransactionFilterException;
import ru.galrivex.redverst.text.filter.TransactionServer;

public abstract class NodePrinter implements NodeVisitor
{
  /**
   * Platform line separator; nl writes it and list scans separators for it, so a separator's line
   * breaks must use this same sequence to be recognised.
   */
  public static final String endl = System.getProperty("line.separator");

  private AliasServer alias_server;
  private LinerServer liner_server;
  private ClientFilter alias_code_filter;

  private PrintWriter out;
  private OutputStreamTextWriter out_filter;
  /**
   * Bottom switch of the chain; reInit points it at a new writer so none of the filters above it
   * need rebuilding.
   */
  private SwitchFilter pre_out_filter;
  /**
   * Another name for pre_out_filter; tag text is sent here, past replace_filter.
   */
  private Filter unicode_filter;
  private ReplaceFilter replace_filter;
  private AttributePrinter attribute_printer;

  private PatternFilter pattern_filter;
  private PositionFilter position_filter;

  /**
   * Chooses between the code chain and the tag chain; pattern_filter, alias_code_filter and the
   * attribute printer all write into it, so tag() redirects all of that text at once.
   */
  private SwitchFilter code_tag_switch_filter;

  private TransactionServer transaction_server;
  private TransactionFilter transaction_filter;
  /**
   * Comment text reaches replace_filter through this client and skips transaction_filter and
   * position_filter, so the tracked code column does not count it.
   */
  private ClientFilter comment_transaction_filter;
  /**
   * Tag text goes straight to unicode_filter and skips replace_filter, so markup characters in
   * tags are written without replacement.
   */
  private ClientFilter tag_transaction_filter;

  private IndentServer indent_server;
  private ClientFilter code_indent_filter;
  private ClientFilter comment_indent_filter;

  /**
   * Nodes being printed; runNode and the Node overloads of txt and list pop in finally, so the
   * stack stays balanced when an exception escapes.
   */
  private Stack node_stack = new Stack();

  /**
   * Each start pushes one entry on this stack and on code_position_stack; end and rollback each
   * pop one, so every start needs exactly one of them.
   */
  private Stack indent_state_stack = new Stack();
  private Stack code_position_stack = new Stack();

  /**
   * Alternative index set by process before each accept; -1 means none is pending.
   */
  private int way = -1;
  /**
   * One-shot flag for the next multi-line list: when true that list does not push an indent at the
   * current column; list clears it on entry.
   */
  private boolean no_indent_list = false;

  private boolean print_tags;

  /**
   * Stays 0 (UNKNOWN) unless the document-type constructor sets TEXT, HTML or XML.
   */
  private int mode = 0;

  public static final int TEXT = 1;
  public static final int HTML = 2;
  public static final int XML  = 3;

  private static final int UNKNOWN = 0;
  private static final int MAX_MODE_NUMBER = 3;

  /**
   * Both tables hold the same three entries; the document-type constructor passes one of them to
   * ReplaceFilter.
   */
  private static Hashtable html_replacements;
  private static Hashtable xml_replacements;

  static
  {
    html_replacements = new Hashtable();
    html_replacements.put(">", "&gt;");
    html_replacements.put("<", "&lt;");
    html_replacements.put("&", "&amp;");

    xml_replacements = new Hashtable();
    xml_replacements.put(">", "&gt;");
    xml_replacements.put("<", "&lt;");
    xml_replacements.put("&", "&amp;");
  }

  public NodePrinter(int                line_length,
		     int                indent_step,
		     Hashtable          replacements,
		     AttributePrinter   p_attribute_printer,
		     OutputStream       output_stream,
		     boolean            p_print_tags)
  {
    print_tags = p_print_tags;

    alias_server = new AliasServer();
    liner_server = new LinerServer();

    transaction_server = new TransactionServer();
    indent_server = new IndentServer(indent_step);

    // The chain is built from the writer upward, each filter taking the one below as its target,
    // so the order of these statements is fixed.
    out = new PrintWriter(createOutputStreamWriter(output_stream));
    out_filter = new OutputStreamTextWriter(out);
    pre_out_filter = new SwitchFilter(out_filter);

    unicode_filter = pre_out_filter;

    replace_filter = new ReplaceFilter(unicode_filter, replacements);
    transaction_filter =
      new TransactionFilter(line_length, replace_filter, transaction_server);
    comment_transaction_filter =
      new ClientFilter(replace_filter, transaction_server);
    tag_transaction_filter =
      new ClientFilter(unicode_filter, transaction_server);
    position_filter = new PositionFilter(transaction_filter);
    // position_filter wraps transaction_filter and is also set as its counter, which can only be
    // linked after both exist.
    transaction_filter.setCounter(position_filter);

    code_indent_filter = new ClientFilter(position_filter, indent_server);
    comment_indent_filter =
      new ClientFilter(comment_transaction_filter, indent_server);

    code_tag_switch_filter = new SwitchFilter(code_indent_filter);

    attribute_printer = p_attribute_printer;
    // The attribute printer writes to code_tag_switch_filter, below pattern_filter, so attribute
    // text does not pass through pattern_filter again but still follows tag switching and
    // indentation.
    attribute_printer.setNodePrinter(this);
    attribute_printer.setTextWriter(code_tag_switch_filter);
    pattern_filter = new PatternFilter(code_tag_switch_filter,
				       attribute_printer);
    // Alias output also enters above the tag switch, skipping pattern_filter.
    alias_code_filter = new ClientFilter(code_tag_switch_filter, liner_server);
  }

  public NodePrinter(int                line_length,
		     int                indent_step,
		     AttributePrinter   p_attribute_printer,
		     OutputStream       output_stream,
		     int                document_type)
  {
    // HTML and XML get their replacement table and tag printing; TEXT gets an empty table and no
    // tags. The type can only be checked after this(...), so an unknown type still builds the
    // chain before the assertion fails.
    this(line_length,
	 indent_step,
	 document_type == HTML ? html_replacements
	 : document_type == XML ? xml_replacements
	 : new Hashtable(),
	 p_attribute_printer,
	 output_stream,
	 document_type == HTML ? true : document_type == XML);

    Bug._assert(document_type > UNKNOWN && document_type <= MAX_MODE_NUMBER,
		"Unknown document type");
    mode = document_type;
  }

  public void reInit(OutputStream output_stream)
  {
    // The old writer is flushed but not closed; indentation, column and transaction state are left
    // as they were.
    out.flush();
    out = new PrintWriter(createOutputStreamWriter(output_stream));
    out_filter = new OutputStreamTextWriter(out);
    pre_out_filter.changeClient(out_filter);
  }

  private OutputStreamWriter createOutputStreamWriter(OutputStream output_stream)
  {
    // An unset node_printer.encoding property means the platform default encoding; an unsupported
    // name is reported as a Bug.
    String encoding = System.getProperty("node_printer.encoding");

    try {
      return encoding == null
	? new OutputStreamWriter(output_stream)
	: new OutputStreamWriter(output_stream, encoding);
    } catch (UnsupportedEncodingException e) {
      throw new Bug("Unexpected unsupported encoding: " + encoding);
    }
  }

  protected int getMode()
  {
    return mode;
  }

  public void close()
  {
    try {
      // Closes the transaction server, then the writer; a FilterException here is treated as a
      // Bug.
      transaction_server.close();
      out.close();
    } catch (FilterException e) {
      throw new Bug("unexpected exception");
    }
  }

  public final void runNode(Node node) throws VisitorException
  {
    // The hooks run outside the pushed node, and popNode runs in finally so an exception from
    // accept leaves the stack as it was.
    commentsBeforeNode(node);

    try {

      pushNode(node);
      node.accept(this);

    } finally {

      popNode();
    }

    commentsAfterNode(node);
  }

  /**
   * Returns the index process set and resets it to -1, so only the first call during one accept
   * sees the alternative.
   */
  protected int alternative()
  {
    int w = way;
    way = -1;
    return w;
  }

  /**
   * Retries accept with alternatives 0, 1, 2, … each inside its own transaction. For example, if
   * alternative 0 throws FormatException while the count is back at c, rollback restores indent
   * and column and alternative 1 is tried.
   */
  protected void process(Node node) throws VisitorException
  {
    for (int w = 0; ; w++) {
      way = w;
      int c = transaction_server.count();
      start();
      try {

	node.accept(this); // may throw FormatException

	// If accept left its transaction open (count c+1), it is committed here; the assertion then
	// requires the count to be back at c.
	if (c+1 == transaction_server.count()) {
	  end();
	}

	Bug._assert(c == transaction_server.count(), "disbalance of transactions");
	return;

      } catch (FormatException e) {
	if (c == transaction_server.count())
	  {
	    // This exception was thrown by nl() method.
	    // Transactions are not allow newline characters,
	    // therefore this exception cannot be caught by the start/end transaction pair.
	    // Thus, it has to be caught by the enveloping transaction or the process() method.

	    rollback();
	    continue;
	  }

	// A count of c-1 leaves the failure to an enclosing level; any other count means start and end
	// calls were unpaired.
	if (c-1 == transaction_server.count())
	  {
	    throw e;
	  }

	throw new Bug("disbalance of transactions");
      }
    }
  }

  // comments

  public void comment(String s)
  {
    startComment();
    commentTxt(s);
    suspendCommentNl();
  }

  /**
   * True while a comment has been written and its closing newline is still owed; the next txt, nl,
   * start or startComment settles it.
   */
  private boolean comment_nl_suspended = false;

  protected void suspendCommentNl()
  {
    comment_nl_suspended = true;
  }

  protected void startComment()
  {
    // A newline still owed by an earlier comment is written first, so consecutive comments each
    // start on their own line.
    if (comment_nl_suspended) {
      txtResumeNl();
    } else {
      try {
	// creates an empty line in the current transaction if any
	txt("");
      } catch (FormatException e) {
      }
    }
    // Pushes the comment's start column as the indent; txtResumeNl or nlResumeNl pops it.
    curIndent();
  }

  /**
   * One-shot: makes the next txtResumeNl skip its empty comment text, then resets.
   */
  private boolean dont_empty_txt_after_comment = false;

  protected void dontEmptyTxtAfterComment()
  {
    dont_empty_txt_after_comment = true;
  }

  protected void txtResumeNl()
  {
    // In tag mode this returns without change, so the owed newline stays pending past the tag.
    if (is_tag_mode)
      return;

    comment_nl_suspended = false;
    commentNl();
    if (! dont_empty_txt_after_comment) {
      commentTxt("");
    }
    dont_empty_txt_after_comment = false;
    // Pops the indent that startComment pushed with curIndent.
    popIndent();
  }

  /**
   * Used by nl: no comment newline is written because nl's own endl ends the line, so only the
   * flag and the indent are settled.
   */
  protected void nlResumeNl()
    throws FormatException
  {
    if (is_tag_mode)
      return;

    comment_nl_suspended = false;
    popIndent();
  }

  /**
   * Hooks that runNode calls around each node; empty here.
   */
  protected void commentsBeforeNode(Node node) throws FormatException
  {
    // runNode -> commentsBeforeNode is not implemented
  }
  protected void commentsAfterNode(Node node) throws FormatException
  {
    // runNode -> commentsAfterNode is not implemented
  }

  public NodePrinter commentTxt(String s)
  {
    // FilterException is ignored, so writing a comment never aborts a layout attempt.
    try {
      comment_indent_filter.str(s);
    } catch (FilterException e) {

    }
    return this;
  }
  public NodePrinter commentNl()
  {
    try {
      comment_indent_filter.nl();
    } catch (FilterException e) {

    }
    return this;
  }

  // transactions

  protected final void start()
  {
    // An owed comment newline is written before the save point, so the saved column and indent
    // already include it.
    if (comment_nl_suspended)
      {
	txtResumeNl();
      }
    indent_state_stack.push(indent_server.getState());
    code_position_stack.push(new Integer(position_filter.getColumn()));

    transaction_server.start();

    start_add();
  }

  protected void start_add()
  {

  }

  /**
   * Clears the pending-comment flag and restores the indent state and column saved by the matching
   * start; it calls nothing on transaction_server.
   */
  private final void rollback()
  {
    comment_nl_suspended = false;

    indent_server.setState((IndentServer.State)(indent_state_stack.pop()));
    position_filter.setColumn(((Integer) (code_position_stack.pop())).intValue());

    rollback_add();
  }

  protected void rollback_add()
  {

  }

  protected final void end()
  {
    // forgetState releases the saved indent state instead of restoring it.
    indent_server.forgetState((IndentServer.State)(indent_state_stack.pop()));
    code_position_stack.pop();

    transaction_server.end();

    end_add();
  }

  protected void end_add()
  {

  }

  /**
   * While string mode is on, a newline makes the transaction filter fail; getLength depends on
   * this.
   */
  private void string(boolean t)
  {
    transaction_filter.string(t);
  }

  // Indentation

  public NodePrinter incIndent()
  {
    indent_server.incIndent();
    return this;
  }
  public NodePrinter incIndent(int count)
  {
    indent_server.incIndent(count);
    return this;
  }
  public NodePrinter decIndent()
  {
    indent_server.decIndent();
    return this;
  }
  public NodePrinter decIndent(int count)
  {
    indent_server.decIndent(count);
    return this;
  }
  public NodePrinter curIndent()
  {
    // Pushes the current column, or the top indent at the start of a line, as the new indent.
    indent_server.pushIndent(getPosition());
    return this;
  }

  public NodePrinter pushIndent(int indent)
  {
    indent_server.pushIndent(indent);
    return this;
  }

  public NodePrinter popIndent()
  {
    indent_server.popIndent();
    return this;
  }

  public int topIndent()
  {
    return indent_server.topIndent();
  }

  // Text output, may throw exception

  protected void toLines(TextWriter c, String s) throws FormatException
  {
    // TransactionFilterException becomes FormatException for process or list to catch; any other
    // FilterException is a Bug.
    try {
      liner_server.str(c, s);
    } catch (TransactionFilterException e) {
      throw new FormatException();
    } catch (FilterException e) {
      throw new Bug("unexpected FilterException");
    }
  }

  /**
   * Writes code text through pattern_filter; an owed comment newline goes first so the code starts
   * on a fresh line.
   */
  public NodePrinter txt (String s)   throws FormatException
  {
    if (comment_nl_suspended)
      txtResumeNl();

    toLines(pattern_filter, s);
    return this;
  }
  public NodePrinter txt (String s, boolean condition) throws FormatException
  {
    if (condition) txt(s);
    return this;
  }

  public NodePrinter txt (Node node, String s)   throws FormatException
  {
    try {
      pushNode(node);
      txt(s);
    } finally {
      popNode();
    }
    return this;
  }
  public NodePrinter txt (Node node, String s, boolean condition) throws FormatException
  {
    if (condition) txt(node, s);
    return this;
  }

  /**
   * String mode is reset in finally, so a failed write does not leave it on.
   */
  public NodePrinter str (String s)   throws FormatException
  {
    try {
      string(true);
      txt(s);
    } finally {
      string(false);
    }
    return this;
  }
  public NodePrinter str (String s, boolean condition) throws FormatException
  {
    if (condition) str(s);
    return this;
  }

  public NodePrinter str (Node node, String s) throws FormatException
  {
    try {
      string(true);
      txt(node, s);
    } finally {
      string(false);
    }
    return this;
  }

  public NodePrinter str (Node node, String s, boolean condition) throws FormatException
  {
    if (condition) str(node, s);
    return this;
  }

  public NodePrinter nl() throws FormatException
  {
    if (comment_nl_suspended)
      {
	nlResumeNl();
      }
    // endl goes through txt, so in string mode it raises FormatException.
    txt(endl);
    return this;
  }

  public NodePrinter nl (boolean condition) throws FormatException
  {
    if (condition) nl();
    return this;
  }

  /**
   * Example: just after nl with top indent 4, the column is 0 and 4 is returned, which is where
   * the next text will start.
   */
  private int getPosition()
  {
    int pos = position_filter.getColumn();
    if (pos > 0) return pos;

    return indent_server.topIndent();
  }

  protected final void setAttributeIndex(int i)
  {
    attribute_printer.setAttributeIndex(i);
  }

  /**
   * Measures where a pattern ends: opens a transaction, starts a line at indent 0 and writes the
   * pattern. It then forces nl in string mode to fail, and rolls everything back. It returns -1 if
   * the pattern itself did not fit.
   */
  private int getLength(String pattern)
  {
    int len = -1;
    try {
      start();
      pushIndent(0).nl();

      str(pattern);
      len = getPosition();
      string(true); nl();
      // nl() inside a string must throw FormatException
      throw new Bug("nl() must throw exception");
    } catch (FormatException e) {
      // Only a failure after measurement left string mode on; str already reset it in the other
      // case.
      if (len != -1) string(false);
      rollback();
      return len;
    }
  }

  protected void noIndentList(boolean value)
  {
    no_indent_list = value;
  }

  /**
   * First tries every element on one line with str_separator, inside a transaction when
   * txt_separator is also given, so that overflow falls back. The fallback puts elements on
   * separate lines with txt_separator and aligns them in one column.
   */
  public NodePrinter list
    (String element, String str_separator, String txt_separator, int count, int from)
    throws VisitorException
  {
    Bug._assert(str_separator != null || txt_separator != null, "no format alternatives for list");

    if (count == 0) return this;

    boolean local_no_indent_list = no_indent_list;
    no_indent_list = false;

    topNode();

    if (str_separator != null) {

      if (txt_separator != null) {
	start();
      }

      try {

	setAttributeIndex(from);
	str(element);
	for (int i = from+1; i < from+count; i++) {
	  setAttributeIndex(i-1);
	  str(str_separator);
	  setAttributeIndex(i);
	  str(element);
	}
	setAttributeIndex(-1);

	if (txt_separator != null) {
	  end();
	}

	return this;

      } catch (FormatException e) {
	// Without a multi-line form the failure goes to the caller.
	if (txt_separator == null) throw e;
	rollback();
      }
    }

    if (txt_separator != null) {

      if (!local_no_indent_list) {
	curIndent();
      }

      int separator_start = 0;
      int leading_endls = 0;
      // Counts leading line breaks; for txt_separator = endl + ", " this gives separator_start =
      // endl.length(), leading_endls 1 and separator ", ".
      while (txt_separator.startsWith(endl, separator_start)) {
	separator_start += endl.length();
	leading_endls++;
      }
      String separator_prefix = new StringBuffer()
	.append(endl).append(txt_separator.substring(0, separator_start))
	.toString();

      // One extra newline, since each element must start a new line even when the separator has no
      // leading line break.
      leading_endls++;

      String separator = separator_start < txt_separator.length()
	? txt_separator.substring(separator_start)
	: "";

      // Zero right after curIndent; nonzero only when no-indent mode kept an outer indent.
      int first_separator_length = getPosition() - indent_server.topIndent();
      int separator_length = first_separator_length;

      // A separator containing "$(" is measured per attribute index with getLength and the widest
      // is taken; one with an inner line break gets -1.
      if (separator.indexOf("$(") >= 0) {
	for (int i = from; i < from+count-1; i++) {
	  setAttributeIndex(i);
	  separator_length = Math.max(separator_length, getLength(separator));
	}
      } else if (separator.indexOf(endl) >= 0) {
	separator_length = -1;
      } else {
	separator_length = separator.length();
      }

      if (count > 1) {
	// Pads the first element so it lines up with those after separators; for ", " and zero offset
	// two spaces give "  a", ", b", ", c".
	str(Text.fill(' ', separator_length - first_separator_length));
      }

      int element_position = getPosition();

      setAttributeIndex(from);
      txt(element);
      for (int i = from+1; i < from+count; i++) {
	setAttributeIndex(i-1);
	for (int k = 0; k < leading_endls; k++) {
	  nl();
	}
	str(separator, ! separator.equals(""));
	// Fills from after the separator up to the first element's column, so a shorter separator is
	// padded.
	int fill = element_position - getPosition();
	str(Text.fill(' ', fill), fill > 0);
	setAttributeIndex(i);
	txt(element);
      }
      setAttributeIndex(-1);

      if (! local_no_indent_list) {
	popIndent();
      }
    }
    
    no_indent_list = false;

    return this;
  }

  public NodePrinter list
    (String element, String str_separator, String txt_separator, int count)
    throws VisitorException
  {
    return list(element, str_separator, txt_separator, count, 0);
  }

  public NodePrinter list
    (String element, String str_separator, String txt_separator, String attribute)
    throws VisitorException
  {
    Node node = topNode();

    // A missing attribute prints nothing; otherwise one element per attribute entry.
    if (node.getAttribute(attribute) == null) return this;

    return list(element, str_separator, txt_separator, node.sizeAttribute(attribute));
  }

  public NodePrinter list
    (Node node, String element, String str_separator, String txt_separator, int count, int from)
    throws VisitorException
  {
    try {
      pushNode(node);
      list(element, str_separator, txt_separator, count, from);
    } finally {
      popNode();
    }
    return this;
  }
  public NodePrinter list
    (Node node, String element, String str_separator, String txt_separator, int count)
    throws VisitorException
  {
    try {
      pushNode(node);
      list(element, str_separator, txt_separator, count);
    } finally {
      popNode();
    }
    return this;
  }

  public NodePrinter list
    (Node node, String element, String str_separator, String txt_separator, String attribute)
    throws VisitorException
  {
    try {
      pushNode(node);
      list(element, str_separator, txt_separator, attribute);
    } finally {
      popNode();
    }
    return this;
  }

  protected void pushNode(Node node)
  {
    node_stack.push(node);
  }

  public Node topNode()
  { return (Node)(node_stack.peek()); }
  public Node popNode()
  { return (Node)(node_stack.pop());  }

  // aliases

  public void pushAlias(String alias, String value)
  {
    alias_server.pushAlias(alias, value);
  }
  public void popAlias(String alias)
  {
    alias_server.popAlias(alias);
  }

  // tags for HTML and XML

  private boolean is_tag_mode = false;

  private void tag(boolean p)
  {
    // The assignment is the condition: it records the mode and selects the chain in one step.
    if (is_tag_mode = p)
      {
	code_tag_switch_filter.changeClient(tag_transaction_filter);
      } else {
	code_tag_switch_filter.changeClient(code_indent_filter);
      }
  }

  /**
   * is_tag_mode is set before txt("") so that call does not resume an owed comment newline; the
   * empty text still goes through the code chain before the switch.
   */
  public NodePrinter tag(String s) throws FormatException
  {
    if (print_tags) {
      is_tag_mode = true;
      txt("");
      tag(true);
      txt(s);
      tag(false);
    }

    return this;
  }

  /**
   * Like tag(String) but without the preceding empty code text.
   */
  public NodePrinter tagOnly(String s) throws FormatException
  {
    if (print_tags) {
      tag(true);
      txt(s);
      tag(false);
    }

    return this;
  }

  public NodePrinter alias (String alias) throws FormatException
  {
    try {
      // Exceptions are mapped as in toLines.
      alias_server.str(alias_code_filter, alias);
    } catch (TransactionFilterException e) {
      throw new FormatException();
    } catch (FilterException e) {
      throw new Bug("unexpected FilterException");
    }

    return this;
  }
}

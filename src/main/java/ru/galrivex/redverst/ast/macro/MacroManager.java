/*
 * Registers macros written as name[kinds]=rule and expands calls written as name[args] by
 * generating the rule with StringGen, which reaches the arguments through the ArgManager methods
 * here. Each argument is either a dotted attribute path resolved against the calling node or a
 * #key taken from a per-key stack of aliases, so nested putAlias/removeAlias pairs shadow and then
 * restore values. Node-path values are printed through the current MacroPrinter, while global
 * scalar and list aliases and plain rule text go to the StringWriter given to run. At registration
 * each rule is also generated once with MacroChecker, which checks argument numbers and kinds
 * without producing output. A printer must be set with setStringifier before a macro prints
 * node-path arguments or captures sessions.
 */
package ru.galrivex.redverst.ast.macro;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;

/** Подстановка макросов */
public class MacroManager implements ArgManager {

  /** Выполнить макрос */
  public static void run(Node n, String call, StringWriter mw) {
    // The call has the form name[args]; for example "foo[a.b,#x]" gives name "foo" and args
    // "a.b,#x". The first ']' after '[' ends the argument text, and anything after it is ignored.
    int i = call.indexOf("[", 0);
    Bug._assert(i >= 0, "'[' expected after name in &" + call);
    String name = call.substring(0, i);

    int j = i + 1;
    i = call.indexOf("]", j);
    Bug._assert(i >= 0, "'[' without ']' after name in &" + call);
    String args = call.substring(j, i);

    // Macros are looked up by exact name in the static table filled by addMacros.
    RuleInfo info = (RuleInfo)macros.get(name);
    Bug._assert(info != null, "macro '" + name + "' not defined");

    try {
      // Generation happens inside the StringGen constructor, and its text reaches mw through
      // print; a MacroException at this point is turned into an unchecked Bug.
      new StringGen(info.rule, new MacroManager(info, n, args, mw));
    } catch (MacroException e) {
      throw new Bug("unexpected MacroException: " + e.getMessage());
    }
  }

  /** Инициализация */
  public static void addMacros(Vector m) {
    // Every definition is tried, so each bad one gets its own message before the process exits
    // with status 1.
    int errors = 0;
    for (Enumeration e = m.elements(); e.hasMoreElements(); ) {
      String macro = (String)e.nextElement();
      if (!addMacro(macro)) {
        errors++;
      }
    }
    if (errors > 0) {
      System.err.println("" + errors + " incorrect macros");
      System.exit(1);
    }
  }

  /**
   * The printer set here is used by every NodeArgInfo value and by pushSession/popSession;
   * NodeStringifier installs itself for the length of a stringify call and then clears it to null.
   */
  public static void setStringifier(MacroPrinter ns) {
    stringifier = ns;
  }

  /** Добавить значение, связанное с ключом для последующей подстановки с помощью # */
  public static void putAlias(String alias_key, Node n, String qid) {
    alias.put(alias_key, new NodeArgInfo(n, qid));
  }

  /**
   * A scalar alias counts as existing only when the string is non-empty.
   */
  public static void putAlias(String alias_key, String value) {
    alias.put(alias_key, new GlobalArgInfoScalar(value));
  }

  /**
   * The vector is copied when the alias is made, so later changes to the caller's vector are not
   * seen.
   */
  public static void putAlias(String alias_key, Vector value) {
    alias.put(alias_key, new GlobalArgInfoList(value));
  }

  /** Для поддержания семантики стеков */
  public static void removeAlias(String alias_key) {
    alias.remove(alias_key);
  }

  /* ArgManager */
  public void arg(int num) throws MacroException {
    // Every ArgManager call delegates to argument slot num, built by the constructor; num is the
    // argument's position in the call, counted from zero.
    argument[num].value();
  }

  public boolean exists(int num) throws MacroException {
    return argument[num].exists();
  }

  public boolean isList(int num) throws MacroException {
    return argument[num].isList();
  }

  public int listSize(int num) throws MacroException {
    return argument[num].listSize();
  }

  public void initCount(int num) throws MacroException {
    argument[num].initCount();
  }

  public void incCount(int num) throws MacroException {
    argument[num].incCount();
  }

  /**
   * Session capture is handled by the current MacroPrinter, so one must be set.
   */
  public void pushSession() {
    stringifier.pushSession();
  }

  public String popSession() {
    return stringifier.popSession();
  }

  /**
   * Plain text from the rule goes to the writer given to the most recently constructed
   * MacroManager.
   */
  public void print(String s) {
    writer.writeString(s);
  }

  /**
   * Binds the call arguments to slots in order. writer is static, so each call replaces it.
   */
  private MacroManager(RuleInfo info, Node n, String args, StringWriter mw) {
    writer = mw;

    // Разбор аргументов
    StringTokenizer tokenizer = new StringTokenizer(args, ",");
    // StringTokenizer drops empty tokens, so "a,,b" counts as two arguments; the count must equal
    // the number of kind letters in the definition.
    Bug._assert(tokenizer.countTokens() == info.size(),
              "bad number of macro arguments: '" + args + "'");

    argument = new ArgInfo[info.size()];

    int i = 0;
    while (tokenizer.hasMoreTokens()) {
      String arg = tokenizer.nextToken();
      // A leading '#' takes the current top value from the alias stacks; HashStack.get itself
      // asserts that the key is present.
      if (arg.charAt(0) == '#') {
        String alias_key = arg.substring(1);
        argument[i] = (ArgInfo)alias.get(alias_key);
        Bug._assert(argument[i] != null,
                  "alias '" + alias_key + "' not defined");
      } else {
        argument[i] = new NodeArgInfo(n, arg);
        try {
          // A path argument must match its declared kind: if a list attribute was found along the
          // path it needs 'n', otherwise '1'. Alias arguments are not kind-checked here.
          Bug._assert((info.isList(i) && argument[i].isList()) ||
                    (!info.isList(i) && !argument[i].isList()),
                    "argument '" + args + "' expected to be list");
        } catch (MacroException e) {
        }
      }
      i++;
    }
  }

  private static boolean addMacro(String macro) {
    // A definition has the form name[kinds]=rule; for example "pair[1n]=..." gives name "pair",
    // kinds "1n" and, as the rule, everything after '='. Each malformed part prints a message and
    // returns false.
    int i = macro.indexOf("[", 0);
    if (i < 0) {
      return error(macro, "'[' expected after name");
    }
    String name = macro.substring(0, i);

    int j = i + 1;
    i = macro.indexOf("]", j);
    if (i < 0) {
      return error(macro, "'[' without ']' after name");
    }
    String args = macro.substring(j, i);

    j = i + 1;
    // The '=' must follow ']' immediately; the length test keeps charAt in range when the text
    // ends at ']'.
    if (j >= macro.length() || macro.charAt(j) != '=') {
      return error(macro, "'=' expected after ']'");
    }
    String rule = macro.substring(j + 1);

    try {
      // RuleInfo rejects unknown kind letters, and checkMacro runs the rule through MacroChecker;
      // either failure comes back here as a MacroException.
      RuleInfo info = new RuleInfo(args, rule);
      macros.put(name, info);
      checkMacro(info);
      return true;
    } catch (MacroException e) {
      return error(macro, e.getMessage());
    }
  }

  private static boolean error(String macro, String message) {
    System.err.println("Error in macro \"" + macro + "\" : " + message);
    return false;
  }

  private static void checkMacro(RuleInfo info) throws MacroException {
    new StringGen(info.rule, new MacroChecker(info));
  }

  // Запрет
  private MacroManager() {
  }

  /* Данные */
  private static Hashtable macros = new Hashtable();
  private static HashStack alias = new HashStack();

  private ArgInfo[] argument;

  private static StringWriter writer;
  private static MacroPrinter stringifier;

  /**
   * Maps each alias key to a Stack of values; the key is dropped once its stack empties, so
   * containsKey means at least one value is present.
   */
  private static class HashStack {
    public Object get(String alias) {
      Bug._assert(aliased_values.containsKey(alias), "Alias '" + alias + "' not found");
      Stack v = (Stack)aliased_values.get(alias);
      return v.peek();
    }

    public void put(String alias, Object value) {
      Stack v;
      if(aliased_values.containsKey(alias)) {
        v = (Stack)aliased_values.get(alias);
      } else {
        v = new Stack();
        aliased_values.put(alias, v);
      }
      v.push(value);
    }

    public void remove(String alias) {
      if(!aliased_values.containsKey(alias)) {
        return;
      }
      Stack v = (Stack)aliased_values.get(alias);
      v.pop();
      if(v.empty()) {
        aliased_values.remove(alias);
      }
    } 

    Hashtable aliased_values = new Hashtable();    
  };

  /**
   * ArgInfo
   */
  private static interface ArgInfo {
    /** Вывести значение аргумента
     *
     * Для списка выводится его текущий элемент. */
    void value();

    /** Проверить, задан ли аргумент в данный момент
     *
     * Для списка проверяется, что он не пуст. */
    boolean exists();

    /** Проверить, задан ли аргумент в данный момент как список */
    boolean isList();

    /** Вернуть размер списка */
    int listSize();

    /** Начать перебор элементов списка
     *
     * Нумерация ведется с нуля. */
    void initCount();

    /** Перейти к следующему элементу списка */
    void incCount();
  }

  /**
   * Global string alias: it is printed straight to the writer and is never a list, so the counter
   * calls do nothing.
   */
  private static class GlobalArgInfoScalar implements ArgInfo {
    private GlobalArgInfoScalar(String scalar) {
      Bug._assert(scalar != null, "Scalar must be non-null");
      this.scalar = scalar;
    }

    /* ArgInfo */

    public void value() {
      writer.writeString(scalar);
    }

    public boolean exists() {
      return scalar.length() > 0;
    }

    public boolean isList() {
      return false;
    }

    public int listSize() {
      throw new Bug("incorrect list query");
    }

    public void initCount() {
    }

    public void incCount() {
    }

    private String scalar;
  }

  /**
   * Global list alias holding its own copy of the vector; count selects the element that value
   * prints.
   */
  private static class GlobalArgInfoList implements ArgInfo {
    private GlobalArgInfoList(Vector list) {
      Bug._assert(list != null, "List must be non-null");
      this.list = (Vector)list.clone();
    }

    /* ArgInfo */

    public void value() {
      // count starts at -1, so calling value before initCount, or after incCount has passed the
      // end, fails this assertion.
      Bug._assert(count >= 0 && count < list.size(),
                  "incorrect query to list's element");
      writer.writeString((String)list.elementAt(count));
    }

    public boolean exists() {
      return list.size() > 0;
    }

    public boolean isList() {
      return true;
    }

    public int listSize() {
      return list.size();
    }

    public void initCount() {
      count = 0;
    }

    public void incCount() {
      count++;
    }

    private Vector list;
    private int count = -1;
  }

  /** Аргумент, заданный путём по атрибутам узла */
  private static class NodeArgInfo implements ArgInfo {
    /**
     * The path is resolved once, here; if a step is missing, node stays null and the argument
     * reports neither existing nor being a list.
     */
    private NodeArgInfo(Node n, String qid) {
      Bug._assert(n != null, "Node expected");
      init(n, qid);
    }

    /* ArgInfo */

    /** Вывести значение аргумента
     *
     * Для списка выводится его текущий элемент. */
    public void value() {
      // A list prints its current element through listElement; a scalar that is absent prints
      // nothing.
      if (isList()) {
        listElement();
      } else if (exists()) {
        stringifier.run(node, attribute);
      }
    }

    /** Проверить, задан ли аргумент в данный момент
     *
     * Для списка проверяется, что он не пуст. */
    public boolean exists() {
      // There are three states: size >= 0 is a list found on the path, which exists only if
      // non-empty; size -1 with a non-null attribute is a scalar present on the node; a null node
      // means the path broke off.
      return (node != null &&
              ((size > 0) ||
               (size < 0 && attribute != null)));
    }

    /** Проверить, задан ли аргумент в данный момент как список */
    public boolean isList() {
      return size >= 0;
    }

    /** Вернуть размер списка */
    public int listSize() {
      Bug._assert(isList(), "incorrect list query");
      return size;
    }

    /** Начать перебор элементов списка
     *
     * Нумерация ведется с нуля. */
    public void initCount() {
      count = 0;
    }

    /** Перейти к следующему элементу списка */
    public void incCount() {
      count++;
    }

    /**
     * Walks qid one dotted step at a time. Example: for "a.b.c", where a holds a child node and b
     * is a list on it, node becomes that child, size becomes the length of b and attribute becomes
     * "b.c", which is left to the printer's indexed call.
     */
    private void init(Node n, String qid) {
      StringTokenizer tokenizer = new StringTokenizer(qid, ".");
      while (tokenizer.hasMoreTokens()) {
        String id = tokenizer.nextToken();
        if (!n.hasAttribute(id)) {
          return;
        }
        if (n.isList(id)) {
          node = n;
          size = n.sizeAttribute(id);
          attribute = merge(id, tokenizer, ".");
          return;
        }

        if (!tokenizer.hasMoreTokens()) {
          node = n;
          attribute = id;
          // A last step whose value is null is treated as absent: attribute becomes null, so
          // exists is false.
          if (node.getAttribute(attribute) == null) {
            attribute = null;
          }
          return;
        }

        Object obj = n.getAttribute(id);
        // Only the last step may be a plain value; each step before it must hold a child Node, or
        // the walk fails with a Bug.
        Bug._assert(obj instanceof Node,
                  "unexpected non-child attribute '" + id + "'");

        n = (Node)obj;
      }
    }

    private void listElement() {
      // count is set by initCount and incCount, driven by the @ loop in StringGen, and must lie in
      // [0, size).
      Bug._assert(count >= 0 && count < size,
                  "incorrect query to list's element");
      stringifier.run(node, attribute, count);
    }

    private String merge(String s, StringTokenizer tokenizer, String delim) {
      while (tokenizer.hasMoreTokens()) {
        s += delim + tokenizer.nextToken();
      }
      return s;
    }

    private int count = -1;
    private int size = -1;

    private Node node = null;
    private String attribute = null;
  }

  /**
   * Описание макроса: виды аргументов и правило подстановки
   */
  private static class RuleInfo {
    /**
     * Each letter of the kinds text describes one argument: '1' a scalar, 'n' a list. For example
     * "1n" gives [false, true], and an empty text gives a macro with no arguments.
     */
    private RuleInfo(String arg_kinds, String rule) throws MacroException {
      int len = arg_kinds.length();
      arg_is_list = new boolean[len];
      for (int i = 0; i < len; i++) {
        switch(arg_kinds.charAt(i)) {
        case '1':
          arg_is_list[i] = false;
          break;
        case 'n':
          arg_is_list[i] = true;
          break;
        default:
          throw new MacroException("unexpected argument kind '" +
                                   arg_kinds.charAt(i) + "'");
        }
      }

      this.rule = rule;
    }

    private int size() {
      return arg_is_list.length;
    }

    private boolean isList(int num) throws MacroException {
      return arg_is_list[num];
    }

    /**
     * Only the upper bound is checked here; StringGen.num already rejects negative numbers.
     */
    private boolean isCorrect(int num) {
      return num < arg_is_list.length;
    }

    private boolean[] arg_is_list;
    private String rule;
  }

  /** Проверка правила макроса без реального вывода */
  private static class MacroChecker implements ArgManager {
    /**
     * Used once per definition. exists always reports true, so bodies of ? parameters are
     * generated, and listSize reports 1, so an @ body runs once; the argument numbers inside those
     * bodies therefore reach arg and are checked.
     */
    private MacroChecker(RuleInfo info) {
      this.info = info;
    }

    /* ArgManager */

    public void arg(int num) throws MacroException {
      if (!info.isCorrect(num)) {
        throw new MacroException("argument " + num + ": incorrect usage");
      }
    }

    public boolean exists(int num) throws MacroException {
      arg(num);
      return true;
    }

    public boolean isList(int num) throws MacroException {
      arg(num);
      // Returns the declared kind, so an @ over an argument declared '1' fails at load time with
      // "expected to be list".
      return info.isList(num);
    }

    public int listSize(int num) throws MacroException {
      return 1;
    }

    public void initCount(int num) throws MacroException {
    }

    public void incCount(int num) throws MacroException {
    }

    public void pushSession() {
    }

    public String popSession() {
      return "";
    }

    public void print(String s) {
    }

    private RuleInfo info;
  }
}

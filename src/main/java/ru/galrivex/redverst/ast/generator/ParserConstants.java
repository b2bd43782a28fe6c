package ru.galrivex.redverst.ast.generator;

/** RegularExpr Id. */
public interface ParserConstants {

  /** End of File. */
  static final int EOF = 0;
  /** RegularExpr Id. */
  static final int ABSTRACT = 7;
  /** RegularExpr Id. */
  static final int ATTRIBUTE = 8;
  /** RegularExpr Id. */
  static final int CHILD = 9;
  /** RegularExpr Id. */
  static final int COPY = 10;
  /** RegularExpr Id. */
  static final int CREATOR = 11;
  /** RegularExpr Id. */
  static final int ENUM = 12;
  /** RegularExpr Id. */
  static final int EMPTY = 13;
  /** RegularExpr Id. */
  static final int FLAGS = 14;
  /** RegularExpr Id. */
  static final int IMPORT = 15;
  /** RegularExpr Id. */
  static final int LATE = 16;
  /** RegularExpr Id. */
  static final int LIST = 17;
  /** RegularExpr Id. */
  static final int NODE = 18;
  /** RegularExpr Id. */
  static final int OPTIONAL = 19;
  /** RegularExpr Id. */
  static final int PACKAGE = 20;
  /** RegularExpr Id. */
  static final int ROOT = 21;
  /** RegularExpr Id. */
  static final int VISITOR = 22;
  /** RegularExpr Id. */
  static final int VOLATILE = 23;
  /** RegularExpr Id. */
  static final int WHITESPACE = 29;
  /** RegularExpr Id. */
  static final int BODY = 33;
  /** RegularExpr Id. */
  static final int CONSTRUCTOR = 34;
  /** RegularExpr Id. */
  static final int GET = 35;
  /** RegularExpr Id. */
  static final int SET = 36;
  /** RegularExpr Id. */
  static final int ID = 37;
  /** RegularExpr Id. */
  static final int LETTER = 38;
  /** RegularExpr Id. */
  static final int DIGIT = 39;
  /** RegularExpr Id. */
  static final int UNDERSCORE = 40;
  /** RegularExpr Id. */
  static final int JAVADOC = 41;

  /** Lexical state. */
  static final int DEFAULT = 0;
  /** Lexical state. */
  static final int S0 = 1;
  /** Lexical state. */
  static final int S1 = 2;
  /** Lexical state. */
  static final int B = 3;
  /** Lexical state. */
  static final int C = 4;
  /** Lexical state. */
  static final int G = 5;
  /** Lexical state. */
  static final int S = 6;

  /** Literal token values. */
  static final String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "<token of kind 5>",
    "<token of kind 6>",
    "\"abstract\"",
    "\"attribute\"",
    "\"child\"",
    "\"copy\"",
    "\"creator\"",
    "\"enum\"",
    "\"empty\"",
    "\"flags\"",
    "\"import\"",
    "\"late\"",
    "\"list\"",
    "\"node\"",
    "\"optional\"",
    "\"package\"",
    "\"root\"",
    "\"visitor\"",
    "\"volatile\"",
    "\"body\"",
    "\"constructor\"",
    "\"get\"",
    "\"set\"",
    "<token of kind 28>",
    "<WHITESPACE>",
    "\"{\"",
    "<token of kind 31>",
    "\"}\"",
    "\"\"",
    "\"\"",
    "\"\"",
    "\"\"",
    "<ID>",
    "<LETTER>",
    "<DIGIT>",
    "\"_\"",
    "<JAVADOC>",
    "\";\"",
    "\".\"",
    "\"*\"",
    "\":\"",
    "\"{\"",
    "\"}\"",
    "\"[\"",
    "\"]\"",
    "\",\"",
  };

}

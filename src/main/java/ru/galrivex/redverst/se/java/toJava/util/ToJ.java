/*
 * Builds Java syntax-tree nodes from source-text snippets by running each snippet through a
 * freshly created parser. It uses the 1.4 grammar once setAssertSupported has been called and the
 * older grammar otherwise. The two static settings, encoding and the 1.4 flag, are shared by every
 * call, so they should be set before any node is built, and the flag can only be switched on. Many
 * factories return the parsed node directly. The constructor and try builders parse a template
 * only to copy its header or clauses, then attach a body the caller supplies. Parse failures are
 * passed to FromSE.parseError, and the direct factories then return null.
 */
package ru.galrivex.redverst.se.java.toJava.util;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

import ru.galrivex.redverst.anomaly.Bug;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.NodeVector;
import ru.galrivex.redverst.ast.modifier.ModifierManager;
import ru.galrivex.redverst.se.java.ConstructorDeclaration;
import ru.galrivex.redverst.se.java.Expression;
import ru.galrivex.redverst.se.java.FormalParameter;
import ru.galrivex.redverst.se.java.Ident;
import ru.galrivex.redverst.se.java.JavaParser;
import ru.galrivex.redverst.se.java.JavaParser_1_4;
import ru.galrivex.redverst.se.java.LabeledStatement;
import ru.galrivex.redverst.se.java.MethodDeclaration;
import ru.galrivex.redverst.se.java.MethodHeader;
import ru.galrivex.redverst.se.java.NodeCreator;
import ru.galrivex.redverst.se.java.ParseException;
import ru.galrivex.redverst.se.java.Qualident;
import ru.galrivex.redverst.se.java.Statement;
import ru.galrivex.redverst.se.java.TryStatement;
import ru.galrivex.redverst.se.java.VariableInitializer;

public final class ToJ {

    /**
     * Null means snippets are read straight from the String; otherwise each snippet is encoded to
     * bytes in this charset name and decoded back before parsing.
     */
    private static String encoding = null;

    public static void setEncoding(String p_encoding) {encoding = p_encoding;}

	/**
	 * Set by setAssertSupported and never cleared; parser and parser_1_4 assert that it matches,
	 * so every factory picks its parser through is_1_4.
	 */
	private static boolean ver_1_4 = false;
	public static void setAssertSupported() {
		ver_1_4 = true;
	}

	public static boolean is_1_4() {return ver_1_4;}

	public static Ident createIdent(String id) {
		String code = id;
		try {
			// Each call builds a new parser over just this string, so no parser state carries from
			// one factory call to the next.
			return is_1_4() ? parser_1_4(code).Identifier() : parser(code).Identifier();
		} catch (ParseException e) {
			parseError(code, e);
			return null;
		}
	}

	public static Qualident createQualident(String qid) {
		String code = qid;
		try {
			return is_1_4() ? parser_1_4(code).Name() : parser(code).Name();
		} catch (ParseException e) {
			parseError(code, e);
			return null;
		}
	}

	public static MethodHeader createMethodHeader(String code) {
		try {
			return is_1_4() ? parser_1_4(code).MethodHeader() : parser(code).MethodHeader();
		} catch (ParseException e) {
			parseError(code, e);
			return null;
		}
	}

	/**
	 * Only wraps the already-built statements in a block; nothing is parsed here.
	 */
	public static MethodDeclaration createMethodDeclaration(Node header, NodeVector body) {
		return NodeCreator.createMethodDeclaration(
			new Boolean(false), header, NodeCreator.createBlock(body)
		);
	}

	public static ConstructorDeclaration createConstructorDeclaration(String header, String expl_constr_invoc, NodeVector body) {
		// The explicit invocation is parsed inside a throwaway body so the parser sees a whole
		// constructor; e.g. header "public A(int x)" and "super(x);" give "public A(int x)", "{",
		// "super(x);", "}" separated by endl.
		String code = new StringBuffer().append(header).append(endl).
				append("{").append(endl)
				.append(expl_constr_invoc).append(endl)
				.append("}").toString();

		ConstructorDeclaration tmp = null;

		try {
			tmp = is_1_4() ? parser_1_4(code).ConstructorDeclaration() : parser(code).ConstructorDeclaration();
		} catch (ParseException e) {
			parseError(code, e);
		}
		// Only the header parts and the explicit invocation are copied out of the parsed template;
		// its body is replaced by the given NodeVector. If parsing failed, tmp is still null at
		// this point.
		return NodeCreator.createConstructorDeclaration(
			FromSE.copy(tmp,"modifiers"),
			FromSE.copy(tmp,"name"),
			FromSE.copy(tmp,"opt_formal_parameter_list"),
			FromSE.copy(tmp,"opt_exception_list"),
			FromSE.copy(tmp,"opt_explicit_constructor"),
			body
		);
	}

	/**
	 * Parses the text as block statements and wraps each one, in order, in a case-statement node;
	 * a parse failure returns null.
	 */
	public static NodeVector createCaseStatement(String code) {
		NodeVector bs = createBlockStatement(code);
		if (bs == null) return null;
		NodeVector res = new NodeVector();
		for (int i = 0; i < bs.sizeChildren(); i++) {
			res.addChild(NodeCreator.createCaseStatement(bs.getChild(i)));
		}
		return res;
	}

	public static NodeVector createBlockStatement(String code) {
		try {
			return is_1_4() ? parser_1_4(code).BlockStatement() : parser(code).BlockStatement();
		} catch (ParseException e) {
			parseError(code, e);
			return null;
		}
	}

	public static NodeVector createClassBodyDeclaration(String code) {
		try {
			return is_1_4() ? parser_1_4(code).ClassBodyDeclaration() : parser(code).ClassBodyDeclaration();
		} catch (ParseException e) {
			parseError(code, e);
			return null;
		}
	}

	public static VariableInitializer createVariableInitializer(String code) {
		try {
			return is_1_4() ? parser_1_4(code).VariableInitializer() : parser(code).VariableInitializer();
		} catch (ParseException e) {
			parseError(code, e);
			return null;
		}
	}

	/**
	 * Splits on commas, trims each piece and skips empty ones, so "a.B, ,c.D" yields two names;
	 * returns null rather than an empty vector when nothing is left.
	 */
	public static NodeVector createQidList(String qids) {
		NodeVector res = new NodeVector();
		StringTokenizer tokenizer = new StringTokenizer(qids,",");
		while (tokenizer.hasMoreTokens()) {
			String qid = tokenizer.nextToken().trim();
			if (qid.length() == 0) continue;
			res.addChild(createQualident(qid));
		}
		return res.sizeChildren()>0?res:null;
	}

	public static FormalParameter createFormalParameter(String code) {
		try {
			return is_1_4() ? parser_1_4(code).FormalParameter() : parser(code).FormalParameter();
		} catch (ParseException e) {
			parseError(code, e);
			return null;
		}
	}

	public static Expression createExpression(String code) {
		try {
			return is_1_4() ? parser_1_4(code).Expression() : parser(code).Expression();
		} catch (ParseException e) {
			parseError(code, e);
			return null;
		}
	}

	public static TryStatement createTryStatement(NodeVector block, String catches_and_finally) {
		TryStatement tmp = null;

		// The empty try block makes the catch and finally text parseable, e.g. "catch(Exception
		// e){}" becomes "try{}catch(Exception e){}"; the real block is attached below.
		String code = new StringBuffer().append("try{}").append(catches_and_finally).toString();

		try {
			tmp = is_1_4() ? parser_1_4(code).TryStatement() : parser(code).TryStatement();
		} catch (ParseException e) {
			parseError(code, e);
		}
		return NodeCreator.createTryStatement(
			NodeCreator.createBlock(block),
			FromSE.copy(tmp,"opt_catch_clause_list"),
			FromSE.copy(tmp,"opt_finally_block")
		);
	}

	/**
	 * The label text is parsed as an identifier, so a label that fails to parse is reported and
	 * passed on as null.
	 */
	public static LabeledStatement createLabeledBlock(String label, NodeVector stmts) {
		return NodeCreator.createLabeledStatement(createIdent(label), NodeCreator.createBlock(stmts));
	}

	public static LabeledStatement createLabeledStatement(String label, Statement stmt) {
		return NodeCreator.createLabeledStatement(createIdent(label), stmt);
	}

    /**
     * Renders text once for each comma-separated element of the node's list attribute, with alias
     * bound to that element; e.g. a list rendering as "x,y" gives text rendered with alias x, then
     * with alias y, joined. Elements are not trimmed.
     */
    public static String foreach(String list, String alias, Node node, String text) {
        StringBuffer res = new StringBuffer();
        StringTokenizer tokenizer = new StringTokenizer(FromSE.str(node, list), ",");
        while (tokenizer.hasMoreTokens()) {
            String elem = tokenizer.nextToken();
            ModifierManager.pushAlias(alias, elem);
            try {
                res.append(FromSE.str(node, text));
            } finally {
                ModifierManager.popAlias(alias);
            }
        }
        return res.toString();
    }

	/**
	 * Package-private factory for the older grammar; the flag assertion catches callers that
	 * bypass is_1_4, and a null string is rejected.
	 */
	static JavaParser parser(String s) {
		Bug._assert(!ver_1_4, "Illegal request");
		Bug._assert(s!=null, "Unexpected null String argument");
        if (encoding == null) {
            return JavaParser.create
                (
                 new StringReader(s)
                 );
        }
        else {
            try {
                // The string is encoded and read back with the same charset, so the parser
                // receives characters decoded through that encoding.
                return JavaParser.create
                    (
                     new InputStreamReader(
                         new ByteArrayInputStream(s.getBytes(encoding)),
                         encoding)
                     );
            } catch (UnsupportedEncodingException e) {
                // The charset name comes from setEncoding, so an unknown name surfaces here as an
                // internal Bug instead of a checked exception.
                throw new Bug("Unexpected UnsupportedEncodingException: " + e);
            }
        }
	}

	/**
	 * Mirrors parser for the 1.4 grammar, with the opposite flag assertion.
	 */
	static JavaParser_1_4 parser_1_4(String s) {
		Bug._assert(ver_1_4, "Illegal request");
		Bug._assert(s!=null, "Unexpected null String argument");
        if (encoding == null) {
            return JavaParser_1_4.create
                (
                 new StringReader(s)
                 );
        }
        else {
            try {
                return JavaParser_1_4.create
                    (
                     new InputStreamReader(
                         new ByteArrayInputStream(s.getBytes(encoding)),
                         encoding)
                     );
            } catch (UnsupportedEncodingException e) {
                throw new Bug("Unexpected UnsupportedEncodingException: " + e);
            }
        }
	}

	private static void parseError(String code, ParseException e) {
		FromSE.parseError(code, e);
	}

	/**
	 * Platform line separator, falling back to "\n"; it lays out the constructor template.
	 */
	private static final String endl = System.getProperty("line.separator","\n");
}

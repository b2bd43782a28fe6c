/*
 * Holds the settings for printing code: numeric layout values, boolean spacing and line-break
 * switches, and per-category colors with opening and closing markup strings. The no-argument
 * constructor leaves every public field at the built-in defaults and the three tables empty, so
 * getColor, getOpenFont and getCloseFont then return an empty string. The file-name constructor
 * merges a properties file into the JVM system properties and then runs readProperties, which
 * reads each setting from a format.style.* or html.* system property, falling back to the matching
 * private constant. The fields are public and can be changed after construction.
 */
package ru.galrivex.redverst.se.java;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

public class FormatStyle
{
    /**
     * Does not consult system properties, so every setting keeps its constant default.
     */
    public FormatStyle()
    {
    }

    /**
     * A missing or unreadable file is ignored: the IOException is swallowed, the system properties
     * are left as they were, and readProperties still runs against them.
     */
    public FormatStyle(String prop_file_name)
    {
        InputStream  in = null ;
        // The current system properties become the defaults of the new table, so after loading,
        // keys from the file win and every other key still resolves to its earlier system value.
        Properties   props = new Properties(System.getProperties()) ;

        try
        {
            in = new FileInputStream(prop_file_name) ;
            props.load(in) ;
            // Replaces the process-wide system properties, so the file's keys stay visible to any
            // later System.getProperty call in the JVM.
            System.setProperties(props) ;
        }
        catch (IOException e)
        {
        }
        finally
        {
            // Closes the stream on every path; a failure while closing is ignored.
            if (in != null)
            {
                try
                {
                    in.close() ;
                }
                catch (IOException e)
                {
                }
            }
        }
        // Runs after the merge so the file's values are seen; def_color_list is already filled
        // because instance initializers run before the constructor body.
        readProperties() ;
    }

    /**
     * Layout numbers start from the constants below and are overwritten by readProperties; for
     * example, with no format.style.indent property, indent stays 4.
     */
    public int    line = LINE_LENGTH ;
    public int    indent = INDENT_LENGTH ;
    public int    bi = BRACE_INDENT ;
    public int    abi = AFTER_BRACE_INDENT ;
    public int    ci = CASE_INDENT ;
    public int    aci = AFTER_CASE_INDENT ;
    public int    mnl = BLANK_LINES_BETWEEN_METHODS_DECL ;
    /**
     * Boolean switches follow the same pattern, each replaced through getBoolean from its
     * format.style.* key.
     */
    public boolean  usb = UNIQUE_STATEMENT_AS_BLOCK ;
    public boolean  veb = VERTICAL_EMPTY_BLOCK ;
    public boolean  mtnl = METHOD_TYPE_AT_OWN_LINE ;
    public boolean  ifnl = BRACE_AFTER_IF_LINE ;
    public boolean  elnl = BRACE_AFTER_ELSE_LINE ;
    public boolean  elnlif = IF_AFTER_ELSE_LINE ;
    public boolean  nlel = ELSE_AFTER_BRACE_LINE ;
    public boolean  cs = SPACE_AFTER_CAST ;
    public boolean  mcs = SPACE_AFTER_METHOD_CALL ;
    public boolean  ifs = SPACE_AFTER_IF ;
    public boolean  mds = SPACE_AFTER_METHOD_DECL ;
    public boolean  ifps = SPACED_PARENS_AFTER_IF ;
    public boolean  mcps = SPACED_PARENS_AFTER_METHOD_CALL ;
    public boolean  mdps = SPACED_PARENS_AFTER_METHOD_DECL ;
    public boolean  pps = SPACED_PARENS_FOR_EXPRESSIONS ;
    public boolean  print_node_range_in_comment = PRINT_NODE_RANGE_IN_COMMENT ;
    public boolean  dont_format_comments = DONT_FORMAT_COMMENTS ;
    public boolean  forget_comments = FORGET_COMMENTS ;
    public boolean  debug_comments = DEBUG_COMMENTS ;

    /**
     * Keyed by the category names in def_color_list, holding the color, the opening markup and the
     * closing markup for each category; only readProperties fills them.
     */
    public Hashtable open_font = new Hashtable() ;
    public Hashtable close_font = new Hashtable() ;
    public Hashtable color = new Hashtable() ;

    /**
     * One default row: category name, default color, default opening markup and default closing
     * markup, in that order.
     */
    private class StrTuple
    {
        private StrTuple(String p_first,
                         String p_second,
                         String p_third,
                         String p_fourth)
        {
            first = p_first ;
            second = p_second ;
            third = p_third ;
            fourth = p_fourth ;
        }

        private String first ;
        private String second ;
        private String third ;
        private String fourth ;
    }

    /**
     * One row per highlight category; readProperties turns each row into three property lookups,
     * and only names listed here get table entries.
     */
    private StrTuple[] def_color_list =
    {
        new StrTuple("background", BACKGROUND_COLOR, BACKGROUND_OPEN, BACKGROUND_CLOSE),
        new StrTuple("text", TEXT_COLOR, TEXT_OPEN, TEXT_CLOSE),
        new StrTuple("comment", COMMENT_COLOR, COMMENT_OPEN, COMMENT_CLOSE),
        new StrTuple("primitive_type", PRIMITIVE_TYPE_COLOR, PRIMITIVE_TYPE_OPEN, PRIMITIVE_TYPE_CLOSE),
        new StrTuple("class_type", CLASS_TYPE_COLOR, CLASS_TYPE_OPEN, CLASS_TYPE_CLOSE),
        new StrTuple("string_literal", STRING_LITERAL_COLOR, STRING_LITERAL_OPEN, STRING_LITERAL_CLOSE),
        new StrTuple("char_literal", CHAR_LITERAL_COLOR, CHAR_LITERAL_OPEN, CHAR_LITERAL_CLOSE),
        new StrTuple("null_literal", NULL_LITERAL_COLOR, NULL_LITERAL_OPEN, NULL_LITERAL_CLOSE),
        new StrTuple("bool_literal", BOOL_LITERAL_COLOR, BOOL_LITERAL_OPEN, BOOL_LITERAL_CLOSE),
        new StrTuple("class_literal", CLASS_LITERAL_COLOR, CLASS_LITERAL_OPEN, CLASS_LITERAL_CLOSE),
        new StrTuple("int_literal", INT_LITERAL_COLOR, INT_LITERAL_OPEN, INT_LITERAL_CLOSE),
        new StrTuple("double_literal", DOUBLE_LITERAL_COLOR, DOUBLE_LITERAL_OPEN, DOUBLE_LITERAL_CLOSE),
        new StrTuple("modifier", MODIFIER_COLOR, MODIFIER_OPEN, MODIFIER_CLOSE),
        new StrTuple("keyword", KEYWORD_COLOR, KEYWORD_OPEN, KEYWORD_CLOSE),
        new StrTuple("variable", VARIABLE_COLOR, VARIABLE_OPEN, VARIABLE_CLOSE),
        new StrTuple("method_declaration", METHOD_DECLARATION_COLOR, METHOD_DECLARATION_OPEN, METHOD_DECLARATION_CLOSE),
        new StrTuple("class_declaration", CLASS_DECLARATION_COLOR, CLASS_DECLARATION_OPEN, CLASS_DECLARATION_CLOSE),
        new StrTuple("package_declaration", PACKAGE_DECLARATION_COLOR, PACKAGE_DECLARATION_OPEN, PACKAGE_DECLARATION_CLOSE),
        new StrTuple("reference", REFERENCE_COLOR, REFERENCE_OPEN, REFERENCE_CLOSE),
        new StrTuple("label", LABEL_COLOR, LABEL_OPEN, LABEL_CLOSE),
        new StrTuple("at_literal", AT_LITERAL_COLOR, AT_LITERAL_OPEN, AT_LITERAL_CLOSE),
        new StrTuple("se_modifier", SE_MODIFIER_COLOR, SE_MODIFIER_OPEN, SE_MODIFIER_CLOSE),
        new StrTuple("se_keyword", SE_KEYWORD_COLOR, SE_KEYWORD_OPEN, SE_KEYWORD_CLOSE),
        new StrTuple("se_coverage", SE_COVERAGE_COLOR, SE_COVERAGE_OPEN, SE_COVERAGE_CLOSE),
        new StrTuple("se_axiom_declaration", SE_AXIOM_DECLARATION_COLOR, SE_AXIOM_DECLARATION_OPEN, SE_AXIOM_DECLARATION_CLOSE),
        new StrTuple("se_invariant_declaration", SE_INVARIANT_DECLARATION_COLOR, SE_INVARIANT_DECLARATION_OPEN, SE_INVARIANT_DECLARATION_CLOSE),
        new StrTuple("se_coverage_declaration", SE_COVERAGE_DECLARATION_COLOR, SE_COVERAGE_DECLARATION_OPEN, SE_COVERAGE_DECLARATION_CLOSE),
        new StrTuple("se_access_mode", SE_ACCESS_MODE_COLOR, SE_ACCESS_MODE_OPEN, SE_ACCESS_MODE_CLOSE),
    } ;

    private void readProperties()
    {
        for (int i = 0; i < def_color_list.length ; i++)
        {
            String name = def_color_list[i].first ;
            String def_color = def_color_list[i].second ;
            String def_open = def_color_list[i].third ;
            String def_close = def_color_list[i].fourth ;

            // Keys are built from the category name: for comment the lookups are
            // html.color.comment, html.font.open.comment and html.font.close.comment, with gray,
            // <em> and </em> as fallbacks.
            color.put(name, System.getProperty("html.color." + name, def_color)) ;
            open_font.put(name, System.getProperty("html.font.open." + name, def_open)) ;
            close_font.put(name, System.getProperty("html.font.close." + name, def_close)) ;
        }

        // Integer.getInteger returns the default both when the property is absent and when its
        // text is not a valid integer, so format.style.line=abc leaves line at 80.
        line = Integer.getInteger("format.style.line", LINE_LENGTH).intValue() ;
        indent = Integer.getInteger("format.style.indent", INDENT_LENGTH).intValue() ;
        bi = Integer.getInteger("format.style.brace_indent", BRACE_INDENT).intValue() ;
        abi = Integer.getInteger("format.style.after_brace_indent", AFTER_BRACE_INDENT).intValue() ;
        ci = Integer.getInteger("format.style.case_indent", CASE_INDENT).intValue() ;
        aci = Integer.getInteger("format.style.after_case_indent", AFTER_CASE_INDENT).intValue() ;
        mnl = Integer.getInteger("format.style.blank_lines_between_methods_decl", BLANK_LINES_BETWEEN_METHODS_DECL).intValue() ;

        usb = getBoolean("format.style.unique_statement_as_block", UNIQUE_STATEMENT_AS_BLOCK) ;
        veb = getBoolean("format.style.vertical_empty_block", VERTICAL_EMPTY_BLOCK) ;
        mtnl = getBoolean("format.style.method_type_at_own_line", METHOD_TYPE_AT_OWN_LINE) ;
        ifnl = getBoolean("format.style.brace_after_if_line", BRACE_AFTER_IF_LINE) ;
        elnl = getBoolean("format.style.brace_after_else_line", BRACE_AFTER_ELSE_LINE) ;
        elnlif = getBoolean("format.style.if_after_else_line", IF_AFTER_ELSE_LINE) ;
        nlel = getBoolean("format.style.else_after_brace_line", ELSE_AFTER_BRACE_LINE) ;
        cs = getBoolean("format.style.space_after_cast", SPACE_AFTER_CAST) ;
        mcs = getBoolean("format.style.space_after_method_call", SPACE_AFTER_METHOD_CALL) ;
        ifs = getBoolean("format.style.space_after_if", SPACE_AFTER_IF) ;
        mds = getBoolean("format.style.space_after_method_decl", SPACE_AFTER_METHOD_DECL) ;
        ifps = getBoolean("format.style.spaced_parens_after_if", SPACED_PARENS_AFTER_IF) ;
        mcps = getBoolean("format.style.spaced_parens_after_method_call", SPACED_PARENS_AFTER_METHOD_CALL) ;
        mdps = getBoolean("format.style.spaced_parens_after_method_decl", SPACED_PARENS_AFTER_METHOD_DECL) ;
        pps = getBoolean("format.style.spaced_parens_for_expressions", SPACED_PARENS_FOR_EXPRESSIONS) ;
        print_node_range_in_comment = getBoolean("format.style.comment.print_node_range", PRINT_NODE_RANGE_IN_COMMENT) ;
        dont_format_comments = getBoolean("format.style.comment.dont_format", DONT_FORMAT_COMMENTS) ;
        forget_comments = getBoolean("format.style.comment.forget", FORGET_COMMENTS) ;
        debug_comments = getBoolean("format.style.comment.debug_info", DEBUG_COMMENTS) ;
    }

    /**
     * The default is turned into the string true or false and parsed back, so an absent key yields
     * def; a present key yields true only for true in any letter case, so yes gives false even
     * when def is true.
     */
    private boolean getBoolean(String name, boolean def)
    {
        String str = System.getProperty(name, "" + def) ;
        return new Boolean(str).booleanValue() ;
    }

    /**
     * Returns an empty string for a name with no entry, which covers names outside def_color_list
     * and every instance made by the no-argument constructor.
     */
    public String getColor(String name)
    {
        String   res = (String) color.get(name) ;
        return (res == null) ? "" : res ;
    }

    /**
     * Same lookup as getColor, against the opening-markup table.
     */
    public String getOpenFont(String name)
    {
        String   res = (String) open_font.get(name) ;
        return (res == null) ? "" : res ;
    }

    /**
     * Same lookup, against the closing-markup table.
     */
    public String getCloseFont(String name)
    {
        String   res = (String) close_font.get(name) ;
        return (res == null) ? "" : res ;
    }

    /**
     * Built-in defaults, used both by the field initializers above and as fallbacks in
     * readProperties.
     */
    private final static int LINE_LENGTH = 80 ;
    private final static int INDENT_LENGTH = 4 ;
    private final static int BRACE_INDENT = 0 ;
    private final static int AFTER_BRACE_INDENT = 1 ;
    private final static int CASE_INDENT = 0 ;
    private final static int AFTER_CASE_INDENT = 1 ;
    private final static int BLANK_LINES_BETWEEN_METHODS_DECL = 1 ;
    private final static boolean UNIQUE_STATEMENT_AS_BLOCK = true ;
    private final static boolean VERTICAL_EMPTY_BLOCK = true ;
    private final static boolean METHOD_TYPE_AT_OWN_LINE = false ;
    private final static boolean BRACE_AFTER_IF_LINE = true ;
    private final static boolean BRACE_AFTER_ELSE_LINE = false ;
    private final static boolean IF_AFTER_ELSE_LINE = true ;
    private final static boolean ELSE_AFTER_BRACE_LINE = false ;
    private final static boolean SPACE_AFTER_CAST = false ;
    private final static boolean SPACE_AFTER_METHOD_CALL = false ;
    private final static boolean SPACE_AFTER_IF = false ;
    private final static boolean SPACE_AFTER_METHOD_DECL = false ;
    private final static boolean SPACED_PARENS_AFTER_IF = true ;
    private final static boolean SPACED_PARENS_AFTER_METHOD_CALL = true ;
    private final static boolean SPACED_PARENS_AFTER_METHOD_DECL = true ;
    private final static boolean SPACED_PARENS_FOR_EXPRESSIONS = true ;
    private final static boolean PRINT_NODE_RANGE_IN_COMMENT = false ;
    private final static boolean DONT_FORMAT_COMMENTS = false ;
    private final static boolean FORGET_COMMENTS = false ;
    private final static boolean DEBUG_COMMENTS = false ;

    /**
     * Default colors per category, given to def_color_list as fallbacks for the html.color.* keys.
     */
    private final static String BACKGROUND_COLOR = "white" ;
    private final static String TEXT_COLOR = "black" ;
    private final static String COMMENT_COLOR = "gray" ;
    private final static String KEYWORD_COLOR = "blue" ;
    private final static String MODIFIER_COLOR = "blue" ;
    private final static String PRIMITIVE_TYPE_COLOR = "blue" ;
    private final static String CLASS_TYPE_COLOR = "#4682b4" ;
    private final static String VARIABLE_COLOR = "#8b4513" ;
    private final static String CLASS_DECLARATION_COLOR = "#4682b4" ;
    private final static String METHOD_DECLARATION_COLOR = "black" ;
    private final static String LABEL_COLOR = "red" ;
    private final static String PACKAGE_DECLARATION_COLOR = "#4682b4" ;
    private final static String REFERENCE_COLOR = "blue" ;
    private final static String STRING_LITERAL_COLOR = "magenta" ;
    private final static String CHAR_LITERAL_COLOR = "#00a200" ;
    private final static String NULL_LITERAL_COLOR = "blue" ;
    private final static String BOOL_LITERAL_COLOR = "blue" ;
    private final static String CLASS_LITERAL_COLOR = "blue" ;
    private final static String INT_LITERAL_COLOR = "red" ;
    private final static String DOUBLE_LITERAL_COLOR = "red" ;

    /**
     * Defaults for the se_ categories, which are looked up the same way as the others.
     */
    private final static String SE_KEYWORD_COLOR = "#990099" ;
    private final static String AT_LITERAL_COLOR = "#990099" ;
    private final static String SE_MODIFIER_COLOR = "#990099" ;
    private final static String SE_COVERAGE_COLOR = "#990099" ;
    private final static String SE_AXIOM_DECLARATION_COLOR = "black" ;
    private final static String SE_INVARIANT_DECLARATION_COLOR = "black" ;
    private final static String SE_COVERAGE_DECLARATION_COLOR = "#8b4513" ;
    private final static String SE_ACCESS_MODE_COLOR = "black" ;

    /**
     * Fallbacks for the html.font.open.* keys, stored in open_font.
     */
    private final static String BACKGROUND_OPEN = "" ;
    private final static String TEXT_OPEN = "" ;
    private final static String COMMENT_OPEN = "<em>" ;
    private final static String KEYWORD_OPEN = "<b>" ;
    private final static String MODIFIER_OPEN = "<b>" ;
    private final static String PRIMITIVE_TYPE_OPEN = "<b>" ;
    private final static String CLASS_TYPE_OPEN = "" ;
    private final static String VARIABLE_OPEN = "" ;
    private final static String CLASS_DECLARATION_OPEN = "<b>" ;
    private final static String METHOD_DECLARATION_OPEN = "<b>" ;
    private final static String LABEL_OPEN = "" ;
    private final static String PACKAGE_DECLARATION_OPEN = "" ;
    private final static String REFERENCE_OPEN = "<b>" ;
    private final static String STRING_LITERAL_OPEN = "" ;
    private final static String CHAR_LITERAL_OPEN = "" ;
    private final static String NULL_LITERAL_OPEN = "<b>" ;
    private final static String BOOL_LITERAL_OPEN = "<b>" ;
    private final static String CLASS_LITERAL_OPEN = "<b>" ;
    private final static String INT_LITERAL_OPEN = "" ;
    private final static String DOUBLE_LITERAL_OPEN = "" ;

    private final static String SE_KEYWORD_OPEN = "<b>" ;
    private final static String AT_LITERAL_OPEN = "<b>" ;
    private final static String SE_MODIFIER_OPEN = "<b>" ;
    private final static String SE_COVERAGE_OPEN = "<b>" ;
    private final static String SE_AXIOM_DECLARATION_OPEN = "<b>" ;
    private final static String SE_INVARIANT_DECLARATION_OPEN = "<b>" ;
    private final static String SE_COVERAGE_DECLARATION_OPEN = "" ;
    private final static String SE_ACCESS_MODE_OPEN = "" ;

    /**
     * Fallbacks for the html.font.close.* keys; each pairs with the opening value of the same
     * category, such as <b> with </b>.
     */
    private final static String BACKGROUND_CLOSE = "" ;
    private final static String TEXT_CLOSE = "" ;
    private final static String COMMENT_CLOSE = "</em>" ;
    private final static String KEYWORD_CLOSE = "</b>" ;
    private final static String MODIFIER_CLOSE = "</b>" ;
    private final static String PRIMITIVE_TYPE_CLOSE = "</b>" ;
    private final static String CLASS_TYPE_CLOSE = "" ;
    private final static String VARIABLE_CLOSE = "" ;
    private final static String CLASS_DECLARATION_CLOSE = "</b>" ;
    private final static String METHOD_DECLARATION_CLOSE = "</b>" ;
    private final static String LABEL_CLOSE = "" ;
    private final static String PACKAGE_DECLARATION_CLOSE = "" ;
    private final static String REFERENCE_CLOSE = "</b>" ;
    private final static String STRING_LITERAL_CLOSE = "" ;
    private final static String CHAR_LITERAL_CLOSE = "" ;
    private final static String NULL_LITERAL_CLOSE = "</b>" ;
    private final static String BOOL_LITERAL_CLOSE = "</b>" ;
    private final static String CLASS_LITERAL_CLOSE = "</b>" ;
    private final static String INT_LITERAL_CLOSE = "" ;
    private final static String DOUBLE_LITERAL_CLOSE = "" ;

    private final static String SE_KEYWORD_CLOSE = "</b>" ;
    private final static String AT_LITERAL_CLOSE = "</b>" ;
    private final static String SE_MODIFIER_CLOSE = "</b>" ;
    private final static String SE_COVERAGE_CLOSE = "</b>" ;
    private final static String SE_AXIOM_DECLARATION_CLOSE = "</b>" ;
    private final static String SE_INVARIANT_DECLARATION_CLOSE = "</b>" ;
    private final static String SE_COVERAGE_DECLARATION_CLOSE = "" ;
    private final static String SE_ACCESS_MODE_CLOSE = "" ;
}

package ru.galrivex.redverst.ast.generator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.ast.Node;
import ru.galrivex.redverst.ast.tool.Tool;
import ru.galrivex.redverst.ast.tool.ToolMessageBox;
import ru.galrivex.redverst.text.location.Position;

/**
 * The AST generator tool: reads an AST description (.ast file) and runs
 * the actions named on the command line over it.
 */
public class AST extends Tool {

    // Tool's constructor calls the getters below before this class's
    // instance fields are initialised, so they return constants.
    public static final String NAME = "AST";
    public static final String VERSION = "1.0";
    public static final String PROPERTIES_FILE_PROPERTY = "AST.properties_file";
    public static final String PROPERTIES_FILE = "AST.properties";
    public static final String ALIAS_FILE_PROPERTY = "AST.alias_file";

    public String getName() {
        return NAME;
    }

    public String getVersion() {
        return VERSION;
    }

    public void setMessageBox() {
        message_box = new ToolMessageBox();
    }

    public String getPropertiesFilePropertyName() {
        return PROPERTIES_FILE_PROPERTY;
    }

    public String getPropertiesFileName() {
        return PROPERTIES_FILE;
    }

    public String getAliasFilePropertyName() {
        return ALIAS_FILE_PROPERTY;
    }

    /**
     * Parses the AST description. Errors are posted as kind 1 messages
     * and null is returned.
     *
     * @param file the input file
     *
     * @return the tree or null
     */
    public Node parse(File file) {
        try {
            FileInputStream input = new FileInputStream(file);

            try {
                Tree tree = new Parser(input).Tree();
                tree.setOptFile(file);
                return tree;
            }
            finally {
                input.close();
            }
        }
        catch (FileNotFoundException e) {
            message_box.put(new Message(1, file, null, "file not found"));
        }
        catch (IOException e) {
            message_box.put(new Message(1, file, null, "I/O Exception"));
        }
        catch (ParseException e) {
            Token t = e.currentToken == null ? null : e.currentToken.next;
            message_box.put(new Message(1, file,
                                        t == null ? null : new Position(t.beginLine, t.beginColumn),
                                        e.getMessage()));
        }
        catch (TokenMgrError e) {
            message_box.put(new Message(1, file, null, e.getMessage()));
        }
        return null;
    }

    private static boolean semantics_checked = false;

    /**
     * Runs the semantic check on the tree once, however many actions
     * ask for it: a second run would report every name as defined twice.
     */
    public static void checkSemantics() {
        if (semantics_checked) {
            return;
        }
        semantics_checked = true;
        new SemanticsCheckerVisitor().process(root);
    }

    public static void main(String[] args) {
        new AST().run(args);
    }
}

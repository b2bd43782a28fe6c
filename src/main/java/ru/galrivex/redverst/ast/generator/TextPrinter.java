/*
 * Writes the AST as formatted text to the file named by the 'output.file' property. process reads
 * that property, runs a PrinterVisitor over the root and closes the printer afterwards. A missing
 * property, a file that cannot be opened or an I/O failure is posted as a message and not thrown.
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

public class TextPrinter implements Action {

    public String help() {
        String nl = System.getProperty("line.separator");

        return "System properties for AST formatter:" + nl +
               "  'output.file' - destination file for formatted AST";
    }

    public void process(Node p_root) {
        // The property is looked up through Tool for this action.
        String output_file_name = Tool.getProperty(this,
            "output.file");

        if (output_file_name != null) {
            System.out.println("Generate '" + output_file_name + "'");

            File output_file = new File(output_file_name);

            try {
                PrinterVisitor pv = new PrinterVisitor(this,
                    new FileOutputStream(output_file),
                    1);

                try {
                    p_root.accept(pv);
                }
                finally {
                    pv.close();
                }
            }

            catch (FileNotFoundException e) {
                AST.message_box.put(new Message(1,
                    output_file, null, "file can not be opened"));
            }

            catch (IOException e) {
                AST.message_box.put(new Message(1,
                    output_file, null, "I/O Exception"));
            }

            catch (VisitorException e) {
                throw new Bug("Unexpected VisitorException");
            }
        }
        else {
            // With no property set there is no file to cite, so the message has a null file and
            // position.
            AST.message_box.put(new Message(1,
                null, null, "property 'output.file' not defined"));
        }
    }
}

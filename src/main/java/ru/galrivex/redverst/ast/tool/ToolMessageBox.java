package ru.galrivex.redverst.ast.tool;

import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.anomaly.MessageBox;

/**
 * The basic message box for use with subclasses of
 * of the base demonstration tool. The box just extends
 * {@link MessageBox} via exit on ERROR.
 */
public class ToolMessageBox extends MessageBox {
    public ToolMessageBox() {
        super(System.out);
    }

    public void put(Message message) {
        super.put(message);

        // Kind 1 exits after the message is printed, so code that puts a kind 1 message does not
        // continue.
        if (message.getKind() == 1) {
            System.exit(1);
        }
    }
}

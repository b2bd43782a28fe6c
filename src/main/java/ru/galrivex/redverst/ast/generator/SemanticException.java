/*
 * SemanticException records the file, position and text of a semantic error in the declarations
 * and turns them into a Message through createMessage. The superclass receives only an empty
 * string.
 */
package ru.galrivex.redverst.ast.generator;

import java.io.File;

import ru.galrivex.redverst.anomaly.Message;
import ru.galrivex.redverst.ast.VisitorException;
import ru.galrivex.redverst.text.location.Position;

class SemanticException extends VisitorException {
  private File file;

  private Position position;

  private String message;

  SemanticException(File file, Position position, String message) {
    super("");
    this.file = file;
    this.position = position;
    this.message = message;
  }

  Message createMessage() {
    return new Message(1, file, position, message);
  }
}

package ru.galrivex.redverst.se.java.toJava;

import java.io.File;

import org.apache.tools.ant.BuildException;

public class Javac extends org.apache.tools.ant.taskdefs.Javac {
  public void setFiles(File[] files) {
    compileList = files;
  }

  /**
   * Skips Ant's source scanning and compiles only the files given to setFiles.
   */
  public void execute() throws BuildException {
    // No srcdir is set, so Ant's search for missing package-info classes after a compile without
    // a destdir would fail; nothing was scanned for it anyway.
    setCreateMissingPackageInfoClass( false );
    compile();
  }
}

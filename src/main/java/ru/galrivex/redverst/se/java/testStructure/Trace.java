package ru.galrivex.redverst.se.java.testStructure;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *
 * The bean represents a trace.
 */
public class Trace implements Serializable {
    /**
     * Fixed so that streams written earlier still deserialize; changing it makes them unreadable.
     */
    static final long serialVersionUID = -103846935080350059L;

    /**
     * Sets the TestScriptStartUp.
     *
     * @param ts the testScriptStartUp
     */
    public void setTestScriptStartUp(TestScriptStartUp ts) {
        testScriptStartUp = ts;
        // TestScriptStartUp.setTrace and setProblemTrace call back here. The identity checks end
        // that exchange after one round and keep a problem trace from becoming the main trace. A
        // null argument throws.
        if (testScriptStartUp.getTrace() != this && testScriptStartUp.getProblemTrace() != this) {
            testScriptStartUp.setTrace(this);
        }
    }

    /**
     * Gets the TestScriptStartUp
     *
     * @return testScriptStartUp the testScriptStartUp
     */
    public TestScriptStartUp getTestScriptStartUp() {
        return testScriptStartUp;
    }

    /**
     * Sets the File property that represents the file from where the trace is read.
     *
     * @param tf the new value of the file property
     */
    public void setTraceFile(File tf) {
        traceFile = tf;
    }

    /**
     * Gets the File property that represents the file from where the trace is read.
     *
     * @return the file property
     */
    public File getTraceFile() {
        return traceFile;
    }

    /**
     * The class path is split on File.pathSeparator, and StringTokenizer drops empty entries. On
     * Unix, "lib:classes" gives [lib, classes].
     */
    public void setTraceFileAndResource(File tf, String cp) {
        Collection classPath = new LinkedList();
        StringTokenizer cpTokens = new StringTokenizer(cp, File.pathSeparator);
        while (cpTokens.hasMoreTokens()) {
            String token = cpTokens.nextToken();
            classPath.add(new File(token));
        }
        setTraceFileAndResource(tf, (File[])classPath.toArray(new File[classPath.size()]));
    }

    /**
     * traceFileResource is null when no class-path entry contains the file.
     */
    public void setTraceFileAndResource(File tf, File [] classPath) {
        traceFile = tf;
        traceFileResource = findFileResource(tf, classPath);
    }

    /**
     * The first entry whose canonical path is a directory prefix of the file's path wins, so entry
     * order matters. With entry /p/classes and file /p/classes/t/a.trc, the result is "/t/a.trc",
     * and the entry /p/cl does not match. The result always starts with '/' and uses '/' as
     * separator. An IOException from canonicalization yields null.
     */
    private String findFileResource(File file, File [] classPath) {
        try {
            String path = file.getCanonicalPath();
            for (int i = 0; i < classPath.length; ++i) {
                String classPathElem = classPath[i].getCanonicalPath();
                if (path.startsWith(classPathElem) && (path.length() == classPathElem.length()
                        || classPathElem.endsWith(File.separator)
                        || path.charAt(classPathElem.length()) == File.separatorChar)) {
                    String resource = path.substring(classPathElem.length());
                    if (resource.startsWith(File.separator) == false) {
                        resource = File.separator + resource;
                    }
                    resource = resource.replace(File.separatorChar, '/');
                    return resource;
                }
            }

            return null;
        } catch(IOException ex) { }
        return null;
    }

    public String getTraceFileResource() {
        return traceFileResource;
    }

    /**
     * Gets the TraceMessages.
     *
     * @return an array of all traceMessages in this trace
     */
    public TraceMessage []getTraceMessages() {
        // Returns a copy in insertion order.
        return (TraceMessage[]) traceMessages.toArray(new TraceMessage[0]);
    }

    /**
     * Adds a TraceMessage
     *
     * @param m trace message to be added
     */
    public void addTraceMessage(TraceMessage m) {
        traceMessages.add(m);
        // TraceMessage.setTrace only stores the reference, so this keeps both sides linked.
        if (m.getTrace() != this) {
            m.setTrace(this);
        }
    }

    private TestScriptStartUp testScriptStartUp;
    private File traceFile;
    private String traceFileResource;

    protected Collection traceMessages = new Vector();
}

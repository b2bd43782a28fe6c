package ru.galrivex.redverst.se.java.testStructure;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Vector;

/**
 *
 * The bean represents a test script.
 */
public class TestScript implements Serializable {
    /**
     * Fixed so that streams written earlier still deserialize; changing it makes them unreadable.
     */
    static final long serialVersionUID = 8194509802716039115L;

    /**
     * Sets the File property that represents the file from where the test script is read
     *
     * @param f  the new value of the file property
     */
    public void setFile(File f) { file = f; }

    /**
     * Gets the File property that represents the file from where the test script is read
     *
     * @return the file property
     */
    public File getFile() { return file; }

    /**
     * Gets the File where the test script should be generated
     *
     * @param outputDir a base directory for all the generated classes
     * @return the File where the test script should be generated
     */
    public File getGeneratedFile(File outputDir) {
        // For example, outputDir/a/b/ObjectModel_Foo.java for the name "a.b.Foo".
        String s = getGeneratedName();
        s = s.replace('.', File.separatorChar) + ".java";
        return new File(outputDir, s);
    }

    /**
     * Sets the String property that represents the identifier the test script
     *
     * @param n  the new value of the name property
     */
    public void setName(String n) { name = n; }

    /**
     * Gets the String property that represents the identifier the test script
     *
     * @return the name property
     */
    public String getName() { return name; }

    /**
     * Prefixes the last segment of name with "ObjectModel_", so "a.b.Foo" becomes
     * "a.b.ObjectModel_Foo". A null name throws.
     */
    public String getGeneratedName() {
        int pos = name.lastIndexOf('.');
        String packageName = null;
        String className = null;

        if (pos != -1) {
            packageName = name.substring(0, pos);
            className = name.substring(pos + 1);
        } else {
            packageName = "";
            className = name;
        }

        return (packageName.length() == 0 ? "" : packageName + ".") + "ObjectModel_" + className;
    }

    /**
     * Adds a new startUp
     *
     * @param s the new startUp
     */
    public void addStartUp(TestScriptStartUp s) {
        // The snapshot is taken before the change so that listeners receive the earlier list as
        // the old value.
        TestScriptStartUp old_value[] = getStartUps();

        startUps.add(s);
        // The start-up setter only stores the reference, so this keeps the two-way link without
        // recursing.
        if (s.getTestScript() != this) {
            s.setTestScript(this);
        }

        // Each call returns a new array, and arrays compare by identity, so the event fires even
        // when nothing changed.
        firePropertyChange(PROP_STARTUPS, old_value, getStartUps());
    }

    /**
     * Removes the startUp
     *
     * @param s a startUp to remove
     */
    public void removeStartUp(TestScriptStartUp s) {
        TestScriptStartUp old_value[] = getStartUps();

        startUps.remove(s);
        // The back-link is cleared even if s was not in the list.
        s.setTestScript(null);

        firePropertyChange(PROP_STARTUPS, old_value, getStartUps());
    }

    /**
     * Gets the startUps.
     *
     * @return an array of all startUps
     */
    public TestScriptStartUp []getStartUps() {
        // Returns a copy, so editing the array leaves the script unchanged.
        return (TestScriptStartUp []) startUps.toArray(new TestScriptStartUp[startUps.size()]);
    }

    /**
     * startUps is transient, so defaultReadObject leaves it null. A script read back always starts
     * with no start-ups.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        startUps = new Vector();
    }

    /**
     * Two scripts are equal when their names match, whatever their file or start-ups. A null name
     * on the other script throws.
     */
    public boolean equals(Object obj) {
        if (obj instanceof TestScript) {
            TestScript testScript = (TestScript)obj;
            if (testScript.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hash code consistent with equals, based on the name only.
     */
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }


    /**
     * Adds a PropertyChangeListener to the listener list.
     *
     * @param l  The listener to add
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
        // Support is created with the first listener. Until then, removing listeners and firing
        // events do nothing.
        if (support == null) {
            synchronized(this) {
                if (support == null)
                    support = new PropertyChangeSupport(this);
            }
        }
        support.addPropertyChangeListener(l);
    }

    /**
     * Removes a PropertyChangeListener from the listener list.
     *
     * @param  l The listener to remove
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        if (support != null)
            support.removePropertyChangeListener(l);
    }

    /**
     * Reports a bound property update to any registered listeners.
     *
     * @param  name The programmatic name of the property that was changed
     * @param  o The old value of the property
     * @param  n The new value of the property
     */
    private void firePropertyChange(String name, Object o, Object n) {
        if (support != null)
            support.firePropertyChange(name, o, n);
    }


    private File file;
    private String name;
    /**
     * Transient, so start-ups are not carried through serialization; readObject recreates the
     * list.
     */
    private transient Collection startUps = new Vector();

    /**
     * Property name used in the change events fired for the start-up list.
     */
    public static String PROP_STARTUPS = "startUps";

    private PropertyChangeSupport support;
}

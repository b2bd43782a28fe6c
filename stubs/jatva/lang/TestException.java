// Stands in for the J@va runtime library's TestException, which cannot be had: the failure of a
// test, thrown by generated scenario drivers and oracles and by this runtime.
package jatva.lang;

/**
 * A test failure. It is unchecked because generated methods throw it without declaring it. A
 * critical failure leaves the models out of step with the implementation, so the scenario cannot
 * go on after it.
 */
public class TestException extends RuntimeException {

	/** A scenario method of p_package.p_class whose verdict was false. */
	public TestException(String p_package, String p_class, String p_method) {
		super(name(p_package, p_class, p_method) + ": verdict false");
	}

	/** p_cause was thrown in p_method of p_package.p_class. */
	public TestException(String p_package, String p_class, String p_method, Throwable p_cause) {
		super(name(p_package, p_class, p_method) + ": " + p_cause, p_cause);
	}

	protected TestException(String p_message, Throwable p_cause) {
		super(p_message, p_cause);
	}

	public boolean isCritical() {
		return false;
	}

	/** The qualified name of a class; the generated code gives an empty package as "". */
	static String name(String p_package, String p_class) {
		return (p_package.length() == 0 ? "" : p_package + ".") + p_class;
	}

	static String name(String p_package, String p_class, String p_member) {
		return name(p_package, p_class) + "." + p_member;
	}
}

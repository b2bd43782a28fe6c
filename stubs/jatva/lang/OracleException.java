// Stands in for the J@va runtime library's OracleException, which cannot be had: the failure an
// oracle finds in a call of a specification method.
package jatva.lang;

/**
 * Thrown by an oracle after it has written the failure into the trace inside its own oracle
 * bracket; the scenario engine therefore does not trace it again.
 */
public class OracleException extends TestException {

	public OracleException(String p_package, String p_class, String p_method) {
		super(name(p_package, p_class, p_method) + ": postcondition failed", null);
	}

	public OracleException(String p_package, String p_class, String p_method, Throwable p_cause) {
		super(name(p_package, p_class, p_method) + ": " + p_cause, p_cause);
	}

	protected OracleException(String p_message, Throwable p_cause) {
		super(p_message, p_cause);
	}

	/** Critical when the failure it reports is. */
	public boolean isCritical() {
		return getCause() instanceof TestException && ((TestException) getCause()).isCritical();
	}
}

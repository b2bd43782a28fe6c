// Stands in for the J@va runtime library's StateSynchronizationException, which cannot be had: a
// mapping of state between implementation and model that threw.
package jatva.lang;

/** Critical: after it the model no longer shows the implementation's state. */
public class StateSynchronizationException extends TestException {

	public StateSynchronizationException(String p_package, String p_class, String p_message, Throwable p_cause) {
		super(name(p_package, p_class) + ": " + p_message + ": " + p_cause, p_cause);
	}

	public boolean isCritical() {
		return true;
	}
}

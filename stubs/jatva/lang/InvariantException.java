// Stands in for the J@va runtime library's InvariantException, which cannot be had: a violated
// invariant, thrown by the generated _ts_checkInvariants methods.
package jatva.lang;

public class InvariantException extends TestException {

	public InvariantException(String p_package, String p_class, String p_invariant) {
		super("invariant " + name(p_package, p_class, p_invariant) + " violated", null);
	}

	public InvariantException(String p_package, String p_class, String p_invariant, Throwable p_cause) {
		super("invariant " + name(p_package, p_class, p_invariant) + " threw " + p_cause, p_cause);
	}
}

// Stands in for the J@va runtime library's PreconditionException, which cannot be had: a call of
// a specification method whose precondition does not hold.
package jatva.lang;

/**
 * Thrown by an oracle, after tracing the failure, instead of calling the implementation. A
 * refinement mediator catches it to fall back from the base method.
 */
public class PreconditionException extends OracleException {

	public PreconditionException(String p_package, String p_class, String p_method) {
		super(name(p_package, p_class, p_method) + ": precondition failed", null);
	}
}

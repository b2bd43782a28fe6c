// Stands in for the J@va runtime library's tracer, which cannot be had: the error a bad tracer
// configuration or a failed trace destination raises.
package jatva.tracer;

public class TracerInternalError extends Error {

	public TracerInternalError(String p_message) {
		super(p_message);
	}

	public TracerInternalError(String p_message, Throwable p_cause) {
		super(p_message, p_cause);
	}
}

// Stands in for the J@va runtime library's TestSystemInternalError, which cannot be had: a fault
// of the test system itself (generated code or runtime), not of the implementation under test.
package jatva.lang;

public class TestSystemInternalError extends Error {

	public TestSystemInternalError(String p_package, String p_class, String p_message) {
		super(TestException.name(p_package, p_class) + ": " + p_message);
	}

	public TestSystemInternalError(String p_package, String p_class, String p_method, String p_message) {
		super(TestException.name(p_package, p_class, p_method) + ": " + p_message);
	}

	public TestSystemInternalError(String p_package, String p_class, String p_method, String p_message, Throwable p_cause) {
		super(TestException.name(p_package, p_class, p_method) + ": " + p_message, p_cause);
	}
}

// Stands in for the J@va runtime library's SpecificationException, which cannot be had: a
// specification that does not give one test situation for a call.
package jatva.lang;

public class SpecificationException extends TestException {

	public SpecificationException(String p_package, String p_class, String p_method, String p_message) {
		super(name(p_package, p_class, p_method) + ": " + p_message, null);
	}
}

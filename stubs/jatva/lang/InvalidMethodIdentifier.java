// Stands in for the J@va runtime library's InvalidMethodIdentifier, which cannot be had: a
// coverage tracker asked for a method the specification class does not have.
package jatva.lang;

public class InvalidMethodIdentifier extends TestException {

	public InvalidMethodIdentifier(String p_package, String p_class, String p_method_signature) {
		super(name(p_package, p_class, String.valueOf(p_method_signature))
				+ ": no such specification method (or no object given for a non-static one)", null);
	}
}

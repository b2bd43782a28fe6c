// Stands in for the J@va runtime library's ImplicitMethodCallException, which cannot be had: a
// specification method called on a model that has no implementation for it.
package jatva.lang;

/** The method has no executable statements and no mediator overrides it. */
public class ImplicitMethodCallException extends TestException {

	public ImplicitMethodCallException(String p_method) {
		super(p_method + ": no implementation (the model has no mediator for it)", null);
	}
}

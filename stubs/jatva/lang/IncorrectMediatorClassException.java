// Stands in for the J@va runtime library's IncorrectMediatorClassException, which cannot be had:
// two mediator classes that both claim to map the static state of one specification class.
package jatva.lang;

/** Critical: the static state has a mapping the scenario did not ask for. */
public class IncorrectMediatorClassException extends TestException {

	public IncorrectMediatorClassException(String p_package, String p_class, String p_definer, ModelClass p_class_model) {
		super(name(p_package, p_class) + ": the static state of " + p_class_model._ts_name
				+ " is mapped by " + p_class_model._ts_get_class_update_definer() + ", not by " + p_definer, null);
	}

	public boolean isCritical() {
		return true;
	}
}

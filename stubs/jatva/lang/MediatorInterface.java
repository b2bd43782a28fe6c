// Stands in for the J@va runtime library's mediator interface, which cannot be had: the type under
// which generated mediators (ObjectMediator_X, ClassMediator_X) register with ChangeManager.
package jatva.lang;

/** A mediator maps the state of an implementation up into its model. */
public interface MediatorInterface {

	/** Reads the implementation's state into the model and its oracle. */
	void mapStateUp();
}

// Stands in for the J@va runtime library's class model, which cannot be had: the base of every
// generated ClassModel_X, the object that holds a specification class's static state.
package jatva.lang;

/**
 * A model of the static state of one specification class. It is a model object itself, so its
 * oracle, mapping and coverage members work as for instances.
 */
public abstract class ModelClass extends ModelObject {

	/** The qualified name of the specification class. */
	protected String _ts_name;

	/** The qualified name of the mediator class that maps this static state, or null. */
	protected String _ts_class_update_definer = null;

	public ModelClass(String p_name) {
		_ts_name = p_name;
	}

	public synchronized String _ts_get_class_update_definer() {
		return _ts_class_update_definer;
	}
}

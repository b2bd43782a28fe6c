// Stands in for the J@va runtime library's change manager, which cannot be had: it keeps the
// registered mediators and maps the implementation state up into all of them after every change.
package jatva.lang;

import java.util.Vector;

/**
 * The generated mediators register here when they are created and call update() after every call
 * of the implementation (whether it returns or throws) and after mapping a state down. update()
 * then maps the state up in every registered mediator, in the order of registration, so the
 * models and their oracles see the state the implementation is in now.
 */
public final class ChangeManager {

	/** The lock that generated scenario constructors hold while they build their mediators. */
	public static final Object changeManager = new Object();

	private static final Vector mediators = new Vector();

	/** Set while update() runs, so that an update caused by a mapping does not start another. */
	private static boolean updating = false;

	private ChangeManager() {
	}

	public static void register(MediatorInterface p_mediator) {
		synchronized (changeManager) {
			for (int i = 0; i < mediators.size(); i++)
				if (mediators.elementAt(i) == p_mediator)
					return;
			mediators.addElement(p_mediator);
		}
	}

	public static void unregister(MediatorInterface p_mediator) {
		synchronized (changeManager) {
			for (int i = 0; i < mediators.size(); i++)
				if (mediators.elementAt(i) == p_mediator) {
					mediators.removeElementAt(i);
					return;
				}
		}
	}

	/**
	 * Maps the state up in every registered mediator. An exception of a mapping ends the update
	 * and goes to the caller.
	 */
	public static void update() {
		synchronized (changeManager) {
			if (updating)
				return;
			updating = true;
			try {
				Object[] all = mediators.toArray();
				for (int i = 0; i < all.length; i++)
					((MediatorInterface) all[i]).mapStateUp();
			} finally {
				updating = false;
			}
		}
	}
}

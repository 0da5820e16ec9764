package headline;

/** Class used to invoke optional actions attached to a dialog at various stages of its life cycle*/
public abstract class Callbacks {
	/**
	 * Called just after the dialog is instantiated.
	 */
	public void onOpen() {
	}

	/**
	 * Called just before the dialog is disposed.
	 */
	public void onClose() {
	}

	/**
	 * Called during a dialogs allocation routine
	 */
	public void onInit() {
	}

	/**
	 * Called when a field on the dialog has been changed
	 */
	public void onChange() {
	}

	/**
	 * Called just before the dialogs data is cleared/ reset to some initial state or value
	 */
	public void onReset() {
	}

}

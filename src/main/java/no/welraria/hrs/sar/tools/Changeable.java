package no.welraria.hrs.sar.tools;

/**
 * Implemented by objects that can apply a recorded field change to themselves.
 */
public interface Changeable {

	/**
	 * This method changes this ChangeableObject to fit the given ChangeObject
	 * @param aChange the change that should be implemented
	 */
	public void change(ChangeObject aChange);
}

/*
 * Extends SpinnerNumberModel with an extra empty state. While isNull is set, getValue and
 * getNumber return null, but the parent keeps its last number, so stepping clears the flag and
 * continues from that number. Setting null or a single space enters the empty state and notifies
 * listeners.
 */
package no.welraria.tools;

import javax.swing.SpinnerNumberModel;

/**
 * Spinner model for null-able spinner
 *
 * Spinner number model for spinners capable of having null as
 * value.
 *
 */
public class NullableSpinnerNumberModel extends SpinnerNumberModel {
	/**
	 * A single space marks the empty value; getPreviousValue passes it to setValue.
	 */
	private final static String EMPTY_STR = " ";
	boolean isNull = false;
	boolean isAjusting = false;
    boolean isDouble = false;

	/**
	 * Construct numbermodel where value == null is supported.
	 */
	public NullableSpinnerNumberModel(int value, int minimum, int maximum, int stepSize) {
		super((Double.isNaN(value) ? new Integer(minimum): new Integer(value)), new Integer(minimum),new Integer(maximum), new Integer(stepSize));
		if(Double.isNaN(value))
			setValue(null);
	} // end NullableSpinnerNumberModel()
    
    /**
     * isDouble decides whether Long values given to setValue become Double or Integer.
     */
    public NullableSpinnerNumberModel(double value, double minimum, double maximum, double stepSize) {
		super(new Double(value), new Double(minimum), new Double(maximum), new Double(stepSize));
		isDouble=true;
	} // end NullableSpinnerNumberModel()

	public NullableSpinnerNumberModel() {
			super(new Integer(0), null,null, new Integer(1));
	} // end NullableSpinnerNumberModel()

	public Object getNextValue() {
		if (isNull)
			isNull = false;
		return super.getNextValue();
	} // end getNextValue()


	public Object getPreviousValue() {
		if (isNull)
			isNull = false;
		Object value = super.getPreviousValue();
		// The parent returns null when stepping down past the minimum, so the model goes empty
		// instead of staying at the minimum.
		if (value == null) {
			setValue (EMPTY_STR);
		}
		return value;
	}

	public Number getNumber() {
		if (isNull)
			return null;
		return super.getNumber();
	} // end getNumber()   

	public Object getValue() {
		if (isNull)
			return null;
		return super.getValue();
	} // end getValue()

	public void setValue(Object value) {
		if (isAjusting) // If in progress - return
			return;
		if (value == null || (value instanceof String && value.equals(EMPTY_STR))) {
			isNull = true;
			// While listeners are notified, this flag makes any nested setValue call return at
			// once.
			isAjusting = true;
			fireStateChanged();
			isAjusting = false;
		}
		else {
			isNull = false;
            // A Long is converted to the model's number type; for example, Long 5 becomes Integer
            // 5 in an int model.
            if(value instanceof Long) {
                if(!isDouble)
                    super.setValue(new Integer(((Long)value).intValue()));
                else
                    super.setValue(new Double(((Long)value).doubleValue()));
            }
            else
                super.setValue(value);
		}
	} // end setValue()
}

package no.welraria.tools;

import java.util.Calendar;
import java.util.Date;

import javax.swing.SpinnerDateModel;

/**
 * Spinner date model for spinners capable of having null as
 * value.
 *
 */
public class NullableSpinnerDateModel extends SpinnerDateModel {
	/**
	 * EMPTY_STR is null, so setValue(EMPTY_STR) is the same as setValue(null).
	 */
	private final static String EMPTY_STR = null;
	boolean isNull = false;
	boolean isAjusting =false;

/**
 * Construct datemodel where value == null is supported.
 */
	public NullableSpinnerDateModel(Date value, Comparable start, Comparable end, int calendarField) {
			// The superclass always holds a real date, which is now if value is null; isNull hides
			// it.
			super ((value == null ? Calendar.getInstance().getTime() : value), start, end, calendarField);
			if (value == null)
				isNull = true;
	} // end NullableSpinnerDateModel()

	public NullableSpinnerDateModel() {
			super (Calendar.getInstance().getTime(), null, null, Calendar.DATE);
	} // end NullableSpinnerDateModel()
	
	public Object getNextValue() {
		if (isNull)
			isNull = false;
		return super.getNextValue();
	} // end getNextValue()
	
	public Object getPreviousValue() {
		if (isNull)
			isNull = false;
		Object value = super.getPreviousValue();
		// Stepping below the start bound turns the model null.
		if (value == null) {
			setValue (EMPTY_STR);
		}
		return value;
	}

	public Date getDate() {
		if (isNull)
			return null;
		return super.getDate();
	} // end getDate()   

	public Object getValue() {
		if (isNull)
			return EMPTY_STR;
		return super.getValue();
	} // end getValue()

	public void setValue(Object value) {
		// This guards against re-entry from listeners notified during this call.
		if (isAjusting) // If in progress - return
			return;
		isAjusting =true;
		if (value == null || (value instanceof String && value.equals(EMPTY_STR))) {
			// The underlying date is kept, so the next step starts from it.
			isNull = true;
			fireStateChanged();
		}
		else {
			isNull = false;
			super.setValue(value);
		}
		isAjusting = false;
	} // end setValue()

    public void setDate (Date aDate) {
        setValue(aDate);
    }
}

/*
 * Integer spinner whose model can hold null, which is shown as an empty text field. createEditor
 * installs a NumberEditor subclass. That editor swaps in a formatter factory that hands out one
 * NullFormatter, writes the field text itself on each model change, and skips the commit when the
 * text is empty, so the model keeps its number. The min, max and step setters write straight into
 * the NullableSpinnerNumberModel.
 */
package no.welraria.view;

import java.awt.Color;
import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.event.ChangeEvent;
import javax.swing.text.NumberFormatter;

import no.welraria.tools.NullableSpinnerNumberModel;

public class IntSpinner extends JSpinner
{

	public IntSpinner()
	{
		super(new NullableSpinnerNumberModel());
		this.setEditor(new NullDateEditor(this));
	}

	public IntSpinner( int aMin, int aMax, int aStep )
	{
		// The initial value is the minimum, so IntSpinner(1, 10, 1) starts at 1.
		super(new NullableSpinnerNumberModel(aMin, aMin, aMax, aStep));
	}

	public IntSpinner( int aMin, int aMax, int aStep, int aVal )
	{
		super(new NullableSpinnerNumberModel(aVal, aMin, aMax, aStep));
	}

	/*
	 * @see javax.swing.JSpinner#createEditor(javax.swing.SpinnerModel)
	 */
	protected JComponent createEditor(SpinnerModel model)
	{
		return new NullDateEditor(this);
	}

	public void setBackground( Color aColor )
	{
		super.setBackground(aColor);
		// The editor's text field keeps its own background, so it is set here as well as on the
		// spinner.
		DefaultEditor lEditor = (DefaultEditor) getEditor();
		JFormattedTextField lTextField = lEditor.getTextField();
		lTextField.setBackground(aColor);
	}

	public void setMin( int minVal )
	{
		((NullableSpinnerNumberModel)this.getModel()).setMinimum(new Integer(minVal));
	}

	public void setMax( int maxVal )
	{
		((NullableSpinnerNumberModel)this.getModel()).setMaximum(new Integer(maxVal));
	}

	public void setStep( int stepVal )
	{
		((NullableSpinnerNumberModel)this.getModel()).setStepSize(new Integer(stepVal));
	}

	/**
	 * Each accessor casts the model to NullableSpinnerNumberModel, so it relies on the model given
	 * to super not having been replaced.
	 */
	public int intValue()
	{
		return ((NullableSpinnerNumberModel)this.getModel()).getNumber().intValue();
	}

	public void setValue( int value )
	{
		setValue(new Integer(value));
	}

	/**
	 * Number editor that shows a null value as an empty text field.
	 */
	public class NullDateEditor extends NumberEditor
	{
		public NullDateEditor( JSpinner aSpinner )
		{
			super(aSpinner);

			getTextField().setFormatterFactory(
			new JFormattedTextField.AbstractFormatterFactory()
			{
				// The factory returns this one formatter instance on every request for this field.
				NullFormatter format = new NullFormatter();

				public JFormattedTextField.AbstractFormatter getFormatter( JFormattedTextField tf )
				{
					return format;
				}
			}
			);

		}

		public void stateChanged( ChangeEvent e )
		{
			Object value = getSpinner().getValue();
			String text = "";
			// A null or String value leaves the text empty; any other value is cast to Integer
			// before formatting.
			if (value != null && !(value instanceof String))
			{
				text = getFormat().format((Integer)value);
			}
			getTextField().setText(text);
		}

		public void commitEdit() throws ParseException
		{
			Object value = ((DefaultEditor) IntSpinner.this.getEditor()).getTextField().getText();
			// An empty or null field text skips the commit, so the model keeps its previous
			// number.
			if (value == null ||
			    (value instanceof String && ((String)value).equals("")) )
			{
				// OK.
			}
			else
			{
				super.commitEdit();
			}
		}
	}

	private class NullFormatter extends NumberFormatter
	{

		public String valueToString( Object value ) throws ParseException
		{
			if (value == null)
			{
				return null;
			}
			return super.valueToString(value);
		}

		public Object stringToValue( String aStr )
		{
			// Null or a single space maps to null. A ParseException from the number parser also
			// yields null rather than being thrown, so unparsable text becomes a null value.
			if (aStr == null ||
			    aStr.equals(" ") )
			{
				return null;
			}

			try
			{
				return super.stringToValue(aStr);
			}
			catch (ParseException pe)
			{
				return null;
			}
		}

	}

}

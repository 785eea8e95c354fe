package no.welraria.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.text.DateFormatter;

import no.welraria.tools.Log;
import no.welraria.tools.NullableSpinnerDateModel;

/**
 * Date spinner that also accepts an empty (null) value. A right click on
 * the text field offers a menu item that sets the current time.
 */
public class DateSpinner extends JSpinner
{

	/**
	 * Text shown for a null date. Being null, any equals(EMPTY_STR) call on a String yields false,
	 * so empty input is caught by the other checks.
	 */
	private static final String EMPTY_STR = null;

	private boolean menuEnabled = true;

	/**
	 * <B>Constructor</B>.
	 *
	 * @param aCalendarField
	 */
	public DateSpinner( int aCalendarField )
	{
		this(null, null, null, aCalendarField);
	}

	/**
	 * <B>Constructor</B>.
	 */
	public DateSpinner()
	{
		this(null, null, null, Calendar.MINUTE);
	}

	/*
	 * @see javax.swing.JComponent#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		// Keeps the popup menu in step with the enabled state; a disabled spinner never offers to
		// set the current time.
		this.menuEnabled = enabled;
		super.setEnabled(enabled);
	}

	/**
	 * <B>Constructor</B>.
	 *
	 * @param value
	 * @param start
	 * @param end
	 * @param calendarField
	 */
	public DateSpinner( Date value,
	                    Comparable start,
	                    Comparable end,
	                    int calendarField )
	{
		// The nullable model is required: getDate() and setDate() cast to it, and the editor
		// relies on a null value being allowed.
		super(new NullableSpinnerDateModel(value, start, end, calendarField));
		init();
	}

	public void setBackground( Color aColor )
	{
		super.setBackground(aColor);
		// The visible area is the editor's text field, so the color must also be set there.
		DefaultEditor lEditor = (DefaultEditor) getEditor();
		JFormattedTextField lTextField = lEditor.getTextField();
		lTextField.setBackground(aColor);
	}

	public void addKeyListener( KeyListener ke )
	{
		// Key events go to the text field, which has focus while typing, not to the spinner
		// itself.
		DefaultEditor lEditor = (DefaultEditor) getEditor();
		JFormattedTextField lTextField = lEditor.getTextField();
		lTextField.addKeyListener(ke);
	}

	/**
	 * The <code>JSpinner</code> that "owns" this editor is determined and
	 * it's value (the result of <code>SpinnerDateModel.getDate()</code>) is
	 * passed along to the <code>DateFormat</code> that was provided in the
	 * constructor.
	 *
	 * @see javax.swing.JSpinner#setEditor
	 */
	public class NullDateEditor extends DateEditor
	{
		/**
		 * Construct a JSpinner editor that supports displaying and editing
		 * the value of a SpinnerDateModel with a JFormattedTextField. The
		 * TextField value is formatted with the short date and time format
		 * of the default locale, and an empty text stands for a null value.
		 *
		 * @param aSpinner
		 */
		public NullDateEditor(JSpinner aSpinner)
		{
			super(aSpinner);
			getTextField().setFormatterFactory(
			new JFormattedTextField.AbstractFormatterFactory()
			{
				NullFormatter format = new NullFormatter(
				DateFormat.getDateTimeInstance(DateFormat.SHORT,
				DateFormat.SHORT));
				public JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField tf)
				{
					return format;
				}
			}
			);
		}

		/**
		 * Construct a JSpinner editor that supports displaying and editing
		 * the value of a SpinnerDateModel with a JFormattedTextField. The
		 * TextField value is formatted with a DateFormatter that was created
		 * by parsing the specified format string.  The model of the
		 * JFormattedTextField value is an instance of SpinnerDateModel.
		 *
		 * @param aSpinner
		 * @param dateFormatPattern  Format string suitable for use with
		 *		SimpleDateFormat
		 * @see java.text.SimpleDateFormat
		 */
		public NullDateEditor(JSpinner aSpinner, String dateFormatPattern)
		{
			this(aSpinner, new SimpleDateFormat(dateFormatPattern));
		}

		/**
		 * Construct a JSpinner editor that supports displaying and editing
		 * the value of a SpinnerDateModel with a
		 * JFormattedTextField. <code>dateFormat</code> is used to format
		 * and parse the value in the text field.  The model of this
		 * JFormattedTextField value is an instance of SpinnerDateModel.
		 *
		 * @param aSpinner
		 * @param dateFormat Controls formatting
		 * @throws NullPointerException if dateFormat is null
		 * @throws IAE if aSpinners model is not an SpinnerDateModel
		 */
		public NullDateEditor(JSpinner aSpinner, final DateFormat dateFormat)
		{
			// DateEditor needs a pattern string; a non-Simple DateFormat falls back to its
			// toString(), and the formatter factory installed below replaces the formatter in
			// either case.
			super(aSpinner, dateFormat instanceof SimpleDateFormat
			                ? ((SimpleDateFormat)dateFormat).toPattern()
			                : dateFormat.toString());
			getTextField().setFormatterFactory(new JFormattedTextField.AbstractFormatterFactory()
			{
				NullFormatter format = new NullFormatter(dateFormat);
				public JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField tf)
				{
					return format;
				}
			}
			);
		}

		/**
		 * Updates the <code>textField</code> text from the spinner's model.
		 * If the value of the model is a Date instance the text is the value
		 * formatted with the editor's format, otherwise the text is set to
		 * the empty value.
		 */
		public void stateChanged(ChangeEvent e)
		{
			Object value = getSpinner().getValue();
			// With a non-Date value (including null) the field is set to null text, which the text
			// field shows as empty.
			String text = EMPTY_STR;
			if (value instanceof Date)
			{
				text = getFormat().format(value);
			}
			getTextField().setText(text);
		}

		/**
		 * Commits the value of the textField, unless that value is empty.
		 *
		 * @exception ParseException if the textField value is not a validate Date
		 */
		public void commitEdit() throws ParseException
		{
			// Reads the field's current text rather than its value, so empty text skips the commit
			// and the model keeps its previous date.
			Object value = ((DefaultEditor)DateSpinner.this.getEditor()).getTextField().getText();
			if ( value == null ||
			     (value instanceof String && (((String)value).equals(EMPTY_STR) || "".equals(value))) )
			{
				// OK.
			}
			else
			{
				super.commitEdit();
			}
		}
	}

	private class NullFormatter extends DateFormatter
	{

		/**
		 * <B>Constructor</B>.
		 */
		public NullFormatter()
		{
			super();
		}

		/**
		 * <B>Constructor</B>.
		 *
		 * @param format
		 */
		public NullFormatter(DateFormat format)
		{
			super(format);
		}

		/*
		 * @see javax.swing.text.DefaultFormatter#valueToString(java.lang.Object)
		 */
		@Override
		public String valueToString(Object value) throws ParseException
		{
			if (value == null)
			{
				return EMPTY_STR;
			}
			return super.valueToString(value);
		}

		/*
		 * @see javax.swing.text.DefaultFormatter#stringToValue(java.lang.String)
		 */
		@Override
		public Object stringToValue(String aStr)
		{
			// Empty text and null both map to a null date, which lets the user clear the field.
			if ( aStr == null ||
			aStr.equals(EMPTY_STR) ||
			aStr.equals("") )
			{
				return null;
			}

			try
			{
				return super.stringToValue(aStr);
			}
			catch (ParseException pe)
			{
				// Unparseable text also yields null instead of an error, so a typo reads as "no
				// date" rather than restoring the old value.
				return null;
			}
		}

	}

	private void init()
	{
		JPopupMenu pop = new JPopupMenu();
		JMenuItem setTimeMenu = new JMenuItem("Sett nåtid");
		setTimeMenu.addActionListener(new ActionListener()
		{
			/*
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			public void actionPerformed(ActionEvent e)
			{
				setCurr();
			}
		});
		pop.add(setTimeMenu);
		MouseListener mouseL = new MouseAdapter()
		{
			/*
			 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
			 */
			public void mousePressed(MouseEvent me)
			{
				if (menuEnabled && SwingUtilities.isRightMouseButton(me))
				{
					// The popup is placed using the event point, which is in the text field's
					// coordinates, while the spinner is used as its invoker.
					pop.show(DateSpinner.this, (int)me.getPoint().getX(), (int)me.getPoint().getY());
				}
			}
		};
		// Only valid after the superclass constructor has installed the editor through
		// createEditor.
		DefaultEditor editor = (DefaultEditor)this.getEditor();
		JFormattedTextField text = editor.getTextField();
		text.addMouseListener(mouseL);
	}

	/**
	 * Commits the text being edited and returns the date of the model,
	 * which may be null.
	 */
	public Date getDate()
	{
		try
		{
			DefaultEditor editor = (DefaultEditor)this.getEditor();
			JFormattedTextField text = editor.getTextField();
			// Pushes text typed but not yet committed into the model first, so the returned date
			// matches what the user sees.
			text.commitEdit();
		}
		catch (ParseException pe)
		{
			// A parse failure is only logged; the model's previous date is returned.
			Log.warning("ParseEcrror"
			+ ((DefaultEditor)this.getEditor()).getTextField().getText() );
		}
		return ((NullableSpinnerDateModel)this.getModel()).getDate();
	}

	/**
	 * Gets the date as a Calendar instance. If date is null, null is
	 * returned.
	 *
	 * @return the date as a Calendar object. If date is null, null is
	 * 	returned.
	 */
	public Calendar getCalendar()
	{
		Calendar lCal = null;
		Date lDate = getDate();
		if (lDate != null)
		{
			// Gives a new Calendar on each call in the default time zone and locale; a null date
			// gives null instead of a Calendar.
			lCal = Calendar.getInstance();
			lCal.setTime(lDate);
		}
		return lCal;
	}

	public void setDate( Date date )
	{
		((NullableSpinnerDateModel)this.getModel()).setDate(date);
	}

	/*
	 * @see javax.swing.JSpinner#createEditor(javax.swing.SpinnerModel)
	 */
	protected JComponent createEditor(SpinnerModel model)
	{
		// Called by the JSpinner constructor, before init() runs, so that every DateSpinner gets
		// the null-aware editor.
		return new NullDateEditor(this);
	}

	private void setCurr()
	{
		// Also sets the step to minutes and then fires a change, so the editor text refreshes even
		// when the model would not report one.
		setDate(Calendar.getInstance().getTime());
		((SpinnerDateModel)this.getModel()).setCalendarField(Calendar.MINUTE);
		super.fireStateChanged();
	}

	public static void main(String[] args)
	{
		JFrame frame = new JFrame();
		frame.addWindowListener(
		new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				System.exit(0);
			}
		});

		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		frame.setContentPane(panel);

		final DateSpinner field = new DateSpinner();
		panel.add(field, BorderLayout.NORTH);
		// Starts the demo with an empty field to show the null state.
		field.setValue(null);

		JPanel buttonBox = new JPanel(new GridLayout(2, 2));
		JButton showDateButton = new JButton("Show Date");
		buttonBox.add(showDateButton);
		final JSpinner date = new JSpinner(new SpinnerDateModel());
		JButton toggleButton = new JButton("Toggle Enable");
		buttonBox.add(date);

		showDateButton.addActionListener(
		new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				System.out.println(field.getDate());
			}
		});
		toggleButton.addActionListener(
		new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				field.setEnabled(!field.isEnabled());
			}
		});

		panel.add(buttonBox, BorderLayout.SOUTH);

		frame.pack();
		Dimension dim = frame.getToolkit().getScreenSize();
		frame.setLocation(dim.width / 2 - frame.getWidth() / 2, dim.height / 2 - frame.getHeight() / 2);
		frame.setVisible(true);
	}
}

/*
 * Builds Swing dialogs (confirm, text input, message, message with a close callback, and a date
 * picker with an optional comment) and can keep each one in front by calling toFront whenever it
 * loses activation. Confirm, input and plain message dialogs go through showDialog, which wraps a
 * JOptionPane in a JDialog, shows it and hands the pane back so callers can read getValue and
 * getInputValue once a modal dialog has returned. The callback and calendar dialogs are assembled
 * by hand on a JDialog whose owner depends on the parent's type, then packed or sized and centred
 * with WindowTools.center. Every title passes through convertToAscii. All public dialog methods
 * except showMessageDialog are synchronized on the class, so those calls run one at a time.
 */
package no.welraria.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import no.welraria.tools.BoolObj;
import no.welraria.tools.MessageDialogCallback;

/**
 * Offers static methods to show dialogs. This class works similar to JOptionPane, but handles stayontop.
 * 
 */
public class JOptionPaneExt {
	/**
	 * Constructor - empty
	 * 
	 */
	private JOptionPaneExt() { }

	/**
	 * Show dialog with dialog type question.
	 * 
	 * @param aParent
	 * @param aMessage
	 * @param aTitle
	 * @param aStayOnTop
	 * @param aOptionType
	 * @return int
	 */
	public static synchronized int showConfirmDialog(Component aParent, String aMessage, String aTitle,
	        boolean aStayOnTop, int aOptionType) {
		// Modal is forced to true, so showDialog returns only after the dialog has closed and the
		// pane's value is final.
		JOptionPane lPane = showDialog(aParent, aMessage, aTitle, true, aStayOnTop, JOptionPane.QUESTION_MESSAGE,
		        aOptionType, false);
		Object lUserResponse = lPane.getValue();
		// A null value means the window was closed without a button being pressed.
		if (lUserResponse == null) {
			return JOptionPane.CLOSED_OPTION;
		} 
		if (lUserResponse instanceof Integer) {
			// A pressed button arrives as an Integer option constant such as
			// JOptionPane.YES_OPTION and is returned unchanged.
			return ((Integer) lUserResponse).intValue();
		} 
		// Any other value object, including the pane's uninitialized marker, is reported as a
		// closed dialog.
		return JOptionPane.CLOSED_OPTION;
	}

	/**
	 * Show an input dialog.
	 * 
	 * @param aParent
	 * @param aMessage
	 * @param aTitle
	 * @param aStayOnTop
	 * @return String
	 */
	public static synchronized String showInputDialog (Component aParent, String aMessage, String aTitle,
	        boolean aStayOnTop, int aMessageType) {
		// Passing true for wantsInput gives the pane a text field; the dialog is modal, so the
		// answer is ready when the call returns.
		JOptionPane lPane = showDialog(aParent, aMessage, aTitle, true, aStayOnTop,aMessageType,
		        JOptionPane.OK_CANCEL_OPTION, true);
		Object lUserResponse = lPane.getValue();
		if (lUserResponse == null) {
			return null;
		} 
		if (lUserResponse instanceof Integer) {
			// Only OK returns the typed text; Cancel returns null.
			if (((Integer) lUserResponse).intValue() == JOptionPane.OK_OPTION) {
				return (String) lPane.getInputValue();
			} 
			return null;
		} 
		else if (lUserResponse instanceof String && lUserResponse.equals("uninitializedValue")) {
			// The literal matches JOptionPane.UNINITIALIZED_VALUE. When the pane still holds that
			// marker, no button value was recorded, and the typed text is returned anyway.
			return (String) lPane.getInputValue();
		} 
		return null;
	}

	/**
	 * Show pop up dialog with ok button
	 * 
	 * @param aParent
	 * @param aMessage
	 * @param aTitle
	 * @param aIsModal true if modal dialog
	 * @param aStayOnTop
	 */
	public static void showMessageDialog(final Component aParent, final String aMessage,
	        final String aTitle, final boolean aIsModal, final boolean aStayOnTop, final int aMessageType) {
		// On the event dispatch thread the dialog is shown directly, so a modal dialog blocks this
		// call. From any other thread it is queued with invokeLater and this method returns at
		// once, whatever aIsModal says.
		if (SwingUtilities.isEventDispatchThread()) {
			showDialog(aParent, aMessage, aTitle, aIsModal, aStayOnTop, aMessageType, JOptionPane.DEFAULT_OPTION, false);
		} else {
			SwingUtilities.invokeLater(new Runnable () {
				public void run() {
					showDialog(aParent, aMessage, aTitle, aIsModal, aStayOnTop, aMessageType, JOptionPane.DEFAULT_OPTION,
					        false);
				}
			});
		}
	}

	/**
	 * Show non-modal pop up dialog with ok button. Callback is used to notify client when dialog is closed.
	 * 
	 * @param aParent
	 * @param aMessage
	 * @param aTitle
	 * @param aStayOnTop
	 * @param aCallback
	 */
	public static synchronized void showMessageCallbackDialog(Component aParent, String aMessage,
	        String aTitle, boolean aStayOnTop, MessageDialogCallback aCallback, Color aForeground, Color aBackground) {

		JDialog lDialogMutable = null;
		if (aParent == null || (aParent instanceof Frame)) {
			// A null parent or a Frame uses the Frame-owner constructor; the cast of null picks
			// that overload.
			lDialogMutable = new JDialog((Frame) aParent,convertToAscii(aTitle), false);
		} else {
			if (aParent instanceof Dialog) {
				lDialogMutable = new JDialog((Dialog)aParent, convertToAscii(aTitle), false);
			}
			else
			{
				// A parent that is neither a Frame nor a Dialog, such as a panel, is not used as
				// owner, so the dialog has no owner.
				lDialogMutable = new JDialog((Frame)null,convertToAscii(aTitle), false);
			}
		}
		
		// Final copies let the anonymous listeners below capture the callback and the dialog.
		final MessageDialogCallback lCallback = aCallback;
		final JDialog lDialog = lDialogMutable;

		JPanel lPanelButtons = new JPanel();
		JPanel lPanelMain = new JPanel(new BorderLayout());
		lPanelMain.setBorder(new EmptyBorder(5, 5, 5, 5));

		JButton lButtonOk = new JButton("OK");
		// The OK path calls the callback and then disposes. dispose does not raise windowClosing,
		// so each way of closing reports exactly once.
		lButtonOk.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				if (lCallback != null) {
					lCallback.dialogClosed(JOptionPane.OK_OPTION);
				}
				lDialog.dispose();
			}
		});
		// Pressing Enter anywhere in the dialog triggers OK.
		lDialog.getRootPane().setDefaultButton(lButtonOk);
		
		lDialog.addWindowListener(new WindowAdapter () {
			// Closing from the window frame also reports OK_OPTION, so the callback cannot tell
			// the two ways of closing apart.
			public void windowClosing(WindowEvent e) {
				if (lCallback != null) {
					lCallback.dialogClosed(JOptionPane.OK_OPTION);
				}
			}
		});

		// aMessage must not be null. Delimiters come back as tokens so newlines can be counted.
		// Rows start at the token count plus one and drop by one for each newline that follows
		// text. For example, "ab\ncd" gives tokens ab, \n, cd, so 4 rows become 3; "ab\n\ncd"
		// gives 5, then 4.
		StringTokenizer lTokenizer = new StringTokenizer(aMessage, "\n", true);
		int lRows = lTokenizer.countTokens() + 1;
		int lColumns = 0;
		boolean lPrevTokenWasDelimiter = false;
		while (lTokenizer.hasMoreTokens()) {
			String lLine = lTokenizer.nextToken();
			// Tokens are never empty, so charAt(0) always has a character. A newline token is
			// exactly that one character.
			if (lLine.charAt(0) == '\n') {
				if(!lPrevTokenWasDelimiter) {
					lRows--;
				}
				lPrevTokenWasDelimiter = true;
			} else {
				lPrevTokenWasDelimiter = false;
			}
			// Columns become the length of the longest token. An empty message leaves 1 row and 0
			// columns.
			if (lLine.length() > lColumns) {
				lColumns = lLine.length();
			}
		}
		
		JTextArea lTextAreaMessage = new JTextArea();
		lTextAreaMessage.setLineWrap(true);
		lTextAreaMessage.setWrapStyleWord(true);
		// Rows and columns set the text area's preferred size, which pack uses to size the dialog.
		lTextAreaMessage.setRows(lRows);
		lTextAreaMessage.setColumns(lColumns);
		lTextAreaMessage.setText(aMessage);
		lTextAreaMessage.setEditable(false);

		// Without a background colour, the dialog, panels and text area keep their look-and-feel
		// colours.
		if (aBackground != null) {
			lDialog.setBackground(aBackground);
			lPanelMain.setBackground(aBackground);
			lPanelButtons.setBackground(aBackground);
			lTextAreaMessage.setBackground(aBackground);
		}
		if (aForeground != null) {
			lTextAreaMessage.setForeground(aForeground);
		}
		
		lPanelButtons.add(lButtonOk, null);

		lPanelMain.add(lPanelButtons, BorderLayout.SOUTH);
		lPanelMain.add(lTextAreaMessage, BorderLayout.CENTER);
		lDialog.getContentPane().add(lPanelMain);

		// DISPOSE_ON_CLOSE releases the dialog on a frame close, matching what the OK button does.
		lDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// The dialog must be packed before centring, because WindowTools.center reads the current
		// size.
		lDialog.pack();
		if (aStayOnTop) {
			lDialog.addWindowListener(new WindowAdapter () {
				public void windowDeactivated(WindowEvent e) {
					lDialog.toFront();
				}
			});
		}
		
		WindowTools.center(lDialog);
	
		// The dialog is not modal, so this returns immediately; the caller learns of the close
		// only through the callback.
		lDialog.setVisible(true);		
	}

	/**
	 * Get a calendar value (with no message return buffer)
	 * 
	 * @param aParent
	 * @param aValue
	 * @param aTitle
	 * @param aLabel
	 * @return Calendar
	 */
	public static synchronized Calendar showCalendarDialog(Component aParent, Calendar aValue, String aTitle,
	        String aLabel, boolean aStayOnTop) {
		// With no comment label and no buffer, no comment area is shown, and the dialog gets the
		// small 190x130 size.
		return _showCalendarMessageDialog(aParent, aValue, aTitle, null, aLabel, aStayOnTop, null);
	}

	/**
	 * Get a calendar value (with message return buffer)
	 * 
	 * @param aParent
	 * @param aValue
	 * @param aTitle
	 * @param aCommentLabel
	 * @param aTimeLabel
	 * @return Calendar
	 */
	public static synchronized Calendar showCalendarMessageDialog(Component aParent, Calendar aValue, 
													String aTitle, String aCommentLabel, String aTimeLabel, 
													boolean aStayOnTop, StringBuffer aReturnMessage) {
		// When the user presses OK, the caller's buffer is replaced by the comment text; on Cancel
		// it is left unchanged.
		return _showCalendarMessageDialog(aParent, aValue, aTitle,  aCommentLabel, aTimeLabel, aStayOnTop, aReturnMessage);
	}

	/**
	 * Show dialog with a return value
	 * 
	 * @param aParent
	 * @param aValue
	 * @param aTitle
	 * @param aCommentLabel
	 * @param aTimeLabel
	 * @return Calendar
	 */
	private static synchronized Calendar _showCalendarMessageDialog(Component aParent, Calendar aValue, 
																String aTitle, String aCommentLabel, 
																String aTimeLabel, boolean aStayOnTop, 
																StringBuffer aReturnMessage) {
		JDialog lDialogMutable = null;
		if (aParent == null || (aParent instanceof Frame)) {
			// Same owner choice as in the callback dialog, but with modal set to true, so
			// setVisible blocks until the dialog is hidden.
			lDialogMutable = new JDialog((Frame) aParent, convertToAscii(aTitle), true);
		} else {
			if (aParent instanceof Dialog) {
				lDialogMutable = new JDialog((Dialog)aParent, convertToAscii(aTitle), true);
			}
			else
			{
				lDialogMutable = new JDialog((Frame)null, convertToAscii(aTitle), true);
			}
		}
		final JDialog lDialog = lDialogMutable;
        // The mutable flag is shared with the button listeners. It stays false unless OK is
        // pressed, including when the window is closed from its frame.
        final BoolObj lIsOkPressed = new BoolObj(false);
		final DateSpinner lCalendar = new DateSpinner();
		final Calendar lVal = aValue;
		final StringBuffer lMes = aReturnMessage;
		lDialog.getContentPane().setLayout(new BorderLayout());
		lCalendar.setBackground(Color.white);
		
		JLabel lTimeLabel = new JLabel();
		if (aTimeLabel != null) {
			lTimeLabel.setText(aTimeLabel);
		}
        
		JButton lButtonOk = new JButton("OK");
		lButtonOk.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				lIsOkPressed.setValue(true);
				// Hiding the dialog ends the blocking setVisible(true) call below. Disposal waits
				// until the date and comment have been read.
				lDialog.setVisible(false);
			}
		});
		lDialog.getRootPane().setDefaultButton(lButtonOk);

		JButton lButtonCancel = new JButton("Avbryt");
		lButtonCancel.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				lIsOkPressed.setValue(false);
				lDialog.setVisible(false);
			}
		});

		JPanel lPanelButtons = new JPanel();
		lPanelButtons.add(lButtonOk, null);
		lPanelButtons.add(lButtonCancel, null);

		JPanel lPanelMain = new JPanel(new BorderLayout());
		JPanel lPanelInput = new JPanel(new BorderLayout(0, 5));

		// The comment area is created even when it is not shown, so the checkbox listener and the
		// result code can refer to it. Without a buffer its text is not used.
		final JTextArea lComment = new JTextArea(5,20);
		if (aReturnMessage != null) {
			lComment.setLineWrap(true);
			lComment.setWrapStyleWord(true); 
			JScrollPane lScollComment =  new JScrollPane(lComment, 
			                                       JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED ,
			                                       JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

			JLabel lCommentLabel = new JLabel();
			if (aCommentLabel != null) {
				lCommentLabel.setText(aCommentLabel);
			}
			JPanel lCommentPanel = new JPanel(new BorderLayout());
			lCommentPanel.add(lCommentLabel, BorderLayout.NORTH);
			lCommentPanel.add(lScollComment, BorderLayout.SOUTH);
			lPanelInput.add(lCommentPanel, BorderLayout.NORTH);
		}
		
		if (lVal != null && lMes != null && lMes.toString() != "") {
			JLabel checkLabel = new JLabel("Bruk forrige tid og kommentar");
			final JCheckBox useOld = new JCheckBox();
			useOld.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) { 
					// Selecting the checkbox copies the buffer text into the comment area and the
					// previous value into the spinner; clearing it empties the comment and sets
					// the spinner date to null.
					if (useOld.isSelected()) {
						lComment.setText(lMes.toString());
						lCalendar.setDate(lVal.getTime());
					} else {
						lComment.setText("");
						lCalendar.setDate((Date)null);
					}
				} 
			}); 

			JPanel usePanel = new JPanel();
			BoxLayout lBox = new BoxLayout(usePanel,BoxLayout.X_AXIS);
			usePanel.setLayout(lBox);
			usePanel.add(checkLabel);
			usePanel.add(useOld);
			usePanel.add(Box.createGlue());
			lDialog.getContentPane().add(usePanel, BorderLayout.NORTH);	
		}

		JPanel lTimePanel = new JPanel(new BorderLayout());
		lTimePanel.add(lTimeLabel,BorderLayout.NORTH);
		lTimePanel.add(lCalendar,BorderLayout.SOUTH);
		lPanelInput.add(lTimePanel, BorderLayout.SOUTH);

		lPanelMain.setBorder(new EmptyBorder(5, 5, 5, 5));
		lPanelMain.add(lPanelInput, BorderLayout.NORTH);
		lPanelMain.add(lPanelButtons, BorderLayout.SOUTH);

		lDialog.getContentPane().add(lPanelMain,BorderLayout.CENTER);

		lDialog.pack();

		if (aReturnMessage != null) {
			if(lVal != null && lMes != null) {
				// Fixed sizes replace the packed size. The 250x260 case leaves room for the
				// checkbox row, 250x240 is the comment-only layout, and 190x130 fits the spinner
				// and buttons alone.
				lDialog.setSize(new Dimension(250,260));
			} else {
				lDialog.setSize(new Dimension(250,240));
			}
		} else {
			lDialog.setSize(new Dimension(190,130));
		}
		lDialog.setResizable(false);

		if (aStayOnTop) {
			lDialog.addWindowListener(new WindowAdapter () {
				public void windowDeactivated(WindowEvent e) {
					lDialog.toFront();
				}
			});
		}
	
		// Centring comes after the final size is set, since it centres on the current size.
		WindowTools.center(lDialog);
		lDialog.setVisible(true);

		Calendar lCal = null;
		// The result is null unless OK was pressed. On OK, a new Calendar starts at the current
		// time and takes the spinner's date when there is one, so OK with an empty spinner returns
		// now.
		if (lIsOkPressed.booleanValue()) {
			lCal = Calendar.getInstance();
			if (lCalendar.getDate() != null) {
				lCal.setTime(lCalendar.getDate());
			}
		}

		// On OK the buffer is overwritten with the comment field. This also clears any
		// previous text the caller had put there.
		if (aReturnMessage != null && lIsOkPressed.booleanValue()) {
			aReturnMessage.setLength(0);
			aReturnMessage.append(lComment.getText());
		}

		// Disposal comes last so the comment area and spinner can still be read.
		lDialog.dispose();
		return lCal;
	}

	/**
	 * Show dialog
	 * 
	 * @param aParent
	 * @param aMessage
	 * @param aTitle
	 * @param aIsModal
	 * @param aStayOnTop
	 * @param aMessageType
	 * @param aOptionType
	 * @return JOptionPane
	 */
	private static JOptionPane showDialog(Component aParent, String aMessage,
	        String aTitle, boolean aIsModal, boolean aStayOnTop, int aMessageType, int aOptionType, boolean aWantsInput) {
		// The pane is the object the caller inspects after the dialog closes.
		JOptionPane lPane = new JOptionPane(aMessage, aMessageType, aOptionType);
		lPane.setWantsInput(aWantsInput);
		JDialog lDialog = lPane.createDialog(aParent, convertToAscii(aTitle));
		if (aStayOnTop) {
			setOnTop(lDialog, aParent);
		}
		// Modality is set after createDialog. When modal, setVisible blocks until the dialog
		// closes and the pane holds the answer; when not modal, the pane is returned before the
		// user has answered.
		lDialog.setModal(aIsModal);
		lDialog.setVisible(true);
		return lPane;
	}
	
	/**
	 * Place the dialog relative to the parent, or keep it in front if there is no parent
	 * 
	 * @param lDialog
	 * @param aParent
	 */
	private static void setOnTop(final JDialog lDialog, Component aParent) {
		// With a parent, the dialog is only positioned over it and no front-keeping listener is
		// added; toFront on deactivation is used only when there is no parent.
		if (aParent != null) {
			lDialog.setLocationRelativeTo(aParent);
		} else {
			lDialog.addWindowListener(new WindowAdapter () {
				public void windowDeactivated(WindowEvent e) {
					lDialog.toFront();
				}
			});
		}
	}
	
	private static String convertToAscii(String aString) {
		if (aString != null) {
			aString = aString.replace('\u00e6', 'e');
			aString = aString.replace('\u00f8', 'o');
			aString = aString.replace('\u00e5', 'a');
			aString = aString.replace('\u00c6', 'E');
			aString = aString.replace('\u00d8', 'O');
			aString = aString.replace('\u00c5', 'A');
		}
		return aString;		
	}	
	
	public static void main (String args[]) {

		// Demo with no previous value and a prefilled buffer. After OK the buffer holds the
		// comment; after Cancel it keeps its text and the printed Calendar is null.
		StringBuffer lBuf2 = new StringBuffer("Skriv inn kommentar");
		Calendar lCal2 = JOptionPaneExt.showCalendarMessageDialog(null, null, "CalendarDialog",
		                 "Kommentar:", "Tid:", true, lBuf2);
		System.out.println("Calendar = " + lCal2 + ", kommentar = " + lBuf2.toString());
	}
}

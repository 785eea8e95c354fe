/*
 * Holds the application's fixed fonts and colours as static fields returned by getters, installs
 * the default font into UIManager under many component keys, and recursively applies background or
 * foreground colours to component trees. Several getters share a field, so changing that field
 * changes all of them. initUIManager affects components whose UI delegates are installed after it
 * runs.
 */
package no.welraria.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Contains various UI resource definitions like colors and fonts.
 */
public class UI {
	/**
	 * The default font is the one initUIManager installs for every listed component key.
	 */
	private static Font defaultFont = new Font("SansSerif", Font.PLAIN, 14);
	private static Font headFont = new Font("SansSerif", Font.BOLD, 18);
	private static Font overviewFont = new Font("SansSerif", Font.BOLD, 16);
	private static Color defaultFgColor = Color.black;
	private static Color headFgColor = Color.white;
	private static Color objectFgColor = Color.white;
	private static Color defaultBgColor = new Color(204, 204, 204);
	private static Color applicationBgColor = new Color(238, 223, 204);
	private static Color selectedBgColor = new Color(153, 0, 0);
	private static Color editingBgColor = Color.yellow;
	private static Color editingConflictBgColor = Color.red;
	private static Color objectBgColor = Color.darkGray;
	private static Color applicationHeadBgColor = new Color(139, 131, 120);
	private static Color operationHeadBgColor = new Color(153, 192, 192);
	/**
	 * The remote-operation and fact header colours have identical RGB values, so those headers
	 * look the same.
	 */
	private static Color remoteOperationHeadBgColor = new Color(0, 128, 128);
	private static Color factHeadBgColor = new Color(0, 128, 128);
	private static Color checklistHeadBgColor = new Color(153, 153, 204);
	private static Color messageHeadBgColor = new Color(64, 128, 192);
	private static Color resourceHeadBgColor = new Color(0, 64, 128);
	private static Color exerciseHeadBgColor = new Color(0, 220, 0);

	protected UI() { }

	public static Font getDefaultFont() {
		return defaultFont;
	}

	public static Font getHeadFont() {
		return headFont;
	}

	public static Font getOverviewFont() {
		return overviewFont;
	}

	public static Color getDefaultFgColor() {
		return defaultFgColor;
	}

	public static Color getHeadFgColor() {
		return headFgColor;
	}

	public static Color getSelectedFgColor() {
		// Shares headFgColor, so the selected foreground is always the header foreground.
		return headFgColor;
	}

	public static Color getDefaultBgColor() {
		return defaultBgColor;
	}

	public static Color getDefaultTextBgColor() {
		// Shares defaultBgColor with getDefaultBgColor.
		return defaultBgColor;
	}

	public static Color getApplicationBgColor() {
		return applicationBgColor;
	}

	public static Color getSelectedBgColor() {
		return selectedBgColor;
	}

	public static Color getEditingBgColor() {
		return editingBgColor;
	}

	public static Color getEditingConflictBgColor() {
		return editingConflictBgColor;
	}

	public static Color getApplicationHeadBgColor() {
		return applicationHeadBgColor;
	}

	public static Color getOperationHeadBgColor() {
		return operationHeadBgColor;
	}

	public static Color getExerciseHeadBgColor() {
		return exerciseHeadBgColor;
	}

	public static Color getRemoteOperationHeadBgColor() {
		return remoteOperationHeadBgColor;
	}

	public static Color getFactHeadBgColor() {
		return factHeadBgColor;
	}

	public static Color getChecklistHeadBgColor() {
		return checklistHeadBgColor;
	}

	public static Color getMessageHeadBgColor() {
		return messageHeadBgColor;
	}

	public static Color getResourceHeadBgColor() {
		return resourceHeadBgColor;
	}

	public static Color getObjectBgColor() {
		return objectBgColor;
	}

	public static Color getObjectFgColor() {
		return objectFgColor;
	}

	/**
	 * Set the default UIManager font values.
	 */
	public static void initUIManager() {
		// Any exception is swallowed, so keys put before a failure stay set and the rest are
		// skipped without notice.
		try {
			UIManager.put("Panel.font", getDefaultFont());
			UIManager.put("Button.font", getDefaultFont());
			UIManager.put("ToggleButton.font", getDefaultFont());
			UIManager.put("RadioButton.font", getDefaultFont());
			UIManager.put("MenuBar.font", getDefaultFont());
			UIManager.put("Menu.font", getDefaultFont());
			UIManager.put("MenuItem.font", getDefaultFont());
			UIManager.put("MenuItem.acceleratorFont", getDefaultFont());
			UIManager.put("CheckBoxMenuItem.font", getDefaultFont());
			UIManager.put("PopupMenu.font", getDefaultFont());
			UIManager.put("Label.font", getDefaultFont());
			UIManager.put("List.font", getDefaultFont());
			UIManager.put("ComboBox.font", getDefaultFont());
			UIManager.put("TextField.font", getDefaultFont());
			UIManager.put("PasswordField.font", getDefaultFont());
			UIManager.put("TextArea.font", getDefaultFont());
			UIManager.put("FormattedTextField.font", getDefaultFont());
			UIManager.put("Spinner.font", getDefaultFont());
			UIManager.put("TextPane.font", getDefaultFont());
			UIManager.put("EditorPane.font", getDefaultFont());
			UIManager.put("ScrollPane.font", getDefaultFont());
			UIManager.put("TabbedPane.font", getDefaultFont());
			UIManager.put("Table.font", getDefaultFont());
			UIManager.put("TableHeader.font", getDefaultFont());
			UIManager.put("TitledBorder.font", getDefaultFont());
			UIManager.put("ToolBar.font", getDefaultFont());
			UIManager.put("ToolTip.font", getDefaultFont());
			UIManager.put("Tree.font", getDefaultFont());
			UIManager.put("ProgressBar.font", getDefaultFont());
			UIManager.put("OptionPane.font", getDefaultFont());
			UIManager.put("ColorChooser.font", getDefaultFont());
			UIManager.put("InternalFrame.titleFont", getDefaultFont());

		} catch (Exception exception) {
		}
	}

	/**
	 * Recursively set the background color of components.
	 * 
	 * @param aComponent the component to set the color for.
	 * @param aColor the new color.
	 */
	public static void setBackground(Component aComponent, Color aColor) {

		// Only panels and labels get the colour, per shouldSetBgColor. For example, a panel
		// holding a label and a button colours the panel and the label but leaves the button
		// unchanged.
		if (shouldSetBgColor(aComponent)) {
			aComponent.setBackground(aColor);
		}
		if (aComponent instanceof Container) {
			Container lCont = (Container) aComponent;
			int lNumComponents = lCont.getComponentCount();
			for (int i = 0; i < lNumComponents; i++) {
				Component lChild = lCont.getComponent(i);

				if (shouldSetBgColor(lChild)) {
					lChild.setBackground(aColor);
				}

				// Combo boxes are not descended into, so their inner parts keep their colours.
				// Containers with no children are not recursed into. A child that is a container
				// is coloured in this loop and again when the recursion starts on it.
				if (lChild instanceof Container && !(lChild instanceof JComboBox) ) {
					int lChildCount = ((Container)lChild).getComponentCount();
					if (lChildCount > 0) {
						setBackground(lChild, aColor);
					}
				}
			}
		}
	}

	private static boolean shouldSetBgColor(Component aComponent) {
		// The exclusions are checked first, so buttons, text fields and date spinners stay
		// uncoloured even if one of them is also a panel or label.
		if (aComponent instanceof JButton ||
		    aComponent instanceof JTextField  ||
		    aComponent instanceof DateSpinner) {
			return false;
		} else if (aComponent instanceof JPanel ||
		    aComponent instanceof JLabel) {
			return true;
		} else {
			// Any other component type, such as a text area or combo box, is left unchanged.
			return false;
		}
	}

	/**
	 * Set the foreground color for components. 
	 * Warning: currently only the color of JLabel is set!
	 * 
	 * @param aComponent the component to set the color for.
	 * @param aColor the new color.
	 */
	public static void setForeground(Component aComponent, Color aColor) {
		// Only JLabel foregrounds change. Every other component is just walked through, using the
		// same descent rules as setBackground.
		if (aComponent instanceof JLabel) {
			aComponent.setForeground(aColor);
		}
		if (aComponent instanceof Container) {
			Container lCont = (Container) aComponent;
			int lNumComponents = lCont.getComponentCount();
			for (int i = 0; i < lNumComponents; i++) {
				Component lChild = lCont.getComponent(i);
				if (lChild instanceof JLabel) {
					lChild.setForeground(aColor);
				}
				// The combo box exclusion and the empty-container check match setBackground.
				if (lChild instanceof Container && !(lChild instanceof JComboBox)) {
					int lChildCount = ((Container)lChild).getComponentCount();
					if (lChildCount > 0) {
						setForeground(lChild, aColor);
					}
				}
			}
		}
	}
}

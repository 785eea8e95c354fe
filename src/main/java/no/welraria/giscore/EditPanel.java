/*
 * Base Swing panel for editing one object: a coloured title strip on top, a centre area that
 * subclasses fill through setMainPanel, and a button row with "Oppdater" and "Avbryt". Update runs
 * the subclass's update(); only when that returns true does the panel close. Closing hides the
 * panel, detaches it from its parent, runs the emptyPanel hook and resets the changed flag. On the
 * first close after construction or setClear(false) it also calls abort() on the attached
 * ObjectEdit, so the edit is told at most once per cycle.
 */
package no.welraria.giscore;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import no.welraria.giscore.layer.MultiPointLayer;
import no.welraria.view.UI;

public abstract class EditPanel extends JPanel {

    private static final Dimension min = new Dimension(10, 35);
    private static final Dimension pref = new Dimension(400, 35);
    private static final Dimension max = new Dimension(120 * 270, 35);

    /**
     * Set by subclasses through setChanged and reset to false on every clearPanel.
     */
    private boolean changed = false;
    /**
     * Guards clearPanel so edit.abort() runs only once until setClear(false) re-arms it.
     */
    private boolean isClear = false;
    /**
     * Left for subclasses to assign; this class never reads or sets it.
     */
    protected MultiPointLayer tmpLayer;

    /**
     * May stay null, in which case clearPanel skips the abort call.
     */
    private ObjectEdit edit;
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel topPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    JPanel mainPanel = new JPanel();
    protected JButton updateButton = new JButton();
    JButton cancelButton = new JButton();
    JLabel titleLabel = new JLabel("");
    BorderLayout borderLayout2 = new BorderLayout();

    /**
     * Any exception from building the components is printed and swallowed, so the panel can exist
     * partly built.
     */
    public EditPanel(GisLeaf aOrigLeaf) {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public EditPanel() {
        this(null);
    }

    public void setEdit(ObjectEdit aEdit) {
        edit = aEdit;
    }

    /**
     * Builds the fixed layout: topPanel at NORTH holds the title, mainPanel at CENTER starts with
     * only glue until setMainPanel adds content, and buttonPanel at SOUTH holds both buttons, with
     * room for more via addButton.
     */
    private void jbInit() throws Exception {
        this.setLayout(new BorderLayout());
        topPanel.setBackground(UI.getFactHeadBgColor());
        titleLabel.setFont(UI.getHeadFont());
        titleLabel.setForeground(UI.getHeadFgColor());
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        updateButton.setText("Oppdater");
        updateButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                updateButton_actionPerformed(e);
            }
        });
        cancelButton.setText("Avbryt");
        cancelButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed(e);
            }
        });
        mainPanel.setLayout(borderLayout2);
        buttonPanel.add(updateButton, null);
        buttonPanel.add(cancelButton, null);
        this.add(topPanel, BorderLayout.NORTH);
        topPanel.add(titleLabel, null);
        this.add(mainPanel, BorderLayout.CENTER);
        mainPanel.add(Box.createGlue());
        this.add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Delegates to updateAndClose, so a failed update() leaves the panel open.
     */
    void updateButton_actionPerformed(ActionEvent e) {
        updateAndClose();
    }

    /**
     * Cancel never calls update(); it goes straight to clearPanel, which aborts the edit on the
     * first clear.
     */
    void cancelButton_actionPerformed(ActionEvent e) {
        clearPanel();
    }

    public boolean hasChanged() {
        return changed;
    }

    protected void setChanged(boolean change) {
        changed = change;
    }

    /**
     * Order matters: the panel is hidden and detached before the subclass hook and flags run, and
     * abort is reached only when isClear is still false. A second call does the layout steps again
     * but does not abort again.
     */
    public void clearPanel() {
        setVisible(false);
        if (this.getParent() != null) {
            this.getParent().remove(this);
        }
        emptyPanel();
        setChanged(false);
        if (!isClear) {
            isClear = true;
            if (edit != null) {
                edit.abort();
            }
        }
    }

    /**
     * Adds into mainPanel's BorderLayout CENTER, so a later call replaces the earlier content in
     * that slot rather than stacking beside it.
     */
    protected void setMainPanel(JPanel aPanel) {
        mainPanel.add(aPanel, BorderLayout.CENTER);
    }

    protected void setTitle(String aTitle) {
        titleLabel.setText(aTitle);
    }

    /**
     * Empty hook that clearPanel calls after detaching; subclasses override it to drop their field
     * values.
     */
    public void emptyPanel() {
    }

    /**
     * Subclasses store the edited values here and return true only when the panel may close.
     */
    public abstract boolean update();

    /**
     * Passing false re-arms clearPanel so the next clear calls abort() again.
     */
    protected void setClear(boolean clear) {
        isClear = clear;
    }

    /**
     * Empty hook for subclasses to reload the panel from a leaf.
     */
    public void reset(GisLeaf aLeaf) {
    }

    public void updateAndClose() {
        if (update()) {
            // edit kalles fra clearPanel.
            clearPanel();
        }
    }

    /**
     * Extra buttons go after Oppdater and Avbryt in the row.
     */
    public void addButton(JButton aButt) {
        buttonPanel.add(aButt);
    }

}

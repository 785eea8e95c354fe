/*
 * Opens a small colour editor for the presentation setters that apply to one leaf at a given
 * inverse scale. It shows one row per setter with line and fill colour buttons. The first change
 * to a row makes, once, a copy of its setter keyed to the leaf's attribute string, and every later
 * change goes to that copy. After each change the layer is told the leaf was updated, so it can be
 * redrawn.
 */
package no.welraria.giscore.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import no.welraria.giscore.AdvancedPresentation;
import no.welraria.giscore.GisLeaf;
import no.welraria.giscore.PresentationSetter;
import no.welraria.giscore.layer.MultiPointLayer;

/**
 * Editor for the presentation setters that draw one leaf at a scale. A change is made on a copy
 * of the setter whose filter is the leaf's own attribute, appended to the presentation so that
 * it wins over the shared setter; the layer is then told that the leaf changed.
 */
public class PresSetterEditor extends JPanel {

    private AdvancedPresentation pres;
    private GisLeaf leaf;
    private MultiPointLayer layer;
    private PresentationSetter[] setters;
    private PresentationSetter[] copies;

    public PresSetterEditor(AdvancedPresentation aPres, GisLeaf aLeaf, double anInvScale,
                            MultiPointLayer aLayer) {
        super(new BorderLayout());
        pres = aPres;
        leaf = aLeaf;
        layer = aLayer;
        setters = aPres.getPresSettersForAttr(aLeaf.getObjectAttribute(), anInvScale);
        // No setters for this attribute and scale gives an empty array, so the panel shows only
        // the leaf's name.
        if (setters == null) {
            setters = new PresentationSetter[0];
        }
        // Copies start empty and are made on the first change, so rows never touched add nothing
        // to the presentation.
        copies = new PresentationSetter[setters.length];

        JPanel lRows = new JPanel(new GridLayout(0, 3));
        for (int i = 0; i < setters.length; i++) {
            // A final copy of the loop index is needed for the anonymous listeners to capture it.
            final int lIndex = i;
            // String.valueOf turns a null description into the text "null" instead of failing.
            lRows.add(new JLabel(String.valueOf(setters[i].getDescription())));
            JButton lDraw = new JButton("Linjefarge");
            lDraw.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The chooser returns null when cancelled, and setDrawColor then leaves
                    // everything as it is.
                    Color c = JColorChooser.showDialog(PresSetterEditor.this, "Linjefarge",
                                                       setters[lIndex].getDrawColor());
                    setDrawColor(lIndex, c);
                }
            });
            lRows.add(lDraw);
            JButton lFill = new JButton("Fyllfarge");
            lFill.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Color c = JColorChooser.showDialog(PresSetterEditor.this, "Fyllfarge",
                                                       setters[lIndex].getFillColor());
                    setFillColor(lIndex, c);
                }
            });
            lRows.add(lFill);
        }
        add(new JLabel(aLeaf.getDisplayString()), BorderLayout.NORTH);
        add(lRows, BorderLayout.CENTER);

        // In a headless environment no dialog is built; the panel still exists, and setDrawColor
        // and setFillColor can be called directly.
        if (!GraphicsEnvironment.isHeadless()) {
            // A JDialog made this way is modeless, so setVisible returns at once and the
            // constructor finishes while the dialog stays open.
            final JDialog lDialog = new JDialog();
            lDialog.setTitle("Presentasjon");
            lDialog.getContentPane().add(this, BorderLayout.CENTER);
            JButton lClose = new JButton("Lukk");
            lClose.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    lDialog.dispose();
                }
            });
            lDialog.getContentPane().add(lClose, BorderLayout.SOUTH);
            lDialog.pack();
            lDialog.setVisible(true);
        }
    }

    public void setDrawColor(int anIndex, Color aColor) {
        if (aColor != null) {
            getCopy(anIndex).setDrawColor(aColor);
            // Telling the layer after the copy is changed lets it redraw the leaf with the new
            // colour.
            layer.setUpdated(leaf);
        }
    }

    public void setFillColor(int anIndex, Color aColor) {
        if (aColor != null) {
            getCopy(anIndex).setFillColor(aColor);
            layer.setUpdated(leaf);
        }
    }

    private PresentationSetter getCopy(int anIndex) {
        // The copy is made once per row and reused. Repeated changes therefore update one appended
        // setter instead of adding a new one each time.
        if (copies[anIndex] == null) {
            copies[anIndex] = pres.addCopyOfPresentationSetter(setters[anIndex],
                    leaf.getObjectAttribute().getAttributeString());
        }
        return copies[anIndex];
    }
}

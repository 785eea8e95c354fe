/*
 * Swing action that MultiPointLayer attaches to point leaves; when triggered it clears the leaf's
 * edit panel and opens a PresSetterEditor with the layer's mapper, the leaf and the layer's last
 * stored scale.
 */
package no.welraria.giscore.layer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import no.welraria.giscore.AdvancedPresentation;
import no.welraria.giscore.GisLeaf;
import no.welraria.giscore.util.PresSetterEditor;

public class PresSetEditAction extends AbstractAction {
	GisLeaf leaf;

	MultiPointLayer pres;

	public PresSetEditAction(GisLeaf aLeaf, MultiPointLayer aPres) {
		super("Editer presentasjon");
		leaf = aLeaf;
		pres = aPres;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		leaf.getEditPanel().clearPanel();
		new PresSetterEditor(
				(AdvancedPresentation) pres.getPresentationMapper(), leaf, pres
						.getCurrScale(), pres);
	}

}

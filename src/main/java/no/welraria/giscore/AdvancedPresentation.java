/*
 * Draws map objects with styles from a PresentationContainer of setters loaded from one file. A
 * single PresentationState is shared: the setters write into it and the draw methods read from it.
 * makeFilter both picks the setters for the current scale and builds the returned filter, so it
 * must run before setDisplayAttributes for a new scale to take effect. For each object,
 * setDisplayAttributes resets the state and applies the selected setters, then drawShape,
 * drawPoint or drawImage draws with that state.
 */
package no.welraria.giscore;

import java.awt.Graphics2D;

public class AdvancedPresentation extends SimplePresentation {
    private PresentationContainer presentationContainer;
    /**
     * Filled only as a side effect of makeFilter; while null, setDisplayAttributes leaves the
     * state just reset.
     */
    private PresentationSetter[] presentationSetters;
    private PresentationState presentationState;
    private String filename;
    
    
    public AdvancedPresentation(final String aFilename) {
        filename = aFilename;
        // One state object is reused for every drawn object, so attributes must be set right
        // before each draw.
        presentationState = new PresentationState(); 
        presentationContainer = new PresentationContainer(filename);
    }

    public void reload() {
        // Rereads the constructor's file; setters already chosen by makeFilter stay in use until
        // makeFilter runs again.
        presentationContainer.loadSetters(filename);
    }
    
    public ObjectAttribute makeObjectAttribute(final String anAttr) {
        return presentationContainer.getAttributeCodeMapping().makeObjectAttribute(anAttr); 
    }
    
    public CommonFilter makeFilter(final double aInvScale) {
        CompositeScaleCodeFilter lCommonFilter = null;
        // Kept for setDisplayAttributes; the setters from the call with true only feed the
        // returned filter.
        presentationSetters = presentationContainer.getForScale(aInvScale, false);
        PresentationSetter[] lNoneSetters = presentationContainer.getForScale(aInvScale, true);
        if (lNoneSetters != null) {
            // The result is null when the call with true gives no setters; otherwise each setter's
            // code filter is wrapped in ScaleCodeFilter.Empty and added to one composite.
            lCommonFilter = new CompositeScaleCodeFilter(lNoneSetters.length, 0.0);
            for (int i = 0; i < lNoneSetters.length; i++) {
                ScaleCodeFilter lCodeFilter = new ScaleCodeFilter.Empty(lNoneSetters[i].getCodeFilter());
                lCommonFilter.add(lCodeFilter);
            }
        }
        return lCommonFilter;
    }
    
    protected void setDisplayAttributes(final Graphics2D g2d, final ObjectAttribute objAtr, final boolean selected, final int leafType) {
        // The reset comes before the null check, so a null attribute still leaves a reset state
        // for the next draw.
        presentationContainer.reset(presentationState);
        if (objAtr == null) {
            return;
        }
        if (presentationSetters != null) {
            for (int i = 0; i < presentationSetters.length; i++) {
                presentationSetters[i].setPresentationAttribute(objAtr, selected, leafType, presentationState);
            }
        }
    }

    protected void drawShape(final Graphics2D g2d, final GisShape gisShape, final boolean closed, final GisLine gil, final int tX, final int tY) {
        presentationState.drawShape(g2d, gisShape, closed, gil, tX, tY);
    }

    protected void drawPoint(final Graphics2D g2d, final int aX, final int aY, final GisPoint gip, final int tX, final int tY) {
        presentationState.drawPoint(g2d, aX, aY, gip, tX, tY);
    }

    protected void drawImage(final Graphics2D g2d, final int x, final int y, final int width, final int height, final GisImage gim, final int tX, final int tY) {
        presentationState.drawImage(g2d, x, y, width, height, gim, tX, tY);
    }

	public PresentationSetter[] getPresSettersForAttr(final ObjectAttribute aObjAttr) {
		return presentationContainer.getPresSettersForAttr(aObjAttr);
	}

	/**
	 * Get an array with only the setters that applies at a certain scale.
	 */
	public PresentationSetter[] getPresSettersForAttr(final ObjectAttribute aObjAttr, final double scale) {
		final PresentationSetter[] sett = presentationContainer.getPresSettersForAttr(aObjAttr);
		if (sett == null)
			return null;
		// A throwaway container holds only this attribute's setters, so its getForScale picks
		// those valid at the given scale without touching the main container.
		final PresentationContainer cont = new PresentationContainer();
		for (int i = 0; i < sett.length; i++) {
			final PresentationSetter presentationSetter = sett[i];
			cont.addPresentationSetter(presentationSetter);
		}
		return cont.getForScale(scale, false);
	}
	
	public boolean removePresSetter(final PresentationSetter aSetter) {
		return presentationContainer.removePresSetter(aSetter);
	}

	public PresentationSetter addCopyOfPresentationSetter(final PresentationSetter aSetter, final String aFilterString) {
		// The copy's code filter is parsed from aFilterString through the shared attribute
		// mapping, so its mask and value follow that mapping's codes.
		PresentationSetter lSet = new PresentationSetter(aSetter, presentationContainer.getAttributeCodeMapping().makeCodeFilter(aFilterString));
		presentationContainer.addPresentationSetter(lSet);
        return lSet;
	}
	
}

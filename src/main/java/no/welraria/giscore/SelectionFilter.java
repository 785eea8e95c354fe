package no.welraria.giscore;

/**
 * Accepts leaves whose selection state equals the one given; nodes always pass so that their
 * leaves are reached.
 */
public class SelectionFilter implements CommonFilter {

    private boolean selected;

    public SelectionFilter(boolean aSelected) {
        selected = aSelected;
    }

    public boolean accept(CommonModel cm) {
        if (!cm.isLeaf()) {
            return true;
        }
        // Every non-node must be a GisLeafModel; any other leaf makes the cast fail.
        return ((GisLeafModel) cm).isSelected() == selected;
    }
}

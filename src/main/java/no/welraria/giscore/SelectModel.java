package no.welraria.giscore;

/**
 * Model that is told when a leaf is selected or deselected.
 */
public interface SelectModel {

  /** Sets the selection state of the given leaf. */
  public void setSelected(GisLeaf aLeaf, boolean aSelect);
}

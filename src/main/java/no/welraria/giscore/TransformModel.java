package no.welraria.giscore;

/**
 * Selection model that can also delete leaves.
 */
public interface TransformModel extends SelectModel {

  /** Deletes templ from parent
    */
  public void delete( GisLeaf templ);
}

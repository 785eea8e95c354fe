package no.welraria.giscore;

/**
 * This interface is used by controllers that have access to the drawing
 * surface.
 * These controllers are responsible for object editing edit mode and
 * maybe drawing of new objects. Ie it can have a dragOffset and a RubberPane.
 * It can also change the input mode by using an editPanel.
 *
 */
public interface InputControllerInterface {

  /**
   * Set the objectEdit handler.
   * @param aObjectEdit ObjectEditIbterface
   */
  public void setObjectEdit(ObjectEditInterface aObjectEdit);

  /**
   * Set one drawRubber handlers.
   * @param drawRubber DrawRubberInterface
   */
  public void setDrawRubber(DrawRubberInterface drawRubber);

  /** This call back method may be used if the controller
   * has the ability to turn off all editing and drawing.
   */
  public void setDefaultInput();

  /**
   * This interface is used to allow the controller to
   * switch the input to drawing or editing.
   * The editPanel shold be used by the gui to register gui
   * components that exists to support specal move, select,
   * zoom, rotate, and/or drawing modes.
   * @param aEditPanel EditPanel
   */
  public void setEditPanel(EditPanel aEditPanel);


}

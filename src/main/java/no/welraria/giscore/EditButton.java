/*
 * A Swing button that carries an edit controller, alongside the usual JButton text and icon
 * constructors.
 */
package no.welraria.giscore;

import javax.swing.Icon;
import javax.swing.JButton;

public class EditButton extends JButton{
  
  /**
   * Null until setEditcontroller is called; getEditcontroller returns whatever was last set.
   */
  private EditcontrollerInterface eci;
  
  public EditButton() {
    super();
  }
  
  public EditButton(String s) {
    super(s);
  }
  
  public EditButton(Icon i) {
    super(i);
  }
  
  public EditButton(String s, Icon i) {
    super(s, i);
  }

  public void setEditcontroller(EditcontrollerInterface aEci) {
    this.eci = aEci;
  }
  
  public EditcontrollerInterface getEditcontroller() {
    return this.eci;
  }

}

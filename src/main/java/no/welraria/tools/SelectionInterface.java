/*
 * Declares a boolean selected state that implementers expose for reading and setting.
 */
package no.welraria.tools;

public interface SelectionInterface
{
  public boolean isSelected();
  public void setSelected(boolean aSelected);
}

/*
 * An undoable action: execute applies it and unexecute reverses it.
 */
package no.welraria.giscore;

public interface Command
{
  public void execute();
  public void unexecute();
  public boolean canExecute();
  public boolean canUnexecute();

}

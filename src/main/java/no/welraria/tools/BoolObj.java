package no.welraria.tools;

/**
 * Class for passing boolean parameters by reference to methods.
 */  
public class BoolObj {  

  /**
   * Mutable holder, so a called method can hand a boolean result back through its argument.
   */
  boolean value;

  public BoolObj(boolean aValue) {
    value = aValue;
  }

  public void setValue(boolean aValue) {
    value = aValue;
  }
  public boolean booleanValue() {
    return value;
  }
}

package org.tordetor.saraccess.model;

/** User for adding text to a possibility-list
 *
 */
public interface SarFactCombo extends SarFact {
     public String getSelectedValue();
     /**
      * Possible values offered to the user; getSelectedValue returns the current choice.
      */
     public String[] getItems();
     public void setSelectedValue(String aValue);
}

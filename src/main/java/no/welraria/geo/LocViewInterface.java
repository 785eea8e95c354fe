/*
 * Declares what a location editing view offers: setting and reading latitude and longitude,
 * validity and editing state, colour, enabling and tooltip, key listeners, and access to its Swing
 * panel and the components that receive its events.
 */
package no.welraria.geo;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyListener;
import java.util.List;

import javax.swing.JPanel;

public interface LocViewInterface
{
   void set (float aLatVal, float aLongVal);
   
   float getLatitude (boolean aRaw);
   
   float getLongitude (boolean aRaw);
   
   boolean isValid ();
   
   void setViewBackground (Color aColor);
   
   void setViewEnabled (boolean aEnabled);
   
   void setToolTip(String aToolTip);

   public void addKeyListener(KeyListener aListener);

   public void removeKeyListener(KeyListener aListener);

   void stopEditing();
   
   boolean isEditing();
   
   void showLabel(boolean isVisible);
   
   JPanel getPanel();
   
   List<Component> getEventComponents();
}

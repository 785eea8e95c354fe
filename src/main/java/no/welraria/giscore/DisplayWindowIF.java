/*
 * Declares what the gis core needs from a platform window: sizing, image access, repainting,
 * locking and cursor control. DisplayCommand.execute saves isLocked, sets the lock and a wait
 * cursor around a view change, then calls resetCursor and restores the saved lock.
 */
package no.welraria.giscore;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * This interface describes the minimum that the GisDisplay needs
 * to know from the platform.
 */
public interface DisplayWindowIF{

   /**
    * DisplayTheme.setCurrent passes the current setting's geo box on to the GisDisplay only for
    * windows that return true here.
    */
   public boolean isDetail();

   public void setGisDisplay(GisDisplay aGisDisp);

   public void setSize(int WIDTH, int HEIGHT);
    
   public int getmWidth();
   
   public int getmHeight();

   public int getWidth();

   public int getHeight();

   public double getPixelPrMeter();
    
   public int getDpi();

   public BufferedImage getImageCopy();
    
   public boolean isLocked();
    
   public void resizeWindow(int aWidth, int aHeight);
    
   public void showImage(Image aImage);
    
   public GisDisplay getGisDisplay();
    
   public void repaintCurrent();
   
   public BufferedImage getCopyOfCanvas();
   
   public void setCanvasImage(BufferedImage aImage);
   
   public void repaint();
   
   public void setLock(boolean lock);
    
   public void setCursor(Cursor aCursor);
   
   public void resetCursor();

}

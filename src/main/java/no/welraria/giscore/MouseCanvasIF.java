/*
 * Contract for a drawing surface that takes mouse, motion and key listeners and exposes its
 * graphics and background. It hands out the ObjectEdit for a mouse event and receives press,
 * release and edit-abort notifications.
 */
package no.welraria.giscore;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public interface MouseCanvasIF {
    public void addMouseListener(MouseListener l);
    public void addMouseMotionListener(MouseMotionListener l);
    public void addKeyListener(KeyListener l);
    public void objectEditAborted();
    public Color getBackground(); 
    public Graphics  getGraphics();
    public ObjectEdit getObjectEdit(MouseEvent e);
    public void mousePressed();
    public void mouseReleased();
}

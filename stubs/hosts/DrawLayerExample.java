// The README's example: hands a display window (DisplayWindowIF) to the GIS display and draws a
// layer with its presentation (data/display/presentation/track.xml) into a PNG file.
package hosts;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import no.welraria.giscore.DefaultSheetSearch;
import no.welraria.giscore.DisplayCommand;
import no.welraria.giscore.DisplayParameters;
import no.welraria.giscore.DisplaySetting;
import no.welraria.giscore.DisplayTheme;
import no.welraria.giscore.DisplayWindowIF;
import no.welraria.giscore.GeneralLine;
import no.welraria.giscore.GisDisplay;
import no.welraria.giscore.GisLineStatic;
import no.welraria.giscore.GisPointStatic;
import no.welraria.giscore.PresentationMapper;
import no.welraria.giscore.layer.MultiPointLayer;

public class DrawLayerExample {

	/** A window without a screen: what the display draws is kept as an image. */
	public static class ImageWindow implements DisplayWindowIF {
		private int width, height, dpi;
		private boolean locked;
		private GisDisplay gisDisp;
		private BufferedImage canvas;

		public ImageWindow(int aWidth, int aHeight, int aDpi) {
			width = aWidth;
			height = aHeight;
			dpi = aDpi;
		}
		public boolean isDetail() { return true; }
		public void setGisDisplay(GisDisplay aGisDisp) { gisDisp = aGisDisp; }
		public GisDisplay getGisDisplay() { return gisDisp; }
		public void setSize(int aWidth, int aHeight) { width = aWidth; height = aHeight; }
		public void resizeWindow(int aWidth, int aHeight) { setSize(aWidth, aHeight); }
		public int getmWidth() { return width; }
		public int getmHeight() { return height; }
		public int getWidth() { return width; }
		public int getHeight() { return height; }
		public double getPixelPrMeter() { return dpi / 0.0254; }
		public int getDpi() { return dpi; }
		public BufferedImage getImageCopy() { return getCopyOfCanvas(); }
		public boolean isLocked() { return locked; }
		public void setLock(boolean aLock) { locked = aLock; }
		public void showImage(Image aImage) { }
		public void repaintCurrent() { }
		public void repaint() { }
		public BufferedImage getCopyOfCanvas() {
			if (canvas == null) return null;
			BufferedImage lCopy = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_ARGB);
			lCopy.getGraphics().drawImage(canvas, 0, 0, null);
			return lCopy;
		}
		public void setCanvasImage(BufferedImage aImage) { canvas = aImage; }
		public void setCursor(Cursor aCursor) { }
		public void resetCursor() { }
	}

	/** Usage: hosts.DrawLayerExample [out.png] */
	public static void main(String[] args) throws Exception {
		File lOut = new File(args.length > 0 ? args[0] : "target/draw-example.png");
		ImageWindow lWin = new ImageWindow(400, 300, 72);
		GisDisplay lDisp = new GisDisplay();
		lWin.setGisDisplay(lDisp);
		DisplayTheme lTheme = new DisplayTheme(lDisp, "Eksempel");
		DisplaySetting lSetting = new DisplaySetting(lWin, DefaultSheetSearch.getLandSheetSearch());
		lTheme.addDispSet(lSetting);
		lDisp.setCurrentDispTheme(lTheme, Collections.singletonList(lWin));

		// A layer with a position, a track and a search area, styled by track.xml
		MultiPointLayer lLayer = new MultiPointLayer(null, "Spor", "track.xml");
		PresentationMapper lPres = lLayer.getPresentationMapper();
		lLayer.addPos(new GisPointStatic(5.73, 58.97, 0.0, 1, lPres.makeObjectAttribute("point.person"), "Stavanger"));
		GeneralLine lTrack = new GeneralLine.Double();
		lTrack.moveTo(5.68, 58.95);
		lTrack.lineTo(5.71, 58.96);
		lTrack.lineTo(5.73, 58.97);
		lLayer.addPos(new GisLineStatic(lPres.makeObjectAttribute("line.spor"), "Spor 1", 1, lTrack));
		GeneralLine lArea = new GeneralLine.Double();
		lArea.moveTo(5.74, 58.96);
		lArea.lineTo(5.78, 58.96);
		lArea.lineTo(5.78, 58.98);
		lArea.lineTo(5.74, 58.98);
		lArea.closePath();
		lLayer.addPos(new GisLineStatic(lPres.makeObjectAttribute("area.soek"), "Soek A", 1, lArea));
		lTheme.addLocalLayer(lLayer, lWin);

		// Centre on Stavanger at 1:50000; the command finds the map sheet and draws
		new DisplayCommand(lSetting, 5.73, 58.97, 50000, new DisplayParameters("Eksempel")).execute();
		lOut.getAbsoluteFile().getParentFile().mkdirs();
		ImageIO.write(lWin.getCopyOfCanvas(), "png", lOut);
		System.out.println("Drew " + lLayer.getName() + " on " + lSetting.getMapSheet().getId() + " into " + lOut);
		System.exit(0);
	}
}

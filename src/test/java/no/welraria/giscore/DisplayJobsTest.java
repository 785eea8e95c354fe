/*
 * Checks the display area against data files under data/display. Drawing tests build the view with
 * setting(), a 400x300 window at 72 dpi centred on a fixed point at 1:50000, and read the drawing
 * back as pixels from the window's canvas copy. Other tests start local HTTP or LDAP hosts and
 * point the shared Props settings at them. keepSettings copies the whole Props map before each
 * test and restoreSettings puts it back afterwards, so these settings do not leak into other
 * tests. loadSheets builds the land sheet search once, and every test shares it.
 */
package no.welraria.giscore;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import com.sun.net.httpserver.HttpServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import hosts.DrawLayerExample.ImageWindow;
import no.welraria.geo.projection.GeoBox;
import no.welraria.geo.projection.MapBox;
import no.welraria.giscore.layer.MultiPointLayer;
import no.welraria.giscore.layer.SinglePointLayer;
import no.welraria.giscore.util.N250NameTreeBuilder;
import no.welraria.giscore.util.RegionHelp;
import no.welraria.giscore.util.SnapShot;
import no.welraria.giscore.util.VectorDataIO;
import no.welraria.giscore.util.XconFileNames;
import no.welraria.tools.Props;

/**
 * The jobs of the display area: styled drawing, filters, themes, zoom, map sheets,
 * raster tiles, vector and region data, place names, time line, snapshot, presentation editor.
 */
public class DisplayJobsTest {

    /**
     * Every test, including the dialog waits in the editor test, is stopped after 30 seconds.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(30);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final double LON = 5.73, LAT = 58.97;

    /**
     * Read once from the raster metaindex and used by setting() in several tests; each call builds
     * a new DisplaySetting on it.
     */
    private static SearchMapSheet land;

    /**
     * Copy of all Props entries taken before each test.
     */
    private Map savedSettings;

    @BeforeClass
    public static void loadSheets() throws Exception {
        // Log output goes to a directory under the system temp directory.
        no.welraria.tools.Log.init("DisplayJobsTest", new File(System.getProperty("java.io.tmpdir"), "display-log"));
        land = new SimpleMapSearch(new File("data/display/kart/metaindex.txt").toURI().toURL(), "Landkart");
    }

    @Before
    public void keepSettings() {
        savedSettings = new HashMap(Props.getProperties());
    }

    @After
    public void restoreSettings() {
        // Clearing before putAll also removes keys that a test added, not only the ones it
        // changed.
        Props.getProperties().clear();
        Props.getProperties().putAll(savedSettings);
    }

    /** A window of 400x300 at 72 dpi showing the raster sheets centred on Stavanger at 1:50000. */
    private static DisplaySetting setting(ImageWindow win) {
        DisplaySetting set = new DisplaySetting(win, land);
        double[] scale = new double[1];
        // Picks a sheet for the point at the requested 1:50000 and writes the scale it will
        // actually use into the one-element array; setView then centres the view there with that
        // scale and sheet.
        MapSheet sheet = set.findNewMapSheetAndScale(LON, LAT, 50000, scale, false, true);
        set.setView(new double[] {LON, LAT}, scale[0], sheet);
        return set;
    }

    private static int[] dev(DisplaySetting set, double lon, double lat) {
        // The device coordinates are truncated to whole pixels for pixel lookups.
        double[] d = set.geoToDevCoords(new double[] {lon, lat}, new double[2]);
        return new int[] {(int) d[0], (int) d[1]};
    }

    private static void assertAtCentre(DisplaySetting set, double lon, double lat, double x, double y) {
        double[] d = set.geoToDevCoords(new double[] {lon, lat}, new double[2]);
        assertEquals(x, d[0], 0.01);
        assertEquals(y, d[1], 0.01);
    }

    private static Color pixel(ImageWindow win, int[] xy) {
        // Passing true keeps the alpha channel, so the transparent background can be checked.
        return new Color(win.getCopyOfCanvas().getRGB(xy[0], xy[1]), true);
    }

    /**
     * A minimal layer whose root node is a single fixed node; updateTree does nothing, so its
     * content never changes with the view. The move tests treat it as lying between the priority 1
     * and priority 3 layers.
     */
    private static class PlainLayer extends GisLayer {
        GisNode root = new GisNode("plain", 1);
        PlainLayer() { super(null, "plain", 2, null); }
        public GisNodeModel getRootNode(DisplayWindowIF w) { return root; }
        protected void updateTree(DisplayWindowIF w, MapBox m, GeoBox g, double s) { }
        public void setMapSheet(DisplayWindowIF w, MapSheet s) { }
    }

    @Test
    public void styledLayersDrawPointsLinesAndImages() {
        ImageWindow win = new ImageWindow(400, 300, 72);
        DisplaySetting set = setting(win);

        MultiPointLayer track = new MultiPointLayer(null, "Spor", "track.xml");
        PresentationMapper pm = track.getPresentationMapper();
        assertTrue(pm instanceof AdvancedPresentation);
        track.addPos(new GisPointStatic(LON, LAT, 0, 1, pm.makeObjectAttribute("point.person"), "Ola"));
        GeneralLine line = new GeneralLine.Double();
        line.moveTo(5.70, 58.95);
        line.lineTo(5.72, 58.95);
        // The line runs from longitude 5.70 to 5.72 at 58.95, so the pixel probed at 5.71 is on
        // its midpoint.
        track.addPos(new GisLineStatic(pm.makeObjectAttribute("line.spor"), "Spor 1", 1, line));

        SinglePointLayer centre = new SinglePointLayer(null, "Senter", "centerpos.xml");
        centre.setPos(new GisPointStatic(5.76, 58.98, 0, 1,
                centre.getPresentationMapper().makeObjectAttribute("centerpos"), "senter"));

        PlainLayer plain = new PlainLayer();
        assertTrue(plain.getPresentationMapper() instanceof SimplePresentation);
        plain.root.addObject(new GisPointStatic(5.70, 58.99, 0, 1, "x", "plain"));

        set.addLayer(track);
        set.addLayer(centre);
        set.addLayer(plain);
        // Drawing happens on resize, which is why the pixels are read only after all three layers
        // have been added.
        set.resize();

        // Each style file gives its own colour: the person point blue, the track line green, the
        // centre point red and the unstyled plain point black, while the corner pixel (5, 5) stays
        // fully transparent.
        assertEquals(new Color(0, 0, 255), pixel(win, dev(set, LON, LAT)));
        assertEquals(new Color(0, 128, 0), pixel(win, dev(set, 5.71, 58.95)));
        assertEquals(new Color(255, 0, 0), pixel(win, dev(set, 5.76, 58.98)));
        assertEquals(Color.black, pixel(win, dev(set, 5.70, 58.99)));
        assertEquals(0, pixel(win, new int[] {5, 5}).getAlpha());
    }

    @Test
    public void attributeCodesAndFiltersAcceptAndReject() {
        String[] types = {"vei.kommune.tunnel", "vei.riks.tunnel", "vei.riks.bro", "grense.fylke", "grense.kommune"};
        AttributeCodeMapping map = new AttributeCodeMapping(types);
        // A wildcard stands for one whole level, so vei.*.tunnel matches both the kommune and the
        // riks tunnel.
        CodeFilter tunnel = map.makeCodeFilter("vei.*.tunnel");
        CodeFilter fylke = map.makeCodeFilter("*.fylke");
        assertTrue(tunnel.accept(map.makeObjectAttribute("vei.kommune.tunnel")));
        assertTrue(tunnel.accept(map.makeObjectAttribute("vei.riks.tunnel")));
        assertFalse(tunnel.accept(map.makeObjectAttribute("vei.riks.bro")));
        assertTrue(fylke.accept(map.makeObjectAttribute("grense.fylke")));
        assertFalse(fylke.accept(map.makeObjectAttribute("grense.kommune")));

        GisNode heli = new GisNode("helikopter", 1);
        GisPoint sav1 = new GisPointStatic(0, 0, 0, 1, map.makeObjectAttribute("vei.riks.tunnel"), "Saver1");
        GisPoint sav2 = new GisPointStatic(0, 0, 0, 1, map.makeObjectAttribute("vei.riks.bro"), "Saver2");
        heli.addObject(sav1);
        heli.addObject(sav2);

        // Accept passes an object when any member filter accepts it: sav1 passes through the
        // tunnel filter even though the fylke filter refuses it.
        CompositeAttributeFilter accept = new CompositeAttributeFilter.Accept();
        accept.add(tunnel);
        accept.add(fylke);
        assertTrue(accept.accept(sav1));
        assertFalse(accept.accept(sav2));
        // Reject passes an object only when every member accepts it: sav2 (vei.riks.bro) matches
        // vei.riks.* but fails the tunnel filter.
        CompositeAttributeFilter reject = new CompositeAttributeFilter.Reject();
        reject.add(tunnel);
        reject.add(map.makeCodeFilter("vei.riks.*"));
        assertTrue(reject.accept(sav1));
        assertFalse(reject.accept(sav2));

        CompositeCommonFilter all = new CompositeCommonFilter();
        all.add(new SelectionFilter(false));
        all.add(accept);
        assertTrue(all.accept(sav1));
        // The edit point built with the flag true is refused by SelectionFilter(false), even
        // though its attribute passes the accept filter.
        assertFalse(all.accept(new GisPointEdit(0, 0, 0, 1, sav1.getObjectAttribute(), "Valgt", null, null, true, null)));
        assertTrue(new SelectionFilter(true).accept(heli));
    }

    // Rule: wildcards of name filters and code filters
    @Test
    public void wildcardsMatchWholeLevelsOnly() {
        NameFilter nf = new NameFilter("*.helikopter.Saver1");
        // The first level is a wildcard, so filtering starts at level 1; at level 0 every name is
        // kept.
        assertEquals(1, nf.getStartLevel());
        assertTrue(nf.keep("noe", 0));
        assertTrue(nf.keep("helikopter", 1));
        assertFalse(nf.keep("fly", 1));
        assertTrue(nf.doNotDraw("Saver1", 2));
        // doNotDraw matches the whole last name, so Saver10 is not taken for Saver1.
        assertFalse(nf.doNotDraw("Saver10", 2));
        // With the second argument 1, levels up to index 1 are kept and the rest become "*".
        assertEquals("*.helikopter.*", new NameFilter("*.helikopter.Saver1", 1).getFilterString());

        AttributeCodeMapping map = new AttributeCodeMapping(new String[] {"a.b.c", "a.bb.c", "x.b"});
        CodeFilter ab = map.makeCodeFilter("a.b");
        assertTrue(ab.accept(map.makeObjectAttribute("a.b.c")));
        // "a.b" matches a.b.c as a prefix of whole levels but not a.bb.c, because matching is by
        // whole level and not by character.
        assertFalse(ab.accept(map.makeObjectAttribute("a.bb.c")));
        assertTrue(map.makeCodeFilter("*.b").accept(map.makeObjectAttribute("x.b")));
    }

    // Rule: a level that fills up its codes is widened instead of spilling into the next level
    @Test
    public void addedNamesNeverSpillIntoNextLevel() {
        AttributeCodeMapping map = new AttributeCodeMapping(new String[] {"n1.x", "n1.y", "n1.z", "n2.x"});
        CodeFilter y = map.makeCodeFilter("*.y");
        CodeFilter z = map.makeCodeFilter("*.z");
        // Ten new first-level names (n3 to n12) are added after the two given ones; their y codes
        // must still match "*.y" and never "*.z".
        for (int i = 3; i <= 12; i++) {
            ObjectAttribute oa = map.makeObjectAttribute("n" + i + ".y");
            assertTrue("n" + i + ".y", y.accept(oa));
            assertFalse("n" + i + ".y", z.accept(oa));
        }
    }

    // Rule: scale ranges of setters and of the NONE setters
    @Test
    public void settersApplyInsideTheirScaleRange() {
        PresentationContainer c = new PresentationContainer("track.xml");
        // The Punkt setter applies up to 1:1000000 inclusive; with the NONE flag, nothing applies
        // below 1:100000 and exactly one setter applies from 100000 on.
        assertTrue(Arrays.toString(c.getForScale(1000000, false)).contains("Punkt"));
        assertFalse(Arrays.toString(c.getForScale(1000001, false)).contains("Punkt"));
        assertNull(c.getForScale(99999, true));
        assertEquals(1, c.getForScale(100000, true).length);

        AdvancedPresentation pres = new AdvancedPresentation("track.xml");
        GisLeaf hidden = new GisPointStatic(0, 0, 0, 1, pres.makeObjectAttribute("point.skjult"), "s");
        GisLeaf shown = new GisPointStatic(0, 0, 0, 1, pres.makeObjectAttribute("point.person"), "p");
        // At 1:50000 there may be no filter at all, meaning nothing is hidden; at 1:200000 the
        // hidden type is filtered out and the person type still passes.
        assertTrue(pres.makeFilter(50000) == null || pres.makeFilter(50000).accept(hidden));
        assertFalse(pres.makeFilter(200000).accept(hidden));
        assertTrue(pres.makeFilter(200000).accept(shown));
    }

    @Test
    public void themeKeepsSettingsLayersAndMarkers() {
        ImageWindow win = new ImageWindow(400, 300, 72);
        GisDisplay disp = new GisDisplay();
        DisplayTheme theme = new DisplayTheme(disp, "Tema");
        DisplaySetting s1 = setting(win), s2 = setting(win), s3 = setting(win);
        theme.addDispSet(s1);
        theme.addDispSet(s2);
        theme.addDispSet(s3);
        disp.setCurrentDispTheme(theme, Collections.singletonList(win));
        assertSame(theme, disp.getCurrentDispTheme());
        assertSame(s1, theme.getCurrentDispSet(win));
        assertTrue(theme.isCurrent());
        // Next and previous wrap around: s1 goes to s2 on next, back to s1 on prev, to s3 on
        // another prev, and to s1 again on the next call.
        theme.setNextDispSetCurrent(win);
        assertSame(s2, theme.getCurrentDispSet(win));
        theme.setPrevDispSetCurrent(win);
        theme.setPrevDispSetCurrent(win);
        assertSame(s3, theme.getCurrentDispSet(win));
        theme.setNextDispSetCurrent(win);
        assertSame(s1, theme.getCurrentDispSet(win));

        PlainLayer local = new PlainLayer(), global = new PlainLayer();
        theme.addLocalLayer(local, win);
        theme.addGlobalLayer(global, win);
        assertEquals(Arrays.asList(local), Arrays.asList(theme.listLocalLayer(win)));
        assertEquals(Arrays.asList(global), Arrays.asList(theme.listGlobalLayer(win)));
        assertEquals(2, theme.listAllLayer(win).length);
        assertEquals(2, theme.listAllLayerAsList(win).size());
        assertEquals(1, theme.listLocalLayer(win).length);
        assertTrue(s2.isLayerOn(local));
        // Turning the local layer off through the theme also turns it off in s2, which is not the
        // current setting, while the global layer stays on.
        theme.turnLayerOff(local, win);
        assertFalse(s2.isLayerOn(local));
        assertTrue(s2.isLayerOn(global));

        SinglePointLayer centre = new SinglePointLayer(null, "Senter", "centerpos.xml");
        SinglePointLayer given = new SinglePointLayer(null, "Angitt", "centerpos.xml", false);
        theme.setCenterposLayer(centre, win);
        theme.setGivenPosLayer(given);
        theme.addLocalLayer(given, win);
        // setCenterPos and setGivenPos take latitude first. The given-position layer stays off in
        // s1 until setGivenPos turns it on and puts its one leaf in place.
        theme.setCenterPos(58.9f, 5.7f);
        assertEquals(1, centre.getRootNode(win).noLeafs());
        assertFalse(s1.isLayerOn(given));
        theme.setGivenPos(59.0f, 5.8f, win);
        assertTrue(s1.isLayerOn(given));
        assertEquals(59.0f, given.getLat(), 0);
        assertEquals(1, given.getRootNode(win).noLeafs());

        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.red);
        // The rubber box runs from (100, 200) to (300, 80). The four probes sit on the middles of
        // its top, bottom, left and right edges, and the inner area must stay free of red.
        new GeoRectangleRubberDraw(disp, win).drawStartEndShape(g, 100, 200, 300, 80);
        // the box is drawn along the meridians and parallels through the corners
        assertTrue(redIn(img, 195, 75, 10, 10));
        assertTrue(redIn(img, 195, 195, 10, 10));
        assertTrue(redIn(img, 95, 135, 10, 10));
        assertTrue(redIn(img, 295, 135, 10, 10));
        assertFalse(redIn(img, 110, 90, 180, 100));
    }

    private static boolean redIn(BufferedImage img, int x0, int y0, int w, int h) {
        // Scans a w by h block from (x0, y0) inclusive, comparing the full ARGB value.
        for (int x = x0; x < x0 + w; x++)
            for (int y = y0; y < y0 + h; y++)
                if (img.getRGB(x, y) == Color.red.getRGB()) return true;
        return false;
    }

    // Rule: layers move up, down, to the top and to the bottom, but not past a higher priority
    @Test
    public void layersMoveWithinTheirPriority() {
        LayerSetting ls = new LayerSetting();
        GisLayer a = new PlainLayer(), b = new PlainLayer(), c = new PlainLayer();
        ls.addLayer(a);
        ls.addLayer(b);
        ls.addLayer(c);
        // In the holder list each newly added layer of equal priority goes in at the start, so
        // adding a, b, c gives c, b, a. UP moves a layer one place toward the end and DOWN one
        // place toward the start, which is why UP on a, already last, changes nothing.
        assertOrder(ls, c, b, a);
        ls.moveLayer(c, LayerMove.UP);
        assertOrder(ls, b, c, a);
        ls.moveLayer(a, LayerMove.UP);
        assertOrder(ls, b, c, a);
        ls.moveLayer(a, LayerMove.DOWN);
        assertOrder(ls, b, a, c);
        ls.moveLayer(b, LayerMove.TOP);
        // TOP takes b from the start to the end and shifts the others forward. BOTTOM from c, a, b
        // then gives b, a, c: b and c trade places.
        assertOrder(ls, c, a, b);
        ls.moveLayer(b, LayerMove.BOTTOM);
        assertOrder(ls, b, a, c);

        GisLayer high = new MultiPointLayer(null, "h", "track.xml", 3, true, false);
        ls.addLayer(high);
        // The priority-3 layer goes ahead of all priority-2 layers, and UP cannot move it past b
        // because b has another priority.
        assertOrder(ls, high, b, a, c);
        ls.moveLayer(high, LayerMove.UP);
        assertOrder(ls, high, b, a, c);
    }

    @Test
    public void layersSwapOnlyWithEqualPriority() {
        LayerSetting ls = new LayerSetting();
        GisLayer a = new PlainLayer(), b = new PlainLayer();
        GisLayer low = new MultiPointLayer(null, "l", "track.xml", 1, true, false);
        GisLayer high = new MultiPointLayer(null, "h", "track.xml", 3, true, false);
        ls.addLayer(a);
        ls.addLayer(b);
        ls.addLayer(low);
        ls.addLayer(high);
        assertOrder(ls, high, b, a, low);
        ls.moveLayer(a, LayerMove.DOWN);
        assertOrder(ls, high, a, b, low);
        ls.moveLayer(b, LayerMove.BOTTOM);
        // Here BOTTOM on b leaves the order unchanged, because the first position holds the
        // priority-3 layer.
        assertOrder(ls, high, a, b, low);
    }

    private static void assertOrder(LayerSetting ls, GisLayer... layers) {
        // Compares the layers by identity, position 0 first.
        List holders = ls.getLayerHolderListCopy();
        assertEquals(layers.length, holders.size());
        for (int i = 0; i < layers.length; i++) {
            assertSame("position " + i, layers[i], ((LayerHolder) holders.get(i)).getGisLayer());
        }
    }

    // Rule: view arithmetic
    @Test
    public void viewCoversTheWindowAtTheScale() {
        ImageWindow win = new ImageWindow(400, 300, 72);
        DisplaySetting set = setting(win);
        assertEquals(50000, set.getInverseScale(), 0);
        // At 72 dpi there are 72 / 0.0254 ≈ 2834.6 pixels per metre, so 1:50000 gives about 17.64
        // m per pixel and the 400-pixel window covers about 7056 m.
        double metresPerPixel = 50000 / (72 / 0.0254);
        assertEquals(400 * metresPerPixel, set.getMapBox().getWidth(), 1e-6);
        assertEquals(300 * metresPerPixel, set.getMapBox().getHeight(), 1e-6);
        assertAtCentre(set, LON, LAT, 200, 150);
        double[] map = new double[2], geo = new double[2];
        // Pixel (0, 0) is the top-left corner: minimum map x, maximum map y, so its geographic
        // point lies west and north of the centre.
        set.getMapGeoCoords(0, 0, map, geo);
        assertEquals(set.getMapBox().getMinX(), map[0], 1e-6);
        assertEquals(set.getMapBox().getMaxY(), map[1], 1e-6);
        assertTrue(geo[0] < LON && geo[1] > LAT);
        double[] centre = new double[2];
        set.getCenter(centre);
        // After resizing to 200x100 the scale stays the same, the map box shrinks with the window,
        // and the old centre lands on the new middle pixel (100, 50).
        win.setSize(200, 100);
        set.resize();
        assertEquals(200 * metresPerPixel, set.getMapBox().getWidth(), 1e-6);
        assertAtCentre(set, centre[0], centre[1], 100, 50);
    }

    @Test
    public void displayCommandSetsAndRestoresTheView() {
        ImageWindow win = new ImageWindow(400, 300, 72);
        DisplaySetting set = setting(win);
        DisplayParameters par = new DisplayParameters("vindu");
        // Asking for 1:900000 switches to the n250 sheet at 1:1000000 and records the centre
        // latitude in the parameters; unexecute restores the previous sheet, scale and centre.
        DisplayCommand zoomOut = new DisplayCommand(set, 5.8, 59.0, 900000, par);
        assertTrue(zoomOut.canExecute());
        zoomOut.execute();
        assertEquals("n250-rogaland", set.getMapSheet().getId());
        assertEquals(1000000, set.getInverseScale(), 0);
        assertEquals(59.0, par.getCenterLatitude(), 0);
        assertAtCentre(set, 5.8, 59.0, 200, 150);
        zoomOut.unexecute();
        assertEquals("n50-stavanger", set.getMapSheet().getId());
        assertEquals(50000, set.getInverseScale(), 0);
        assertAtCentre(set, LON, LAT, 200, 150);
        // No sheet covers the point at 70N 20E, so that command cannot execute.
        assertFalse(new DisplayCommand(set, 20.0, 70.0, 50000, par).canExecute());
    }

    @Test
    public void defaultSheetSearchGivesRasterWmsAndCMapSheets() throws Exception {
        SearchMapSheet landSearch = DefaultSheetSearch.getLandSheetSearch();
        assertEquals("Landkart", landSearch.getTypeDescr());
        // The arguments are the window size, dpi, centre and scale, then a type filter and a flag.
        // Setting the flag or filtering on N250 gives the n250 sheet instead, and a point with no
        // sheet gives null.
        MapSheet n50 = landSearch.getMapSheets(400, 300, 72, LON, LAT, 50000, null, false);
        assertEquals("n50-stavanger", n50.getId());
        assertEquals("n250-rogaland", landSearch.getMapSheets(400, 300, 72, LON, LAT, 50000, null, true).getId());
        assertEquals("n250-rogaland", landSearch.getMapSheets(400, 300, 72, LON, LAT, 50000, new String[] {"N250"}, false).getId());
        assertNull(landSearch.getMapSheets(400, 300, 72, 10.7, 59.9, 50000, null, false));
        // Lookup by id returns the same sheet instance that the search returned.
        assertSame(n50, landSearch.getMapSheetFromId("n50-stavanger"));
        // A centre fitted so that a 100x100 window lies on an N50 sheet must be accepted by the
        // plain search afterwards.
        double[] fitted = landSearch.getFittedCenter(100, 100, 72, 5.0, 59.0, 50000, new String[] {"N50"}, false);
        assertNotNull(fitted);
        assertNotNull(landSearch.getMapSheets(100, 100, 72, fitted[0], fitted[1], 50000, null, false));

        // The whole sheet box needs 7 tiles, and each of them is a local file.
        URL_GIS_Image[] tiles = n50.getRasterURL(n50.getMapBox());
        assertEquals(7, tiles.length);
        for (int i = 0; i < tiles.length; i++) {
            assertTrue(new File(tiles[i].getURL().toURI()).isFile());
        }

        SearchMapSheet wms = DefaultSheetSearch.getSearchMapSheet("Verdenskart");
        assertNotNull(wms);
        assertSame(wms, DefaultSheetSearch.getWorldSheetSearch());
        assertNull(DefaultSheetSearch.getAirSheetSearch());

        SearchMapSheet sea = DefaultSheetSearch.getSeaSheetSearch(CMapSheet.CMAP_FULL);
        assertEquals(CMapSearch.SEAMAP_FULL, sea.getTypeDescr());
        MapSheet chart = sea.getMapSheets(400, 300, 72, LON, LAT, 50000, null, false);
        String url = chart.getRasterURL(chart.getMapBox())[0].getURLString();
        // The chart URL carries the window size 400x300 and ends with style 2 for the full sea
        // chart type.
        assertTrue(url, url.startsWith("http://127.0.0.1:8089/cmap?WIDTH=400&HEIGHT=300"));
        assertTrue(url, url.endsWith("&STYLE=2"));
        assertEquals(chart.getMapBox(), sea.getMapSheetFromId(chart.getId()).getMapBox());
    }

    @Test
    public void rasterToolsFillTilesAndMakeNames() throws Exception {
        // The tiles are copied into a temporary folder so that copyEmptyFiles writes there and not
        // into data.
        File dir = tmp.newFolder("n50");
        for (File f : new File("data/display/kart/n50").listFiles()) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        }
        long before = new File(dir, "n50_0_0.png").lastModified();
        MapSheetFixedRaster sheet = new MetaReaderFixedRaster().createMapSheetFixedRaster(dir.toURI().toString().replaceAll("/$", ""));
        assertEquals("n50-stavanger", sheet.getId());
        // Missing tile names are filled with copies of the empty tile, giving 10 entries, while
        // existing tiles are left untouched, as the unchanged timestamp shows.
        sheet.copyEmptyFiles(new File("data/display/kart/tom.png").toURI().toString());
        assertTrue(new File(dir, "n50_2_1.png").isFile());
        assertTrue(new File(dir, "n50_0_2.png").isFile());
        assertEquals(10, dir.list().length);
        assertEquals(before, new File(dir, "n50_0_0.png").lastModified());

        assertEquals("T_00_01/p_3_7.gif",
                new IndexFileName("p_", "_", ".gif", "0", "0", 0, 0, 1, 1, 2, 4).makeFileName(3, 7).replace('\\', '/'));
        // The numbers in the expected name agree with 5 + 22 * 5 = 115 and 78 + 11 * 5 = 133.
        assertEquals("lev1_115_133.jpg", new IndexFileName("lev1_", "_", ".jpg", "000", "000", 5, 78, 5, 5, 1, 1).makeFileName(22, 11));

        File xcon = tmp.newFolder("xcon");
        new File(xcon, "3-2.xcon").createNewFile();
        new File(xcon, "notes.txt").createNewFile();
        // Only files with the given extension are renamed; the text file keeps its name.
        new XconFileNames(xcon.getPath(), ".xcon").renameFiles();
        assertTrue(new File(xcon, "l100_e-4800000_n649200000.xcon").isFile());
        assertTrue(new File(xcon, "notes.txt").isFile());
    }

    @Test
    public void vectorDataReadsPlainGzAndZip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Writes the object count, then for each object a header, a point count and that many
        // coordinate pairs.
        out.writeInt(2);
        new VectorDataIO.ObjectHeader(VectorDataIO.POINT_TYPE, "Varde", "merke").writeData(out);
        out.writeInt(1);
        VectorDataIO.writeLatLonInt(out, new double[] {5.7, 58.9});
        new VectorDataIO.ObjectHeader(VectorDataIO.AREA_TYPE, "Felt", "soek").writeData(out);
        out.writeInt(3);
        VectorDataIO.writeLatLonInt(out, new double[] {5.0, 58.0});
        VectorDataIO.writeLatLonInt(out, new double[] {6.0, 58.0});
        VectorDataIO.writeLatLonInt(out, new double[] {6.0, 59.0});
        out.close();
        String[] names = {"v.dat", "v.dat.gz", "v.dat.zip"};
        for (String name : names) {
            File f = new File(tmp.getRoot(), name);
            OutputStream os = new FileOutputStream(f);
            // The same bytes are written plain, gzipped, and zlib-deflated under a .zip name; the
            // reader has to choose the decompression from the file name alone.
            if (name.endsWith(".gz")) os = new GZIPOutputStream(os);
            if (name.endsWith(".zip")) os = new DeflaterOutputStream(os);
            os.write(bytes.toByteArray());
            os.close();
            GisNode node = new GisNode("v", 1);
            AdvancedPresentation pres = new AdvancedPresentation("track.xml");
            DataInputStream in = VectorDataIO.getDataInputStream(f.toURI().toString());
            VectorDataIO.readGisLeaves(in, node, pres);
            in.close();
            // With all filters null, makeList flattens every leaf. The point attribute gets the
            // "point." prefix before the header's style name, and the area becomes a closed line
            // with the "area." prefix.
            List leaves = ObjectTreeProcess.makeList(node, null, null, null);
            assertEquals(name, 2, leaves.size());
            GisPoint p = (GisPoint) leaves.get(0);
            assertEquals("point.merke", p.getObjectAttribute().getAttributeString());
            assertTrue(((GisLine) leaves.get(1)).isClosed());
            assertEquals("area.soek", ((GisLeaf) leaves.get(1)).getObjectAttribute().getAttributeString());
        }

        RegionEntryList fylker = VectorDataIO.readRegionEntryList(
                new File("data/display/grenser/N2000fy.area").toURI().toString(), "Fylke");
        assertEquals("Rogaland", fylker.getRegionName(6.0, 59.0));
        // a point on the shared border belongs to the region east of it
        assertEquals("Agder", fylker.getRegionName(7.0, 59.0));
        assertEquals("Rogaland", fylker.getRegionName(6.9999999, 59.0));
        assertNull(fylker.getRegionName(10.0, 59.0));
    }

    // RegionHelp reads its files from the web server
    @Test
    public void regionHelpAnswersDistrictCountyAndMunicipality() throws Exception {
        // Port 0 lets the server choose a free port; the server and home settings then make
        // RegionHelp fetch its data files over HTTP.
        HttpServer www = hosts.WwwHost.start(0, new File("data"));
        try {
            Props.getProperties().put("sara.www.server", "127.0.0.1:" + www.getAddress().getPort());
            Props.getProperties().put("sara.www.home", "display");
            RegionHelp help = RegionHelp.getInstance();
            assertEquals("Sør-Vest", help.getPoliceDistrict(5.73, 58.97));
            assertEquals("Rogaland", help.getCounty(5.73, 58.97));
            assertEquals("Stavanger", help.getMunicipal(5.73, 58.97));
            assertEquals("Agder", help.getCounty(8.0, 58.1));
            assertEquals("Kristiansand", help.getMunicipal(8.0, 58.1));
            // No municipality area covers this point, so the answer is null.
            assertNull(help.getMunicipal(6.5, 59.0));
        } finally {
            www.stop(0);
        }
    }

    @Test
    public void placeNamesComeFromLdap() throws Exception {
        // An in-memory directory is loaded from data/ldap on a free port; the name settings point
        // the builder at it under the given base DN.
        InMemoryDirectoryServer ldap = hosts.LdapHost.start(new File("data/ldap"), 0);
        try {
            Props.getProperties().put("sara.name.server", "127.0.0.1");
            Props.getProperties().put("sara.name.port", "" + ldap.getListenPort());
            Props.getProperties().put("sara.name.base.dn", "ou=steder,o=sara");
            AdvancedPresentation pres = new AdvancedPresentation("navn.xml");
            N250NameTreeBuilder builder = new N250NameTreeBuilder(pres);
            // 5-11 degrees east: longitudes of eight and nine digits are compared as numbers
            GisNodeModel root = builder.getRootNode(new GeoBox(5.0, 58.0, 6.0, 2.0), 300000);
            List leaves = ObjectTreeProcess.makeList(root, null, null, null);
            assertEquals(3, leaves.size());
            StringBuilder found = new StringBuilder();
            for (Object o : leaves) {
                GisLeaf leaf = (GisLeaf) o;
                found.append(leaf.getDisplayString()).append('=')
                        .append(leaf.getObjectAttribute().getAttributeString()).append(' ');
            }
            assertTrue(found.toString(), found.indexOf("Egersund=name.n250.BY") >= 0);
            assertTrue(found.toString(), found.indexOf("Lysefjorden=name.n250.FJO") >= 0);
            // At 1:1e8 no names are returned for the smaller box.
            assertEquals(0, builder.getRootNode(new GeoBox(5.0, 58.0, 2.0, 1.5), 1.0e8).noLeafs());
        } finally {
            ldap.shutDown(true);
        }
    }

    @Test
    public void timelineStepsToClosestAndSkips() throws Exception {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Timeline t = new Timeline();
        // The first extent steps hourly from 00:00 to 10:00; the second is a list of two times.
        t.addExtent(df.parse("2004-06-10 00:00"), df.parse("2004-06-10 10:00"), 60 * 60 * 1000, "AIS");
        t.addExtent(new Date[] {df.parse("2004-06-10 00:30"), df.parse("2004-06-10 12:00")}, "Vær");
        // From 11:05, the closest time in extent 0 looking back is its last step, 10:00. From
        // 01:05 looking forward over all extents it is 02:00, and from 01:00 with the flag false
        // it is 00:30.
        assertEquals(df.parse("2004-06-10 10:00"), t.getClosest(0, df.parse("2004-06-10 11:05"), false));
        assertEquals(df.parse("2004-06-10 02:00"), t.getClosest(df.parse("2004-06-10 01:05"), true));
        assertEquals(df.parse("2004-06-10 00:30"), t.getClosest(df.parse("2004-06-10 01:00"), false));
        assertTrue(t.gotoStart());
        assertEquals(df.parse("2004-06-10 00:00"), t.getPosition());
        // gotoNext moves to the earliest later time in any extent, 00:30, and skip then adds 15
        // minutes. Past the end gotoNext returns false and the position becomes null.
        assertTrue(t.gotoNext());
        assertEquals(df.parse("2004-06-10 00:30"), t.getPosition());
        t.skip(15 * 60 * 1000);
        assertEquals(df.parse("2004-06-10 00:45"), t.getPosition());
        assertTrue(t.gotoEnd());
        assertFalse(t.gotoNext());
        assertNull(t.getPosition());
    }

    @Test
    public void snapshotIsWrittenUnderTheReportDirectory() throws Exception {
        Props.getProperties().put("sara.www.dir", tmp.getRoot().getPath());
        Props.getProperties().put("sara.report.dir", "rapporter");
        BufferedImage bi = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        long start = new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05").getTime();
        SnapShot.createSnapShot(bi, "OP1", start, SnapShot.TYPE_PNG);
        SnapShot.createSnapShot(bi, "OP1", start, SnapShot.TYPE_JPEG);
        // The expected path is the www directory, then the report directory, then year/month/day
        // of the start time, then the operation name.
        File dir = new File(tmp.getRoot(), "rapporter/2024/03/05/OP1");
        String[] files = dir.list();
        assertNotNull(files);
        // named by the second they were written in: order them by type
        Arrays.sort(files, (a, b) -> a.substring(a.lastIndexOf('.')).compareTo(b.substring(b.lastIndexOf('.'))));
        assertEquals(2, files.length);
        assertTrue(files[0], files[0].endsWith(".jpg"));
        assertTrue(files[1], files[1].endsWith(".png"));
        BufferedImage png = javax.imageio.ImageIO.read(new File(dir, files[1]));
        // The source image is all black, so a non-black pixel at (5, 10) shows that the snapshot
        // writer draws onto the image.
        assertNotEquals(0, png.getRGB(5, 10) & 0xffffff);
    }

    @Test
    public void presentationEditorChangeShowsOnNextDraw() throws Exception {
        Assume.assumeFalse("the editor opens as a dialog on a screen", GraphicsEnvironment.isHeadless());
        ImageWindow win = new ImageWindow(400, 300, 72);
        DisplaySetting set = setting(win);
        MultiPointLayer layer = new MultiPointLayer(null, "Spor", "track.xml");
        AdvancedPresentation pres = (AdvancedPresentation) layer.getPresentationMapper();
        // Editor panel whose update always succeeds.
        EditPanel panel = new EditPanel() {
            public boolean update() { return true; }
        };
        GisPointEdit leaf = new GisPointEdit(LON, LAT, 0, 1, pres.makeObjectAttribute("point.person"),
                "Ola", null, null, false, panel);
        GisPointEdit other = new GisPointEdit(5.75, LAT, 0, 1, pres.makeObjectAttribute("point.fartoey"),
                "Kari", null, null, false, panel);
        layer.addPos(leaf);
        layer.addPos(other);
        set.addLayer(layer);
        set.resize();
        assertEquals(new Color(0, 0, 255), pixel(win, dev(set, LON, LAT)));

        Action edit = (Action) leaf.getActionList().get(0);
        assertEquals("Editer presentasjon", edit.getValue(Action.NAME));
        // The leaf's first action opens the presentation editor dialog.
        edit.actionPerformed(new ActionEvent(this, 0, "edit"));
        try {
            // the fill colour of the "Punkt" row is set to orange in the colour chooser it opens
            JButton fill = rowButton(showing("Presentasjon"), "Punkt", "Fyllfarge");
            CountDownLatch chosen = new CountDownLatch(1);
            // The click runs later on the event thread because it blocks while the modal colour
            // chooser is open; the latch counts down only after that dialog has closed.
            SwingUtilities.invokeLater(() -> { fill.doClick(); chosen.countDown(); });
            JDialog chooser = showing("Fyllfarge");
            // Picks orange and presses the chooser's default button on the event thread.
            SwingUtilities.invokeAndWait(() -> {
                find(chooser, JColorChooser.class).setColor(Color.orange);
                chooser.getRootPane().getDefaultButton().doClick();
            });
            assertTrue(chosen.await(10, TimeUnit.SECONDS));
        } finally {
            // Disposes every window, even when finding a dialog failed, so later tests do not
            // inherit open dialogs.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) w.dispose();
            });
        }
        set.resize();
        // After the redraw the edited person point is orange, while the vessel point with its
        // other style is not.
        assertEquals(Color.orange, pixel(win, dev(set, LON, LAT)));
        assertNotEquals(Color.orange, pixel(win, dev(set, 5.75, LAT)));
    }

    /** The dialog with the title once it shows, waiting up to 10 seconds. */
    private static JDialog showing(String aTitle) throws InterruptedException {
        // Polls 200 times at 50 ms, which gives the 10 seconds.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && aTitle.equals(((JDialog) w).getTitle()) && w.isShowing()) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + aTitle);
    }

    /** The button with the text in the row that the label starts. */
    private static JButton rowButton(Container c, String aRow, String aText) {
        // Searches depth-first. When a label with the row text is found, its following siblings
        // are scanned until the next label, and the first button with the text is returned;
        // otherwise the search goes down into child containers.
        for (Component comp : c.getComponents()) {
            if (comp instanceof JLabel && aRow.equals(((JLabel) comp).getText())) {
                List row = Arrays.asList(c.getComponents());
                for (Object o : row.subList(row.indexOf(comp) + 1, row.size())) {
                    if (o instanceof JLabel) break;
                    if (o instanceof JButton && aText.equals(((JButton) o).getText())) return (JButton) o;
                }
            }
            JButton b = comp instanceof Container ? rowButton((Container) comp, aRow, aText) : null;
            if (b != null) return b;
        }
        return null;
    }

    /**
     * Returns the first component of the type in depth-first order, or null when there is none.
     */
    private static <T> T find(Container c, Class<T> aType) {
        for (Component comp : c.getComponents()) {
            if (aType.isInstance(comp)) return aType.cast(comp);
            T t = comp instanceof Container ? find((Container) comp, aType) : null;
            if (t != null) return t;
        }
        return null;
    }
}

/*
 * Tests the GIS object model: nodes holding points and lines, events sent to a parent listener,
 * editing and picking on lines, projecting shapes into UTM zone 32 and drawing them, editable
 * rectangles, multi-circles and points, geodetic helpers and graticule lines, and filtered walks
 * of the object tree. Builder helpers make lines and squares from coordinate lists. Events records
 * what reaches a listener and Model records what shapes hand to their edit models, so the tests
 * can assert on both. Each test builds its own objects; only the UTM32 projection is shared.
 */
package no.welraria.giscore;

import static org.junit.Assert.*;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import no.welraria.geo.projection.GeoBox;
import no.welraria.geo.projection.MapBox;
import no.welraria.geo.projection.Projection;
import no.welraria.geo.projection.UTM;

import org.junit.Test;

/** One test per job of the GIS object tree, lines and editable shapes. */
public class ObjectsJobsTest {

  /**
   * Shared projection for the tests that work in zone 32 map coordinates; geoMaths builds its own
   * zone 33 projection instead.
   */
  static final Projection UTM32 = new UTM(32, true);

  /** Collects the events that reach a node's listener. */
  static class Events implements GisEventListner {
    /**
     * Events are kept in arrival order, so last() is the most recent one.
     */
    List<GisEvent> list = new ArrayList<GisEvent>();
    public void update(GisEvent e) { list.add(e); }
    /**
     * Throws if no event has arrived yet, so call it only after an action that must produce one.
     */
    GisEvent last() { return list.get(list.size() - 1); }
  }

  /**
   * xy holds x,y pairs: the first pair starts the path and each later pair adds a straight
   * segment, so xy must have even length. In these tests coordType 1 goes with longitude/latitude
   * and 2 with map coordinates.
   */
  static GisLineStatic line(String name, int coordType, double... xy) {
    GeneralLine gl = new GeneralLine.Float();
    gl.moveTo(xy[0], xy[1]);
    for (int i = 2; i < xy.length; i += 2) gl.lineTo(xy[i], xy[i + 1]);
    return new GisLineStatic("vei", name, coordType, gl);
  }

  /**
   * The corners go counterclockwise from (x,y), so vertex 0 is (x,y), vertex 1 is (x+s,y) and the
   * last vertex is (x,y+s); the picking test relies on this order.
   */
  static GisLineStatic square(int coordType, double x, double y, double s) {
    GeneralLine gl = new GeneralLine.Float();
    gl.moveTo(x, y); gl.lineTo(x + s, y); gl.lineTo(x + s, y + s); gl.lineTo(x, y + s);
    gl.closePath();
    return new GisLineStatic("closed", "sq", coordType, gl);
  }

  static void assertBox(MapBox b, double x, double y, double w, double h) {
    assertEquals(x, b.getX(), 1e-6); assertEquals(y, b.getY(), 1e-6);
    assertEquals(w, b.getWidth(), 1e-6); assertEquals(h, b.getHeight(), 1e-6);
  }

  @Test(timeout = 10000)
  public void objectTree() {
    Events ev = new Events();
    // The node is attached to the listener, so events from adding, replacing or removing its
    // children reach ev.
    GisNode root = new GisNode("ressurser", 2);
    root.setParent(ev);
    GisNode heli = new GisNode("helikopter", 2);
    GisPointStatic sav1 = new GisPointStatic(100, 200, 0, 2, "mobil.helikopter", "Saver1");
    heli.addObject(sav1);
    heli.addObject(new GisPointStatic(300, 400, 0, 2, "mobil.helikopter", "Saver2"));
    root.addObject(heli);
    GisLineStatic e6 = line("E6", 2, 0, 0, 50, 500);
    root.addObject(e6);

    // noLeafs counts leaves at every depth (two points plus the line = 3), while size counts
    // direct children (heli and e6 = 2).
    assertEquals(3, root.noLeafs());
    assertEquals(2, root.size());
    // The bounds are the union of the points (x 100..300, y 200..400) and the line (x 0..50, y
    // 0..500), which gives 0,0,300,500.
    assertBox(root.getMapBounds2D(UTM32), 0, 0, 300, 500);
    assertEquals("ressurser.helikopter.Saver1", sav1.getHieracialName());
    assertEquals("ressurser.E6", e6.getHieracialName());
    // Only two events arrive: the Saver points were added to heli before heli had a parent, so
    // none of those additions reached ev. Adding uses ID 6.
    assertEquals(2, ev.list.size());
    assertEquals(6, ev.list.get(0).getID());
    assertSame(heli, ev.list.get(0).getNewGisObject());
    assertSame(root, ev.last().getSource());
    assertSame(e6, ev.last().getNewGisObject());

    GisLineStatic e6b = line("E6", 2, 0, 0, 50, 50);
    // The replace is called on the leaf itself but is reported as coming from its parent with ID
    // 8. The new line only reaches y 50, so the top of the bounds falls to the helicopter at y
    // 400.
    e6.replaceObject(e6b);
    assertEquals(8, ev.last().getID());
    assertSame(e6, ev.last().getOldGisObject());
    assertSame(e6b, ev.last().getNewGisObject());
    assertBox(root.getMapBounds2D(UTM32), 0, 0, 300, 400);

    // Removal is reported with ID 7. After it, only the 50x50 line is left in the bounds.
    root.removeObject(heli);
    assertEquals(7, ev.last().getID());
    assertSame(heli, ev.last().getOldGisObject());
    assertEquals(1, root.noLeafs());
    assertBox(root.getMapBounds2D(UTM32), 0, 0, 50, 50);
    Iterator<CommonModel> it = root.listObjects();
    assertSame(e6b, it.next());
    assertFalse(it.hasNext());
  }

  @Test(timeout = 10000)
  public void lineGeometryAndPicking() {
    GeneralLine gl = new GeneralLine.Float();
    gl.moveTo(1, 1); gl.lineTo(2, 1); gl.lineTo(2, 2); gl.closePath();
    gl.moveTo(5, 5); gl.lineTo(6, 5);
    // The codes follow PathIterator: 0 move, 1 line, 4 close. The close takes a code but no point,
    // so six segments hold five points.
    assertArrayEquals(new byte[] {0, 1, 1, 4, 0, 1}, gl.getSegmentCodes());
    // The path counts as closed because its first subpath is closed, even though the second is
    // open.
    assertTrue(gl.isClosed());
    // Indices here are segment indices, and the close counts as one. Inserting at 5 puts (5.5,5)
    // before lineTo(6,5). That segment is now 6, so replacePoint(6, 7, 5) turns (6,5) into (7,5).
    gl.insertLineTo(5, 5.5, 5);
    gl.replacePoint(6, 7, 5);
    assertArrayEquals(new float[] {1, 1, 2, 1, 2, 2, 5, 5, 5.5f, 5, 7, 5}, gl.getFloatPoints(), 0f);
    // Removing segment 5 drops (5.5,5), so (7,5) moves back to index 5 and seven segments become
    // six.
    gl.removePoint(5);
    assertArrayEquals(new double[] {7, 5}, gl.getPointData(5), 0);
    assertEquals(6, gl.getNoSegments());

    GeneralLine gd = new GeneralLine.Double();
    // A second moveTo replaces the first, so (9,9) leaves no point behind.
    gd.moveTo(9, 9); gd.moveTo(0, 0); gd.lineTo(3, 4);
    assertArrayEquals(new double[] {0, 0, 3, 4}, gd.getDoublePoints(), 0);
    GeneralLine circ = GeneralLine.makeCircle(0, 0, 10, 2, true);
    assertFalse(circ.onlyStraightLines());
    assertEquals(PathIterator.SEG_CUBICTO, circ.getSegmentType(1));
    // circle, centre cross (2 strokes) and 4 tick marks reaching 10 % outside the rim
    assertEquals(6 + 4 + 8, circ.getNoSegments());
    // The ticks reach 10 % beyond radius 10, that is to 11 on each side, so the width is 22.
    assertEquals(22, circ.getRectangle2D().getWidth(), 1e-9);

    GisLineStatic sq = square(2, 5, 5, 1);
    float[] pt = new float[2];
    // From (4.5,5) the closest vertex is 0 at (5,5), and the vertex is also written into pt.
    int ind = sq.getClosestCoord(4.5F, 5F, UTM32, pt);
    assertEquals(0, ind);
    assertArrayEquals(new float[] {5, 5}, pt, 0f);
    assertArrayEquals(new float[] {6, 5}, sq.getNextPoint(ind, UTM32), 0f);
    // The square is closed, so the previous point of vertex 0 wraps around to the last vertex
    // (5,6).
    assertArrayEquals(new float[] {5, 6}, sq.getPreviousPoint(ind, UTM32), 0f);
    // 0.25 is the squared distance to the edge x=5 (0.5²). The nearest vertex would be further
    // away: 0.5² + 0.5² = 0.5.
    assertEquals(0.25, sq.getSqMapDist(4.5F, 5.5F, null, UTM32, "w", null), 1e-9);
    int[] pn = new int[2];
    // Near the corner (5,5) the pick reports FIRST_CLOSE and fills pn with the pair {0,1}; pn[0]
    // maps back to vertex (5,5).
    assertEquals(GisLine.FIRST_CLOSE, sq.getNearestInd(4.8F, 4.8F, UTM32, pn));
    assertArrayEquals(new int[] {0, 1}, pn);
    assertArrayEquals(new float[] {5, 5}, sq.getCoordForIndex(pn[0], UTM32), 0f);
  }

  @Test(timeout = 10000)
  public void projectedShapes() {
    // A 0.1-degree square at 10 E 60 N in geographic coordinates becomes a map shape in metres
    // once projected.
    GisLineStatic sq = square(1, 10, 60, 0.1);
    GisShape gs = sq.getGisShape(UTM32);
    assertTrue(gs instanceof GisShapeMap);
    MapBox mb = gs.getBoundingBox();
    assertTrue(mb.getWidth() > 5000 && mb.getWidth() < 6000);   // 0.1 deg of longitude at 60 N
    // 0.1 degree of latitude is about 11.1 km.
    assertTrue(mb.getHeight() > 11000 && mb.getHeight() < 11300);

    BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
    AffineTransform view = new AffineTransform();
    view.translate(10, 90);
    // The view puts the box into pixels 10..90 and flips y, so the lowest northing lands on pixel
    // row 90.
    view.scale(80 / mb.getWidth(), -80 / mb.getHeight());
    view.translate(-mb.getX(), -mb.getY());
    gs.setViewParameter(new ShapeData(view, mb, new GeoBox(10, 60, 0.1, 0.1), 50.0));
    Graphics2D g = img.createGraphics();
    g.setColor(Color.RED);
    g.fill(gs);
    // This open line runs 100 m below the box. At about 80 px per 11.1 km that is 0.7 px below row
    // 90, and the 3 px stroke covers row 91.
    GisShape open = line("l", 2, mb.getX(), mb.getY() - 100, mb.getMaxX(), mb.getY() - 100).getGisShape(UTM32);
    open.setViewParameter(new ShapeData(view, mb, null, 50.0));
    g.setColor(Color.BLUE);
    g.setStroke(new BasicStroke(3));
    g.draw(open);
    g.dispose();
    assertEquals(Color.RED.getRGB(), img.getRGB(50, 50));
    // The 10 px margin outside the box stays fully transparent (0).
    assertEquals(0, img.getRGB(5, 5));
    assertEquals(Color.BLUE.getRGB(), img.getRGB(50, 91));

    GisPointStatic p = new GisPointStatic(10, 60, 0, 1, "punkt", "p");
    double[] c = new double[2];
    p.getMapCoord(c, UTM32);
    assertEquals(555776, c[0], 50);
    assertEquals(6651833, c[1], 50);
    double[] t = new double[2];
    p.getMapCoordText(t, UTM32);
    // For a plain point the text anchor is the same as its map coordinate.
    assertArrayEquals(c, t, 0);
  }

  /** Records what the shapes hand to their edit models. */
  static class Model implements RectangleEditModel, PointEditModel {
    /**
     * Holds the last x, y, w, h and angle passed to setRectangleData.
     */
    double[] rect;
    double[] coord;
    public void setRectangleData(GisRectangle r, double x, double y, double w, double h, double a) { rect = new double[] {x, y, w, h, a}; }
    public void setCoord(GisPointEdit p, double n, double e, double t) { coord = new double[] {n, e, t}; }
    public void setSelected(GisLeaf gl, boolean select) { }
    /**
     * Deletion goes straight to the leaf's own deleteObject.
     */
    public void delete(GisLeaf gl) { gl.deleteObject(); }
  }

  @Test
  public void mapRectangleResizesAndRotatesInMapUnits() {
    Model m = new Model();
    GisRectangle rect = new GisRectangle("RangeRectangle", "r", 2, 500000, 6600000, 5000, 5000, 90.0, 0.0, m, m, false);
    // The end point is 8000 east and 3000 north of the start, and the recorded width is the 8000
    // east offset.
    rect.setEndPoint(new double[] {508000, 6603000}, UTM32);
    assertEquals(8000, m.rect[2], 1e-6);
    // The rotated copy keeps coordType 2. Its corner 0 ends up 5000 north of the start point, the
    // same move the geographic case checks in editableShapes.
    GisRectangle rot = (GisRectangle) rect.setRotationAndCopy(180);
    assertEquals(2, rot.getCoordType());
    double[] rc = rot.getGeneralLine().getPointData(0);
    assertEquals(500000, rc[0], 1e-6);
    assertEquals(6605000, rc[1], 1e-6);
  }

  @Test(timeout = 20000)
  public void editableShapes() {
    // Each main runs with a null argument as a smoke test and must return within the timeout.
    GisRectangle.main(null);
    GisMultiCircle.main(null);
    GisPointEdit.main(null);

    Model m = new Model();
    GisRectangle rect = new GisRectangle("RangeRectangle", "r", 1, 10, 60, 5000, 5000, 90.0, 0.0, m, m, false);
    double[] end = GisUtil.makeEndPoint(10, 60, 8000, 90, 1);
    // setEndPoint takes map coordinates, so the geographic end point 8000 m east is projected
    // first.
    UTM32.fwd(end, end);
    rect.setEndPoint(end, UTM32);
    assertEquals(8000, m.rect[2], 50);
    // The height is 5000·5000/width, so the area stays 25,000,000 as the width changes.
    assertEquals(5000.0 * 5000 / m.rect[2], m.rect[3], 1e-6);
    rect.move(1000, 0, UTM32);
    double[] moved = new double[] {10, 60};
    UTM32.fwd(moved, moved);
    moved[0] += 1000;
    UTM32.inv(moved, moved);
    // move works in map metres, but the model gets geographic coordinates: the expected longitude
    // is the start moved 1000 m east in UTM32 and converted back.
    assertEquals(moved[0], m.rect[0], 1e-9);
    GisRectangle rot = (GisRectangle) rect.setRotationAndCopy(180);
    assertEquals(180, rot.getOrientation(), 0);
    // Rotating changes the orientation to 180 but leaves the creep direction at 90.
    assertEquals(90, rot.getCreepDir(), 0);
    // turned a quarter clockwise about the centre: the corner goes from south-west to north-west
    double[] nw = GisUtil.makeEndPoint(10, 60, 5000, 0, 1);
    double[] rc = rot.getGeneralLine().getPointData(0);
    assertEquals(nw[0], rc[0], 1e-3);
    assertEquals(nw[1], rc[1], 1e-3);

    Events ev = new Events();
    GisNode node = new GisNode("sok", 1);
    node.setParent(ev);
    GisMultiCircle.TestCircEdit tce = new GisMultiCircle.TestCircEdit();
    double[] rim = GisUtil.makeEndPoint(10, 60, 5100, 90, 1);
    GisMultiCircle rings = new GisMultiCircle("RangeCircle", "ringer", 1, new double[] {10, 60}, rim, tce, tce, false, null);
    // A rim 5100 m from the centre gives rings 1000 m apart and 5 rings.
    assertEquals(1000, rings.getDeltaRadius(), 0);
    assertEquals(5, rings.getNumRings());
    node.addObject(rings);
    rings.move(1000, 0, UTM32);
    // Moving a circle that sits in a node replaces it (ID 8) with a moved copy. The original keeps
    // its start point, which the next assertion uses as the reference.
    assertEquals(8, ev.last().getID());
    GisMultiCircle movedRings = (GisMultiCircle) ev.last().getNewGisObject();
    double[] start = movedRings.getStartPoint(UTM32);
    assertEquals(rings.getStartPoint(UTM32)[0] + 1000, start[0], 1e-3);
    // An end point 10100 m east doubles the ring spacing to 2000 while the ring count stays 5.
    start[0] += 10100;
    movedRings.setEndPoint(start, UTM32);
    GisMultiCircle bigger = (GisMultiCircle) ev.last().getNewGisObject();
    assertEquals(2000, bigger.getDeltaRadius(), 0);
    assertEquals(5, bigger.getNumRings());
    // Each edit replaced the circle, so the node still has one child.
    assertEquals(1, node.size());

    GisPointEdit pe = new GisPointEdit(500, 600, 7, 2, "punkt", "p", m, m, false, null);
    pe.move(10, 20, UTM32);
    // The model gets the moved position (500+10, 600+20) with the third value 7 unchanged.
    assertArrayEquals(new double[] {510, 620, 7}, m.coord, 0);
    GisPointEdit copy = (GisPointEdit) pe.moveAndCopy(-100, 0, UTM32);
    // The copy is made from 500,600, not 510,620, so move only reported to the model and did not
    // shift pe.
    assertArrayEquals(new double[] {400, 600}, copy.getStartPoint(UTM32), 0);
    node = new GisNode("punkter", 2);
    node.setParent(ev);
    node.addObject(pe);
    // Selecting returns a new selected point, and the parent reports it as a replacement.
    GisPointEdit sel = pe.changeSelection(true);
    assertTrue(sel.isSelected());
    assertSame(sel, ev.last().getNewGisObject());
  }

  @Test(timeout = 10000)
  public void geoMaths() {
    double[] db = GisUtil.calcDistBearing(10, 60, 11, 60, 1);
    // One degree of longitude at 60 N is about 55.8 km, due east (bearing 90).
    assertEquals(55800, db[0], 200);
    assertEquals(90, db[1], 1e-9);
    // With coordType 2 the bearing is planar: toward (-1,-1) it is south-west, 225.
    assertEquals(225, GisUtil.calcDistBearing(0, 0, -1, -1, 2)[1], 1e-9);
    assertArrayEquals(new double[] {11, 60}, GisUtil.makeEndPoint(10, 60, db[0], db[1], 1), 1e-9);
    // Rotating (1,0) by 90 about the origin gives (0,-1), a clockwise turn that matches compass
    // bearings.
    assertArrayEquals(new double[] {0, -1}, GisUtil.rotatePos(1, 0, 0, 0, 90, 2), 1e-12);
    // A 3-4-5 triangle scaled by 1000 gives radius 5000.
    assertEquals(5000, GisCircle.calcRad(0, 0, 3000, 4000, 2), 1e-9);

    Projection utm33 = new UTM(33, true);
    GraticuleLine gr = new GraticuleLine(100);
    gr.setPara(utm33, null, 10);
    // The parallel at 69 N is split into more than three segments, and every point converts back
    // to latitude 69 within 1e-5.
    GeneralLine par = gr.makeLine(5, 69, 12, 69);
    assertTrue(par.getNoSegments() > 3);
    double[] pts = par.getDoublePoints();
    double[] first = {5, 69};
    utm33.fwd(first, first);
    assertEquals(first[0], pts[0], 1);
    double[] geo = new double[2];
    for (int i = 0; i < pts.length; i += 2) {
      utm33.inv(new double[] {pts[i], pts[i + 1]}, geo);
      assertEquals(69, geo[1], 1e-5);
    }
    // The clip box covers longitude 7..10 and latitude 68..70 in zone 33 metres.
    MapBox clip = utm33.fwd(new GeoBox(7, 68, 3, 2));
    gr.setPara(utm33, clip, 10);
    pts = gr.makeLine(5, 69, 12, 69).getDoublePoints();
    // With a clip set, the line starts and ends at the clip's x edges (within 1 m) rather than at
    // longitude 5 and 12.
    assertEquals(clip.getX(), pts[0], 1);
    for (int i = 0; i < pts.length; i += 2) {
      assertTrue(pts[i] >= clip.getX() - 1 && pts[i] <= clip.getMaxX() + 1);
    }
    assertEquals(clip.getMaxX(), pts[pts.length - 2], 1);
  }

  /** ressurser{helikopter{Saver1 (selectable), Saver2}, redningsskoyte{Skomvaer}} in map coordinates. */
  static GisNode tree(Model m) {
    GisNode root = new GisNode("ressurser", 2);
    GisNode heli = new GisNode("helikopter", 2);
    // Saver1 is the only editable point; Saver2 and Skomvaer are static.
    heli.addObject(new GisPointEdit(0, 0, 0, 2, "mobil.helikopter", "Saver1", m, m, false, null));
    heli.addObject(new GisPointStatic(100, 100, 0, 2, "mobil.helikopter", "Saver2"));
    root.addObject(heli);
    GisNode nssr = new GisNode("redningsskoyte", 2);
    nssr.addObject(new GisPointStatic(1000, 1000, 0, 2, "mobil.fartoy", "Skomvaer"));
    root.addObject(nssr);
    return root;
  }

  static String names(Iterator it) {
    StringBuffer sb = new StringBuffer();
    while (it.hasNext()) sb.append(((CommonModel) it.next()).getObjectName()).append(' ');
    // trim drops the trailing space after the last name.
    return sb.toString().trim();
  }

  @Test(timeout = 10000)
  public void treeWalks() {
    Model m = new Model();
    GisNode root = tree(m);
    NameFilterList nfl = new NameFilterList().addNameFilter(new NameFilter("ressurser.helikopter.Saver1"));
    // The name filter naming Saver1 keeps it out of the walk, leaving the other two leaves.
    assertEquals("Saver2 Skomvaer", names(ObjectTreeProcess.makeList(root, new ModeFilter(1), null, null, nfl).iterator()));
    assertEquals("Saver1", names(new ObjectTreeProcess(root, new ModeFilter(2), null, null, null)));
    // The window -10..190 holds both helicopters but not Skomvaer at 1000,1000.
    MapBox win = new MapBox(-10, -10, 200, 200);
    assertEquals("Saver1 Saver2", names(ObjectTreeProcess.makeList(root, new RegionFilter(win), null, null).iterator()));
    List all = ObjectTreeProcess.makeList(root, null, null, null);
    assertEquals("Saver1", names(Gis2DIterator.make2DIterator(null, null, all.iterator(), win, 2, 0)));
    // The subclass rejects Saver1 by name inside the same window, so only Saver2 passes.
    assertEquals("Saver2", names(new LeafListProcess(all.iterator(), new NameFilterNot("Saver1", win))));

    Events ev = new Events();
    GisNode stat = new GisNode("statisk", 2);
    stat.addObject(new GisPointStatic(5, 5, 0, 2, "p", "inne"));
    stat.addObject(new GisPointStatic(500, 5, 0, 2, "p", "ute"));
    stat.setParent(ev);
    LeafInside li = new LeafInside(stat, win, null, 1000, null);
    assertEquals("inne", names(li.leafsInside().iterator()));
    GisPointStatic in2 = new GisPointStatic(50, 50, 0, 2, "p", "inne2");
    GisPointStatic out2 = new GisPointStatic(-50, 50, 0, 2, "p", "ute2");
    stat.addObject(in2);
    // handleEvent returns true only when the event changes the set of leaves inside win. Adding
    // in2 (inside) does; adding or swapping outside points does not. Replacing in2 with out2 does,
    // and removing the outside out2 does not.
    assertTrue(handle(li, ev.last()));
    stat.addObject(out2);
    assertFalse(handle(li, ev.last()));
    GisPointStatic out3 = new GisPointStatic(-60, 50, 0, 2, "p", "ute3");
    stat.replaceObject(out2, out3);
    assertFalse(handle(li, ev.last()));
    stat.replaceObject(in2, out2);
    assertTrue(handle(li, ev.last()));
    stat.removeObject(out2);
    assertFalse(handle(li, ev.last()));
    // For the nested root tree, leafsInside returns null.
    assertNull(new LeafInside(root, win, null, 1000, null).leafsInside());
  }

  static boolean handle(LeafInside li, GisEvent e) {
    return li.handleEvent(e.getOldGisObject(), e.getNewGisObject(), e.getID());
  }

  /** Region filter that also rejects one name. */
  static class NameFilterNot extends RegionFilter {
    String name;
    NameFilterNot(String aName, MapBox aBox) { super(aBox); name = aName; }
    /**
     * A leaf passes only if it lies in the region and its name differs from name, so name must not
     * be null.
     */
    public boolean accept(CommonModel cm) { return super.accept(cm) && !name.equals(cm.getObjectName()); }
  }
}

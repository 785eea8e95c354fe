/*
 * Checks the rules that the GIS object tree, line picking and object filters rely on. Nodes report
 * changes to a parent, keep only objects of their own coordinate type and recompute their bounds
 * when objects are removed or a child node reports a change. Lines are picked by nearest segment
 * or point, and closed and open outlines behave differently at their ends. Mode and region filters
 * decide which objects pass, and the tree and leaf-list processes apply those filters to a sample
 * tree.
 */
package no.welraria.giscore;

import static org.junit.Assert.*;

import java.util.List;

import no.welraria.geo.projection.GeoBox;
import no.welraria.geo.projection.MapBox;

import org.junit.Test;

/** The rules the object tree, picking and filters rest on. */
public class ObjectsRulesTest {

  /**
   * Does nothing on coordinate changes, selection or deletion, so editable lines and boxes can be
   * built without a real model behind them.
   */
  static class LineModel implements LineEditModel {
    public void setCoordinates(GisLineEdit aLine, GeneralLine aGl) { }
    public void setSelected(GisLeaf gl, boolean select) { }
    public void delete(GisLeaf gl) { }
  }

  @Test(timeout = 10000)
  public void nodeEvents() {
    // The shared event collector gathers whatever the root reports once it is the root's parent,
    // so ev.list counts the root's change events.
    ObjectsJobsTest.Events ev = new ObjectsJobsTest.Events();
    GisNode root = new GisNode("topp", 2);
    root.setParent(ev);
    GisPointStatic a = new GisPointStatic(1, 1, 0, 2, "p", "a");
    root.addObject(a);
    // Adding an object that is already in the node is ignored: one event and one leaf, not two.
    root.addObject(a);
    assertEquals(1, ev.list.size());
    assertEquals(1, root.noLeafs());
    try {
      // The point's coordinate type is 1 and the node's is 2, so the node refuses it with a
      // runtime exception.
      root.addObject(new GisPointStatic(1, 1, 0, 1, "p", "geo"));
      fail("mixed coordinate types");
    } catch (RuntimeException expected) { }
    GisPointStatic b = new GisPointStatic(2, 2, 0, 2, "p", "b");
    // b was never added, so neither the replace nor the remove finds it: no event is sent and the
    // node still holds only a.
    root.replaceObject(b, new GisPointStatic(3, 3, 0, 2, "p", "c"));
    root.removeObject(b);
    assertEquals(1, ev.list.size());
    assertEquals(1, root.size());

    // a sub-node that grows later is taken into the box on an event 20..29
    GisNode sub = new GisNode("under", 2);
    root.addObject(sub);
    sub.addObject(new GisPointStatic(10, 20, 0, 2, "p", "d"));
    // The sub-node was empty when it was added and has grown since, so until it reports an event
    // the box still covers only a at (1,1) and maxX is 1.
    assertEquals(1, root.getMapBounds2D(null).getMaxX(), 0);
    root.update(new GisEvent(sub, 25));
    assertEquals(10, root.getMapBounds2D(null).getMaxX(), 0);
    assertEquals(20, root.getMapBounds2D(null).getMaxY(), 0);
    // Event code 30 lies outside that range; the call only has to pass without an exception.
    root.update(new GisEvent(sub, 30));
  }

  @Test(timeout = 10000)
  public void boxesAfterRemoval() {
    GisNode root = new GisNode("topp", 2);
    GisPointStatic far = new GisPointStatic(100, -50, 0, 2, "p", "far");
    GisLineStatic l = ObjectsJobsTest.line("l", 2, 0, 0, 10, 10);
    root.addObject(far);
    root.addObject(l);
    // The box is (0,-50) with width 100 and height 60, from the line's corner (0,0) and the far
    // point (100,-50): -50 to 10 in y gives 60.
    ObjectsJobsTest.assertBox(root.getMapBounds2D(null), 0, -50, 100, 60);
    root.removeObject(far);
    // Removing the far point shrinks the box back to the line's own 10 by 10 extent, so bounds are
    // recomputed and not only grown.
    ObjectsJobsTest.assertBox(root.getMapBounds2D(null), 0, 0, 10, 10);
    root.removeObject(l);
    // With nothing left, the box is empty and intersects no window, not even one at the old
    // extent.
    assertTrue(root.getMapBounds2D(null).isEmpty());
    assertFalse(root.intersectsWith(new MapBox(0, 0, 10, 10)));

    GisNode geo = new GisNode("geo", 1);
    GisLineStatic gl = ObjectsJobsTest.line("g", 1, 10, 60, 11, 61);
    GisPointStatic gp = new GisPointStatic(12, 62, 0, 1, "p", "gp");
    geo.addObject(gl);
    geo.addObject(gp);
    geo.removeObject(gp);
    // A node of coordinate type 1 is projected through UTM32, so the expected box is the remaining
    // line's one-by-one-degree extent run through the same projection; the removed point at
    // (12,62) must not widen it.
    MapBox expect = ObjectsJobsTest.UTM32.fwd(new GeoBox(10, 60, 1, 1));
    MapBox got = geo.getMapBounds2D(ObjectsJobsTest.UTM32);
    // A tolerance of one map unit allows for rounding in the projection.
    assertEquals(expect.getMinX(), got.getMinX(), 1);
    assertEquals(expect.getMaxY(), got.getMaxY(), 1);
  }

  @Test(timeout = 10000)
  public void pickingOnClosedAndOpenLines() {
    // The square's corners are (5,5), (6,5), (6,6) and (5,6), as the next and previous points
    // below show, and the line is closed.
    GisLineStatic sq = ObjectsJobsTest.square(2, 5, 5, 1);
    int[] pn = new int[2];
    // the closing side (5,6)->(5,5) is a segment of its own
    assertEquals(GisLine.INBETWEEN, sq.getNearestInd(4.8F, 5.5F, ObjectsJobsTest.UTM32, pn));
    // The point (4.8,5.5) lies 0.2 from the closing side, between its ends, so the nearest pair is
    // the last and first index {3,0} and the result is INBETWEEN.
    assertArrayEquals(new int[] {3, 0}, pn);
    // equal distance to two sides: the earlier side wins
    assertEquals(GisLine.SECOND_CLOSE, sq.getNearestInd(6.2F, 6.2F, ObjectsJobsTest.UTM32, pn));
    // The point (6.2,6.2) lies 0.2 from both x=6 and y=6, and the segment {1,2} is kept; its
    // nearest spot is the corner (6,6) at index 2, hence SECOND_CLOSE.
    assertArrayEquals(new int[] {1, 2}, pn);
    // On a closed line, next and previous wrap around: after index 3 comes (5,5), and before index
    // 0 comes (5,6).
    assertArrayEquals(new float[] {5, 5}, sq.getNextPoint(3, ObjectsJobsTest.UTM32), 0f);
    assertArrayEquals(new float[] {5, 6}, sq.getPreviousPoint(0, ObjectsJobsTest.UTM32), 0f);
    assertTrue(sq.isClosed());

    // Same four corners as the square, but left open, so there is no side from (5,6) back to
    // (5,5).
    GisLineStatic u = ObjectsJobsTest.line("u", 2, 5, 5, 6, 5, 6, 6, 5, 6);
    assertFalse(u.isClosed());
    // Without the closing side, (4.5,5.5) is nearest to a corner, (5,5) or (5,6), at squared
    // distance 0.25 + 0.25 = 0.5.
    assertEquals(0.5 * 0.5 + 0.5 * 0.5, u.getSqMapDist(4.5F, 5.5F, null, ObjectsJobsTest.UTM32, "w", null), 1e-9);
    // On segment {2,3}, from (6,6) to (5,6), the point's x of 4.8 falls beyond the end at index 3,
    // so SECOND_CLOSE.
    assertEquals(GisLine.SECOND_CLOSE, u.getNearestInd(4.8F, 6.2F, ObjectsJobsTest.UTM32, pn));
    assertArrayEquals(new int[] {2, 3}, pn);
    // (4.8,4.8) falls before the first corner (5,5), so the first point of the pair is the
    // closest.
    assertEquals(GisLine.FIRST_CLOSE, u.getNearestInd(4.8F, 4.8F, ObjectsJobsTest.UTM32, pn));
    // An open line does not wrap: there is no point before index 0 and none after the last index.
    assertNull(u.getPreviousPoint(0, ObjectsJobsTest.UTM32));
    assertNull(u.getNextPoint(3, ObjectsJobsTest.UTM32));
    float[] c = new float[2];
    // The nearest corner to (4,7) is index 3 at (5,6); the index is returned and its coordinates
    // are written into c.
    assertEquals(3, u.getClosestCoord(4F, 7F, ObjectsJobsTest.UTM32, c));
    assertArrayEquals(new float[] {5, 6}, c, 0f);

    GisLineStatic circ = new GisLineStatic("c", "c", 2, GeneralLine.makeCircle(0, 0, 10, 2, false));
    assertFalse(circ.onlyStraightLines());
    // A circle is not made of straight lines only; from its centre the squared distance is 100,
    // that is a radius of 10, within a tolerance of 0.5.
    assertEquals(100, circ.getSqMapDist(0F, 0F, null, ObjectsJobsTest.UTM32, "w", null), 0.5);
  }

  @Test(timeout = 10000)
  public void filtersAcceptAndReject() {
    ObjectsJobsTest.Model m = new ObjectsJobsTest.Model();
    LineModel lm = new LineModel();
    GisPointStatic stat = new GisPointStatic(0, 0, 0, 2, "p", "s");
    GisPointEdit edit = new GisPointEdit(0, 0, 0, 2, "p", "e", m, m, false, null);
    ObjectAttribute oa = new ObjectAttribute("boks");
    // The box and the line below share the same two corners (0,0) and (4,2) and one attribute
    // object, and they differ only in type.
    MoveableBox box = new MoveableBox(oa, "b", 2, new double[] {0, 0}, new double[] {4, 2}, m, lm, false, null);
    GisLineEdit line = new GisLineEdit(oa, "l", 2, new double[] {0, 0}, new double[] {4, 2}, m, lm, false, null);
    CommonModel[] all = {stat, edit, box, line};
    // Rows follow the order of all: static point, editable point, movable box, editable line. No
    // object passes mode 5, and the static point passes only mode 1.
    boolean[][] want = {           // modes 1..5
      {true, false, false, false, false},
      {true, true, true, true, false},
      {true, true, false, false, false},
      {true, true, true, true, false}};
    for (int i = 0; i < all.length; i++)
      for (int mode = 1; mode <= 5; mode++)
        assertEquals(i + "/" + mode, want[i][mode - 1], new ModeFilter(mode).accept(all[i]));
    assertTrue(box.canMove());
    // The box's shape is spanned by its two corners: from (0,0) with width 4 and height 2.
    ObjectsJobsTest.assertBox(box.getGisShape(ObjectsJobsTest.UTM32).getBoundingBox(), 0, 0, 4, 2);

    // a line crossing the window with no point inside it is still in the region
    GisLineStatic across = ObjectsJobsTest.line("x", 2, -10, 5, 20, 5);
    assertTrue(new RegionFilter(new MapBox(0, 0, 10, 10)).accept(across));
    // The same line at y=5 misses a window that starts at y=6, so only real overlap counts, not
    // the horizontal span.
    assertFalse(new RegionFilter(new MapBox(0, 6, 10, 10)).accept(across));

    GisNode root = ObjectsJobsTest.tree(m);
    // A mode-2 filter in the third argument lets both savers of the sample tree through, while a
    // mode-3 filter in the fourth keeps only Saver1.
    assertEquals("Saver1 Saver2", ObjectsJobsTest.names(new ObjectTreeProcess(root, null, new ModeFilter(2), null, null)));
    assertEquals("Saver1", ObjectsJobsTest.names(new ObjectTreeProcess(root, null, null, new ModeFilter(3), null)));

    // With no filters, all three leaves of the sample tree are listed.
    List leaves = ObjectTreeProcess.makeList(root, null, null, null);
    assertEquals(3, LeafListProcess.makeList(leaves.iterator(), null).size());
    // The list's iterator was used up by makeList above, so a new process over the same iterator
    // has nothing left.
    assertFalse(new LeafListProcess(leaves.iterator(), null).hasNext());
  }
}

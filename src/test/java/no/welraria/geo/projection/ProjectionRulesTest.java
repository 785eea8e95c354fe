/*
 * Checks the projection rules the geo code relies on. UTM forward and inverse projections must
 * round trip and be mirror-symmetric, and they must hit known grid values at the zone edges. Zone
 * selection is checked, including the widened southern Norway zone and the Svalbard zones. A
 * spherical transverse Mercator is checked against its closed formula, and GeoBoxes that wrap the
 * date line are checked for containment, intersection and union. ARC zones and the identity of a
 * deserialized earth model are also checked. Tests share no state and each builds its own
 * projections.
 */
package no.welraria.geo.projection;

import static org.junit.Assert.*;

import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/**
 * The rules the geo jobs rest on: UTM maths and zones, date-line GeoBoxes.
 */
public class ProjectionRulesTest {

	/**
	 * Wraps Projection.fwd so a test can project a longitude/latitude pair in degrees in one call.
	 * The result comes back in a fresh two-element array, easting first and northing second, as
	 * the UTM asserts read it.
	 */
	private static double[] fwd(Projection p, double lon, double lat) {
		double[] m = new double[2];
		p.fwd(new double[] { lon, lat }, m);
		return m;
	}

	@Test(timeout = 10000)
	public void utmRoundTripsAtManyLatitudesInBothHemispheres() {
		// Both hemispheres are covered up to 83.9 north and down to 79.9 south, and exactly 0 is
		// avoided so each latitude has a definite sign for the hemisphere flag.
		double[] lats = { -79.9, -60, -33.3, -0.01, 0.01, 33.3, 59.9, 71, 83.9 };
		// Offsets from meridian 15, the centre of zone 33, reach 6 degrees, past the zone's
		// 3-degree half-width, so the round trip is also checked outside the zone.
		double[] offsets = { -5.5, -3, -0.25, 0, 1, 3, 6 };
		for (int i = 0; i < lats.length; i++) {
			for (int j = 0; j < offsets.length; j++) {
				// The hemisphere flag follows the latitude's sign: true for lat > 0, false for lat
				// < 0.
				UTM utm = new UTM(33, lats[i] > 0);
				double lon = 15 + offsets[j];
				double[] m = fwd(utm, lon, lats[i]);
				double[] g = new double[2];
				utm.inv(m, g);
				// The message names the point, so a failure shows which longitude and latitude
				// broke the round trip.
				assertEquals(lon + "," + lats[i], lon, g[0], 1e-9);
				assertEquals(lon + "," + lats[i], lats[i], g[1], 1e-9);
				// Symmetric about the central meridian and (apart from the false northing) the equator.
				double[] mirror = fwd(new UTM(33, lats[i] < 0), 15 - offsets[j], -lats[i]);
				// Easting is 500000 plus an amount that flips sign with the offset, so mirrored
				// points sum to 1000000. For example, 500000 + d at +3 pairs with 500000 - d at
				// -3.
				assertEquals(1000000.0, m[0] + mirror[0], 1e-6);
				// The southern northing is 10000000 plus a negative distance, so the mirror of a
				// northing N is 10000000 - N and the pair sums to 10000000.
				assertEquals(10000000.0, m[1] + mirror[1], 1e-6);
			}
		}
		// Published extreme values of the UTM grid.
		assertEquals(166021.44, fwd(new UTM(32, true), 6, 0)[0], 0.01);
		assertEquals(9329005.18, fwd(new UTM(32, true), 12, 84)[1], 0.01);
		assertEquals(1116915.04, fwd(new UTM(32, false), 12, -80)[1], 0.01);
		// Longitude 177 is the central meridian of zone 60, so the point gets exactly the false
		// easting of 500000, even in the south.
		assertEquals(500000.0, fwd(new UTM(60, false), 177, -45)[0], 1e-6);
		// Across the date line: zone 1 (central meridian -177) reaches 179 as 4 degrees west.
		assertEquals(fwd(new UTM(1, true), -173, 10)[0], 1000000.0 - fwd(new UTM(1, true), 179, 10)[0], 1e-6);
	}

	@Test
	public void utmZoneRules() {
		// Zone is floor((lon + 180) / 6) + 1. For 9 this gives floor(189 / 6) + 1 = 32.
		assertEquals(32, UTM.calcZone(9, 45));
		assertEquals(31, UTM.calcZone(2.9, 58));
		assertEquals(32, UTM.calcZone(3.0, 58));       // zone 32 widened west over southern Norway
		// At latitude 64 the southern Norway widening no longer applies, so 5 falls back to
		// floor(185 / 6) + 1 = 31.
		assertEquals(31, UTM.calcZone(5, 64));
		// Between latitudes 72 and 84 only zones 31, 33, 35 and 37 are used, so 8.9 stays in 31
		// while 9 already moves to 33.
		assertEquals(31, UTM.calcZone(8.9, 78));       // Svalbard
		assertEquals(33, UTM.calcZone(9, 78));
		assertEquals(35, UTM.calcZone(21, 78));
		assertEquals(37, UTM.calcZone(33, 78));
		// Longitude 180 wraps to zone 1, and 195 (that is, -165 + 360) is normalised first: -165
		// gives floor(15 / 6) + 1 = 3.
		assertEquals(1, UTM.calcZone(-180, 0));
		assertEquals(60, UTM.calcZone(179.9, 0));
		assertEquals(1, UTM.calcZone(180, 0));
		assertEquals(3, UTM.calcZone(-165 + 360, 0));
		// Longitude 10 falls in zone 32, and the latitude -0.0 counts as southern, so the SRS is
		// the southern code 327 followed by the zone.
		UTM south = new UTM(10.0, -0.0);
		assertEquals("EPSG:32732", south.getSRS());
		assertEquals(32, new UTM(32, false).getZone());
		// Zones run from 1 to 60, so 61 must be refused with IllegalArgumentException.
		try {
			new UTM(61, true);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void sphereTransverseMercator() throws MapProjectionException {
		UniversalTransverseMercator tm = new UniversalTransverseMercator();
		// Model and zone are set before initialize is called, and only then does the test project.
		tm.setModel(EarthModel.SPHERE);
		tm.setZone(32);
		tm.initialize();
		assertFalse(tm.isEllipsoidalModel());
		// Radius on the central meridian is the sphere radius scaled by the UTM factor 0.9996.
		double r = EarthModel.SPHERE.a * 0.9996;
		Point2D.Double p = new Point2D.Double(Math.toRadians(12), 0);
		tm.doProject(p);
		double b = Math.sin(Math.toRadians(3));
		// On the sphere at the equator, x = k0·R·atanh(sin Δλ), written as 0.5·ln((1 + b) / (1 -
		// b)). Here Δλ = 3° from meridian 9 of zone 32, and the false easting is added.
		assertEquals(500000 + 0.5 * r * Math.log((1 + b) / (1 - b)), p.x, 1e-6);
		assertEquals(0, p.y, 1e-6);
		// doProject takes radians and overwrites the point in place, which doInverseProject then
		// reverses on a Coordinate2D.
		p.setLocation(Math.toRadians(7), Math.toRadians(-50));
		tm.doProject(p);
		Coordinate2D c = new Coordinate2D(p.x, p.y);
		tm.doInverseProject(c);
		assertEquals(7, Math.toDegrees(c.x), 1e-9);
		assertEquals(-50, Math.toDegrees(c.y), 1e-9);
		try {
			// 99° is exactly 90° from meridian 9, where sin Δλ = 1 and the log's denominator is
			// zero, so the projection must throw InfiniteProjectionException.
			tm.doProject(new Point2D.Double(Math.toRadians(99), 0));
			fail();
		} catch (InfiniteProjectionException expected) {
		}
	}

	@Test
	public void dateLineBoxes() {
		// Starts at 170 with width 20, so it runs to 190, which is -170 across the date line.
		GeoBox g = new GeoBox(170, -10, 20, 20);
		assertTrue(g.wrapsDateline());
		assertTrue(g.contains(-175, 0));
		assertTrue(g.contains(175, 0));
		// 165 and -165 lie just outside the 170..190 span on either side.
		assertFalse(g.contains(165, 0));
		assertFalse(g.contains(-165, 0));
		// The box from -178 to -173 lies wholly inside the wrapped box, so the intersection is
		// that box unchanged.
		assertEquals(new GeoBox(-178, -5, 5, 5), g.createIntersection(new GeoBox(-178, -5, 5, 5)));
		assertTrue(g.intersects(new GeoBox(-178, -5, 5, 5)));
		// Boxes that do not overlap, also across the date line, have an empty intersection.
		assertFalse(g.intersects(new GeoBox(-160, 0, 5, 5)));
		assertTrue(g.createIntersection(new GeoBox(-160, 0, 5, 5)).isEmpty());
		// Separated along x, and on the next line along y, so there is no overlap in either
		// direction.
		assertFalse(new GeoBox(0, 0, 10, 10).intersects(new GeoBox(20, 0, 10, 10)));
		assertFalse(new GeoBox(0, 0, 10, 10).intersects(new GeoBox(0, 20, 10, 10)));

		// Adding -175..-170 (that is, 185..190) to 170..175 joins them eastward over the date line
		// into width 20, not the 345-degree way round.
		GeoBox u = new GeoBox(170, 0, 5, 5);
		u.add(new GeoBox(-175, 0, 5, 5));
		assertEquals(new GeoBox(170, 0, 20, 5), u);
		GeoBox p = new GeoBox();
		// Points at 179 and then -179 grow an empty box across the date line to width 2, not 358.
		p.add(179, 1);
		p.add(-179, 2);
		assertEquals(new GeoBox(179, 1, 2, 1), p);
		// An empty operand adds nothing.
		p.add(new MapBox());
		assertEquals(new GeoBox(179, 1, 2, 1), p);
		// Width over 360 is cut to the whole globe starting at -180, and latitude 80 + 20 is
		// clipped at 90, leaving height 10.
		assertEquals(new GeoBox(-180, 80, 360, 10), new GeoBox(10, 80, 400, 20));
		// x 190 normalises to -170, and y 95 is clipped to 90.
		assertEquals(-170.0, new GeoBox(190, 95, 1, 1).getX(), 0);
		assertEquals(90.0, new GeoBox(190, 95, 1, 1).getY(), 0);
	}

	@Test
	public void arcZonesDiffer() {
		assertFalse(new ARC(1).equals(new ARC(4)));
		// 60.0 lies inside the 56..64 band that ARC(4) reports as its valid region, and the two
		// compare equal.
		assertEquals(new ARC(4), new ARC(60.0));
		assertEquals(new GeoBox(-180, 56, 360, 8), new ARC(4).getValidRegion());
		try {
			// Zone 9 must be refused; any RuntimeException is accepted.
			new ARC(9);
			fail();
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void deserializedEarthModelIsTheConstant() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(EarthModel.WGS_1984);
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			// assertSame demands the very instance, not an equal copy, so identity checks on the
			// constant still hold after deserialization.
			assertSame(EarthModel.WGS_1984, in.readObject());
		}
	}
}

package no.welraria.tools;

/**
 * Collecion of unit conversion methods.
 */
public class UnitConv {

  /**
   * The definition of the nautical mile *
   */
  public static final double NAUT_MILE = 1.853183;

  /**
   * The definition of the foot *
   */
  public static final double FT = 0.3048;
  /**
   * The definition of the knot *
   */
  public static final double KT = 1.852;

  /**
   * @see #NAUT_MILE
   * @param nautMile
   * @return distance in km
   */
  public static double getKm(double nautMile) {
    // For example, 6 nm times 1.853183 gives about 11.119 km.
    return nautMile * NAUT_MILE;
  }

  /**
   * @see #NAUT_MILE
   * @param km
   * @return distance in nm
   */
  public static double getNm(double km) {
    return km / NAUT_MILE;
  }

  /**
   * @see #FT
   * @param m
   * @return altitude in ft
   */
  public static double getFt(double m) {
    return m / FT;
  }

  /**
   * @see #FT
   * @param ft
   * @return altitude in m
   */
  public static double getM(double ft) {
    return ft * FT;
  }

  /**
   * @see #KT
   * @param kmH
   * @return speed in kt
   */
  public static double getKt(double kmH) {
    return kmH / KT;
  }

  /**
   * @see #KT
   * @param kt
   * @return speed in km/h
   */
  public static double getKmH(double kt) {
    return kt * KT;
  }

  /**
   * Converts 6 nm to km and back twice, printing each step so the round-trip result can be checked
   * by eye.
   */
  public static void main(String args[]) {
    double val = 6.0;
    double conv = 0;
    conv = UnitConv.getKm(val);
    System.out.println(val + " Nm=" + conv + "km");
    val = UnitConv.getNm(conv);
    System.out.println(conv + " km=" + val + "nm");
    conv = UnitConv.getKm(val);
    System.out.println(val + " Nm=" + conv + "km");
    val = UnitConv.getNm(conv);
    System.out.println(conv + " km=" + val + "nm");
  }

  /**
   * <p/>
   * Returns meter altitude with accuracy like approx_altitude_in_meter
   *
   * @param altInFeet feet measured altitude to resolve in meters
   * @return an altitude meassured in meters that is within the appropriate interval
   */
  public static int getMeterAltitude(int altInFeet) {
    // The cast truncates towards zero, so 245 ft becomes 74.676 m, then 74, which falls in the
    // ground band.
    int meterAlt = (int) UnitConv.getM(altInFeet);
    // Each band is centred on its returned value: below 75 gives 0, below 225 gives 150, below 450
    // gives 300, and anything higher gives 600. Negative input also gives 0.
    if (meterAlt < 75) {
      return 0; // Ground
    }
    if (meterAlt < 225) {
      return 150; // 150
    }
    if (meterAlt < 450) {
      return 300; // 300
    }
    return 600; //600
  }

  /**
   * <p/>
   * Returns feet altitude with accuracy like getMeterAltitude
   *
   * @param altInMeters meter measured altitude to resolve in feet
   * @return an altitude measured in feet that is within the appropriate interval
   */
  public static int getFeetAltitude(int altInMeters) {
    // For example, 100 m becomes 328 ft, which maps to 500.
    int feetAlt = (int) UnitConv.getFt(altInMeters);
    if (feetAlt < 250) {
      return 0; // Ground
    }
    if (feetAlt < 750) {
      return 500; // 150m
    }
    if (feetAlt < 1500) {
      return 1000; // 300m
    }
    return 2000; //600m
  }

  /**
   * <p/>
   * Returns speed in km/h, truncated to whole km/h
   *
   * @param speedInKt speed in knots to convert to km/h
   * @return the speed measured in km/h
   */
  public static int getSpeedInKmH(int speedInKt) {
    // The cast truncates, so 10 kt (18.52 km/h) gives 18.
    int speedkmH = (int) UnitConv.getKmH(speedInKt);
    return speedkmH;
  }

  /**
   * Area conversion rate:
   * 1 square nautical mile = NAUT_MILE × NAUT_MILE km²
   *
   * @param area area in km²
   * @return area in square nautical miles
   */
  public static double getNm2(double area) {
    return area / (NAUT_MILE * NAUT_MILE);
  }
}

package no.welraria.util;

/**
 *  NiceNumber kalkulerer lett gjennkjennbare verdier som passer til et bestemt intervall
 *  Denne klassen best|r av to sett av metoder:
 *  1) Metoden niceNum og de sm| metodene som brukes av den, og
 *  2) niceScale-metodene som brukes ved skalering av akser og intervaller
 *
 */
public class NiceNumber {
    /**
     * Natural log of 10, used to turn Math.log into a base-10 log.
     */
    private static final double LOG10 = Math.log(10.0);
    public static final int DEGREES = 1;
    public static final int DEGREES_MIN = 2;
    public static final int DEGREES_MIN_SEC = 3;

	/**
	 * Calculate a^n
	 */
    private static double expt(double a, int n) {
        // Negative n divides, so expt(10, -2) is 0.01. n = 0 gives 1.
        double x = 1;
        if (n > 0) {
            for (; n > 0; n--) {
                x *= a;
            }
        } else { 	// n <= 0
            for (; n < 0 ; n++) {
                x /= a;
            }
        }
        return (x);
    }

	/**
	 * Finds a nice-looking number m for the magnitude of x,
	 * of the form 1, 2.5, 5, 10 times a power of ten.
	 * If round = true, m is the nearest such number,
	 * otherwise the smallest one which makes m >= x
	 */
    public static double niceScale(double x, boolean round) {
        // Example: x = 30 gives f = 3. Rounding picks 2.5 (25) and the ceiling picks 5 (50). Zero
        // returns 1, since its log has no finite value.
        double m, f, nf;
        int expv;

        if (x==0) return 1.0;
        expv = log10(x);	// 10^expv is of the same size as x
        f = x / expt(10.0, expv); // Between 1 and 10
        if (round) {
            if (f < 1.75) { // x < 1.75*10^expv
                nf = 1.0;
            } else if (f < 3.75) { 	// x < 3.75*10^expv
                nf = 2.5;
            } else if (f < 7.5) { 	// x < 7.5*10^expv
                nf = 5.0;
            } else {
                nf = 10.0; // x >= 7.5*10^expv
            }
        } else { // not round (round=false)
            if (f <= 1) { 	// x <= 10^expv
                nf = 1.0;
            } else if (f <= 2.5) { 	// x <= 2.5*10^expv
                nf = 2.5;
            } else if (f <= 5) { 	// x <= 5*10^expv
                nf = 5.0;
            } else {
                nf = 10.0; // x > 5*10^expv
            }
        }
        m = nf * expt(10.0, expv);
        return (m);
    }

    /**
	 * Calculate the best number that looks like the magnitude of x
	 * so that it is on the form 1, 2, 5, 10 times a power of ten
	 */
    public static double niceNum(double x, boolean round) {
        // Example: x = 130 gives expv 2 and f = 1.3. Rounding picks 1 (100) and the ceiling picks
        // 2 (200).
        double m, f, nf;
        int expv;

        if (x==0) return 1.0;
        expv = log10(x);
        f = x / expt(10.0, expv); // Between 1 and 10
        if (round) {
            if (f < 1.5) { // x < 1.5*10^expv
                nf = 1.0;
            } else if (f < 3.5) { 	// x < 3.5*10^expv
                nf = 2.0;
            } else if (f < 7.5) { 	// x < 7.5*10^expv
                nf = 5.0;
            } else {
                nf = 10.0; // x >= 7.5*10^expv
            }
        } else { // not round (round=false)
            if (f <= 1) { 	// x <= 10^expv
                nf = 1.0;
            } else if (f <= 2) { 	// x <= 2*10^expv
                nf = 2.0;
            } else if (f <= 5) { 	// x <= 5*10^expv
                nf = 5.0;
            } else {
                nf = 10.0; // x > 5*10^expv
            } // end round / not round branch (round=false)
        } // end round / not round line
        m = nf * expt(10.0, expv);
        return (m);
    }

	/**
	 * Little helper method
	 */
	private static double nic1to60(double f,boolean round) {
        // f is not scaled by a power of ten. The steps are 1, 2, 5, 10, 15, 20, 30 and 60, and any
        // f above 30 ends at 60 in ceiling mode. For example, 36 rounds to 30 but its ceiling is
        // 60.
        double nf;
		if (round) {
            if (f < 1.5) { // x < 1.5
                nf = 1.0;
            } else if (f < 3.5) { 	// x < 3.5
                nf = 2.0;
            } else if (f < 7.5) { 	// x < 7.5
                nf = 5.0;
			} else if (f < 12.5) { 	// x < 12.5
				nf = 10.0;
			} else if (f < 17.5) { 	// x < 17.5
				nf = 15.0;
			} else if (f <= 25.0) { 	// x <= 25.0
				nf = 20.0;
			} else if (f < 45.0) { 	// x < 45.0
				nf = 30.0;
            } else {
                nf = 60.0; // x >= 45.0
            }
        } else { // not round (round=false)
            if (f <= 1) { 	// x <=1
                nf = 1.0;
            } else if (f <= 2) { 	// x <= 2
                nf = 2.0;
            } else if (f <= 5) { 	// x <= 5
                nf = 5.0;
			} else if (f <= 10) { 	// x <= 10
				nf = 10.0;
			} else if (f <= 15) { 	// x <= 15
				nf = 15.0;
			} else if (f <= 20) { 	// x <= 20
				nf = 20.0;
			} else if (f <= 30) { 	// x <= 30
				nf = 30.0;
            } else {
                nf = 60.0; // x > 30
            }
        }
		return nf;
	}


	/**
	 * Calcuate a "nice" angle delta to use for graticule lines.
	 *
	 * Deltas above one degree (or any delta for format DEGREES) are
	 * nice numbers of degrees. Smaller deltas are nice numbers of
	 * minutes (1, 2, 5, 10, 15, 20, 30, 60) or, unless the format is
	 * DEGREES_MIN, nice numbers of seconds, returned in decimal degrees.
	 */
	public static double niceDegrees(double decDegr,boolean round,int format) {
	    // Example with DEGREES_MIN_SEC: 0.3 degrees is 18 minutes, rounded to 20 minutes, which
	    // returns 0.3333. 0.01 degrees is 36 seconds, rounded to 30, which returns 0.008333.
	    double minutes,seconds,delta;
		// Exactly 1 degree takes the minute path, where 60 minutes gives back 1.0.
		if (decDegr > 1 || format == DEGREES) {
			return niceNum(decDegr,round);
		}
		minutes = 60.0*decDegr;
		if (minutes > 1) {
			delta = nic1to60(minutes,round);
			return delta/60.0;	// convert from minutes to dec. degrees
		} else {
			// Without seconds, sub-minute deltas become 1-2-5 fractions of a minute. For example,
			// 0.3 minutes rounds to 0.2 minutes.
			if (format == DEGREES_MIN) {
				delta = niceNum(minutes,round);
				return delta/60.0; // convert from minutes to dec. degrees
			} else {
				seconds = 60.0*minutes;
				if (seconds > 1) {
					delta = nic1to60(seconds,round);
					return delta/3600.0; // convert from seconds to dec. degr.
				} else {
					delta = niceNum(seconds,round);
					return delta/3600.0; // convert from seconds to dec. degr.
				}
			}
		}
	}

	/**
	 * Coputes the integer value (floor) of the log10 (base 10 log) of a double.
	 * This truncated log can then be used to scale a number between 1 and 10
	 */
    public final static int log10(double d) {
        // For example, 0.05 gives -2 and 250 gives 2.
        double log10 = Math.log(d)/LOG10;
        int ilog10 = (int)Math.floor(log10);

		// Check against roundoff errors for values near powers of 10
        if (log10 > 0 && d >= Math.pow(10, ilog10 + 1)) {
            ilog10++;
        } else if (log10 < 0 && d < Math.pow(10, ilog10)) {
            ilog10--;
        }
        return ilog10;
    }

	/**
	 * Test-method
	 */
    public static void main(String[] argv) {
        double st, dl;
        int i;

        st = 0.5; dl = 0.5;

        System.out.println(" niceNum:");
        for (i = 0; i < 20; i++) {
            System.out.println("Before:       " + st);
            System.out.println("Nice round:   " + niceNum(st, true));
            System.out.println("Nice ceiling: " + niceNum(st, false));
            st += dl;
        }

        System.out.println("\n niceScale");
        st = 5.0; dl = 5;

        for (i = 0; i < 20; i++) {
            System.out.println("Before:        " + st);
            System.out.println("Nices round:   " + niceScale(st, true));
            System.out.println("Nices ceiling: " + niceScale(st, false));
            st += dl;
        }

        System.out.println("\n nic1to60");
        st = 0; dl = 3;
        for (i = 0; i < 20; i++) {
            System.out.println("Before:        " + st);
            System.out.println("Nices round:   " + nic1to60(st, true));
            System.out.println("Nices ceiling: " + nic1to60(st, false));
            st += dl;
        }
        System.out.println("end");
    }
}

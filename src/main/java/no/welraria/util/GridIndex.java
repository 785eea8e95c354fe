/*
 * Divides the range between two bounds into a fixed number of equal cells and converts between a
 * coordinate and its cell index. The constructor fixes the bounds, cell count and width, and
 * value, index and inRange read them. main prints a sample grid.
 */
package no.welraria.util;

public class GridIndex {

    private int num;
    private double lo;
    private double hi;
    private double delta;
    public String name;

    public GridIndex(double low, double high, int n) {
        // A count below 1 is raised to 1, so the width is never split over zero cells.
        num = n < 1 ? 1 : n;
        // Bounds may be given in either order; they are swapped so lo is at most hi.
        if (low > high) {
            lo = high;
            hi = low;
        } else {
            lo = low;
            hi = high;
        }
        delta = (hi - lo) / num;
    }

    public int getNum() {
        return num;
    }

    public double getLo() {
        return lo;
    }

    public double getHi() {
        return hi;
    }

    public double getDelta() {
        return delta;
    }

    public double value(double ix) {
        return lo + ix * delta;
    }

    public boolean inRange(double v) {
        return(v >= lo && v < hi);
    }

    public int index(double val) {
        // Example: with lo 2.0, hi 3.0 and 5 cells, delta is 0.2, so 2.5 gives floor(2.5) = 2.
        int ix = (int)Math.floor((val - lo) / delta); // 0 =< ix < num
        // Values below lo, or at or past hi, fall outside 0..num-1 and give -1.
        return((ix >= 0 && ix < num) ? ix : -1);
    }

    @Override
	public String toString() {
        String str = "";
        if (name != null)
            str += name;
        str += " GridIndex:";
        str += "  num " + num;
        str += ",  delta " + delta + "\n";
        str += "\t  lo " + lo;
        str += "\t  hi " + hi + "\n";
        return str;
    }


    public static void main(String[] args) {
        GridIndex gi = new GridIndex(2.0,3.0,5);

        System.out.println(gi.toString());

        for (double d = 1.0; d < 4.0; d+=1) {
            int ix  = gi.index(d);
            System.out.println(ix);
        }

        System.out.println("----------");

        for (int i = 0; i < gi.getNum(); i++) {
            double v = gi.value(i);
            System.out.println(v);
        }
        System.out.println();
    }
}

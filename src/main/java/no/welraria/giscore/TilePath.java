package no.welraria.giscore;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 *  Converts  an integer index to a path where files should be instored or 
 *  retrieved, using a tiled system.
 *
 *  <p> The index is an integer in the range 0 .. totRange,
 *   and the path is a sequence of integers, one per directory level.
 *
 *  <p> Path strings use two digit decimal codes (two chars) for each level.
 */
public class TilePath  {

   /**
    * Upper bound on entries per directory level that init() aims for when choosing the number of
    * levels.
    */
   public static final int MAX_FILES = 256;

   public static final String TILEDIR_PREFIX = "T_";

   private int totRange = 10;       // 1 .. MAX_FILES^dirLevels

   private int dims = 1;

   private int dirLevels = 0;      // Number of levels of subdirs
   private int dirBase = 10;       // Each level divides the range of integers
                                           //  into this number of subpaths.

   private int overflow = 0;


    // create an empty path structure
    public TilePath() {
    }

    /**  Creates a tile structure with a given base (per level) and a given number
     *   of levels
     */
    public TilePath(int lev, int base) {
        dims = 2;
        dirLevels = lev;
        dirBase = base;
        // Integer power of base; e.g. lev 3, base 10 gives totRange 1000.
        totRange = (int) Math.pow(base,lev);

        // With dims 2 each directory holds dirBase squared entries, e.g. base 20 gives 400, above
        // MAX_FILES.
        if (Math.pow(dirBase,dims)   > MAX_FILES)
            { System.out.println("Warning: Too many files per dir !");
              dump();
            }

    }


    /**
     * Only the default constructor leaves dirLevels at 0; every init sets it to at least 1.
     */
    public boolean initialized() {
        return dirLevels > 0;
    }


    /** Create and initialize with given range
     *  @param maxIx Total integer indexes
     */
    public TilePath(int maxIx) {
        init( maxIx, 1);
    }


    public int getTotRange()        { return totRange; }
    public int getDims()            { return dims; }
    public int getDirLevels()       { return dirLevels;  } // Levels of subdirs
    public int getDirBase()	    { return dirBase;}
    /**
     * Count of indexes addressable by the paths; since dirBase is rounded up this can exceed
     * totRange.
     */
    public int getIxGlobal()	    { return (int) Math.pow(dirBase,dirLevels);}
                    // Indexes used in paths may be greater than given range

    public void dump()
    {
          System.out.println(" Index range (in):  " + getTotRange());	
          System.out.println(" Max files per dir: " + MAX_FILES);
          System.out.println(" Dimensions:        " + getDims());
          System.out.println(" Levels:            " + getDirLevels());
          System.out.println(" Indexing    local: " + getDirBase()
                       + "   global: " + getIxGlobal());
	  
	  // Files in one directory level and in the whole tree, counted over all dims axes.
	  int filesL = (int) Math.pow(dirBase,dims);
	  int filesG = (int) Math.pow(dirBase,dims * dirLevels);
          System.out.println(" Files       local: " + filesL
                         + "  global: " + filesG);
    }

    /**
     * Using maximum range for indexes : maxIx
     * initializes this object to use the least dirLevels subfiles,
     *  until the number of elements per directory
     *  is less than MAX_FILES.
     *
     * Side effects:  dirBase will be set to n^1/dirLevels
     */
    public void init2D(int maxIx)
    {
       init(maxIx,2);
    }

    public void init(int maxIx, int dim)
    {
        dims = dim;
        totRange = maxIx;

        dirLevels = 1;
        // Counts the total cells for all dimensions, e.g. maxIx 1000 and dim 2 gives one million
        // cells.
        double x = Math.pow(maxIx,dim);

        // Adds a level per factor of MAX_FILES; one million needs 3 levels since 1e6/256/256 is
        // about 15.
        while (x > MAX_FILES)  {
            dirLevels++;
            x = x /  MAX_FILES;
        }


        // Set global number of possible dirs per level
        double z = Math.pow(totRange,1/(double)dirLevels);
        // Rounded up so dirBase^dirLevels covers totRange, e.g. 1000 with 3 levels gives 10.
        dirBase = (int)  Math.ceil(z );
    }

    /**  Returns a two-dimensional path, supposing the number of dimensions
     *   is set to 2
     */
    public String pathStr2D(int x,int y)
    {
       // Returns null for a 1D or uninitialized structure rather than a partial path.
       if (dims !=2 || ! initialized()) return null;

       int[] px = path(x);
       int[] py = path(y);
       // Both coordinates come from the same dirLevels, so lengths only differ if empty.
       if (px.length != py.length || px.length == 0) return null;

       DecimalFormat nf = (DecimalFormat) NumberFormat.getNumberInstance();
       // Pads each level code to two digits; values of 100 or more produce three characters.
       nf.applyPattern("00");


       String pathStr = "";
       // The last level is left out, so the string names only the directories, not the leaf file.
       for (int i=0; i< px.length-1; i++)
       {
         String sx = nf.format(px[i]);
         String sy = nf.format(py[i]);

         pathStr = pathStr + TILEDIR_PREFIX + sx + "_" + sy;
         pathStr += File.separator;
       }
       return pathStr;
    }


    /** returns an array of integers representing the
     *   path for storing a file
     */
    public int[] path(int globIx)
    {
        // Digits are filled from the least significant, so ix[0] is the top directory.
        int ix[] = new int[dirLevels];

        for (int i=dirLevels-1;i>=0;i--)
        {
                ix[i] = globIx % dirBase;
                globIx = globIx / dirBase;
        }
        // Any quotient left over means globIx was at least getIxGlobal(); printPath reports it as
        // an error.
        overflow = globIx;
        return ix;
    }


    /**
     * Inverse of path(): rebuilds the index by treating entries as base-dirBase digits.
     */
    public int invPath(int path[])
    {
        int tmp;

        if (path.length == 0) return 0;

        tmp = path[0];
        for  (int i=1;i < path.length; i++) {
                tmp =  tmp * dirBase + path[i];
        }
        return tmp;
    }


    private static void test_levels()
    {
       // Print values for various levels
       int localFiles;
       double start;
       int k;


       System.out.println("MAX NO. FILES: " + MAX_FILES);

       for (int ld = 1; ld< 4; ld++) {
               // Smallest per-dir count whose ld-th power reaches MAX_FILES^(ld-1), e.g. ld 2
               // gives 16.
               start = Math.pow(MAX_FILES,(double)(ld-1)/ld);

               localFiles = (int)start; // minimum,  level 1
               System.out.println("Level " + ld + " -> Min. per dir : "
                                              + localFiles);
                // Ratio between consecutive achievable totals at the minimum count, i.e. the
                // coarsest growth step.
                double alpha = Math.pow( (double)(localFiles+1) / (localFiles),ld);
                System.out.println(" Alpha = " + alpha);
               System.out.println("Possible total numbers of (leaf) files :");
               int pos = 0; // position
               while (localFiles < MAX_FILES)  {
                    k = (int) Math.pow(localFiles,ld);
                    System.out.print(" " + k);
                    pos++;
                    if (pos % 10 == 0) System.out.println();
                    localFiles++;
              }
             System.out.println();
         }
    }

    private static void test_alpha()
    {
       for (int ld = 1; ld < 10; ld++) {
           // Minimum files per dir
           double start = Math.pow(MAX_FILES,(double)(ld-1)/ld);

           double localFiles = start;
           double alpha = Math.pow( (localFiles+1.) / (localFiles),ld);
           System.out.println(" Alpha [" + ld + "] = " + alpha);
         }
    }

    public void printPath(int[] pt)
    {
        for (int i=0; i<pt.length;i++)
        System.out.print(" " + pt[i]);
        System.out.print("  inv: " + invPath(pt));
        // Relies on overflow from the most recent path() call, not from pt itself.
        if (overflow>0) System.out.println (" -> ERROR: Overflow: " + overflow);
        System.out.println();
    }

   
    /**  Run test 2D.
     *   Param: totfiles  ix ix ix ..
     */
   public static void test_2D(String[] args)
   {
      // Explicit parameters
      if (args.length < 2) {
       System.out.println("Param Syntax:  2D totfiles [ix ix ...]");
       System.exit(1);
      }

      System.out.println(" 2D");
      int range = Integer.parseInt(args[1]);
      TilePath tp = new TilePath();
      tp.init2D(  range );  // params: n=totfiles
      tp.dump();
      System.out.println("");

      // Print paths of given indexes
      for (int pos =2; pos < args.length; pos++) {
           int ix = Integer.parseInt(args[pos]);
           System.out.print(" Path [" + ix + "]=");
           tp.printPath(tp.path(ix));
      }

      if (args.length > 2) return;

      // Here we do not have explicit values for index
      System.out.println(" Testing for random indexes..");
      for (int i=0;i<50;i++)
      {
          double rix = Math.random() *  tp.getIxGlobal(); // Maximum index: may overflow
          int ix= (int) rix;
          // Clamps the random index so it stays below getIxGlobal() and cannot overflow.
          if (ix >= tp.getIxGlobal())ix = tp.getIxGlobal() - 1;

          System.out.print(" Path [" + ix + "]=");

          tp.printPath(tp.path(ix));
          String ps = tp.pathStr2D(ix,ix); // same X and Y for testing

          System.out.print(" " + ps);
          System.out.println();
      }
  }


   /** testcase.
    *   Two modes:
    *   - With parameters  "2D totfiles [ix ix ...]"  the 2D test is run.
    *
    *   - With parameters  "totfiles [ix ix ...]"  we just print out the
    *     paths of the given indexes for a 1D index.
    *
    *  - Without parameters, the values for various levels are printed.
    */
    public static void main(String[] args) {

    int w=1971;

    try {
      if (args.length == 0) {
         test_levels();
         test_alpha();
         return;
      }

      if (args[0].equals("2D")) {
           test_2D(args);
           return;
      }

      // Range is forced to at least 1 so init() gets a positive count.
      w =  Math.max(1, Integer.parseInt(args[0]));
    } catch (Exception e) {
       System.out.println("error");
       return;
    }

    TilePath tp = new TilePath(w);
    tp.dump();


    for (int pos =1; pos < args.length; pos++) {
           int ix = Integer.parseInt(args[pos]);
           int[] pt = tp.path(ix);
           System.out.print(" Path[" + ix + "]=");
           tp.printPath(pt);
      }
     }
  }

/*
 * Growable buffer of x,y pairs stored interleaved in one double array, with sp counting used
 * slots, two per pair. add and insert enlarge the array when full; toArray, size and getPoint read
 * only the used part. replace, remove, insert and value take a slot index into the flat array,
 * while getPoint takes a pair index.
 */
package no.welraria.util;

import java.awt.geom.IllegalPathStateException;
import java.awt.geom.Point2D;

public class Smart2DoubleArray {
  int sp = 0;
  private double[] array;
  
  private int growthSize;
  private static final int START = 64;
  
  public Smart2DoubleArray() {
    this(START);
  }

  public Smart2DoubleArray(int initialSize) {
    // initialSize counts pairs; growth defaults to a quarter of it, at least 1 pair.
    this(initialSize, Math.max(1, initialSize/4));
  }
  
  public Smart2DoubleArray(int initialSize, int growthSize) {
    this.growthSize = growthSize;
    array = new double[initialSize * 2];
  }
  
  public Smart2DoubleArray(double[] anArr) {
	array = new double[anArr.length];
	System.arraycopy(anArr, 0, array, 0, anArr.length);
	growthSize = 16;  
	// The copied array counts as fully used; size() floors an odd length.
	sp = array.length;
  }

  public void reset() {
    sp = 0;
  }

  public void add(double x, double y) {
    if (sp >= array.length) {
      // Grows by growthSize pairs; e.g. the default 128 doubles with growthSize 16 become 160.
      double[] tmpArray = new double[array.length + growthSize*2];
      System.arraycopy(array, 0, tmpArray, 0, array.length);
      array = tmpArray;
    } 
    array[sp] = x; sp++;
    array[sp] = y; sp++;
  }

  // setLast() may only be called after add(),
  // otherwise an IllegalPathStateException is thrown
  public void setLast(double x, double y) {
    if (sp > 1) {
      array[sp - 2] = x;
      array[sp - 1] = y;
    } else {
      throw new IllegalPathStateException("Coordinate not added when setLast called ");
    }
  }


  public void replace(int index, double x, double y){
    // Note: no protection against out of index!
    array[index  ] = x;
    array[index+1] = y;
  }

  public void remove(int index) {
    // Note: no protection agains index out of array.length 
    int noToCopy = sp - index - 2; 
    if (noToCopy > 0) {
      System.arraycopy(array, index+2, array, index, noToCopy);
    } 
    sp -= 2;
  }
  
  public void insert(int index, double x, double y) {
    // Note: no control against out of index
    if (sp >= array.length) {
      double[] tmpArray = new double[array.length + growthSize*2];
      System.arraycopy(array, 0, tmpArray, 0, array.length);
      array = tmpArray;
    } 
    // Each used value from index on moves up two slots to open a gap for the new pair.
    int noToCopy = sp - index; 
    if (noToCopy > 0) {
      System.arraycopy(array, index, array, index+2, noToCopy);
    } 
    array[index  ] = x;
    array[index+1] = y;
    sp += 2;
  }
  
  public double[] value(int index){
	double [] retD = new double[2];
	retD[0] = array[index];
	retD[1] = array[index+1];
	return retD;
  }

  public double[] toArray() {
    double[] trimmedArray = new double[sp];
    System.arraycopy(array, 0, trimmedArray, 0, trimmedArray.length);
    return trimmedArray;
  }
  
  public Point2D getPoint(int index){
	int l = index << 1; //double index
	return new Point2D.Double(array[l], array[l+1]);
  }
  
  public int size() {
    return (sp >> 1);
  }
  
}

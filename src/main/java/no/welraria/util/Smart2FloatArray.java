/*
 * Growable buffer of x,y float pairs kept interleaved in one array, where sp counts used slots,
 * two per pair. add and insert enlarge the array when it is full, and toArray, size and getPoint
 * see only the used part. getPoint takes a pair index, while replace, remove, insert and value
 * take a raw slot index.
 */
package no.welraria.util;

import java.awt.geom.IllegalPathStateException;
import java.awt.geom.Point2D;

public class Smart2FloatArray {
  int sp = 0;
  private float[] array;
  private int growthSize;
  private static final int START = 64;
  
  public Smart2FloatArray() {
    this(START);
  }

  public Smart2FloatArray(int initialSize) {
    // initialSize is in pairs; default growth is a quarter of it, never below 1 pair.
    this(initialSize, Math.max(1, initialSize/4));
  }
  
  public Smart2FloatArray(int initialSize, int growthSize) {
    this.growthSize = growthSize;
    array = new float[initialSize * 2];
  }
  
  public Smart2FloatArray(float[] anArr) {
	array = new float[anArr.length];
	System.arraycopy(anArr, 0, array, 0, anArr.length);
	growthSize = 16;  
	// Every copied value counts as used; size() rounds an odd length down.
	sp = array.length;
  }

  public void reset() {
    sp = 0;
  }

  public void add(float x, float y) {
    if (sp >= array.length) {
      // Adds room for growthSize pairs; 128 floats with growthSize 16 become 160.
      float[] tmpArray = new float[array.length + growthSize*2];
      System.arraycopy(array, 0, tmpArray, 0, array.length);
      array = tmpArray;
    } 
    array[sp] = x; sp++;
    array[sp] = y; sp++;
  }

  // setLast() may only be called after add(),
  // otherwise an IllegalPathStateException is thrown
  public void setLast(float x, float y) {
    if (sp > 1) {
      array[sp - 2] = x;
      array[sp - 1] = y;
    } else {
      throw new IllegalPathStateException("Coordinate not added when setLast called ");
    }
  }

  public void replace(int index, float x, float y){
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
  
  public void insert(int index, float x, float y) {
    // Note: no control against out of index
    if (sp >= array.length) {
      float[] tmpArray = new float[array.length + growthSize*2];
      System.arraycopy(array, 0, tmpArray, 0, array.length);
      array = tmpArray;
    } 
    // Values from index to sp shift up two slots, opening a gap for the new pair.
    int noToCopy = sp - index; 
    if (noToCopy > 0) {
      System.arraycopy(array, index, array, index+2, noToCopy);
    } 
    array[index  ] = x;
    array[index+1] = y;
    sp += 2;
  }

  public float[] toArray() {
    float[] trimmedArray = new float[sp];
    System.arraycopy(array, 0, trimmedArray, 0, trimmedArray.length);
    return trimmedArray;
  }
  
  public float[] value(int index){
	float [] retD = new float[2];
	retD[0] = array[index];
	retD[1] = array[index+1];
	return retD;
  }
  
  public Point2D getPoint(int index){
  	// Pair n starts at slot 2n, so pair 3 reads slots 6 and 7.
  	int l = index << 1; //double index
  	return new Point2D.Float(array[l], array[l+1]);
  }
  
  public int size() {
    return (sp >> 1);
  }
  
}

/*
 * Growable byte buffer where sp counts the used bytes; add and insert enlarge the backing array
 * when needed, and toArray and size expose only the used part. Unlike the pair arrays, sizes and
 * indices count single bytes.
 */
package no.welraria.util;

public class SmartByteArray {
  int sp = 0;
  private byte[] array;
  
  private int growthSize;
  private static final int START = 32;
  
  public SmartByteArray() {
    this(START);
  }

  public SmartByteArray(int initialSize) {
    // Growth defaults to a quarter of the initial size, at least 1 byte.
    this(initialSize, Math.max(1, initialSize/4));
  }
  
  public SmartByteArray(int initialSize, int growthSize) {
    this.growthSize = growthSize;
    array = new byte[initialSize];
  }
  
  public SmartByteArray(byte[] anArr) {
	array = new byte[anArr.length];
	System.arraycopy(anArr, 0, array, 0, anArr.length);
	growthSize = 8;  
	sp = array.length;
  }

  public void reset() {
    sp = 0;
  }

  public void add(byte bt) {
    if (sp >= array.length) {
      byte[] tmpArray = new byte[array.length + growthSize];
      System.arraycopy(array, 0, tmpArray, 0, array.length);
      array = tmpArray;
    } 
    array[sp] = bt;sp++;
  }

  public void add(byte[] btArr, int no) {
	// growthSize is raised to at least no and stays raised for later growth, so one enlargement
	// fits the block: length 32, sp 30 and no 10 grow to 42, with room for 40.
	growthSize = Math.max(no,growthSize);
	if( sp + no > array.length) {
	  byte[] tmpArray = new byte[array.length + growthSize];
	  System.arraycopy(array, 0, tmpArray, 0, array.length);
	  array = tmpArray;
	} 
 	// Copies the first no bytes of btArr after the used part.
 	System.arraycopy(btArr, 0, array, sp, no); 
	sp += no;
  }

  public void add(byte[] btArr) {
	add(btArr, btArr.length);
  }
  
  public void replace(int index, byte bt){
    // Note: no protection against out of index!
    array[index  ] = bt;
  }

  public void remove(int index) {
    // Note: no protection agains index out of array.length 
    int noToCopy = sp - index - 1; 
    // Bytes after index shift down one; removing the last byte moves nothing.
    if (noToCopy > 0) {
      System.arraycopy(array, index+1, array, index, noToCopy);
    } 
    sp -= 1;
  }
  
  public void insert(int index, byte bt) {
    // Note: no control against out of index
    if (sp >= array.length) {
      byte[] tmpArray = new byte[array.length + growthSize];
      System.arraycopy(array, 0, tmpArray, 0, array.length);
      array = tmpArray;
    } 
    int noToCopy = sp - index; 
    if (noToCopy > 0) {
      System.arraycopy(array, index, array, index+1, noToCopy);
    } 
    array[index  ] = bt;
    sp ++;
  }
  
  public byte value(int index){
	return array[index];
  }

  public byte[] toArray() {
    byte[] trimmedArray = new byte[sp];
    System.arraycopy(array, 0, trimmedArray, 0, trimmedArray.length);
    return trimmedArray;
  }
  
  public int size() {
    return (sp);
  }
  
  

}

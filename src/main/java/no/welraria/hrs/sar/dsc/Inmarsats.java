package no.welraria.hrs.sar.dsc;

import java.io.Serializable;
import java.util.ArrayList;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

/**
 * Class Inmarsats.
 */
public class Inmarsats implements Serializable {

    // --------------------------------/
    // - Class/Member Variables -/
    // --------------------------------/

    /**
     * Field _numList.
     */
    private ArrayList _numList;

    // ----------------/
    // - Constructors -/
    // ----------------/

    public Inmarsats() {
        // Starts with an empty list, so getNumCount() is 0 and getNum() returns an empty array
        // until numbers are added.
        super();
        // Holds boxed Long values; every accessor casts elements back to Long.
        _numList = new ArrayList();
    }

    // -----------/
    // - Methods -/
    // -----------/

    /**
     * Method addNum.
     * 
     * @param vNum
     * @throws java.lang.IndexOutOfBoundsException
     *             if the collection already holds 8 numbers
     */
    public void addNum(final long vNum) throws java.lang.IndexOutOfBoundsException {
        // check for maxOccurs
        if (this._numList.size() >= 8) {
            throw new IndexOutOfBoundsException();
        }

        // Appends at the end, so insertion order is the order returned by getNum().
        this._numList.add(new Long(vNum));
    }

    /**
     * Method addNum.
     * 
     * @param index
     * @param vNum
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     *             or the collection already holds 8 numbers
     */
    public void addNum(final int index, final long vNum) throws java.lang.IndexOutOfBoundsException {
        // -- check for maxOccurs
        if (this._numList.size() >= 8) {
            throw new IndexOutOfBoundsException();
        }

        // Shifts later numbers one place right; an index outside 0..size is rejected by the list
        // itself.
        this._numList.add(index, new Long(vNum));
    }

    /**
     * Method clearNum.
     */
    public void clearNum() {
        // Removes every number, which frees room for a new set of up to 8.
        this._numList.clear();
    }

    /**
     * Method enumerateNum.
     * 
     * @return an Enumeration over all possible elements of this collection
     */
    public java.util.Enumeration enumerateNum() {
        // Wraps the live iterator, so changing the list while enumerating affects the enumeration.
        return new org.exolab.castor.util.IteratorEnumeration(this._numList.iterator());
    }

    /**
     * Method getNum.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     * @return the value of the Long at the given index
     */
    public long getNum(final int index) throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index >= 0 && index <= this._numList.size()) {
            // Unboxes the stored Long to a primitive long.
            return ((Long)this._numList.get(index)).longValue();
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Method getNum.
     * 
     * @return the field values
     */
    public long[] getNum() {
        // Copies into a new array, so changes to the returned array do not reach this list.
        final int size = this._numList.size();
        final long[] mArray = new long[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = ((Long)this._numList.get(index)).longValue();
        }
        return mArray;
    }

    /**
     * Method getNumCount.
     * 
     * @return the size of this collection
     */
    public int getNumCount() {
        return this._numList.size();
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            // Any validation failure is reported as false instead of being thrown.
            validate();
        } catch (final org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method marshal.
     * 
     * @param handler
     * @throws java.io.IOException
     *             if an IOException occurs during marshaling
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according
     *             to the schema
     * @throws org.exolab.castor.xml.MarshalException
     *             if object is null or if any SAXException is
     *             thrown during marshaling
     */
    public void marshal(final org.xml.sax.ContentHandler handler) throws java.io.IOException,
            org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor writes this object's fields as XML events to the given handler.
        Marshaller.marshal(this, handler);
    }

    /**
     * Method marshal.
     * 
     * @param out
     * @throws org.exolab.castor.xml.MarshalException
     *             if object is null or if any SAXException is
     *             thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according
     *             to the schema
     */
    public void marshal(final java.io.Writer out) throws org.exolab.castor.xml.MarshalException,
            org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, out);
    }

    /**
     * Method removeNum.
     * 
     * @param vNum
     * @return true if the object was removed from the collection.
     */
    public boolean removeNum(final long vNum) {
        // Removes only the first entry equal to vNum; returns false if none matched.
        boolean removed = _numList.remove(new Long(vNum));
        return removed;
    }

    /**
     * Method setNum.
     * 
     * @param index
     * @param vNum
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void setNum(final int index, final long vNum) throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index >= 0 && index <= this._numList.size()) {
            // -- check for maxOccurs
            if (index >= 8) {
                throw new IndexOutOfBoundsException();
            }
            // Overwrites in place, so the count does not change.
            this._numList.set(index, new Long(vNum));
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Replaces all numbers with the given ones.
     * 
     * @param numArray
     */
    public void setNum(final long[] numArray) {
        // -- copy array
        this._numList.clear();

        for (int i = 0; i < numArray.length; i++) {
            // Unlike addNum, this loop does not check the limit of 8, so more numbers can be
            // stored here.
            this._numList.add(new Long(numArray[i]));
        }
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @throws org.exolab.castor.xml.MarshalException
     *             if object is null or if any SAXException is
     *             thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according
     *             to the schema
     * @return the unmarshaled Inmarsats
     */
    public static Inmarsats unmarshal(final java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor builds a new Inmarsats from the XML; the cast matches the class passed in.
        return (Inmarsats)Unmarshaller.unmarshal(Inmarsats.class, reader);
    }

    /**
     * Method validate.
     * 
     * @throws org.exolab.castor.xml.ValidationException
     *             if this object is an invalid instance according
     *             to the schema
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        Validator validator = new Validator();
        // Checks this object against its Castor descriptor rules.
        validator.validate(this);
    }

}

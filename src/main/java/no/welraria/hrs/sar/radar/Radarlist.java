/*
 * Holds an ordered, growable list of RadarlistItem entries and binds it to XML through Castor.
 * marshal writes the instance to a Writer or a SAX ContentHandler, the static unmarshal builds one
 * from a Reader, and validate and isValid check it with Castor's Validator. The list starts empty
 * in the constructor, and every accessor works on that one backing ArrayList, so items keep
 * insertion order and duplicates are allowed.
 */
package no.welraria.hrs.sar.radar;

import java.util.ArrayList;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class representing a list of Radars
 * 
 *
 */



public class Radarlist implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.util.ArrayList _items;


      //----------------/
     //- Constructors -/
    //----------------/

    public Radarlist() {
        super();
        // The list is created here and is never reassigned, so every method can assume it is
        // non-null; clearing empties it but keeps the same object.
        _items = new ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public void addRadarlistItem(final RadarlistItem vRadarlistItem) throws java.lang.IndexOutOfBoundsException {
        // Appends at the end; ArrayList accepts null, so a null item is stored like any other.
        _items.add(vRadarlistItem);
    }

    public void addRadarlistItem(final int index, final RadarlistItem vRadarlistItem) throws java.lang.IndexOutOfBoundsException {
        // Inserts and shifts later items one place to the right; index may equal the count to
        // append, and anything outside 0..count makes ArrayList throw IndexOutOfBoundsException.
        _items.add(index, vRadarlistItem);
    }

    public void clearRadarlistItem() {
        _items.clear();
    }

    public java.util.Enumeration enumerateRadarlistItem() {
        // Wraps a fresh iterator over the backing list, so changing the list while enumerating
        // makes that ArrayList iterator fail with ConcurrentModificationException.
        return new org.exolab.castor.util.IteratorEnumeration(_items.iterator());
    }

    public no.welraria.hrs.sar.radar.RadarlistItem getRadarlistItem(final int index) throws java.lang.IndexOutOfBoundsException {
        // Negative indexes are rejected here; an index at or past the count also ends in
        // IndexOutOfBoundsException, either from this check or from ArrayList.get.
        if ((index < 0) || (index > _items.size())) {
            throw new IndexOutOfBoundsException();
        }

        return (RadarlistItem) _items.get(index);
    }

    public RadarlistItem[] getRadarlistItem() {
        // Copies the references into a new array sized to the current count, so reordering the
        // array leaves the list alone while the items themselves stay shared; an empty list gives
        // a zero-length array.
        int size = _items.size();
        RadarlistItem[] mArray = new RadarlistItem[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (RadarlistItem) _items.get(index);
        }
        return mArray;
    }

    public int getRadarlistItemCount() {
        return _items.size();
    }

    /**
     * Turns a validation failure into false instead of an exception; runtime exceptions from
     * validate still propagate.
     */
    public boolean isValid() {
        try {
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    public void marshal(final java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor writes this object's XML to the writer and reports problems as MarshalException
        // or ValidationException.
        Marshaller.marshal(this, out);
    }

    public void marshal(final org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, handler);
    }

    public boolean removeRadarlistItem(final RadarlistItem vRadarlistItem) {
        // Removes only the first element equal to the argument; RadarlistItem defines no equals,
        // so that means the same instance, and false means nothing was removed.
        boolean removed = _items.remove(vRadarlistItem);
        return removed;
    }

    public void setRadarlistItem(final int index, final RadarlistItem vRadarlistItem) throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if ((index < 0) || (index > _items.size())) {
            throw new IndexOutOfBoundsException();
        }
        // Replaces the item in place, so the count is unchanged and the old item drops out of the
        // list.
        _items.set(index, vRadarlistItem);
    }

    public void setRadarlistItem(final RadarlistItem[] radarlistItemArray) {
        //-- copy array
        _items.clear();
        // Rebuilds the list from the array in the same order; an empty array leaves the list
        // empty, and later changes to the array do not reach the list.
        for (int i = 0; i < radarlistItemArray.length; i++) {
            _items.add(radarlistItemArray[i]);
        }
    }

    public static no.welraria.hrs.sar.radar.Radarlist unmarshal(final java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor builds a new Radarlist from the reader's XML; the cast holds because the target
        // class is passed in.
        return (no.welraria.hrs.sar.radar.Radarlist) Unmarshaller.unmarshal(no.welraria.hrs.sar.radar.Radarlist.class, reader);
    }

    public void validate() throws org.exolab.castor.xml.ValidationException {
        // A new Validator is made on each call and throws ValidationException when this object
        // fails validation.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}

package no.welraria.hrs.sar.dsc;

import java.util.ArrayList;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

/**
 * Class SaraIF.
 */
public class SaraIF implements java.io.Serializable {

    // --------------------------------/
    // - Class/Member Variables -/
    // --------------------------------/

    /**
     * Field _items.
     */
    private java.util.ArrayList _items;

    // ----------------/
    // - Constructors -/
    // ----------------/

    public SaraIF() {
        // Starts with no items; getSaraIFItemCount() is 0.
        super();
        _items = new ArrayList();
    }

    // -----------/
    // - Methods -/
    // -----------/

    /**
     * Method addSaraIFItem.
     * 
     * @param vSaraIFItem
     */
    public void addSaraIFItem(final SaraIFItem vSaraIFItem) throws java.lang.IndexOutOfBoundsException {
        // Null items are accepted and stored as they are.
        this._items.add(vSaraIFItem);
    }

    /**
     * Method addSaraIFItem.
     * 
     * @param index
     * @param vSaraIFItem
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void addSaraIFItem(final int index, final SaraIFItem vSaraIFItem)
            throws java.lang.IndexOutOfBoundsException {
        // Later items shift one place right; an index outside 0..size is rejected by the list.
        this._items.add(index, vSaraIFItem);
    }

    /**
     * Method clearSaraIFItem.
     */
    public void clearSaraIFItem() {
        // Removes all items; the items themselves are not changed.
        this._items.clear();
    }

    /**
     * Method enumerateSaraIFItem.
     * 
     * @return an Enumeration over all possible elements of this collection
     */
    public java.util.Enumeration enumerateSaraIFItem() {
        // Backed by the live list, so changes during enumeration affect it.
        return new org.exolab.castor.util.IteratorEnumeration(this._items.iterator());
    }

    /**
     * Method getSaraIFItem.
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     * @return the value of the SaraIFItem at the given index
     */
    public SaraIFItem getSaraIFItem(final int index) throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index >= 0 && index <= this._items.size()) {
            // Returns the stored item itself, so changing it changes this collection's content.
            return (SaraIFItem)this._items.get(index);
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Method getSaraIFItem.
     * 
     * @return the field values
     */
    public SaraIFItem[] getSaraIFItem() {
        final int size = this._items.size();
        // The array is new but holds the same item objects as the list.
        final SaraIFItem[] mArray = new SaraIFItem[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (SaraIFItem)this._items.get(index);
        }
        return mArray;
    }

    /**
     * Method getSaraIFItemCount.
     * 
     * @return the size of this collection
     */
    public int getSaraIFItemCount() {
        return this._items.size();
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            // A validation failure is turned into false instead of an exception.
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
        // Castor writes this object and its items as XML events to the handler.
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
     * Method removeSaraIFItem.
     * 
     * @param vSaraIFItem
     * @return true if the object was removed from the collection.
     */
    public boolean removeSaraIFItem(final SaraIFItem vSaraIFItem) {
        // Matching uses equals, and only the first matching item is removed.
        boolean removed = _items.remove(vSaraIFItem);
        return removed;
    }

    /**
     * Method setSaraIFItem.
     * 
     * @param index
     * @param vSaraIFItem
     * @throws java.lang.IndexOutOfBoundsException
     *             if the index given is outside the bounds of the collection
     */
    public void setSaraIFItem(final int index, final SaraIFItem vSaraIFItem) throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index >= 0 && index <= this._items.size()) {
            // Replaces in place, so the count does not change.
            this._items.set(index, vSaraIFItem);
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Replaces all items with the given ones.
     * 
     * @param saraIFItemArray
     */
    public void setSaraIFItem(final SaraIFItem[] saraIFItemArray) {
        // -- copy array
        this._items.clear();

        for (int i = 0; i < saraIFItemArray.length; i++) {
            this._items.add(saraIFItemArray[i]);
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
     * @return the unmarshaled SaraIF
     */
    public static SaraIF unmarshal(final java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor creates a new SaraIF from the XML.
        return (SaraIF)Unmarshaller.unmarshal(SaraIF.class, reader);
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

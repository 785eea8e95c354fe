package no.welraria.hrs.schema;

/**
 * Identity of an object as a list of name/value items.
 */
public class Identity implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.util.ArrayList _idItemList;


      //----------------/
     //- Constructors -/
    //----------------/

    public Identity() {
        super();
        // The list starts empty, so getIdItem() returns an empty array rather than null.
        this._idItemList = new java.util.ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public void addIdItem(final IdItem vIdItem) {
        // Items are kept in the order added. Null items and repeated names are accepted.
        this._idItemList.add(vIdItem);
    }

    /**
     * Returns a new array; the items are shared with this object.
     */
    public IdItem[] getIdItem() {
        int size = this._idItemList.size();
        IdItem[] mArray = new IdItem[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (IdItem) this._idItemList.get(index);
        }
        return mArray;
    }

    public IdItem getIdItem(final int index) throws java.lang.IndexOutOfBoundsException {
        // The index must be from 0 to getIdItemCount() - 1. Outside that range the list throws
        // IndexOutOfBoundsException.
        return (IdItem) this._idItemList.get(index);
    }

    public int getIdItemCount() {
        return this._idItemList.size();
    }

}

/*
 * Groups the positions reported for one object under that object's identity. The position list is
 * created by the constructor and only grows through addPosition. The getters give a copied array,
 * one item by index, or the count. The identity stays null until setIdentity is called.
 */
package no.welraria.hrs.schema;

/**
 * Report of one object: its identity and its positions, oldest first.
 */
public class ObjectReport implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private Identity _identity;

    private java.util.ArrayList _positionList;


      //----------------/
     //- Constructors -/
    //----------------/

    public ObjectReport() {
        super();
        // Creating the list here means addPosition and the getters never meet a null list.
        this._positionList = new java.util.ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public void addPosition(final Position vPosition) {
        this._positionList.add(vPosition);
    }

    public Identity getIdentity() {
        return this._identity;
    }

    /**
     * Returns a new array; the items are shared with this object.
     */
    public Position[] getPosition() {
        // A new array of the same references; with no positions it has length 0.
        int size = this._positionList.size();
        Position[] mArray = new Position[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (Position) this._positionList.get(index);
        }
        return mArray;
    }

    /**
     * Throws IndexOutOfBoundsException for any index outside 0 to getPositionCount() - 1.
     */
    public Position getPosition(final int index) throws java.lang.IndexOutOfBoundsException {
        return (Position) this._positionList.get(index);
    }

    public int getPositionCount() {
        return this._positionList.size();
    }

    public void setIdentity(final Identity identity) {
        this._identity = identity;
    }

}

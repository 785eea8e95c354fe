package no.welraria.hrs.schema;

/**
 * Report of one sensor: the objects it reports.
 */
public class SensorReport implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.util.ArrayList _objectReportList;


      //----------------/
     //- Constructors -/
    //----------------/

    public SensorReport() {
        super();
        // The list starts empty, so getObjectReport returns a zero-length array, never null,
        // before any add.
        this._objectReportList = new java.util.ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public void addObjectReport(final ObjectReport vObjectReport) {
        // Reports keep the order of the adds. Nulls and repeats are stored as given.
        this._objectReportList.add(vObjectReport);
    }

    /**
     * Returns a new array; the items are shared with this object.
     */
    public ObjectReport[] getObjectReport() {
        int size = this._objectReportList.size();
        // A fresh array on every call, so resizing or reordering it does not touch this report.
        ObjectReport[] mArray = new ObjectReport[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (ObjectReport) this._objectReportList.get(index);
        }
        return mArray;
    }

    public int getObjectReportCount() {
        return this._objectReportList.size();
    }

}

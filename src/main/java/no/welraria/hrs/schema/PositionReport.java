/*
 * The top object of a position-report document, holding its sensor reports in the order they were
 * added. unmarshal builds one from XML through Castor's Unmarshaller. Callers then read the
 * reports as a copied array, by index, or by count.
 */
package no.welraria.hrs.schema;

/**
 * Position report document: one or more sensor reports.
 */
public class PositionReport implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private java.util.ArrayList _sensorReportList;


      //----------------/
     //- Constructors -/
    //----------------/

    public PositionReport() {
        super();
        // Starts empty, so a report without sensor reports still gives a 0 count and an empty
        // array.
        this._sensorReportList = new java.util.ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public void addSensorReport(final SensorReport vSensorReport) {
        this._sensorReportList.add(vSensorReport);
    }

    /**
     * Returns a new array; the items are shared with this object.
     */
    public SensorReport[] getSensorReport() {
        // The array is new, but its items are the same SensorReport objects.
        int size = this._sensorReportList.size();
        SensorReport[] mArray = new SensorReport[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (SensorReport) this._sensorReportList.get(index);
        }
        return mArray;
    }

    /**
     * Throws IndexOutOfBoundsException outside 0 to getSensorReportCount() - 1.
     */
    public SensorReport getSensorReport(final int index) throws java.lang.IndexOutOfBoundsException {
        return (SensorReport) this._sensorReportList.get(index);
    }

    public int getSensorReportCount() {
        return this._sensorReportList.size();
    }

    /**
     * Builds a new PositionReport from XML through Castor.
     */
    public static PositionReport unmarshal(final java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor's static Unmarshaller.unmarshal builds a PositionReport from the reader. It
        // throws MarshalException when the XML cannot be read and ValidationException when the
        // content breaks the mapping's rules.
        return (PositionReport) org.exolab.castor.xml.Unmarshaller.unmarshal(PositionReport.class, reader);
    }

}

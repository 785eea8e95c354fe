/*
 * A plain bean of one name and one value, both null until set. Identity keeps these in the order
 * they were added.
 */
package no.welraria.hrs.schema;

/**
 * One name/value pair of an identity.
 */
public class IdItem implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    private String _name;

    private String _value;


      //----------------/
     //- Constructors -/
    //----------------/

    public IdItem() {
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    public String getName() {
        return this._name;
    }

    public String getValue() {
        return this._value;
    }

    public void setName(final String name) {
        this._name = name;
    }

    public void setValue(final String value) {
        this._value = value;
    }

}

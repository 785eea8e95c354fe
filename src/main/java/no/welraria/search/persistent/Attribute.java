package no.welraria.search.persistent;

/**
 * One attribute condition of a persistent search: attribute name, operator and value.
 */
public class Attribute
implements java.io.Serializable
{


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

	private java.lang.String _attName;

	/**
	 * Any text, or null, is stored; nothing here checks the operator against a fixed set.
	 */
	private java.lang.String _operator;

	private java.lang.String _value;


      //----------------/
     //- Constructors -/
    //----------------/

	public Attribute() {
		// Name, operator and value all start null. A condition read before its setters ran has all
		// three null.
		super();
	}


      //-----------/
     //- Methods -/
    //-----------/

	/**
	 * Returns the value of field 'AttName'.
	 * @return the value of field 'attName'.
	 */
	public java.lang.String getAttName()
	{
		return this._attName;
	}

	/**
	 * Returns the value of field 'Operator'.
	 * @return the value of field 'operator'.
	 */
	public java.lang.String getOperator()
	{
		return this._operator;
	}

	/**
	 * Returns the value of field 'Value'.
	 * @return the value of field 'value'.
	 */
	public java.lang.String getValue()
	{
		return this._value;
	}

	/**
	 * Sets the value of field 'AttName'.
	 * @param attName the value of field 'attName'.
	 */
	public void setAttName(final java.lang.String attName)
	{
		// No trimming or checking; the name is kept exactly as given.
		this._attName = attName;
	}

	/**
	 * Sets the value of field 'Operator'.
	 * @param operator the value of field 'operator'.
	 */
	public void setOperator(final java.lang.String operator)
	{
		this._operator = operator;
	}

	/**
	 * Sets the value of field 'Value'.
	 * @param value the value of field 'value'.
	 */
	public void setValue(final java.lang.String value)
	{
		this._value = value;
	}

}

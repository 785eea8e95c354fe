package no.welraria.search.persistent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import no.welraria.ldap.LDAPutil;
import no.welraria.tools.FileUtils;
import no.welraria.tools.Log;

/**
 * A persistent search is a tree. Each node holds attribute conditions and nested searches,
 * combined with AND or OR. It is read from and written to XML through Castor.
 */
public class Search
implements java.io.Serializable
{


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

	private long _datetime_data;

	/**
	 * keeps track of state for field: _datetime_data
	 */
	private boolean _has_datetime_data;

	/**
	 * This defaults to false (OR) until it is set. _has_andoperator records whether it was ever
	 * set.
	 */
	private boolean _andoperator;

	/**
	 * keeps track of state for field: _andoperator
	 */
	private boolean _has_andoperator;

	private String _type;

	private String _base_dn;

	private java.util.ArrayList _attributeList;

	private java.util.ArrayList _searchList;


      //----------------/
     //- Constructors -/
    //----------------/

	/**
	 */
	public Search() {
		super();
		// Both lists are created here and are never null afterwards.
		this._attributeList = new ArrayList();
		this._searchList = new ArrayList();
	}

      //-----------/
     //- Methods -/
    //-----------/

	/**
	 */
	public void addAttribute(no.welraria.search.persistent.Attribute vAttribute)
	throws java.lang.IndexOutOfBoundsException {
		this._attributeList.add(vAttribute);
	}

	/**
	 */
	public void addAttribute(
		final int index,
		final no.welraria.search.persistent.Attribute vAttribute)
	throws java.lang.IndexOutOfBoundsException {
		this._attributeList.add(index, vAttribute);
	}

	/**
	 */
	public void addSearch(no.welraria.search.persistent.Search vSearch)
	throws java.lang.IndexOutOfBoundsException {
		this._searchList.add(vSearch);
	}

	/**
	 */
	public void addSearch(
		final int index,
		final no.welraria.search.persistent.Search vSearch)
	throws java.lang.IndexOutOfBoundsException {
		this._searchList.add(index, vSearch);
	}

	/**
	 */
	public void clearAttribute() {
		this._attributeList.clear();
	}

	/**
	 */
	public void clearSearch() {
		this._searchList.clear();
	}

	/**
	 */
	public void deleteDatetime_data() {
		// Only the flag is cleared. getDatetime_data still returns the last value that was set.
		this._has_datetime_data= false;
	}

	/**
	 * Method enumerateAttribute
	 */
	public java.util.Enumeration enumerateAttribute() {
		// The enumeration runs over the live list's iterator. Changing the list while enumerating
		// it fails.
		return new org.exolab.castor.util.IteratorEnumeration(_attributeList.iterator());
	}

	/**
	 * Method enumerateSearch
	 */
	public java.util.Enumeration enumerateSearch() {
		return new org.exolab.castor.util.IteratorEnumeration(_searchList.iterator());
	}

	/**
	 * Returns the value of field 'Andoperator'.
	 * @return the value of field 'andoperator'.
	 */
	public boolean getAndoperator()
	{
		return this._andoperator;
	}

	/**
	 * Method getAttribute
	 * @param index 
	 */
	public no.welraria.search.persistent.Attribute getAttribute(final int index)
	throws java.lang.IndexOutOfBoundsException
	{
		//-- check bounds for index
		if ( (index < 0) || (index > _attributeList.size()) ) {
			throw new IndexOutOfBoundsException();
		}
		
		return (no.welraria.search.persistent.Attribute) _attributeList.get(index);
	}

	/**
	 * Method getAttribute
	 */
	public no.welraria.search.persistent.Attribute[] getAttribute()
	{
		int size = _attributeList.size();
		// The returned array is a copy. Changing it does not change the list.
		no.welraria.search.persistent.Attribute[] mArray = new no.welraria.search.persistent.Attribute[size];
		for (int index = 0; index < size; index++) {
			mArray[index] = (no.welraria.search.persistent.Attribute) _attributeList.get(index);
		}
		return mArray;
	}

	/**
	 * Method getAttributeCount
	 */
	public int getAttributeCount()
	{
		return this._attributeList.size();
	}

	/**
	 * Returns the value of field 'Base_dn'.
	 * @return the value of field 'base_dn'.
	 */
	public java.lang.String getBase_dn()
	{
		return this._base_dn;
	}

	/**
	 * Returns the value of field 'Datetime_data'.
	 * @return the value of field 'datetime_data'.
	 */
	public long getDatetime_data()
	{
		return this._datetime_data;
	}

	/**
	 * Method getSearch
	 * @param index 
	 */
	public no.welraria.search.persistent.Search getSearch(final int index)
	throws java.lang.IndexOutOfBoundsException
	{
		//-- check bounds for index
		if ( (index < 0) || (index > _searchList.size()) ) {
			throw new IndexOutOfBoundsException();
		}
		
		return (no.welraria.search.persistent.Search) _searchList.get(index);
	}

	/**
	 * Method getSearch
	 */
	public no.welraria.search.persistent.Search[] getSearch()
	{
		int size = _searchList.size();
		no.welraria.search.persistent.Search[] mArray = new no.welraria.search.persistent.Search[size];
		for (int index = 0; index < size; index++) {
			mArray[index] = (no.welraria.search.persistent.Search) _searchList.get(index);
		}
		return mArray;
	}

	/**
	 * Method getSearchCount
	 */
	public int getSearchCount()
	{
		return this._searchList.size();
	}

	/**
	 * Returns the value of field 'Type'.
	 * @return the value of field 'type'.
	 */
	public java.lang.String getType()
	{
		return this._type;
	}

	/**
	 * Method hasAndoperator
	 */
	public boolean hasAndoperator()
	{
		return this._has_andoperator;
	}

	/**
	 * Method hasDatetime_data
	 */
	public boolean hasDatetime_data()
	{
		return this._has_datetime_data;
	}

	/**
	 * Method isValid
	 */
	public boolean isValid()
	{
		try {
			this.validate();
		}
		catch (org.exolab.castor.xml.ValidationException vex) {
			// Only a ValidationException is turned into false. Any other exception propagates.
			return false;
		}
		return true;
	}

	/**
	 * Method marshal
	 * @param out 
	 */
	public void marshal(final java.io.Writer out)
	throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
	{
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	}

	/**
	 * Method marshal
	 * @param handler 
	 */
	public void marshal(final org.xml.sax.ContentHandler handler)
	throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
	{
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	}

	/**
	 * Method removeAttribute
	 * @param vAttribute 
	 */
	public boolean removeAttribute(final no.welraria.search.persistent.Attribute vAttribute)
	{
		boolean removed = _attributeList.remove(vAttribute);
		return removed;
	}

	/**
	 * Method removeSearch
	 * @param vSearch 
	 */
	public boolean removeSearch(final no.welraria.search.persistent.Search vSearch)
	{
		boolean removed = _searchList.remove(vSearch);
		return removed;
	}

	/**
	 * Sets the value of field 'Andoperator'.
	 * @param andoperator the value of field 'andoperator'.
	 */
	public void setAndoperator(final boolean andoperator)
	{
		this._andoperator = andoperator;
		// Setting the value also marks it as present for hasAndoperator.
		this._has_andoperator = true;
	}

	/**
	 * Method setAttribute
	 * @param index 
	 * @param vAttribute 
	 */
	public void setAttribute(
		final int index,
		final no.welraria.search.persistent.Attribute vAttribute)
	throws java.lang.IndexOutOfBoundsException
	{
		//-- check bounds for index
		if ( (index < 0) || (index > _attributeList.size()) ) {
			throw new IndexOutOfBoundsException();
		}
		_attributeList.set(index, vAttribute);
	}

	/**
	 * Method setAttribute
	 * @param attributeArray 
	 */
	public void setAttribute(final no.welraria.search.persistent.Attribute[] attributeArray)
	{
		//-- copy array
		_attributeList.clear();
		
		// Replaces the whole list with the array contents, in array order.
		for (int i = 0; i < attributeArray.length; i++) {
			_attributeList.add(attributeArray[i]);
		}
	}

	/**
	 * Sets the value of field 'Base_dn'.
	 * @param base_dn the value of field 'base_dn'.
	 */
	public void setBase_dn(final java.lang.String base_dn)
	{
		this._base_dn = base_dn;
	}

	/**
	 * Sets the value of field 'Datetime_data'.
	 * @param datetime_data the value of field 'datetime_data'.
	 */
	public void setDatetime_data(final long datetime_data)
	{
		this._datetime_data = datetime_data;
		this._has_datetime_data = true;
	}

	/**
	 * Method setSearch
	 * @param index 
	 * @param vSearch 
	 */
	public void setSearch(
		final int index,
		final no.welraria.search.persistent.Search vSearch)
	throws java.lang.IndexOutOfBoundsException
	{
		//-- check bounds for index
		if ( (index < 0) || (index > _searchList.size()) ) {
			throw new IndexOutOfBoundsException();
		}
		_searchList.set(index, vSearch);
	}

	/**
	 * Method setSearch
	 * @param searchArray 
	 */
	public void setSearch(final no.welraria.search.persistent.Search[] searchArray)
	{
		//-- copy array
		_searchList.clear();
		
		for (int i = 0; i < searchArray.length; i++) {
			_searchList.add(searchArray[i]);
		}
	}

	/**
	 * Sets the value of field 'Type'.
	 * @param type the value of field 'type'.
	 */
	public void setType(final java.lang.String type)
	{
		this._type = type;
	}

	/**
	 * Method unmarshal
	 * @param reader 
	 */
	public static no.welraria.search.persistent.Search unmarshal(final java.io.Reader reader)
	throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
	{
		return (no.welraria.search.persistent.Search) org.exolab.castor.xml.Unmarshaller.unmarshal(no.welraria.search.persistent.Search.class, reader);
	}

	/**
	 * Method validate
	 */
	public void validate()
	throws org.exolab.castor.xml.ValidationException
	{
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}
        
        /**
         * Function which creates a (nested) string which can be used when searching at LDAp, given the nested (in all search elements) attribute elements.
         */
        public String toLDAPSearch()
        {
            StringBuffer filter=new StringBuffer();
            // The result is the prefix "(& " or "(| ", then every attribute filter, then every
            // nested search's filter, then ")". A node with no attributes and no nested searches
            // gives "(& )" or "(| )".
            filter.append("(" + (getAndoperator() ? "& " : "| "));
            
            for(int i=0;i<_attributeList.size();i++)
            {
                Attribute attribute=(Attribute)_attributeList.get(i);
                String oneSearch=LDAPutil.createOneSearchFilter(attribute.getAttName(),attribute.getOperator(),attribute.getValue());
                // Attributes for which createOneSearchFilter returns null are left out.
                if(oneSearch != null)
                    filter.append(oneSearch);
            }
            
            for(int i=0;i<_searchList.size();i++)
            {
                Search sea=(Search)_searchList.get(i);
                // Each nested search is expanded recursively, so the tree must contain no cycles.
                filter.append(sea.toLDAPSearch());
            }
            
            filter.append(")");
            return filter.toString();
        }
        
        /**
         * Main method for testing
         */
        public static void main(String[] args)
        {
                // Gets the name of a description file.
                JFileChooser lChoose = new JFileChooser();
                lChoose.setFileSelectionMode(JFileChooser.FILES_ONLY);
                lChoose.setMultiSelectionEnabled(false);		// Only one file may be selected.
                lChoose.setFileFilter( new FileFilter()
                    {
                        //Sets the filtering criteria.
                        public boolean accept(File f)
                        {
                            // If the file is a directory always return true
                            if (f.isDirectory())
                                return true ;

                            // Gets the extension of the file
                            String extension = FileUtils.getExtension(f) ;

                            // Only xml-files should be shown
                            return "xml".equalsIgnoreCase(extension);
                        }

                        // The description of this filter
                        public String getDescription()
                        {
                            return "Xmlfiles";
                        }
                    }
                );
                // If the dialog is cancelled, fileName stays empty. Opening then fails, and the
                // error is only logged.
                String fileName = "";
                //Opens the dialog box to choose the file
                int returnVal = lChoose.showDialog(null, "Velg søk");
                if (returnVal == JFileChooser.APPROVE_OPTION)
                {
                    fileName = lChoose.getSelectedFile().getAbsolutePath();
                }

		try
		{
                    InputStreamReader isr=new InputStreamReader(new FileInputStream(fileName));
                    Search sear=Search.unmarshal(isr);
                    System.out.println(sear.toLDAPSearch());
                    // The search is written back to a new file next to the input. For example,
                    // "a.xml" becomes "a.xml.exp".
                    sear.marshal(new FileWriter(fileName+".exp"));			
		}
		catch (Exception e)
		{
			Log.printStackTrace(e) ;	// Writes to the Log
		}
		// An explicit exit is needed because the file dialog starts AWT threads that would
		// otherwise keep the JVM running.
		System.exit(0);		
        }
}

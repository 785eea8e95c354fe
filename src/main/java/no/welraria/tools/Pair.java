/*
 * Holds two untyped values, with equality and hash code built from both. A Pair can be written to
 * and rebuilt from a DOM element named "pair" with "first" and "second" attributes, which needs
 * both values to be Strings. getID delegates to the first value.
 */
package no.welraria.tools;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.tordetor.tools.BinSearchInterface;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * class for pairs of 2 objects
 */
 
public class Pair<A, B> implements Serializable, BinSearchInterface
{
	private Object first;
	private Object second;

	public static final String FIRST_STR="first";
	public static final String SECOND_STR="second";
	public static final String PAIR_STR="pair";

	public Pair(Object aFirst,Object aSecond)
	{ 
        first=aFirst;
		second=aSecond;
	}

	/** recreate this pair from the given element */
	public Pair(Element aElem)
	{
		// Any other element name gives a pair of two nulls.
		if (aElem.getNodeName().compareTo(PAIR_STR)==0)
		{
			first=aElem.getAttribute(FIRST_STR);
			second=aElem.getAttribute(SECOND_STR);
		}
		else
		{
			first=null;
			second=null;
		}
	}


	public Object getFirst()
	{ 
		return first; 
	}

	public Object getSecond()
	{ 
		return second;  
	}

    public void setFirst(Object aObject)
    {
        first = aObject;
    }
    
    public void setSecond(Object aObject)
    {
        second = aObject;
    }
	
	/**
	 * A null value is equal only to a null value, and hashes as zero.
	 */
	public boolean equals(Object o)
	{
		if (o instanceof Pair)
		{
			Pair lOther=(Pair)o;
			return(Objects.equals(this.getFirst(), lOther.getFirst()) && Objects.equals(this.getSecond(), lOther.getSecond()));
		}
		return false;
	}

	public int hashCode()
	{
		// Adding the two hashes means swapped values hash the same, and equal pairs always get
		// equal hashes.
		return (Objects.hashCode(this.getFirst())+Objects.hashCode(this.getSecond()));
	}

	/** Element repraesentation of this Pair */
	public Element getAsXmlElement()
	{
		Document genDoc=null;
		try
		{
			// Each call builds a new DOM document, so the returned element belongs to it and must
			// be imported before it can be added to another document.
			DocumentBuilder fac=DocumentBuilderFactory.newInstance().newDocumentBuilder();
			genDoc=fac.newDocument();
		}catch (Exception e){Log.printStackTrace(e);}
		Element lElem=genDoc.createElement(PAIR_STR);
		// The casts throw ClassCastException if a value is not a String.
		lElem.setAttribute(FIRST_STR,(String)this.getFirst());
		lElem.setAttribute(SECOND_STR,(String)this.getSecond());
		return lElem;
	}

    public String getID()
    {
        // The first value must implement BinSearchInterface, or the cast throws
        // ClassCastException.
        return(((BinSearchInterface)getFirst()).getID());
    }
	

}

/*
 * Holds the resources of one operation in a list whose order comes from the positions
 * BinSearch.findObject reports for item names, and announces additions and deletions to infobus
 * listeners through the InfobusProducer base. Resources enter through addResource, are looked up
 * by containsResource with a key built from the operation's item name, and leave one at a time
 * through removeResource or all at once through remove. remove also stops the producer and drops
 * the operation.
 */
package no.welraria.hrs.sar.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.infobus.DataItemChangeListener;
import javax.infobus.DataItemDeletedEvent;
import javax.infobus.InvalidDataException;

import no.welraria.hrs.sar.tools.IDHelper;
import no.welraria.hrs.sar.tools.InfobusProducer;
import no.welraria.tools.BoolObj;

import org.tordetor.saraccess.model.SarResource;
import org.tordetor.tools.BinSearch;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class Resources extends InfobusProducer
{

  /**
   * getResources and getValueAsObject hand out this same list, so changes made through them bypass
   * the insertion position and the listener notice of addResource.
   */
  private ArrayList<SarResource> myArrayList = new ArrayList<SarResource>();
  private Operation myOperation = null;

  public Resources(String aBusName, String aItemName, Operation aOperation)
  {
    super(aBusName, aItemName);
    myOperation = aOperation;
    start();
  }

  public void setValue(Object aValue) throws InvalidDataException {}

  public ArrayList<SarResource> getResources()
  {
    return myArrayList;
  }

  public boolean addResource(Resource aResource)
  {
    BoolObj found = new BoolObj(false);
    // findObject returns the index where the item name is or would go and sets found. A name
    // already present leaves the list unchanged and the method returns false.
    int position = BinSearch.findObject(aResource.getItemName(), found,
        myArrayList);
    if (!found.booleanValue())
    {
      // A position equal to the size lies past the last entry, so the resource is appended
      // instead.
      if (position < myArrayList.size())
      {
        myArrayList.add(position, aResource);
      }
      else
      {
        myArrayList.add(aResource);
      }
      notifyAdd(aResource, myArrayList);
      return true;
    }
    return false;
  }

  public boolean containsResource(String aOrigResId)
  {
    BoolObj found = new BoolObj(false);
    BinSearch.findObject(
        myOperation.getItemName() + "." + aOrigResId, found, myArrayList);
    return found.booleanValue();
  }

  public void removeResource(Resource aResource)
  {
    myArrayList.remove(aResource);
    resourceRemoved(aResource);
  }

  public String toString()
  {
    return new String("Resource Collection");
  }

  public String getValueAsString()
  {
    return toString();
  }

  public Object getValueAsObject()
  {
    return myArrayList;
  }

  public Object getProperty(String aName)
  {
    return "Resource Collection";
  }

  protected Object getInternalValue()
  {
    return this;
  }

  protected void resourceRemoved(Resource aResource)
  {
    if (mItemListeners != null)
    {
      DataItemDeletedEvent dce = new DataItemDeletedEvent(this, aResource,
          myArrayList, null);
      // Listeners are copied first, so one that unregisters inside dataItemDeleted does not
      // disturb this iteration.
      Iterator it = new ArrayList(mItemListeners).iterator();
      while (it.hasNext())
      {
        DataItemChangeListener listener = (DataItemChangeListener) it.next();
        listener.dataItemDeleted(dce);
      }
    }
  }

  public List<String> finishResources()
  {
    List<String> lList = new ArrayList<String>();
    ListIterator it = myArrayList.listIterator();
    Resource lRes = null;
    String lString = null;
    while (it.hasNext())
    {
      lRes = (Resource) it.next();
      if (lRes.isActivated())
      {
        lList.add(lRes.getName());
      }
    }
    // With no activated resource the result is null, not an empty list; otherwise a heading line
    // is put at index 0, ahead of the names.
    if (lList.size() == 0) return null;
    lList.add(0, "Følgende ressurser er aktive:");
    return lList;
  }

  public void remove()
  {
    ControllerInterface lController = myOperation.getController();
    // Each resource is removed from the controller by item name before its own remove runs.
    // Afterwards the list is empty and myOperation is null, so getOperationName throws a
    // NullPointerException if called later.
    for (int j = 0; j < myArrayList.size(); j++)
    {
      Resource lRes = (Resource) myArrayList.get(j);
      lController.removeObject(lRes.getItemName());
      lRes.remove();
    }
    myArrayList.clear();
    this.stop();
    myOperation = null;
  }

  /**
   * Matches incoming resources to local ones by original id, using a linear scan of this list for
   * each incoming resource. On a match nothing is returned; if the incoming resource is active,
   * activate is called on it again and on the local one if it is inactive. An unmatched resource
   * is returned as an XML element built in aDoc, and is activated again if active. Neither list
   * gains or loses entries here.
   */
  List<Element> getResourceElementsForMerge(Resources fromResources, Document aDoc)
  {

    ArrayList<Element> lList = new ArrayList<Element>();
    ArrayList<SarResource> fromList = fromResources.getResources();
    Resource lRes = null;
    Resource rRes = null;
    boolean found = false;
    Iterator frIt = fromList.iterator();
    while (frIt.hasNext())
    {
      rRes = (Resource) frIt.next();
      Iterator it = myArrayList.iterator();
      found = false;
      while (it.hasNext() && !found)
      {
        lRes = (Resource) it.next();
        if (rRes.getOrigId().equals(lRes.getOrigId()))
        {
          found = true;
          if (rRes.isActivated())
          {
            rRes.activate();
            if (!lRes.isActivated())
            {
              lRes.activate();
            }
          }
        }
      }

      if (!found)
      {
        lList.add(rRes.getAsXmlElement(aDoc));
        if (rRes.isActivated())
        {
          rRes.activate();
        }
      }
    }
    return lList;
  }

  public String getOperationName()
  {
    String lID = myOperation.getItemName();
    return IDHelper.formatOperationID(lID);
  }

  public Operation getOperation()
  {
    return myOperation;
  }

}

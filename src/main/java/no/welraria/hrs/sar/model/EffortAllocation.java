/*
 * Holds a named set of Fact objects for one effort allocation, built either from a Fact array or
 * from an XML element with "fact" descendants. setFacts indexes the facts by original ID, attaches
 * a FactListener to those whose ID is in a fixed set, and keeps a copy sorted by pos2 for row
 * lookups. A change in a listened fact reaches Observers as UPDATED, and deleted() tears down
 * facts and listeners, sends DELETED and detaches itself from its Operation. delete(String) and
 * createOut send "delete" and "add" XML documents through the Operation.
 */
package no.welraria.hrs.sar.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import no.welraria.hrs.sar.tools.FactChangeListenerInterface;
import no.welraria.hrs.sar.tools.FactListener;
import no.welraria.hrs.sar.tools.IDHelper;
import no.welraria.hrs.sar.tools.InfobusDataItemGetter;
import no.welraria.hrs.sar.tools.SARparse;
import no.welraria.jms.JmsConst;
import no.welraria.tools.Log;
import no.welraria.tools.Props;

import org.tordetor.tools.BinSearchInterface;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * EffortAllocation class. Defines an EffortAllocation.
 *
 */
public class EffortAllocation extends Observable implements FactChangeListenerInterface
  ,BinSearchInterface {

  /**
   * Values returned by getType, which returns -1 when no configured name matches.
   */
  public static final int TYPE_PARALELL = 0;
  public static final int TYPE_SQUARE = 1;
  public static final int TYPE_SECTOR = 2;

  /**
   * Only changed through setDistributed; nothing in this class reads it apart from isDistributed.
   */
  private boolean isDistributed = false;

  public static final String DELETED="deleted";
  public static final String UPDATED="updated";


  /**
   * Comes from addToId, from the Operation's item name in setMyOperation, or from its related
   * operation ID in setOperation.
   */
  String opId = null;
  String areaId;
  String id, origId, name, patternType;
  Resource lRes;
  FactArea mainArea = null;

  ArrayList factList;
  /**
   * Keyed by original fact ID; holds a FactListener only for the watched IDs chosen in setFacts.
   */
  Map listenerMap = new HashMap();
  Map factMap = new HashMap();
  Operation myOperation;
  private static final String AREAATT = "areaId";
  private static final String OPERATIONID = "operationId";
  /**
   * Copy of factList sorted by pos2, used by getFact(int).
   */
  List sortList = new ArrayList();

  /**
   * The composite ID joins addToId and aId, so "op1" and "7" give "op1.7" while origId stays "7".
   * areaId is left null, so getMainArea returns null until setMainArea is called.
   */
  public EffortAllocation(String aName, String aId, String addToId,
                          Fact[] facts) {
    factList = new ArrayList();
    name = aName;
    id = addToId + "." + aId;
    origId = aId;
    factList.addAll(Arrays.asList(facts));
    setFacts(factList);

  }

  public EffortAllocation(Element elem,
                          String addToId
                          , String busName) {
    factList = new ArrayList();
    origId = elem.getAttribute("id");
    name = elem.getAttribute("name");
    areaId = elem.getAttribute(AREAATT);

    opId = addToId;
    // The Operation is looked up on the infobus only when addToId is non-empty; a failed lookup is
    // logged and myOperation stays null.
    if (opId != null && opId.length() > 0) {
      InfobusDataItemGetter idig = new InfobusDataItemGetter();
      try {
        myOperation = (Operation) (idig.getItemFromInfobus(busName,
            addToId));
      }
      catch (Exception e) {
        Log.warning(e.getMessage());
      }
    }

    // DOM getAttribute returns "" for a missing attribute, so without an area the ID is origId
    // alone; with areaId "A1" and id "5" it becomes "A1.5".
    if (!"".equals(areaId))
      id = areaId + "." + origId;
    else
      id = origId;

    // getElementsByTagName matches all descendants, not only direct children.
    NodeList nl = elem.getElementsByTagName("fact");
    for (int i = 0; i < nl.getLength(); i++) {
      Element o = (Element) nl.item(i);
      Fact lFact = SARparse.createFact(o, id, busName);
      // pos2 is set to the document-order index, so sortList and getFact(int) follow the XML
      // order.
      lFact.setPos2(i);
      lFact.startInfoBusConnection();
      factList.add(lFact);
    }
    setFacts(factList);
  }

  public void setMainArea(FactArea mainArea) {
    this.mainArea = mainArea;
    if (mainArea != null)
      areaId = mainArea.getItemName();
  }

  public void setMyOperation(Operation myOperation) {
    this.myOperation = myOperation;
    opId = myOperation.getItemName();
  }

  /**
   * When two facts share an original ID, the later one is the one held in factMap and listenerMap.
   */
  private void setFacts(ArrayList factList) {
    for (int i = 0; i < factList.size(); i++) {
      Fact fact = (Fact) (factList.get(i));
      String origId = fact.getOrigId();
      factMap.put(origId, fact);
      // only these facts are listened to for changes
      if (origId.equalsIgnoreCase("00000000000090001")
          || origId.equalsIgnoreCase("00000000000090017")
          || origId.equalsIgnoreCase("00000000000090018")
          || origId.equalsIgnoreCase("00000000000090019")
          || origId.equalsIgnoreCase("00000000000090021")
          || origId.equalsIgnoreCase("00000000000090020")
          || origId.equalsIgnoreCase("00000000000090022")
          || origId.equalsIgnoreCase("00000000000090027")
          || origId.equalsIgnoreCase("00000000000090024")
          ) {
        // The listener calls back listeningFactChanged, which notifies Observers with UPDATED.
        FactListener fl = new FactListener(fact.getBusName(), fact.
                                           getItemName(), this);
        listenerMap.put(origId, fl);
      }
    }
    // Facts passed in as an array keep whatever pos2 they already carry, and that value decides
    // their row order.
    sortList = new ArrayList(factList);
    Collections.sort(sortList,
                     new Comparator() {
      @Override
      public int compare(Object o1, Object o2) {
        Fact f1 = (Fact) o1;
        Fact f2 = (Fact) o2;
        return f1.getPos2() - f2.getPos2();
      }
    });
  }

  /**
   * Writes origId rather than the composite ID, together with the areaId attribute, which is what
   * the element constructor reads to rebuild the ID.
   */
  public Element getAsXmlElement(Document doc) {
    Element objElem = doc.createElement("searchPlanObject");
    objElem.setAttribute("id", origId);
    objElem.setAttribute("name", name);
    objElem.setAttribute(AREAATT, areaId);
    if (opId != null && opId.length() > 0)
      objElem.setAttribute("operationId", opId);
    if (factList != null) {
      for (int i = 0; i < factList.size(); i++) {
        Element factEl = ( (Fact) (factList.get(i))).getFactAsXmlElement(doc);
        objElem.appendChild(factEl);
      }
    }
    return objElem;
  }

  public Operation getMyOperation() {
    return myOperation;
  }

  /**
   * This get data from Infobus. just to
   * make sure they are there.
   *
   * @return FactArea
   */
  public FactArea getMainArea() {
    // Looked up once and cached; the bus comes from the sara.infobus property, default
    // "ControllerBus", not from the bus name given to the constructor.
    if (mainArea == null) {
      InfobusDataItemGetter idig = new InfobusDataItemGetter();
      if (areaId == null)
        return null;
      mainArea = (FactArea) (idig.getItemFromInfobus(
          Props.getProperty("sara.infobus", "ControllerBus"), areaId));
    }
    return mainArea;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Returns a new array, whereas getFactList returns the live list.
   */
  public Fact[] getFacts() {
    return (Fact[]) (factList.toArray(new Fact[0]));
  }

  public List getFactList() {
    return factList;
  }

  public String getAreaId() {
    return areaId;
  }

  public String getId() {
    return id;
  }

  public String getOpId() {
    return opId;
  }

  public void deleted() {
    ControllerInterface lController = myOperation!=null?myOperation.getController():null;
    // For each fact: remove it from the controller if an Operation is set, stop and drop its
    // listener, remove it from factMap, then end its infobus connection.
    for (int j = 0; j < factList.size(); j++) {
      Fact lFact = (Fact) (factList.get(j));
      if (lController!=null)
        lController.removeObject(lFact.getItemName());
      FactListener fl = (FactListener) (listenerMap.remove(lFact.getOrigId()));
      if (fl != null) {
        fl.stopListening();
        fl = null;
      }
      factMap.remove(lFact.getOrigId());
      lFact.stopInfoBusConnection();
    }
    factList.clear();
    // Observable.notifyObservers does nothing unless setChanged was called, so it is called first.
    setChanged();
    // Observers receive DELETED before deleteObservers detaches them.
    notifyObservers(DELETED);
    deleteObservers();
    if (myOperation!=null)
      myOperation.removeEffortAllocation(this);
    myOperation = null;
  }

  /**
   * With an Operation, this only sends an HRS_DELETE document holding the current time in
   * milliseconds, the composite ID and the comment; deleted() is called directly only when no
   * Operation is set. If no DocumentBuilder can be made, only a warning is logged and nothing is
   * sent.
   */
  public void delete(String aComment) {
    if (myOperation != null) {
      DocumentBuilder parser = null;
      try {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        parser = factory.newDocumentBuilder();
      }
      catch (ParserConfigurationException e) {
        Log.warning("Greide ikke lage dokumentbuilder");
      }
      if (parser != null) {
        Document doc = parser.newDocument();
        Element rt = doc.createElement("delete");
        rt.setAttribute("datetime_data",
                        "" + Calendar.getInstance().getTime().getTime());
        Element objElem = doc.createElement("delete_object");
        objElem.setAttribute("id", getId());
        objElem.setAttribute("comment", aComment);
        rt.appendChild(objElem);
        doc.appendChild(rt);
        myOperation.send(JmsConst.HRS_DELETE, getId(), doc,IDHelper.getLocationOfOperation(myOperation.
            getIdOfRelatedOperation()));
      }
    }
    else
      deleted();

  }

  /**
   * Unlike setMyOperation, opId here is the related operation's ID.
   */
  public void setOperation(Operation myOperation) {
    this.myOperation = myOperation;
    opId = myOperation.getIdOfRelatedOperation();
  }

  @Override
  public void factFound(Fact aFact) {
  }

  @Override
  public void listeningFactChanged(Fact aFact) {
    updateMap();
  }

  /**
   * Observable.notifyObservers does nothing unless setChanged was called first.
   */
  private void updateMap() {
    setChanged();
    notifyObservers(UPDATED);

  }

  /**
   * Needs myOperation to be set. It wraps getAsXmlElement in "add" and "add_to_op" elements and
   * sends the document to "ALL".
   */
  public void createOut() {
    long lCreateTime=System.currentTimeMillis();
    boolean ok = true;
    String operId = myOperation.getItemName();
    Document outDoc = myOperation.getDocumentBuilder().newDocument();
    Element rt = outDoc.createElement("add");
    rt.setAttribute("datetime_data", ""+lCreateTime);
    Element op = outDoc.createElement("add_to_op");
    op.setAttribute("id", operId);
    op.appendChild(getAsXmlElement(outDoc));
    rt.appendChild(op);
    outDoc.appendChild(rt);
    myOperation.send(JmsConst.HRS_ADD,
                     operId,
                     "ALL", outDoc,IDHelper.getLocationOfOperation(operId));
  }

  public boolean isDistributed() {
    return isDistributed;
  }

  public Fact getFact(int row) {
    // Returns null for a row past the end of the list; a negative row throws.
    return row < sortList.size() ? (Fact) sortList.get(row) : null;
  }

  public Fact getFact(String aOrigFactId) {
    return (Fact) factMap.get(aOrigFactId);
  }

  @Override
  public String getID() {
    return getId();
  }

/**
 * Names are matched case-insensitively against configurable properties, checked in this order:
 * sector, parallel, square. For example, "sector" gives TYPE_SECTOR (2) with the default settings,
 * and an unknown name gives -1.
 */
public static int getType(String type) {

  if (type.equalsIgnoreCase(Props.getProperty("search.plan.sector.type",
                                              "SECTOR"))) {
    return TYPE_SECTOR;
  }
  if (type.equalsIgnoreCase(Props.getProperty("search.plan.paralell.type",
                                              "PARALELL"))) {
    return TYPE_PARALELL;
  }
  if (type.equalsIgnoreCase(Props.getProperty("search.plan.square.type",
                                              "EXPANDING SQUARE"))) {
    return TYPE_SQUARE;
  }
  return -1;

}

  public void setDistributed(boolean distributed) {
    isDistributed = distributed;
  }

}

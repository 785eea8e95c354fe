/*
 * Keeps the fact list of one operation and publishes it on the InfoBus through InfobusProducer,
 * notifying listeners of additions, removals and value changes. factList is kept ordered by item
 * name, because addFact inserts each fact at the position a binary search gives. mainFactMap
 * indexes the facts whose pos2 is 0 by their pos1. Facts that share that pos1 and have a non-zero
 * pos2 are its details, and they are linked to it with setMainFact. addFact, removeFact and
 * newOperationType each change both the list and the map. A change of operation type remaps
 * positions, drops reserved unchanged facts and gathers orphaned main facts under a generated pos1
 * 999 "Diverse" group.
 */
package no.welraria.hrs.sar.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.infobus.DataItemAddedEvent;
import javax.infobus.DataItemChangeListener;
import javax.infobus.DataItemDeletedEvent;
import javax.infobus.DataItemValueChangedEvent;
import javax.infobus.InvalidDataException;

import no.welraria.hrs.sar.tools.FactComparator;
import no.welraria.hrs.sar.tools.IDHelper;
import no.welraria.hrs.sar.tools.InfobusProducer;
import no.welraria.hrs.sar.tools.SpecialFacts;
import no.welraria.tools.AppRes;
import no.welraria.tools.BoolObj;

import org.tordetor.saraccess.model.SarFact;
import org.tordetor.tools.BinSearch;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Fact-liste.
 */
public final class Facts extends InfobusProducer {

    /**
     * Brukes for å gjøre oppslag i fact-lista.
     */
    private BinSearch myBinSearch = new BinSearch();

    /**
     * Operasjonen tilhørende facta.
     */
    private Operation myOperation = null;

    /**
     * Map som refererer øverste nivå facter.
     */
    private Map<Integer, Fact> mainFactMap = new HashMap<Integer, Fact>();
    /**
     * Facts, som ArrayList.
     */

    private ArrayList<SarFact> factList = new ArrayList<SarFact>();

    public static final String FACTS = "Faktapunkter";

    /**
     *
     * param aBusName
     * param aItemName InfoBus name. aOperation Operation to which Facts
     * belongs.
     */
    public Facts(String aBusName, String aItemName, Operation aOperation) {
        super(aBusName, aItemName);
        myOperation = aOperation;
        // The producer is started as soon as it is built; remove() calls stop() to end it.
        start();
    }


    @Override
	public void setValue(Object aValue) throws InvalidDataException {
        // aValue is not stored. It is only passed in a value-changed event to each listener, so
        // getValueAsObject keeps returning the fact list.
        if (mItemListeners != null) {
            DataItemValueChangedEvent dce = new DataItemValueChangedEvent(
getItemName(), aValue, null);
            // Iterating over a copy of the listener list lets a listener add or remove listeners
            // inside its callback without breaking this loop.
            Iterator e = new ArrayList(mItemListeners).iterator();
            while (e.hasNext()) {
                DataItemChangeListener listener = (DataItemChangeListener)
e.next();
                listener.dataItemValueChanged(dce);
            }
        }
    }

    @Override
	public String getValueAsString() {
        return this.toString();
    }

    /**
     * Returnerer ArrayListen.
     */
    @Override
	public Object getValueAsObject() {
        // Returns the live list, not a copy, so callers share the ordered list that addFact
        // maintains.
        return factList;
    }

    public List<SarFact> getFacts() {
        return factList;
    }

    public List<Fact> getMainFacts() {
        // The map values are copied before sorting, so the sort does not touch the map and does
        // not depend on hash order; the caller gets a new list.
        List<Fact> lList = new ArrayList<Fact>();
        lList.addAll(mainFactMap.values());
        Collections.sort(lList, new FactComparator());
        return lList;
    }

    @Override
	public Object getProperty(String propertyName) {
        return "Fact Collection";
    }

    public Operation getOperation() {
        return myOperation;
    }

    public List<Element> getNewElements(Facts fromFacts, Document doc) {
        ArrayList<Element> lNewFacts = new ArrayList<Element>();
        // The other object's list is cast to Fact elements one by one, so it must hold only Fact
        // instances.
        ArrayList fromList = (ArrayList) fromFacts.getValueAsObject();
        ListIterator li = fromList.listIterator();
        boolean found = false;
        boolean firstNewSet = false;
        int pos = 0;
        while (li.hasNext()) {
            Fact lFact = (Fact) li.next();
            // Only facts marked changed in fromFacts are considered, and each is looked up here by
            // exact origId with a linear scan.
            if (lFact.isFactChanged()) {
                found = false;
                pos = 0;
                while (!found && pos < factList.size()) {
                    if (lFact.getOrigId().equals(((Fact)
factList.get(pos)).getOrigId())) {
                        found = true;
                    } else {
                        pos++;
                    }
                }
                // A changed fact whose origId is absent here counts as new. Before the first new
                // fact, a "Diverse" header fact at pos1 999, pos2 0 is emitted once, so two new
                // facts give three elements: the header, then both facts.
                if (!found) {
                    if (!firstNewSet) {
                        firstNewSet = true;
                        FactString localFact = new FactString(getBusName(),
                                                              myOperation.
                                                              getItemName() +
                                                              ".f999", 999, 0,
                                                              "Diverse", false,
                                                              "", false,
                                                              "f999", 0, "");
                        lNewFacts.add(localFact.getFactAsXmlElement(doc));
                    }
                    // Setting both positions to 999 changes the fact inside fromFacts and files it
                    // as a detail under that header.
                    lFact.setPos1(999);
                    lFact.setPos2(999);
                    lNewFacts.add(lFact.getFactAsXmlElement(doc));
                }
            }
        }
        return lNewFacts;
    }

    /**
     * Returnerer Liste med Fact objekter som er detaljer til Fact med aOrigFactId.
     */
    public List getDetailedFacts(String aOrigFactId) {
        List lDetailedFactList = new ArrayList();
        // The list stays empty when no fact has aOrigFactId. Otherwise it holds every fact with
        // the same pos1 and a non-zero pos2, in list order (by item name, not by pos2;
        // getDetailFacts sorts by pos2).
        Fact lFact = getFact(aOrigFactId);
        if (lFact != null) {
            int pos1 = lFact.getPos1();
            Iterator it = factList.iterator();
            while (it.hasNext()) {
                lFact = (Fact) it.next();
                if ((lFact.getPos1() == pos1) && (lFact.getPos2() != 0)) {
                    lDetailedFactList.add(lFact);
                }
            }
        }
        return lDetailedFactList;
    }

    /**
     * Returnerer Fact objekt som har aOrigId som origId.
     */
    public Fact getFact(String aOrigId) {
        // Linear scan with case-sensitive equals, unlike findInFactList; the first match wins and
        // null means absent. Every listed fact must have a non-null origId.
        Iterator it = factList.iterator();
        boolean found = false;
        while (it.hasNext()) {
            Fact lFact = (Fact) it.next();
            if (lFact.getOrigId().equals(aOrigId)) {
                return lFact;
            }
        }
        return null;
    }

    /**
     * Fjerner Fact-objektet fra listen.
     */
    public void removeFact(Fact aFact) {
        factList.remove(aFact);
        // Removing through values() drops the map entry whose value is this fact, so a main fact
        // loses its index too; listeners are told only after both removals.
        mainFactMap.values().remove(aFact);
        factRemoved(aFact);
    }

    /**
     * Returns a String that represents the object.
     *
     * return String representation of Facts object.
     */
    @Override
	public String toString() {
        return new String("Facts");
    }

    /**
     * Legger til Fact objektet til dennes liste.
     */
    public void addFact(Fact aFact, boolean notify) {
        BoolObj found = new BoolObj(false);
        // BinSearch keys on the item name: found reports whether that name is already listed, and
        // position is where the fact belongs in the order.
        int position = myBinSearch.findObject(aFact.getItemName(), found,
                                              factList);
        // A fact whose item name is already listed is not inserted again, but the notification and
        // map update below still run for it.
        if (!found.booleanValue()) {
            // A position equal to size means the end of the list, which a plain add handles.
            if (position < factList.size()) {
                factList.add(position, aFact);
            } else {
                factList.add(aFact);
            }
        }
        // addFactList passes false here and sends one combined notification instead.
        if (notify) {
            this.notifyAdd(aFact, factList);
        }

        // Updater mainFactMap og detaljelistene
        Integer mainPos = new Integer(aFact.getPos1());
        // pos2 0 marks a main fact. It replaces any earlier main fact at the same pos1, and
        // updateDetails links every fact with that pos1, itself included, to it.
        if (aFact.getPos2() == 0) {
            mainFactMap.put(mainPos, aFact);
            updateDetails(aFact);
        } else {
            // Legger til i detaljelista
            Fact lMain = mainFactMap.get(mainPos);
            // A detail added before its main fact stays unlinked until that main fact arrives and
            // updateDetails runs.
            if (lMain != null) {
                aFact.setMainFact(lMain);
            }
        }
    }

    /**
     * Legger til en liste med facts og varsler lytterne.
     */
    public void addFactList(List aFactList) {
        BoolObj found = new BoolObj(false);
        // Each fact is added without notification; afterwards listeners get one add event carrying
        // the whole input list, even when that list is empty.
        for (int i = 0; i < aFactList.size(); i++) {
            Fact lFact = (Fact) aFactList.get(i);
            addFact(lFact, false);
        }
        this.notifyAdd(aFactList, factList);
    }

    /**
     * Brukes når opertyplen på en operasjon endres, og ny fakta liste må opprettes.
     * aNewFactList er listen med nye fakta som skal brukes.
     */
    public void newOperationType(List aNewFactList) {
        Fact lNewFact = null;
        Fact lOldFact = null;
        String lOldFactOrigId = null;
        String lMainFactId = null;
        String divId = null;
        List<Fact> removeList = new ArrayList<Fact>();
        boolean divAdded = false;
        ControllerInterface lController = myOperation.getController();
        FactString localFact = null;
        int count = 0;
        // The loop walks the current facts by index because facts are removed inside it.
        for (int j = 0; j < factList.size(); j++) {
            lOldFact = (Fact) factList.get(j);
            lOldFactOrigId = lOldFact.getOrigId();
            if (keepOldFact(lOldFact)) {
                boolean found = false;
                // An old fact found by origId (ignoring case) takes the new positions, and the new
                // duplicate is released and removed, so on return aNewFactList holds only entries
                // that matched no kept fact.
                count = findInFactList(aNewFactList, lOldFactOrigId);
                if (count != -1) {
                    lNewFact = (Fact) aNewFactList.get(count);
                    lOldFact.setPos1(lNewFact.getPos1());
                    lOldFact.setPos2(lNewFact.getPos2());
                    lNewFact.release();
                    lNewFact = null;
                    aNewFactList.remove(count);
                } else {
                    count = 0;
                    // A detail with no counterpart moves under its main fact's new pos1 with pos2
                    // 999 if that main fact is in the new list; otherwise its positions stay
                    // unchanged.
                    if (lOldFact.getMainFact() != null) {
                        lMainFactId = lOldFact.getMainFact().getOrigId();
                        count = findInFactList(aNewFactList, lMainFactId);
                        if (count != -1) {
                            lNewFact = (Fact) aNewFactList.get(count);
                            lOldFact.setPos1(lNewFact.getPos1());
                            lOldFact.setPos2(999);
                        }
                    } else {
                        // A main fact with no counterpart moves to 999/999, and one shared
                        // "Diverse" main fact is built the first time this happens, to be added
                        // after the loop.
                        lOldFact.setPos1(999);
                        lOldFact.setPos2(999);
                        if (!divAdded) {
                            divId = myOperation.getItemName() + ".f999";
                            localFact = new FactString(getBusName(), divId,
                                                       999, 0, "Diverse",
                                                       false, "", false,
"f999", 0, "");
                            divAdded = true;
                        }

                    }
                }
            } else {
                // Facts that are not kept are detached from the controller and the InfoBus,
                // collected for one delete event and removed; j-- revisits the index that now
                // holds the next fact.
                lController.removeObject(lOldFact.getItemName());
                lOldFact.stopInfoBusConnection();
                removeList.add(lOldFact);
                factList.remove(lOldFact);
                j--;
            }
        } // End for
        // Positions may have changed, so the main index is rebuilt from every remaining fact with
        // pos2 0.
        mainFactMap.clear();
        for (SarFact lFact : factList) {
            if (((Fact) lFact).getPos2() == 0) {
                mainFactMap.put(((Fact) lFact).getPos1(), (Fact) lFact);
            }
        }
        this.dataItemDeleted(removeList, removeList);
        // The Diverse fact is started and then added with notification, so addFact indexes it at
        // pos1 999 and links the 999 facts to it.
        if (localFact != null) {
            localFact.start();
            addFact(localFact, true);
        }
        lNewFact = null;
        lOldFact = null;
        lOldFactOrigId = null;
        divId = null;
        lController = null;
        localFact = null;

    }

    private boolean keepOldFact(Fact oldFact) {
        String lOldFactOrigId = oldFact.getOrigId();
        // Returns false for the OPTYPE fact and for any unchanged fact whose id IDHelper reports
        // as reserved, except OPID (compared ignoring case); changed facts and all other ids are
        // kept.
        if ((lOldFactOrigId.equals(SpecialFacts.OPTYPE)
             && (!lOldFactOrigId.equals(SpecialFacts.CATEGORY)))
            || ((!oldFact.isFactChanged())
                && (!lOldFactOrigId.equalsIgnoreCase(SpecialFacts.OPID))
                && (IDHelper.isReserved(lOldFactOrigId)))) {
            return false;

        } else {
            return true;
        }
    }

    private int findInFactList(List aList, String aId) {
        Fact lNewFact = null;
        boolean found = false;
        int count = 0;
        // Returns the index of the first fact whose origId matches aId ignoring case, or -1 if
        // there is none.
        while ((!found) && (count < aList.size())) {
            lNewFact = (Fact) aList.get(count);
            if (lNewFact.getOrigId().equalsIgnoreCase(aId)) {
                return count;
            } else {
                count++;
            }
        }
        return -1;
    }

    /**
     * Kaller prepareForClose på alle fact i listen.
     */
    public List<String> finishFacts() {
        ArrayList<String> lList = new ArrayList<String>();
        ListIterator it = factList.listIterator();
        Fact lFact = null;
        String lString = null;
        while (it.hasNext()) {
            lFact = (Fact) it.next();
            // Every non-null message from prepareForClose is collected. The method returns null
            // when there are none; otherwise it puts the localized warning first, so two messages
            // give a list of three.
            lString = lFact.prepareForClose();
            if (lString != null) {
                lList.add(lString);
            }
        }
        if (lList.size() == 0) {
            return null;
        } else {
            lList.add(0, AppRes.getText("facts.requiredfactswarning"));
            return lList;
        }
    }

    /**
     * Remove-metode. Fjerner alle facts i listen fra Controller, stopper
     * deres InfoBus-forbindelse og stopper InfoBus-produsenten.
     */
    public void remove() {
        // Each fact is detached from the controller and its InfoBus connection is stopped before
        // the delete event, which names the operation as the deleted item. myOperation is cleared
        // last, so methods that use the operation must not be called afterwards.
        ControllerInterface lController = myOperation.getController();
        for (int j = 0; j < factList.size(); j++) {
            Fact lFact = (Fact) factList.get(j);
            lController.removeObject(lFact.getItemName());
            lFact.stopInfoBusConnection();
        }
        this.dataItemDeleted(myOperation, factList);
        stop();
        factList.clear();
        myOperation = null;
    }

    public String toHTML(Fact aFact) {
        // Builds a two-column table: a header row with the fact's text, then a label and value row
        // for each detail from getDetailedFacts whose text is not blank.
        StringBuffer lBuffer = new StringBuffer("<table>");
        lBuffer.append("<tr><th colspan=2>" + aFact.toString() + "</th></tr>");
        Fact lFact = null;
        List lDetailFacts = getDetailedFacts(aFact.getOrigId());
        Iterator lIt = lDetailFacts.iterator();
        while (lIt.hasNext()) {
            lFact = (Fact) lIt.next();
            if (!lFact.toString().trim().isEmpty()) {
                lBuffer.append("<tr><td valign=top>" + lFact.getLabel() +
                               "</td>" + "<td>" + lFact.toString() +
                               "</td></tr>");
            }
        }
        lIt = null;
        lFact = null;
        lBuffer.append("</table>");
        return lBuffer.toString();
    }

    /**
     * Returnere objektet i InfoBus.
     */
    @Override
	protected Object getInternalValue() {
        return this;
    }

    /**
     * Varsler lytterne om at aFact er lagt til.
     *
     * param aFact Fact added.
     */
    protected void factAdded(Fact aFact) {
        if (mItemListeners != null) {
            // The added event has this object as source and the live list as context; listeners
            // are notified through a copy, as in setValue.
            DataItemAddedEvent dce = new DataItemAddedEvent(this, aFact,
factList,
                                                            null);
            Iterator e = new ArrayList(mItemListeners).iterator();
            while (e.hasNext()) {
                DataItemChangeListener listener = (DataItemChangeListener)
e.next();
                listener.dataItemAdded(dce);
            }
        }
    }

    /**
     * Varsler lytterne om at aFact er fjernet.
     *
     * param aFact Fact removed.
     */
    protected void factRemoved(Fact aFact) {
        if (mItemListeners != null) {
            // Mirrors factAdded with a deleted event; removeFact calls it after the fact has
            // already left the list.
            DataItemDeletedEvent dce = new DataItemDeletedEvent(this, aFact,
factList,
                                                                null);
            Iterator e = new ArrayList(mItemListeners).iterator();
            while (e.hasNext()) {
                DataItemChangeListener listener = (DataItemChangeListener)
e.next();
                listener.dataItemDeleted(dce);
            }
        }
    }

    public List getDetailFacts(int i) {
        List details = new ArrayList();
        Fact lFact;
        int listPos;
        boolean ok;
        int thisFactPos2;
        Collection c = Collections.synchronizedCollection(factList);
        synchronized (c) {
            Iterator it = c.iterator();
            while (it.hasNext()) {
                lFact = (Fact) it.next();
                thisFactPos2 = lFact.getPos2();
                // Facts with pos1 i and a non-zero pos2 are insertion-sorted by pos2. Each goes
                // before the first entry with a larger pos2, so equal values keep list order: pos2
                // values 3, 1, 3 give 1, 3, 3, with the first 3 ahead.
                if (((i == lFact.getPos1()) && (thisFactPos2 != 0))) {
                    ok = false;
                    listPos = 0;
                    while (!ok) {
                        if (listPos == details.size()) {
                            details.add(lFact);
                            ok = true;
                        } else if (((Fact) details.get(listPos)).getPos2() >
                                   thisFactPos2) {
                            details.add(listPos, lFact);
                            ok = true;
                        } else {
                            listPos++;
                        }
                    }
                }
            }
        }
        return details;
    }

    /**
     * Finner hovedfactens label étter posisjon.
     */
    public String getMainLabel(int aPos) {
        // Looks up the main fact indexed by addFact or newOperationType and returns an empty
        // string when no fact has that pos1.
        Fact lMain = mainFactMap.get(new Integer(aPos));
        if (lMain != null) {
            return lMain.getLabel();
        } else {
            return "";
        }
    }

    /**
     * Oppdaterer detaljelistene til alle facta med samme pos1 som aFact, slik at de refererer hovedfacten.
     */
    private void updateDetails(Fact aMainFact) {
        Fact lFact = null;
        List details = new ArrayList();
        Collection c = Collections.synchronizedCollection(factList);
        synchronized (c) {
            Iterator it = c.iterator();
            while (it.hasNext()) {
                lFact = (Fact) it.next();
                // Every fact with the main fact's pos1 is linked, the main fact itself included.
                if (lFact.getPos1() == aMainFact.getPos1()) {
                    lFact.setMainFact(aMainFact);
                }
            }
        }
    }
}

package no.welraria.hrs.sar.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.infobus.InvalidDataException;

import no.welraria.hrs.sar.tools.InfobusProducer;
import no.welraria.tools.Props;
import no.welraria.tools.Tripple;
import no.welraria.tools.UrlTool;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The checklist object. It is a listof ChecklistNode. 
 *
 */
public final class Checklist extends InfobusProducer {

    private ArrayList<ChecklistNode> checkElements;
    /**
     * Returns the live list, so changes made by the caller bypass setChecklist, newPhase and bus
     * notification.
     */
    public ArrayList<ChecklistNode> getCheckElements(){
        return checkElements;
    }

    private String frontPageURL = "";

    private String phase;
    private Operation myOperation = null;
    /**
     * Standard constructor for new checklist 
     *
     * @param aBusName name of informationbus to join
     * @param aItemName The ID of the Operation of this checklist.
     * @param aOperation Operation object of the checklist
     **/
    public Checklist(String aBusName, String aItemName, Operation aOperation) {
        super(aBusName, aItemName);
        myOperation = aOperation;
        checkElements = new ArrayList<ChecklistNode>();
        start();
    }

    /**
     * Sets the URL of the HTML page that will be used as the "frontpage"
     * of this checklist. This is the page that gives a general overview
     * of the checklist.
     *
     * @param aURL name of HTML file
     */
    public void setURL(String aURL) {
        frontPageURL = aURL;
    }

    /**
     * Left empty on purpose, so values set through the bus are ignored.
     */
    @Override
    public void setValue(Object aValue) throws InvalidDataException {
    }

    /**
     * Returns the Operation that has this checklist
     *
     * @return the Operation
     */
    public Operation getOperation() {
        return myOperation;
    }

    @Override
    public String getValueAsString() {
        return toString();
    }


    @Override
    public Object getValueAsObject() {
        // Returns the internal list itself, and getNewElements casts it to ArrayList.
        return checkElements;
    }


    @Override
    public Object getProperty(String aName) {
        return "Checklist";
    }

    /**
     * Returns a list of all elements that exist in parameter
     * list and not in this list
     *
     * @param aList list of checklistelements to compare
     * @param aDoc document used to create the elements
     * @return list of elements
     */
    public List<Element> getNewElements(Checklist aList, Document aDoc) {
        ArrayList<Element> lNewCheckElements = new ArrayList<Element>();
        // Only the other checklist's nodes are read and reset; this checklist's own list is
        // changed only through setValueEqual.
        ArrayList lFromList = (ArrayList) aList.getValueAsObject();
        Iterator lFromIt = lFromList.iterator();
        boolean lFoundInTo = false;
        while (lFromIt.hasNext()) {
            lFoundInTo = false;
            ChecklistNode lFromNode = (ChecklistNode) lFromIt.next();
            Iterator lToIt = checkElements.iterator();
            // Execution dates of the incoming node are reset before it is compared or turned into
            // XML, for both matched and new nodes.
            lFromNode.resetExecDatesForMerge();
            while (!lFoundInTo && lToIt.hasNext()) {
                ChecklistNode lToNode = (ChecklistNode) lToIt.next();
                if (lFromNode.getOrigId().equals(lToNode.getOrigId())) {
                    lFoundInTo = true;
                    // An incoming answer overwrites a local node only when the local node has no
                    // answer of its own, so local answers win.
                    if (lFromNode.isChanged() && !lToNode.isChanged()) {
                        lToNode.setValueEqual(lFromNode);
                    }
                }
            }
            if (!lFoundInTo) {
                // Nodes whose origId is not found are returned as XML and are not added here.
                lNewCheckElements.add(lFromNode.getAsXmlElement(aDoc));
            }
        }
        return lNewCheckElements;
    }

    /**
     * Returns the URL of the checklist frontpage HTML document.
     *
     * @return a string with the URL
     */
    public String getFrontPageURL() {
        return UrlTool.getURLstring(Props.getProperty("sara.www.server"), -1,
                                    Props.getProperty("sara.www.home"),
                                    Props.getProperty("sara.checklistinfo.dir"),
                                    frontPageURL);
    }


    /**
     * Add anew checklistelemnt to list.
     *
     * @param aChecklistNode element to add
     */
    public void add(ChecklistNode aChecklistNode) {
        aChecklistNode.setChecklist(this);
        // The node takes on the checklist's current phase, which is null until newPhase has been
        // called.
        aChecklistNode.newPhase(phase);
        checkElements.add(aChecklistNode);

        // Logging happens before notification, and it needs a non-null operation.
        sendIntLogMes(aChecklistNode);

        // Listeners are told only after the node is in the list, so they see the updated list.
        notifyAdd(aChecklistNode, checkElements);
    }

    /**
     * Deletes a node from the checklist.
     *
     * @param aChecklistNode node to remove
     */
    public void delete(ChecklistNode aChecklistNode) {
        checkElements.remove(aChecklistNode);
        this.dataItemDeleted(aChecklistNode, null);
    }

    /**
     * Add a new list of checklistelements to list.
     *
     * @param aChecklist elements to add
     */
    public void addChecklist(List<ChecklistNode> aChecklist) {
        Iterator it = aChecklist.iterator();
        while (it.hasNext()) {
            ChecklistNode lChecklistNode = (ChecklistNode) it.next();
            lChecklistNode.setChecklist(this);
            lChecklistNode.newPhase(phase);
        }
        // Unlike add, no internal log message is sent for nodes added in bulk.
        checkElements.addAll(aChecklist);
        notifyAdd(aChecklist, checkElements);
    }

    /**
     * Returns a short description of this checklist with its
     * ID and number of elements.
     *
     * @return the description
     */
    @Override
    public String toString() {
        return new String("Checklist " + getID() + " (" + checkElements.size() +
                          " elements)");
    }

    /**
     * Sets the current phase and passes it on to all
     * elements of the checklist.
     *
     * @param aPhase the new phase
     */
    public void newPhase(String aPhase) {
        this.phase = aPhase;

        ListIterator it = checkElements.listIterator();
        // The counter is increased but never read.
        int i = 1;
        while (it.hasNext()) {
            i++;
            ChecklistNode lElement = (ChecklistNode) it.next();
            lElement.newPhase(aPhase);
        }

    }

    /**
     * Code to be executed when the type of the operation is changed.
     * Removes the nodes that do not have answers. Nodes of the new
     * checklist that already exist here are taken out of the given
     * list and released.
     *
     * @param aNewChecklistNodeList nodes of new checklist
     */
    public void newOperationType(List aNewChecklistNodeList) {
        // Requires myOperation, so it fails after remove() has set it to null.
        ControllerInterface lController = myOperation.getController();
        List<ChecklistNode> removeList = new ArrayList<ChecklistNode>();
        for (int j = 0; j < checkElements.size(); j++) {
            ChecklistNode lChecklistNode = checkElements.get(j);
            // Nodes of type 1 are always kept. Other nodes without an answer are removed from the
            // bus and the list.
            if (!lChecklistNode.isChanged() &&
                lChecklistNode.getType() != 1) {
                lController.removeObject(lChecklistNode.getItemName());
                lChecklistNode.stopInfoBusConnection();
                removeList.add(lChecklistNode);
                checkElements.remove(lChecklistNode);
                // Steps back so that the element shifted into slot j is not skipped after the
                // removal.
                j--;
            } else if (lChecklistNode.getType() != 1) {
                String localId = lChecklistNode.getOrigId();
                boolean found = false;
                int counter = 0;
                while (counter < aNewChecklistNodeList.size() && !found) {
                    ChecklistNode lNewNode = (ChecklistNode)
                                             aNewChecklistNodeList.get(counter);
                    if (lNewNode.getOrigId().equals(localId)) {
                        found = true;
                        // Answered local nodes keep their place, and the matching new node is
                        // removed from the caller's list and released, so the caller should add
                        // only what is left. Only the first match is removed.
                        aNewChecklistNodeList.remove(counter);
                        lNewNode.release();
                    } else
                        counter++;
                }
            }
        }
        // The same list is passed as both the deleted item and its value. It may be empty.
        dataItemDeleted(removeList, removeList);
    }

    /**
     * Called when the checklist is no longer needed.<br>
     * Removes itself from the informationbus, along with all
     * its checkelemtt.<br>
     * Sets the reference to the operation to null, to assist the
     * garbage collection when the checklist object is no longer
     * used.
     */
    public void remove() {
        // Calling remove twice throws, because myOperation is null after the first call.
        ControllerInterface lController = myOperation.getController();
        for (int j = 0; j < checkElements.size(); j++) {
            ChecklistNode lNode = checkElements.get(j);
            lController.removeObject(lNode.getItemName());
            lNode.stopInfoBusConnection();
        }
        checkElements.clear();
        this.myOperation = null;
        this.stop();
    }

    /**
     * Returns the checklist object itself. Product will
     * supply it's current value to it's set of consumers
     * of the same data type. This operation is conducted
     * automatically whenever this product's value is
     * created, changed or deleted.
     *
     * @return the current list of the checklist
     */
    @Override
    protected Object getInternalValue() {
        // Consumers get the Checklist itself rather than a copy.
        return this;
    }

    /**
     * Sends an internal message concerning the entered
     * checkelement
     *
     * @param aChecklistNode checkelement
     */
    private void sendIntLogMes(ChecklistNode aChecklistNode) {
        Iterator it = aChecklistNode.getExecList().iterator();
        String lOperationID = getOperation().getItemName();
        ControllerInterface lController = getOperation().getController();
        while (it.hasNext()) {
            Tripple lTrip = (Tripple) it.next();
            String aComment = (String) lTrip.getSecond();
            // The third element must be epoch milliseconds as a String, otherwise the parse
            // throws.
            Date lDate = new Date(Long.parseLong((String) lTrip.getThird()));
            String lLabel = "'" + aChecklistNode.getLabel() + "'";
            // A comment is added to the quoted label only when it is non-empty.
            if (aComment != null && !aComment.equals(""))
                lLabel += ". " + aComment;
            // Both message ID arguments call getInternalMessageId separately, so they may get
            // different values.
            Message lMessage = new Message(getBusName(),
                                           lController.getInternalMessageId(),
                                           lController.getInternalMessageId(),
                                           "\u00a4 INTERN", "\u00a4 SJEKKLISTE", lDate,
                                           lDate, lDate, lLabel, "", "",
                                           lOperationID,
                                           3, "");
            lController.addMessage(lMessage, lOperationID);
        }
    }
}

/*
 * Holds one operation's facts, checklist, resources, messages and objects, and implements
 * SarOperation mostly by delegating to those collections and to a controller. Most add, remove and
 * finish requests are not applied to local state. Instead they are built into XML documents and
 * sent through the controller, so setController must be called before anything that sends, builds
 * a document or reads getController. Incoming facts go through setSpecialFact, which attaches
 * listeners to the phase, first-alert and operation-type facts and gives object-related facts a
 * shared position. Incoming messages go through addMessage, which tracks finish and reopen times,
 * report numbers and display numbering. Identity and relations are delegated to a
 * SarBaseObjectImpl.
 */
package no.welraria.hrs.sar.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;

import no.welraria.hrs.sar.tools.ChangeObject;
import no.welraria.hrs.sar.tools.FactChangeListenerInterface;
import no.welraria.hrs.sar.tools.FactListener;
import no.welraria.hrs.sar.tools.IDHelper;
import no.welraria.hrs.sar.tools.SpecialFacts;
import no.welraria.jms.JmsConst;
import no.welraria.tools.Log;
import no.welraria.tools.Props;

import org.tordetor.saraccess.model.SarBaseObject;
import org.tordetor.saraccess.model.SarBaseObjectImpl;
import org.tordetor.saraccess.model.SarBaseOwner;
import org.tordetor.saraccess.model.SarFact;
import org.tordetor.saraccess.model.SarMessage;
import org.tordetor.saraccess.model.SarObject;
import org.tordetor.saraccess.model.SarOperation;
import org.tordetor.saraccess.model.SarResource;
import org.tordetor.saraccess.model.TimePos;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Operation implements SarBaseOwner, SarBaseObject,SarOperation {
    
    /**
     * Supplies getID and getBaseIdentitifer and backs every relation method below; which object is
     * stored depends on the constructor used.
     */
    SarBaseObjectImpl baseObject;

	/**
	 * Written as the type attribute of the delete_object element that sendFinishedMessage sends.
	 */
	int DELETE_ID=-1;
	
    /**
     * pos1 of the first OBJECTID fact, or -1 until one arrives; while it is -1, facts related to
     * objects are buffered in objFacts instead of being positioned.
     */
    private int objectPos=-1;
    /**
     * pos1 of the first fact whose orig id matches the literal in setSpecialFact;
     * createRandomChange uses 999 while this is still -1.
     */
    private int areaPos=-1;
    private String createdBy="";
    private ControllerInterface myController;
    private String operationID;
    private String busName;
    /**
     * The listeners phase, operationType and firstAlert are each created only while null, so only
     * the first matching fact gets one; newOperationType or remove stops and clears them.
     */
    private FactListener phase = null;
    private FactListener operationType = null;
    private FactListener firstAlert = null;
    private Checklist myChecklist=null;
    private Facts myFacts =null;
    private Resources myResources =null;
    private Messages myMessages =null;
    private int state;
    private boolean isFinished=false;
    /**
     * Maps a report name to the last Integer number used for it; report messages set it and
     * getNextReportNumber advances it.
     */
    private Map reportNumbers = new HashMap();
    /**
     * Stays null until a reopen message arrives, so isReopened is true once any reopen has been
     * seen.
     */
    private String reopenedText;
    private Calendar lastFullReportDate;
    private List searchPlanList=new ArrayList();
    private List<SarObject> objects=new ArrayList<SarObject>();
    private long startTime;
    private long finishTime;
    /**
     * Starts with startTime and gains one Long for each finish or reopen message, in the order
     * addMessage receives them.
     */
    private List activePeriods=new ArrayList();
    
    /**
     * Facts waiting for objectPos; they are positioned and added to myFacts when the OBJECTID fact
     * arrives.
     */
    private ArrayList objFacts = new ArrayList();
    
    public static final int STATE_FINISHED=1;
    public static final int STATE_ACTIVE=0;
    
    public static final int STATE_PRACTICE=2;
    
    /**
     * Only messages of type 0 or 2 increase it, so the first such message gets display number 1.
     */
    private int messageCount=0; // to number the messages
    
    /**
     * Each collection is named after the operation id plus a suffix, so id "X" gives "XMessages",
     * "XFact", "XResColl" and "XChecklist". The message collection is started here, but it has no
     * controller until setController is called.
     */
    public Operation(String aBusName, String ID, int aState, long aStartTime) {
        operationID=ID;
        busName=aBusName;
        state=aState;
        startTime=aStartTime;
        activePeriods.add(new Long(startTime));
        myMessages =new Messages(aBusName, operationID+"Messages", 1);
        myMessages.start();
        myFacts =new Facts(aBusName, operationID+"Fact", this);
        myResources =new Resources(aBusName, operationID+"ResColl", this);
        myChecklist=new Checklist(aBusName, operationID+"Checklist",this);
        baseObject=new SarBaseObjectImpl(null,ID);
        
    }
    
    /**
     * Runs the other constructor and then replaces its base object with one that is given the id
     * as its first argument as well, instead of null.
     */
    public Operation(String aBusName, String ID, int aState, String creator,long aStartTime) {
    	this(aBusName,ID,aState,aStartTime);
        baseObject=new SarBaseObjectImpl(ID,ID);
    	createdBy=creator;
    }
    
    /**
     * Also hands the controller to the message collection; methods that send, build documents or
     * call getController depend on this having run.
     */
    public void setController(ControllerInterface aController) {
        myController=aController;
        myMessages.setController(aController);
    }
    /**
     * Selects index 3 of the phase combo unless it is already selected; it does nothing while no
     * phase fact has been registered or its data item is null.
     */
    public void setPhaseFinished() {
        if (phase!=null && phase.getDataItem()!=null) {
            if (((FactCombo)phase.getDataItem()).getSelectedIndex()!=3) {
                ((FactCombo)phase.getDataItem()).setSelectedValue(3);
            }
        }
    }
    
    public int getState() {
    	return state;
    }
     
     public String getCreator() {
     	return createdBy;
     }
    
    public String getBusName() {
        return busName;
    }
    public String getItemName() {
        return operationID;
    }
    
    /**
     * Looks the id up through the controller cast to SarBaseOwner, so the controller must also
     * implement that interface; without a controller the result is null.
     */
    public SarBaseObject getObject(String objectId) {
        if (myController!=null) {
            return  ((SarBaseOwner)myController).getObject(objectId);
        } else {
            return null;
        }
    }
    
    /**
     * Needs an operation-type fact to have gone through addFact or addFactlist; until then
     * operationType is null and this throws NullPointerException, and getPhase behaves the same
     * way.
     */
    public String getOperationType() {
        return ((FactCombo)operationType.getDataItem()).getSelectedValue();
    }
    
    public String getPhase() {
        return ((FactCombo)phase.getDataItem()).getSelectedValue();
    }
    public Facts getFacts() {
        return myFacts;
    }
	
	public Messages getMessages() {
		return myMessages;
	}
	
	/**
	*	method from interface SarOperation.
	*/
	public SarFact getFact(String id){
        return myFacts.getFact(id);
    }
    
     /**
	*	method from interface SarOperation.
	*/
	public SarObject getSarObject(String aId){
	    // Loops over a copy of objects, so later changes to that list do not affect the loop; the
	    // first object whose ID matches wins, and the result is null if none matches.
	    List<SarObject> myObjects=new ArrayList<SarObject>(objects);
		for (SarObject so:myObjects){
			if (so.getID().equals(aId)){
				return so;
			}
		}
		return null;
    }

     /**
	*	method from interface SarOperation.
	*/
    public String getName(){
        return getID();
    }
    
     /**
	*	method from interface SarOperation.
	*/
    public List<SarFact> getFactList(){
        return myFacts.getFacts();
    }
    
     /**
	*	method from interface SarOperation.
	*	TODO: This one has no way to tell if the actual fact was added.
	*/
    public void addSarFact(SarFact so){
        // Only a fact whose owner reports this operation's id is sent out through createOut; a
        // fact owned by any other operation is silently ignored.
        Fact fo = (Fact)so;
        
        // let's see if this is ment for this operation or to send out
        if (getID().equals(fo.getOwner().getIdOfRelatedOperation())){
            ((Fact)so).createOut();
        }
        
    }
    
     /**
	*	method from interface SarOperation.
	*/
    public void removeSarFact(SarFact so,String aComment) {
        // Uses the same ownership check as addSarFact: a fact whose owner names another operation
        // is left untouched.
        Fact fo = (Fact)so;
        // let's see if this is ment for this operation or to send out
        if (getID().equals(fo.getOwner().getIdOfRelatedOperation())){
            ((Fact)so).delete(aComment);
        }
    	
    }
   
     /**
	*	method from interface SarOperation.
	*/
    public List<SarResource> getResourceList(){
        return myResources.getResources();
    }
    
     /**
	*	method from interface SarOperation.
	*/
    public boolean addSarResource(SarResource res){
        return addBaseObject(res);
    }
    
    /**
     * Builds an "add" element stamped with the current millis, wrapping an "add_to_op" element
     * that carries this id and the object's XML, and sends it as HRS_ADD to "ALL". Nothing is
     * added locally, so true only means that send did not throw; a caught exception is logged and
     * turned into false.
     */
    private boolean addBaseObject(SarBaseObject so){
        // create root element
        Document outDoc = getDocumentBuilder().newDocument();
        Element rt = outDoc.createElement("add");
        rt.setAttribute("datetime_data", ""+Calendar.getInstance().getTimeInMillis());
        Element op=outDoc.createElement("add_to_op");
        op.setAttribute("id", getID());
        op.appendChild(so.getAsXmlElement(outDoc));
        rt.appendChild(op);
        outDoc.appendChild(rt);
        try {
        	send(JmsConst.HRS_ADD, getID(), "ALL", outDoc,IDHelper.getLocationOfOperation(getID()));
        	return true;
        } catch (Exception e) {
        	Log.warning("Greide ikke å sende melding\n "+e.getMessage());
        	return false;
        }    	
    }
    
    
     /**
	*	method from interface SarOperation.
	*/
    public void removeSarResource(SarResource so,String aComment) {
    	((Resource)so).delete(aComment);
    }
    
     
    /**
	*	method from interface SarOperation.
	*/
    public List<SarObject> getObjectList(){
        // Returns the live list, not a copy; it is null after remove().
        return objects;
    }
    
     /**
	*	method from interface SarOperation.
	*/
    public boolean addSarObject(SarObject so){
        return addBaseObject(so);
    }
    
     /**
	*	method from interface SarOperation.
	*/
    public void removeSarObject(SarObject so,String aComment) {
    	((SarObjectImpl)so).delete(aComment);
    }
    
    public Resources getResources(){
    	return myResources;
    }
    
    /**
	*	method from interface SarOperation.
	*/
    public List<SarMessage> getMessageList(){
        return myMessages.getMessageList();
    }
    
    /**
	*	method from interface SarOperation.
	*   Dnt know if we should allow it to create new messages
	*/
    public void addSarMessage(SarMessage so){
        // there should be no new messages here ?
        Message fo=(Message)so;
        // Only stamps the message with this operation's id; nothing is stored or sent.
        fo.setOperation(getID());
    }
    
    /**
	*	method from interface SarOperation.
	*/
    public void removeSarMessage(SarMessage so,String aComment){
        
        // Sends an HRS_DELETE document holding the message id and the comment; the local message
        // list is not changed here.
        Message mes=(Message)so;
        Document doc=getDocumentBuilder().newDocument();
        Element rt=doc.createElement("delete");
        rt.setAttribute("datetime_data",""+Calendar.getInstance().getTime().getTime());
        Element objElem=doc.createElement("delete_object");
        objElem.setAttribute("id",mes.getItemName());
        objElem.setAttribute("comment",aComment);
        rt.appendChild(objElem);
        doc.appendChild(rt);
        send(JmsConst.HRS_DELETE, getItemName(), doc,IDHelper.getLocationOfOperation(getItemName()));
        
    }
    
    
    
    /**
	*	method from interface SarOperation.
	*/
    public boolean closeOperation(){
    	// A false result means controllfinish found outstanding items and neither changed the
    	// phase nor sent anything.
    	return controllfinish();
    }
    
    public Checklist getChecklist() {
        return myChecklist;
    }
    
    public long getStartTime() {
    	return startTime;
    } 
    
    public long getFinishTime() {
    	return finishTime;
    } 
    
	public ControllerInterface getController() {
    	return myController;
	}
    
    public boolean isFinished() {
    	// Decided by state alone, so STATE_ACTIVE and STATE_PRACTICE both count as not finished.
    	if (state==STATE_FINISHED){
    		return true;
    	} else {
    		return false;
    	}
    } 
    
    public boolean isReopened() {
        return reopenedText!=null;
    }
    
    public String getReopenedText() {
    	return reopenedText;
    }
    
    /**
     * Collects elements from facts, checklist and resources, each compared with aOperation's
     * counterpart, in that order; a null result from any of the three is skipped.
     */
    public List<Element> getNewElements(Operation aOperation,Document aDoc) {
        ArrayList<Element> lList=new ArrayList<Element>();
        
        List<Element>llList =myFacts.getNewElements(aOperation.getFacts(),aDoc);
        if (llList!=null) {
            lList.addAll(llList);
        }
        llList =myChecklist.getNewElements(aOperation.getChecklist(),aDoc);
        if (llList!=null) {
            lList.addAll(llList);
        }
        llList =myResources.getResourceElementsForMerge(aOperation.getResources(),aDoc);
        if (llList!=null) {
            lList.addAll(llList);
        }
        return lList;
    }
    
    public int getNextReportNumber(String aReportName) {
        // Example: the first call for "Status" stores 0 and returns 1; after a report message
        // numbered 4 for that name, the next call stores and returns 5.
        if (!reportNumbers.containsKey(aReportName)) {
            setReportNumber(aReportName,0);
        }
        Integer lNumber=(Integer)reportNumbers.get(aReportName);
        
        int lNextNumber=lNumber.intValue()+1;
        reportNumbers.put(aReportName,new Integer(lNextNumber));
        return lNextNumber;
    }
    
    public int getAreaPos() {
        return areaPos;
    }
    
    public List getActivePeriods() {
    	return activePeriods;
    }
    
    
	/**
	*	method from interface SarOperation.
	*/
	public String getIdOfRelatedOperation(){
	    return getItemName();
	}
	
	// don't know if we should keep theese, or go directly for facts ?
	public void addFact(Fact aFact) {
	    // setSpecialFact runs first so that listeners and positions are in place before the fact
	    // is stored.
	    setSpecialFact(aFact);
	    myFacts.addFact(aFact,true);
	}
	
	public void addFactlist(List aList) {
	    // Every element must be a Fact or the cast throws; special handling runs for each fact
	    // before the whole list is stored.
	    Iterator it = aList.iterator();
	    while (it.hasNext()) {
	        setSpecialFact((Fact)it.next());
	    }
	    myFacts.addFactList(aList);
	}
	
	public void newOperationType(List aFactList,List aCheckList) {
	    // Both listeners are cleared because setSpecialFact only creates one while its field is
	    // null; clearing lets the special facts in the new lists attach fresh listeners.
	    if (phase!=null) {
	        phase.stopListening();
			phase=null;
	    }
	    if (operationType != null) {
	    	operationType.stopListening();
	    	operationType=null;
	    }
	    
	    myFacts.newOperationType(aFactList);
	    myChecklist.newOperationType(aCheckList);
	}
	
	public List<String> finishOperation() {
		List<String> lList=new ArrayList<String>();
		// Practice operations skip every check, so they can always be finished; otherwise each
		// string from facts and resources is one blocking item, and an empty list means none.
		if (getState()==Operation.STATE_PRACTICE){
			return lList; // Empty list
		}
		List<String>llList =myFacts.finishFacts(); 
		if (llList!=null) {
			lList.addAll(llList);
		}
		llList =myResources.finishResources();
		if (llList!=null) {
			lList.addAll(llList);
		}
		return lList;
	}
	
	public boolean controllfinish() {
		// Don't make test on outlookstyle
		if (Props.getProperty("sara.gui","classic").equalsIgnoreCase("outlook")==false) {
    		if (finishOperation().size()!=0) {
    			return false;
    		}
		}
    	
    	// The phase is set first and the finish document is sent afterwards; both need a
    	// controller and the second uses myController directly.
    	setPhaseFinished();
    	sendFinishedMessage();
    	
    	return true;
	}
	
	/**
	 * Clears the collections and listeners and nulls objects, so afterwards getObjectList returns
	 * null and addObject or getAsXmlElement throws NullPointerException.
	 */
	public void remove() {
	    myFacts.remove();
	    myChecklist.remove();
	    myResources.remove();
	    myMessages.remove();
		if (firstAlert != null){
			firstAlert.stopListening();
			firstAlert=null;
		}
		if (operationType != null){
	        operationType.stopListening();
			operationType=null;
		}
		if (phase != null){
	        phase.stopListening();
			phase=null;
		}
		objects.clear();
		objects=null;
	}
		
	
    /**
     * Every send overload forwards to the controller unchanged and throws NullPointerException
     * while none is set.
     */
    public void send(int type, String sender, Document aDoc,int aLocation) {
        getController().send(type,sender,aDoc,aLocation);
    }
	
	public void send(int type, String sender, Document aDoc,int aLocation,boolean logMsg) {
        getController().send(type,sender,aDoc,aLocation,logMsg);
    }
    
    public void send(int type, String sender, String recipient,Document aDoc,int aLocation) {
        getController().send(type,sender,recipient,aDoc,aLocation);
    }
	
	public void send(int type, String sender, String recipient,Document aDoc,int aLocation,boolean logMsg) {
        getController().send(type,sender,recipient,aDoc,aLocation,logMsg);
    }
    
    public void createChangeMessage(String aDescription,ChangeObject aChange) {
        String lId=getController().getInternalMessageId();
        Date lDate=new Date(aChange.getTime());
        // Type 1 is the default; a change to the phase or operation-type fact uses type 3 and a
        // matching type text.
        int lMessageType=1;
        String typeText="";
        
        if (aChange.getOrigID().compareTo(SpecialFacts.PHASE)==0) {
            lMessageType=3;
            typeText="NY FASE";
        }
        
        if (aChange.getOrigID().compareTo(SpecialFacts.OPTYPE)==0) {
            lMessageType=3;
            typeText="NY HENDELSESTYPE";
        }
        
        // Example: description "X" with comment "Y" gives "X   ...Y"; an empty comment leaves "X".
        String mesText=!"".equals(aChange.getComment())?aDescription+"   ..."+aChange.getComment():aDescription;
        
        Message lMess=new Message(getController().getBusName(), lId, lId,  
                "¤ INTERN",typeText,lDate,lDate,new Date(aChange.getGivenTime()),mesText
                ,"","",getItemName(),lMessageType,"");

        // The message goes to the controller under this operation's id, not straight into
        // myMessages.
        getController().addMessage(lMess,getItemName());
    }
	
	
	public String factDeleted(Fact aFact,String aComment) {
		getFacts().removeFact(aFact);
		// Removes the fact locally and returns a log line built from its label and the comment.
		return "Faktapunkt "+aFact.getLabel()+" slettet: "+aComment;
	}
	
	protected void newPhase(String phase) {
	    myChecklist.newPhase(phase);
	}
	
	public void addMessage(Message aMessage){
		// A finish message sets finishTime; both finish and reopen messages add their registered
		// time to activePeriods, and reopen texts are joined with "<BR>\n".
		if (aMessage.getTo().equals("¤ AVSLUTTET")){
			finishTime=aMessage.getRegisteredAsLong();
			activePeriods.add(aMessage.getRegisteredAsLong());
		} else if (aMessage.getTo().equals("¤ GJENÅPNET")){
		    if (reopenedText!=null) {
		        reopenedText=reopenedText+"<BR>\n"+aMessage.getText();
		    } else {
		        reopenedText=aMessage.getText();
		    }
			activePeriods.add(aMessage.getRegisteredAsLong());
		}
	    // The message is stored before report parsing and display numbering, so those steps run on
	    // a message already in the list.
	    getMessages().addMessage(aMessage);
	    
	    if (aMessage.getTo().equals("¤ RAPPORT")) {
	    	// Drops the last word, then splits at the remaining last space. Example: "Status 4 x"
	    	// becomes "Status 4", giving name "Status" and number 4. The line needs at least two
	    	// spaces, and only a non-numeric number is caught and logged.
	    	String lTemp=aMessage.getLineOne();
	    	int lSep=lTemp.lastIndexOf(" ");
	    	lTemp=lTemp.substring(0,lSep);
	    	lSep=lTemp.lastIndexOf(" ");
	    	String lReportName=lTemp.substring(0,lSep);
	    	String lReportNumber=lTemp.substring(lSep+1);
	    	try {
	    	    setReportNumber(lReportName,Integer.parseInt(lReportNumber));
	    	} catch (NumberFormatException e) {
	    	    Log.warning("Ugyldig format på info om rapport: "+aMessage.getLineOne());
	    	}
	 	}
		// number normal and checkmark messages
		if ( (aMessage.getType()==0) || 
		 	(aMessage.getType()==2 ) ) {
		 	// Numbering follows arrival order, not message time.
		 	messageCount++;
		 	aMessage.setDisplayNum(messageCount);
        }
	}
	
	
	public boolean addResource(Resource aRes) {
		boolean ok=getResources().addResource(aRes);
		return ok;
	}

	/**
	 * This is an else-if chain, so each fact triggers only the first branch that matches. For
	 * example, a second PHASE fact that arrives while phase is already set falls through to the
	 * relation checks below.
	 */
	private void setSpecialFact(Fact aFact) {
	    if (phase==null && aFact.getOrigId().equals(SpecialFacts.PHASE) ) {
	        phase =new FactListener(aFact.getBusName(),aFact.getItemName(), new FactChangeListenerInterface() {
	            public void factFound(Fact aFact)          {
	                myChecklist.newPhase(((FactCombo)aFact).getSelectedValue());
	            }
	            
	            public void listeningFactChanged(Fact aFact)  {
	            	FactCombo lFact = (FactCombo)aFact;
	            	// Long.MIN_VALUE marks a combo with no recorded change; only a real change
	            	// passes the new phase to the checklist.
	            	if (lFact.getLastChange() != Long.MIN_VALUE) {
						getController().getInternalMessageId();
						myChecklist.newPhase(lFact.getSelectedValue());
					}
	            }
	            
	        });
	    
	    } else if (firstAlert==null && aFact.getOrigId().equals(SpecialFacts.FIRSTALERT) ) {
	        firstAlert =new FactListener(aFact.getBusName(),aFact.getItemName(), new FactChangeListenerInterface() {
	            public void factFound(Fact aFact)           {}
	            
	            public void listeningFactChanged(Fact aFact)  {
	            }
	            
	        });
	    
	    } else if (operationType==null && aFact.getOrigId().equals(SpecialFacts.OPTYPE) ) {
	        operationType =new FactListener(aFact.getBusName(),aFact.getItemName(), new FactChangeListenerInterface() {
	            public void factFound(Fact aFact)           {}
	            
	            public void listeningFactChanged(Fact aFact)  {
	            }
	            
	        });
	    
	    } else if(objectPos==-1&&aFact.getOrigId().equals(SpecialFacts.OBJECTID)) {
                // The first OBJECTID fact fixes the object position, copies it to every buffered
                // fact, and then stores itself and the buffer in myFacts.
                objectPos=aFact.getPos1();
                
                Iterator it = objFacts.iterator();
                while (it.hasNext()) {
                    Fact lFact=(Fact)it.next();
                    lFact.setPos1(objectPos);
                }

                myFacts.addFact(aFact,true);
                myFacts.addFactList(objFacts);
                
        } else if(aFact.getOrigId().equals(SpecialFacts.OBJECTNAME)) {
            // OBJECTNAME facts take the object position once it is known and are buffered until
            // then.
            if (objectPos==-1) {
                objFacts.add(aFact);
            } else {
                aFact.setPos1(objectPos);
            }

        } else if (objectPos==-1&&!aFact.getRelation().equals("")) {
            objFacts.add(aFact);
        
        } else if ((objectPos!=-1&&!aFact.getRelation().equals(""))) {
            aFact.setPos1(objectPos);
        } else if (areaPos==-1&&"00000000000001072".equals(aFact.getOrigId())) {
            // Only the first fact with this orig id sets areaPos; later ones fall through without
            // effect.
            areaPos=aFact.getPos1();
        }
        
    }

    private void setReportNumber(String aReportName, int aReportNumber) {
        reportNumbers.put(aReportName,new Integer(aReportNumber));
    }

    private  void sendFinishedMessage() {
        // create root element
        Document doc=myController.getDocumentBuilder().newDocument();
        Element rt=doc.createElement("delete");
        rt.setAttribute("datetime_data",""+Calendar.getInstance().getTime().getTime());
        Element objElem=doc.createElement("delete_object");
        objElem.setAttribute("id",getItemName());
        objElem.setAttribute("type", ""+DELETE_ID);
        objElem.setAttribute("field","Operation finished");
        rt.appendChild(objElem);
        doc.appendChild(rt);
        myController.send(JmsConst.HRS_DELETE, getItemName(), doc,IDHelper.getLocationOfOperation(getItemName()));
    }
    
    public void createRandomChange() {
        // val is uniform over 0 to 11. 0 (1 in 12) sends the finish document; 1 to 3 add a
        // FactLocation and 4 to 6 add a FactArea, each at areaPos or 999 with a fresh instance id;
        // 7 to 9 may delete one fact; 10 and 11 pick a random operation type.
        int val = (int)(Math.random()*12);
        if (val==0){
            sendFinishedMessage();
        } else if (val<4){
            int pos = (getAreaPos()!=-1?getAreaPos():999);
            String lId = getController().createInstanceId();
            FactLocation lFact = new FactLocation(getBusName(),lId,pos,999,""+System.currentTimeMillis(),false,"",true,lId,0,0f,0f);
            getController().addToOp(getItemName(),lFact.getFactAsXmlElement(getController().getDocumentBuilder().newDocument()));
        } else if (val<7){
            int pos = (getAreaPos()!=-1?getAreaPos():999);
            List<TimePos> lList = new ArrayList<TimePos>();
            String lId = getController().createInstanceId();
            FactArea lFact = new FactArea(getBusName(),lId,pos,999,""+System.currentTimeMillis(),false,"",true,lId,0,lList,"",0,"");
            getController().addToOp(getItemName(),lFact.getFactAsXmlElement(getController().getDocumentBuilder().newDocument())); 
        } else if (val<10) {
            List lList = (List)myFacts.getValueAsObject();
            val = (int)(Math.random()*lList.size());
            // Only deletes when more than two facts exist and the chosen one is an area or
            // location other than the LOCATION fact; otherwise nothing changes.
            if (lList.size()>2) {
                Fact lFact = (Fact)lList.get(val);
                if ((lFact instanceof FactArea || lFact instanceof FactLocation) && !lFact.getOrigId().equals(SpecialFacts.LOCATION)) {
                    lFact.delete(""+System.currentTimeMillis());
                }
            }
        } else {
            // Needs the operation-type listener, like getOperationType.
            FactCombo opType = (FactCombo)operationType.getDataItem();
            val = (int)(Math.random()*opType.getChoiceList().size());
            opType.setSelectedValue(val);
        }
        
    }
    
    public Calendar getLastFullReportDate() {
        return lastFullReportDate;
    }
    
    public void setLastFullReportDate(Calendar aDate) {
        lastFullReportDate=aDate;
    }
    
    public String createHTMLreport(boolean aIsDetailed,boolean isStatusReport) {
        // Each report call uses a new OperationReportMaker and passes this operation to it.
        OperationReportMaker orem=new OperationReportMaker();
        return orem.createHTMLreport(aIsDetailed,this,isStatusReport);
    }
    
    public String createHTMLreport(boolean aIsDetailed,boolean isStatusReport, boolean skipActions) {
        OperationReportMaker orem=new OperationReportMaker(skipActions);
        return orem.createHTMLreport(aIsDetailed,this,isStatusReport);
    }
    
    public String createHTMLMessagesReport(boolean aIsDetailed,boolean isStatusRepor, boolean skipActions) {
        OperationReportMaker orem=new OperationReportMaker(skipActions);
        return orem.createMessages(this,aIsDetailed);
    }

	/**
	*	method from interface SarOperation.
	*	@return the controller's DocumentBuilder.
	*/
    public DocumentBuilder getDocumentBuilder(){
        return getController().getDocumentBuilder();
    }
	
	/**
	*	method from interface SarOperation.
	*/    
    public void initiateNewOperation(String opName, boolean practice, Fact basedOn,Integer aLoc){
        getController().initiateNewOperation(opName,practice,basedOn,aLoc);
    }   
        
    public void addEffortAllocation(EffortAllocation eo){
        searchPlanList.add(eo);
    }       
    
    public void removeEffortAllocation(EffortAllocation eo){
        searchPlanList.remove(eo);
    }       
    
    public List getEffortAllocations(){
        // Returns a copy, so callers cannot change searchPlanList through it, unlike
        // getObjectList.
        return new ArrayList(searchPlanList);
    }       

    
    /**
     * Returns the base identitifer of the underlying base object.
     */
    public String getBaseIdentitifer(){
        return baseObject.getBaseIdentitifer();
    }
 
    public String getID(){
        return baseObject.getID();
    }
 
     public void addRelation(String relContainerName,SarBaseObject aObject){
         baseObject.addRelation(relContainerName,aObject);
     }
    
     public void removeRelation(String relContainerName,SarBaseObject aObject){
         baseObject.removeRelation(relContainerName,aObject);
     }
    
     public void removeRelation(String relContainerName,String aObjectUid){
         baseObject.removeRelation(relContainerName,aObjectUid);
     }
    
    public void addNamedRelation(String name, SarBaseObject aObject){
        baseObject.addNamedRelation(name,aObject);
    }
    
    public void removeNamedRelation(String name){
        baseObject.removeNamedRelation(name);
    }

     public void changeRelations(no.welraria.hrs.sar.tools.ChangeObject co){
        baseObject.changeRelations(co);
    }

    public List<SarBaseObject> getRelations(){
         return baseObject.getRelations();
     }

	public SarBaseObject getNamedRelation(String relName){
		return baseObject.getNamedRelation(relName);
	}    
          
    /**
     * Returns the operation as an xml element
     */
    public Element getAsXmlElement(Document aDoc){
    	// Children are written as each main fact followed by its detailed facts (looked up by orig
    	// id), then checklist nodes, objects, messages and resources.
    	Element operationElem=aDoc.createElement("operation");
        operationElem.setAttribute("id",getItemName());
        operationElem.setAttribute("datetime_data", ""+startTime);
        operationElem.setAttribute("state",""+state);
        operationElem.setAttribute("creator",""+createdBy); 
        for (Fact fact:myFacts.getMainFacts()){
            operationElem.appendChild(fact.getAsXmlElement(aDoc));
            for (Fact child:(List<Fact>) myFacts.getDetailedFacts(fact.getOrigId())){
                operationElem.appendChild(child.getAsXmlElement(aDoc));
            }
        }
        
        for (ChecklistNode node:myChecklist.getCheckElements()){
             operationElem.appendChild(node.getAsXmlElement(aDoc));
        }
        for (SarObject obj:objects){
            operationElem.appendChild(obj.getAsXmlElement(aDoc));
        }
        for (SarMessage medd:myMessages.getMessageList()){
            operationElem.appendChild(medd.getAsXmlElement(aDoc));
        }
        for (SarResource res:myResources.getResources()){
            operationElem.appendChild(res.getAsXmlElement(aDoc));
        }                
        
        return operationElem;
    }    
        
    /**
     * Returns the operation as a string
     */
    public String getValueAsString(){
    	return "Operation "+IDHelper.formatOperationID(getID());
    }    
   	
   	public void addObject(SarObject aObject) {
   		objects.add(aObject);
   	}

   	public void removeObject(SarObject aObject) {
   		objects.remove(aObject);
   	}
	    
}

package no.welraria.hrs.sar.model;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.infobus.DataItemAddedEvent;
import javax.infobus.DataItemChangeListener;
import javax.infobus.DataItemDeletedEvent;
import javax.infobus.InvalidDataException;
import javax.xml.parsers.DocumentBuilder;

import no.welraria.hrs.sar.tools.ChangeObject;
import no.welraria.hrs.sar.tools.FactChangeAdapter;
import no.welraria.hrs.sar.tools.FactChangeListenerInterface;
import no.welraria.hrs.sar.tools.FactListener;
import no.welraria.hrs.sar.tools.IDHelper;
import no.welraria.hrs.sar.tools.InfobusProducer;
import no.welraria.hrs.sar.tools.SpecialFacts;
import no.welraria.jms.JmsConst;
import no.welraria.tools.Log;
import no.welraria.tools.Pair;
import no.welraria.view.JOptionPaneExt;

import org.tordetor.saraccess.model.SarBaseObject;
import org.tordetor.saraccess.model.SarBaseObjectImpl;
import org.tordetor.saraccess.model.SarBaseOwner;
import org.tordetor.saraccess.model.SarFact;
import org.tordetor.saraccess.model.SarResource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * This class contains a list of facts about a resource.
 */
public final class Resource extends InfobusProducer implements SarBaseOwner,SarBaseObject,SarResource{

    private SarBaseObject baseObject;
    // Facts about resource
    private ArrayList<SarFact> factsAboutResource = new ArrayList<SarFact>();
    
    private Operation myOperation = null;
    private FactListener name = null;
    private FactListener position = null;
    private FactListener type = null;
    private FactListener activated = null;
    private FactListener activatedTime = null;
    private FactListener m_ETA = null;
    private FactListener onSceneEndurance = null;
    private FactListener alarmTime = null;
    private FactListener callSign = null;
    private FactListener mmsi = null;
    private boolean isActivated = false;
    private String origId = null;
    private Date creationDate = null;

    /**
     * Constructor
     * @param aBusName InfoBus Name
     * @param aItemName Item Name
     * @param aOrigId ID
     * @param aCreationTime Date when created
     */
    public Resource(String aBusName,String aItemName,String aOrigId, long aCreationTime){
        super(aBusName,aItemName);
        baseObject = new SarBaseObjectImpl(aOrigId,aItemName);
        creationDate = new Date(aCreationTime);
        origId = aOrigId;
    }

    /**
     * Default Value Setter
     * @param aValue New Value
     * @throws InvalidDataException
     */
    public void setValue(Object aValue) throws InvalidDataException {
        // do nothing
    }

    /**
     * Sets the operation
     * @param aOperation Operation
     */
    public void setOperation(Operation aOperation){
        myOperation = aOperation;
    }

    /**
     * Returns the ActivationLog in the form of a List
     * containing a Pair with the start-time (activated)
     * in the first position and the deactivation time
     * in the second.
     * @return List
     */
    public List<Pair> getActivationLog(){
        // Each activation interval takes two history entries: even indexes are activation times
        // and odd indexes deactivation times. For example, history [t0, t1, t2] gives (t0, t1) and
        // (t2, null), where null marks an interval that is still open.
        List<Pair> activationLog = new ArrayList<Pair>();
        // The result is empty when there is no activation-time listener or it has no data item.
        if (activatedTime!=null && activatedTime.getDataItem()!=null){
            List hist = ((FactDate)activatedTime.getDataItem()).getHistory();
            // The step of 2 walks one interval per pass, and the bounds check below keeps an
            // odd-length history from reading past the end.
            for (int i=0;i<hist.size();i+=2){
                Long act = (Long)hist.get(i);
                Long deact = null;
                if (i+1 < hist.size()){
                    deact = (Long)hist.get(i+1);
                }
                activationLog.add(new Pair(act,deact));
            }
        }
        return activationLog;
    }

    /**
     * Returns true if resource is Activated
     * @return boolean
     */
    public boolean isActivated(){
        return isActivated;
    }


    /**
     * Get Value As String
     * @return the name and ID of the Resource
     */
	public String getValueAsString() {
      return toString();
    }

    /**
     * Returns the facts about the Resource
     * @return facts About Resource
     */
	public Object getValueAsObject() {
       return factsAboutResource;
    }

    /**
     * Get Facts About Resource
     * @return facts About Resource
     */
    public ArrayList getFactsAboutResource(){
        return factsAboutResource;
    }

    /**
     * Get Operations For Resource
     * @return List
     */
    public List<String> getUsedByOps(){
        return getController().getOperationsForResource(getOrigId());
    }

    /**
     * Returns the Operation Object to which this Resource belongs
     * @return this Resource's Operation
     */
    public Operation getOperation(){
        return myOperation;
    }

    /**
     * Returns theOperation Controller
     * @return Controller
     */
    public ControllerInterface getController(){
        // This requires setOperation to have been called first, or it throws NullPointerException.
        // The same holds for every method that reaches the controller.
        return myOperation.getController();
    }

    /**
     * Returns the property value, always "Fact Collection"
     * @return "Fact Collection"
     */
	public Object getProperty(String aProperty) {
         return "Fact Collection";
	}

    /**
     * Returns Locally set name of the Resource.
     * @return String
     */
    public String getName() {
        // The value falls back to "Ukjent" while no name fact is bound or while its data item is
        // missing.
        return name != null && name.getDataItem() != null ? (String)((FactString)name.getDataItem()).getValue() : "Ukjent";
    }

    /**
     * Returns CallSign of Resource
     * @return String
     */
    public String getCallSign(){
        return callSign != null && callSign.getDataItem() != null ? (String)((FactString)callSign.getDataItem()).getValue() : null;
    }

    /**
     * Returns Maritime Mobile Service Identity of Resource
     * @return Integer
     */
    public Integer getMmsi(){
        // The value is null when the fact is missing or when it holds no integer value.
        return mmsi != null && mmsi.getDataItem() != null && ((FactNumerical)mmsi.getDataItem()).getIntegerValue() != null ? ((FactNumerical)mmsi.getDataItem()).getIntegerValue() : null;
    }

    /**
     * Returns Locally set type of the Resource.
     * @return String
     */
    public String getType() {
        // The value falls back to "Diverse" while no type fact is bound.
        return type != null && type.getDataItem() != null ? (String)((FactString)type.getDataItem()).getValue() : "Diverse";
    }

    /**
     * Returns the Originated ID of the Resource
     * @return ID of The Resource
     */
    public String getOrigId(){
        return origId;
    }

    /**
     * Returns this Resource's facts as an Element
     * @param doc Document
     * @return Returns this Resource's facts as an Element
     */
    public Element getAsXmlElement(Document doc){
        Element resourceElem = doc.createElement("resource");
        resourceElem.setAttribute("id",getOrigId());

        // Facts are written in list order, and each one must be a Fact for the cast to succeed.
        if (factsAboutResource != null){
            for (int i=0;i<factsAboutResource.size();i++){
                Element factEl = ((Fact)factsAboutResource.get(i)).getFactAsXmlElement(doc);
                resourceElem.appendChild(factEl);
            }
        }
        return resourceElem;
    }

    /**
     * Returns ETA as a Calendar Object
     * @return Calendar
     */
    public Calendar getETA(){
        if (m_ETA!=null && m_ETA.getDataItem()!=null){
            return ((FactDate)m_ETA.getDataItem()).getDate();
        }else{
            return null;
        }
    }

    /**
     * Returns ETD as a Calendar Object
     * @return ETD as a Calendar Object
     */
    public Calendar getETD(){
        // getOnSceneEndurance returns NaN when no endurance fact exists, and then no ETD is
        // computed.
        double hourEndurance = getOnSceneEndurance();
        Calendar lETA = getETA();
        if (lETA != null && !Double.isNaN(hourEndurance) ){
            // Endurance is given in hours and converted to milliseconds. For example, 2.5 h
            // becomes 2.5*60*60*1000 = 9,000,000 ms, which is added to the ETA.
            long endurenceMillies = (long)(hourEndurance * 60 * 60 * 1000);
            // A new Calendar is returned, so the ETA fact's own Calendar is never changed.
            Calendar lETD= Calendar.getInstance();
            lETD.setTimeInMillis(lETA.getTimeInMillis()+endurenceMillies);
            return lETD;
        }else{
            return null;
        }
    }

    /**
     * Returns the OnSceneEndurance as a double
     * @return double
     */
    public double getOnSceneEndurance(){
        if (onSceneEndurance != null && onSceneEndurance.getDataItem() != null){
            return ((FactNumerical)onSceneEndurance.getDataItem()).getDoubleValue();
        }else{
            return Double.NaN;
        }
    }

    /**
     * Returns the alarm time as a Calendar Object
     * @return Calendar
     */
    public Calendar getAlarmTime(){
        if (alarmTime!=null && alarmTime.getDataItem()!=null){
            return ((FactDate)alarmTime.getDataItem()).getDate();
        }else{
            return null;
        }
    }

	public String getIdOfRelatedOperation() {
		 return getOperation().getItemName();
	}

	public SarBaseObject getObject(String objectId) {
        // With no operation yet, the result is null instead of an exception. isFinished and
        // getIdOfRelatedOperation do not guard this way.
        if (getOperation() != null){
            return getOperation().getObject(objectId);
        }else return null;
	}

	/**
	 * Returns true if Operation is finished
	 * @return boolean
	 */
	public boolean isFinished(){
	    return getOperation().isFinished();
	}

	/**
	 * Delete this Resource
	 * @param aComment Comment
	 */
	public void delete(String aComment){
	    Document doc = getController().getDocumentBuilder().newDocument();
		Element rt = doc.createElement("delete");
		// The timestamp is the current time in epoch milliseconds, written as a decimal string.
		rt.setAttribute("datetime_data", ""+Calendar.getInstance().getTime().getTime());
		Element objElem = doc.createElement("delete_object");
		objElem.setAttribute("id",getItemName());
		objElem.setAttribute("comment",aComment);
		rt.appendChild(objElem);
		doc.appendChild(rt);
		// The delete request is routed to the location derived from this resource's operation id.
		getController().send(JmsConst.HRS_DELETE,getItemName(),doc,IDHelper.getLocationOfOperation(getOperation().getItemName()));
	}

	/**
	 * Remove Fact from Resource
	 * @param aFact Fact To Be Removed
	 */
	public void removeFact(Fact aFact){
	      // If the fact is not in the list, nothing is removed, but listeners are still told it
	      // was deleted.
	      factsAboutResource.remove(aFact);
	      lUsedFacts.clear();
	      factRemoved(aFact);
	}

	public String toString(){
	    return getName()+" ("+origId+")";
	}

	/**
	 * Return as string with activations inserted.
	 * @return String
	 */
	public String toStringWithActivations(){
           // A single Date object is reused for every timestamp to avoid allocating one per entry.
           DateFormat lFormatter = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT);
           Date lDate =  new Date();
           StringBuffer lRet = new StringBuffer(getName()+" aktiveringer: ");
           List activationLog = getActivationLog();
           // An empty activation log prints "ingen" instead of any intervals.
           if (activationLog.size() == 0){
	        	lRet.append("ingen");
           }else{

        	   for (Iterator lIt=activationLog.iterator();lIt.hasNext();){
        		   Pair lPair = (Pair)lIt.next();
        		   Long lStart = (Long)lPair.getFirst();
        		   Long lEnd = (Long)lPair.getSecond();
        		   // An open interval prints as "start-" with no end time, and a missing start
        		   // prints as "-end".
        		   if (lStart != null){
        		     lDate.setTime(lStart);
        		     lRet.append(lFormatter.format(lDate));
        		   }
        		   lRet.append("-");
        		   if (lEnd != null){
          		     lDate.setTime(lEnd);
        		     lRet.append(lFormatter.format(lDate));
        		   }
        		   if (lIt.hasNext()){
        			   lRet.append(", ");
        		   }
        	   }
           }
           if (getETA() != null){
        	   lRet.append(", ETA: "+lFormatter.format(getETA().getTime()));
           }
           if (getAlarmTime() != null){
        	   lRet.append(", Alarm: "+lFormatter.format(getAlarmTime().getTime()));
           }
           return lRet.toString();
	  }

	/**
	 * Add Fact To Resource
	 * @param aFact Fact To Be Added
	 */
	public void addFact(Fact aFact){
		// The special-fact check must run before the fact is added and listeners are notified, so
		// that getters such as getName can already resolve it.
		checkForSpecialFact(aFact);
		factsAboutResource.add(aFact);
		factAdded(aFact);
	}

	/**
	 * Add Fact List To Resource
	 * @param aFactList Fact List To Be Added
	 */
	public void addFactList(List aFactList){
		// The facts are handled one by one in the same order as addFact, so each listener sees
		// every fact with its special slot already bound.
		for (int i=0;i<aFactList.size();i++){
			Fact aFact = (Fact)aFactList.get(i);
			// Every element must be a Fact, or the cast throws ClassCastException partway through.
			// Facts added before the failure stay added.
			checkForSpecialFact(aFact);
			factsAboutResource.add(aFact);
			factAdded(aFact);
		}
	}

	/**
	 * Fetch FactPosition Fact About The Resource
	 * @return FactPosition
	 */
    public FactLocation getPositionFact(){
        return position != null && position.getDataItem() != null ? (FactLocation)position.getDataItem() : null;
    }

    /**
     * Removes this Resource and its facts from Memory
     */
    public void remove(){
        // The order matters here. Each fact is removed from the controller and disconnected first,
        // then the list is cleared, then each special listener is stopped and nulled, and finally
        // this producer stops.
        for (int j=0;j<factsAboutResource.size();j++){
        	Fact lFact = (Fact)factsAboutResource.get(j);
            getController().removeObject(lFact.getItemName());
        	lFact.stopInfoBusConnection();
        }
        factsAboutResource.clear();
        lUsedFacts.clear();

        // Nulling each listener after stopping it makes the getters fall back to their defaults,
        // such as "Ukjent" for the name, and it lets a later addFact bind that slot again.
        if (m_ETA != null){
        	m_ETA.stopListening();
        	m_ETA = null;
        }
        if (onSceneEndurance != null){
            onSceneEndurance.stopListening();
            onSceneEndurance = null;
        }
        if (position != null){
        	position.stopListening();
        	position = null;
        }
        if (alarmTime != null){
        	alarmTime.stopListening();
        	alarmTime = null;
        }
        if (callSign != null){
        	callSign.stopListening();
        	callSign = null;
        }
        if (mmsi != null){
        	mmsi.stopListening();
        	mmsi = null;
        }
        if (activatedTime != null){
        	activatedTime.stopListening();
        	activatedTime = null;
        }
        if (activated != null){
        	activated.stopListening();
        	activated = null;
        }
        if (name != null){
        	name.stopListening();
        	name = null;
        }
        if (type != null){
        	type.stopListening();
        	type = null;
        }

        stop();
    }

    /**
     * Stops Listening to The InfoBus
     */
    public void stopInfoBusConnection(){
		stop();
	}

    /**
     * Starts Listening to The InfoBus
     */
	public void startInfoBusConnection(){
		start();
	}

	/**
	 * Activates the Resource
	 */
	public void activate(){
           // Both branches write the current time into the activation-time fact. The listener set
           // up in checkForSpecialFact then calls actDeact, which derives the new state from the
           // history parity.
           if (isActivated){
           	//Is activated. Should be de-activated. timer.
              if (activatedTime != null){
                 Calendar lCal = Calendar.getInstance();
                 ((FactDate)activatedTime.getDataItem()).setDate(lCal,true);
              }
              else{
                 Log.warning("Resource fact "+SpecialFacts.ACTIVATEDTIME+" is null when attempting to set it during activation");
              }
            } else {
            //Is not activated, and should be activated. Timer.
              Calendar lCal = Calendar.getInstance();
              if (activatedTime != null){
                 ((FactDate)activatedTime.getDataItem()).setDate(lCal,true);
              }
              else{
                 Log.warning("Resource fact "+SpecialFacts.ACTIVATEDTIME+" is null when attempting to set it during activation");
              }
         }
      }

	/**
	 * If facts contain a Fact with Specified Label return true
	 * @param aLabel Label Of Fact
	 * @return true if exists otherwise false
	 */
	public boolean hasFactWithLabel(String aLabel){
      Iterator it = factsAboutResource.iterator();
      while (it.hasNext()){
      	Fact lFact = (Fact)it.next();
      	if (lFact.getLabel().equals(aLabel)){
      		return true;
      	}
      }
      return false;
    }
	    /*
     * Transfers the InfoBus message to the Controller.
     */
    public void send(int type, String sender, Document aDoc, int aLocation){
        getController().send(type, sender, aDoc,aLocation);
    }
    public void send(int type, String sender, String recipient, Document aDoc, int aLocation){
        getController().send(type, sender, recipient, aDoc, aLocation);
    }

    public void send(int type, String sender, String recipient, Document aDoc, int aLocation, boolean logMsg){
        getController().send(type, sender, recipient, aDoc, aLocation, logMsg);
    }
    
    public void send(int type, String sender, Document aDoc, int aLocation, boolean logMsg){
        getController().send(type, sender, aDoc,aLocation, logMsg);
    }

    /**
     * Creates A change Message from A
     * Change Object. This Typically will
     * be attached to changes in Resource
     * activated status. The Message will be
     * forwarded to The Controller
     * @param aDescription A Descriptive Message
     * @param aChange A Change Object
     */
    public void createChangeMessage(String aDescription,ChangeObject aChange){
    	String lId  = getController().getInternalMessageId();
    	Date lDate = new Date(aChange.getTime());
        String lMessageText;
    	// The wording depends on whether this resource's original id equals the activation-time
    	// id. Only then is aktivert or deaktivert inserted, using the current state.
    	if (getOrigId().compareTo(SpecialFacts.ACTIVATEDTIME) == 0){
    		lMessageText = "Ressurs "+getName()+(isActivated()?" aktivert ":" deaktivert ")+aDescription;
    	}else{
    		lMessageText = "Ressurs "+getName()+": "+aDescription;
    	}
		Message lMess = new Message(getController().getBusName(), //SetBusName
		                            lId,                         // ID
		                            lId,                         // Original UID
		                            "\u00a4 INTERN",             // Telecon
		                            "",                          // Message Number
		                            lDate,                       // Time received
		                            lDate,                       // Time Added
		                            new Date(aChange.getGivenTime()),                      // Time of DataEvent
		                            lMessageText,// Message
		                            "",                          // Telecon text
		                            "",                          // Operation ID
		                            getOperation().getItemName(), // Operation ID
		                            1,                           // User ID who caused message
		                            "");                         // LDB ID

		getController().addMessage(lMess,getItemName());
    }

    /**
     * Decapsulate the resource by deleting the fact from the facts list.
     * @param aFact Fact to be deleted
     * @param aComment Comment
     */
    public String factDeleted(Fact aFact, String aComment){
        // The fact is removed first, and the returned text uses the label of the fact that was
        // just removed.
        removeFact(aFact);
    	return "Faktapunkt "+aFact.getLabel()+" for ressurs "+getName()+" slettet: "+aComment;
        }


    /**
	 * Return the object to be referenced by internal InfoBus clients regarding internal state.
	 * This is not related to outbound InfoBus state.
	 */
	protected Object getInternalValue(){
		return this;
	}

    /**
	 * Notify external InfoBus clients
	 * @param aFact The added Fact
	 */
	protected void factAdded(Fact aFact){
		// Listeners are only notified when the listener list exists, from a copy of it, so one may
		// be added or removed meanwhile. A ConcurrentModificationException thrown by a listener
		// shows a dialog asking the user to restart instead of propagating.
		if ( mItemListeners != null ){
			DataItemAddedEvent dce = new DataItemAddedEvent (this, aFact,factsAboutResource,null);
			try{
				Iterator e = new ArrayList(mItemListeners).iterator();
				while (e.hasNext()) {
					DataItemChangeListener listener = (DataItemChangeListener)e.next();
					listener.dataItemAdded(dce);
				}
			}catch (ConcurrentModificationException cme){
				JOptionPaneExt.showMessageDialog(null,"En konflikt oppstod. Start SARA på nytt.","Start SARA på nytt", true, true, 0);
			}
		}
	}

	/**
	 * Notify external InfoBus clients that a Fact was removed
	 * @param aFact Fact
	 */
	protected void factRemoved(Fact aFact){
		// Listeners are called from a copy of the list, so one may be added or removed meanwhile.
		if ( mItemListeners != null ){
			DataItemDeletedEvent dce = new DataItemDeletedEvent (this, aFact,factsAboutResource,null);
			Iterator e = new ArrayList(mItemListeners).iterator();
			while (e.hasNext()) {
				DataItemChangeListener listener = (DataItemChangeListener)e.next();
				listener.dataItemDeleted(dce);
			}
		}
	}

	/**
	 * Remove the Resource
	 */
	public void deleted() {
		// Memory cleanup happens before the resource leaves the operation's resource list.
		// getOperation must still be non-null at this point.
		remove();
		getOperation().getResources().removeResource(this);
	}

	/**
	 * Updates the activation status from the activation history
	 */
	protected void actDeact(){
            try{
              List hist =  new ArrayList();
              // With no activation-time fact yet, the history stays empty, so the resource is
              // treated as deactivated.
              if(activatedTime != null && (FactDate)activatedTime.getDataItem() != null){
            	  hist = ((FactDate)activatedTime.getDataItem()).getHistory();
              }

              // An odd number of history entries means the resource is active
              if (Math.IEEEremainder(hist.size(),2) == 0){
                isActivated = false;
                if (activated != null && activated.getDataItem()!=null){
                  ((FactString)activated.getDataItem()).setValueAndNotify("Deaktivert");
                }
              }
              else{
                isActivated = true;
                if (activated != null && activated.getDataItem() != null){
                  ((FactString)activated.getDataItem()).setValueAndNotify("Aktivert");
                }
              }
             }
             catch (Exception e){
             	Log.printStackTrace("Error activating resource",e);
             }
             // This runs on every call, even after an exception, so listeners always see the
             // latest isActivated value.
             notifyListeners();
    }

	/**
	 * Check whether the Fact is one of the special facts and start listening to it
	 * @param aFact A Fact
	 */
	private void checkForSpecialFact(Fact aFact){
	      // Only the first fact seen for each special id is bound, because every branch checks
	      // that its slot is still null. Later duplicates are kept in the list but never tracked.
	      // In this else-if chain, a fact fills at most one slot.
	      if (activated == null && aFact instanceof FactString && aFact.getOrigId().compareTo(SpecialFacts.RESSTATUS)==0){
                    activated = new FactListener(aFact.getBusName(),aFact.getItemName(),new FactChangeListenerInterface(){
                              public void factFound(Fact aFact){
                              	actDeact();
                              }
                              public void listeningFactChanged(Fact aFact){}
                             },false);
                   // Only the status listener is started explicitly here. The others are built
                   // with the constructors shown and are not started in this method.
                   activated.startInfobus();
            }else if (activatedTime == null && aFact instanceof FactDate && aFact.getOrigId().compareTo(SpecialFacts.ACTIVATEDTIME)==0){
         	   ((FactDate)aFact).setPastAllowed(false);
         	   ((FactDate)aFact).setFutureAllowed(false);
                   activatedTime = new FactListener(aFact.getBusName(),aFact.getItemName(),new FactChangeListenerInterface(){
                                   public void factFound(Fact aFact){
                                   // factFound with a null date does not recompute status, while
                                   // every later change does.
                                   if (((FactDate)aFact).getDate() != null){
                                   	actDeact();
                                   }
                                  }
                                  public void listeningFactChanged(Fact aFact){
                                  	actDeact();
                                  }
                                 });
            }else if (m_ETA == null && aFact instanceof FactDate && aFact.getOrigId().compareTo(SpecialFacts.ETA)==0){
            	  m_ETA = new FactListener(aFact.getBusName(),aFact.getItemName(),new FactChangeAdapter());
            }else if (onSceneEndurance == null && aFact instanceof FactNumerical && aFact.getOrigId().compareTo("00000000000090006")==0){
              onSceneEndurance = new FactListener(aFact.getBusName(),aFact.getItemName(),new FactChangeAdapter());
            }else if (position == null && aFact instanceof FactLocation && aFact.getOrigId().compareTo(SpecialFacts.LOCATION)==0){
            	  position = new FactListener(aFact.getBusName(),aFact.getItemName(),new FactChangeAdapter());
            }else if (alarmTime == null && aFact instanceof FactDate && aFact.getOrigId().compareTo(SpecialFacts.RESOURCEALARMTIME)==0){
            	  alarmTime = new FactListener(aFact.getBusName(),aFact.getItemName(),new FactChangeAdapter());
            }else if (callSign == null && aFact instanceof FactString && aFact.getOrigId().compareTo("00000000000001026")==0){
            	  callSign = new FactListener(aFact.getBusName(),aFact.getItemName(),new FactChangeAdapter());
            }else if (mmsi == null && aFact instanceof FactNumerical && aFact.getOrigId().compareTo(SpecialFacts.RESOURCE_MMSI_ID)==0){
            	  mmsi = new FactListener(aFact.getBusName(),aFact.getItemName(),new FactChangeAdapter());
            }else if (name == null && aFact instanceof FactString && aFact.getOrigId().compareTo(SpecialFacts.UNIT)==0){
                	 name = new FactListener(aFact.getBusName(),aFact.getItemName(),new FactChangeListenerInterface(){
                		 public void factFound(Fact lFact){
                  		   // When the name fact is first found, an internal message announcing the
                  		   // new resource is created. It is stamped with the resource creation
                  		   // time rather than the current time.
                  		   Message lMess = new Message(getBusName(), //SetBusName
                                  getController().getInternalMessageId(),                         // ID
                                  getController().getInternalMessageId(),                         // Original UID
                                  "\u00a4 INTERN",             // Telecon
                                  "",                          // Message Number
                                  creationDate,                       // Time received
                                  creationDate,                       // Time Added
                                  creationDate,                       // Time of DataEvent
                                  "Ny ressurs "+((FactString)lFact).getValue(),// Message
                                  "",                          // Telecon text
                                  "",                          // Operation ID
                                  getOperation().getItemName(), // Operation ID
                                  1,                           // User ID who caused message
                                  "");                         // LDB ID
                  		     getController().addMessage(lMess,getOperation().getItemName());
                		 }
                         public void listeningFactChanged(Fact lFact){
                         }
                	 });
            }else if (type == null && aFact instanceof FactString && aFact.getOrigId().compareTo(SpecialFacts.RESOURCETYPE)==0){
                	 type = new FactListener(aFact.getBusName(),aFact.getItemName(),new FactChangeAdapter());
            }
	}
	
		
    /**
     * Get document builder
     * @return documentbuilder
     */
	public DocumentBuilder getDocumentBuilder() {
		return getController().getDocumentBuilder();
	}

	/**
	 * Initiate New Operation
	 * @param opName Name of The New Operation
	 * @param practice If true this is A Practice Operation otherwise false if it is a real One.
	 * @param basedOn Operation Based On
	 * @param opLoc Location of The Operation
	 */
	public void initiateNewOperation(String opName, boolean practice,
			Fact basedOn, Integer opLoc) {
		 getController().initiateNewOperation(opName,practice,basedOn,opLoc);
	}

	public String getBaseIdentitifer() {
	    return baseObject.getBaseIdentitifer();
	}

	public String getID() {
		return baseObject.getID();
	}

	public void addRelation(String relContainerName, SarBaseObject aObject) {
		baseObject.addRelation(relContainerName, aObject);
	}


	public void removeRelation(String relContainerName, SarBaseObject aObject) {
		baseObject.removeRelation(relContainerName, aObject);
	}


	public void removeRelation(String relContainerName, String aObjectUid) {
	    baseObject.removeRelation(relContainerName, aObjectUid);
	}


	public void addNamedRelation(String name, SarBaseObject aObject) {
		baseObject.addNamedRelation(name, aObject);
	}


	public void removeNamedRelation(String name) {
		baseObject.removeNamedRelation(name);
	}

	public void changeRelations(ChangeObject co) {
     baseObject.changeRelations(co);
	}

	public SarBaseObject getNamedRelation(String relName) {
		return baseObject.getNamedRelation(relName);
	}

	public List<SarBaseObject> getRelations() {
		return baseObject.getRelations();
	}

	public List<SarFact> getFacts() {
		return factsAboutResource;
	}

	public void addSarFact(SarFact so) {
		Fact fo = (Fact) so;
		((Fact) so).createOut();
		
	}

	public void removeSarFact(SarFact so, String aComment) {
		Fact fo = (Fact) so;
		if(getIdOfRelatedOperation().equals(fo.getOwner().getIdOfRelatedOperation())){
			((Fact) so).delete(aComment);
		}
	}
	
	// Cache of facts looked up by their original id.
	private HashMap<String,SarFact> lUsedFacts = new HashMap<String,SarFact>();
	/**
	 * The cache is cleared whenever facts are removed, so a removed fact is not returned for
	 * its id.
	 */
	public SarFact getFact(String origId) {
		// Only hits are cached. A missing id is never stored, so every later lookup for it scans
		// the whole list again.
		SarFact lFact = lUsedFacts.get(origId);
		if (lFact == null){
			boolean found = false;
			for(SarFact f : factsAboutResource){
			   // The match is case-insensitive on the base identifier, and the first match wins.
			   if (f.getBaseIdentitifer().equalsIgnoreCase(origId)){
				   lUsedFacts.put(origId,f);
				   return (Fact)f;
			   }
			}
		}
		return lFact;
	}
}

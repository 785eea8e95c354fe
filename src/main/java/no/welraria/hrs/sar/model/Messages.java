/*
 * Holds one list of messages, published on the InfoBus through InfobusProducer. Alongside it is a
 * sorted, duplicate-free list of the sender and receiver strings seen in those messages.
 * addMessage registers a message, links it back to this container and notifies listeners.
 * removeMessage and remove detach messages and remove their objects through the controller, so a
 * controller must be set before those calls. The list type, fixed at construction, decides whether
 * single messages may be removed, and a date comparator supplies a copy of the list ordered by
 * date.
 */
package no.welraria.hrs.sar.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.infobus.DataItemAddedEvent;
import javax.infobus.DataItemChangeListener;
import javax.infobus.InvalidDataException;

import no.welraria.hrs.sar.tools.InfobusProducer;
import no.welraria.tools.BoolObj;
import no.welraria.tools.StringComparator;

import org.tordetor.saraccess.model.SarMessage;


/**
 * Lista med meldinger.
 *
 */
public final class Messages extends InfobusProducer {

    public List<SarMessage> getMessageList() {
		// Returns the live list, not a copy.
		return messageList;
	}

    /** Liste med meldingsobjekter. */
    private List<SarMessage> messageList;

    public static final int TYPE_OPERATION_MESSAGES = 1;
    public static final int TYPE_INCOMING_MESSAGES = 2;
    public static final int TYPE_ADM_MESSAGES = 3;
    public static final int TYPE_LOST_MESSAGES = 4;
    public static final int TYPE_PENDING_MESSAGES = 0;
    /**
     * Set by the constructor; only TYPE_OPERATION_MESSAGES makes removeMessage throw.
     */
    private int type = TYPE_PENDING_MESSAGES;
    /**
     * Null until the four-argument constructor or setController supplies it; remove, and
     * removeMessage for a message with non-zero status, call it.
     */
    private ControllerInterface m_Controller = null;

    private List<String> senderReceivers;
    private Comparator strCmp;

    /**
     * Ascending, so getMessagesByGivenDate gives the earliest date first and undated messages
     * last.
     */
    private final GivenDateComparator givenDateComparator = new
            GivenDateComparator(true);

    public Messages(String aBusName, String aItemName, int aType,
                    ControllerInterface aController) {
        this(aBusName, aItemName, aType);
        m_Controller = aController;
    }

    public Messages(String aBusName, String aItemName, int aType) {
        super(aBusName, aItemName);
        messageList = new ArrayList<SarMessage>();
        type = aType;
        senderReceivers = new ArrayList<String>();
        // strCmp orders senderReceivers, and the binary search in addSenderReceiver relies on the
        // list being sorted with this same comparator.
        strCmp = new StringComparator(false);
    }

    public void setController(ControllerInterface aController) {
        m_Controller = aController;
    }

    @Override
	public void setValue(Object aValue) throws InvalidDataException {
        // Messages change only through addMessage and removeMessage, so every setValue call fails.
        throw new InvalidDataException("setValue skal ikke kalles for Messages");
    }

    /**
     * Return number of Messages in the Message list.
     */
    public int getCount() {
        return messageList.size();
    }

    /**
     * Metoden for å legge til meldingsobjekter i oversikten.
     */
    public void addMessage(Message aMessage) {
        // A message of type 1 skips registering its from and to strings, but every message is
        // still added, linked and announced.
        if (aMessage.getType() != 1) {
            addSenderReceiver(aMessage.getFrom());
            addSenderReceiver(aMessage.getTo());
        }
        messageList.add(aMessage);
        aMessage.setMessageContainer(this);
        this.notifyAdd(aMessage, messageList);
    }

    /**
     * Metoden for å fjerne meldingsobjekter fra oversikten.
     */
    public void removeMessage(Message aMessage) {
        if (type != TYPE_OPERATION_MESSAGES) {
            // The delete event fires while the message is still in the list. Then the message is
            // removed and released, and only a message with non-zero status is also removed from
            // the controller.
            this.dataItemDeleted(aMessage, messageList);
            messageList.remove(aMessage);
            aMessage.remove();
            if (aMessage.getStatus() != 0) {
                m_Controller.removeObject(aMessage.getItemName());
            }

            // resetSenderReceivers only adds strings from the remaining messages; strings already
            // present, including those of the removed message, stay.
            resetSenderReceivers();
        } else {
            throw new UnsupportedOperationException("Remove message should " +
                    "never be called for messagelist " + type);
        }
    }

    /**
     * Fjerner alle Message objektene fra lista og stopper selve lista. For å
     * bruke lista igjen, kalles start() for å aktivere lista på nytt.
     */
    void remove() {
        // Unlike removeMessage, this sends no per-message delete event and leaves senderReceivers
        // as it is.
        Iterator it = messageList.iterator();
        while (it.hasNext()) {
            Message lMessage = (Message) it.next();
            m_Controller.removeObject(lMessage.getItemName());
            lMessage.remove();
        }
        messageList.clear();

        stop();
    }

    /**
     * Varsler lytterne om endringer.
     */
    public void closeDialogNotification() {
        notifyListeners();
    }

    /**
     * Returns a String that represents the object.
     *
     * @return String representation of Messages object.
     */
    @Override
	public String toString() {
        return new String("Messages");
    }

    /**
     * Returnerer beskrivelse av objektet.
     */
    @Override
	public String getValueAsString() {
        return this.toString();
    }

    /**
     * Returnerer ArrayListen.
     */
    @Override
	public Object getValueAsObject() {
        return messageList;
    }

    @Override
	public Object getProperty(String propertyName) {
        return "Message Collection";
    }

    @Override
	protected Object getInternalValue() {
        return this;
    }

    public int getType() {
        return type;
    }

    /**
     * Method messageAdded. Event sendt til lytterne om at en melding har blitt
     * lagt til.
     *
     * @param aMessage meldingen som er lagt til.
     *
     */
    protected void messageAdded(Message aMessage) {
        if (mItemListeners != null) {
            DataItemAddedEvent dce = new DataItemAddedEvent(this, aMessage,
                    messageList, null);
            Iterator e = new ArrayList(mItemListeners).iterator();
            while (e.hasNext()) {
                DataItemChangeListener listener = (DataItemChangeListener)
                        e.next();
                listener.dataItemAdded(dce);
            }
        }
    }

    public void moveMessagesForMerge(String moveToId) {
        List lList = new ArrayList();
        Iterator it = messageList.iterator();
        Message lMess = null;
        while (it.hasNext()) {
            lMess = (Message) it.next();
            // Only messages of type 0 are pointed to moveToId; they remain in this list.
            if (lMess.getType() == 0) {
                lMess.setOperation(moveToId);
            }
        }
    }

    public void addProducer() {
    }

    /**
     * Legger til sender eller mottaker i lista med aktuelle fra og til adresser.
     */
    public void addSenderReceiver(String sendrec) {
        // Strings are trimmed, and empty ones and those starting with U+00A4 are ignored; a null
        // argument throws on trim.
        String s = sendrec.trim();
        if ((s.startsWith("\u00a4")) || (s.equals(""))) {
            return;
        }
        BoolObj found = new BoolObj(false);
        // A negative result means the string is absent, so it is appended and the list re-sorted
        // to keep the next search valid: [a, c] plus b becomes [a, c, b], then [a, b, c].
        if (Collections.binarySearch(senderReceivers, s, strCmp) < 0) {
            senderReceivers.add(s);
            Collections.sort(senderReceivers, strCmp);
        }
    }

    /**
     * Returnerer liste med sender- og receiver-strenger.
     */
    public List<String> getSenderReceivers() {
        // Returns the live list; a caller that adds to it out of order breaks the binary search in
        // addSenderReceiver.
        return senderReceivers;
    }

    /**
     * Legger til sendere og mottakere fra alle meldingene i lista.
     */
    private synchronized void resetSenderReceivers() {
        Iterator it = messageList.iterator();
        while (it.hasNext()) {
            Message lMess = (Message) it.next();
            this.addSenderReceiver(lMess.getFrom());
            this.addSenderReceiver(lMess.getTo());
        }
    }

    /**
     * Returner lista med meldingene sortert etter dato.
     */
    public List getMessagesByGivenDate() {
        // Sorts a copy, so messageList keeps its insertion order.
        List lList = new ArrayList(messageList);
        Collections.sort(lList, givenDateComparator);
        return lList;
    }

    /**
     * Sorterer meldinger etter dato.
     */
    private class GivenDateComparator implements Comparator {

        private boolean ascending;

        public GivenDateComparator(boolean aAscending) {
            ascending = aAscending;
        }

        @Override
        public int compare(Object o1, Object o2) {
            if (o1 instanceof Message && o2 instanceof Message) {
                Calendar lDate1 = ((Message) o1).getDate();
                Calendar lDate2 = ((Message) o2).getDate();
                // With ascending set, two null dates compare equal and a null date sorts after any
                // dated message, so an earlier date, a null and a later date end up as earlier,
                // later, null.
                if (lDate1 == null && lDate2 == null) {
                    return 0;
                }
                if (lDate1 == null) {
                    return ascending ? 1 : -1;
                }
                if (lDate2 == null) {
                    return ascending ? -1 : 1;
                }
                int lCompare = lDate1.getTime().compareTo(lDate2.getTime());
                return lCompare * (ascending ? 1 : -1);
            } else {
                return ascending ? 1 : -1;
            }
        }
    }
}

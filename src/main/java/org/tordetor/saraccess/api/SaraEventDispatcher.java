package org.tordetor.saraccess.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.tordetor.saraccess.except.SaraException;
import org.tordetor.saraccess.model.SarBaseObject;

public class SaraEventDispatcher {

    /**
     * Created lazily on the first add. While it is null, every notify method returns without doing
     * anything.
     */
    protected transient List<SaraChangeListener> mItemListeners = null;
    /**
     * @param l  The listener to add
     */
    public void addChangeListener(SaraChangeListener l) {
        if (mItemListeners == null) {
            // The wrapper locks add and remove. The notify methods below iterate over a copy of the
            // list, so a listener may be added or removed during a notification.
            mItemListeners = Collections.synchronizedList(new ArrayList<SaraChangeListener>());
        }
        mItemListeners.add(l);
    }

    public void removeChangeListener(SaraChangeListener aListener) {
        if (mItemListeners != null) {
            // Removing a listener that was never added has no effect.
            mItemListeners.remove(aListener);
        }
    }

    /**
     * Notifies all listeners that the given value of the source object has changed.
     */
    public void setValue(Object aValue, SarBaseObject source) {
        if (mItemListeners != null) {
            // The new value becomes the event source and the changed object becomes its parent.
            SaraChangeEvent sce = new SaraChangeEvent(aValue,source,SaraChangeEvent.TYPE_CHANGE);
            for(Iterator e = new ArrayList<SaraChangeListener>(mItemListeners).iterator(); e.hasNext();) {
                SaraChangeListener listener =(SaraChangeListener)e.next();
                listener.saraChanged(sce);
            }
        }
    }

    public void exception(SaraException aValue) {
        if (mItemListeners != null) {
            // No event is built; the exception goes straight to each listener.
            for(Iterator e = new ArrayList<SaraChangeListener>(mItemListeners).iterator(); e.hasNext();) {
                SaraChangeListener listener =(SaraChangeListener)e.next();
                listener.saraException(aValue);
            }
        }
    }

    /**
     * Notifies all listeners that an item has been added to another object.
     * @param addedItem  the item that has been added
     * @param addedTo  the object it was added to
     */
    protected void notifyAdd(SarBaseObject addedItem, SarBaseObject addedTo) {
        if (mItemListeners != null) {
            // The added item is the source and the object it joined is the parent.
            SaraChangeEvent sce = new SaraChangeEvent(addedItem,addedTo,SaraChangeEvent.TYPE_ADD);
            for(Iterator e = new ArrayList<SaraChangeListener>(mItemListeners).iterator(); e.hasNext();) {
                SaraChangeListener listener =(SaraChangeListener)e.next();
                listener.saraChanged(sce);
            }
        }
    }
    /**
     * Notifies all listeners that an item has been removed from a collection.
     * @param aObject  the item that has been deleted
     * @param aCollection  the collection it was removed from
     */
    protected void dataItemDeleted(SarBaseObject aObject, SarBaseObject aCollection) {
        if (mItemListeners != null) {
            // The deleted item is the source and its former collection is the parent.
            SaraChangeEvent sce = new SaraChangeEvent(aObject,aCollection,SaraChangeEvent.TYPE_REMOVE);
            for(Iterator e = new ArrayList<SaraChangeListener>(mItemListeners).iterator(); e.hasNext();) {
                SaraChangeListener listener =(SaraChangeListener)e.next();
                listener.saraChanged(sce);
            }
        }
    }


    /**
     * Publishes a text message to all listeners.
     * @param aMessage  the message to publish
     */
    public void publishMessage(String aMessage) {
        if (mItemListeners != null) {
            // The message string is the source, with no parent.
            SaraChangeEvent sce = new SaraChangeEvent(aMessage,null,SaraChangeEvent.TYPE_MESSAGE);
            for(Iterator e = new ArrayList<SaraChangeListener>(mItemListeners).iterator(); e.hasNext();) {
                SaraChangeListener listener =(SaraChangeListener)e.next();
                listener.saraChanged(sce);
            }
        }
    }



}

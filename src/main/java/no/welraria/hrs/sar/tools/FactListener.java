package no.welraria.hrs.sar.tools;

import java.util.Collection;

import javax.infobus.DataItem;

import no.welraria.hrs.sar.model.Fact;

/**
 * @brief Listener on changes in specified <code>Fact</code>
 * <p>
 * The listener on changes in a specified <code>Fact</code> using the infobus
 * technique.
 * </p>
 * <p>
 * This <code>InfobusConsumer</code> listens to all changes in <code>Fact</code>
 * objects put into an infobus defined with the <code>busName</code> and
 * <code>itemName</code> used when instantiating the object. Changes to
 * the item named <code>itemName</code> will be delivered to the implemented
 * method <code>setDisplayValue()</code>.
 * </p>
 * <p>
 * The object of interest for this class is a <code>Fact</code> object
 * previously inserted in a <code>Resource</code> or <code>Operation</code>
 * object. Every change to this <code>Fact</code> will put it into the bus.
 * </p>
 * <p>
 * The already implemented method <code>createDisplayValue()</code> will act
 * when a new <code>DataItem</code> with item name equal <code>itemName</code>
 * arrives. If it is a <code>Fact</code> object the specified method
 * <code>factFound()</code> in the implementing object of the interface
 * <code>FactChangeListenerInterface</code> will be executed.
 * </p>
 * The in <code>setDisplayValue()</code> specified
 * <code>listeningFactChanged()</code> method will be delivered changes in the
 * <code>Fact</code> put on the bus.
 * </p>
 *
 * @see no.welraria.hrs.sar.tools.FactChangeAdapter
 * @see no.welraria.hrs.sar.tools.FactChangeListenerInterface
 * @see no.welraria.hrs.sar.model.Fact
 */
public class FactListener extends InfobusConsumer {
    /**
     * This listener must not be null. Both callbacks call it without checking.
     */
    private FactChangeListenerInterface factChangeListener;

    /**
     * This flag guards start() so that startInfobus never starts the consumer twice.
     */
    private boolean started = false;

    /**
     * Constructor that sets up all necessary stuff and starts the listener.
     *
     * @param aBusName
     *            a string that specifies the bus we are listening to.
     * @param aItemName
     *            a string that specifies the item name of the item put into the
     *            bus. Changes to the item with this item name will be
     *            delivered.
     * @param icli
     *            an interface for the listening object.
     * @see FactChangeListenerInterface
     */
    public FactListener(String aBusName, String aItemName,
            FactChangeListenerInterface icli) {
        super(aBusName, aItemName);
        factChangeListener = icli;
        // The consumer is started inside the constructor, so callbacks may arrive before the
        // object that created this listener has finished its own setup.
        start();
        started = true;
    }

    /**
     * Constructor that sets up all necessary stuff.
     *
     * @param aBusName
     *            a string that specifies the bus we are listening to.
     * @param aItemName
     *            a string that specifies the item name of the item put into the
     *            bus. Changes to the item with this item name will be
     *            delivered.
     * @param icli
     *            an interface for the listening object.
     * @param startIB
     *            indicates if the listener is started
     * @see FactChangeListenerInterface
     */
    public FactListener(String aBusName, String aItemName,
            FactChangeListenerInterface icli, boolean startIB) {
        super(aBusName, aItemName);
        factChangeListener = icli;
        // The flag is recorded before start() runs. With startIB false, the caller must call
        // startInfobus later or no events will arrive.
        started = startIB;
        if (startIB) {
            start();
        }
    }

    /**
     *
     *
     * <code>start()</code> usage, to make customization posible.
     * <code>start()</code> will only be called if it is not already started.
     *
     * @see no.welraria.hrs.sar.tools.FactListener
     */
    public void startInfobus() {
        // The check and the set are not synchronized, so concurrent calls could both call start().
        if (!started) {
            start();
            started = true;
        }
    }

    /**
     *
     *
     * @param dataItem
     * @see no.welraria.hrs.sar.tools.InfobusConsumer#createDisplayValue(javax.infobus.DataItem)
     */
    protected void createDisplayValue(final DataItem dataItem) {
        // Items that are not Facts are silently ignored.
        if (dataItem instanceof Fact) {
            factChangeListener.factFound((Fact) dataItem);
        }
    }

    /**
     * not used
     *
     * @param aCollection
     * @param aItem
     */
    protected void addDataItem(Collection aCollection, Object aItem) {
    }

    /**
     * not used
     *
     * @param aCollection
     * @param aItem
     */
    protected void removeDataItem(Collection aCollection, Object aItem) {
    }

    /**
     *
     *
     * @param item
     * @see no.welraria.hrs.sar.tools.InfobusConsumer#setDisplayValue(java.lang.Object)
     */
    protected void setDisplayValue(final Object item) {
        // Only Fact items reach the listener; anything else is dropped.
        if (item instanceof Fact) {
            factChangeListener.listeningFactChanged((Fact) item);
        }
    }

    /**
     * Stops the listener.
     *
     * @see no.welraria.hrs.sar.tools.FactListener
     */
    public void stopListening() {
        // The started flag is not reset, so calling startInfobus after this will not restart the
        // listener.
        stop();
    }

}

package org.tordetor.saraccess.model;

import java.util.List;

/**
 * An object in SAR is a collection of changeable model objects. The purpuse of a sar object is typically
 * to model something external to the operation.
 *
 */
public interface SarObject extends SarBaseObject {




    /**
     * returns objecttype (resourcetype, vessel / patient / pda) of current object
     * Read only
     * @return
     */
    public String getObjectType();

    /** return all baseobjects for this object.
     *
     * @return Note that the changes in this list will not be reflected on any object.
     */
    public List<SarBaseObject> getObjects();

    /**
     * getObjects returns a list whose changes do not reach this object, so add and remove through
     * these methods.
     */
    public void addBaseObject(SarBaseObject aObject);


    /**  schedules this object to be deleted. The object will be deleted when no export windows are viewing it.
     * When an exportwindow is made, the object will be a part of that specific windows exportwindow.
     * If user opens and closes windows, the object structure must therefore be equal for each (closed) window.
     * @param aObject
     * @param bogstav Given bogstav indicating what exportwindow to delete from. Can be "*" for all
     */
    public void removeBaseObject(SarBaseObject aObject, String bogstav);

    /** makes a new memory structure, preserving current structure
     *
     */
    public void createNewOut();


    public String getName();

    /**
     * Declared separately from the getID inherited from SarBaseObject.
     */
    public String getId();


    public void setOperation(SarOperation operation);
}

package org.tordetor.saraccess.model;

/** Most basic fact unit of SAR system
 *
 */
public interface SarFact extends SarBaseObject
{
    /**
     * returns label of given fact. Facts have label instead of names. Label
     * is used to describe the fact to user. Used in "add fact"-dialogs etc.
     * @return
     */
    public String getLabel();

    /**
     * The label is what users see in dialogs; it is separate from the fact's id.
     */
    public void setLabel(String aLabel);

    /**
     * Returns the value of given fact as a string.
     */
    public String getValueAsString();

    /**
     * Returns the value of given fact.
     */
    public Object getValue();

}

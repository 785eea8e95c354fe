/*
 * Carries one Sara notification. The source is the changed item or the message text, the parent is
 * the object it was added to, removed from or changed in, and changeType is a TYPE_ code.
 */
package org.tordetor.saraccess.api;

import java.util.EventObject;

import org.tordetor.saraccess.model.SarBaseObject;
import org.tordetor.saraccess.model.SarFact;

public class SaraChangeEvent extends EventObject {

    public static final int TYPE_CHANGE = 0;
    public static final int TYPE_ADD = 1;
    public static final int TYPE_REMOVE = 2;
    public static final int TYPE_MESSAGE = 3;
    public static final int TYPE_EXCEPTION = 4;
    
    SarBaseObject parent = null;
	/**
	 * Stays TYPE_CHANGE when the one-argument constructor is used.
	 */
	int changeType = TYPE_CHANGE;
	
	public SaraChangeEvent(Object source) {
		super(source);
	}


	public SaraChangeEvent(Object source, SarBaseObject parent, int changeType) {
		super(source);
		this.parent=parent;
		this.changeType=changeType;
	}

	public SarBaseObject getParent(){
		return parent;
	}

	public void setParent(SarBaseObject parent){
		this.parent=parent;
	}

	
	public int getChangeType(){
		return changeType;
	}

	public void setChangeType(int changeType){
		this.changeType=changeType;
	}


	/**
	 * Example: an added fact gives "Added :" followed by the label, a space, the ID, " value: "
	 * and the value. TYPE_EXCEPTION and unknown codes get no prefix.
	 */
	public String getString(){
		StringBuffer sb = new StringBuffer();

		switch(changeType){
		case TYPE_CHANGE: sb.append("Changed :"); break;
		case TYPE_ADD: sb.append("Added :"); break;
		case TYPE_REMOVE: sb.append("Removed :"); break;
		case TYPE_MESSAGE: sb.append("Message :"+source.toString()); break;
		}
		// A message event has already appended its source text, so the text is not appended a
		// second time.
		if(changeType != TYPE_MESSAGE) {
			if(source instanceof SarBaseObject){
				if(source instanceof SarFact) {
					sb.append(((SarFact)source).getLabel());
					sb.append(" ");
				}
				sb.append(((SarBaseObject)source).getID());
				sb.append(" value: ");
				sb.append(((SarBaseObject)source).getValueAsString());
			}else {
				sb.append(source.toString());
			}
		}

		return sb.toString();
	}
}

/*
 * Supplies do-nothing versions of both fact-change callbacks, so a listener can override only the
 * one it needs.
 */
package no.welraria.hrs.sar.tools;

import no.welraria.hrs.sar.model.Fact;

/**
 * Both methods ignore their Fact argument, even null.
 */
public class FactChangeAdapter implements FactChangeListenerInterface
	{
	
	/**
	 * 
	 * 
	 * @see no.welraria.hrs.sar.tools.FactChangeListenerInterface#factFound(no.welraria.hrs.sar.model.Fact)
	 */
	public void factFound(Fact aFact){
		// tom metode
	}
	
	/**
	 * 
	 * 
	 * @see no.welraria.hrs.sar.tools.FactChangeListenerInterface#listeningFactChanged(no.welraria.hrs.sar.model.Fact)
	 */
	public void listeningFactChanged(Fact aFact){
		// tom metode
	}
	
	}

package no.welraria.hrs.sar.tools;

import no.welraria.hrs.sar.model.Fact;

/**
 * Callbacks used by FactListener. factFound is called when a new item appears, and
 * listeningFactChanged when it changes.
 */
public interface FactChangeListenerInterface
	{
	
	/**
	 * fact found
	 *  
	 */
	public void factFound(Fact aFact);
	
	/**
	 * a listened fact has changed
	 */
	public void listeningFactChanged(Fact aFact);
	}

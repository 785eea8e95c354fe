package org.tordetor.saraccess.model;

import java.util.List;

/**
 * The returned list is described as unchangeable, so edits to it do not alter the service's
 * operations.
 */
public interface SarOperations{
    
    /**
     * An interface method which simply returns the
     * (unchangeable) SarOperation list maintained
     * by the service (the one referenced in the
     * hashtable).
     */
    public List<SarOperation> getOperations();
    
}

package org.tordetor.saraccess.model;

import java.util.List;

/**
 * a resource could be a helicopter, a car, a boat etc.
 *
 */
public interface SarResource extends SarBaseObject {
    /** returns unmodifyable list of facts for this resource. Recreated for each invocation
     *
     * @return
     */
    public List<SarFact> getFacts();

    /**
     * getFacts returns a new unmodifiable list, so facts change only through these methods.
     */
    public void addSarFact(SarFact aFact);

    public void removeSarFact(SarFact aFact, String user);
}

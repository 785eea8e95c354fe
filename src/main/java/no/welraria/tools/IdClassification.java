package no.welraria.tools;

/**
 * Interface for å klassifisere identifikatorer (eksempelvis plukke ut år i en sak-id)
 */
public interface IdClassification {
    /**
     * Returnerer typen for gitt id. For eksempel returneres gitt årstall.
     * @return Type for gitt id.
     */
    public int getType(String id);
}

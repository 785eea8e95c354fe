package no.welraria.tools;

/**
 * Interface brukt for å sortere og behandle ID-liste, f.eks. ved ledetekst og display formatting
 */
public interface IdSorter {
    /**
     * Setter inn en id i sortert liste. Om ID allerede er i listen utføres ikke
     * operasjonen.
     * @param aId ID som skal settes inn.
     * @return index for id i listen, eller -1 hvis id ikke eksisterer i listen.
     */
    public int insert(String aId);

    /**
     * Fjerner gitt id fra liste.
     * @param aId IDen som skal fjernes.
     * @return index for id i listen, før den fjernes, eller -1 hvis id ikke eksisterer i listen.  
     */
    public int remove(String aId);

    /**
     * Returns index of given id, or -1 of not found.
     * @param aId the id to find index of.
     * @return index of given id, or -1 of not found.
     */
    public int indexOf(String aId);
    
    /**
     * Radene i listen kan formatteres etter brukers ønske. f.eks. ved å legge til master-info.
     * @param aId id som skal formateres.
     * @return formattert id 
     */
    public String formatId(String aId);
    /**
     * Tar bort formattering av en id.
     * @param aFormattedId id som skal finne original id for.
     * @return original id, eller null hvis id ikke eksisterer i listen.
     */
    public String unformatId(String aFormattedId);
    
    /**
     * Returnerer id ved gitt index.
     * @param aIndex indeks for id som skal returneres.
     * @return id ved gitt index.
     */
    public String getIdAt(int aIndex);
}

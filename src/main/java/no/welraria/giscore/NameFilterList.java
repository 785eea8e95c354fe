/*
 * Keeps a set of NameFilter objects and answers, for a tree level and an object name, whether a
 * branch should be followed or an object left out. Edits return a NameFilterList rather than
 * changing the caller's reference, and the caller reassigns it, as ObjectTreeProcess.main does.
 * The static helpers work on the plain array from getFilters, and ObjectTreeProcess hands each
 * level the array narrowed by keep.
 */
package no.welraria.giscore;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class NameFilterList
{
    /**
     * Zero-length array passed to toArray only to fix the runtime type of the result.
     */
    private static NameFilter[] NO_FILTER = new NameFilter[0];
    private HashSet nameFilterSet;
    
    public NameFilterList()
    {
        nameFilterSet = new HashSet();
    }
    
    public NameFilterList(HashSet aNameSet)
    {
        nameFilterSet = aNameSet;
    }
    
    /**
     * Builds a fresh set holding the members of both lists, so neither input's set is changed;
     * duplicates collapse because NameFilter equality compares filter strings.
     */
    public NameFilterList addFilter(NameFilterList addFilter)
    {
        HashSet allSet = new HashSet();
        allSet.addAll(nameFilterSet);
        allSet.addAll(addFilter.nameFilterSet);
        
        return new NameFilterList(allSet);
    }
    
    /**
     * Returns this unchanged when an equal filter, meaning one with the same filter string, is
     * already present.
     */
    public NameFilterList addNameFilter(NameFilter aNf)
    {
        if (nameFilterSet.contains(aNf))
            return this;
        NameFilterList nfl = new NameFilterList(nameFilterSet);
        nfl.nameFilterSet.add(aNf);
        return nfl;
    }
    
    /**
     * Returns this unchanged when no equal filter is present.
     */
    public NameFilterList removeNameFilter(NameFilter aNf)
    {
        if (nameFilterSet.contains(aNf))
        {
            NameFilterList nfl = new NameFilterList(nameFilterSet);
            nfl.nameFilterSet.remove(aNf);
            return nfl;
        }
        else
            return this;
    }
    
    public boolean isEmpty()
    {
        return nameFilterSet.isEmpty();
    }

    public NameFilterList clear()
    {
        if (nameFilterSet.isEmpty())
            return this;
            
        NameFilterList nfl = new NameFilterList(nameFilterSet);
        nfl.nameFilterSet.clear();
        return nfl;
    }
    
    /**
     * Returns null rather than an empty array when there are no filters; ObjectTreeProcess treats
     * null as "no name filtering".
     */
    public NameFilter[] getFilters()
    {
        NameFilter[] filters = (NameFilter [])nameFilterSet.toArray(NO_FILTER);
        if (filters.length ==0)
            return null;
        else
            return filters;
    }
    public String[] getFilterNames()
    {
        String[] names = new String[nameFilterSet.size()];
        int i=0;
        for(Iterator it = nameFilterSet.iterator(); it.hasNext();)
        {
            NameFilter nf = (NameFilter)it.next();
            names[i] = nf.getFilterString();
            i++;
        }
        return names;
    }
        
        
    
    
    /**
     * Collects, across all filters, the names that stop drawing at this level; getDoNotDrawName
     * yields a name only when aLevel is that filter's last named level. A null input gives null,
     * which contName treats as "skip nothing".
     */
    public static Set makeSetforLevel(NameFilter[] aFilterList, int aLevel)
    {
        if (aFilterList ==null)
            return null;
            
        Set filterSet = new HashSet();
        for(int i=0; i<aFilterList.length;i++)
        {
            String name = aFilterList[i].getDoNotDrawName(aLevel);
            if (name != null)
                filterSet.add(name);
        }
        return filterSet;
    }
    
    /**
     * Returns the filters that still allow descending past aName at aLevel. The first pass counts
     * matches so the result can be sized exactly: all kept returns oldList itself, none kept
     * returns null.
     */
    public static NameFilter[] keep(String aName, int aLevel, NameFilter[] oldList)
    {
        int k=0;
        for(int i=0; i<oldList.length;i++)
        {
            if (oldList[i].keep(aName, aLevel))
                k++;
        }
        if (oldList.length == k)
            return oldList;
        else if (k==0)
            return null;
        else
        {
            NameFilter[] newList = new NameFilter[k];
            k=0;
            for(int i=0; i<oldList.length;i++)
            {
                if (oldList[i].keep(aName, aLevel))
                    newList[k++] = oldList[i];
            }
            return newList;
        }
    }
    
    /**
     * True as soon as any filter's last named level equals aLevel and names aName.
     */
    public static boolean doNotDraw(String aName, int aLevel, NameFilter[] filterList)
    {
        for(int i=0; i<filterList.length;i++)
        {
            if (filterList[i].doNotDraw(aName, aLevel))
                return true;
        }
        return false;
    }
    /**
     * Same test as the static version, but over this list's set instead of an array.
     */
    public boolean doNotDraw(String aName, int aLevel)
    {
        for(Iterator it = nameFilterSet.iterator(); it.hasNext();)
        {
            NameFilter nf = (NameFilter)it.next();
            if (nf.doNotDraw(aName, aLevel))
                return true;
        }
        return false;
    }
    
    private NameFilter[] getNameFilters()
    {
        return (NameFilter [])nameFilterSet.toArray(new NameFilter[nameFilterSet.size()]);
    }
    
    public static void main(String argv[])
    {
        new NameFilterList();
     
    }
    
}

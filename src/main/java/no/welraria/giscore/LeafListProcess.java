package no.welraria.giscore;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 *  Processes a list and give out the valid leafs from the list 
 */
public class LeafListProcess implements GisIterator {
    private Iterator iter;
    private GisLeafModel leaf = null;
    private CommonFilter leafFilter;

    /**
     *   Iterator of any kind of objects
     *   and a filter that only accept GisLeafModel (of any kind)
     */
    public LeafListProcess(Iterator anIter, CommonFilter aLeafFilt) {
        leafFilter = aLeafFilt;
        iter = anIter;
    }

    // Prepares the next valid  GisLeafModel
    private final GisLeafModel getNextValid() {
        if (iter == null || leafFilter == null)
            return null;
        GisLeafModel lLeaf;
        while (iter.hasNext()) {
            // Every element must be a GisLeafModel, or a ClassCastException is thrown.
            lLeaf = (GisLeafModel) iter.next(); 
            if (leafFilter.accept(lLeaf))
                return lLeaf;
        }
        return null;
    }

    /**
     * Implements the Iterator interface
     */
    @Override
    public boolean hasNext() {
        // Holds one looked-ahead leaf, so repeated hasNext calls do not consume elements.
        if (leaf == null)
            leaf = getNextValid();
        if (leaf == null)
            return false;
        else
            return true;
    }

    /**
     * Implements the Iterator interface
     */
    @Override
    public Object next() {
        if (leaf == null)
            leaf = getNextValid();
        if (leaf != null) {
            GisLeafModel lLeaf = leaf;
            // Clears the look-ahead so the next call fetches a new leaf.
            leaf = null;
            return lLeaf;
        }
        else
            throw new NoSuchElementException();
    }

    /**
     * Implements the Iterator interface
     */
    @Override
    public void remove() {
        throw new java.lang.UnsupportedOperationException();
    }

    /**
     * Makes a list of the objects (leafs) that comes from the
     * Iterator, if the aLeafFilt accept.  If the aLeafFilt is null,
     * every leaf is accepted.
     */
    public static List makeList(Iterator iter, CommonFilter aLeafFilt) {
        List newList = new LinkedList();
        GisLeafModel lLeaf;
        while (iter.hasNext()) {
            lLeaf = (GisLeafModel) iter.next();
            if (aLeafFilt == null)
                newList.add(lLeaf);
            else {
                if (aLeafFilt.accept(lLeaf))
                    newList.add(lLeaf);
            }
        }
        return newList;
    }
}

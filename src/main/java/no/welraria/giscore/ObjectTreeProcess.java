/*
 * Walks a model tree from a root and gathers the leaves that pass three optional CommonFilter
 * objects and a NameFilterList into a list, which the instance then hands out as a read-only
 * iterator. A null filter lets everything through. At each level the name filters do two jobs:
 * names a filter ends on are dropped, and the filters are narrowed by NameFilterList.keep before
 * descending into a child node. The whole list is built in the constructor, so later changes to
 * the tree are not seen by an existing iterator.
 */
package no.welraria.giscore;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ObjectTreeProcess implements GisIterator
{
    private List leafList;
    private Iterator leafIter;
    
    
    public ObjectTreeProcess(CommonModel aNode, CommonFilter aComFilt, CommonFilter aNodeFilt, CommonFilter aLeafFilt, NameFilterList aNfl)
    {
        leafList = makeList(aNode, aComFilt, aNodeFilt, aLeafFilt, aNfl);
        leafIter = leafList.iterator();
    }

    public boolean hasNext()
    {
        return leafIter.hasNext();
    }
    
    public Object next()
    {
        return leafIter.next();
    }
    
    public void remove()
    {
        throw new UnsupportedOperationException();
    }
    
    public static List makeList(CommonModel aNode, CommonFilter aComFilt, CommonFilter aNodeFilt, CommonFilter aLeafFilt)
    {
        return makeList(aNode, aComFilt, aNodeFilt, aLeafFilt, null);
    }
    /**
     * Root is level 0. The root is checked by doNotDraw on its own name; children are checked
     * against the set of do-not-draw names for their level inside processNode.
     */
    public static List makeList(CommonModel aNode, CommonFilter aComFilt, CommonFilter aNodeFilt, CommonFilter aLeafFilt, NameFilterList aNfl)
    {
    
        List addList = new LinkedList();
        int level = 0;
        if (aNode== null)
            return addList;
        
        NameFilter[] nameFilters =null;
        if (aNfl != null)
        {
            nameFilters = aNfl.getFilters();
            // Returns an empty list when the root itself is named as the last level of a filter.
            if (contName(aNode,level,nameFilters))
                return addList;
        }
        
        if (contObject(aComFilt, aNode))
            return addList;
        if (aNode.isLeaf())
        {
            if (contObject(aLeafFilt, aNode))
                return addList;
            addList.add(aNode);
        }
        else 
        {
            
            if (contObject(aNodeFilt, aNode))
                return addList;
                    
            if (nameFilters != null)
            {
                // When keep returns null because no filter matches this node, the children are
                // processed with no name filtering at all.
                NameFilter[] newFilter = NameFilterList.keep(aNode.getObjectName(), level, nameFilters);
                // Non-leaf nodes are cast to GisNodeModel, so any CommonModel whose isLeaf is
                // false must implement it.
                processNode(addList, (GisNodeModel)aNode, aComFilt, aNodeFilt, aLeafFilt, level+1, newFilter);
            }
            else
                processNode(addList, (GisNodeModel)aNode, aComFilt, aNodeFilt, aLeafFilt, level+1, null);
        }
           
        return addList;
    }

    private final static boolean contName(CommonModel aNode, Set aNameSet)
    {
        if (aNameSet !=null)
        {
            String name = aNode.getObjectName();
            return aNameSet.contains(name);
        }
        else
            return false;    
    }
    private final static boolean contName(CommonModel aNode, int aLevel, NameFilter[] filters)
    {
        if (filters != null)
        {
            String name = aNode.getObjectName();
            return NameFilterList.doNotDraw(name, aLevel, filters);
        }
        else
            return false;    
    }
    
    /**
     * True means "skip this object": the filter exists and rejects it.
     */
    private final static boolean contObject(CommonFilter aComFilt,  CommonModel aNode)
    {
        if (aComFilt != null)
            if (!aComFilt.accept(aNode))
                return true;
            else
                return false;
            
        return false;
    }
    
    /**
     * For each child, drops it by name, then by the common filter, then by the leaf or node
     * filter; nodes recurse one level deeper with narrowed filters. Example: filters with arrays
     * {null, helikopter, null} (startLevel 1, lastLevel 2) and {ressurser, helikopter, Saver1}:
     * under helikopter, level 2 yields {Saver1}, so Saver1 is skipped and Saver2 added;
     * redningsskøyte matches neither filter at level 1, keep returns null, and its child is added
     * unfiltered.
     */
    private static void processNode(List addList, GisNodeModel aNode, CommonFilter aComFilt, CommonFilter aNodeFilt, CommonFilter aLeafFilt, int aLevel, NameFilter[] nameFilters)
    {

        for(Iterator list = aNode.listObjects();list.hasNext();)
        {
            CommonModel cm = (CommonModel)list.next();
            // The set depends only on nameFilters and aLevel, so it is the same for every child in
            // this loop.
            Set nameSet = NameFilterList.makeSetforLevel(nameFilters, aLevel);
            if (contName(cm, nameSet))
                continue;
            if (contObject(aComFilt, cm))
                continue;
            if (cm.isLeaf())
            {
                if (contObject(aLeafFilt, cm))
                    continue;
                addList.add(cm);
            }
            else 
            {
                if (contObject(aNodeFilt, cm))
                    continue;
                    
                if (nameFilters != null)
                {
                    NameFilter[] newFilter = NameFilterList.keep(cm.getObjectName(), aLevel, nameFilters);
                    processNode(addList, (GisNodeModel)cm, aComFilt, aNodeFilt, aLeafFilt, aLevel+1, newFilter);
                }
                else
                    processNode(addList, (GisNodeModel)cm, aComFilt, aNodeFilt, aLeafFilt, aLevel+1, null);
            }
                
        }
        
    }
    
    
    /**
     * Builds a small resource tree with two filters, the first turning its last level into a
     * wildcard, and walks it in draw mode.
     */
    public static void main(String argv[])
    {
        GisNode root = new GisNode("ressurser", 1);
        GisNode heli = new GisNode("helikopter", 1);
        root.addObject(heli);
        GisPoint sav1 = new GisPoint(0, 0, 0, 1, "mobil.helikopter", "Saver1");
        heli.addObject(sav1);
        GisPoint sav2 = new GisPoint(0, 0, 0, 1, "mobil.helikopter", "Saver2");
        heli.addObject(sav2);
        
        GisNode nssr = new GisNode("redningsskøyte", 1);
        root.addObject(nssr);
        GisPoint sk1 = new GisPoint(0, 0, 0, 1, "mobil.fartøy", "MS Skomvær");
        nssr.addObject(sk1);
        
        NameFilterList filtList = new NameFilterList();
        NameFilter filt = new NameFilter("*.helikopter.Saver1",1);
        filtList = filtList.addNameFilter(filt);
        filt = new NameFilter("ressurser.helikopter.Saver1");
        filtList = filtList.addNameFilter(filt);
        
        ModeFilter draw = new ModeFilter(1);
        ObjectTreeProcess otp = new ObjectTreeProcess(root, draw, draw, draw, filtList);
        
    }
    

}

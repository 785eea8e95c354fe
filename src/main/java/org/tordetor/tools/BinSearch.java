/*
 * Finds a string ID in a list of BinSearchInterface items sorted ascending by getID under
 * String.compareTo, and returns either the matching index or the index where the ID would be
 * inserted. The search state lives in static fields that each call resets, so the method is
 * synchronized on the class.
 */
package org.tordetor.tools;

import java.util.List;

import no.welraria.tools.BoolObj;

public final class BinSearch 
{
    /**
     * These fields are shared by every call and hold meaningful values only during one
     * synchronized findObject run.
     */
    private static boolean done     = false;
    private static int     low_pos  = 0;
    private static int     high_pos = 0;
    private static int     pos      = 0;
    private static int     compared = 9999;

    /**
     * Binary search on a list sorted by ID. Returns the index of the matching
     * item (and sets found to true), or otherwise the position where an item
     * with the given ID would be inserted.
     */
    public final static synchronized int findObject(final String         aItemName, 
                                       final BoolObj        found, 
                                       final List           aArrayList) 
    {
        // Clears the caller's flag and any leftover state from an earlier call.
        found.setValue(false);
        done     = false;
        low_pos  = 0;
        high_pos = aArrayList.size() -1;
        pos      = 0;
        compared = 9999;
        BinSearchInterface item = null;

        // An empty list skips the loop, so the method returns 0 with found still false.
        if(aArrayList.size() > 0){
            while(!(found.booleanValue()) && !done){
                // Once at most two entries remain, compare the high entry, then the low one. For
                // IDs a, c, e and key d, the search narrows to low 1 and high 2, then returns 2.
                if((high_pos - low_pos) < 2){
                    item  = (BinSearchInterface)aArrayList.get(high_pos);
                    compared = aItemName.compareTo(item.getID());
                    if(compared == 0){
                        found.setValue(true);
                        pos = high_pos;
                    }
                    else if(compared > 0){
                        pos  = high_pos+1;
                    }
                    else{
                        item  = (BinSearchInterface)aArrayList.get(low_pos);
                        compared = aItemName.compareTo(item.getID());
                        if(compared == 0){
                            found.setValue(true);
                            pos = low_pos;
                        }
                        else if(compared > 0){
                            pos  = high_pos;
                        }
                        else{
                            pos  = low_pos;
                        }
                    }
                    done = true;
                    continue;
                }

                // For low 0 and high 2, this picks index 1.
                pos  = (int)(Math.ceil((low_pos+high_pos)/2));
                item   = (BinSearchInterface)aArrayList.get(pos);
                compared = aItemName.compareTo(item.getID());
                if(compared == 0){
                    found.setValue(true);
                    continue;
                }
                else if(compared < 0){
                    // Bounds move to pos rather than past it, so the range shrinks until the
                    // two-entry case ends the loop.
                    high_pos = pos;
                    continue;
                }
                else if(compared > 0){
                    low_pos  = pos;
                }
            }
        }
        item = null;
        return pos;
    }
}

/*
 * Orders Fact objects by pos1 first, using pos2 only to break ties, as a raw Comparator over
 * Objects.
 */
package no.welraria.hrs.sar.tools;

import java.util.Comparator;

import no.welraria.hrs.sar.model.Fact;

/**
 * Used for comparing the <code>pos1</code> and <code>pos2</code> in <code>Fact</code>s
 * 
 */
public class FactComparator implements Comparator{

    public int compare (Object o1, Object o2)  {
        // For example, positions (1,5) against (1,3) tie on pos1, so the pos2 check returns 1.
        if (o1 instanceof Fact && o2 instanceof Fact){
            int lPos1Fact1 = ((Fact) o1).getPos1();
            int lPos2Fact1 = ((Fact) o1).getPos2();
            int lPos1Fact2 = ((Fact) o2).getPos1();
            int lPos2Fact2 = ((Fact) o2).getPos2();
            // sjekker pos1
            if (lPos1Fact1 < lPos1Fact2){
                return -1;
            }
            if (lPos1Fact1 > lPos1Fact2){
                return 1;
            }
            // sjekker pos2
            if (lPos2Fact1 < lPos2Fact2){
                return -1;
            }
            if (lPos2Fact1 > lPos2Fact2){
                return 1;
            }
            return 0;
        }
        else{
            // Any pair in which either argument is not a Fact compares as 1, whatever the argument
            // order.
            return 1;
        }
    }
}

/*
 * Gives each dotted hierarchical attribute name a packed integer code and turns filter strings
 * into mask and value pairs over the same codes. Each level keeps its own name-to-index map, with
 * indices starting at 1 in insertion order. Each level also gets a bit width with spare room, and
 * level 0 takes the lowest bits. Once a mapping exists, adding a name that fills a level
 * recalculates every attribute code and cached filter. makeCodeFilter builds the first mapping if
 * none exists, so attributes added before it get codes only then.
 */
package no.welraria.giscore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import no.welraria.tools.Log;

/**
 * Not thread safe!!
 */
public class AttributeCodeMapping {

    /**
     * Names with this many levels or more are not registered and never get a code.
     */
    private static int MAX_LEVELS = 6;

    /**
     * Smallest bit width any level is given.
     */
    private static int minBits = 3;

    /**
     * Least number of unused index values each level keeps after a calculation, so a few new names
     * fit without recoding.
     */
    private static int minSpare = 4;

    private Map stringAttrMap;

    private Map stringFilterMap;

    /**
     * Holds the count of distinct names seen on each level.
     */
    private int[] maxPerLevel;

    private int[] bitsPerLevel;

    /**
     * Two to the power of each level's bit width, the number of index values that fit; set only by
     * calcBitsPrLevel.
     */
    private int[] noPerLevel;

    /**
     * One TreeMap per level from name to its 1-based index; index 0 is never assigned.
     */
    private Map[] nameIntMaps;

    private int maxLevels = 0;

    private boolean isCalculated = false;

    public AttributeCodeMapping() {
        stringFilterMap = new HashMap();
        stringAttrMap = new HashMap();
        maxPerLevel = new int[MAX_LEVELS];
        nameIntMaps = new TreeMap[MAX_LEVELS];
    }

    public AttributeCodeMapping(final String[] attributeCodes) {
        this();
        for (int i = 0; i < attributeCodes.length; i++) {
            ObjectAttribute lOA = (ObjectAttribute) stringAttrMap.get(attributeCodes[i]);
            if (lOA == null) {
                lOA = new ObjectAttribute(attributeCodes[i]);
                // A name repeated in attributeCodes is added once; no mapping is built here, so
                // codes stay unset until makeMapping or makeCodeFilter.
                handleAdd(lOA);
            }
        }
    }

    public ObjectAttribute makeObjectAttribute(final String anAttr) {
        ObjectAttribute lOA = (ObjectAttribute) stringAttrMap.get(anAttr);
        if (lOA == null) {
            lOA = new ObjectAttribute(anAttr);
            handleAdd(lOA);
        }
        return lOA;
    }

    /**
     * Adds a new ObjectAttribute to the mapper, unless one with the same
     * attribute string is already mapped; returns the mapped instance.
     * 
     * @param anAttr
     */
    public ObjectAttribute addObjectAttribute(final ObjectAttribute anAttr) {
        ObjectAttribute lOA = (ObjectAttribute) stringAttrMap.get(anAttr.getAttributeString());
        if (lOA == null) {
            handleAdd(anAttr);
            return anAttr;
        }
        
        return lOA;
    }
    
    private void handleAdd(final ObjectAttribute anAttr) {
        boolean LNeedCalc;
        final String[] lStrArr = anAttr.getAttributeArray();
        LNeedCalc = addHierarcName(lStrArr);
        // Stored before any recalculation so makeMapping codes this attribute too.
        stringAttrMap.put(anAttr.getAttributeString(), anAttr);
        if (LNeedCalc) {
            makeMapping();
        }
        // With no mapping yet the attribute gets no code here; makeMapping sets it later.
        if (isCalculated && lStrArr.length < MAX_LEVELS) {
            final int code = codeForHierarcName(lStrArr);
            anAttr.setAttributeCode(code);
        }
    }
    
    private boolean addHierarcName(final String[] anHierName) {
        boolean LNeedCalc = false;
        if (anHierName.length >= MAX_LEVELS) {
            return false;
        }

        for (int i = 0; i < anHierName.length; i++) {
            // The |= keeps an earlier true while still registering the names on deeper levels.
            LNeedCalc |= addIfNeeded(i, anHierName[i]);
            maxLevels = Math.max(maxLevels, i + 1);
        }
        return LNeedCalc;
    }

    /* Packs the index of each named level into that level's bit range */
    private int codeForHierarcName(final String[] anHierName) {
        // Example from main with 3 bits per level: vei=1, riks=3, tunnel=1 give 1 | 3<<3 | 1<<6 =
        // 89. A null entry leaves its bits zero but still advances the shift. Every non-null name
        // must be registered on its level, or the lookup returns null and unboxing throws.
        int code = 0;
        int currShift = 0;
        for (int i = 0; i < anHierName.length; i++) {
            if (anHierName[i] != null) {
                final Map lMap = nameIntMaps[i];
                int subCode = ((Integer) lMap.get(anHierName[i])).intValue();
                subCode = subCode << currShift;
                code = code | subCode;
            }
            currShift += bitsPerLevel[i];
        }
        return code;
    }

    private int maskForHierarcName(final String[] anHierName) {
        int mask = 0;
        int currShift = 0;
        for (int i = 0; i < anHierName.length; i++) {
            if (anHierName[i] != null) {
                int subMask = 0;
                // Builds bitsPerLevel[i] ones, e.g. 7 for 3 bits; names at levels 0 and 1 with 3
                // bits each give mask 7 | 7<<3 = 63.
                for (int j = 0; j < bitsPerLevel[i]; j++) {
                    subMask <<= 1;
                    subMask |= 1;
                }
                subMask = subMask << currShift;
                mask |= subMask;
            }
            currShift += bitsPerLevel[i];
        }
        return mask;
    }

    private boolean needCalc(final int aLevel) {
        // Before the first mapping nothing is recalculated; codes come later from makeMapping.
        if (!isCalculated) {
            return false;
        }
        try {
            if (aLevel >= maxPerLevel.length) {
                return false;
            }
            
            // Indices run from 1 to the count, so a level runs out of bits only when the count
            // reaches 2^bits; below that no recalculation is needed.
            if (maxPerLevel[aLevel] < noPerLevel[aLevel]) {
                return false;
            }

            return true;
        } catch (Exception e) {
            Log.printStackTrace(e);
            return true;
        }
    }

    private boolean addIfNeeded(final int aLevel, final String aName) {
        boolean lNeedCalc = false;
        if (nameIntMaps[aLevel] == null) {
            nameIntMaps[aLevel] = new TreeMap();
        }

        final Map lMap = nameIntMaps[aLevel];
        if (!lMap.containsKey(aName)) {
            // Each new name gets the next index, size+1, so indices follow insertion order, not
            // the TreeMap's sorted order.
            final Integer lNo = new Integer(lMap.size() + 1);
            lMap.put(aName, lNo);
            maxPerLevel[aLevel] = lMap.size();
            lNeedCalc = needCalc(aLevel);
        }

        return lNeedCalc;
    }

    /**
     * Order matters: bit widths come first, then the attribute codes and filter masks that are
     * built from them.
     */
    public void makeMapping() {
        calcBitsPrLevel(minBits, minSpare);
        calcAndSet();
        calcFilters();
        isCalculated = true;
    }
    
    private void calcAndSet() {
        Iterator lIt = stringAttrMap.entrySet().iterator();
        while (lIt.hasNext()) {
            Map.Entry lEntry = (Map.Entry) lIt.next();
            ObjectAttribute lOA = (ObjectAttribute) lEntry.getValue();
            String[] lStrArr = lOA.getAttributeArray();
            if (lStrArr.length >= MAX_LEVELS) {
                continue;
            }
            int code = codeForHierarcName(lStrArr);
            lOA.setAttributeCode(code);
        }
    }

    private void calcFilters() {
        Iterator lIt = stringFilterMap.entrySet().iterator();
        while (lIt.hasNext()) {
            Map.Entry lEntry = (Map.Entry) lIt.next();
            CodeFilter lCF = (CodeFilter) lEntry.getValue();
            String[] strArr = lCF.getFilterArray();
            int mask = maskForHierarcName(strArr);
            int value = codeForHierarcName(strArr);
            lCF.setMask(mask);
            lCF.setValue(value);
        }
    }

    private void calcBitsPrLevel(final int minBits, final int minSpareNo) {
        // Sized to maxLevels at this moment, which is why a deeper level added later goes through
        // needCalc's exception path.
        bitsPerLevel = new int[maxLevels];
        noPerLevel = new int[maxLevels];
        for (int i = 0; i < maxLevels; i++) {
            int bits = noBits(maxPerLevel[i]);

            bits = Math.max(bits, minBits);
            int no = (int) Math.pow(2, bits);
            // Example: 5 names give noBits 3, but 8-5=3 is under 4 spare, so 4 bits (16 values); 3
            // names keep 3 bits since 8-3=5.
            while ((no - maxPerLevel[i]) < minSpareNo) {
                bits++;
                no = (int) Math.pow(2, bits);
            }
            noPerLevel[i] = no;
            bitsPerLevel[i] = bits;
        }
    }

    public final static int noBits(int no) {
        // Counts the binary digits of no+1 for non-negative input and of -no for negative input,
        // e.g. noBits(2) counts 3 and gives 2, noBits(7) counts 8 and gives 4.
        no = (no < 0) ? -no : no + 1;
        int noBi = 0;
        while (no > 0) {
            noBi++;
            no >>= 1;
        }
        return noBi;
    }

    public final static int noBits(long no) {
        no = (no < 0) ? -no : no + 1;
        int noBi = 0;
        while (no > 0) {
            noBi++;
            no >>= 1;
        }
        return noBi;
    }

    public int getNoLevels() {
        return maxLevels;
    }

    public String[] getNamesOnLevel(final int aLevel) {

        // Names come back in the TreeMap's sorted key order, not index order; the result is null
        // for a level at or beyond maxLevels or with no map.
        if ((aLevel < maxLevels) && (nameIntMaps[aLevel] != null)) {
            Set nameSet = nameIntMaps[aLevel].keySet();
            String[] outNames = new String[nameSet.size()];
            outNames = (String[])nameSet.toArray(outNames);
            return outNames;
        } else {
            return null;
        }

    }

    public CodeFilter makeCodeFilter(final String strValMask) {
        // Filters need bitsPerLevel, so the first filter triggers mapping of every attribute added
        // so far.
        if (!isCalculated) {
            makeMapping();
        }
        CodeFilter newFilt = new CodeFilter(strValMask);
        final String filtStr = newFilt.getFilterString();
        CodeFilter lCF = (CodeFilter) stringFilterMap.get(filtStr);
        // Filters are cached under the string CodeFilter reports; a cached one is kept current by
        // calcFilters on each recalculation.
        if (lCF == null) {
            final String[] strArr = newFilt.getFilterArray();
            int mask = maskForHierarcName(strArr);
            int value = codeForHierarcName(strArr);
            newFilt.setMask(mask);
            newFilt.setValue(value);
            stringFilterMap.put(filtStr, newFilt);
            return newFilt;
        }
        return lCF;
    }

    private static void test(final ObjectAttribute[] attrs, final CodeFilter cFilt) {
        System.out.println("Tested filter " + cFilt.getFilterString());
        System.out.println("Mask " + cFilt.getMask() + " Code " + cFilt.getValue());
        for (int i = 0; i < attrs.length; i++) {
            if (cFilt.accept(attrs[i])) {
                System.out.println(" Accepted " + attrs[i].getAttributeString());
            }
        }
        System.out.println();

    }

    public static void main(final String[] argv) {
        String[] lineTypes = { "vei.kommune.tunnel", "vei.kommune.bro", "vei.kommune.vanlig", "vei.fylke.tunnel", "vei.fylke.bro", "vei.fylke.vanlig", "vei.riks.tunnel", "vei.riks.bro",
                "vei.riks.vanlig", "grense.kommune", "grense.fylke", "grense.riks" };

        String filter1 = "vei.*.*";
        String filter2 = "vei.riks.*";
        String filter3 = "vei.*.tunnel";
        String filter4 = "*.fylke";
        String filter5 = "*.kommune.*";

        // The constructor builds no mapping; the first makeCodeFilter does, giving 3 bits to each
        // of the three levels (2, 3 and 3 names).
        AttributeCodeMapping codeMap = new AttributeCodeMapping(lineTypes);
        CodeFilter code1 = codeMap.makeCodeFilter(filter1);
        CodeFilter code2 = codeMap.makeCodeFilter(filter2);
        CodeFilter code3 = codeMap.makeCodeFilter(filter3);
        CodeFilter code4 = codeMap.makeCodeFilter(filter4);
        CodeFilter code5 = codeMap.makeCodeFilter(filter5);
        ObjectAttribute[] attribs = new ObjectAttribute[lineTypes.length];
        for (int i = 0; i < lineTypes.length; i++) {
            // Returns the instances already mapped by the constructor, which now carry codes from
            // makeMapping.
            attribs[i] = codeMap.makeObjectAttribute(lineTypes[i]);
        }

        test(attribs, code1);
        test(attribs, code2);
        test(attribs, code3);
        test(attribs, code4);
        test(attribs, code5);

    }

}

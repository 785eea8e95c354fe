/*
 * Reads and writes a binary vector format over streams opened from URLs. Each record is a header
 * of int type, UTF name and UTF attribute, then an int coordinate count and that many lon/lat
 * pairs stored as ints in units of one ten-millionth of a degree. A stream starts with an int
 * record count. readRegionEntryList keeps only area records as named paths, while readGisLeaves
 * turns records into line or point objects styled by a PresentationMapper. Streams are
 * decompressed by the server's content encoding, or by file suffix when none is given.
 */
package no.welraria.giscore.util;

import java.awt.geom.GeneralPath;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import no.welraria.giscore.GeneralLine;
import no.welraria.giscore.GisLeaf;
import no.welraria.giscore.GisLineStatic;
import no.welraria.giscore.GisNode;
import no.welraria.giscore.GisPointStatic;
import no.welraria.giscore.ObjectAttribute;
import no.welraria.giscore.PresentationMapper;
import no.welraria.giscore.RegionEntry;
import no.welraria.giscore.RegionEntryList;

/**
 * I/O of gis objects.
 *
 */
public class VectorDataIO {

    public static final int POINT_TYPE = 1;
    public static final int LINE_TYPE = 2;
    public static final int AREA_TYPE = 3;

    /**
     * Scale between degrees and stored ints: 10.5 degrees becomes 105000000, well inside int range
     * for any longitude or latitude.
     */
    private static final double INT_LL = 10000000.0;
    private static final double LL_INT = 0.0000001;

    private VectorDataIO() {}

    public static void readGisLeaves(DataInputStream dIn,
                                     GisNode node,
                                     PresentationMapper aPresMap) throws IOException {

        // The leaf count precedes the records, which are read in order and added to the node.
        int noLeaves = dIn.readInt();

        for (int i=0; i < noLeaves; i++) {
            GisLeaf leaf = readGisLeaf(dIn, aPresMap);
            node.addObject(leaf);
        }
    }

    /**
     * Index 0 is written first and index 1 second; readLatLonInt reads them back in the same
     * order.
     */
    public static void writeLatLonInt(DataOutputStream dOut, double[] aLonLat) throws IOException {
        int iVal = LatLonToInt(aLonLat[0]);
        dOut.writeInt(iVal);
        iVal = LatLonToInt(aLonLat[1]);
        dOut.writeInt(iVal);
    }

    private static int LatLonToInt(double doubleLonLat) {
        // The cast truncates toward zero, so 10.12345678 is stored as 101234567 and reads back as
        // about 10.1234567.
        return (int)(doubleLonLat * INT_LL);
    }

    private static double IntToLatLon(int intLatLon) {
        return intLatLon*LL_INT;
    }

    public static void readLatLonInt(DataInputStream dIn, double[] aLonLat) throws IOException {
        int iVal = dIn.readInt();
        aLonLat[0] = IntToLatLon(iVal);
        iVal = dIn.readInt();
        aLonLat[1] = IntToLatLon(iVal);
    }

    /**
     * Used when the server sends no Content-Encoding. A .gz name selects gzip, and .zip selects
     * InflaterInputStream, which reads zlib-wrapped deflate data. Any other name is read as is.
     */
    private static InputStream getInputStream(URL anURL, InputStream is) {
        String fileName = anURL.getFile();

        if (fileName.endsWith(".gz")) { // gzip
            // The GZIPInputStream constructor reads the gzip header, so a bad header fails here
            // and null is returned.
            try {
                return new GZIPInputStream(is);
            } catch (IOException ie) {
                System.err.println(ie);
                return null;
            }
        } else if (fileName.endsWith(".zip")) { // deflate
            return new InflaterInputStream(is);
        } else {
            return is;
        }
    }

    private static InputStream getInputStream(String contentEncoding, InputStream is) {
        // Matches the HTTP Content-Encoding value case-insensitively; unsupported values give
        // null.
        if (contentEncoding.equalsIgnoreCase("gzip")) {
            try {
                return new GZIPInputStream(is);
            } catch (IOException ie) {
                System.err.println(ie);
                return null;
            }
        } else if (contentEncoding.equalsIgnoreCase("deflate")) {
            return new InflaterInputStream(is);
        } else if (contentEncoding.equalsIgnoreCase("identity")) { // no encoding
            return is;
        } else {
            System.err.println("Not supported encoding " + contentEncoding);
            return null;
        }
    }

    public static BufferedReader getBufferedReader(String urlString) throws IOException {
        URL resultURL = new URL(urlString);

        URLConnection con = resultURL.openConnection();
        con.connect();

        String contentEncoding = con.getContentEncoding();
        InputStream is = null;

        // A Content-Encoding header takes precedence over the file suffix.
        if (contentEncoding != null) {
            is = getInputStream(contentEncoding, con.getInputStream());
        } else {
            is = getInputStream(resultURL, con.getInputStream());
        }

        // The reader uses the platform default charset.
        return new BufferedReader(new InputStreamReader(is));
    }

    public static DataInputStream getDataInputStream(String urlString) throws IOException {
        URL resultURL = new URL(urlString);

        URLConnection con = resultURL.openConnection();
        con.connect();

        String contentEncoding = con.getContentEncoding();
        InputStream is = null;

        if (contentEncoding != null) {
            is = getInputStream(contentEncoding, con.getInputStream());
        } else {
            is = getInputStream(resultURL, con.getInputStream());
        }

        return new DataInputStream(new BufferedInputStream(is));
    }

    public static RegionEntryList readRegionEntryList(String urlString, String aRegionTypeName)
        throws IOException {

        DataInputStream dIn = getDataInputStream(urlString);

        return readRegionEntryList(dIn, aRegionTypeName);
    }

    public static RegionEntryList readRegionEntryList(DataInputStream dIn, String aRegionTypeName)
        throws IOException {

        // Entries for which readRegionEntry returns null, such as non-area records, are not added.
        RegionEntryList rel = new RegionEntryList(aRegionTypeName);

        int noLeaves = dIn.readInt();
        for (int i=0; i < noLeaves; i++) {
            RegionEntry re = readRegionEntry(dIn);
            if (re != null)
                rel.addRegionEntry(re);
        }

        // Closes the stream after reading, so the caller must not reuse it.
        dIn.close();
        return rel;
    }

    public static RegionEntry readRegionEntry(DataInputStream dIn)
        throws IOException {

        ObjectHeader objHead = ObjectHeader.readData(dIn);
        // Only area records yield an entry; for other types null is returned right after the
        // header.
        if (objHead.getObjectType() != AREA_TYPE)
            return null;

        int noCoord = dIn.readInt();
        double lonLat[] = new double[2];
        // Uses the non-zero winding rule, with the coordinate count as initial capacity;
        // coordinates are narrowed to float for the path.
        GeneralPath genPath = new GeneralPath(GeneralPath.WIND_NON_ZERO, noCoord);
        for (int i=0; i < noCoord; i++) {
            readLatLonInt(dIn, lonLat);
            // The first pair starts the outline and each later pair adds a straight edge.
            if (i == 0) {
                genPath.moveTo((float)lonLat[0], (float)lonLat[1]);
            } else {
                genPath.lineTo((float)lonLat[0], (float)lonLat[1]);
            }
        }

        return new RegionEntry(objHead.getName(), genPath);
    }

    public static GisLeaf readGisLeaf(DataInputStream dIn, PresentationMapper aPresMap)
        throws IOException {

        ObjectHeader objHead = ObjectHeader.readData(dIn);
        int objectType = objHead.getObjectType();
        // The mapper is keyed by getAttrType, for example area.forest; an unknown type throws
        // there before any coordinates are read.
        ObjectAttribute objAtr = aPresMap.makeObjectAttribute(objHead.getAttrType());

        int noCoord = dIn.readInt();

        double lonLat[] = new double[2];

        if (objectType == LINE_TYPE || objectType == AREA_TYPE) {
            GeneralLine genLine = new GeneralLine.Double();
            for (int i=0; i < noCoord; i++) {
                readLatLonInt(dIn, lonLat);
                if (i == 0) {
                    genLine.moveTo(lonLat[0], lonLat[1]);
                } else {
                    genLine.lineTo(lonLat[0], lonLat[1]);
                }
            }
            // Area outlines are closed back to their first point; lines stay open.
            if (objectType == AREA_TYPE)
                genLine.closePath();

            GisLineStatic gisLine = new GisLineStatic(objAtr, objHead.getName(), 1, genLine);
            return gisLine;
        } else if (objectType == POINT_TYPE) {
            // A point reads only one pair; a count other than one is just reported on stderr.
            readLatLonInt(dIn, lonLat);
            if (noCoord != 1) {
                System.err.println("To many coord for point " + noCoord);
            }
            GisPointStatic gisPoint = new GisPointStatic(lonLat[0], lonLat[1], 0.0, 1, objAtr, objHead.getName());
            return gisPoint;
        }
        return null;
    }

    /**
     * Header fields are written and read in the same order: int type, then name and attribute as
     * modified UTF-8 strings.
     */
    public static class ObjectHeader {
        private int objType;
        private String name;
        private String attrType;

        private ObjectHeader() {}

        public ObjectHeader(int anObjType, String aName, String anAttrType) {
            objType = anObjType;
            name = aName;
            attrType = anAttrType;
        }

        public int getObjectType() {
            return objType;
        }

        public String getName() {
            return name;
        }

        public String getAttrType() {
            // Prefixes the type name, so type 2 with attribute road gives line.road.
            return getTypeName(objType) + "." + attrType;
        }

        private static String getTypeName(int aObjType) {
            switch (aObjType) {
                case POINT_TYPE:
                    return "point";
                case LINE_TYPE:
                    return "line";
                case AREA_TYPE:
                    return "area";
                default:
                    // Any type other than point, line or area throws, so getAttrType fails for
                    // such headers.
                    throw new RuntimeException("Invalid type:" + aObjType);
            }
        }

        public void writeData(DataOutputStream dOut) throws IOException {
            dOut.writeInt(objType);
            // writeUTF limits each string to 65535 encoded bytes.
            dOut.writeUTF(name);
            dOut.writeUTF(attrType);
        }

        public static ObjectHeader readData(DataInputStream dIn)
            throws IOException {
            ObjectHeader objHead = new ObjectHeader();
            objHead.objType = dIn.readInt();
            objHead.name = dIn.readUTF();
            objHead.attrType = dIn.readUTF();

            return objHead;
        }
    }

    public static void main(String[] args) {
        VectorDataIO vdio = new VectorDataIO();
    }
}

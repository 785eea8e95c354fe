package no.welraria.tools;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class AppRes {
    private static Properties theResource;
    private static boolean initFailed = false;
    /**
     * Hides constructor as only static methods are provided.
     */
    private AppRes(){}

    /** 
     * Gets the internationalized text.
     * Reads it the first time this method is called.
     * @param key the key to the text
     * @return the internationalized text
     */
    public static String getText(String key) {
        // Loads once on first use. After a failed load it is never retried, and every later call
        // gets the fixed failure text instead of a lookup.
        if (theResource == null && ! initFailed) {
            try {
            	initResource();
            }
            catch (IOException e) {
            	Log.error("Error initializing application resources : " + e.getMessage());
                initFailed = true;
            }
        }
        if (initFailed) {
        	return "Failed to init app resources";
        }
        return theResource.getProperty(key, "Missing string ("+key+")");
    }

    private static synchronized void initResource() throws IOException {
    	String apptexturl = Props.getProperty("apptext.properties.url");
    	InputStream is = null;
    	boolean read = false;
    	// A configured URL wins over the classpath file. Any IOException while opening it falls
    	// back silently to the classpath resource.
    	if (apptexturl.length() > 0) {
    	    try {
    	        URL lUrl = new URL(apptexturl);
    	        is = lUrl.openStream();
    	        read = true;
    	    }
    	    catch (IOException e) {}
    	}
    	if (! read) {
    	    ClassLoader cl = AppRes.class.getClassLoader();
    	    is = cl.getResourceAsStream(Props.getProperty("apptext.properties.name", "apptext_hrs.properties"));
    	}
        theResource = new Properties();
        theResource.load(is);
    }
}

package no.welraria.tools;

import java.io.IOException;
import java.io.StringWriter;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import no.welraria.common.util.XmlUtilities;
import no.welraria.common.wms.feature.FeatureInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class FeatureInfoCache {

	private int SECOND = 1000;
	/**
	 * Access-ordered map: once size exceeds capacity (200 for the shared instance), the least
	 * recently used entry is evicted.
	 */
	private LinkedHashMap cache = null;
	private int capacity = 10;
	/** Time to live in milliseconds */
	private int timeToLive = SECOND * 60; 
	private static FeatureInfoCache inst = null;
	
	public synchronized static FeatureInfoCache getInstance() {
		if (inst == null) {
			inst = new FeatureInfoCache(200);
		}
		return inst;
	}

	private FeatureInfoCache(int maxCap) {
		capacity = maxCap;
		init();
	}

	private void init() {
		cache = new LinkedHashMap(capacity + 1, 0.75F, true) {

			public boolean removeEldestEntry(Map.Entry eldest) {
				return size() > capacity;
			}
		};
	}
	
	public void removeFromCache(String aUrl) {
		Object o = cache.remove(aUrl);
		o = null;
		
	}

	/**
	 * Get the FeatureInfo for a url, from the cache if it is younger than the given time to live.
	 * 
	 * @param aUrl the GetFeatureInfo url
	 * @param timeToLive time to live in seconds
	 * @return A FeatureInfo or null if it cannot be loaded.
	 */
	public synchronized FeatureInfo getGetFeatureInfo(String aUrl, int timeToLive) throws IOException {
		if (aUrl == null || aUrl.length() == 0) {
			return null;
		}
		// The entry is removed and put back so that every hit moves it to most recent. A failed
		// reload leaves it out of the cache.
		Pair lPair = (Pair)cache.remove(aUrl);
		FeatureInfo ret = null;
		Long readTime = null;
		if (lPair != null) {
			readTime = (Long)lPair.getFirst();
			// For example, an entry read 90500 ms ago gives 90 seconds, and with timeToLive 60 it
			// is loaded again.
			int timeSinceDownload = (int)(System.currentTimeMillis() - readTime) / SECOND; 
			if (timeSinceDownload < timeToLive) {
				ret = (FeatureInfo)lPair.getSecond();
			}
		}
		if (ret == null) {
			ret = loadFeatureInfo(aUrl);
			// The read time is stamped after loading, so an entry's age counts from when its load
			// finished.
			readTime = new Long(System.currentTimeMillis());
		}
		if (ret != null) {
			// A cache hit keeps the original read time, so hits do not extend an entry's life.
			lPair = new Pair(readTime, ret);
			cache.put(aUrl, lPair);
		}
		return ret;
	}
	
	public static void main(String[] args) {
		System.out.println("Int max="+Integer.MAX_VALUE);
	}

	
	private static FeatureInfo loadFeatureInfo(String url) {
		FeatureInfo fi;
		try {
			XmlPullParser parser = UrlTool.getPullParser(url);
			fi = FeatureInfo.parseSimpleXML(parser);
			return fi;
		} catch (Exception e){
			Log.warning(e.getMessage());
		}
		return null;
	}
	
	/**
	 * Get an HTML string representing the FeatureInfo of the given url.
	 */
	public synchronized String getGetFeatureInfoHtmlString(String aUrl, int timeToLive) throws IOException {
		// URLs that contain "application" after position 0 are parsed and rendered as HTML with a
		// fixed 60 second lifetime; other URLs are fetched as raw text.
		if (aUrl.indexOf("application") > 0) {
			FeatureInfo fi = getGetFeatureInfo(aUrl, 60);
			if (fi != null && fi.size() > 0) {
			/*
			 *  To get html, generate with XmlSerializer 
			 *  and strip the head, headlines and table header
			 */
				StringWriter se = new StringWriter();
				try {
					XmlSerializer serializer = XmlUtilities.startXmlWrite(se, "ISO-8859-1", false, true);
					fi.writeSimpleHTML(serializer);
					serializer.endDocument();
				} catch (Exception e){
					// If serialization fails, the FeatureInfo's own text form is returned instead.
					return fi.toString();
				}
				String res = se.toString();
				// 7 is the length of "</html>", so the closing tag is kept.
				res = res.substring(res.indexOf("<html>"), res.indexOf("</html>") + 7);
				// replace meta tag
				res = res.replaceAll("<meta.*/>","");
				// replace link tag
				res = res.replaceAll("<link.*/>","");
				// rempve title tag
				res = res.replaceAll("<title.*/title>","");
			    // remove headline
				res = res.replaceAll("(?m)"+"<h[0-9][\\s\\S]*</h[0-9]>","");
				// remove table header
				res = res.replaceAll("(?m)"+ "<thead[\\s\\S]*</thead>","");
				// Drops any attributes of the opening body tag.
				res = res.replaceAll("\\<body.*\\>", "<body>");
				return res;
			} else return null;
			} else {
			return UrlTool.getStringFromURL(new URL(aUrl));
			}
	}
	
}

package no.welraria.common.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An OGC GetCapabilities request for one service type ("WMS").
 */
public class RequestGetCapabilities
{
	private String service;
	/**
	 * LinkedHashMap keeps the order in which names were first set, and replacing a value keeps its
	 * place in the URL.
	 */
	private Map optional = new LinkedHashMap();

	public RequestGetCapabilities(String aService)
	{
		service = aService;
	}

	/**
	 * Adds (or replaces) an optional parameter, sent after the mandatory ones.
	 */
	public void setOptional(String aName, String aValue)
	{
		optional.put(aName, aValue);
	}

	/**
	 * @return the request URL: baseUrl, "?" (or "&" when it has a query already), SERVICE,
	 * REQUEST=GetCapabilities and the optional parameters, URL-encoded
	 */
	public String getURLString(String baseUrl)
	{
		StringBuffer url = new StringBuffer(baseUrl);
		// A base URL that already has a query gets the parameters joined with "&", not a second
		// "?".
		if (url.indexOf("?") > -1) url.append("&");
		else url.append("?");
		// The service name goes in as given. Only the optional names and values are encoded.
		url.append("SERVICE=").append(service);
		url.append("&REQUEST=GetCapabilities");
		for (Iterator it = optional.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry) it.next();
			url.append("&").append(encode((String) e.getKey())).append("=").append(encode((String) e.getValue()));
		}
		return url.toString();
	}

	private static String encode(String s)
	{
		try
		{
			return URLEncoder.encode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// Every Java platform supports UTF-8, so this branch is not reached.
			return s;
		}
	}
}

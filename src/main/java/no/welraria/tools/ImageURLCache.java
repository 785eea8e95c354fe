package no.welraria.tools;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * singleton class (one instance per cache type) to store images loaded from URL's
 * current implementation uses a LinkedHashMap with a maximum capacity
 *
 */

public class ImageURLCache 
{    	
	/** Constant for the background image cache*/
	public static final int CACHE_TYPE_BACKGROUND = 0;

	/** Constant for the small image cache*/
	public static final int CACHE_TYPE_SMALL = 2;

	/** Constant for the ico image cache*/
	public static final int CACHE_TYPE_ICO = 1;

	/** Milliseconds in a second-constant*/
	private int SECOND=1000;
	
    private LinkedHashMap cache = null;
    private int capacity = 10;
	private int timeToLive = Integer.MAX_VALUE;
	private static ImageURLCache backInst=null;
	private static ImageURLCache icoInst=null;
	private static ImageURLCache smallInst=null;

	/**
	 * return an instance of this cache.
	 */
	public static synchronized ImageURLCache getInstance(int type)
	{
		// Each type gets its own lazily created instance, sized from its property (default 100).
		// Only the ico cache keeps decoded images; the others keep raw bytes.
		switch(type)
		{
			case CACHE_TYPE_BACKGROUND :
				if (backInst==null) 
					backInst = new ImageURLCache(Integer.parseInt(Props.getProperty("urlimage.cachesize.background","100")),true);
				return backInst;
			case CACHE_TYPE_ICO :
				if (icoInst==null) 
					icoInst = new ImageURLCache(Integer.parseInt(Props.getProperty("urlimage.cachesize.ico","100")),false);
				return icoInst;
			case CACHE_TYPE_SMALL :
				if (smallInst==null) 
					smallInst = new ImageURLCache(Integer.parseInt(Props.getProperty("urlimage.cachesize.small","100")),true);
				return smallInst;
		}
		// An unknown type returns the background instance, which is null until that type has been
		// requested.
		return backInst;
	}
	
	boolean storeBytes=true;

	/**
	 * construct a cache with maxCap as max capacity for number of urls,
	 * and an indicator on wether to store the BufferedImages or the bytes
	 */
	private ImageURLCache(int maxCap, boolean aStoreBytes)
	{
		capacity=maxCap;
		storeBytes=aStoreBytes;
		init();    
	}

	private void init()
	{
		// The map is access-ordered, so every get or put moves the entry to the end and the eldest
		// entry is the least recently used one.
		cache = new LinkedHashMap(capacity+1, 0.75F, true) 
		{
			public boolean removeEldestEntry(Map.Entry eldest) 
			{
				// Eviction runs after an insert pushes size past capacity. With capacity 100, the
				// 101st URL drops the least recently used entry.
				return size() > capacity;
			}
		};
	}
	


	/**
	 * Remove url from cache
	 */
	public void removeFromCache(String aUrl)
	{
		Object o=cache.remove(aUrl);
		o=null;
	}


	/**
	 * Return an Image from the Cache, using the url as key.
	 * The image is downloaded if it is not cached or has expired.
	 * @param aUrl url of this image (key)
	 * @param timeToLive measured in seconds
	 */
	public synchronized BufferedImage getBufferedImage(String aUrl, int timeToLive) throws IOException
	{
		boolean validData=true;
		// The entry is removed, not read. It goes back only after a successful decode, so expired
		// or unreadable data leaves the cache, and the re-put makes it most recent.
		Pair lPair=(Pair)cache.remove(aUrl);
		BufferedImage ret=null;
		byte[] retBytes=null;
		Long readTime=null;

		if (lPair!=null)
		{
			readTime=(Long)lPair.getFirst();
			// Age is in whole seconds, truncated, so 2500 ms gives 2.
			int timeSinceDownload=(int)(System.currentTimeMillis()-readTime)/SECOND;
			// The test is strictly less than, so a timeToLive of 0 always downloads again.
			if (timeSinceDownload<timeToLive)
			{
				if (storeBytes)
					retBytes=(byte[])lPair.getSecond();
				else
					ret=(BufferedImage)lPair.getSecond();
			}
		}
		String out="";
		if (retBytes==null && ret==null)
		{
			long time=System.currentTimeMillis();
			retBytes=UrlTool.getBufferedImage(aUrl);
			long ti=System.currentTimeMillis()-time;
			out="DownloadTime="+ti+"";
			readTime=new Long(System.currentTimeMillis());
		}
		
		// In byte mode the bytes are decoded on every call, cache hits included.
		if (retBytes!=null)
		{
			try
			{
				InputStream bis=new ByteArrayInputStream(retBytes);
				ret=ImageIO.read(bis);
			}
			catch (Exception e)
			{
				Log.warning("Failed to read bytes from cache for url :"+aUrl+"\n error:"+e.getMessage());
				validData=false;
			}
		}
		// ImageIO.read returns null for unrecognised formats. Such results and failed decodes are
		// never cached.
		if (ret!=null && validData)
		{
			if (storeBytes)
				lPair=new Pair(readTime,retBytes);
			else
				lPair=new Pair(readTime,ret);
			cache.put(aUrl,lPair);
		}
		return ret;
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String[] args) 
	{
		System.out.println("Int max="+Integer.MAX_VALUE);
	}



	/*-------------------------------*/
	/**
	 * Decodes the image bytes with a reader chosen by the given MIME type.
	 */
	private BufferedImage makeBufferedImage( String aMimeType, byte[] buf )
	{
		if(buf == null){
			Log.error("No image data");
			return null;
		}
		InputStream is = new ByteArrayInputStream(buf);
		if(is == null)
			return null;
		try{
			// Buffers under 100 bytes are rejected. Here available() equals the array length.
			if(is.available()<100){
				System.err.println("Not enough data: " +is.available());
				return null;
			}
		}
		catch(IOException e){
			Log.error( e.getMessage());
		}
		ImageReader reader = getImageReader( aMimeType );
		if(reader == null)
		{
			Log.error("No reader found for format: "+aMimeType);
			return null;
		}
		BufferedImage im = null;
		try
		{
			ImageInputStream iis = ImageIO.createImageInputStream( is );
			// The stream is read forward only with metadata ignored, and only the first image is
			// read.
			reader.setInput( iis, true, true );
			im = reader.read(0);
			reader.dispose();
			iis.close();
			iis = null;
			is.close();
			is = null;
			return im;
		}
		catch(IOException e){
			Log.error( e.getMessage());
			return null;
		}
	}

	/**
	 * Returnerer en ImageReader for et gitt MIME-format.
	 * Falls back to lookup by format name and then by suffix.
	 *
	 * @throws	NullPointerException	if aMimeType is null
	 */
	private ImageReader getImageReader( String aMimeType )
	{
		ImageReader reader = null;
		// Lookup falls back from MIME type to format name to suffix, and the first matching reader
		// is used.
		aMimeType = aMimeType.toLowerCase();
		Iterator readers = ImageIO.getImageReadersByMIMEType( aMimeType );
		if ( ! readers.hasNext() )
		{
			readers = ImageIO.getImageReadersByFormatName( aMimeType );
			if(!readers.hasNext())
			{
				readers = ImageIO.getImageReadersBySuffix( aMimeType );
				if(!readers.hasNext())
				{
					return null;
				}else{
					reader = (ImageReader)readers.next();
				}
			}else{
				reader = (ImageReader)readers.next();
			}
		}
		else
		{
			reader = (ImageReader)readers.next();
		}

		return reader;
	}
    
}

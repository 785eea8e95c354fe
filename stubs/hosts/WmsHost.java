// Stands in for a WMS server (such as cgi-mapserver behind an HTTP server) on 127.0.0.1: answers
// GetCapabilities from data/wms/capabilities.xml, GetMap with a PNG it draws and GetFeatureInfo
// from data/wms/featureinfo.xml, for WMS 1.1.1 and 1.0.0 request names; and, on /cmap, the GIF
// sheets of an on-the-fly chart server (CMapSheet's WIDTH/HEIGHT/SLONG/SLAT/STYLE request).
package hosts;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class WmsHost
{
	/**
	 * Starts the host on 127.0.0.1:port (0 = any free port) serving paths "/wms" and "/cmap".
	 * The base URL is "http://127.0.0.1:" + server.getAddress().getPort() + "/wms".
	 */
	public static HttpServer start(int port, File dataDir) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/wms", ex -> handle(ex, dataDir));
		server.createContext("/cmap", ex -> handleCMap(ex));
		server.start();
		return server;
	}

	private static void handle(HttpExchange ex, File dataDir) throws IOException
	{
		try
		{
			Map p = params(ex.getRequestURI().getRawQuery());
			String req = String.valueOf(p.get("REQUEST"));
			if (req.equalsIgnoreCase("GetCapabilities") || req.equalsIgnoreCase("capabilities"))
			{
				String url = "http://127.0.0.1:" + ex.getLocalAddress().getPort() + "/wms";
				String doc = new String(Files.readAllBytes(new File(dataDir, "capabilities.xml").toPath()), "UTF-8");
				send(ex, "application/vnd.ogc.wms_xml", doc.replace("${url}", url).getBytes("UTF-8"));
			}
			else if (req.equalsIgnoreCase("GetMap") || req.equalsIgnoreCase("map"))
			{
				send(ex, "image/png", draw(p, p.get("LAYERS") + " " + p.get("BBOX"), "png"));
			}
			else if (req.equalsIgnoreCase("GetFeatureInfo") || req.equalsIgnoreCase("feature_info"))
			{
				send(ex, "application/vnd.ogc.gml", Files.readAllBytes(new File(dataDir, "featureinfo.xml").toPath()));
			}
			else
			{
				send(ex, "application/vnd.ogc.se_xml", ("<?xml version=\"1.0\"?>\n<ServiceExceptionReport version=\"1.1.1\">"
					+ "<ServiceException code=\"OperationNotSupported\">Unknown request</ServiceException>"
					+ "</ServiceExceptionReport>").getBytes("UTF-8"));
			}
		}
		catch (Exception e)
		{
			ex.sendResponseHeaders(500, -1);
		}
		ex.close();
	}

	/** A GIF sheet for CMapSearch/CMapSheet requests (WIDTH, HEIGHT, SLONG, SLAT, STYLE). */
	private static void handleCMap(HttpExchange ex) throws IOException
	{
		try
		{
			Map p = params(ex.getRequestURI().getRawQuery());
			send(ex, "image/gif", draw(p, p.get("SLONG") + " " + p.get("SLAT") + " style " + p.get("STYLE"), "gif"));
		}
		catch (Exception e)
		{
			ex.sendResponseHeaders(500, -1);
		}
		ex.close();
	}

	/** A WIDTH x HEIGHT picture with a frame and the label. */
	private static byte[] draw(Map p, String label, String format) throws IOException
	{
		int w = Integer.parseInt((String) p.get("WIDTH"));
		int h = Integer.parseInt((String) p.get("HEIGHT"));
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(170, 210, 240));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.DARK_GRAY);
		g.drawRect(0, 0, w - 1, h - 1);
		g.drawString(label, 5, 15);
		g.dispose();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, format, bos);
		return bos.toByteArray();
	}

	private static Map params(String query) throws IOException
	{
		Map p = new HashMap();
		if (query == null) return p;
		String[] pairs = query.split("&");
		for (int i = 0; i < pairs.length; i++)
		{
			int eq = pairs[i].indexOf('=');
			if (eq > 0)
				p.put(pairs[i].substring(0, eq).toUpperCase(), URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
		}
		return p;
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/**
	 * args: [port (default 8089)] [data dir (default data/wms)]
	 */
	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		File dir = new File(args.length > 1 ? args[1] : "data/wms");
		HttpServer server = start(port, dir);
		System.out.println("WMS host at http://127.0.0.1:" + server.getAddress().getPort() + "/wms");
	}
}

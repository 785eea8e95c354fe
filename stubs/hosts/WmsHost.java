// Stands in for a WMS server (such as cgi-mapserver behind an HTTP server) on 127.0.0.1: answers
// GetCapabilities from data/wms/capabilities.xml, GetMap with a PNG it draws and GetFeatureInfo
// with those features of data/wms/featureinfo.xml in the queried layers whose gml:Box holds the
// clicked point; a layer the capabilities do not name gets a LayerNotDefined service exception.
// For WMS 1.1.1 and 1.0.0 request names; and, on /cmap, the GIF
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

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
			boolean map = req.equalsIgnoreCase("GetMap") || req.equalsIgnoreCase("map");
			boolean info = req.equalsIgnoreCase("GetFeatureInfo") || req.equalsIgnoreCase("feature_info");
			String layers = String.valueOf(p.get(map ? "LAYERS" : "QUERY_LAYERS"));
			if (req.equalsIgnoreCase("GetCapabilities") || req.equalsIgnoreCase("capabilities"))
			{
				String url = "http://127.0.0.1:" + ex.getLocalAddress().getPort() + "/wms";
				String doc = new String(Files.readAllBytes(new File(dataDir, "capabilities.xml").toPath()), "UTF-8");
				send(ex, "application/vnd.ogc.wms_xml", doc.replace("${url}", url).getBytes("UTF-8"));
			}
			else if ((map || info) && !layerNames(dataDir).containsAll(Arrays.asList(layers.split(","))))
			{
				exception(ex, "LayerNotDefined", "Invalid layer(s) given in the LAYERS or QUERY_LAYERS parameter.");
			}
			else if (map)
			{
				// Always PNG whatever FORMAT asks, and only a frame with LAYERS and BBOX as text,
				// where a WMS server renders the layers.
				send(ex, "image/png", draw(p, p.get("LAYERS") + " " + p.get("BBOX"), "png"));
			}
			else if (info)
			{
				// Always GML, whatever INFO_FORMAT asks.
				send(ex, "application/vnd.ogc.gml", featureInfo(p, layers, dataDir));
			}
			else
			{
				exception(ex, "OperationNotSupported", "Unknown request");
			}
		}
		catch (Exception e)
		{
			ex.sendResponseHeaders(500, -1);
		}
		ex.close();
	}

	/** The names of the layers in capabilities.xml. */
	private static List layerNames(File dataDir) throws Exception
	{
		List names = new ArrayList();
		NodeList nl = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new File(dataDir, "capabilities.xml")).getElementsByTagName("Name");
		for (int i = 0; i < nl.getLength(); i++)
			if (nl.item(i).getParentNode().getNodeName().equals("Layer")) names.add(nl.item(i).getTextContent().trim());
		return names;
	}

	/**
	 * featureinfo.xml with only the features of the queried layers whose gml:Box holds the map
	 * point of pixel X,Y (from BBOX, WIDTH and HEIGHT); layers left without features are dropped.
	 */
	private static byte[] featureInfo(Map p, String layers, File dataDir) throws Exception
	{
		String[] b = ((String) p.get("BBOX")).split(",");
		double minx = Double.parseDouble(b[0]), miny = Double.parseDouble(b[1]);
		double maxx = Double.parseDouble(b[2]), maxy = Double.parseDouble(b[3]);
		double x = minx + Integer.parseInt((String) p.get("X")) * (maxx - minx) / Integer.parseInt((String) p.get("WIDTH"));
		double y = maxy - Integer.parseInt((String) p.get("Y")) * (maxy - miny) / Integer.parseInt((String) p.get("HEIGHT"));
		List queried = Arrays.asList(layers.split(","));
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dataDir, "featureinfo.xml"));
		for (Element layer : children(doc.getDocumentElement()))
		{
			int hits = 0;
			for (Element f : children(layer))
			{
				if (f.getTagName().equals("gml:name")) continue;
				NodeList c = f.getElementsByTagName("gml:coordinates");
				String[] box = c.getLength() == 0 ? null : c.item(0).getTextContent().trim().split("[ ,]+");
				if (box != null && Double.parseDouble(box[0]) <= x && x <= Double.parseDouble(box[2])
					&& Double.parseDouble(box[1]) <= y && y <= Double.parseDouble(box[3]))
					hits++;
				else
					layer.removeChild(f);
			}
			if (hits == 0 || !queried.contains(layer.getElementsByTagName("gml:name").item(0).getTextContent().trim()))
				doc.getDocumentElement().removeChild(layer);
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(bos));
		return bos.toByteArray();
	}

	private static List<Element> children(Element e)
	{
		List<Element> list = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element) list.add((Element) n);
		return list;
	}

	private static void exception(HttpExchange ex, String code, String text) throws IOException
	{
		send(ex, "application/vnd.ogc.se_xml", ("<?xml version=\"1.0\"?>\n<ServiceExceptionReport version=\"1.1.1\">"
			+ "<ServiceException code=\"" + code + "\">" + text + "</ServiceException>"
			+ "</ServiceExceptionReport>").getBytes("UTF-8"));
	}

	/** A GIF sheet for CMapSearch/CMapSheet requests (WIDTH, HEIGHT, SLONG, SLAT, STYLE). */
	private static void handleCMap(HttpExchange ex) throws IOException
	{
		try
		{
			Map p = params(ex.getRequestURI().getRawQuery());
			// A plain GIF with the position and style as text, not a drawn chart.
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

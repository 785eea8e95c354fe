// Stands in for the web server of the SAR tools (sara.www.server): a plain file server on
// 127.0.0.1 that serves a directory (default data/) at "/", e.g. the region files that
// RegionHelp reads from http://<sara.www.server>/<sara.www.home>/grenser/*.area.
package hosts;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import no.welraria.tools.Props;

public class WwwHost {

	/**
	 * Starts the host on 127.0.0.1:port (0 = any free port) serving the files under aRoot.
	 */
	public static HttpServer start(int aPort, File aRoot) throws IOException {
		HttpServer lServer = HttpServer.create(new InetSocketAddress("127.0.0.1", aPort), 0);
		lServer.createContext("/", ex -> handle(ex, aRoot));
		lServer.start();
		return lServer;
	}

	private static void handle(HttpExchange ex, File aRoot) throws IOException {
		File lFile = new File(aRoot, ex.getRequestURI().getPath());
		if (!lFile.isFile()) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] lBody = Files.readAllBytes(lFile.toPath());
		// No Content-Type is set, and a directory gives 404 with no index page, unlike a usual web
		// server.
		ex.sendResponseHeaders(200, lBody.length);
		OutputStream lOut = ex.getResponseBody();
		lOut.write(lBody);
		lOut.close();
	}

	/** Usage: hosts.WwwHost [port] [dir]; the port defaults to the one in sara.www.server. */
	public static void main(String[] args) throws IOException {
		String lServer = Props.getProperty("sara.www.server", "127.0.0.1:8090");
		int lPort = Integer.parseInt(args.length > 0 ? args[0] : lServer.substring(lServer.indexOf(':') + 1));
		HttpServer lHost = start(lPort, new File(args.length > 1 ? args[1] : "data"));
		System.out.println("WWW host on 127.0.0.1:" + lHost.getAddress().getPort());
	}
}

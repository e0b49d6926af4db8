// Stand-in for the app's server, which cannot be had here. It does that server's work on this
// machine: registerGcm.php stores each posted regId; getData.php answers, as JSON, the app
// records in apps.tsv (beside this file) of the DAID asked; a .png path answers icon.png.
// The app keeps its URLs and reaches it as an HTTP proxy: http.proxyHost=127.0.0.1 and
// http.proxyPort=<port>.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppServer {

	/** Every regId posted to registerGcm.php, in order. */
	public final List<String> regIds = new CopyOnWriteArrayList<String>();
	private final File dir;
	private final HttpServer server;

	/** Serves on 127.0.0.1:port (0 picks a free port) the data files in dir. */
	public AppServer(int port, File dir) throws IOException {
		this.dir = dir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		byte[] body;
		if (path.endsWith("/registerGcm.php")) {
			String regId = param(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8), "regId");
			if (regId == null) {
				status = 400;
			} else {
				regIds.add(regId);
			}
			body = (regId == null ? "regId missing" : "OK").getBytes(StandardCharsets.UTF_8);
		} else if (path.endsWith("/getData.php")) {
			body = records(param(exchange.getRequestURI().getRawQuery(), "DAID")).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
		} else if (path.endsWith(".png")) {
			body = Files.readAllBytes(new File(dir, "icon.png").toPath());
			exchange.getResponseHeaders().set("Content-Type", "image/png");
		} else {
			status = 404;
			body = "Not found".getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** The records of apps.tsv whose DAID is daid, as a JSON array keyed by its header line. */
	private String records(String daid) throws IOException {
		List<String> lines = Files.readAllLines(new File(dir, "apps.tsv").toPath(), StandardCharsets.UTF_8);
		String[] keys = lines.get(0).split("\t");
		int daidColumn = java.util.Arrays.asList(keys).indexOf("DAID");
		StringBuilder json = new StringBuilder("[");
		for (String line : lines.subList(1, lines.size())) {
			String[] values = line.split("\t");
			if (values.length != keys.length || !values[daidColumn].equals(daid)) {
				continue;
			}
			json.append(json.length() > 1 ? ",{" : "{");
			for (int i = 0; i < keys.length; i++) {
				json.append(i > 0 ? "," : "").append(quote(keys[i])).append(':').append(quote(values[i]));
			}
			json.append('}');
		}
		return json.append(']').toString();
	}

	private static String quote(String s) {
		return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	/** The decoded value of name in a query or form string, or null. */
	private static String param(String query, String name) throws IOException {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(name + "=")) {
					return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
				}
			}
		}
		return null;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Runs the server: java -cp target/classes stubserver.AppServer [port] */
	public static void main(String[] args) throws IOException {
		AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, new File("stubs/stubserver"));
		System.out.println("App server stand-in at 127.0.0.1:" + server.port()
				+ " (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
	}
}

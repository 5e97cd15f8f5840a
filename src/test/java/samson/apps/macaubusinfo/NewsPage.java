package samson.apps.macaubusinfo;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Serves the stand-in news page stubs/news/index.html on this machine and points ParseNews at it. */
final class NewsPage {

	/** Starts the server on a free loopback port and returns it; stop it when done. */
	static HttpServer serve() throws IOException {
		final byte[] page = Files.readAllBytes(Paths.get("stubs/news/index.html"));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			exchange.sendResponseHeaders(200, page.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(page);
			}
		});
		server.start();
		System.setProperty(ParseNews.NEWS_URL_PROPERTY, url(server));
		return server;
	}

	static String url(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private NewsPage() {
	}
}

/*
 * Stand-in for the app's web server (the baseurl string resource), which can't be had here.
 * It serves what the app asks of it from stubs/data.json and the images in stubs/img:
 * GET api/ibanner/{position}, POST api/INews (JSON body), POST api/iview (form) and GET img/*.
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class WebServer {
	static HttpServer server;
	static final ObjectMapper mapper = new ObjectMapper();

	/** Starts the server on loopback at the given port once per class loader. */
	public static synchronized void start(int port) throws IOException {
		if (server != null)
			return;
		final JsonNode data = mapper.readTree(new File("stubs/data.json"));
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/api/ibanner/", ex -> {
			String position = ex.getRequestURI().getPath().substring("/api/ibanner/".length());
			sendJson(ex, page(data.path("banners").path(position), 0, Integer.MAX_VALUE));
		});
		server.createContext("/api/INews", ex -> {
			JsonNode body = mapper.readTree(ex.getRequestBody());
			sendJson(ex, page(data.path("news").path(body.path("Type").asText()),
					body.path("Start").asInt(), body.path("Count").asInt()));
		});
		server.createContext("/api/iview", ex -> {
			Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String city = form.getOrDefault("City", "");
			String search = form.getOrDefault("Search", "");
			ArrayNode found = mapper.createArrayNode();
			for (JsonNode view : data.path("views"))
				if ((city.isEmpty() || city.equals("0") || city.equals(view.path("City").asText()))
						&& view.path("Name").asText().contains(search))
					found.addObject().put("Id", view.path("Id").asInt()).put("Name", view.path("Name").asText());
			sendJson(ex, page(found, Integer.parseInt(form.get("Start")), Integer.parseInt(form.get("Count"))));
		});
		server.createContext("/img/", ex -> {
			File file = new File("stubs" + ex.getRequestURI().getPath());
			if (!file.isFile()) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			ex.getResponseHeaders().set("Content-Type", "image/png");
			send(ex, Files.readAllBytes(file.toPath()));
		});
		server.start();
	}

	/** Stops the server, as when it does not answer. */
	public static synchronized void stop() {
		server.stop(0);
		server = null;
	}

	static ArrayNode page(JsonNode items, int start, int count) {
		ArrayNode page = mapper.createArrayNode();
		for (int i = start; i < items.size() && i - start < count; i++)
			page.add(items.get(i));
		return page;
	}

	static Map<String, String> form(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	static void sendJson(HttpExchange ex, JsonNode json) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		send(ex, mapper.writeValueAsBytes(json));
	}

	static void send(HttpExchange ex, byte[] bytes) throws IOException {
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}

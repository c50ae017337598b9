package com.dev.team.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's info/banner server, on 127.0.0.1 at the port the app's URL strings name.
 * It answers from a data file: a JSON object keyed by package name, each record holding an
 * "app_info" object (the update and end popups) and an "intro_banner" object (the banners).
 * <ul>
 * <li>/api/app_info.json?pkg=..., /api/intro_banner.json?pkg=...: {"result":0, ...that record}, or
 * {"result":1} for a package the file does not hold.</li>
 * <li>/api/banner_click_log.json?bidx=N: records N (see {@link #clicks()}) and answers {"result":0}.</li>
 * <li>/files/NAME: the file NAME beside the data file (banner images).</li>
 * </ul>
 * Run alone: java com.dev.team.stub.InfoServer DATA_FILE
 */
public class InfoServer {
	public static final int PORT = 18080;
	public static final int RESULT_UNKNOWN_PACKAGE = 1;

	private final JSONObject data;
	private final File folder;
	private final List<Integer> clicks = Collections.synchronizedList(new ArrayList<Integer>());
	private HttpServer server;

	public InfoServer(File dataFile) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		folder = dataFile.getAbsoluteFile().getParentFile();
	}

	public InfoServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/api/app_info.json", exchange -> answerRecord(exchange, "app_info"));
		server.createContext("/api/intro_banner.json", exchange -> answerRecord(exchange, "intro_banner"));
		server.createContext("/api/banner_click_log.json", exchange -> {
			clicks.add(Integer.valueOf(query(exchange).get("bidx")));
			send(exchange, "application/json", "{\"result\":0}".getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/files/", exchange -> {
			File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
			if (file.isFile()) {
				send(exchange, "image/png", Files.readAllBytes(file.toPath()));
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			}
		});
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** The banner ids of the click-log requests received so far, in order. */
	public List<Integer> clicks() {
		return new ArrayList<Integer>(clicks);
	}

	private void answerRecord(HttpExchange exchange, String part) throws IOException {
		JSONObject record = data.optJSONObject(String.valueOf(query(exchange).get("pkg")));
		JSONObject answer = new JSONObject();
		try {
			if (record == null || record.optJSONObject(part) == null) {
				answer.put("result", RESULT_UNKNOWN_PACKAGE);
			} else {
				answer = new JSONObject(record.getJSONObject(part).toString());
				answer.put("result", 0);
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		send(exchange, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> result = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int at = pair.indexOf('=');
				if (at > 0) {
					result.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
				}
			}
		}
		return result;
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws Exception {
		new InfoServer(new File(args[0])).start();
		System.out.println("InfoServer on 127.0.0.1:" + PORT + " with " + args[0]);
	}
}

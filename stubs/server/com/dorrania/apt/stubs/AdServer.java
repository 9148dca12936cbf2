// Stand-in for the ad server a.vserv.mobi (test code; stubs/hosts points that host at this machine).
// It answers each path with the body it was told to give (else an empty body) and records every request
// as "METHOD path?query body" so that a caller can wait for it.
package com.dorrania.apt.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdServer {
	private final HttpServer server;
	private final Map<String, String> answers = new ConcurrentHashMap<>();
	private final List<String> requests = new ArrayList<>();

	public AdServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			record(exchange.getRequestMethod() + " " + path + "?" + exchange.getRequestURI().getRawQuery() + " " + body);
			byte[] answer = answers.getOrDefault(path, "").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
	}

	public void answer(String path, String body) {
		answers.put(path, body);
	}

	private synchronized void record(String request) {
		requests.add(request);
		notifyAll();
	}

	/** Waits up to the given time for a request to the path, and takes it; null when none came. */
	public synchronized String take(String path, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		for (;;) {
			for (String request : requests)
				if (request.split(" ")[1].startsWith(path)) {
					requests.remove(request);
					return request;
				}
			long left = end - System.currentTimeMillis();
			if (left <= 0)
				return null;
			wait(left);
		}
	}

	public void stop() {
		server.stop(0);
	}
}

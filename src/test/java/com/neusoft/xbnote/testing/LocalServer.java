package com.neusoft.xbnote.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

/**
 * The server the app's string resources name (127.0.0.1:28090), answering one path with a fixed
 * body for a test, and a wait for replies that reach the main looper.
 */
public class LocalServer {

	/**
	 * Fixed port, so only one LocalServer can run at a time; stop it before the next one binds.
	 */
	public static final int PORT = 28090;

	/** Last request seen: method and URI. */
	public volatile String lastRequest;
	private final HttpServer server;

	public LocalServer(String path, final String body, final boolean gzip) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
		server.createContext(path, new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				// Written on the server's handler thread and read from the test thread, hence
				// volatile.
				lastRequest = ex.getRequestMethod() + " " + ex.getRequestURI();
				if (gzip) {
					ex.getResponseHeaders().add("Content-Encoding", "gzip");
				}
				// Length 0 sends the body chunked, since the gzipped size is not known before
				// writing.
				ex.sendResponseHeaders(200, 0);
				OutputStream os = gzip ? new GZIPOutputStream(ex.getResponseBody()) : ex.getResponseBody();
				os.write(body.getBytes("UTF-8"));
				// Closing ends the exchange; for gzip it also writes the trailer first.
				os.close();
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** Runs the main looper until done says so, for at most 10 s. */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		// At most 1000 rounds of a 10 ms sleep, about 10 s. It returns without failing if done
		// never holds, so the caller's asserts decide.
		for (int i = 0; i < 1000 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Runs whatever the last reply posted before done turned true.
		shadowOf(Looper.getMainLooper()).idle();
	}
}

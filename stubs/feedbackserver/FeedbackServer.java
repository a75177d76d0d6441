package feedbackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the feedback server at www.feedback-server.example, which can't be had here. It
 * takes the form that FeedbackDialog posts to /feedback/feedback.php, keeps each feedback it got
 * and answers with a short text made from it. stubs/hosts maps the host name to 127.0.0.1.
 */
public class FeedbackServer {

	private final HttpServer server;
	private final List<Map<String, String>> received = new CopyOnWriteArrayList<Map<String, String>>();

	public FeedbackServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/feedback/feedback.php", this::handle);
		server.start();
	}

	/** Each form received so far, field name to value. */
	public List<Map<String, String>> received() {
		return received;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		// The app's form entity is encoded in ISO-8859-1.
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, String> form = new HashMap<String, String>();
		for (String field : body.split("&")) {
			String[] pair = field.split("=", 2);
			if (pair.length == 2) {
				form.put(URLDecoder.decode(pair[0], StandardCharsets.ISO_8859_1),
						URLDecoder.decode(pair[1], StandardCharsets.ISO_8859_1));
			}
		}
		received.add(form);

		byte[] answer = ("Feedback Nr. " + received.size() + " zu " + form.get("packagename") + " (Version "
				+ form.get("versionsnummer") + ") erhalten: " + form.get("feedback")).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	public static void main(String[] args) throws IOException {
		new FeedbackServer(80);
		System.out.println("Feedback server on 127.0.0.1:80, /feedback/feedback.php");
	}
}

/*
 * A stand-in for the game selection SDK's servers, for tests and tries on this machine.
 * It is not the real service: it answers the four API calls that the SDK makes
 * (getApplicationList, bootNotify, conversion, getWallUrl) from stubs/applications.tsv,
 * and serves the files under stubs/www (the loading and error pages, the wall, test images).
 * Each API call is written, with its parameters, as a line to the log file named by the second
 * argument (target/stub-requests.log when none is given) and to the standard output.
 * It listens on 127.0.0.1, port 80 (http) and 443 (https, with a self-signed certificate for
 * the SDK's hosts, made with keytool into the key store named by the first argument).
 * The SDK reaches it through -Djdk.net.hosts.file=stubs/hosts and -Djavax.net.ssl.trustStore.
 * Run it from the project's root as root: java stubs/GameSelectionServerStub.java target/stub.p12
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GameSelectionServerStub {

	static final String PASSWORD = "changeit";
	static final Path WWW = Paths.get("stubs", "www");
	static Path requestLog;

	public static void main(String[] args) throws Exception {
		File keyStoreFile = new File(args.length > 0 ? args[0] : "target/stub.p12");
		if (!keyStoreFile.exists()) {
			keyStoreFile.getAbsoluteFile().getParentFile().mkdirs();
			Process keytool = new ProcessBuilder("keytool", "-genkeypair", "-alias", "stub", "-keyalg", "RSA",
					"-validity", "3650", "-dname", "CN=sdk-api.example",
					"-ext", "SAN=dns:sdk-api.example,dns:sdk-host.example,dns:wall-sdk.example",
					"-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(),
					"-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IllegalStateException("keytool failed");
			}
		}
		requestLog = Paths.get(args.length > 1 ? args[1] : "target/stub-requests.log");
		Files.createDirectories(requestLog.toAbsolutePath().getParent());
		Files.write(requestLog, new byte[0]);
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keyStoreFile)) {
			keyStore.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);

		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", GameSelectionServerStub::handle);
			server.start();
		}
		System.out.println("game selection server stub on 127.0.0.1:80 and :443");
	}

	static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
			params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			if (path.startsWith("/api/")) {
				record(path.substring(5) + " " + params);
			}
			switch (path) {
			case "/api/getApplicationList":
				json(exchange, "{\"response\":[" + String.join(",", applications()) + "]}");
				break;
			case "/api/bootNotify":
				bootNotify(exchange, params);
				break;
			case "/api/conversion":
				json(exchange, "{\"uiid\":" + quote(params.get("uiid")) + "}");
				break;
			case "/api/getWallUrl":
				json(exchange, "{\"wallUrl\":\"https://wall-sdk.example/html/wall/index.html\"}");
				break;
			default:
				Path file = WWW.resolve(path.substring(1)).normalize();
				if (!file.startsWith(WWW) || !Files.isRegularFile(file)) {
					send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					String type = path.endsWith(".html") ? "text/html; charset=utf-8" : Files.probeContentType(file);
					send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
				}
			}
		} finally {
			exchange.close();
		}
	}

	static synchronized void record(String line) throws IOException {
		System.out.println(line);
		Files.write(requestLog, (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
	}

	/** Without a uiid a registered app gets a new one; with a uiid, that uiid comes back. */
	static void bootNotify(HttpExchange exchange, Map<String, String> params) throws IOException {
		String applicationId = params.get("applicationId");
		boolean registered = false;
		for (String[] row : rows()) {
			registered |= row[0].equals(applicationId);
		}
		if (!registered) {
			json(exchange, "{\"error\":" + quote("unknown applicationId " + applicationId) + "}");
			return;
		}
		String uiid = params.get("uiid");
		json(exchange, "{\"uiid\":" + quote(uiid != null ? uiid : UUID.randomUUID().toString()) + "}");
	}

	/** The registered apps: applicationId, bundleId, urlScheme, disableFlag, one a line after the header. */
	static List<String[]> rows() throws IOException {
		List<String[]> rows = new ArrayList<>();
		List<String> lines = Files.readAllLines(Paths.get("stubs", "applications.tsv"));
		for (String line : lines.subList(1, lines.size())) {
			if (!line.isBlank()) {
				rows.add(line.split("\t"));
			}
		}
		return rows;
	}

	static List<String> applications() throws IOException {
		List<String> applications = new ArrayList<>();
		for (String[] row : rows()) {
			applications.add("{\"applicationId\":" + quote(row[0]) + ",\"bundleId\":" + quote(row[1])
					+ ",\"urlScheme\":" + quote(row[2]) + ",\"disableFlag\":" + Boolean.parseBoolean(row[3]) + "}");
		}
		return applications;
	}

	static Map<String, String> parse(String form) {
		Map<String, String> params = new TreeMap<>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	static String quote(String value) {
		return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static void json(HttpExchange exchange, String body) throws IOException {
		send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

/*
 * A plain stand-in for the ad server, for the tests and the example; not the real server.
 * Run from the project's root: java stubs/AdServer.java PORT (0 takes a free port).
 * Each GET on /ad answers with the next line of stubs/ads.txt, in turn, with ${base} replaced by
 * this server's own address; /track answers ok; the images beside this file are served by name.
 * It prints the address it listens on, then each request that it gets.
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class AdServer {
	public static void main(String[] args) throws Exception {
		Path dir = Paths.get("stubs");
		List<String> ads = Files.readAllLines(dir.resolve("ads.txt")).stream().filter(line -> !line.isBlank()).collect(Collectors.toList());
		AtomicInteger next = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			String path = exchange.getRequestURI().getPath();
			Path image = dir.resolve(Paths.get(path).getFileName() + "");
			byte[] body = "not found".getBytes();
			int status = 200;
			if (path.equals("/ad")) {
				String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
				body = ads.get(next.getAndIncrement() % ads.size()).replace("${base}", base).getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/track")) {
				body = "ok".getBytes();
			} else if (path.endsWith(".png") && Files.exists(image)) {
				body = Files.readAllBytes(image);
			} else {
				status = 404;
			}
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("AdServer listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}
}

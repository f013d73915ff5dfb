package example.radars;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.List;

/**
 * Stand-in for the notice server behind http://radars.example/notices/content/mobile/<city>, which
 * can't be had here. On 127.0.0.1 it answers GET /notices/content/mobile/<city> with that city's
 * radars for the seven days of the current week, Sunday to Saturday, read on every request from a
 * tab-separated data file: city, weekday (0 = Sunday), address, speed limit. A city that the file
 * doesn't list gets 404. The app reaches it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 *
 * Run: java stubs/example/radars/NoticeServer.java <port> <data file>
 */
public class NoticeServer {

	private static final String PATH = "/notices/content/mobile/";

	public static HttpServer start(int port, Path data) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, exchange -> {
			String city = exchange.getRequestURI().getPath().substring(PATH.length());
			String json = week(city, Files.readAllLines(data, StandardCharsets.UTF_8));
			byte[] body = (json == null ? "unknown city " + city : json)
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(json == null ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	/**
	 * The week's notices for the city as {"result":[{"date":…,"radares":[{"endereco":…,
	 * "velocidade":…}]}…]}, or null when the data lists no radar for it.
	 */
	static String week(String city, List<String> lines) {
		StringBuilder[] days = new StringBuilder[7];
		boolean known = false;
		for (String line : lines) {
			String[] field = line.split("\t");
			if (field.length != 4 || !field[0].trim().equals(city)) {
				continue;
			}
			int weekday = Integer.parseInt(field[1].trim());
			if (days[weekday] == null) {
				days[weekday] = new StringBuilder();
			} else {
				days[weekday].append(',');
			}
			days[weekday].append("{\"endereco\":\"")
					.append(field[2].trim().replace("\\", "\\\\").replace("\"", "\\\""))
					.append("\",\"velocidade\":").append(Integer.parseInt(field[3].trim())).append('}');
			known = true;
		}
		if (!known) {
			return null;
		}
		LocalDate sunday = LocalDate.now(ZoneId.of("America/Sao_Paulo"))
				.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
		StringBuilder json = new StringBuilder("{\"result\":[");
		for (int i = 0; i < 7; i++) {
			json.append(i == 0 ? "" : ",").append("{\"date\":\"").append(sunday.plusDays(i))
					.append("\",\"radares\":[").append(days[i] == null ? "" : days[i]).append("]}");
		}
		return json.append("]}").toString();
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("Notice server stand-in on 127.0.0.1:" + args[0] + ", data " + args[1]);
	}
}

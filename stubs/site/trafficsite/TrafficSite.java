// Stand-in for the traffic bureau's site, which can't be reached here. It answers the preview and
// result pages from a data file (stubs/site/vehicles.txt is a sample) in the form that CarManager
// parses. The app keeps the site's own address: the JVM's http.proxyHost and http.proxyPort point
// its requests here, and the server answers such proxy-form requests by their path.
package trafficsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrafficSite {
	public static final String NOT_FOUND = "没有找到该机动车的信息，请核对号牌号码和发动机号！";

	private final List<String[]> vehicles = new ArrayList<String[]>();
	private final List<List<String[]>> violations = new ArrayList<List<String[]>>();
	private final HttpServer server;

	public TrafficSite(Path data) throws IOException {
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			if (f[0].equals("V")) {
				vehicles.add(f);
				violations.add(new ArrayList<String[]>());
			} else if (f[0].equals("W")) {
				violations.get(violations.size() - 1).add(f);
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/jgjww/wzcx/wzcx_preview.jsp", e -> answer(e, preview(query(e))));
		server.createContext("/jgjww/wzcx/wzcx_result.jsp", e -> answer(e, result(query(e))));
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Vehicles matching region sf, plate carno and engine number fdjh: five cells each, then a
	 * script that fills the result form with sf, hpzl, hphm, fdjh and yxqz. */
	private String preview(Map<String, String> q) {
		StringBuilder cells = new StringBuilder();
		StringBuilder script = new StringBuilder();
		for (String[] v : vehicles) {
			if (v[1].equals(q.get("sf")) && v[2].equals(q.get("carno")) && v[3].equals(q.get("fdjh"))) {
				cells.append("<tr>");
				for (int i : new int[] { 2, 5, 6, 7, 8 }) {
					cells.append("<td align=\"center\" class=\"font121\">").append(v[i]).append("</td>");
				}
				cells.append("</tr>");
				String[] names = { "sf", "hpzl", "hphm", "fdjh", "yxqz" };
				int[] values = { 1, 4, 2, 3, 7 };
				for (int i = 0; i < names.length; i++) {
					script.append("document.form1.").append(names[i]).append(".value=\"")
							.append(v[values[i]]).append("\";");
				}
			}
		}
		if (cells.length() == 0) {
			return "<table><tr><td height=\"30\"><p align=\"center\">" + NOT_FOUND + "</p></td></tr></table>";
		}
		return "<form name=\"form1\"><table>" + cells + "<tr><td><script language=\"javascript\">"
				+ script + "</script></td></tr></table></form>";
	}

	/** One row per violation of the vehicle named by sf, hpzl, hphm, fdjh and yxqz; the behaviour
	 * cell opens the violation's detail page. */
	private String result(Map<String, String> q) {
		StringBuilder rows = new StringBuilder("<table><tr><td>序号</td><td>违法时间</td>"
				+ "<td>违法地点</td><td>违法行为</td><td>处理情况</td></tr>");
		for (int n = 0; n < vehicles.size(); n++) {
			String[] v = vehicles.get(n);
			if (v[1].equals(q.get("sf")) && v[4].equals(q.get("hpzl")) && v[2].equals(q.get("hphm"))
					&& v[3].equals(q.get("fdjh")) && v[7].equals(q.get("yxqz"))) {
				int row = 0;
				for (String[] w : violations.get(n)) {
					rows.append("<tr onMouseOver=\"this.style.backgroundColor='ff9900'\"><td>").append(++row)
							.append("</td><td>").append(w[2]).append("</td><td>").append(w[3])
							.append("</td><td onClick=\"window.open('wzcx_detail.jsp?xh=").append(w[1])
							.append("')\">").append(w[4]).append("</td><td>").append(w[5]).append("</td></tr>");
				}
			}
		}
		return rows + "</table>";
	}

	private static Map<String, String> query(HttpExchange e) {
		Map<String, String> q = new HashMap<String, String>();
		String raw = e.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return q;
	}

	/** Sends body as an HTML page. */
	public static void answer(HttpExchange e, String body) throws IOException {
		byte[] page = ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
		e.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		e.sendResponseHeaders(200, page.length);
		try (OutputStream out = e.getResponseBody()) {
			out.write(page);
		}
	}
}

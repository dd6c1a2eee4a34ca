/*
 * Checks how CarManager reads the traffic site's pages under plain JUnit, without Robolectric.
 * Each test serves a page on a local HTTP server and points the JVM's proxy at it. It then calls
 * the manager's query methods and reads back the parsed lists, the error text or the states
 * reported to listeners. The server is stopped in finally, so a failed assertion doesn't leave it
 * running for the next test.
 */
package com.velrerio.ciq;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.velrerio.ciq.manager.CarDownLoadManager;
import com.velrerio.ciq.manager.CarManager;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import trafficsite.TrafficSite;

public class CarManagerTest {
	/**
	 * These tests have no Activity at hand, so the manager is obtained with null.
	 */
	private final CarManager manager = CarManager.getInstance(null);

	/** Answers every request with the page; returns the server, which the JVM's proxy points at. */
	private static HttpServer serve(String page) throws Exception {
		// Port 0 lets the system pick a free port, which is then read back from the bound address
		// and handed to proxyTo.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The one context at the root answers every path, because a proxied request keeps whatever
		// path the app asked the real site for.
		server.createContext("/", e -> TrafficSite.answer(e, page));
		server.start();
		Start.proxyTo(server.getAddress().getPort());
		return server;
	}

	private static String cells(String... texts) {
		StringBuilder row = new StringBuilder();
		for (String text : texts) {
			row.append("<td align=\"center\" class=\"font121\">").append(text).append("</td>");
		}
		return row.toString();
	}

	@Test
	public void partialRowIsDropped() throws Exception {
		// The page holds one full row of five cells and then two cells of a second row. Its script
		// sets all five form values once, then starts over with only sf and hpzl. The asserts
		// expect only the complete vehicle to be kept.
		HttpServer server = serve("<table><tr>" + cells("京A1", "小型汽车", "白", "2027-01-01", "正常", "京A2", "小型汽车")
				+ "<td><script language=\"javascript\">document.form1.sf.value=\"11\";document.form1.hpzl.value=\"02\";"
				+ "document.form1.hphm.value=\"京A1\";document.form1.fdjh.value=\"1\";document.form1.yxqz.value=\"2027-01-01\";"
				+ "document.form1.sf.value=\"11\";document.form1.hpzl.value=\"02\";</script></td></tr></table>");
		try {
			assertEquals(1, manager.getPreviewListCommand("11", "京A1", "1"));
			assertEquals(1, manager.getCarInfoList().size());
			assertEquals("2027-01-01", manager.getInfoLinkList().get(0).yxqz);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void siteErrorTextTakesThePlaceOfRows() throws Exception {
		// A complete row is followed by a cell holding the site's message where the script would
		// be, as the site shows an error.
		HttpServer server = serve("<table><tr>" + cells("京A1", "小型汽车", "白", "2027-01-01", "正常")
				+ "<td height=\"30\"><p align=\"center\">系统维护中</p></td></tr></table>");
		try {
			// No vehicle is counted, and the message's text is kept for the caller to show.
			assertEquals(0, manager.getPreviewListCommand("11", "京A1", "1"));
			assertEquals("系统维护中", manager.getmExceptionString());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void listenersHearEachQuerysState() throws Exception {
		TrafficSite site = new TrafficSite(Paths.get("stubs/site/vehicles.txt"));
		List<Integer> states = new ArrayList<Integer>();
		// Records each state the manager reports, in order.
		CarDownLoadManager listener = states::add;
		manager.addDialListener(listener);
		try {
			Start.proxyTo(site.port());
			// Four queries run against the sample data: a plate with no match, a vehicle with
			// violations, one without, and last a search while nothing listens on the proxy port.
			assertEquals(0, manager.getPreviewListCommand("11", "京A00000", "1"));
			assertEquals(1, manager.getResoultListCommand("11", "02", "京A12345", "123456", "2027-06-30"));
			assertEquals(0, manager.getResoultListCommand("11", "02", "京B67890", "654321", "2027-01-31"));
			Start.proxyTo(Start.closedPort());
			assertEquals(0, manager.getPreviewListCommand("11", "京A12345", "123456"));
			// Those four queries give six states in a fixed order, so any change in when or how
			// often the manager notifies listeners fails here.
			assertEquals(List.of(1, 2, 1, 2, 3, 3), states);
		} finally {
			// Removed in finally, so the listener records nothing from later use of the manager,
			// even after a failed assertion.
			manager.removeDialListener(listener);
			site.stop();
		}
	}
}

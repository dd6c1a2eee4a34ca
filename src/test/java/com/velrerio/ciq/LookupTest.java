/*
 * Drives whole searches through the app's screens under Robolectric, against the stub traffic site
 * built from the sample vehicle data. Start's helpers fill the form, tap plates and read what each
 * opened screen shows. Each test gets its own site, and a test that needs the site down repoints
 * the proxy to a closed port.
 */
package com.velrerio.ciq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.velrerio.ciq.manager.CarDownLoadManager;
import com.velrerio.ciq.manager.CarManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;

import trafficsite.TrafficSite;

@RunWith(RobolectricTestRunner.class)
public class LookupTest {
	private TrafficSite site;

	@Before
	public void startSite() throws Exception {
		// Each test gets a fresh site read from the sample data, with the proxy pointed at it.
		site = new TrafficSite(Paths.get("stubs/site/vehicles.txt"));
		Start.proxyTo(site.port());
	}

	@After
	public void stopSite() {
		site.stop();
	}

	@Test
	public void vehicleLookupOpensPlateList() throws Exception {
		Activity plates = Start.search(Start.launch(), "上海", "沪C24680", "778899");
		// The screen reads as the vehicle's five cells and then its plate again, in the order
		// Start.screen walks the views.
		assertEquals(List.of("沪C24680", "大型汽车", "蓝", "2026-12-31", "逾期未检验", "沪C24680"),
				Start.screen(plates));
	}

	@Test
	public void noMatchShowsSiteMessage() throws Exception {
		Activity plates = Start.search(Start.launch(), "北京", "京A00000", "123456");
		// With no match, the site's own message is the first text the opened screen shows.
		assertEquals(TrafficSite.NOT_FOUND, Start.screen(plates).get(0));
	}

	@Test
	public void siteDownShowsToast() throws Exception {
		// With nothing listening on the proxy port, the query fails: no screen opens and a toast
		// says so.
		Start.proxyTo(Start.closedPort());
		assertNull(Start.search(Start.launch(), "北京", "京A12345", "123456"));
		assertEquals("查询失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedSearchThenSuccessOpensOnePlateList() throws Exception {
		Midlet form = Start.launch();
		Start.proxyTo(Start.closedPort());
		assertNull(Start.search(form, "北京", "京A12345", "123456"));
		Start.proxyTo(site.port());
		assertNotNull(Start.search(form, "北京", "京A12345", "123456"));
		// opened takes started intents one at a time, so null here shows the successful search
		// started exactly one screen.
		assertNull(Start.opened(form));
	}

	@Test
	public void tappedPlateShowsEachViolation() throws Exception {
		CarErrorList plates = (CarErrorList) Start.search(Start.launch(), "北京", "京A12345", "123456");
		// The app is expected to turn the stub's relative wzcx_detail.jsp target into a link on
		// the site's own host and path, ending with the violation's number.
		String detail = "http://sslk.bjjtgl.gov.cn/jgjww/wzcx/wzcx_detail.jsp?xh=";
		// The vehicle's cells come first, then four labelled lines for each violation, in the
		// order the site lists them.
		assertEquals(List.of("京A12345", "小型汽车", "白", "2027-06-30", "正常",
				"违法时间 : 2026-09-03 08:15", "违法地点 : 长安街西单路口",
				"违法行为 : 违反禁止标线指示  -> " + detail + "1101060012345678", "处理情况 : 未处理",
				"违法时间 : 2026-10-21 17:40", "违法地点 : 东三环国贸桥下",
				"违法行为 : 机动车违反规定停放  -> " + detail + "1101080023456789", "处理情况 : 已处理"),
				Start.screen(Start.tap(plates, 0)));
	}

	@Test
	public void tappedPlateQueriesOffTheMainThread() throws Exception {
		CarErrorList plates = (CarErrorList) Start.search(Start.launch(), "北京", "京A12345", "123456");
		// A Vector is used because the listener adds from whatever thread reports the state, while
		// this thread reads the list.
		List<Thread> queried = new Vector<Thread>();
		CarDownLoadManager seen = state -> queried.add(Thread.currentThread());
		CarManager.getInstance(plates).addDialListener(seen);
		try {
			assertNotNull(Start.tap(plates, 0));
		} finally {
			CarManager.getInstance(plates).removeDialListener(seen);
		}
		// Holds only when at least one state was reported and none of them on the test's main
		// thread.
		assertFalse(queried.isEmpty() || queried.contains(Thread.currentThread()));
	}

	@Test
	public void vehicleWithoutViolationsShowsError() throws Exception {
		CarErrorList plates = (CarErrorList) Start.search(Start.launch(), "北京", "京B67890", "654321");
		// A vehicle with no violations in the data gets an error text instead of records.
		assertEquals("查询错误！！", Start.screen(Start.tap(plates, 0)).get(0));
	}
}

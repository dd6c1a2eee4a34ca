/*
 * Follows the app from splash to form and checks how the form handles its input. It also checks
 * that the last search's region, plate and engine number come back on the next launch.
 */
package com.velrerio.ciq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MidletTest {
	@Test
	public void splashThenFormKeepsLastSearch() throws Exception {
		// After create alone the splash is up, with an ImageView as the content's first child.
		ActivityController<Midlet> start = Robolectric.buildActivity(Midlet.class).create();
		ViewGroup content = start.get().findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof ImageView);
		// Running the rest of the lifecycle lets the splash give way to the form.
		Midlet form = start.start().postCreate(null).resume().visible().get();
		// Expects the default region 北京 out of 32, two empty fields and the search button.
		assertEquals(List.of("北京 of 32", "", "", "查询"), Start.screen(form));

		// An engine number of one space counts as empty, so the toast appears and no screen opens.
		assertNull(Start.search(form, "天津", "津A1", " "));
		assertEquals("汽车牌号或发动机号为空！", ShadowToast.getTextOfLatestToast());

		Start.proxyTo(Start.closedPort());
		assertNull(Start.search(form, "北京", "京A12345", "123456"));
		// Even a search that failed to reach the site leaves its region, plate and engine number
		// for the next launch to show.
		assertEquals(List.of("北京 of 32", "京A12345", "123456", "查询"), Start.screen(Start.launch()));
	}
}

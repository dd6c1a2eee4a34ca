/*
 * Holds the helpers the Robolectric tests share for running the app as a user would, plus a run
 * test that chains them from system properties and prints each screen. A search or tap clicks,
 * then drains the main looper until the query's progress dialog closes. It then builds the
 * activity the app asked to start from that very intent. Screens are read back as flat lists of
 * the texts they show, which is what the other tests compare against. The proxy properties are
 * JVM-wide, so whichever port was set last serves every later request.
 */
package com.velrerio.ciq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import trafficsite.TrafficSite;

/**
 * Starts the app under Robolectric beside the stand-in traffic site and plays a user's taps,
 * printing what each screen shows:
 * mvn -q test -Dtest=Start -Dregion=北京 -Dplate=京A12345 -Dengine=123456 -Dpick=0
 * with -Ddata=FILE for another data file, or -Dsite=down for a site that can't be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		// With site=down no server starts, and the proxy gets a port nothing listens on.
		TrafficSite site = "down".equals(System.getProperty("site")) ? null
				: new TrafficSite(Paths.get(System.getProperty("data", "stubs/site/vehicles.txt")));
		proxyTo(site == null ? closedPort() : site.port());
		Midlet form = launch();
		System.out.println("form: " + screen(form));
		Activity shown = search(form, System.getProperty("region", "北京"),
				System.getProperty("plate", ""), System.getProperty("engine", ""));
		if (shown == null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			return;
		}
		System.out.println("plate list: " + screen(shown));
		String pick = System.getProperty("pick");
		ListView plates = shown.findViewById(R.id.errorlist);
		// A tap is tried only when pick is given and the plate list has an adapter to tap into.
		if (pick != null && plates.getAdapter() != null) {
			Activity records = tap((CarErrorList) shown, Integer.parseInt(pick));
			System.out.println("records: " + screen(records));
		}
	}

	/** Sends the JVM's plain HTTP requests, and so the app's, through 127.0.0.1:port. */
	static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/**
	 * Binds a free port and closes it at once, so requests sent there find no listener.
	 */
	static int closedPort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Starts the app as its launcher does; the splash plays out before this returns. */
	static Midlet launch() {
		// setup runs create, start, postCreate, resume and visible, the steps MidletTest takes one
		// by one.
		return Robolectric.buildActivity(Midlet.class).setup().get();
	}

	/** Fills in the form and taps search; returns the screen that opens, or null. */
	static Activity search(Midlet form, String region, String plate, String engine) throws Exception {
		Spinner regions = form.findViewById(R.id.spinner1);
		// A region that is not on offer leaves the spinner's current choice; if several match, the
		// last one wins.
		for (int i = 0; i < regions.getCount(); i++) {
			if (regions.getItemAtPosition(i).toString().equals(region)) {
				regions.setSelection(i);
			}
		}
		// Lets the posted selection callback run before the fields are filled and the button reads
		// them.
		idle();
		((EditText) form.findViewById(R.id.editText3)).setText(plate);
		((EditText) form.findViewById(R.id.editText4)).setText(engine);
		form.findViewById(R.id.button1).performClick();
		awaitQuery();
		return opened(form);
	}

	/** Taps the plate at position in the plate list; returns the records screen. */
	static Activity tap(CarErrorList list, int position) throws Exception {
		ListView plates = list.findViewById(R.id.errorlist);
		// No row view is passed; the click listener gets the position, and an id equal to it.
		plates.performItemClick(null, position, position);
		awaitQuery();
		return opened(list);
	}

	/** Runs the main thread until the progress dialog of the query just started closes. */
	static void awaitQuery() throws Exception {
		// The query runs on another thread, so the main looper is drained every 50 ms until the
		// latest dialog closes. With no dialog, or one already closed, a single idle is enough.
		idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		while (progress != null && progress.isShowing()) {
			Thread.sleep(50);
			idle();
		}
	}

	@SuppressWarnings("unchecked")
	static Activity opened(Activity from) {
		// getNextStartedActivity removes the intent it returns, so each started screen is built
		// once and a second call gives null.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		try {
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(
					next.getComponent().getClassName());
			// The screen is built from the app's own intent, so it sees the extras its opener put
			// there.
			return Robolectric.buildActivity(screen, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> screen(Activity shown) {
		return screen(shown.getWindow().getDecorView());
	}

	/** The texts that a view shows, in order: a spinner's choice and how many it offers, each
	 * row of a list, and a link's target after its text. */
	static List<String> screen(View view) {
		List<String> shown = new ArrayList<String>();
		// A hidden view shows nothing, and its children are not visited.
		if (view.getVisibility() != View.VISIBLE) {
			return shown;
		}
		// Spinner is checked before AdapterView, which it also is. AdapterView comes before
		// ViewGroup, so a list yields its adapter's rows rather than its attached children.
		// EditText and Button fall under TextView.
		if (view instanceof Spinner) {
			Spinner s = (Spinner) view;
			shown.add(s.getSelectedItem() + " of " + s.getCount());
		} else if (view instanceof AdapterView) {
			Adapter rows = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; rows != null && i < rows.getCount(); i++) {
				// Each row is built fresh from the adapter, with no recycled view, and read like
				// any other view.
				shown.addAll(screen(rows.getView(i, null, (ViewGroup) view)));
			}
		} else if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			String line = text.toString();
			if (text instanceof Spanned) {
				for (URLSpan link : ((Spanned) text).getSpans(0, text.length(), URLSpan.class)) {
					// Each span adds " -> " and its URL after the text, so one link reads as the
					// text followed by " -> " and the link's target.
					line += " -> " + link.getURL();
				}
			}
			shown.add(line);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				shown.addAll(screen(((ViewGroup) view).getChildAt(i)));
			}
		}
		return shown;
	}
}

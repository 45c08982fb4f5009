package com.cynetor.HomeTeaching;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Utils.Controller;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import roboguice.util.SafeAsyncTask;

import server.ControllerStandIn;

/** Starts the stand-in server for each test and drives the app's screens under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ControllerStandIn server;

	@Before
	public void startServer() throws Exception {
		server = ControllerStandIn.start();
		Controller.ROOT_URL = server.url();
		Controller.resetData();
		Controller.SelectedFragName = "";
		Controller.SelectedFragTitle = "";
		MainActivity.demoUser = false;
	}

	@After
	public void stopServer() {
		// A request still running would otherwise wait for a main looper that the next test resets.
		settle();
		server.stop();
	}

	/** Idles the main looper until every request the app started has answered and been handled. */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(SafeAsyncTask.class, "DEFAULT_EXECUTOR");
		int[] quiet = { 0 };
		waitUntil(() -> (quiet[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet[0] + 1 : 0) > 1);
	}

	/** Runs the main looper until the condition holds (requests answer on background threads). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the activity to start another one and builds it from the intent it sent. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		final Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (!started[0].getComponent().getClassName().equals(type.getName())) {
			fail("started " + started[0].getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	/** Signs in from the welcome screen through JoinGroup and opens the main screen it starts. */
	public static MainActivity signIn(String uid, String pin) {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		click(welcome, R.id.joinGroup);
		JoinGroup join = next(welcome, JoinGroup.class);
		((TextView) join.findViewById(R.id.userIdEt)).setText(uid);
		((TextView) join.findViewById(R.id.pincodeEt)).setText(pin);
		click(join, R.id.joinGroup);
		return next(join, MainActivity.class);
	}

	/** Clicks the last options-menu item with this title (a fragment's own items come after the main menu's). */
	public static void menu(Activity a, String title) {
		Menu m = shadowOf(a).getOptionsMenu();
		for (int i = m.size() - 1; i >= 0; i--) {
			if (title.equals(m.getItem(i).getTitle().toString())) {
				a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, m.getItem(i));
				waitUntil(() -> true);
				return;
			}
		}
		fail("no menu item " + title);
	}

	/** Every text the view tree shows, one per line. */
	public static String screen(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			b.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), b);
			}
		}
	}
}

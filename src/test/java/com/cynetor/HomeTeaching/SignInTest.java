/*
 * Sign-in tests that go through signIn() or build JoinGroup directly, then check where the app
 * lands and what it stored. prefs() opens a new preferences wrapper on the application for each
 * read.
 */
package com.cynetor.HomeTeaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Fragments.DistrictNCompSetup;
import com.cynetor.HomeTeaching.Fragments.MyReportingFragment;
import com.cynetor.HomeTeaching.Utils.Constants;
import com.cynetor.HomeTeaching.Utils.MyPersonalPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class SignInTest extends AppTest {

	static MyPersonalPreferences prefs() {
		return new MyPersonalPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void signInSavesProfileAndOpensMyReport() {
		MainActivity main = signIn("3", "1003");
		assertEquals("Report your HT/VT", main.getTitle());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof MyReportingFragment);
		// Signing in also finishes the welcome screen held in the static
		// WelcomeActivity.welcomeAct.
		assertTrue(WelcomeActivity.welcomeAct.isFinishing());
		assertTrue(prefs().getSignedIn());
		assertEquals("3", prefs().getUserID());
		assertEquals("Ann", prefs().getFirstName());
		assertEquals("1", prefs().getGroupID());
	}

	@Test
	public void debugLogHoldsNoPin() {
		// isDebug is a static flag, so the finally block resets it to keep debug logging out of
		// later tests.
		Constants.isDebug = true;
		try {
			signIn("3", "1003");
		} finally {
			Constants.isDebug = false;
		}
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Every captured log message, at any level, is searched for the pin.
			assertFalse(item.msg, item.msg.contains("1003"));
		}
	}

	@Test
	public void adminTwoLandsOnDistrictAndCompSetup() {
		MainActivity main = signIn("2", "1002");
		assertEquals("District And Comp Setup", main.getTitle());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof DistrictNCompSetup);
	}

	@Test
	public void emptyFieldOrWrongPinIsRefusedAndStays() {
		// The extra demo set to nope is what the welcome screen's sign-in choice passes, as
		// WelcomeActivityTest shows.
		JoinGroup join = Robolectric.buildActivity(JoinGroup.class, new Intent().putExtra("demo", "nope")).setup().get();
		((TextView) join.findViewById(R.id.userIdEt)).setText("1");
		click(join, R.id.joinGroup);
		// An empty pin is refused at once, before any request, so no wait is needed here; the
		// wrong pin in the next step needs a server answer and is awaited.
		assertEquals("Please enter valid params", toast());
		((TextView) join.findViewById(R.id.pincodeEt)).setText("1002");
		click(join, R.id.joinGroup);
		waitUntil(() -> "Failure".equals(toast()));
		assertNull(shadowOf(join).getNextStartedActivity());
		assertFalse(join.isFinishing());
		assertFalse(prefs().getSignedIn());
	}

	@Test
	public void demoSignsInAsUserOneAndShowsDemoFamilies() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		click(welcome, R.id.demoApp);
		JoinGroup join = next(welcome, JoinGroup.class);
		MainActivity main = next(join, MainActivity.class);
		assertEquals("1", prefs().getUserID());
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.explv);
		waitUntil(() -> list.getExpandableListAdapter() != null);
		list.expandGroup(0);
		// Idling the main looper lays out the expanded group's children so that screen() can read
		// them.
		shadowOf(Looper.getMainLooper()).idle();
		String shown = screen(main.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Demo Leader, Tom Brown"));
		assertTrue(shown, shown.contains("John and Mary Smith"));
		assertTrue(shown, shown.contains("Peter Jones"));
		// A family that the ward-wide unvisited list shows is absent from the demo user's own
		// report.
		assertFalse(shown, shown.contains("Miller"));
	}
}

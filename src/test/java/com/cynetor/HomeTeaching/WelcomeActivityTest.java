/*
 * Tests of the first screen: a splash dialog that closes within 1.1 seconds of looper time, three
 * choices that each start an activity, and a shortcut for a user who is already signed in. Started
 * activities are read back with Robolectric's getNextStartedActivity rather than launched.
 */
package com.cynetor.HomeTeaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cynetor.HomeTeaching.Utils.MyPersonalPreferences;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class WelcomeActivityTest extends AppTest {

	@Test
	public void splashThenThreeChoicesEachOpeningItsScreen() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Advances the main looper's clock by 1100 ms so that delayed tasks due by then run, which
		// closes the splash.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(welcome.isFinishing());
		assertTrue(text(welcome, R.id.signInTV).startsWith("Sign In"));
		assertTrue(text(welcome, R.id.createNewGroupTv).startsWith("Create New Group"));
		assertTrue(text(welcome, R.id.demoAppTv).startsWith("Demo App"));

		click(welcome, R.id.joinGroup);
		Intent i = shadowOf(welcome).getNextStartedActivity();
		assertEquals(JoinGroup.class.getName(), i.getComponent().getClassName());
		assertEquals("nope", i.getStringExtra("demo"));
		click(welcome, R.id.createGroup);
		assertEquals(PurchaseActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		click(welcome, R.id.demoApp);
		i = shadowOf(welcome).getNextStartedActivity();
		assertEquals(JoinGroup.class.getName(), i.getComponent().getClassName());
		assertEquals("demo", i.getStringExtra("demo"));
		// The demo choice also sets the static MainActivity.demoUser.
		assertTrue(MainActivity.demoUser);
	}

	@Test
	public void signedInUserGoesStraightToMainScreen() {
		// Saving the signed-in flag before the activity is built makes it start MainActivity at
		// once and finish after the same delay.
		new MyPersonalPreferences(RuntimeEnvironment.getApplication()).saveSignedIn(true);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(welcome.isFinishing());
	}
}

/*
 * Drives group creation under Robolectric. One helper walks from the welcome screen through a
 * simulated purchase to the create-group form, and another types into that form. The tests check
 * that an empty field is refused and that a complete form signs the leader in and opens district
 * setup. fill only works on an activity that purchased has already returned.
 */
package com.cynetor.HomeTeaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.cynetor.HomeTeaching.Fragments.DistrictNCompSetup;
import com.cynetor.HomeTeaching.Utils.MyPersonalPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CreateGroupTest extends AppTest {

	/**
	 * Calls onProductPurchased directly with the pay-as-you-go product id instead of going through
	 * billing. The assertion checks that this id reaches the form as its mode extra.
	 */
	static CreateGroupActivity purchased() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		click(welcome, R.id.createGroup);
		PurchaseActivity purchase = next(welcome, PurchaseActivity.class);
		purchase.onProductPurchased("payasyougomode", null);
		CreateGroupActivity create = next(purchase, CreateGroupActivity.class);
		assertEquals("payasyougomode", create.getIntent().getStringExtra("mode"));
		return create;
	}

	/**
	 * values are read in the order first name, last name, email, phone, PIN. Fewer than five
	 * values make the loop throw ArrayIndexOutOfBoundsException.
	 */
	static void fill(CreateGroupActivity a, String... values) {
		int[] ids = { R.id.firstNameEt, R.id.lastNameEt, R.id.emailEt, R.id.phoneEt, R.id.pinEt };
		for (int i = 0; i < ids.length; i++) {
			((TextView) a.findViewById(ids[i])).setText(values[i]);
		}
	}

	@Test
	public void plansAreUnpaidAndEmptyFieldIsRefused() {
		PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
		click(purchase, R.id.asYouGo);
		// Each plan button must only show this toast and start no activity.
		assertEquals("BILLING NOT AVAILABLE:", toast());
		click(purchase, R.id.unlimitedAccess);
		assertEquals("BILLING NOT AVAILABLE:", toast());
		assertNull(shadowOf(purchase).getNextStartedActivity());

		CreateGroupActivity create = purchased();
		// The blank phone is the only empty field, so it alone must make menu item 1 refuse.
		fill(create, "Ann", "Lee", "ann@example.org", "", "4321");
		shadowOf(create).clickMenuItem(1);
		assertEquals("Please enter valid params", toast());
		assertNull(shadowOf(create).getNextStartedActivity());
	}

	@Test
	public void createGroupSignsLeaderInOnDistrictSetup() {
		CreateGroupActivity create = purchased();
		fill(create, "Ann", "Lee", "ann@example.org", "555-0101", "4321");
		shadowOf(create).clickMenuItem(1);
		MainActivity main = next(create, MainActivity.class);
		assertTrue(create.isFinishing());
		// The earlier screens are reached through the static welcomeAct and purchaseAct fields,
		// and both must be finishing as well.
		assertTrue(WelcomeActivity.welcomeAct.isFinishing());
		assertTrue(PurchaseActivity.purchaseAct.isFinishing());
		assertEquals("District And Comp Setup", main.getTitle());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof DistrictNCompSetup);
		MyPersonalPreferences prefs = new MyPersonalPreferences(RuntimeEnvironment.getApplication());
		assertTrue(prefs.getSignedIn());
		assertEquals("Ann", prefs.getFirstName());

		// Menu item 13 is the Teachers screen. The new group must list only its own leader there,
		// not the demo data, and waitUntil polls until the row appears.
		shadowOf(main).clickMenuItem(13);
		waitUntil(() -> screen(main.getWindow().getDecorView()).contains("Ann,Lee"));
		assertFalse(screen(main.getWindow().getDecorView()).contains("Demo,Leader"));
	}
}

package com.cynetor.HomeTeaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Utils.MyPersonalPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** My Account and Donate, opened from the main screen's menu; billing is the unpaid stand-in. */
public class AccountAndDonateTest extends AppTest {


	private static List<String> purchases() {
		List<String> l = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingProcessor")) {
			l.add(item.msg);
		}
		return l;
	}

	private static MainActivity myAccount() {
		MainActivity main = signIn("1", "test");
		menu(main, "My Account");
		waitUntil(() -> text(main, R.id.email).length() > 0);
		return main;
	}

	@Test
	public void myAccountShowsTheUserAndSavesPinEmailAndPhone() {
		MainActivity main = myAccount();
		assertEquals("1", text(main, R.id.userId));
		assertEquals("1", text(main, R.id.groupId));
		assertEquals("Admin", text(main, R.id.access));
		assertEquals("test", text(main, R.id.pincodeEt));
		assertEquals("demo@example.com", text(main, R.id.email));
		assertEquals("555-0101", text(main, R.id.phone));

		((TextView) main.findViewById(R.id.pincodeEt)).setText("4321");
		((TextView) main.findViewById(R.id.email)).setText("new@example.com");
		((TextView) main.findViewById(R.id.phone)).setText("555-0199");
		Dialog before = ShadowDialog.getLatestDialog();
		menu(main, "Save");
		waitUntil(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());

		MainActivity again = signIn("1", "4321");
		menu(again, "My Account");
		waitUntil(() -> text(again, R.id.email).length() > 0);
		assertEquals("4321", text(again, R.id.pincodeEt));
		assertEquals("new@example.com", text(again, R.id.email));
		assertEquals("555-0199", text(again, R.id.phone));
	}

	@Test
	public void unlimitedAsksBillingWhichLeavesTheAccountUnpaid() {
		MainActivity main = myAccount();
		click(main, R.id.unlimited);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) d.findViewById(R.id.dialogMessage)).getText().toString().startsWith("Unlimited Access can be purchased for $29.99"));
		d.findViewById(R.id.dialogPositive).performClick();
		assertFalse(d.isShowing());
		assertEquals(List.of("purchase upgradeunlimited"), purchases());
		assertEquals("Admin", text(main, R.id.access));
	}

	@Test
	public void logoutClearsTheProfileAndReturnsToWelcome() {
		MainActivity main = myAccount();
		click(main, R.id.leaveGroup);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogNegative).performClick();
		assertTrue(main.isFinishing());
		MyPersonalPreferences prefs = new MyPersonalPreferences(main);
		assertFalse(prefs.getSignedIn());
		assertNull(prefs.getUserID());
		WelcomeActivity welcome = next(main, WelcomeActivity.class);
		assertTrue(shadowOf(welcome).getNextStartedActivity() == null);
	}

	@Test
	public void donateAsksBillingForTheAmountTheWheelShows() {
		MainActivity main = signIn("1", "test");
		menu(main, "Donate");
		assertEquals(" Donate $10 ", text(main, R.id.donate));
		menu(main, "Donate");
		click(main, R.id.donate);
		assertEquals(" Donate $25 ", text(main, R.id.donate));
		menu(main, "Donate");
		click(main, R.id.donate);
		click(main, R.id.donate);
		assertEquals(" Donate  $5 ", text(main, R.id.donate));
		menu(main, "Donate");
		assertEquals(List.of("purchase donate10", "purchase donate25", "purchase donate5"), purchases());
	}
}

/*
 * Each test signs in and opens a report from the menu. It then waits for the screen's views to
 * fill in and compares the text that screen() renders for list R.id.lv or for single fields.
 * Emailed reports are read back through chooserText(), which unwraps the chooser to the mailto
 * send intent and returns its body. Expected month lists are built from the current date with
 * monthName(), so the tests hold in any month.
 */
package com.cynetor.HomeTeaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.cynetor.HomeTeaching.Adapters.ChangeLogDeleteAdapter;
import com.cynetor.HomeTeaching.Utils.Controller;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.Locale;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Change log, unvisited families and ward quarterly report, each opened from the main screen's menu. */
public class ReportScreensTest extends AppTest {


	private static String rows(MainActivity main) {
		return screen(main.findViewById(R.id.lv));
	}

	private static String chooserText(MainActivity main) {
		// Takes the next started activity, so each call must follow one Email action; it fails
		// unless the chooser wraps an ACTION_SENDTO intent with a mailto URI.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, send.getAction());
		assertEquals("mailto", send.getData().getScheme());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	private static String monthName(int ago) {
		return YearMonth.now().minusMonths(ago).getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
	}

	@Test
	public void changeLogListsNewestFirstThenClearsOneAndAll() {
		MainActivity main = signIn("1", "test");
		menu(main, "My Account");
		waitUntil(() -> text(main, R.id.email).length() > 0);
		android.app.Dialog before = ShadowDialog.getLatestDialog();
		menu(main, "Save");
		// Same wait as TeachersTest.request: a new dialog must appear and then be dismissed, which
		// marks the save as answered.
		waitUntil(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
		menu(main, "Change Log");
		waitUntil(() -> rows(main).contains("User Demo Leader edited"));
		String today = LocalDate.now().toString();
		// Newest first: the edit just made heads the list, and the second line of each entry is
		// today's ISO date.
		assertEquals("User Demo Leader edited\n" + today + "\nFamily Taylor added\n" + today + "\nUser Jim Gray added\n"
				+ today + "\n", rows(main));

		menu(main, "Edit");
		ListView lv = (ListView) main.findViewById(R.id.lv);
		lv.getChildAt(1).findViewById(R.id.detail1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogNegative).performClick();
		waitUntil(() -> "Deleted".equals(toast()));
		assertTrue(!rows(main).contains("Taylor") && rows(main).contains("Jim Gray"));
		menu(main, "Done");
		// Leaving edit mode swaps the delete adapter for another one, and waiting on that keeps
		// the assertion off the edit-mode rows.
		waitUntil(() -> !(lv.getAdapter() instanceof ChangeLogDeleteAdapter));
		assertEquals("User Demo Leader edited\n" + today + "\nUser Jim Gray added\n" + today + "\n", rows(main));

		click(main, R.id.clearAll);
		waitUntil(() -> lv.getAdapter().getCount() == 0);
		// Switching to Families and back reopens the log, so the empty result must come from a
		// fresh load and not just from the cleared view.
		menu(main, "Families");
		menu(main, "Change Log");
		waitUntil(() -> ((ListView) main.findViewById(R.id.lv)).getAdapter() != null);
		assertEquals("", rows(main));
	}

	@Test
	public void unvisitedFamiliesForThreeThenOneMonthsOpenOneAndEmail() {
		MainActivity main = TeachersTest.open("Families");
		menu(main, "Add");
		AddFamily add = next(main, AddFamily.class);
		TeachersTest.set(add, R.id.familyNameEt, "Berg");
		TeachersTest.set(add, R.id.firstNamesEt, "Zo\u00eb");
		menu(add, "Done");
		TeachersTest.back(main, add);
		menu(main, "Unvisited Families");
		waitUntil(() -> text(main, R.id.monthsTv).length() > 0);
		assertEquals("3", text(main, R.id.monthWheel));
		assertEquals(monthName(2) + "," + monthName(1) + "," + monthName(0), text(main, R.id.monthsTv));
		assertEquals("Jones, Peter\nDavis, Mark and Jane\nWilson, Paul\nTaylor, Anna\nBerg, Zo\u00eb\n", rows(main));

		((WheelView) main.findViewById(R.id.monthWheel)).setCurrentItem(0);
		waitUntil(() -> text(main, R.id.monthsTv).equals(monthName(0)));
		assertTrue(rows(main).startsWith("Smith, John and Mary\nJones, Peter\nMiller, Ruth\n"));

		menu(main, "Email");
		String body = chooserText(main);
		assertTrue(body, body.startsWith("Months: " + monthName(0) + "\n \nFamilies Unvisited for 1 Months: \n \nSmith,John and Mary\nJones,Peter\n"));
		assertTrue(body, body.endsWith("\nTaylor,Anna\nBerg,Zo\u00eb\n \nSent from my Android"));

		ListView lv = (ListView) main.findViewById(R.id.lv);
		lv.performItemClick(lv.getChildAt(5), 5, 5);
		assertEquals(3, shadowOf(main).peekNextStartedActivityForResult().requestCode & 0xffff);
		assertEquals(null, Controller.SelectedCompanionShipId);
		FamilyProfile profile = next(main, FamilyProfile.class);
		waitUntil(() -> text(profile, R.id.familyName).length() > 0);
		assertEquals("Taylor", text(profile, R.id.familyName));
	}

	@Test
	public void unvisitedFetchesTheWheelTurnedWhileARequestRuns() throws Exception {
		MainActivity main = signIn("1", "test");
		menu(main, "Unvisited Families");
		DistrictSetupTest.settle();
		WheelView wheel = (WheelView) main.findViewById(R.id.monthWheel);
		wheel.setCurrentItem(0);
		// Run the request's steps on the main thread up to its reply, but not its end.
		long end = System.currentTimeMillis() + 15000;
		while (!text(main, R.id.monthsTv).equals(monthName(0)) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			Thread.sleep(5);
		}
		// Turns to item 1 while the item-0 request is still unfinished. The test passes only if
		// this later turn is fetched as well, ending with two months listed.
		wheel.setCurrentItem(1);
		waitUntil(() -> text(main, R.id.monthsTv).equals(monthName(1) + "," + monthName(0)));
	}

	@Test
	public void wardReportGeneratesTheQuarterOfLastMonthAndEmailsIt() {
		YearMonth last = YearMonth.now().minusMonths(1);
		// Quarter of last month: for May, (5 - 1) / 3 + 1 = 2.
		int q = (last.getMonthValue() - 1) / 3 + 1;
		// One visit, plus one when the month before last is in last month's quarter and year. Run
		// in June, April and May share Q2 and the count is 2; run in May, March is in Q1 and the
		// count is 1.
		int visited = 1 + ((YearMonth.now().minusMonths(2).getMonthValue() - 1) / 3 + 1 == q
				&& YearMonth.now().minusMonths(2).getYear() == last.getYear() ? 1 : 0);
		MainActivity main = signIn("1", "test");
		menu(main, "Ward Quarterly Report");
		waitUntil(() -> text(main, R.id.totalFamilies).length() > 0);
		assertEquals("6", text(main, R.id.totalFamilies));
		menu(main, "Email");
		assertEquals("You need to generate a report", toast());

		// Each click steps a wheel one item and wraps at the end, so these loops turn until the
		// wanted quarter and year show.
		while (!text(main, R.id.quarter).equals("" + q)) {
			click(main, R.id.quarter);
		}
		while (!text(main, R.id.year).equals("" + last.getYear())) {
			click(main, R.id.year);
		}
		click(main, R.id.generate);
		waitUntil(() -> text(main, R.id.visitedFamilies).length() > 0);
		assertEquals(visited + " ---> " + String.format("%.1f", visited * 100.0 / 6) + " %",
				text(main, R.id.visitedFamilies));

		// Turning the wheels after Generate must not change the quarter the figures are mailed for.
		click(main, R.id.quarter);
		click(main, R.id.year);
		menu(main, "Email");
		// The email's percentage is the unrounded double visited / 6 * 100, unlike the screen's
		// one-decimal figure, which for 2 of 6 is 33.3.
		assertEquals("Quarter: " + q + " Year: " + last.getYear() + "\n \nTotal Families: 6\nFamilies Visited: " + visited
				+ "\nPercentage: " + (double) visited / 6 * 100 + "\n \nSent from my Android", chooserText(main));
	}
}

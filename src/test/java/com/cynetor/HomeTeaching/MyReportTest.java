/*
 * Robolectric tests of the monthly report screen, where each of the signed-in user's families has
 * a row with a visit-state radio group and a comment. Each test signs in through open(). A month
 * change or a reload swaps in a new ExpandableListAdapter asynchronously, so load() notes the old
 * adapter and waits for another. row() finds a family by its exact name, and state() and comment()
 * read from that row.
 */
package com.cynetor.HomeTeaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Adapters.MyReportingExpandable;

import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyReportTest extends AppTest {

	private static ExpandableListAdapter adapter(MainActivity main) {
		return ((ExpandableListView) main.findViewById(R.id.explv)).getExpandableListAdapter();
	}

	/** Runs the action, then waits for the list it reloads. */
	private static void load(MainActivity main, Runnable action) {
		// The old adapter is taken first because the screen already has one, so without it the
		// wait would pass before the action's request had answered.
		ExpandableListAdapter old = adapter(main);
		action.run();
		waitUntil(() -> adapter(main) != null && adapter(main) != old);
	}

	/**
	 * Scans only the list's current child views and matches R.id.name exactly, so the family must
	 * be on screen; a miss fails with a dump of what is shown.
	 */
	private static View row(MainActivity main, String name) {
		ViewGroup list = (ViewGroup) main.findViewById(R.id.explv);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView n = (TextView) list.getChildAt(i).findViewById(R.id.name);
			if (n.getText().toString().equals(name)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(name + " not shown in\n" + screen(list));
	}

	private static int state(MainActivity main, String name) {
		return ((RadioGroup) row(main, name).findViewById(R.id.spinner)).getCheckedRadioButtonId();
	}

	private static String comment(MainActivity main, String name) {
		return ((TextView) row(main, name).findViewById(R.id.comments)).getText().toString();
	}

	private static MainActivity open() {
		MainActivity main = signIn("1", "test");
		waitUntil(() -> adapter(main) != null);
		return main;
	}

	private static void reload(MainActivity main) {
		// Clicks the menu item with id 10 on the shadowed activity, then waits for the list to be
		// replaced.
		load(main, () -> shadowOf(main).clickMenuItem(10));
	}

	private static void shows(MainActivity main, YearMonth m) {
		// Both checks are needed: the title must show the month's full English name, and the first
		// child of group 0 must carry a visit dated the first day of that month.
		assertEquals(m.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH), text(main, R.id.titlebarbuttonmid));
		assertEquals(m + "-01", ((MyReportingExpandable) adapter(main)).getChild(0, 0).getVisit().getVisitDate());
	}

	@Test
	public void showsMyFamiliesForTheMonthAndTheMonthsAround() {
		MainActivity main = open();
		String s = screen(main.findViewById(R.id.mainContainer));
		assertTrue(s, s.contains("Demo Leader, Tom Brown\nJohn and Mary Smith"));
		assertTrue(s, s.contains("Peter Jones"));
		shows(main, YearMonth.now());
		assertEquals(R.id.button_three, state(main, "John and Mary Smith"));

		load(main, () -> click(main, R.id.previous));
		shows(main, YearMonth.now().minusMonths(1));
		assertEquals(R.id.button_one, state(main, "John and Mary Smith"));
		assertEquals("Good visit", comment(main, "John and Mary Smith"));
		assertEquals(R.id.button_two, state(main, "Peter Jones"));

		load(main, () -> click(main, R.id.titlebarbuttonRight));
		shows(main, YearMonth.now());
		assertEquals(R.id.button_three, state(main, "John and Mary Smith"));
	}

	@Test
	public void nextAndPreviousCrossTheTurnOfTheYear() {
		MainActivity main = open();
		YearMonth m = YearMonth.now();
		// The do-while clicks at least once and stops at the first January, so it takes 1 to 12
		// loads; starting in November, for example, it takes two.
		do {
			load(main, () -> click(main, R.id.titlebarbuttonRight));
			m = m.plusMonths(1);
		} while (m.getMonthValue() != 1);
		shows(main, m);
		load(main, () -> click(main, R.id.previous));
		shows(main, m.minusMonths(1));
	}

	@Test
	public void aMonthThatFailsToLoadShowsFailureAndKeepsTheMonthShown() {
		MainActivity main = open();
		server.stop();
		// Not wrapped in load(): with the server stopped no new adapter arrives, so the test waits
		// for the toast and then checks that the old month still shows.
		click(main, R.id.previous);
		waitUntil(() -> "Failure".equals(toast()));
		DistrictSetupTest.settle();
		shows(main, YearMonth.now());
	}

	@Test
	public void eachChoiceIsSentAndShownAfterAReload() {
		MainActivity main = open();
		for (int button : new int[] { R.id.button_one, R.id.button_two, R.id.button_three }) {
			ShadowToast.reset();
			row(main, "Peter Jones").findViewById(button).performClick();
			waitUntil(() -> "Updated".equals(toast()));
			reload(main);
			assertEquals(button, state(main, "Peter Jones"));
			assertEquals(R.id.button_three, state(main, "John and Mary Smith"));
		}
	}

	@Test
	public void aChoiceThatCannotBeSentShowsFailure() {
		MainActivity main = open();
		server.stop();
		ShadowToast.reset();
		row(main, "Peter Jones").findViewById(R.id.button_one).performClick();
		waitUntil(() -> "Failure".equals(toast()));
	}

	private static Dialog commentDialog(MainActivity main, String text) {
		// Clicking the comments field opens a dialog, and the text goes into the first child of
		// its dialogContent, which is cast to EditText.
		row(main, "Peter Jones").findViewById(R.id.comments).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) ((ViewGroup) d.findViewById(R.id.dialogContent)).getChildAt(0)).setText(text);
		return d;
	}

	@Test
	public void commentDoneSavesItCancelKeepsIt() {
		MainActivity main = open();
		ShadowToast.reset();
		commentDialog(main, "Came with bread").findViewById(R.id.dialogPositive).performClick();
		waitUntil(() -> "Updated".equals(toast()));
		reload(main);
		assertEquals("Came with bread", comment(main, "Peter Jones"));

		ShadowToast.reset();
		Dialog d = commentDialog(main, "Not this");
		d.findViewById(R.id.dialogNegative).performClick();
		// Cancel closes the dialog without a request, so no toast appears and the reload still
		// shows the comment saved before.
		assertTrue(!d.isShowing() && toast() == null);
		reload(main);
		assertEquals("Came with bread", comment(main, "Peter Jones"));
	}

	@Test
	public void facebookAndYoutubeOpenTheirPages() {
		MainActivity main = open();
		click(main, R.id.imageView1);
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(main.getString(R.string.fb_page), i.getDataString());
		click(main, R.id.imageView3);
		assertEquals(main.getString(R.string.youtube_page), shadowOf(main).getNextStartedActivity().getDataString());
	}
}

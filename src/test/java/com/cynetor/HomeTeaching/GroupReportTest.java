/*
 * Tests the monthly group report. It covers the month label, pies of taught, not-taught and
 * unknown shares, and companionship rows with a blue mark. It also covers moving between months,
 * failed loads and reporting a companionship's families. load records the current adapter, runs an
 * action and waits for a different GroupReportingAdapter, which is how a test knows a month has
 * finished loading. The class-wide tall screen qualifier lets more rows lay out so they can be
 * read.
 */
package com.cynetor.HomeTeaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Adapters.GroupReportingAdapter;
import com.cynetor.HomeTeaching.Utils.Controller;
import com.github.mikephil.charting.charts.PieChart;

import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@Config(qualifiers = "h1200dp")
public class GroupReportTest extends AppTest {

	/**
	 * Returns null until the list holds a GroupReportingAdapter, so callers can poll it.
	 */
	private static GroupReportingAdapter adapter(MainActivity main) {
		ExpandableListAdapter a = ((ExpandableListView) main.findViewById(R.id.explv)).getExpandableListAdapter();
		return a instanceof GroupReportingAdapter ? (GroupReportingAdapter) a : null;
	}

	/**
	 * A month counts as loaded only once the adapter is non-null and a different instance from
	 * before the action. An action that keeps the old adapter would never meet this wait.
	 */
	private static void load(MainActivity main, Runnable action) {
		GroupReportingAdapter old = adapter(main);
		action.run();
		waitUntil(() -> adapter(main) != null && adapter(main) != old);
	}

	private static MainActivity open() {
		MainActivity main = signIn("1", "test");
		waitUntil(() -> ((ExpandableListView) main.findViewById(R.id.explv)).getExpandableListAdapter() != null);
		// Menu item 11 opens the Group Report. The first screen's list is awaited before switching
		// to it.
		load(main, () -> shadowOf(main).clickMenuItem(11));
		assertEquals("Group Report", main.getTitle());
		return main;
	}

	/** The child row of a companionship, found by its members. */
	private static View comp(ViewGroup list, String members) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView n = (TextView) list.getChildAt(i).findViewById(R.id.simpleMember1);
			// Matches the simpleMember1 label exactly. Rows without that view, such as district
			// headers, are skipped by the null check.
			if (n != null && n.getText().toString().equals(members)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(members + " not shown in\n" + screen(list));
	}

	private static boolean blue(MainActivity main, String members) {
		View mark = comp((ViewGroup) main.findViewById(R.id.explv), members).findViewById(R.id.mblu);
		// The mark counts as blue only when its background is a ColorDrawable of exactly #006DAD.
		// Any other drawable type throws ClassCastException.
		return ((ColorDrawable) mark.getBackground()).getColor() == Color.parseColor("#006DAD");
	}

	private static String pie(View chart) {
		// The slice labels carry their percentages, so this one string checks both labels and
		// shares.
		return ((PieChart) chart).getData().getXVals().toString();
	}

	private static void shows(MainActivity main, YearMonth m) {
		// The label is the first three letters of the month's English name, so January shows as
		// Jan. The first child's first visit must be dated that month's YearMonth text followed by
		// -01.
		assertEquals(m.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH).substring(0, 3), text(main, R.id.mMonth));
		assertEquals(m + "-01", adapter(main).getChild(0, 0).getmFamVisit().get(0).getVisit().getVisitDate());
	}

	@Test
	public void showsTheMonthsFiguresDistrictsAndCompanionships() {
		MainActivity main = open();
		shows(main, YearMonth.now());
		// The current month has no reports yet, so the unknown share fills the whole pie.
		assertEquals("[Taught-0%, Not Taught-0%, ?-100%]", pie(main.findViewById(R.id.chart1)));
		ViewGroup list = (ViewGroup) main.findViewById(R.id.explv);
		String s = screen(list);
		assertTrue(s, s.contains("North\nLeader:Tom Brown\nDemo Leader, Tom Brown\nOpen\nAnn Green, Bob White\nOpen\nSouth\nLeader: \nSue Black"));
		assertTrue(!blue(main, "Demo Leader, Tom Brown") && !blue(main, "Sue Black"));

		load(main, () -> click(main, R.id.previous));
		shows(main, YearMonth.now().minusMonths(1));
		assertEquals("[Taught-20%, Not Taught-20%, ?-60%]", pie(main.findViewById(R.id.chart1)));
		// Besides the group pie, the first child row has its own pie, which shows 25% each for
		// taught and not taught.
		assertEquals("[T-25%, N-25%, ?-50%]", pie(list.getChildAt(0).findViewById(R.id.chart1)));
		// In the previous month only the first companionship is marked blue; back in the current
		// month the mark is gone.
		assertTrue(blue(main, "Demo Leader, Tom Brown") && !blue(main, "Ann Green, Bob White"));

		load(main, () -> click(main, R.id.titlebarbuttonRight));
		shows(main, YearMonth.now());
		assertTrue(!blue(main, "Demo Leader, Tom Brown"));
	}

	@Test
	public void aMonthThatFailsToLoadShowsFailureAndKeepsTheMonthShown() {
		MainActivity main = open();
		// With the server stopped, the request for the previous month fails, and the report must
		// stay on the current month.
		server.stop();
		click(main, R.id.previous);
		waitUntil(() -> "Failure".equals(toast()));
		DistrictSetupTest.settle();
		shows(main, YearMonth.now());
	}

	@Test
	public void aMonthAnsweredWithAnErrorPageShowsFailureAndKeepsTheMonthShown() {
		MainActivity main = open();
		// Pointing ROOT_URL at a script that does not exist returns an error page. This must be
		// treated as a failure and leave the month and the pie unchanged.
		Controller.ROOT_URL = server.url().replace("controller.php", "missing.php");
		click(main, R.id.previous);
		waitUntil(() -> "Failure".equals(toast()));
		DistrictSetupTest.settle();
		shows(main, YearMonth.now());
		assertEquals("[Taught-0%, Not Taught-0%, ?-100%]", pie(main.findViewById(R.id.chart1)));
	}

	@Test
	public void nextAndPreviousCrossTheTurnOfTheYear() {
		MainActivity main = open();
		YearMonth m = YearMonth.now();
		// Steps forward until January, so the label and dates cross the turn of the year; one step
		// back must then show December. Starting in November takes two steps, and starting in
		// January takes twelve.
		do {
			load(main, () -> click(main, R.id.titlebarbuttonRight));
			m = m.plusMonths(1);
		} while (m.getMonthValue() != 1);
		shows(main, m);
		load(main, () -> click(main, R.id.previous));
		shows(main, m.minusMonths(1));
	}

	@Test
	public void reportingACompanionshipsFamiliesShowsOnReturn() {
		MainActivity main = open();
		comp((ViewGroup) main.findViewById(R.id.explv), "Ann Green, Bob White").performClick();
		// The Instrumentation pauses main by hand and later resumes it, so the return to the
		// report can be replayed through onResume.
		Instrumentation ins = new Instrumentation();
		ins.callActivityOnPause(main);
		IndividualReportingSetup ind = next(main, IndividualReportingSetup.class);
		assertEquals("Ann Green, Bob White", text(ind, R.id.name));
		ViewGroup fams = (ViewGroup) ind.findViewById(R.id.listView1);
		assertEquals("Ruth Miller\nTaught\nNot Taught\n?\nMark and Jane Davis\nTaught\nNot Taught\n?\n", screen(fams));
		// Answers Taught for the first family and Not Taught for the second. Each click shows a
		// dialog, and the loop waits until a new dialog exists and is no longer showing.
		for (int i = 0; i < 2; i++) {
			Dialog before = ShadowDialog.getLatestDialog();
			fams.getChildAt(i).findViewById(i == 0 ? R.id.button_one : R.id.button_two).performClick();
			waitUntil(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
		}
		// Back is sent straight to onKeyDown, and the screen must finish on it.
		ind.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ind.isFinishing());

		// On resume the report reloads, and the two answers give the current month the same
		// 20/20/60 split as the previous month.
		load(main, () -> ins.callActivityOnResume(main));
		assertEquals("[Taught-20%, Not Taught-20%, ?-60%]", pie(main.findViewById(R.id.chart1)));
		assertTrue(blue(main, "Ann Green, Bob White") && !blue(main, "Demo Leader, Tom Brown"));
	}

	@Test
	public void aScrolledRowShowsItsOwnFamilysVisitAndComment() {
		// Wilson joins the companionship of Smith ("1", "Good visit" last month) and Jones, so a
		// row scrolled away is reused for another family.
		MainActivity main = TeachersTest.open("Families");
		FamilyProfile wilson = FamiliesTest.profile(main, R.id.AssignedList, "Wilson");
		wilson.findViewById(R.id.textView2).performClick();
		AllAvailableCompanionships comps = next(wilson, AllAvailableCompanionships.class);
		ViewGroup lv = (ViewGroup) comps.findViewById(R.id.lv);
		waitUntil(() -> screen(lv).contains("Demo Leader, Tom Brown"));
		comp(lv, "Demo Leader, Tom Brown").findViewById(R.id.detail1).performClick();
		TeachersTest.request(() -> TeachersTest.back(wilson, comps));
		shadowOf(main).clickMenuItem(11);
		waitUntil(() -> main.findViewById(R.id.explv) != null && adapter(main) != null);
		load(main, () -> click(main, R.id.previous));
		comp((ViewGroup) main.findViewById(R.id.explv), "Demo Leader, Tom Brown").performClick();
		// A short screen fits only part of the family list, so scrolling must reuse row views.
		RuntimeEnvironment.setQualifiers("+h160dp");
		ListView fams = (ListView) next(main, IndividualReportingSetup.class).findViewById(R.id.listView1);
		View smith = fams.getChildAt(0);
		assertEquals("John and Mary Smith\nTaught\nNot Taught\n?\nGood visit\n", screen(smith));
		// Scrolls 40 pixels at a time until the third family is visible. The empty waitUntil lets
		// pending layout run between steps.
		while (fams.getLastVisiblePosition() < 2) {
			fams.scrollListBy(40);
			waitUntil(() -> true);
		}
		View last = fams.getChildAt(fams.getChildCount() - 1);
		// The last row must be the same view that showed Smith, now bound to Wilson.
		assertTrue(last == smith && screen(last).startsWith("Paul Wilson"));
		// The checked button_three and the empty comment show that Smith's answer and comment did
		// not carry over into Wilson's row.
		assertEquals(R.id.button_three, ((RadioGroup) last.findViewById(R.id.spinner)).getCheckedRadioButtonId());
		assertEquals("", ((TextView) last.findViewById(R.id.comments)).getText().toString());
	}

	@Test
	public void aReportThatCannotBeSentSaysSo() {
		MainActivity main = open();
		comp((ViewGroup) main.findViewById(R.id.explv), "Ann Green, Bob White").performClick();
		ViewGroup fams = (ViewGroup) next(main, IndividualReportingSetup.class).findViewById(R.id.listView1);
		// The server stops only after the family list has loaded, so only the sending of the
		// answer fails.
		server.stop();
		fams.getChildAt(0).findViewById(R.id.button_one).performClick();
		waitUntil(() -> "Failure".equals(toast()));
	}
}

/*
 * Checks the Families screen, adding a family, the family profile and its companionship link, and
 * deletion, both from the Families screen and from the standalone family picker. Most tests start
 * from TeachersTest.open and reuse TeachersTest's helpers for rows, taps, field input and
 * deletion. Lists and profiles fill in asynchronously, so the tests poll with waitUntil before
 * reading them. Rows are compared as exact text, so the order of the seeded families matters.
 */
package com.cynetor.HomeTeaching;

import static com.cynetor.HomeTeaching.TeachersTest.back;
import static com.cynetor.HomeTeaching.TeachersTest.delete;
import static com.cynetor.HomeTeaching.TeachersTest.open;
import static com.cynetor.HomeTeaching.TeachersTest.request;
import static com.cynetor.HomeTeaching.TeachersTest.rows;
import static com.cynetor.HomeTeaching.TeachersTest.set;
import static com.cynetor.HomeTeaching.TeachersTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.cynetor.HomeTeaching.Adapters.FamilyAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Families screen, AddFamily, FamilyProfile, AllAvailableCompanionships and the family picker's own Add and Edit. */
public class FamiliesTest extends AppTest {

	/**
	 * Opens a family from the given list and waits until its name field is filled, so callers can
	 * read the loaded fields at once.
	 */
	static FamilyProfile profile(MainActivity main, int list, String family) {
		tap(main, list, family);
		FamilyProfile p = next(main, FamilyProfile.class);
		waitUntil(() -> text(p, R.id.familyName).length() > 0);
		return p;
	}

	/**
	 * Fills only the name first, so the missing first names must be refused with the screen left
	 * open. It then completes the form and returns from AddFamily to from, the screen that opened
	 * it.
	 */
	private static void addFamily(android.app.Activity from, String name, String firstNames) {
		AddFamily add = next(from, AddFamily.class);
		set(add, R.id.familyNameEt, name);
		menu(add, "Done");
		assertEquals("Empty fields not allowed", toast());
		assertFalse(add.isFinishing());
		set(add, R.id.firstNamesEt, firstNames);
		menu(add, "Done");
		back(from, add);
	}

	@Test
	public void listsThenAddsFamilyRefusingEmptyField() {
		MainActivity main = open("Families");
		// Five seeded families have a companionship and Taylor has none, so Taylor is the only
		// unassigned row.
		assertEquals("Smith, John and Mary\nJones, Peter\nMiller, Ruth\nDavis, Mark and Jane\nWilson, Paul\n",
				rows(main, R.id.AssignedList));
		assertEquals("Taylor, Anna\n", rows(main, R.id.unAssignedList));
		menu(main, "Add");
		addFamily(main, "Young", "Eva");
		// The new family has no companionship, so it joins the unassigned list after Taylor.
		waitUntil(() -> rows(main, R.id.unAssignedList).contains("Young"));
		assertEquals("Taylor, Anna\nYoung, Eva\n", rows(main, R.id.unAssignedList));
	}

	@Test
	public void profileShowsFamilyCompanionshipAndLastVisitThenSavesRefusingEmptyNames() {
		MainActivity main = open("Families");
		FamilyProfile p = profile(main, R.id.AssignedList, "Smith");
		// The expected last visit is the first day of the month before the current one, derived
		// from today; any day in March gives the first of February.
		assertEquals("Smith\nJohn and Mary\n" + LocalDate.now().withDayOfMonth(1).minusMonths(1)
				+ "\nDemo Leader,Tom Brown,\nChange Companionship\n", screen(p.findViewById(android.R.id.content)));
		set(p, R.id.familyName, "");
		menu(p, "Save");
		assertEquals("Empty fields not allowed", toast());
		set(p, R.id.familyName, "Smyth");
		set(p, R.id.notes, "Moved in May");
		request(() -> menu(p, "Save"));
		// The profile's own back handler runs first, and back then returns the profile to main.
		p.onMyBackPressed();
		back(main, p);
		waitUntil(() -> rows(main, R.id.AssignedList).startsWith("Smyth"));
		assertEquals("Moved in May", text(profile(main, R.id.AssignedList, "Smyth"), R.id.notes));
	}

	@Test
	public void changeLinkMovesFamilyAndLaterSaveOfAnotherKeepsItsCompanionship() {
		MainActivity main = open("Families");
		FamilyProfile p = profile(main, R.id.AssignedList, "Smith");
		// textView2 is the Change Companionship link on the profile.
		p.findViewById(R.id.textView2).performClick();
		AllAvailableCompanionships comps = next(p, AllAvailableCompanionships.class);
		ExpandableListView lv = (ExpandableListView) comps.findViewById(R.id.lv);
		waitUntil(() -> screen(lv).contains("Ann Green, Bob White"));
		// Every visible row that starts with these names gets its detail1 clicked, which picks
		// that companionship.
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (screen(lv.getChildAt(i)).startsWith("Ann Green, Bob White")) {
				lv.getChildAt(i).findViewById(R.id.detail1).performClick();
			}
		}
		request(() -> back(p, comps));
		assertEquals("Ann Green,Bob White", text(p, R.id.assignedCompanionShip));
		p.onMyBackPressed();
		request(() -> back(main, p));
		// When the profile is reopened the companionship text carries a trailing comma, unlike the
		// text shown right after the change.
		assertEquals("Ann Green,Bob White,", text(profile(main, R.id.AssignedList, "Smith"), R.id.assignedCompanionShip));

		// Saving Taylor, who has no companionship, must not give Taylor the one just chosen for
		// Smith, so Taylor stays unassigned.
		FamilyProfile taylor = profile(main, R.id.unAssignedList, "Taylor");
		request(() -> menu(taylor, "Save"));
		taylor.onMyBackPressed();
		request(() -> back(main, taylor));
		assertEquals("Taylor, Anna\n", rows(main, R.id.unAssignedList));
	}

	@Test
	public void editModeDeletesFamily() {
		MainActivity main = open("Families");
		menu(main, "Edit");
		delete(main, R.id.AssignedList, "Jones");
		menu(main, "Save");
		// The list is read only once it holds a FamilyAdapter again after Save.
		waitUntil(() -> ((ListView) main.findViewById(R.id.AssignedList)).getAdapter() instanceof FamilyAdapter);
		assertEquals("Smith, John and Mary\nMiller, Ruth\nDavis, Mark and Jane\nWilson, Paul\n", rows(main, R.id.AssignedList));
	}

	@Test
	public void pickerAddsAndDeletesFamilies() {
		signIn("1", "test");
		// The picker is launched on its own with a plain intent, outside any companionship screen.
		SelectFamily picker = Robolectric.buildActivity(SelectFamily.class,
				new Intent(RuntimeEnvironment.getApplication(), SelectFamily.class)).setup().get();
		waitUntil(() -> ((ListView) picker.findViewById(R.id.unAssignedList)).getCount() > 0);
		menu(picker, "Add");
		addFamily(picker, "Young", "Eva");
		waitUntil(() -> rows(picker, R.id.unAssignedList).contains("Young"));
		menu(picker, "Edit");
		delete(picker, R.id.unAssignedList, "Taylor");
		menu(picker, "Save");
		waitUntil(() -> ((ListView) picker.findViewById(R.id.unAssignedList)).getAdapter() instanceof FamilyAdapter);
		assertEquals("Young, Eva\n", rows(picker, R.id.unAssignedList));
	}
}

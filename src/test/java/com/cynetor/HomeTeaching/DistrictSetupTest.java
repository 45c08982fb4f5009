/*
 * Exercises the district and companionship setup screen under Robolectric. Each test signs in and
 * opens MainActivity directly on that fragment. Helpers find list rows by their on-screen text,
 * tap buttons inside them, pick from picker lists, press back and hand a finished child's result
 * to its parent, and most of them call settle afterwards. open pauses the main activity and
 * returnToMain resumes it, mirroring a trip to a child screen and back. Expected list text is
 * compared as whole strings, so row order and button labels matter.
 */
package com.cynetor.HomeTeaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cynetor.HomeTeaching.Fragments.DistrictNCompSetup;
import com.cynetor.HomeTeaching.Utils.Controller;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class DistrictSetupTest extends AppTest {
	/**
	 * Expected text of the two seeded districts. Add, Edit and Open are button labels, and North's
	 * first companionship is part of NORTH. South has no leader, so a single space follows its
	 * colon.
	 */
	static final String NORTH = "Add\nNorth\nEdit\nDistrict Leader:Tom Brown\nDemo Leader, Tom Brown\nOpen\n";
	static final String SOUTH = "Add\nSouth\nEdit\nDistrict Leader: \nSue Black\nOpen\n";
	ActivityController<MainActivity> main;

	@Before
	public void openSetup() {
		// A tall screen qualifier lets more of the expandable list lay out, so its rows can be
		// read from the view tree.
		RuntimeEnvironment.setQualifiers("+h2000dp");
		// Static controller state is set before buildActivity, so the activity's create step sees
		// it. SelectedFragName chooses the fragment MainActivity shows.
		Controller.changeDistrictLeader = true;
		DistrictNCompSetup.firstLaunch = true;
		signIn("1", "test");
		Controller.SelectedFragName = "DistrictNCompSetup";
		main = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
	}

	String list() {
		return screen(main.get().findViewById(R.id.lvExp));
	}

	static String list(Activity a, int id) {
		return screen(a.findViewById(id));
	}

	/**
	 * Returns the first direct child whose text contains the given text, so a first name alone can
	 * match a longer row. Only rows currently attached as children are searched. If none matches,
	 * the error quotes the whole list's text.
	 */
	static View row(Activity a, int listId, String text) {
		ViewGroup g = (ViewGroup) a.findViewById(listId);
		for (int i = 0; i < g.getChildCount(); i++) {
			if (screen(g.getChildAt(i)).contains(text)) {
				return g.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not in " + screen(g));
	}

	void tap(String rowText, int id) {
		row(main.get(), R.id.lvExp, rowText).findViewById(id).performClick();
		settle();
	}

	/**
	 * settle runs first so the picker's list is in place. The click goes through performItemClick
	 * with the row's adapter position, which is what an item click listener receives.
	 */
	static void pick(Activity a, String text) {
		settle();
		ListView lv = (ListView) a.findViewById(R.id.unAssignedList);
		View r = row(a, R.id.unAssignedList, text);
		lv.performItemClick(r, lv.getPositionForView(r), 0);
	}

	/**
	 * Sends both the down and the up event, because Activity acts on back when the key is
	 * released.
	 */
	static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** Delivers the finished activity's result to the one that started it, as the system does. */
	static void returnTo(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// The child's own intent stands in as the request, so receiveResult can match it to the
		// request code recorded when the parent started the child.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
	}

	/**
	 * Clicks a button on a setup screen and returns the activity that click started, typed as
	 * type.
	 */
	static <T extends Activity> T add(Activity setup, int id, Class<T> type) {
		click(setup, id);
		return next(setup, type);
	}

	<T extends Activity> T open(Class<T> type) {
		T a = next(main.get(), type);
		main.pause();
		settle();
		return a;
	}

	void returnToMain(Activity child) {
		returnTo(main.get(), child);
		main.resume();
		settle();
	}

	/**
	 * Options item 1 changes its title with the mode, for example Edit, then Done. The title is
	 * checked before selecting, so a test in the wrong mode fails at this point.
	 */
	void menu(String title) {
		MenuItem item = shadowOf(main.get()).getOptionsMenu().findItem(1);
		assertEquals(title, item.getTitle());
		main.get().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		settle();
	}

	/**
	 * Clicks a button in the most recently created dialog. In these tests the negative button
	 * deletes and the positive one keeps.
	 */
	static void dialog(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		settle();
	}

	@Test
	public void listShowsDistrictsLeadersAndMembers() {
		assertEquals(NORTH + "Ann Green, Bob White\nOpen\n" + SOUTH, list());
	}

	@Test
	public void addDistrictRefusesEmptyNameThenShowsIt() {
		click(main.get(), R.id.addDistrict);
		AddNewDistrict add = open(AddNewDistrict.class);
		shadowOf(add).clickMenuItem(1);
		assertEquals("Empty fields not allowed", toast());
		// After the empty-name toast the form must stay open.
		assertFalse(add.isFinishing());
		((TextView) add.findViewById(R.id.districtNameEt)).setText("East");
		shadowOf(add).clickMenuItem(1);
		settle();
		assertTrue(add.isFinishing());
		// Here main is only resumed and no result is delivered, so the list must refresh from the
		// resume alone.
		main.resume();
		settle();
		// The new district has no leader and no companionships yet, so it ends the list with a
		// blank leader line.
		assertTrue(list().endsWith(SOUTH + "Add\nEast\nEdit\nDistrict Leader: \n"));
	}

	@Test
	public void changeLeaderThenBackingOutChangesNothing() {
		// On a district row the detail button opens the leader picker.
		tap("South", R.id.detail);
		SelectTeacher select = open(SelectTeacher.class);
		pick(select, "Jim,Gray");
		returnToMain(select);
		assertTrue(list().endsWith("South\nEdit\nDistrict Leader:Jim Gray\nSue Black\nOpen\n"));
		// before holds the list after a real change, so the back-outs that follow must leave it
		// exactly as it is.
		String before = list();
		tap("North", R.id.detail);
		select = open(SelectTeacher.class);
		back(select);
		returnToMain(select);
		assertEquals(before, list());
		// A teacher opened later from the Teachers screen must not become North's leader.
		menu(main.get(), "Teachers");
		settle();
		TeachersTest.tap(main.get(), R.id.AssignedList, "Bob");
		TeacherProfile profile = open(TeacherProfile.class);
		back(profile);
		returnToMain(profile);
		menu(main.get(), "District And Comp Setup");
		settle();
		assertEquals(before, list());
	}

	@Test
	public void buildCompanionshipWhereBackingOutOfAPickerAssignsNobody() {
		// On a district row the addDistrict button starts a new companionship in that district.
		tap("South", R.id.addDistrict);
		CompanionShipSetup setup = open(CompanionShipSetup.class);
		// editSaveFamily switches family editing on. Adding a family before any teacher must be
		// refused with a toast.
		click(setup, R.id.editSaveFamily);
		click(setup, R.id.addFamily);
		assertEquals("Please add a teacher first", toast());
		click(setup, R.id.editSaveCompanionShip);
		SelectTeacher teacher = add(setup, R.id.addTeacher, SelectTeacher.class);
		pick(teacher, "Jim,Gray");
		returnTo(setup, teacher);
		// The next two pickers are left by the up button and then by back; neither may add a
		// teacher, as the list check below confirms.
		teacher = add(setup, R.id.addTeacher, SelectTeacher.class);
		shadowOf(teacher).clickMenuItem(android.R.id.home);
		returnTo(setup, teacher);
		teacher = add(setup, R.id.addTeacher, SelectTeacher.class);
		back(teacher);
		returnTo(setup, teacher);
		assertEquals("Jim,Gray\n", list(setup, R.id.teacherList));
		SelectFamily family = add(setup, R.id.addFamily, SelectFamily.class);
		back(family);
		returnTo(setup, family);
		family = add(setup, R.id.addFamily, SelectFamily.class);
		pick(family, "Taylor");
		returnTo(setup, family);
		family = add(setup, R.id.addFamily, SelectFamily.class);
		shadowOf(family).clickMenuItem(android.R.id.home);
		returnTo(setup, family);
		// After three visits to the picker, only the one family that was picked remains.
		assertEquals("Taylor, Anna\n", list(setup, R.id.familyList));
		back(setup);
		returnToMain(setup);
		// South gains the new companionship, shown by its only teacher's name.
		assertTrue(list().endsWith(SOUTH + "Jim Gray\nOpen\n"));
	}

	@Test
	public void teacherJustPickedIntoNewCompanionshipCanBeRemoved() {
		tap("South", R.id.addDistrict);
		CompanionShipSetup setup = open(CompanionShipSetup.class);
		click(setup, R.id.editSaveCompanionShip);
		SelectTeacher teacher = add(setup, R.id.addTeacher, SelectTeacher.class);
		pick(teacher, "Jim,Gray");
		returnTo(setup, teacher);
		click(setup, R.id.editSaveCompanionShip);
		// In edit mode, detail1 on a teacher row unassigns that teacher, even one picked moments
		// earlier.
		row(setup, R.id.teacherList, "Jim").findViewById(R.id.detail1).performClick();
		settle();
		assertEquals("Unassigned", toast());
		back(setup);
		returnToMain(setup);
		assertFalse(list().contains("Jim Gray"));
	}

	@Test
	public void leavingEmptyCompanionshipDeletesIt() {
		tap("North", R.id.addDistrict);
		CompanionShipSetup setup = open(CompanionShipSetup.class);
		// A new companionship left with nobody in it must be removed, so the list equals its
		// starting text.
		back(setup);
		returnToMain(setup);
		assertEquals(NORTH + "Ann Green, Bob White\nOpen\n" + SOUTH, list());
	}

	@Test
	public void backingOutOfACompanionshipBeforeItLoadsDeletesNothing() {
		tap("South", R.id.addDistrict);
		CompanionShipSetup setup = open(CompanionShipSetup.class);
		click(setup, R.id.editSaveCompanionShip);
		SelectTeacher teacher = add(setup, R.id.addTeacher, SelectTeacher.class);
		pick(teacher, "Jim,Gray");
		returnTo(setup, teacher);
		back(setup);
		returnToMain(setup);
		tap("Ann Green, Bob White", R.id.detail1);
		// back is pressed before the companionship's data has loaded
		CompanionShipSetup existing = Robolectric.buildActivity(CompanionShipSetup.class,
				shadowOf(main.get()).getNextStartedActivity()).create().get();
		// main is paused only now, since this activity was built by hand instead of through open.
		back(existing);
		main.pause();
		returnToMain(existing);
		// Both of South's companionships must survive: backing out early must not treat the
		// unloaded companionship as empty.
		assertEquals(NORTH + "Ann Green, Bob White\nOpen\n" + SOUTH + "Jim Gray\nOpen\n", list());
	}

	@Test
	public void openCompanionshipUnassignAndMoveIt() {
		tap("Ann Green, Bob White", R.id.detail1);
		CompanionShipSetup setup = open(CompanionShipSetup.class);
		assertEquals("Miller, Ruth\nDavis, Mark and Jane\n", list(setup, R.id.familyList));
		assertEquals("Ann,Green\nBob,White\n", list(setup, R.id.teacherList));
		click(setup, R.id.editSaveCompanionShip);
		row(setup, R.id.teacherList, "Bob").findViewById(R.id.detail1).performClick();
		settle();
		click(setup, R.id.editSaveFamily);
		row(setup, R.id.familyList, "Davis").findViewById(R.id.detail1).performClick();
		settle();
		assertEquals("Ann,Green\n", list(setup, R.id.teacherList));
		assertEquals("Miller, Ruth\n", list(setup, R.id.familyList));
		((Spinner) setup.findViewById(R.id.spinner)).setSelection(1);
		// Spinner index 1 makes South the target of changeDist. The companionship, now only Ann,
		// moves there with its remaining family.
		click(setup, R.id.changeDist);
		settle();
		back(setup);
		returnToMain(setup);
		assertEquals(NORTH + "Add\nSouth\nEdit\nDistrict Leader: \nAnn Green\nOpen\nSue Black\nOpen\n", list());
	}

	@Test
	public void editModeDeletesCompanionshipAndDistrict() {
		// Edit mode relabels the row buttons to Delete, and each tap asks for confirmation in a
		// dialog.
		menu("Edit");
		tap("Ann Green, Bob White", R.id.detail1);
		dialog(R.id.dialogNegative);
		assertEquals("Companion Deleted", toast());
		tap("South", R.id.addDistrict);
		// The positive button keeps the district, so South must still be listed.
		dialog(R.id.dialogPositive);
		assertTrue(list().contains("South"));
		tap("South", R.id.addDistrict);
		dialog(R.id.dialogNegative);
		assertEquals("District Deleted", toast());
		// Only North and its first companionship remain. In edit mode the row shows Delete instead
		// of Add and Edit, and Open is hidden.
		assertEquals("Delete\nNorth\nDistrict Leader:Tom Brown\nDemo Leader, Tom Brown\n", list());
		menu("Done");
		// After Done the rows show their normal Add, Edit and Open labels again.
		assertEquals(NORTH, list());
	}
}

/*
 * The static helpers here are shared with other test classes. open() signs in and waits for a list
 * screen, row() and tap() find a ListView row by the start of its rendered text, and back() hands
 * a finished child activity's result to its parent. The tests add, edit and delete teachers, then
 * read the list back after waiting for the asynchronous reload.
 */
package com.cynetor.HomeTeaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Teachers screen, AddTeacher, TeacherProfile and the teacher picker's own Add and Edit. */
public class TeachersTest extends AppTest {


	/** Runs the action and waits until the request it starts has answered. */
	static void request(Runnable action) {
		// Relies on each request showing a new dialog and dismissing it when the answer arrives;
		// an action that shows no dialog leaves this waiting.
		Dialog before = ShadowDialog.getLatestDialog();
		action.run();
		waitUntil(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
	}

	static String rows(Activity a, int list) {
		return screen(a.findViewById(list));
	}

	static View row(Activity a, int list, String text) {
		ListView lv = (ListView) a.findViewById(list);
		for (int i = 0; i < lv.getChildCount(); i++) {
			// Matching is by prefix, so the first row that starts with the text wins, and only
			// rows currently laid out are searched.
			if (screen(lv.getChildAt(i)).startsWith(text)) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text + " in\n" + screen(lv));
	}

	static void tap(Activity a, int list, String text) {
		ListView lv = (ListView) a.findViewById(list);
		View v = row(a, list, text);
		// Passes the row's child index as the position and 0 as the id.
		lv.performItemClick(v, lv.indexOfChild(v), 0);
	}

	/** Edit mode: the row's delete icon, then "Ok" (the dialog's negative button). */
	static void delete(Activity a, int list, String text) {
		row(a, list, text).findViewById(R.id.detail1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogNegative).performClick();
		waitUntil(() -> "Deleted".equals(toast()));
	}

	static void set(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	/** Waits for the child to finish and hands its result to the activity that started it. */
	static void back(Activity parent, Activity child) {
		waitUntil(child::isFinishing);
		// Robolectric does not deliver a finished activity's result by itself, so the child's
		// result code and data go to the parent's receiveResult along with the intent that started
		// the child.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		waitUntil(() -> true);
	}

	static MainActivity open(String screen) {
		MainActivity main = signIn("1", "test");
		menu(main, screen);
		// Waits for R.id.AssignedList to have rows, so any screen opened this way, such as
		// Families in ReportScreensTest, must have that list.
		waitUntil(() -> ((ListView) main.findViewById(R.id.AssignedList)).getCount() > 0);
		return main;
	}

	@Test
	public void listsThenAddsTeacherRefusingEmptyField() {
		MainActivity main = open("Teachers");
		// Normal mode shows first name, comma, last name; edit-mode rows start with the last name,
		// as the delete calls below expect.
		assertEquals("Demo,Leader\nTom,Brown\nAnn,Green\nBob,White\nSue,Black\n", rows(main, R.id.AssignedList));
		assertEquals("Jim,Gray\n", rows(main, R.id.unAssignedList));
		menu(main, "Add");
		AddTeacher add = next(main, AddTeacher.class);
		set(add, R.id.firstNameEt, "Kim");
		set(add, R.id.lastNameEt, "Lee");
		set(add, R.id.emailEt, "kim@example.com");
		menu(add, "Done");
		// Phone is the only empty field here. The refusal is immediate, so the activity stays
		// open.
		assertEquals("Empty fields not allowed", toast());
		assertFalse(add.isFinishing());
		set(add, R.id.phoneEt, "555-0199");
		menu(add, "Done");
		back(main, add);
		waitUntil(() -> rows(main, R.id.unAssignedList).contains("Kim,Lee"));
		assertEquals("Jim,Gray\nKim,Lee\n", rows(main, R.id.unAssignedList));
	}

	@Test
	public void profileShowsUserInfoSavesAndListReloads() {
		MainActivity main = open("Teachers");
		tap(main, R.id.unAssignedList, "Jim,Gray");
		TeacherProfile profile = next(main, TeacherProfile.class);
		waitUntil(() -> text(profile, R.id.emailEt).length() > 0);
		assertEquals("Jim Gray jim@example.com 555-0100", text(profile, R.id.firstNameEt) + " "
				+ text(profile, R.id.lastNameEt) + " " + text(profile, R.id.emailEt) + " " + text(profile, R.id.phoneEt));
		set(profile, R.id.lastNameEt, "Grey");
		request(() -> menu(profile, "Save"));
		// Going back after the save finishes the profile, and back() then makes the Teachers list
		// reload.
		profile.onBackPressed();
		back(main, profile);
		waitUntil(() -> rows(main, R.id.unAssignedList).contains("Jim,Grey"));
	}

	@Test
	public void editModeDeletesTeacher() {
		MainActivity main = open("Teachers");
		menu(main, "Edit");
		row(main, R.id.AssignedList, "Green,Ann").findViewById(R.id.detail1).performClick();
		// The positive button cancels this delete, so Ann is still listed at the end.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositive).performClick();
		delete(main, R.id.AssignedList, "Brown,Tom");
		assertFalse(rows(main, R.id.AssignedList).contains("Tom"));
		menu(main, "Done");
		waitUntil(() -> rows(main, R.id.AssignedList).startsWith("Demo,Leader"));
		assertEquals("Demo,Leader\nAnn,Green\nBob,White\nSue,Black\n", rows(main, R.id.AssignedList));
	}

	@Test
	public void pickerAddsAndDeletesTeachers() {
		signIn("1", "test");
		SelectTeacher picker = Robolectric.buildActivity(SelectTeacher.class,
				new Intent(RuntimeEnvironment.getApplication(), SelectTeacher.class)).setup().get();
		waitUntil(() -> ((ListView) picker.findViewById(R.id.unAssignedList)).getCount() > 0);
		menu(picker, "Add");
		AddTeacher add = next(picker, AddTeacher.class);
		set(add, R.id.firstNameEt, "Kim");
		set(add, R.id.lastNameEt, "Lee");
		set(add, R.id.emailEt, "kim@example.com");
		set(add, R.id.phoneEt, "555-0199");
		menu(add, "Done");
		back(picker, add);
		waitUntil(() -> rows(picker, R.id.unAssignedList).contains("Kim,Lee"));
		menu(picker, "Edit");
		delete(picker, R.id.unAssignedList, "Gray,Jim");
		menu(picker, "Done");
		// Waits for the edit-mode rows to go, since Lee,Kim is the last-name-first form.
		waitUntil(() -> !rows(picker, R.id.unAssignedList).contains("Lee,Kim"));
		assertEquals("Kim,Lee\n", rows(picker, R.id.unAssignedList));
	}
}

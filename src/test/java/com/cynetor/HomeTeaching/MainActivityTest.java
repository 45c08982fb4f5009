/*
 * Checks that MainActivity opens whichever fragment the static SelectedFragName and
 * SelectedFragTitle name at launch, and that each options item from 10 upward opens its screen.
 * shown gives the class name of the fragment in mainContainer followed by the window's text, so
 * one string checks both which fragment is present and what it displays.
 */
package com.cynetor.HomeTeaching;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.cynetor.HomeTeaching.Utils.Controller;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

	static MainActivity open(String name, String title) {
		Controller.SelectedFragName = name;
		Controller.SelectedFragTitle = title;
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static String shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.mainContainer).getClass().getSimpleName() + "\n"
				+ screen(main.getWindow().getDecorView());
	}

	@Test
	public void showsTheNamedFragmentWithItsTitle() {
		signIn("1", "test");
		MainActivity main = open("ChangeLog", "Change Log");
		assertEquals("Change Log", main.getTitle());
		waitUntil(() -> shown(main).startsWith("ChangeLog\n") && shown(main).contains("User Jim Gray added"));
		// With empty names the activity falls back to the reporting screen and its title.
		MainActivity none = open("", "");
		assertEquals("Report your HT/VT", none.getTitle());
		waitUntil(() -> shown(none).startsWith("MyReportingFragment\n"));
	}

	@Test
	public void menuOpensEveryScreen() {
		MainActivity main = signIn("1", "test");
		// Row i pairs menu item 10 + i with its title, fragment class and a text that proves its
		// data loaded, so the rows must stay in menu order.
		String[][] screens = { { "Report your HT/VT", "MyReportingFragment", "Demo Leader, Tom Brown" },
				{ "Group Report", "GroupReportingFragment", "Leader:Tom Brown" },
				{ "District And Comp Setup", "DistrictNCompSetup", "Ann Green, Bob White" },
				{ "Teachers", "TeachersFragment", "Jim,Gray" }, { "Families", "FamiliesFragment", "Taylor, Anna" },
				{ "Change Log", "ChangeLog", "Family Taylor added" },
				{ "Unvisited Families", "FamiliesUnvisited", "Wilson, Paul" },
				{ "Ward Quarterly Report", "WardQuarterlyReport", "Generate" },
				{ "My Account", "MyAccountFragment", "demo@example.com" }, { "Donate", "Donate", "Donate $10" } };
		for (int i = 0; i < screens.length; i++) {
			String[] s = screens[i];
			shadowOf(main).clickMenuItem(10 + i);
			assertEquals(s[0], main.getTitle());
			waitUntil(() -> shown(main).startsWith(s[1] + "\n") && shown(main).contains(s[2]));
			// The quarterly report gets one more wait, until its total-families figure reads 6.
			if (s[1].equals("WardQuarterlyReport")) {
				waitUntil(() -> text(main, R.id.totalFamilies).equals("6"));
			}
		}
	}
}

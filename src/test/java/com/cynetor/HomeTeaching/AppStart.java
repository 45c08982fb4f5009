package com.cynetor.HomeTeaching;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ExpandableListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start command (see README): the launcher screen after its splash, then the demo's My Report. */
public class AppStart extends AppTest {

	@Test
	public void start() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		System.out.println("== " + welcome.getTitle() + " ==\n" + screen(welcome.getWindow().getDecorView()));
		click(welcome, R.id.demoApp);
		JoinGroup join = next(welcome, JoinGroup.class);
		MainActivity main = next(join, MainActivity.class);
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.explv);
		waitUntil(() -> list.getExpandableListAdapter() != null);
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			list.expandGroup(g);
		}
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + main.getTitle() + " ==\n" + screen(main.getWindow().getDecorView()));
	}
}

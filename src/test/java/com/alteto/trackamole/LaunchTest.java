/*
 * Robolectric tests that follow the app's start: the launcher intent to Splash, then warning, then
 * Home, and the screens that Home's buttons open. Each test builds its activity through setup()
 * and reads the intents it asked to start from the shadow's queue. Home's buttons are found by
 * their text through Ui.click.
 */
package com.alteto.trackamole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start, from the launcher to Home and the screens its menu opens. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * Takes the next started intent off the shadow's queue, so each call sees the next start in
	 * turn and a second call never repeats the first.
	 */
	private static String started(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** The launcher's intent starts Splash, which after its wait starts warning and finishes. */
	@Test
	public void launcherStartsSplashThenWarning() throws Exception {
		// Uses the manifest's launch intent instead of naming Splash, so the test also checks that
		// the manifest makes Splash the launcher.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.alteto.trackamole");
		Activity splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
		// the splash's thread starts warning, then finishes
		for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
			Thread.sleep(50);
		}
		assertTrue(splash.isFinishing());
		assertEquals(warning.class.getName(), started(splash));
	}

	/** Agreeing starts the HOMEACTIVITY action, which the manifest resolves to Home. */
	@Test
	public void agreeOpensHome() {
		Activity warning = Robolectric.buildActivity(warning.class).setup().get();
		warning.findViewById(R.id.agree_button).performClick();
		Intent home = shadowOf(warning).getNextStartedActivity();
		assertEquals("com.alteto.trackamole.HOMEACTIVITY", home.getAction());
		// Resolving with MATCH_DEFAULT_ONLY checks that Home's intent filter takes the action and
		// the DEFAULT category.
		assertEquals(HomeActivity.class.getName(), warning.getPackageManager()
				.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
	}

	/** Home's four buttons. */
	@Test
	public void homeMenuOpensEachScreen() {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Ui.click(home, "Saved Projects");
		assertEquals(SavedProjectsListActivity.class.getName(), started(home));
		Ui.click(home, "ABCDE");
		assertEquals(abcde.class.getName(), started(home));
		Ui.click(home, "New Project");
		assertEquals(NewProjectActivity.class.getName(), started(home));
		// New Project finishes Home, so Exit is tried on a fresh Home below.
		assertTrue(home.isFinishing());

		Activity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Ui.click(again, "Exit");
		assertTrue(again.isFinishing());
	}

	/** The ABCDE guide shows its five pictures. */
	@Test
	public void abcdeShowsTheFivePictures() {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Ui.click(home, "ABCDE");
		// Builds the guide from the intent Home sent, the same way the device would start it.
		Activity guide = Robolectric.buildActivity(abcde.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ViewGroup content = (ViewGroup) guide.findViewById(android.R.id.content);
		// content's first child is the layout's root, and the root's first child is the group that
		// holds the five pictures in A-to-E order.
		ViewGroup pictures = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		int[] expected = { R.drawable.asymmetry, R.drawable.border, R.drawable.color, R.drawable.diameter,
				R.drawable.evolving };
		assertEquals(expected.length, pictures.getChildCount());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], Ui.shown((ImageView) pictures.getChildAt(i)));
		}
	}
}

/*
 * Starts the app from the launch intent the package manager gives for this package, so the test
 * follows whatever activity the manifest marks for the launcher. It takes the parent of the
 * pyramid button as the button row, requires each child to be visible, prints the title and every
 * label in brackets, one per line, and compares that text to the expected home screen. It then
 * checks that opening home stored MAX_ATTEMPTS as the attempt count.
 */
package com.quavivel.tarot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensHomeAndStoresTheAttempts() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ResolveInfo screen = context.getPackageManager().resolveActivity(launch, 0);
		// The resolved activity name is loaded by reflection and must name an Activity subclass.
		Class<? extends Activity> start = Class.forName(screen.activityInfo.name).asSubclass(Activity.class);
		Activity home = Robolectric.buildActivity(start, launch).setup().get();

		ViewGroup buttons = (ViewGroup) home.findViewById(R.id.piramide).getParent();
		StringBuilder shown = new StringBuilder(home.getTitle() + "\n");
		for (int i = 0; i < buttons.getChildCount(); i++) {
			View button = buttons.getChildAt(i);
			assertEquals(View.VISIBLE, button.getVisibility());
			shown.append("[ ").append(((TextView) button).getText()).append(" ]\n");
		}
		System.out.print(shown);
		assertEquals("Tarot\n[ Pirámide ]\n[ Cruz Celta ]\n[ Info ]\n[ Tarotistas ]\n[ Lecturas gratis de Cruz Celta ]\n",
				shown.toString());
		assertEquals(App.Prefs.MAX_ATTEMPTS, home.getSharedPreferences(home.getString(R.string.pref_name),
				Context.MODE_PRIVATE).getInt(home.getString(R.string.pref_attempts), 0));
	}

}

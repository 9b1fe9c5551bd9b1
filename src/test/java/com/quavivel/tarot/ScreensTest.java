/*
 * Opens each screen from its home button and checks what it shows and what it writes to the
 * preferences. setUp builds home, which stores MAX_ATTEMPTS as the attempt count; open() clicks a
 * button and builds the screen from the intent home started, and attempts() reads the count back.
 * The validation tests seed the count and the stored deadline before opening, as opening
 * Validation already changes them.
 */
package com.quavivel.tarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private MainActivity home;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		prefs = home.getSharedPreferences(home.getString(R.string.pref_name), Context.MODE_PRIVATE);
	}

	private <T extends Activity> T open(int button, Class<T> screen) {
		home.findViewById(button).performClick();
		return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	private int attempts() {
		return prefs.getInt(home.getString(R.string.pref_attempts), 0);
	}

	@Test
	public void infoShowsItsPage() {
		ViewGroup content = open(R.id.info, Info.class).findViewById(android.R.id.content);
		assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("5.0"));
	}

	@Test
	public void tarotistasLoadsItsPage() {
		WebView page = open(R.id.tarotistas, Tarotistas.class).findViewById(R.id.tarotistasPage);
		assertEquals(App.Tarotistas.url, shadowOf(page).getLastLoadedUrl());
		assertTrue(page.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void validationAtFullAttemptsHidesTheCountdown() {
		Validation validation = open(R.id.validation, Validation.class);
		assertEquals(View.VISIBLE, validation.findViewById(R.id.fullAttempts).getVisibility());
		assertEquals(View.INVISIBLE, validation.findViewById(R.id.countdownHolder).getVisibility());
		// With the count already at MAX_ATTEMPTS no point is added and no countdown shows.
		assertEquals(App.Prefs.MAX_ATTEMPTS, attempts());
	}

	@Test
	public void validationGrantsAPointOnceTheDeadlineHasPassed() {
		// Only the count is seeded, to 2; opening raises it to 3 and stores a deadline 24 hours
		// ahead.
		prefs.edit().putInt(home.getString(R.string.pref_attempts), 2).commit();
		long before = System.currentTimeMillis();
		Validation validation = open(R.id.validation, Validation.class);
		assertEquals(3, attempts());
		assertEquals("3", ((Button) validation.findViewById(R.id.valid_attempts)).getText().toString());
		assertEquals(View.VISIBLE, validation.findViewById(R.id.countdownHolder).getVisibility());
		String timeLeft = ((TextView) validation.findViewById(R.id.timeLeft)).getText().toString();
		// Up to ten seconds may pass between storing the deadline and showing it, so 24:00:00 and
		// 23:59:50 through 23:59:59 are accepted.
		assertTrue(timeLeft, timeLeft.matches("24:00:00|23:59:5\\d"));
		long deadline = prefs.getLong(home.getString(R.string.pref_last_date), 0);
		// 86,400,000 ms is 24 hours; the deadline must lie 24 hours after some moment between
		// before and this check.
		assertTrue(deadline >= before + 86400000 && deadline <= System.currentTimeMillis() + 86400000);
	}

	@Test
	public void tweetNeedsTwitterAndAddsAPoint() {
		prefs.edit().putInt(home.getString(R.string.pref_attempts), 2)
				.putLong(home.getString(R.string.pref_last_date), System.currentTimeMillis() + 3600000).commit();
		Validation validation = open(R.id.validation, Validation.class);
		validation.findViewById(R.id.btSendTweet).performClick();
		// No activity handles "text/plain" yet, so the click only shows the twitter_not_installed
		// toast and grants nothing.
		assertEquals(home.getString(R.string.twitter_not_installed), ShadowToast.getTextOfLatestToast());
		assertEquals(2, attempts());

		ResolveInfo twitter = new ResolveInfo();
		twitter.activityInfo = new ActivityInfo();
		twitter.activityInfo.packageName = "com.twitter.android";
		twitter.activityInfo.name = "com.twitter.android.Composer";
		// Registers an activity in the com.twitter.android package for "text/plain" intents, which
		// the tweet button then finds.
		shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent().setType("text/plain"), twitter);
		validation.findViewById(R.id.btSendTweet).performClick();
		Intent tweet = shadowOf(validation).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, tweet.getAction());
		assertEquals("com.twitter.android", tweet.getPackage());
		assertEquals(3, attempts());
		// The -1 default tells a missing key apart from a stored TWEET_DISABLED.
		assertEquals(App.Prefs.TWEET_DISABLED, prefs.getInt(home.getString(R.string.pref_tweet_sent), -1));
	}

	@Test
	public void offlineScreensShowNothing() {
		ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network reported, each screen built here, even without an intent, must
		// leave its content empty; the class name labels a failure.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Class<?>[] screens = {MainActivity.class, Choose.class, Result.class, Meaning.class, Like.class, Info.class,
				Tarotistas.class};
		for (Class<?> screen : screens) {
			Activity offline = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
			ViewGroup content = offline.findViewById(android.R.id.content);
			assertEquals(screen.getName(), 0, content.getChildCount());
		}
	}

}

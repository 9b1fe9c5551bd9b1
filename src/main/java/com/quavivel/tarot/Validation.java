/*
 * Shows how many attempts are stored in shared preferences and counts down to the time the next
 * one is granted. A runnable on timerHandler reposts itself to update the countdown every second.
 * When the end time passes, it adds an attempt up to App.Prefs.MAX_ATTEMPTS, re-enables the share
 * option and saves a new end time one day later. sendTweet starts a share of a fixed text through
 * a matching installed app and also adds an attempt. The timer is posted in onCreate and onResume
 * and removed in onPause.
 */
package com.quavivel.tarot;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.List;

public class Validation extends Tarot {

	TextView timeLeft;
	/**
	 * Epoch milliseconds at which the next attempt is granted. onCreate loads it from preferences;
	 * the runnable and sendTweet move it one day ahead.
	 */
	long endTime = 0;
	Handler timerHandler = new Handler();

	/**
	 * Runs on the main thread through timerHandler and reposts itself at the end, so it ticks once
	 * a second until onPause removes it.
	 */
	Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			long millisLeft = endTime - Calendar.getInstance().getTimeInMillis();
			// Period over: a new end time one day (86,400,000 ms) ahead is set in memory even when
			// attempts are already at the maximum, but it is saved only when an attempt is
			// granted.
			if (millisLeft < 0) {
				SharedPreferences prefs = getSharedPreferences(getString(R.string.pref_name), MODE_PRIVATE);
				int attempts = prefs.getInt(getString(R.string.pref_attempts), App.Prefs.MAX_ATTEMPTS);
				endTime = Calendar.getInstance().getTimeInMillis() + 86400000;
				// Grants one attempt, re-enables the share option and saves the new end time;
				// commit writes synchronously.
				if ((attempts + 1) <= App.Prefs.MAX_ATTEMPTS) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt(getString(R.string.pref_attempts), attempts + 1);
					editor.putInt(getString(R.string.pref_tweet_sent), App.Prefs.TWEET_ENABLED);
					editor.putLong(getString(R.string.pref_last_date), endTime);
					editor.commit();
					Button btCruzCeltas = findViewById(R.id.valid_attempts);
					Button btSendTweet = findViewById(R.id.btSendTweet);
					attempts = (attempts+1);
					btCruzCeltas.setText(attempts+"");
					// Reaching the maximum swaps the countdown for the full-attempts message;
					// otherwise the share button is shown again.
					if (attempts == App.Prefs.MAX_ATTEMPTS) {
						TextView fullAttempts = findViewById(R.id.fullAttempts);
						LinearLayout countdownHolder = findViewById(R.id.countdownHolder);
						countdownHolder.setVisibility(View.INVISIBLE);
						fullAttempts.setVisibility(View.VISIBLE);
					}
					else {
						btSendTweet.setVisibility(View.VISIBLE);
					}
				}
				// Recomputed from the new end time so the display shows the fresh countdown
				// instead of a negative value.
				millisLeft = endTime - Calendar.getInstance().getTimeInMillis();
			}
			// Example: 3,725,000 ms left gives 3725 s, 62 min and 1 h, shown as 01:02:05.
			int secondsLeft = (int)(millisLeft/1000);
			int minutesLeft = secondsLeft/60;
			int hoursLeft = minutesLeft/60;
			int realSecondsLeft = secondsLeft%60;
			int realMinutesLeft = minutesLeft%60;

			timeLeft.setText(String.format("%02d:%02d:%02d", hoursLeft, realMinutesLeft, realSecondsLeft));
			timerHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.validation);

		timeLeft = findViewById(R.id.timeLeft);
		SharedPreferences prefs = getSharedPreferences(getString(R.string.pref_name), MODE_PRIVATE);
		// A missing key defaults to MAX_ATTEMPTS, which shows the full-attempts message and starts
		// no timer here.
		int attempts = prefs.getInt(getString(R.string.pref_attempts), App.Prefs.MAX_ATTEMPTS);

		if (attempts == App.Prefs.MAX_ATTEMPTS) {
			TextView fullAttempts = findViewById(R.id.fullAttempts);
			LinearLayout countdownHolder = findViewById(R.id.countdownHolder);
			countdownHolder.setVisibility(View.INVISIBLE);
			fullAttempts.setVisibility(View.VISIBLE);
		}
		else {
			Button btCruzCeltas = findViewById(R.id.valid_attempts);
			btCruzCeltas.setText(attempts+"");

			int tweetSent = prefs.getInt(getString(R.string.pref_tweet_sent), App.Prefs.TWEET_ENABLED);
			if (tweetSent == App.Prefs.TWEET_DISABLED) {
				Button btSendTweet = findViewById(R.id.btSendTweet);
				btSendTweet.setVisibility(View.INVISIBLE);
			}

			// Defaults to 0 when no end time was saved, so the first tick treats the period as
			// over at once.
			endTime = prefs.getLong(getString(R.string.pref_last_date), 0);
			timerHandler.postDelayed(timerRunnable, 0);
		}
	}

	/**
	 * Builds a text/plain intent with no action and asks the package manager which activities
	 * handle it. Returns the intent pinned to the first match whose package starts with an entry
	 * of twitterApps, trying entries in array order, or null when none match.
	 */
	public Intent findTwitterClient() {
		final String[] twitterApps = {
				"com.twitter.android"
		};
		final Intent tweetIntent = new Intent();
		tweetIntent.setType("text/plain");
		final PackageManager packageManager = getPackageManager();
		final List<ResolveInfo> list = packageManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

		for (int i = 0; i < twitterApps.length; i++) {
			for (final ResolveInfo resolveInfo : list) {
				final String packageName = resolveInfo.activityInfo.packageName;
				if (packageName != null && packageName.startsWith(twitterApps[i])) {
					tweetIntent.setPackage(packageName);
					return tweetIntent;
				}
			}
		}
		return null;
	}

	/**
	 * Click handler. Starts the share, then adds one attempt, marks the share as used and restarts
	 * the one-day countdown from now. onResume re-reads these values when the user returns.
	 */
	public void sendTweet(View v) {
		final Intent tweetIntent = findTwitterClient();
		if(tweetIntent != null) {
			tweetIntent.setAction(Intent.ACTION_SEND);
			tweetIntent.putExtra(Intent.EXTRA_TEXT, "@CardReadings_app Quiero que me regalen una lectura de cruz celta para http://cardreadings.example #CardReadings");
			startActivity(tweetIntent);

			SharedPreferences prefs = getSharedPreferences(getString(R.string.pref_name), MODE_PRIVATE);
			int attempts = prefs.getInt(getString(R.string.pref_attempts), App.Prefs.MAX_ATTEMPTS);
			endTime = Calendar.getInstance().getTimeInMillis() + 86400000;

			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(getString(R.string.pref_attempts), attempts + 1);
			editor.putInt(getString(R.string.pref_tweet_sent), App.Prefs.TWEET_DISABLED);
			editor.putLong(getString(R.string.pref_last_date), endTime);
			editor.commit();
		}
		else {
			Toast.makeText(this, getString(R.string.twitter_not_installed), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the ticks while the screen is not in the foreground; onResume posts the runnable
		// again.
		timerHandler.removeCallbacks(timerRunnable);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads preferences because sendTweet or the timer may have changed them, then updates
		// the label and visibility before restarting the timer.
		SharedPreferences prefs = getSharedPreferences(getString(R.string.pref_name), MODE_PRIVATE);
		int attempts = prefs.getInt(getString(R.string.pref_attempts), App.Prefs.MAX_ATTEMPTS);
		int tweetSent = prefs.getInt(getString(R.string.pref_tweet_sent), App.Prefs.TWEET_ENABLED);
		Button btCruzCeltas = findViewById(R.id.valid_attempts);
		Button btSendTweet = findViewById(R.id.btSendTweet);
		btCruzCeltas.setText(attempts+"");
		if (attempts == App.Prefs.MAX_ATTEMPTS) {
			TextView fullAttempts = findViewById(R.id.fullAttempts);
			LinearLayout countdownHolder = findViewById(R.id.countdownHolder);
			countdownHolder.setVisibility(View.INVISIBLE);
			fullAttempts.setVisibility(View.VISIBLE);
		}
		else {
			if (tweetSent == App.Prefs.TWEET_DISABLED) {
				btSendTweet.setVisibility(View.INVISIBLE);
			}
		}

		timerHandler.postDelayed(timerRunnable, 0);
	}
}

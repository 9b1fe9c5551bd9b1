/*
 * Checks the Meaning screen, reached with an intent whose "cardValues" extra is built by
 * serializeCards from four cards. setUp opens home, clicks the pyramid button and keeps the
 * preferences that hold the attempt count. Each meaning() call builds a fresh Meaning, which loads
 * a page whose address encodes the card values and a flag, and changes that count. The second test
 * follows the again and like buttons to the screens they start.
 */
package com.quavivel.tarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeaningTest {

	private MainActivity home;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.piramide).performClick();
		prefs = home.getSharedPreferences(home.getString(R.string.pref_name), Context.MODE_PRIVATE);
	}

	private Meaning meaning() {
		int[] values = {3, 17, 40, 78};
		Card[] cards = new Card[values.length];
		for (int i = 0; i < values.length; i++) {
			// The face is card_back, as the expected page holds only the values, joined with "a":
			// 3, 17, 40 and 78 give "3a17a40a78".
			cards[i] = new Card(home, R.drawable.card_back, R.drawable.card_back, values[i]);
		}
		Intent intent = new Intent(home, Meaning.class).putExtra("cardValues", home.serializeCards(cards));
		return Robolectric.buildActivity(Meaning.class, intent).setup().get();
	}

	private int attempts() {
		return prefs.getInt(home.getString(R.string.pref_attempts), 0);
	}

	private static String loaded(Meaning meaning) {
		return shadowOf((WebView) meaning.findViewById(R.id.meaningPage)).getLastLoadedUrl();
	}

	@Test
	public void meaningLoadsItsPageAndSpendsAnAttempt() {
		String page = App.Meaning.url + "3a17a40a78&l=" + Locale.getDefault().getLanguage() + "&v3=";
		// Home stores MAX_ATTEMPTS, so the first Meaning loads the "n" page and spends one
		// attempt.
		assertEquals(page + "n", loaded(meaning()));
		assertEquals(App.Prefs.MAX_ATTEMPTS - 1, attempts());

		// With the count set to 1, the next Meaning loads the "y" page and the stored count comes
		// back to MAX_ATTEMPTS.
		prefs.edit().putInt(home.getString(R.string.pref_attempts), 1).commit();
		assertEquals(page + "y", loaded(meaning()));
		assertEquals(App.Prefs.MAX_ATTEMPTS, attempts());
	}

	@Test
	public void againGoesHomeAndLikeOpensLike() {
		Meaning meaning = meaning();
		meaning.findViewById(R.id.again).performClick();
		Intent again = shadowOf(meaning).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
		// Exactly FLAG_ACTIVITY_CLEAR_TOP is set, with no other flag, and Meaning finishes itself.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, again.getFlags());
		assertTrue(meaning.isFinishing());

		meaning.findViewById(R.id.like).performClick();
		Like like = Robolectric.buildActivity(Like.class, shadowOf(meaning).getNextStartedActivity()).setup().get();
		ViewGroup content = like.findViewById(android.R.id.content);
		assertEquals(like.getString(R.string.like_text), ((TextView) content.getChildAt(0)).getText().toString());
	}

}

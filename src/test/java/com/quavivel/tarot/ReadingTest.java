/*
 * Walks both spreads from the home screen through Shuffle and Choose to Result, advancing the main
 * looper's clock by hand so that delayed steps run only when a test says. choose() checks the
 * shuffled deck, and draw() touches cards and returns a Result controller not yet created, so each
 * test picks the lifecycle steps it runs. face() and shown() compare drawable resource ids, and
 * values() builds the expected page address.
 */
package com.quavivel.tarot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.rewarded.RewardedAd;

import java.time.Duration;
import java.util.Locale;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

	@Before
	public void setUp() {
		// Any media source reports a 200 ms duration with no preparation delay, so media the
		// screens prepare needs no real file.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	@After
	public void tearDown() {
		// The fill flag is static and would carry into the next test.
		RewardedAd.setFill(false);
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * From the home button through Shuffle to Choose, whose title and deck are checked
	 */
	private static Choose choose(int homeButton, String title) {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(homeButton).performClick();
		Shuffle shuffle = Robolectric.buildActivity(Shuffle.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ViewGroup deck = shuffle.findViewById(R.id.cards);
		deck.performClick();
		for (int i = 0; i < deck.getChildCount(); i++) {
			assertNotNull(deck.getChildAt(i).getAnimation());
		}
		// The deck only animates at first; Choose is started only after two seconds pass.
		assertNull(shadowOf(shuffle).getNextStartedActivity());
		idle(2);
		Choose choose = Robolectric.buildActivity(Choose.class, shadowOf(shuffle).getNextStartedActivity()).setup().get();
		assertEquals(title, ((TextView) choose.findViewById(R.id.chooseTitle)).getText().toString());

		ViewGroup holder = choose.findViewById(R.id.cardsHolder);
		// 78 cards laid out six per row give 13 rows; card i sits at row i / 6, column i % 6, so
		// card 77 is in row 12, column 5.
		assertEquals(13, holder.getChildCount());
		TreeSet<Integer> values = new TreeSet<Integer>();
		boolean shuffled = false;
		for (int i = 0; i < App.Cards.TOTAL; i++) {
			assertEquals(choose.cards[i].getBack(), ((ViewGroup) holder.getChildAt(i / 6)).getChildAt(i % 6));
			values.add(choose.cards[i].getValue());
			shuffled |= choose.cards[i].getValue() != i + 1;
		}
		// 78 distinct values topped by 78, with at least one card away from value i + 1, show a
		// full deck in a changed order.
		assertEquals(78, values.size());
		assertEquals(78, (int) values.last());
		assertTrue(shuffled);
		return choose;
	}

	/**
	 * Touches the first cards of the deck, two more than the spread takes, and opens Result with the
	 * drawn cards
	 */
	private static ActivityController<Result> draw(Choose choose, int count) {
		// Only the first count touches start an animation, the two extra ones must start none, and
		// the second after each touch lets delayed work run.
		for (int i = 0; i < count + 2; i++) {
			View back = choose.cards[i].getBack();
			back.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
			assertEquals(i < count, back.getAnimation() != null);
			idle(1);
		}
		// App.Cards.selected is static state counting the picks, and exactly one screen has been
		// started, the Result the test builds.
		assertEquals(count, App.Cards.selected);
		assertEquals(View.VISIBLE, choose.findViewById(R.id.chooseLoader).getVisibility());
		Intent result = shadowOf(choose).getNextStartedActivity();
		assertNull(shadowOf(choose).getNextStartedActivity());
		return Robolectric.buildActivity(Result.class, result);
	}

	private static int face(Choose choose, int drawn) {
		// A drawn card's face is the drawable named "c" plus its value, so value 17 maps to c17.
		return choose.getResources().getIdentifier("c" + choose.cards[drawn].getValue(), "drawable", choose.getPackageName());
	}

	private static int shown(Result result, int holder, int i) {
		ViewGroup cards = result.findViewById(holder);
		return shadowOf(((ImageView) cards.getChildAt(i)).getDrawable()).getCreatedFromResId();
	}

	private static String values(Choose choose, int count) {
		String[] values = new String[count];
		for (int i = 0; i < count; i++) {
			values[i] = choose.cards[i].getValue() + "";
		}
		// The first count values joined with "a", then the device language and "v3=n"; values 3,
		// 17, 40 and 78 give "3a17a40a78&l=" plus the language and "&v3=n".
		return TextUtils.join("a", values) + "&l=" + Locale.getDefault().getLanguage() + "&v3=n";
	}

	@Test
	public void piramideShowsThePyramidAndOpensItsMeaning() {
		Choose choose = choose(R.id.piramide, "Elige cuatro cartas");
		ActivityController<Result> controller = draw(choose, 4);
		Result result = controller.setup().get();
		// Pyramid order: drawn cards 0 and 3 in the center row, 1 on the left, 2 on the right.
		assertEquals(face(choose, 0), shown(result, R.id.centerCards, 0));
		assertEquals(face(choose, 1), shown(result, R.id.leftSideCard, 0));
		assertEquals(face(choose, 2), shown(result, R.id.rightSideCard, 0));
		assertEquals(face(choose, 3), shown(result, R.id.centerCards, 1));

		// No ad network: the button opens the meaning at once
		idle(1);
		assertEquals(View.GONE, result.findViewById(R.id.videoAdProgressBar).getVisibility());
		result.findViewById(R.id.meaningButton).performClick();
		Intent tab = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tab.getAction());
		assertEquals(App.Meaning.url + values(choose, 4), tab.getDataString());

		controller.pause().resume();
		// Pausing and resuming after the meaning has opened finishes Result.
		assertTrue(result.isFinishing());
	}

	@Test
	public void cruzCeltaShowsTheCrossAndOpensItsMeaningAfterTheRewardedAd() {
		RewardedAd.setFill(true);
		Choose choose = choose(R.id.cruzCelta, "Elige diez cartas");
		ActivityController<Result> controller = draw(choose, 10);
		// Only created: the progress bar shows and the meaning button stays hidden until the
		// posted ad load answers on a later idle.
		Result result = controller.create().get();
		assertEquals(View.VISIBLE, result.findViewById(R.id.videoAdProgressBar).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.meaningButton).getVisibility());
		controller.start().resume().visible();
		idle(1);
		assertEquals(View.VISIBLE, result.findViewById(R.id.meaningButton).getVisibility());

		for (int i = 0; i < 4; i++) {
			assertEquals(face(choose, i), shown(result, R.id.centerCards, i));
			// Cross order: drawn cards 0 to 3 fill the center row and 9 down to 6 the side column,
			// so side slot 0 holds card 9; cards 4 and 5 go left and right.
			assertEquals(face(choose, 9 - i), shown(result, R.id.sideCards, i));
		}
		assertEquals(face(choose, 4), shown(result, R.id.leftSideCard, 0));
		assertEquals(face(choose, 5), shown(result, R.id.rightSideCard, 0));

		result.findViewById(R.id.meaningButton).performClick();
		// With an ad loaded the click opens nothing at once; the url_cc page is started only after
		// a pause and resume.
		assertNull(shadowOf(result).getNextStartedActivity());
		controller.pause().resume();
		assertEquals(App.Meaning.url_cc + values(choose, 10), shadowOf(result).getNextStartedActivity().getDataString());
	}

}

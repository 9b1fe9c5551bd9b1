/*
 * Shows the spread drawn on the previous screen and puts its online meaning behind an optional
 * rewarded ad. When online, onCreate decodes the cardValues extra, builds the four-card or the
 * ten-card layout according to App.Cards.cardCount, animates each card and starts loading an ad.
 * loadMeaning shows the loaded ad or opens the meaning at once. A reward sets a flag that onResume
 * turns into a showMeaning call, which builds the meaning URL from the cards and opens it in a
 * Custom Tab. Once that tab has been launched, the next onResume leaves the screen through back.
 */
package com.quavivel.tarot;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Locale;

public class Result extends Tarot {
	private String cardValues;
	/**
	 * Cards in the order decoded from the cardValues extra. The ten-card layout reorders a copy,
	 * so this array keeps the drawn order that showMeaning puts in the URL.
	 */
	private Card[] result;
	private ImageView cards[];
	/**
	 * Indices into cards for the four-card spread, used as switch labels, which is why they are
	 * constants.
	 */
	private final int FIRST_CARD=0;
	private final int SECOND_CARD=1;
	private final int THIRD_CARD=2;
	private final int FOURTH_CARD=3;
	private ImageButton mMeaningButton;
	private ProgressBar mVideoAdProgressBar;
	private RewardedAd mRewardedAd;
	/**
	 * Indices for the ten-card spread, used the same way.
	 */
	private final int CC_FIRST_CARD=0;
	private final int CC_SECOND_CARD=1;
	private final int CC_THIRD_CARD=2;
	private final int CC_FOURTH_CARD=3;
	private final int CC_FIFTH_CARD=4;
	private final int CC_SIXTH_CARD=5;
	private final int CC_SEVENTH_CARD=6;
	private final int CC_EIGHTH_CARD=7;
	private final int CC_NINTH_CARD=8;
	private final int CC_TENTH_CARD=9;
	/**
	 * mVideoRewarded is set by the reward callback and consumed by onResume. mMeaningOpened makes
	 * the next onResume leave the screen. mVideoFailed is set when a load fails and is not cleared
	 * in this class, so later taps skip the ad.
	 */
	private boolean mVideoRewarded=false;
	private boolean mMeaningOpened=false;
	private boolean mVideoFailed=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Offline, no layout is built and mMeaningButton stays null, which also makes
		// loadRewardedVideoAd do nothing.
		if (isOnline()) {
			cardValues = getIntent().getStringExtra("cardValues");
			result = unserializeCards(cardValues);

			// cardCount picks the spread, sizes cards, and is read again by showMeaning to size
			// the URL's card list.
			if (App.Cards.cardCount == App.Cards.PIRAMIDE) {
				setContentView(R.layout.result);
				RelativeLayout centerCard = findViewById(R.id.centerCards);
				RelativeLayout leftCard = findViewById(R.id.leftSideCard);
				RelativeLayout rightCard = findViewById(R.id.rightSideCard);
				cards = new ImageView[App.Cards.cardCount];
				RelativeLayout parent;
				// Add cards to their layouts
				for (int i = 0; i < cards.length; i++) {
					switch (i) {
							// Center card
						case FIRST_CARD: {
							parent = centerCard;
							break;
						}
						// Left Side card
						case SECOND_CARD: {
							parent = leftCard;
							break;
						}
						// Right Side card
						case THIRD_CARD: {
							parent = rightCard;
							break;
						}
						// Last card at center
						case FOURTH_CARD: {
							parent = centerCard;
							break;
						}
						// parent stays null for any index past the fourth, and addView below would
						// then throw, so cardCount must not exceed four in this branch.
						default: {
							parent = null;
						}
					}
					// Inflating with the parent but attachToRoot false gives the view the parent's
					// layout params, and addView then attaches it.
					ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.card, parent, false);
					imageView.setImageResource(result[i].getFront());
					cards[i] = imageView;
					parent.addView(cards[i]);
				}
				//Animate cards
				for (int i = 0; i < cards.length; i++) {
					switch (i) {
						case FIRST_CARD: {
							// Animation names don't follow the index: index 0 gets
							// fourth_card_result and index 3 gets first_card_result.
							cards[i].startAnimation(AnimationUtils.loadAnimation(this, R.anim.fourth_card_result));
							break;
						}
						case SECOND_CARD: {
							cards[i].startAnimation(AnimationUtils.loadAnimation(this, R.anim.second_card_result));
							break;
						}
						case THIRD_CARD: {
							cards[i].startAnimation(AnimationUtils.loadAnimation(this, R.anim.third_card_result));
							break;
						}
						case FOURTH_CARD: {
							cards[i].startAnimation(AnimationUtils.loadAnimation(this, R.anim.first_card_result));
							break;
						}
					}
				}
			}
			else if (App.Cards.cardCount == App.Cards.CRUZ_CELTA) {
				setContentView(R.layout.result_cc);
				RelativeLayout centerCard = findViewById(R.id.centerCards);
				RelativeLayout leftCard = findViewById(R.id.leftSideCard);
				RelativeLayout rightCard = findViewById(R.id.rightSideCard);
				RelativeLayout sideCard = findViewById(R.id.sideCards);
				cards = new ImageView[App.Cards.cardCount];
				// The four side cards at indices 6 to 9 are reversed in a copy. Swapping 6 with 9
				// and 7 with 8 turns drawn cards c6,c7,c8,c9 into c9,c8,c7,c6, so sideCard
				// receives the tenth drawn card first, while result keeps the drawn order.
				Card[] resultOrdered = result.clone();
				Card aux = resultOrdered[6];
				resultOrdered[6] = resultOrdered[9];
				resultOrdered[9] = aux;
				aux = resultOrdered[7];
				resultOrdered[7] = resultOrdered[8];
				resultOrdered[8] = aux;
				RelativeLayout parent;
				// Add cards to their layouts
				for (int i = 0; i < cards.length; i++) {
					switch (i) {
							// Center cards
						case CC_FIRST_CARD: {
							parent = centerCard;
							break;
						}
						case CC_SECOND_CARD: {
							parent = centerCard;
							break;
						}
						case CC_THIRD_CARD: {
							parent = centerCard;
							break;
						}
						case CC_FOURTH_CARD: {
							parent = centerCard;
							break;
						}
						// Left Side card
						case CC_FIFTH_CARD: {
							parent = leftCard;
							break;
						}
						// Right Side card
						case CC_SIXTH_CARD: {
							parent = rightCard;
							break;
						}
						case CC_SEVENTH_CARD:
						case CC_EIGHTH_CARD:
						case CC_NINTH_CARD:
						case CC_TENTH_CARD:
						{
							parent = sideCard;
							break;
						}
						// Only indices 0 to 9 have a parent; a larger cardCount leaves parent null
						// and addView throws.
						default: {
							parent = null;
						}
					}
					ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.card_cc, parent, false);
					imageView.setImageResource(resultOrdered[i].getFront());
					cards[i] = imageView;
					parent.addView(cards[i]);
				}
				//Animate cards
				for (int i = 0; i < cards.length; i++) {
					switch (i) {
						case CC_FIRST_CARD: {
							cards[i].startAnimation(AnimationUtils.loadAnimation(this, R.anim.cc_first_card_result));
							break;
						}
						case CC_SECOND_CARD: {
							cards[i].startAnimation(AnimationUtils.loadAnimation(this, R.anim.cc_second_card_result));
							break;
						}
						case CC_THIRD_CARD: {
							cards[i].startAnimation(AnimationUtils.loadAnimation(this, R.anim.cc_third_card_result));
							break;
						}
						case CC_FOURTH_CARD: {
							// As in the four-card spread, the names differ from the index here:
							// indices 3, 4 and 5 load the fifth, sixth and fourth animations.
							cards[i].startAnimation(AnimationUtils.loadAnimation(this, R.anim.cc_fifth_card_result));
							break;
						}
						case CC_FIFTH_CARD: {
							cards[i].startAnimation(AnimationUtils.loadAnimation(this, R.anim.cc_sixth_card_result));
							break;
						}
						case CC_SIXTH_CARD: {
							cards[i].startAnimation(AnimationUtils.loadAnimation(this, R.anim.cc_fourth_card_result));
							break;
						}
						case CC_SEVENTH_CARD: {
							cards[i].startAnimation(AnimationUtils.loadAnimation(this, R.anim.cc_seventh_card_result));
							break;
						}
						case CC_EIGHTH_CARD: {
							cards[i].startAnimation(AnimationUtils.loadAnimation(this, R.anim.cc_eighth_card_result));
							break;
						}
						case CC_NINTH_CARD: {
							cards[i].startAnimation(AnimationUtils.loadAnimation(this, R.anim.cc_ninth_card_result));
							break;
						}
						case CC_TENTH_CARD: {
							cards[i].startAnimation(AnimationUtils.loadAnimation(this, R.anim.cc_tenth_card_result));
							break;
						}
					}
				}
			}

			// These lookups run after either branch, so both layouts must define meaningButton and
			// videoAdProgressBar.
			mMeaningButton = findViewById(R.id.meaningButton);
			mVideoAdProgressBar = findViewById(R.id.videoAdProgressBar);

			// Started only after the views exist, because the load hides the button and shows the
			// progress bar.
			loadRewardedVideoAd();
		}

		// Applied whether or not the device is online.
		overridePendingTransition(R.anim.choose_in, R.anim.choose_out);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked first: once the meaning page has been launched, coming back here leaves the
		// screen rather than offering the ad again.
		if (mMeaningOpened) {
			this.back(null);
		} else {
			// Nothing happens until an ad has loaded. After the ad closes with a reward, the flag
			// is cleared and the meaning opens. On any other resume with an ad loaded, a new ad is
			// requested.
			if (mRewardedAd != null) {
				if (mVideoRewarded) {
					mVideoRewarded = false;
					showMeaning();
				}
				else {
					loadRewardedVideoAd();
				}
			}
		}
	}
	
	private void loadRewardedVideoAd() {
		// Null when onCreate ran offline, so no request is made then. The button stays hidden and
		// the progress bar shown until one of the callbacks runs.
		if (mMeaningButton != null) {
			AdRequest adRequest = new AdRequest.Builder().build();
			mMeaningButton.setVisibility(View.GONE);
			mVideoAdProgressBar.setVisibility(View.VISIBLE);

			RewardedAd.load(this, App.AdMob.REWARD_ID, adRequest, new RewardedAdLoadCallback() {
				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError) {
					mVideoAdProgressBar.setVisibility(View.GONE);
					mMeaningButton.setVisibility(View.VISIBLE);
					// From now on, loadMeaning opens the meaning directly.
					mVideoFailed = true;
				}

				@Override
				public void onAdLoaded(RewardedAd rewardedAd) {
					// Kept for loadMeaning; the next load started from onResume replaces it.
					mRewardedAd = rewardedAd;
					mVideoAdProgressBar.setVisibility(View.GONE);
					mMeaningButton.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	private void showMeaning() {
		SharedPreferences prefs = getSharedPreferences(getString(R.string.pref_name), MODE_PRIVATE);
		int defaultValue = getResources().getInteger(R.integer.pref_default);
		// Read only to set the v3 flag in the URL. A resource supplies the default when the key is
		// missing.
		int attempts = prefs.getInt(getString(R.string.pref_attempts), defaultValue);
		final String[] cardNumbers = new String[App.Cards.cardCount];

		//Disassemble cards for URL
		for (int i = 0; i < cardNumbers.length; i++) {
			// Uses result, so the ten-card URL lists cards in drawn order, not on-screen order.
			cardNumbers[i] = result[i].getValue() + "";
		}

		// Stays empty if cardCount matches neither spread, leaving only the query part.
		String url = "";

		if (App.Cards.cardCount == App.Cards.PIRAMIDE) {
			url = App.Meaning.url;
		}
		else if (App.Cards.cardCount == App.Cards.CRUZ_CELTA) {
			url = App.Meaning.url_cc;
		}


		// Example: card values 3, 17, 40 and 5 with a Spanish locale and attempts below
		// MAX_ATTEMPTS give "3a17a40a5&l=es&v3=y", which is appended to the spread's base URL.
		String partialURL = TextUtils.join("a", cardNumbers) + "&l=" +
				Locale.getDefault().getLanguage() + "&v3=";
		String fullAttempts = (attempts == App.Prefs.MAX_ATTEMPTS) ? "n" : "y";
		partialURL = partialURL + fullAttempts;

		// Set before launching so that the onResume following the tab's return takes the leaving
		// branch.
		mMeaningOpened = true;
		CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
		builder.setToolbarColor(Color.parseColor("#efeff4"));

		CustomTabsIntent customTabsIntent = builder.build();
		customTabsIntent.launchUrl(this, Uri.parse(url + partialURL));
	}

	public void loadMeaning(View v) {
		// The ad is shown only when one has loaded and no load has failed; otherwise the meaning
		// opens at once. After an ad, the meaning opens from onResume, not from the reward
		// callback.
		if ((mRewardedAd != null) && (mVideoFailed == false)) {
			mRewardedAd.show(this, new OnUserEarnedRewardListener()
			{
				@Override
				public void onUserEarnedReward(RewardItem rewardItem) {
					mVideoRewarded = true;
				}
			});
		}
		else {
			showMeaning();
		}
	}

}

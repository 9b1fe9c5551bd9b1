/*
 * Builds a shuffled grid of face-down cards and collects the user's picks for the chosen spread.
 * loadCards creates all 78 Card buttons, shuffles them, lays them out six per row and resets the
 * shared selection counter. Each Card reports its animation start and end back here.
 * onAnimationInit plays a sound and bumps App.Cards.selected so Card stops accepting taps at the
 * limit. onAnimationComplete stores picks in order and, once cardCount are in, plays the closing
 * animation and starts Result with the serialized picks.
 */
package com.quavivel.tarot;

import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

public class Choose extends Tarot implements Card.CardListener, Animation.AnimationListener {

	Card[] cards;
	Card[] result;
	int count;
	private Animation finalAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isOnline()) {
			finalAnim = AnimationUtils.loadAnimation(this,R.anim.card_selection_complete);
			finalAnim.setAnimationListener(this);
			loadCards();
		}
		overridePendingTransition(R.anim.choose_in, R.anim.choose_out);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after onCreate, so the deck is built again here. Coming back to this
		// screen reshuffles the deck and discards earlier picks.
		if (isOnline()) {
			loadCards();
		}
	}
	
	private void loadCards() {
		setContentView(R.layout.choose);
		TextView title = findViewById(R.id.chooseTitle);
		
		if (App.Cards.cardCount == App.Cards.PIRAMIDE) {
			title.setText(getString(R.string.choose_four_cards));
		} else if (App.Cards.cardCount == App.Cards.CRUZ_CELTA) {
			title.setText(getString(R.string.choose_ten_cards));
		}
		
		cards = new Card[App.Cards.TOTAL];
		// result holds exactly cardCount picks, and count and App.Cards.selected restart at zero
		// so a rebuilt deck starts a fresh selection.
		result = new Card[App.Cards.cardCount];
		count = 0;
		App.Cards.selected = 0;
		for(int i = 0; i < App.Cards.TOTAL; i++ ) {
			int cardNumber = i+1;
			Resources resources = getApplication().getResources();
			// Face drawables are found by name from the 1-based card number, e.g. index 0 gets
			// drawable c1 and value 1.
			int faceResource = resources.getIdentifier("c" + cardNumber, "drawable",  getApplicationContext().getPackageName());
			cards[i] = new Card(this, R.drawable.card_back, faceResource, cardNumber);
			cards[i].setCardListener(this);
		}
		
		// Arrays.asList is backed by the array, so shuffling the list reorders cards in place.
		Collections.shuffle(Arrays.asList(cards));

		LinearLayout content = findViewById(R.id.cardsHolder);
		LinearLayout line = null;
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		LayoutParams cardParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cardParams.bottomMargin = 1;
		cardParams.topMargin = 1;
		cardParams.leftMargin = 1;
		cardParams.rightMargin = 1;
		for (int i = 0; i < cards.length; i++) {
			// A new row starts every six cards, so 78 cards give 13 rows.
			if(i % 6 == 0) {
				line = new LinearLayout(this);
				line.setLayoutParams(params);
				line.setClipChildren(false);
				content.addView(line);
			}
			line.addView(cards[i].getBack(), cardParams);
		}
		
		ImageView target = findViewById(R.id.fakeCard);
		target.startAnimation(AnimationUtils.loadAnimation(this, R.anim.selected_card));
	}
	
	public void selected(View v) {
		Animation selected = AnimationUtils.loadAnimation(this, R.anim.selected_card);
		v.startAnimation(selected);
	}

	@Override
	public void onAnimationInit(Card card) {
		try {
			MediaPlayer player = MediaPlayer.create(this, R.raw.card_selected);
			player.setOnCompletionListener(MediaPlayer::release);
			player.start();
		} catch (NullPointerException e) {
			// MediaPlayer.create returns null when the sound can't be played
		}
		// Counted when the animation starts, not when it ends, so Card.onTouch blocks further taps
		// while the last chosen cards are still animating.
		App.Cards.selected++;
	}

	@Override
	public void onAnimationComplete(Card card) {
		// Picks are stored in the order their animations finish, not the order they were tapped.
		result[count] = card;
		count++;
		if (count == App.Cards.cardCount) {
			Intent goToMeaning = new Intent(this, Result.class);
			LinearLayout content = findViewById(R.id.cardsHolder);
			content.startAnimation(finalAnim);
			goToMeaning.putExtra("cardValues", serializeCards(result));
			startActivity(goToMeaning);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Shown once the closing animation over the grid has ended.
		ProgressBar loader = findViewById(R.id.chooseLoader);
		loader.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
}

/*
 * Runs the shuffle screen. goToChoose finds the card views tagged "left" and "right" under
 * R.id.cards, gives each an animation by its position, plays a shuffle sound and animates the
 * caption. This activity listens to the caption animation, and only its end opens Choose, so the
 * next screen waits for the text to finish.
 */
package com.quavivel.tarot;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.util.ArrayList;

public class Shuffle extends Tarot implements Animation.AnimationListener {
	
	/**
	 * Its listener is this activity, so the end of this animation starts Choose.
	 */
	private Animation textAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shuffle);
		textAnim = AnimationUtils.loadAnimation(this, R.anim.shuffle_text);
		textAnim.setAnimationListener(this);
	}

	/**
	 * Walks the tree depth first. A group's tagged descendants are added before the group itself.
	 * Tags are compared with equals, so only views whose tag equals the string match.
	 */
	private static ArrayList<View> getViewsByTag(ViewGroup root, String tag) {
		ArrayList<View> views = new ArrayList<View>();
		final int childCount = root.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = root.getChildAt(i);
			if (child instanceof ViewGroup) {
				views.addAll(getViewsByTag((ViewGroup) child, tag));
			}

			final Object tagObj = child.getTag();
			
			if (tagObj != null && tagObj.equals(tag)) {
				views.add(child);
			}

		}
		return views;
	}
	
	/**
	 * Click handler. Tagged views are animated by their place in the list: the first left card
	 * gets shuffle_first_left, and so on. A ninth or later card on either side gets no animation.
	 */
	public void goToChoose(View v) {
		ViewGroup cards = findViewById(R.id.cards);
		ArrayList<View> leftCards = getViewsByTag(cards, "left");
		ArrayList<View> rightCards = getViewsByTag(cards, "right");
		int count=0;
		// Animate Left side
		for (View view : leftCards) {
			switch (count) {
				case 0: {
					view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shuffle_first_left));
					break;
				}
				case 1: {
					view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shuffle_second_left));
					break;
				}
				case 2: {
					view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shuffle_third_left));
					break;
				}
				case 3: {
					view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shuffle_fourth_left));
					break;
				}
				case 4: {
					view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shuffle_fifth_left));
					break;
				}
				case 5: {
					view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shuffle_sixth_left));
					break;
				}
				case 6: {
					view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shuffle_seventh_left));
					break;
				}
				case 7: {
					view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shuffle_eighth_left));
					break;
				}

			}
			count++;
		}
		count=0;
		// Animate Right Side
		for (View view : rightCards) {
			switch (count) {
				case 0: {
					view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shuffle_first_right));
					break;
				}
				case 1: {
					view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shuffle_second_right));
					break;
				}
				case 2: {
					view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shuffle_third_right));
					break;
				}
				case 3: {
					view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shuffle_fourth_right));
					break;
				}
				case 4: {
					view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shuffle_fifth_right));
					break;
				}
				case 5: {
					view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shuffle_sixth_right));
					break;
				}
				case 6: {
					view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shuffle_seventh_right));
					break;
				}
				case 7: {
					view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shuffle_eighth_right));
					break;
				}

			}
			count++;
		}
		// Play shuffle sound effect
		MediaPlayer player = MediaPlayer.create(this, R.raw.cards_shuffle);
		// Releases the player when playback finishes, since no reference to it is kept here.
		player.setOnCompletionListener(MediaPlayer::release);
		player.start();

		// Animate the text; the next screen opens when it ends
		TextView shuffleText = findViewById(R.id.shuffle_text);
		// textAnim was given its listener in onCreate, so its end triggers onAnimationEnd.
		shuffleText.startAnimation(textAnim);
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Opens Choose without finishing this activity.
		startActivity(new Intent(this, Choose.class));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}

package com.quavivel.tarot;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

public class Card implements View.OnTouchListener, Animation.AnimationListener {
	
	private Button back;
	private int front;
	private int value;
	private Animation selected;
	/**
	 * Only ever set to true, so once this card's animation starts it ignores further touches and
	 * can be picked just once.
	 */
	private Boolean isPlayingAnimation = false;
	public CardListener dispatch;
	
	public Card(Context ctx, int cardResource, int faceResource, int cardValue) {
		back = new Button(ctx);
		front = faceResource;
		back.setBackgroundResource(cardResource);
		back.setPadding(1,  1, 1, 1);
		back.setOnTouchListener(this);
		selected = AnimationUtils.loadAnimation(ctx, R.anim.selected_card);
		selected.setAnimationListener(this);
		value = cardValue;
	}
	
	public Button getBack() {
		return back;
	}
	
	public int getFront() {
		return front;
	}
	
	public int getValue() {
		return value;
	}
	
	/**
	 * Dispatches the event to Choose Activity only when the correspondent
     * number of cards has not been reached and no other animation is been played
	 */
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		if(e.getAction() == MotionEvent.ACTION_DOWN) {
			// App.Cards.selected is incremented when an animation starts, so the limit closes as
			// soon as the last allowed card starts animating.
			if (App.Cards.selected < App.Cards.cardCount  && !isPlayingAnimation) {
				v.startAnimation(selected);
			}
		}		
		// Always consumes the event, so the button never gets its own click handling.
		return true;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// setCardListener must be called before the card can be touched, or dispatch is null here.
		dispatch.onAnimationComplete(this);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		isPlayingAnimation = true;
		dispatch.onAnimationInit(this);
	}

	/**
	 * Interface to communicate to the parent activity that the animation has
	 * started and ended.
	 */
	public interface CardListener {
		
		public void onAnimationInit(Card card);
		public void onAnimationComplete(Card card);
		
	}
	
	public void setCardListener(CardListener obj) {
		dispatch = obj;
	}

}

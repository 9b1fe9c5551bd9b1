package com.quavivel.tarot;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;

/**
 * Base of every screen: the network check and the cards handed on from one screen to the next.
 */
public class Tarot extends Activity {

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return netInfo != null && netInfo.isConnected();
	}

	/**
	 * Each card as "face:value", in the drawn order, joined with ","
	 */
	public String serializeCards(Card[] cards) {
		String[] values = new String[cards.length];
		for (int i = 0; i < cards.length; i++) {
			// A card with face 12 and value 40 becomes "12:40".
			values[i] = cards[i].getFront() + ":" + cards[i].getValue();
		}
		return TextUtils.join(",", values);
	}

	/**
	 * Reverses serializeCards: each "face:value" pair becomes a card with the back image. A pair
	 * that is not two numbers, or an empty string, throws.
	 */
	public Card[] unserializeCards(String cardValues) {
		String[] values = cardValues.split(",");
		Card[] cards = new Card[values.length];
		for (int i = 0; i < values.length; i++) {
			String[] card = values[i].split(":");
			cards[i] = new Card(this, R.drawable.card_back, Integer.parseInt(card[0]), Integer.parseInt(card[1]));
		}
		return cards;
	}

	public void back(View v) {
		finish();
	}

}

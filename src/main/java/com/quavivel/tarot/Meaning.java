/*
 * Shows the reading for the picked cards in a WebView and counts down the stored attempt counter.
 * It reads the serialized picks from the Intent and turns their values into strings. It then
 * builds a query from those values, the device language and a flag derived from the stored
 * attempts, and loads the page for the spread size in App.Cards.cardCount. Each reading then
 * decrements the counter, wrapping back to MAX_ATTEMPTS.
 */
package com.quavivel.tarot;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import java.util.Locale;

public class Meaning extends Tarot {

	
	private String[] cards;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isOnline()) {
			SharedPreferences sharedPref = getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
			int prefDefault = getResources().getInteger(R.integer.pref_default);
			int attempts = sharedPref.getInt(getString(R.string.pref_attempts), prefDefault);
			
			String cardValues = getIntent().getStringExtra("cardValues");
			Card[] result = unserializeCards(cardValues);
	
			setContentView(R.layout.meaning);
			
			// Sized by the shared cardCount, so the unserialized result must hold at least that
			// many cards.
			cards = new String[App.Cards.cardCount];
			
			for (int i = 0; i < cards.length; i++) {
				cards[i] = result[i].getValue() + "";
			}
			
			WebView meaningWeb = findViewById(R.id.meaningPage);
			meaningWeb.getSettings().setJavaScriptEnabled(true);
			
			// Stays empty if cardCount matches neither spread, leaving only the query tail.
			String url = "";
			
			if (App.Cards.cardCount == App.Cards.PIRAMIDE) {
				url = App.Meaning.url;
			} else if (App.Cards.cardCount == App.Cards.CRUZ_CELTA) {
				url = App.Meaning.url_cc;
			}
			
			// For picks 3, 17, 42 and 8 on an English device with attempts at 4, this appends
			// 3a17a42a8&l=en&v3=n. v3 is n only when the counter is at MAX_ATTEMPTS.
			url += TextUtils.join("a", cards) 
					+ "&l="
					+ Locale.getDefault().getLanguage()
					+ "&v3="
					+ (attempts == App.Prefs.MAX_ATTEMPTS ? "n" : "y");
			
			meaningWeb.loadUrl(url);
	
			// Attempts were read for v3 before this decrement, so the first reading after a reset
			// sends n.
			reduceAttempts();
		}
		overridePendingTransition(R.anim.choose_in, R.anim.choose_out);
	}
	
	public void again(View v) {
		Intent goToHome = new Intent(Meaning.this, MainActivity.class);
		// CLEAR_TOP returns to an existing home activity and drops the screens above it, and
		// finish also closes this one.
		goToHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
		startActivity(goToHome);
		finish();
	}
	
	public void like(View v) {
		startActivity(new Intent(Meaning.this, Like.class));
	}

	private void reduceAttempts() {
		SharedPreferences sharedPref = getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		
		int prefDefault = getResources().getInteger(R.integer.pref_default);
		int attempts = sharedPref.getInt(getString(R.string.pref_attempts), prefDefault);
		
		// Counts 4, 3, 2, 1 and then wraps: from 1 it becomes 0 and is reset to 4. A missing key
		// starts from the resource default.
		attempts--;
		if (attempts == 0) attempts = App.Prefs.MAX_ATTEMPTS;
		
		editor.putInt(getString(R.string.pref_attempts), attempts);
		editor.commit();
	}
}

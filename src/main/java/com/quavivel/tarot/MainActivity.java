/*
 * Home screen that starts the ads SDK, seeds the attempt counter and routes button taps to other
 * screens. piramide and cruzCelta store the spread size in the shared App.Cards.cardCount before
 * opening Shuffle. Choose and Meaning later read that value to size their arrays and pick the
 * result page.
 */
package com.quavivel.tarot;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MainActivity extends Tarot {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isOnline()) {
			// The initialization callback is empty, so its status is not used.
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {}
			});
			setContentView(R.layout.home);
			initPreferences();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	public void piramide(View v) {
		goToShuffle(App.Cards.PIRAMIDE);
	}
	
	public void cruzCelta(View v) {
		goToShuffle(App.Cards.CRUZ_CELTA);
	}
	
	/**
	 * cardCount travels as static shared state, not as an Intent extra, so later screens see
	 * whichever spread was chosen last.
	 */
	public void goToShuffle(int cardCount) {
		App.Cards.cardCount = cardCount;
		Intent goToShuffle = new Intent(MainActivity.this, Shuffle.class);
		startActivity(goToShuffle);
	}

	private void initPreferences() {
		SharedPreferences sharedPref = getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
		int prefDefaultVal = getResources().getInteger(R.integer.pref_default);
		int attempts = sharedPref.getInt(getString(R.string.pref_attempts), prefDefaultVal);

		// The read value equals the resource default only when the key is absent or holds that
		// default. In that case it is seeded with MAX_ATTEMPTS (4), which Meaning then counts
		// down. commit writes synchronously.
		if (attempts == prefDefaultVal) {
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putInt(getString(R.string.pref_attempts), App.Prefs.MAX_ATTEMPTS);
			editor.commit();
		}
	}
	
	public void info(View v) {
		Intent goToInfo = new Intent(MainActivity.this, Info.class);
		startActivity(goToInfo);
	}

	public void tarotistas(View v) {
		Intent goToTarotistas = new Intent(MainActivity.this, Tarotistas.class);
		startActivity(goToTarotistas);
	}

	public void validation(View v) {
		Intent goToValidation = new Intent(MainActivity.this, Validation.class);
		startActivity(goToValidation);
	}
}

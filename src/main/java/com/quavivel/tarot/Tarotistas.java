/*
 * When online, shows a WebView with JavaScript enabled that loads App.Tarotistas.url; offline,
 * this class sets no content view.
 */
package com.quavivel.tarot;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class Tarotistas extends Tarot {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (isOnline()) {
        	setContentView(R.layout.tarotistas);
        	WebView tarotistas = findViewById(R.id.tarotistasPage);
        	WebSettings settings = tarotistas.getSettings();
        	settings.setJavaScriptEnabled(true);
        	tarotistas.loadUrl(App.Tarotistas.url);
        }

    }

}

/*
 * Holds app-wide constants and mutable static state: spread sizes, deck size, the shared selection
 * counters read by Card and Choose, result-page and tarotistas endpoints, the rewarded-ad unit id
 * and attempt settings.
 */
package com.quavivel.tarot;

public class App {

	public static class Cards {
		
		public static int PIRAMIDE = 4;
		public static int CRUZ_CELTA = 10;
		public static int TOTAL = 78;

		/**
		 * selected counts card animations started so far. cardCount is the spread size set by
		 * MainActivity.goToShuffle. Card.onTouch ignores taps once selected reaches cardCount.
		 */
		public static int selected = 0;
		public static int cardCount = 0;
		
	}
	
	public static class Meaning {
		
		public static String url = "http://tarot-server.example/android/phone/v5/resultado.php?v2=4.2&v=";
		public static String url_cc = "http://tarot-server.example/android/phone/v5/resultadocelta.php?v2=4.2&v=";
		
	}
	
	public static class Tarotistas {
		
		public static String url = "http://tarot-server.example/android/phone/v5/tarotistas.php";
		
	}
	
	public static class AdMob {
		
		public static String REWARD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
		
	}
	
	public static class Prefs {
		
		public static int MAX_ATTEMPTS = 4;
		
		public static int TWEET_ENABLED  = 0;
        public static int TWEET_DISABLED  = 1;
		
	}
	
}

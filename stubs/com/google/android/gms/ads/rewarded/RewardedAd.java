// Stand-in for Google's ad SDK, which no registry here serves: no ad network is reached.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {

	private static boolean fill = false;

	/**
	 * Only a test sets this: with fill on, a load gives an ad, whose showing earns its reward.
	 */
	public static void setFill(boolean fill) {
		RewardedAd.fill = fill;
	}

	/**
	 * Answers on the main thread once the caller returns, as the real load does.
	 */
	public static void load(Context context, String adUnitId, AdRequest request, final RewardedAdLoadCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (fill) {
					callback.onAdLoaded(new RewardedAd());
				} else {
					callback.onAdFailedToLoad(new LoadAdError());
				}
			}
		});
	}

	public void show(Activity activity, OnUserEarnedRewardListener listener) {
		// Grants the reward at once without showing any ad, unlike the real SDK.
		listener.onUserEarnedReward(new RewardItem() {});
	}

}

package com.tallevio.PhotoBackgroundChanger;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Asks the ad library for an interstitial ad and shows it once one is loaded.
 */
public class Adsmanager {

	// The ad library's published test unit.
	private static final String INTERSTITIAL_UNIT = "ca-app-pub-3940256099942544/1033173712";

	private final InterstitialAd mInterstitialAd;

	public Adsmanager(Context context, Activity activity) {
		mInterstitialAd = new InterstitialAd(activity);
		mInterstitialAd.setAdUnitId(INTERSTITIAL_UNIT);
	}

	public void requestNewInterstitial() {
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
	}

	public void showAdmobIntertitial() {
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}
}

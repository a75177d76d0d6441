package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for AdMob's ad view: ad services are not rebuilt here. Asked for an ad, it shows a
 * plain placeholder line.
 */
public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Real AdMob fetches an ad; this only sets text.
	 */
	public void loadAd(AdRequest request) {
		setText("Anzeige");
	}

	public void stopLoading() {
	}
}

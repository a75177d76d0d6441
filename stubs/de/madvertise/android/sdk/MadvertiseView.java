package de.madvertise.android.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the madvertise ad view: ad services are not rebuilt here. With no ad network, every
 * load ends without an ad, so a listener hears onLoaded(false, this) as soon as it is set.
 */
public class MadvertiseView extends View {

	public interface MadvertiseViewCallbackListener {
		void onLoaded(boolean succeed, MadvertiseView madView);

		void onError(Exception exception);

		void onIllegalHttpStatusCode(int statusCode, String message);
	}

	public MadvertiseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMadvertiseViewCallbackListener(MadvertiseViewCallbackListener listener) {
		listener.onLoaded(false, this);
	}
}

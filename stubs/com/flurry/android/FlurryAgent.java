/*
 * Stand-in for the FlurryAgent class of the Flurry analytics library, an ad and analytics service
 * that is not rebuilt here. It takes the app's session calls and sends nothing anywhere.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	/**
	 * Empty here; in the Flurry library this call begins an analytics session under the given key,
	 * which onEndSession closes.
	 */
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}

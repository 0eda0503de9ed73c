// Stand-in for the push SDK's entry point (com.igexin.sdk.PushManager): initialize does nothing.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
	}
}

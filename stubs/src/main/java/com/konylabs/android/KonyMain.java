// Plain stand-in for the host app's runtime, which can't be had here.
package com.konylabs.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.konylabs.ffi.ActivityResultListener;

/** The host's main activity: the contexts of the app, and results handed to listeners. */
public class KonyMain extends Activity {
	private static KonyMain current;
	private final SparseArray<ActivityResultListener> listeners = new SparseArray<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
	}

	public static Context getAppContext() {
		return current.getApplicationContext();
	}

	public static KonyMain getActContext() {
		return current;
	}

	public void registerActivityResultListener(int requestCode, ActivityResultListener listener) {
		listeners.put(requestCode, listener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ActivityResultListener listener = listeners.get(requestCode);
		if (listener != null) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
	}
}

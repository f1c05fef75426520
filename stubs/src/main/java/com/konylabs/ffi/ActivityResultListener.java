// Plain stand-in for the host app's runtime, which can't be had here.
package com.konylabs.ffi;

import android.content.Intent;

/** Receives an activity result that the host's main activity hands on. */
public interface ActivityResultListener {
	void onActivityResult(int requestCode, int resultCode, Intent data);
}

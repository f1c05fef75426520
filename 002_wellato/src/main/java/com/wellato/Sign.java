/*
 * Launches a signature capture screen and routes its result back to a script callback. getSign
 * stores the callback in a static field through the constructor, registers a Sign listener under
 * request code 100, then starts the activity; onActivityResult later runs that stored callback.
 */
package com.wellato;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.konylabs.android.KonyMain;
import com.konylabs.ffi.ActivityResultListener;
import com.konylabs.vm.Function;

public class Sign implements ActivityResultListener
{
	/**
	 * Static and overwritten by each new Sign(callback), so the latest getSign call's callback is
	 * the one executed.
	 */
	static Function mCallbackFunction;
	public static int signRequestCode=100;
	public static String base64Image;

	// Opens the signature capture screen and registers a listener that hands the result to the callback
	public static void getSign(Object callback) {
		System.out.println("HELOOO Starting my Function");
		System.out.println("Starting the activity");

		final Context applicationContext = KonyMain.getAppContext();
		Intent startMyActivity = new Intent(applicationContext,CaptureSignature.class);
		// Registered before the activity starts, under the same request code that onActivityResult
		// checks.
		KonyMain.getActContext().registerActivityResultListener(signRequestCode, new Sign((Function)callback) );
		startMyActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
		KonyMain.getActContext().startActivityForResult(startMyActivity, signRequestCode);
	}
	
	public Sign(Function callback){
		mCallbackFunction = callback;
	}
	public Sign(){
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("Base 64 in the activity result >>>>>>>>>>>>>"+base64Image);
		if (requestCode == signRequestCode) {            
			// Only result code 1 with non-null data reaches the callback; any other result is
			// ignored silently.
			if (resultCode == 1) {           
				if (data != null) {
					Bundle b = data.getExtras();
					String base64ImageExtra = b.getString("base64Image");
					System.out.println("FInallllllllllllllllll  is :: "+base64ImageExtra);
					try {
						// Errors thrown by the callback are printed, not passed on to the caller.
						mCallbackFunction.execute(new Object[]{base64Image});
					} catch (Exception e) {
						e.printStackTrace();
					}				
				}
			}
		}
	}
}

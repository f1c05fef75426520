/*
 * Plays through the signing flow as a host app would. A script callback calls Sign.getSign, and
 * the intent this starts opens CaptureSignature. One straight stroke is drawn and Save is clicked.
 * The screen's result then goes back to the host activity, whose listener should pass the base64
 * PNG to the printing callback.
 */
package com.wellato;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.konylabs.android.KonyMain;
import com.konylabs.vm.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** Does the host app's part: a script asks for a signature, the user draws a stroke and saves. */
@RunWith(RobolectricTestRunner.class)
public class SignExample {

	@Test
	public void run() {
		KonyMain host = Robolectric.buildActivity(KonyMain.class).setup().get();
		Sign.getSign((Function) args -> {
			System.out.println("callback received base64 PNG: " + args[0]);
			return null;
		});
		// Robolectric does not launch started activities, so the intent is taken from the host's
		// shadow and the screen is built from it by hand.
		Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
		ActivityController<CaptureSignature> screen = Robolectric.buildActivity(CaptureSignature.class, started).setup();

		View pad = screen.get().signatureView;
		long t = SystemClock.uptimeMillis();
		// DOWN at (20,20) and then UP at (120,60) draw one straight line.
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 120, 60, 0));
		ArrayList<View> save = new ArrayList<>();
		// Save has no id, so it is found by its text.
		screen.get().getWindow().getDecorView().findViewsWithText(save, "Save", View.FIND_VIEWS_WITH_TEXT);
		save.get(0).performClick();

		ShadowActivity result = shadowOf(screen.get());
		// receiveResult calls the host's onActivityResult with the request code that was used when
		// the intent was started.
		shadowOf(host).receiveResult(started, result.getResultCode(), result.getResultIntent());
	}
}

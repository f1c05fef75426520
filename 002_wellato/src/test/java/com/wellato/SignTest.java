/*
 * Checks the signing flow end to end under Robolectric. openScreen starts the host, calls
 * Sign.getSign with a recording callback and opens CaptureSignature from the intent this started.
 * Each test acts on the screen and then calls handBack, which feeds the screen's result to the
 * host activity, so the callback fires only if Sign's listener accepts that result. One test saves
 * a drawn stroke and decodes what arrives; the other backs out and expects no call.
 */
package com.wellato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.konylabs.android.KonyMain;
import com.konylabs.vm.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignTest {
	private KonyMain host;
	private final List<Object> received = new ArrayList<>();
	private ActivityController<CaptureSignature> screen;

	/** The host starts, a script calls getSign, and the screen that it started opens. */
	@Before
	public void openScreen() {
		host = Robolectric.buildActivity(KonyMain.class).setup().get();
		Sign.getSign((Function) args -> received.add(args[0]));
		Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
		// Confirms that getSign aimed at CaptureSignature before the screen is built from the same
		// intent.
		assertEquals(CaptureSignature.class.getName(), started.getComponent().getClassName());
		screen = Robolectric.buildActivity(CaptureSignature.class, started).setup();
	}

	/** The host hands the finished screen's result back to its main activity. */
	private void handBack() {
		ShadowActivity shadow = shadowOf(screen.get());
		// screen.getIntent() is the intent getSign started, so Robolectric matches it to its
		// recorded request code and the host passes the result to the registered listener.
		shadowOf(host).receiveResult(screen.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
	}

	@Test
	public void savedSignatureReachesCallbackAsBase64Png() {
		CaptureSignature.SignatureView view = screen.get().signatureView;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Down, move and up make a two-segment stroke: (10,10) to (60,40) to (90,20).
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 40, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 90, 20, 0));
		clickSave();
		handBack();

		assertEquals(1, received.size());
		byte[] png = Base64.decode((String) received.get(0), Base64.DEFAULT);
		// A PNG file starts with one signature byte followed by the ASCII letters PNG, so bytes 1
		// to 3 spell "PNG".
		assertEquals("PNG", new String(png, 1, 3));
		Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertNotNull(bitmap);
		// The image must keep the pad's exact pixel size, since save sizes its bitmap from the
		// view.
		assertEquals(view.getWidth(), bitmap.getWidth());
		assertEquals(view.getHeight(), bitmap.getHeight());
	}

	@Test
	public void leavingWithoutSavingCallsNothing() {
		screen.get().onBackPressed();
		// onBackPressed finishes without setResult, so the code stays RESULT_CANCELED, which is 0.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen.get()).getResultCode());
		handBack();
		// A cancelled result must never reach the callback.
		assertEquals(List.of(), received);
	}

	private void clickSave() {
		ArrayList<View> found = new ArrayList<>();
		screen.get().getWindow().getDecorView().findViewsWithText(found, "Save", View.FIND_VIEWS_WITH_TEXT);
		// Exactly one view may carry the text Save, or the click could land on the wrong one.
		assertEquals(1, found.size());
		found.get(0).performClick();
	}
}

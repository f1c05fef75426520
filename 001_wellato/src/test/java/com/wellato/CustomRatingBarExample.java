/*
 * Runs the rating-bar widget inside a live host activity the way an app would. It sets numStars
 * and onRatingChange, installs the widget's view, then prints the five star backgrounds before and
 * after a click on the fourth button, so the result is checked by eye rather than by assertion.
 */
package com.wellato;

import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.konylabs.android.KonyMain;
import com.konylabs.vm.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Does the host app's part: shows the widget with 2 stars full, then taps the fourth star. */
@RunWith(RobolectricTestRunner.class)
public class CustomRatingBarExample {

	@Test
	public void run() {
		// setup() takes the activity through create, start and resume, so the host is live before
		// the widget's view is built.
		KonyMain host = Robolectric.buildActivity(KonyMain.class).setup().get();
		CustomRatingBar bar = new CustomRatingBar();
		bar.setPropertyToModel("numStars", 2);
		bar.setPropertyToModel("onRatingChange", (Function) args -> {
			System.out.println("onRatingChange received \"" + args[0] + "\"");
			return null;
		});
		host.setContentView(bar.onCreateView(host));
		print("before tap", bar);
		// Index 3 is the fourth button; the test suite expects this click to fill stars one to
		// four and pass "4" to the callback.
		bar.btnArray[3].performClick();
		print("after tapping star 4", bar);
	}

	private static void print(String when, CustomRatingBar bar) {
		StringBuilder s = new StringBuilder();
		for (Button btn : bar.btnArray) {
			// Robolectric's shadow records the resource a drawable was inflated from, so comparing
			// it with fullStar tells a full star from an empty one without checking pixels.
			s.append(shadowOf(btn.getBackground()).getCreatedFromResId() == bar.fullStar ? "*" : ".");
		}
		System.out.println(when + ": " + s + " (* full_star, . empty_star)");
	}
}

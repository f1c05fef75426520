/*
 * Checks the rating-bar widget under Robolectric. Each test builds one through create, which sets
 * numStars and a shared recording callback before the view exists, and reads the star state back
 * through stars. The expectations cover the first fill and the button width, clamping of numStars,
 * and clicks that rate and report the rating as a string. They also cover properties changed after
 * the view is built.
 */
package com.wellato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;

import com.konylabs.android.KonyMain;
import com.konylabs.vm.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomRatingBarTest {
	private KonyMain host;
	/**
	 * Collects the first argument of each callback call; JUnit makes a new instance for each test,
	 * so every test starts with an empty list.
	 */
	private final List<Object> received = new ArrayList<>();
	/**
	 * add returns a boolean, which serves as the Function's return value.
	 */
	private final Function callback = args -> received.add(args[0]);

	@Before
	public void startHost() {
		host = Robolectric.buildActivity(KonyMain.class).setup().get();
	}

	/**
	 * Properties are set before onCreateView so the view is built from them; the layout is
	 * expected to hold five children whatever numStars is.
	 */
	private CustomRatingBar create(int numStars) {
		CustomRatingBar bar = new CustomRatingBar();
		bar.setPropertyToModel("numStars", numStars);
		bar.setPropertyToModel("onRatingChange", callback);
		LinearLayout view = (LinearLayout) bar.onCreateView(host);
		host.setContentView(view);
		assertEquals(5, view.getChildCount());
		return bar;
	}

	/** The drawables the five buttons show, F for full_star and E for empty_star. */
	private String stars(CustomRatingBar bar) {
		StringBuilder s = new StringBuilder();
		for (View btn : bar.btnArray) {
			int res = shadowOf(btn.getBackground()).getCreatedFromResId();
			// '?' marks a background that is neither star drawable, so a failing string shows
			// which button went wrong.
			s.append(res == bar.fullStar ? 'F' : res == bar.emptyStar ? 'E' : '?');
		}
		return s.toString();
	}

	@Test
	public void showsNumStarsFullAndTapRates() {
		CustomRatingBar bar = create(2);
		assertEquals("FFEEE", stars(bar));
		// Each button is expected to be 50 dp wide, converted with the widget's own dpToPx so the
		// check holds at any screen density.
		assertEquals(bar.dpToPx(host, 50), bar.btnArray[0].getLayoutParams().width);

		bar.btnArray[3].performClick();
		assertEquals("FFFFE", stars(bar));
		assertEquals(List.of("4"), received);
	}

	@Test
	public void numStarsClampsToZeroAndFive() {
		// 7 fills all five stars and -1 fills none, so numStars is expected to be held within
		// 0..5.
		assertEquals("FFFFF", stars(create(7)));
		assertEquals("EEEEE", stars(create(-1)));
	}

	@Test
	public void propertySetRatesAndSwapsCallback() {
		CustomRatingBar bar = create(1);
		// Changing numStars after the view exists must redraw at once, even though a null widget
		// instance is passed.
		bar.onPropertySet(null, "numStars", 4);
		assertEquals("FFFFE", stars(bar));

		List<Object> second = new ArrayList<>();
		bar.onPropertySet(null, "onRatingChange", (Function) args -> second.add(args[0]));
		// Setting the callback to null is expected to keep the previous one: the click below still
		// reaches second, and the callback from create gets nothing.
		bar.onPropertySet(null, "onRatingChange", null);
		bar.btnArray[0].performClick();
		assertEquals("FEEEE", stars(bar));
		assertEquals(List.of("1"), second);
		assertEquals(List.of(), received);
	}
}

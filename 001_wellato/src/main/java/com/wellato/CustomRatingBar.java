/*
 * Builds a five-star rating control for the Kony platform. onCreateView lays out five 50dp buttons
 * in a horizontal row, each with its position as its view id, and gives them one shared click
 * listener. A click fills the stars up to and including the tapped one, empties the rest, and
 * passes the rating (index plus one, as a string) to the script callback. rateIt repaints the row
 * from a count and serves both the initial "numStars" model value and later property sets.
 */
package com.wellato;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.konylabs.android.KonyMain;
import com.konylabs.api.ui.KonyCustomWidget;
import com.konylabs.vm.Function;

public class CustomRatingBar extends KonyCustomWidget {
	private static final long serialVersionUID = 1L;
	private static String TAG = "CustomRating";

	/**
	 * Filled by onCreateView; rateIt and the click listener index into it, so they rely on the
	 * view having been created first.
	 */
	Button[] btnArray = new Button[5];
	Function jsOnRatingBarChange;
    /**
     * Drawable ids are looked up by resource name once, when the widget object is constructed.
     */
    final int emptyStar = KonyMain.getAppContext().getResources().getIdentifier("empty_star", "drawable", KonyMain.getAppContext().getPackageName());
	final int fullStar = KonyMain.getAppContext().getResources().getIdentifier("full_star", "drawable", KonyMain.getAppContext().getPackageName());


	@Override
	public View onCreateView(Context context) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(linearLayoutParam);

		View.OnClickListener starClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id equals the button's position 0 to 4. Tapping the third star gives index
				// 2, fills stars 0 to 2 and reports "3".
				int index = v.getId();
				int i;
				for(i=0;i<=index;i++){
					btnArray[i].setBackgroundResource(fullStar);
				}
				for(;i<5;i++){
					btnArray[i].setBackgroundResource(emptyStar);
				}
				try {
					jsOnRatingBarChange.execute(new Object[]{String.valueOf(index+1)});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonLayoutParam.height = dpToPx(context, 50);
		buttonLayoutParam.width = dpToPx(context, 50);
		
		for(int i=0; i<5; i++){
			Button btn = new Button(context);
			btn.setBackgroundResource(emptyStar);
			btn.setLayoutParams(buttonLayoutParam);
			btn.setId(i);
			btn.setOnClickListener(starClickListener);

			btnArray[i] = btn;
			linearLayout.addView(btn);
		}

		// Applied only after all five buttons exist, because rateIt indexes btnArray.
		Integer defaultRate = (Integer) getPropertyFromModel("numStars");
		rateIt(defaultRate);
		
		// The listener reads this field at click time, so later replacements through onPropertySet
		// take effect without rebuilding the view.
		jsOnRatingBarChange = (Function) getPropertyFromModel("onRatingChange");
		return linearLayout;

	}

	//Logic to set the rating image
	public void rateIt(int count){
		// Clamps to the range 0 to 5. A count of 7 shows five full stars; -2 shows all empty.
		if (count > 0) {
		   count = (count > 5) ? 5 : count;
	    } else {
	    	count = 0;
	    }
		int j;
		for(j=0;j<count;j++){
			btnArray[j].setBackgroundResource(fullStar);
		}
		for(;j<5;j++){
			btnArray[j].setBackgroundResource(emptyStar);
		}
	}
	
	public int dpToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// For example, 50dp at density 2.0 gives 100px.
		return Math.round(dp * density);
	}
	
	@Override
	public void onDestroyView(View view) {
		// Do nothing
	}

	@Override
	public void setHeight(int h) {
		// Do nothing
	}

	@Override
	public void setWidth(int w) {
		// Do nothing
	}

	@Override
	public void onPropertySet(View widgetInstance, Object propKey, Object propVal) {
		Log.i(TAG, "Entering into onPropertySet key=a" + propKey + " value="
				+ propVal);
		
		switch ((String) propKey) {
		case "numStars":
			rateIt((Integer)propVal);
			break;
		case "onRatingChange":
			Log.d(TAG,
					"Calling setPropertToModel to set the value associated with onClick property from IDE - against ONCLICK key");
			// A null value is ignored, so the previous callback stays in place.
			if (propVal != null)
				jsOnRatingBarChange = (Function)propVal;
			Log.d(TAG, "kh1495" + jsOnRatingBarChange);
			break;
		}
		Log.i(TAG, "Exiting out of onPropertySet");
	}

	@Override
	public Object onPropertyGet(View widgetInstance, Object propKey) {
		// No property value is reported back for any key.
		return null;
	}

	}

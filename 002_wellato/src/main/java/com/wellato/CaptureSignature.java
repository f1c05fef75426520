/*
 * Shows a full-screen signature pad above a Save button. SignatureView gathers touch points into
 * one Path and redraws it. save renders the view into a bitmap of its current size and encodes it
 * as PNG and then base64. It stores the text in Sign.base64Image, returns it in the result intent
 * under base64Image and finishes. Backing out never calls save, so the result stays the default
 * cancelled one.
 */
package com.wellato;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;

/**
 * Screen on which the user signs with a finger. Save hands the signature back as a base64 PNG
 * with result code 1; leaving without saving returns the default cancelled result.
 */
public class CaptureSignature extends Activity {

	/**
	 * Package-visible so tests can send touch events to the pad directly.
	 */
	SignatureView signatureView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		signatureView = new SignatureView(this);
		// Height 0 with weight 1 gives the pad all the height left over after the Save button.
		linearLayout.addView(signatureView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		Button save = new Button(this);
		save.setText("Save");
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		linearLayout.addView(save, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(linearLayout);
	}

	void save() {
		// The bitmap takes the pad's laid-out size; createBitmap throws if either side is 0, as
		// before the view is measured.
		Bitmap bitmap = Bitmap.createBitmap(signatureView.getWidth(), signatureView.getHeight(), Bitmap.Config.ARGB_8888);
		signatureView.draw(new Canvas(bitmap));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		// NO_WRAP keeps the base64 text on one line with no inserted line breaks.
		Sign.base64Image = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);

		Intent data = new Intent();
		data.putExtra("base64Image", Sign.base64Image);
		// The result code is 1, not RESULT_OK, which is -1.
		setResult(1, data);
		finish();
	}

	/** Draws the finger's strokes, dark on a light background. */
	static class SignatureView extends View {
		/**
		 * One Path holds every stroke; each ACTION_DOWN starts a new subpath, so earlier strokes
		 * stay on screen.
		 */
		private final Path path = new Path();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		SignatureView(Context context) {
			super(context);
			setBackgroundColor(Color.WHITE);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(5);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// getAction keeps pointer index bits for extra fingers, so those events fall to
			// default and are ignored.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				path.moveTo(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				path.lineTo(event.getX(), event.getY());
				break;
			default:
				// Other actions, such as ACTION_CANCEL, cause no redraw and are left to other
				// handlers.
				return false;
			}
			// invalidate schedules onDraw, which redraws the whole path each time.
			invalidate();
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawPath(path, paint);
		}
	}
}

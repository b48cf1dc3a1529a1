/*
 * Inflates the layout whose id is in the arguments, lets a subclass fill the image view, and
 * derives a darker status bar color from that image. The color is computed once when the view is
 * created and pushed to the activity window in onResume, but only while the user visible hint is
 * true.
 */
package com.syrivel.infrastructure.android.activity.startup;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.syrivel.android.R;

public abstract class StartupImageFragment extends Fragment {

	private int colorForStatusBar;

	public StartupImageFragment() {
		super();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The system sends no new onResume to a fragment that becomes visible while already
		// resumed, so onResume is called here to apply its color.
		if (isVisibleToUser && isResumed()) {
			onResume();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint()) {
			getActivity().getWindow().setStatusBarColor(getColorForStatusBar());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getArguments().getInt(StartupScreenFragmentFactory.FRAGMENT_RES_ID),
				container, false);
		initImage(view);
		return view;
	}

	private void initImage(View view) {
		ImageView image = view.findViewById(R.id.onboarding_image);
		if (image != null) {
			setImageDrawable(image);
			// Must run after setImageDrawable, because the color is read from the drawable just
			// set; with no image view the color stays 0.
			initColorForStatusBar(image);
		}
	}

	private void initColorForStatusBar(ImageView view) {
		colorForStatusBar = createColorForStatusBar(view);
	}

	private int getColorForStatusBar() {
		return colorForStatusBar;
	}

	private static int createColorForStatusBar(ImageView view) {
		// The drawable must be a BitmapDrawable or null; with null the result stays 0.
		BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
		int result = 0x00;
		if (drawable != null) {
			Bitmap bitmap = drawable.getBitmap();
			if (bitmap != null) {
				Matrix matrix = new Matrix();
				view.getImageMatrix().invert(matrix);
				// Samples three points on row 2 near the top edge: for a bitmap 100 wide, x is 10,
				// 50 and 99, taken as view coordinates and mapped back through the inverted image
				// matrix into bitmap pixels.
				int[] x = {bitmap.getWidth() / 10, bitmap.getWidth() / 2, bitmap.getWidth() - 1};
				int[] result_rgb = {0, 0, 0};
				for (int aX : x) {
					float[] src = {aX, 2};
					float[] srcResult = new float[2];
					matrix.mapPoints(srcResult, src);
					int pixel = bitmap.getPixel((int)srcResult[0], (int)srcResult[1]);
					result_rgb[0] += Color.red(pixel);
					result_rgb[1] += Color.green(pixel);
					result_rgb[2] += Color.blue(pixel);
				}
				int color = Color.rgb(result_rgb[0] / x.length,
						result_rgb[1] / x.length,
						result_rgb[2] / x.length);
				float[] hsl = new float[3];
				ColorUtils.colorToHSL(color, hsl);
				// Lightness drops to three quarters, so an averaged color at lightness 0.4 ends at
				// 0.3, with hue and saturation kept.
				hsl[2] = hsl[2]*0.75f;
				result = ColorUtils.HSLToColor(hsl);
			}
		}
		return result;
	}

	protected abstract void setImageDrawable(ImageView image);

}

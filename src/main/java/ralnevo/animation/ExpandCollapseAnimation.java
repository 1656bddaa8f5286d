/*
 * Animates a view's layout height between zero and the height its layout params held at
 * construction. Each frame it writes the new height into the params and requests layout.
 */
package ralnevo.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Height twin of ExpandCollapseWidthAnimation: type 0 expands, type 1 collapses.
 */
public class ExpandCollapseAnimation extends Animation {

	private View mAnimatedView;
	private int mEndHeight;
	private int mType;

	public ExpandCollapseAnimation(View view, int duration, int type) {
		setDuration(duration);
		mAnimatedView = view;
		// The end height comes from the layout params, so it must be a fixed pixel size.
		// WRAP_CONTENT (-2) or MATCH_PARENT (-1) would produce negative heights.
		mEndHeight = mAnimatedView.getLayoutParams().height;
		mType = type;
		if (mType == 0) {
			// Expanding starts from height 0 and makes the view visible before the first frame.
			mAnimatedView.getLayoutParams().height = 0;
			mAnimatedView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			// Before the end, with mEndHeight 200 and time 0.25: expanding gives 50, collapsing
			// gives 200 − 50 = 150.
			if (mType == 0)
				mAnimatedView.getLayoutParams().height = (int) (mEndHeight * interpolatedTime);
			else
				mAnimatedView.getLayoutParams().height = mEndHeight - (int) (mEndHeight * interpolatedTime);
			mAnimatedView.requestLayout();
		} else if (mType == 0) {
			mAnimatedView.getLayoutParams().height = mEndHeight;
			mAnimatedView.requestLayout();
		} else {
			// A finished collapse hides the view and then restores the params height to
			// mEndHeight, so a later expand can read the full height again.
			mAnimatedView.getLayoutParams().height = 0;
			mAnimatedView.setVisibility(View.GONE);
			mAnimatedView.requestLayout();
			mAnimatedView.getLayoutParams().height = mEndHeight;
		}
	}

	public View getAnimatedView() {
		return mAnimatedView;
	}
}

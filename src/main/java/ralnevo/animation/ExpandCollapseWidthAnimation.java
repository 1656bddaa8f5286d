package ralnevo.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 
 * class allows you to create the collapse and expand animation
 *
 */
public class ExpandCollapseWidthAnimation extends Animation {

	private View mAnimatedView;
	private int mEndWith;
	private int mType;// type=0 expand, type=1 collapse

	/**
	 * Initialize the animation
	 * 
	 * @param view The layout we want to animate
	 * @param duration The duration of the animation, in milliseconds
	 * @param type show or hide
	 */
	public ExpandCollapseWidthAnimation(View view, int duration, int type) {
		setDuration(duration);
		mAnimatedView = view;

		// The target width is read once, here. It must be a fixed pixel width, because
		// MATCH_PARENT and WRAP_CONTENT are negative constants.
		mEndWith = mAnimatedView.getLayoutParams().width;
		mType = type;
		// Expand starts at zero width and is made visible, so the growth can be seen.
		if (mType == 0) {
			mAnimatedView.getLayoutParams().width = 0;
			mAnimatedView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {

		super.applyTransformation(interpolatedTime, t);
		// Example: with mEndWith 200 and time 0.25, expand gives 50 and collapse gives 150.
		if (interpolatedTime < 1.0f) {
			if (mType == 0)
				mAnimatedView.getLayoutParams().width = (int) (mEndWith * interpolatedTime);
			else {
				mAnimatedView.getLayoutParams().width = mEndWith
						- (int) (mEndWith * interpolatedTime);
			}

			mAnimatedView.requestLayout();

		} else {
			if (mType == 0) {
				mAnimatedView.getLayoutParams().width = mEndWith;

				mAnimatedView.requestLayout();
			} else {
				mAnimatedView.getLayoutParams().width = 0;
			    mAnimatedView.setVisibility(View.GONE);
			    mAnimatedView.requestLayout();
			    // Width is restored after hiding, so the next animation reads the original width.
			    mAnimatedView.getLayoutParams().width = mEndWith;
			}
		}
	}

	public View getAnimatedView() {
		return mAnimatedView;
	}

}

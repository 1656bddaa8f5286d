/*
 * Starts show or hide animations on a view, vertically through ExpandCollapseAnimation or
 * horizontally through ExpandCollapseWidthAnimation, where type 0 means show and 1 means hide. A
 * request is ignored while an animation is still attached to the view. Each listener clears the
 * animation when it ends so that the next request can run. Overloads without a duration use
 * ANIM_TIME, 300 ms.
 */
package ralnevo.animation;

import android.view.View;
import android.view.animation.Animation;

public class ExpendCollapseAnimationHelper {
	public static final int ANIM_TIME = 300;

	public static void animateViewVertical(final View v, boolean isShow) {
		animateViewVertical(v, isShow, ANIM_TIME);
	}

	public static void animateViewVertical(final View v, boolean isShow,
			int time) {
		// A second request made mid-animation does nothing rather than restarting from the current
		// size.
		if (v.getAnimation() == null) {
			Animation anim = null;
			if (isShow) {
				anim = new ExpandCollapseAnimation(v, time, 0);
			} else {
				anim = new ExpandCollapseAnimation(v, time, 1);
				
			}
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Clearing here is what lets the next request pass the getAnimation null
					// check.
					View v = ((ExpandCollapseAnimation) animation)
							.getAnimatedView();
					v.clearAnimation();
				}
			});
			v.startAnimation(anim);
		}
	}

	public static void animateViewHorizontal(final View v, boolean isShow) {
		if (isShow) {
			if(v.getVisibility()!=View.VISIBLE) {
				animateViewHorizontal(v, isShow, ANIM_TIME);
			}
		} else {
			animateViewHorizontal(v, isShow, ANIM_TIME);
		}
		
	}
	
	public static void animateViewHorizontal(final View v, boolean isShow, int time) {
		// Without this check, a show on a view that is already visible would reset its width to 0
		// and play the expand again.
		if (isShow && v.getVisibility() == View.VISIBLE) {
			return;
		}
		if (v.getAnimation() == null) {
			Animation anim = null;
			if (isShow) {
				
				anim = new ExpandCollapseWidthAnimation(v, time, 0);
			} else {
				anim = new ExpandCollapseWidthAnimation(v, time, 1);
			}

			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					View v = ((ExpandCollapseWidthAnimation) animation)
							.getAnimatedView();
					v.clearAnimation();
				}
			});
			v.startAnimation(anim);
		}
	}
}

/*
 * Slides a view up out of sight and back down with ViewPropertyAnimator, keeping the state in a
 * visible flag so repeated hide or show calls are ignored. hide moves the view up by its height
 * and makes it invisible when the slide ends. show makes it visible and moves it back to a
 * translation of zero. The constructor also builds two height-changing SlideAnimation objects from
 * the given height.
 */
package jp.brabemex.android.estarap1.animation;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class SlideToggleAnimator {

    private View view;
    private int height;
    /**
     * Starts true, so show() does nothing until hide() has run once.
     */
    private boolean visible = true;
    private SlideAnimation showAnimation;
    private SlideAnimation hideAnimation;

    public SlideToggleAnimator(final View view) {
        this(view, view.getHeight());
    }

    public SlideToggleAnimator(final View view, final int height) {
        this.view = view;
        this.height = height;
        // Animation
        showAnimation = new SlideAnimation(height, 0);
        // Show grows from 0 by height, and hide starts at height and shrinks by it: height 100
        // gives 0 to 100 and 100 to 0.
        hideAnimation = new SlideAnimation(-height, height);
    }

    public void hide() {
        if (!visible) {
            return;
        }
        // The flag flips before the slide runs, so a second hide() during the slide returns at
        // once.
        visible = false;
        // Made visible first so the slide is drawn even if the view was hidden.
        view.setVisibility(View.VISIBLE);

        // Uses the view's current height, not the height field: a 100-pixel view ends at
        // translationY -100, just above its place.
        ViewPropertyAnimator animator = view.animate()
                .translationY(-view.getHeight())
                .setInterpolator(new AccelerateInterpolator());

        animator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Hidden only after the slide ends, so it stays visible while moving.
                    view.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
        });
        animator.start();
    }

    public void show() {
        if (visible) {
            return;
        }
        visible = true;
        view.setVisibility(View.VISIBLE);

        ViewPropertyAnimator animator = view.animate()
                .translationY(0)
                .setInterpolator(new AccelerateInterpolator());

        animator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
        });

        animator.start();
    }

    private class SlideAnimation extends Animation {
        final int heightChange;
        int startHeight;
        public SlideAnimation(int heightChange, int startHeight) {
            this.heightChange = heightChange;
            this.startHeight = startHeight;
            setDuration(200);
        }
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear in interpolatedTime from 0 to 1. For hide with height 100, time 0.5 gives
            // height 50 and translationY -50, and time 1 gives 0 and -100. For show, startHeight
            // is 0, so the translation stays 0.
            int newHeight = (int) (startHeight + heightChange * interpolatedTime);
            view.getLayoutParams().height = newHeight;
            view.setTranslationY(-startHeight * interpolatedTime);
            // The layout params were changed in place, so a layout pass is needed before the new
            // height shows.
            view.requestLayout();
        }
        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }
        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}

/*
 * Floating action button behaviour that takes part in vertical nested scrolling. It hides the
 * button with a slide-out animation when content scrolls one way and shows it with a slide-in
 * animation when it scrolls back. The overridden callbacks delegate to public methods that run the
 * base behaviour first, then apply the visibility change.
 */
package xyz.gardator.embedded.arduinomqtt.views;

import android.annotation.SuppressLint;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import xyz.gardator.embedded.arduinomqtt.R;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {

    private static final Interpolator interpolator = new FastOutSlowInInterpolator();
    private boolean enabled = false;

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout,
                               FloatingActionButton fab, View target, int dxConsumed,
                               int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        handleNestedScroll(coordinatorLayout, fab, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                       FloatingActionButton fab, View directTargetChild,
                                       View target, int nestedScrollAxes) {
        return shouldStartNestedScroll(coordinatorLayout, fab, directTargetChild, target, nestedScrollAxes);
    }

    public boolean shouldStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                           FloatingActionButton fab, View directTargetChild,
                                           View target, int nestedScrollAxes) {
        // Equality means only a purely vertical axes value is accepted here. Any other
        // combination, including vertical plus horizontal, falls through to the base class's
        // answer.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL ||
                super.onStartNestedScroll(coordinatorLayout, fab, directTargetChild, target, nestedScrollAxes);
    }

    public void handleNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton fab,
                                   View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                                   int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, fab, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Positive consumed vertical distance hides the button and negative distance shows it,
        // while zero changes nothing. The visibility checks stop the animation from restarting on
        // every scroll event in the same direction.
        if (dyConsumed > 0 && fab.getVisibility() == View.VISIBLE) {
            hide(fab);
        } else if (dyConsumed < 0 && fab.getVisibility() != View.VISIBLE) {
            show(fab);
        }
    }

    @SuppressLint("RestrictedApi")
    private void show(FloatingActionButton fab) {
        // Visibility is set before the slide-in starts so the animated button is drawn from the
        // first frame.
        fab.setVisibility(View.VISIBLE);
        final Animation animation = AnimationUtils.loadAnimation(fab.getContext(), R.anim.abc_slide_in_bottom);
        fab.startAnimation(animation);
    }

    @SuppressLint("RestrictedApi")
    private void hide(final FloatingActionButton fab) {
        final Animation animation = AnimationUtils.loadAnimation(fab.getContext(), R.anim.abc_slide_out_bottom);
        fab.startAnimation(animation);
        // INVISIBLE rather than GONE keeps the button's layout space, and it matches the
        // not-VISIBLE test that lets a later opposite scroll show it again.
        fab.setVisibility(View.INVISIBLE);
    }
}

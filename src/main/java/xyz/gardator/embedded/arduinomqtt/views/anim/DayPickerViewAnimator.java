/*
 * Swaps between child views of a ViewAnimator, choosing the in and out animations from a mode
 * field each time the displayed child changes. setModeAndDisplayedChildById stores the mode and
 * then calls setDisplayedChildById, which finds the child's index and calls the overridden
 * setDisplayedChild. That override sets the animations before the superclass swaps the views. All
 * four animations are loaded once in the constructor and reused on every switch.
 */
package xyz.gardator.embedded.arduinomqtt.views.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewAnimator;

import xyz.gardator.embedded.arduinomqtt.R;

/**
 * A ViewAnimator for the day/month picker
 */
public final class DayPickerViewAnimator extends ViewAnimator {

    /**
     * The two slide-up animations come from app resources and the horizontal pair from the
     * platform's android.R.anim; each is loaded once and shared by every switch.
     */
    private final Animation dayPickerSlideUp;
    private final Animation monthPickerSlideUp;
    private final Animation slideInLeft;
    private final Animation slideOutRight;

    // 1: slide-up animations, 2: horizontal slide animations
    private int mode = 1;

    public DayPickerViewAnimator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        dayPickerSlideUp = AnimationUtils.loadAnimation(context, R.anim.bsp_day_picker_slide_up);
        monthPickerSlideUp = AnimationUtils.loadAnimation(context, R.anim.bsp_month_picker_slide_up);
        slideOutRight = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right);
        slideInLeft = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
    }

    @Override
    public void setDisplayedChild(final int whichChild) {
        // A mode other than 1 or 2 sets nothing, so the animations from the last switch stay in
        // effect.
        switch (mode) {
            case 1:
                setInAnimation(dayPickerSlideUp);
                setOutAnimation(monthPickerSlideUp);
                break;
            case 2:
                setInAnimation(slideInLeft);
                setOutAnimation(slideOutRight);
                break;
        }
        super.setDisplayedChild(whichChild);
    }

    public void setDisplayedChildById(final int id) {
        // The scan runs from the last child to the first, so with duplicate IDs the highest index
        // wins. A match that is already displayed causes no switch and no animation, and an
        // unknown ID throws.
        for (int i = getChildCount() - 1; i >= 0; --i) {
            if (getChildAt(i).getId() == id) {
                if (i != getDisplayedChild()) {
                    setDisplayedChild(i);
                }
                return;
            }
        }
        throw new IllegalArgumentException("View with ID " + id + " not found.");
    }

    public int getDisplayedChildId() {
        // This assumes at least one child, since getChildAt yields null for an index out of range.
        return getChildAt(getDisplayedChild()).getId();
    }

    /**
     * Set the animation mode and the displayed child.
     */
    public void setModeAndDisplayedChildById(final int id, final int mode) {
        // The mode is stored before the switch because setDisplayedChild reads it. If the ID is
        // already displayed, no animation runs now, but the new mode still applies to later
        // switches.
        this.mode = mode;
        setDisplayedChildById(id);
    }
}

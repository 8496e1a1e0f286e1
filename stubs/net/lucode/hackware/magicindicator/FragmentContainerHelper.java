/*
 * Moves the indicator to a new page with a short animation. An interrupted animation restarts from
 * the last selected index here, not from where the line had got to as in MagicIndicator, and no
 * scroll-state changes are sent.
 */
package net.lucode.hackware.magicindicator;

import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

/**
 * Stand-in for MagicIndicator's FragmentContainerHelper (not served): for screens that switch
 * pages themselves, it moves the indicator of a MagicIndicator to the selected page with a short
 * animation.
 */
public class FragmentContainerHelper {

    private final MagicIndicator magicIndicator;
    private Interpolator interpolator;
    private int lastIndex;
    private ValueAnimator animator;

    public FragmentContainerHelper(MagicIndicator magicIndicator) {
        this.magicIndicator = magicIndicator;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void handlePageSelected(final int selectedIndex) {
        if (lastIndex == selectedIndex) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        final int from = lastIndex;
        lastIndex = selectedIndex;
        magicIndicator.onPageSelected(selectedIndex);
        animator = ValueAnimator.ofFloat(from, selectedIndex);
        animator.setDuration(150);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                int position = (int) Math.floor(value);
                magicIndicator.onPageScrolled(position, value - position, 0);
            }
        });
        animator.start();
    }
}

/*
 * Hides a floating action button while the user scrolls content down and shows it again when they
 * scroll up. It answers only vertical nested scrolls reported to the CoordinatorLayout.
 */
package com.privenex.erado.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {

    /**
     * This two-argument constructor lets CoordinatorLayout create the behavior when a layout names
     * it in layout_behavior.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs){
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {

        // Accepting vertical nested scrolls is what makes onNestedScroll get called for them.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL
                || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // A positive dyConsumed means the scrolling view moved its content up, so the user is
        // scrolling down. The visibility check stops the hide animation from restarting on every
        // scroll step.
        if (dyConsumed>0 && child.getVisibility() == View.VISIBLE)// check if the floating action button is visible
        {
            // hide the FAB; INVISIBLE, not GONE, so it still gets the nested scrolls that show it
            child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    fab.setVisibility(View.INVISIBLE);
                }
            });
        }
        else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            child.show();//show the FAB
        }
    }
}

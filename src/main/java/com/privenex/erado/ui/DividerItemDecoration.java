/*
 * Draws the theme's list divider between the items of a RecyclerView laid out by a
 * LinearLayoutManager, and reserves room for it. getItemOffsets opens a gap of the divider's
 * intrinsic size before every item except the one at adapter position 0. onDraw paints the divider
 * just after each visible child, so each divider lands in the gap before the next item. Drawing
 * follows the orientation stored here, while the gaps follow the layout manager's own orientation,
 * so the two must agree.
 */
package com.privenex.erado.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration  extends RecyclerView.ItemDecoration
    {

        /**
         * Single-entry attribute list; the constructor reads index 0 of the styled attributes.
         */
        private static final int[] ATTRS = new int[]{
                android.R.attr.listDivider
        };

    private Drawable mDivider;
    private int mOrientation;

        /**
         * Creates a divider {@link RecyclerView.ItemDecoration} that can be used with a
         * {@link androidx.recyclerview.widget.LinearLayoutManager}.
         * @param context Current context, it will be used to access resources.
         * @param orientation Divider orientation. Should be {@link LinearLayoutManager#HORIZONTAL} or {@link LinearLayoutManager#VERTICAL}.
         */
        public DividerItemDecoration(Context context, int orientation) {
            final TypedArray a = context.obtainStyledAttributes(ATTRS);
            // When the theme gives no divider this is null, and getItemOffsets then leaves every
            // item without a gap.
            mDivider = a.getDrawable(0);
            // The TypedArray is handed back for reuse once the drawable has been read, and must
            // not be read after this.
            a.recycle();
            setOrientation(orientation);
        }

        /**
         * Sets the orientation for this divider. This should be called if
         * {@link RecyclerView.LayoutManager} changes orientation.
         * @param orientation {@link LinearLayoutManager#HORIZONTAL} or {@link LinearLayoutManager#VERTICAL}
         */
        public void setOrientation(int orientation) {
            if (orientation != LinearLayoutManager.HORIZONTAL
                    && orientation != LinearLayoutManager.VERTICAL) {
                throw new IllegalArgumentException("invalid orientation");
            }
            mOrientation = orientation;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                drawVertical(c, parent);
            } else {
                drawHorizontal(c, parent);
            }
        }

        public void drawVertical(Canvas c, RecyclerView parent) {
            // A vertical list's divider spans the parent's width inside its left and right
            // padding.
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        child.getLayoutParams();
                // Placed just past the child's bottom margin. Example: a child ending at 200 px
                // with a bottom margin of 8 and a divider 2 px high gets bounds from 208 to 210.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        public void drawHorizontal(Canvas c, RecyclerView parent) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        child.getLayoutParams();
                // The same placement turned sideways. Example: a child ending at x 150 with a
                // right margin of 4 and a divider 1 px wide gets bounds from 154 to 155.
                final int left = child.getRight() + params.rightMargin;
                final int right = left + mDivider.getIntrinsicWidth();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            if(mDivider==null){
                return;
            }
            // Position 0 gets no gap, and neither does a view with no adapter position, which
            // reports -1.
            if(parent.getChildAdapterPosition(view) < 1){
                return;
            }

            if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
                outRect.top = mDivider.getIntrinsicHeight();
            } else {
                outRect.left = mDivider.getIntrinsicWidth();
            }
        }


        /**
         * This is where the LinearLayoutManager requirement is enforced: it first runs when
         * getItemOffsets reaches an item past position 0 while a divider is present.
         */
        private int getOrientation(RecyclerView parent) {
            if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
                return layoutManager.getOrientation();
            } else {
                throw new IllegalStateException(
                        "DividerItemDecoration can only be used with a LinearLayoutManager.");
            }
        }
    }

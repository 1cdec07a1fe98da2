// Replacement for com.fortysevendeg.swipelistview.SwipeListView (47deg android-swipelistview): a ListView whose rows (a view tagged "front" over one tagged "back") slide open to the left and can be dismissed with an animation.
package com.fortysevendeg.swipelistview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

/**
 * Rows are found by the view tags front and back, and a row opens only by a leftward drag that is
 * clamped between shut and the open distance; on release it slides to whichever end is nearer.
 * Unlike the library, this stub has a single swipe action, reveal, and no dismiss-by-swipe or
 * choice mode.
 */
public class SwipeListView extends ListView {

    private static final long ANIMATION_TIME = 250;
    /** The only swipe action: the front slides aside to show the back view. */
    private static final int ACTION_REVEAL = 0;

    private BaseSwipeListViewListener listener = new BaseSwipeListViewListener();
    /** How much of the list's width a row's front view keeps on screen when open. */
    private float offsetLeft;
    private final int touchSlop;

    /** List positions (header rows counted) whose front view is slid open. */
    private final Set<Integer> opened = new HashSet<Integer>();

    private float downX, downY;
    private int downPosition = INVALID_POSITION;
    private View downFront;
    private boolean downOpen;
    private boolean swiping;

    /**
     * The attributes go only to ListView, so the library's XML swipe settings (front and back view
     * ids, offsets, swipe mode) are not read here, and offsetLeft stays zero until setOffsetLeft
     * is called.
     */
    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener swipeListViewListener) {
        listener = swipeListViewListener;
    }

    private static View frontOf(View row) {
        return row == null ? null : row.findViewWithTag("front");
    }

    private static View backOf(View row) {
        return row == null ? null : row.findViewWithTag("back");
    }

    private View rowAt(int position) {
        return getChildAt(position - getFirstVisiblePosition());
    }

    /** How far an open row's front view sits to the left of its place. */
    private float openDistance() {
        return getWidth() - offsetLeft;
    }

    /** Slides every open row shut. */
    public void closeOpenedItems() {
        for (Integer position : new HashSet<Integer>(opened)) {
            View front = frontOf(rowAt(position));
            if (front == null) {
                opened.remove(position);
            } else {
                slide(position, front, false);
            }
        }
    }

    private void slide(final int position, View front, final boolean open) {
        front.animate().translationX(open ? -openDistance() : 0).setDuration(ANIMATION_TIME).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (open) {
                    opened.add(position);
                    listener.onOpened(position, false);
                } else {
                    opened.remove(position);
                    listener.onClosed(position, false);
                }
            }
        });
    }

    /**
     * Slides the row out (to the right when swapRight, else to the left; in place when not swap) while it fades,
     * then folds its height away and reports position to onDismiss. The row view is then restored for reuse.
     */
    public void generateDismissAnimate(final View view, boolean swap, boolean swapRight, final int position) {
        float to = swap ? (swapRight ? getWidth() : -getWidth()) : 0;
        view.animate().translationX(to).alpha(0).setDuration(ANIMATION_TIME).withEndAction(new Runnable() {
            @Override
            public void run() {
                final ViewGroup.LayoutParams lp = view.getLayoutParams();
                final int height = view.getHeight();
                ValueAnimator fold = ValueAnimator.ofInt(height, 1).setDuration(ANIMATION_TIME);
                fold.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        lp.height = (Integer) animation.getAnimatedValue();
                        view.setLayoutParams(lp);
                    }
                });
                fold.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        opened.clear();
                        for (int i = 0; i < getChildCount(); i++) {
                            View front = frontOf(getChildAt(i));
                            if (front != null) {
                                front.setTranslationX(0);
                            }
                        }
                        listener.onDismiss(new int[] {position});
                        view.setTranslationX(0);
                        view.setAlpha(1);
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        view.setLayoutParams(lp);
                    }
                });
                fold.start();
            }
        });
    }

    private final OnClickListener backClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = getPositionForView(v);
            if (opened.contains(position)) {
                listener.onClickBackView(position);
            }
        }
    };

    private final OnClickListener frontClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = getPositionForView(v);
            if (opened.contains(position)) {
                slide(position, v, false);
            } else {
                listener.onClickFrontView(position);
            }
        }
    };

    /** Wires the rows' front and back views and keeps recycled rows in their position's open or shut place. */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            View front = frontOf(row);
            View back = backOf(row);
            if (front == null || back == null) {
                continue;
            }
            front.setOnClickListener(frontClick);
            back.setOnClickListener(backClick);
            if (!(swiping && front == downFront)) {
                front.setTranslationX(opened.contains(first + i) ? -openDistance() : 0);
            }
        }
    }

    /** Follows a horizontal drag over a row's front view; true while the drag is a swipe. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                downPosition = pointToPosition((int) downX, (int) downY);
                downFront = downPosition == INVALID_POSITION ? null : frontOf(rowAt(downPosition));
                downOpen = opened.contains(downPosition);
                return false;
            case MotionEvent.ACTION_MOVE: {
                if (downFront == null) {
                    return false;
                }
                float dx = ev.getX() - downX;
                if (!swiping) {
                    boolean towardsPlace = downOpen ? dx > 0 : dx < 0;
                    if (!towardsPlace || Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(ev.getY() - downY)) {
                        return false;
                    }
                    swiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (downOpen) {
                        listener.onStartClose(downPosition, true);
                    } else {
                        // The right flag is always false because rows open only to the left here,
                        // whereas the library's swipe mode can also allow right swipes.
                        listener.onStartOpen(downPosition, ACTION_REVEAL, false);
                    }
                }
                float x = Math.max(-openDistance(), Math.min(0, (downOpen ? -openDistance() : 0) + dx));
                downFront.setTranslationX(x);
                listener.onMove(downPosition, x);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) {
                    return false;
                }
                swiping = false;
                slide(downPosition, downFront, downFront.getTranslationX() < -openDistance() / 2);
                return true;
        }
        return swiping;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (track(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}

package com.quanero.ui.custom.swipereveal;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * A list row that can be swiped to the left to show a pane behind it.
 * <p>
 * The first child is the secondary pane (for example a delete button). It lies behind and is
 * kept at the right end. The second child is the main row on top. Dragging the main row to the
 * left by up to the secondary pane's width reveals the pane; on release the row snaps open or
 * closed.
 */
public class SwipeRevealLayout extends FrameLayout {

    private final ViewDragHelper mDragHelper;
    private final int mTouchSlop;
    private final float mMinFlingVelocity;

    private View mSecondaryView;
    private View mMainView;

    /** Left of the main row when closed, as placed by FrameLayout. */
    private int mMainClosedLeft;
    /** Current horizontal offset of the main row from its closed place (0 or negative). */
    private int mDragOffset;
    /** Resting state, or the state the row is settling towards. */
    private boolean mOpened;
    private boolean mLockDrag;

    private float mDownX;
    private float mDownY;
    /** True once the current gesture has moved sideways past the touch slop. */
    private boolean mHorizontalSwipe;
    /** True once this layout's own press handling was cancelled for the current gesture. */
    private boolean mPressCancelled;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mDragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    /**
     * @return true when the row is open, or settling towards open.
     */
    public boolean isOpened() {
        return mOpened;
    }

    /**
     * Slides the main row back over the secondary pane. The slide is animated only when
     * {@code animate} is true and the layout is attached to a window; otherwise it jumps.
     */
    public void close(boolean animate) {
        slideTo(false, animate);
    }

    /**
     * Locks or unlocks dragging. A locked row ignores swipes but can still be closed in code.
     */
    public void setLockDrag(boolean lock) {
        mLockDrag = lock;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        findChildren();
        if (mMainView == null) {
            return;
        }
        if (mSecondaryView != null) {
            // Keep the secondary pane at the right end, whatever its gravity.
            MarginLayoutParams lp = (MarginLayoutParams) mSecondaryView.getLayoutParams();
            int paneRight = getWidth() - getPaddingRight() - lp.rightMargin;
            mSecondaryView.layout(paneRight - mSecondaryView.getMeasuredWidth(), mSecondaryView.getTop(),
                    paneRight, mSecondaryView.getBottom());
        }
        mMainClosedLeft = mMainView.getLeft();
        int range = getDragRange();
        if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            mDragOffset = mOpened ? -range : 0;
        } else {
            mDragOffset = Math.max(-range, Math.min(0, mDragOffset));
        }
        mMainView.offsetLeftAndRight(mDragOffset);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (canDrag()) {
            trackGesture(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canDrag()) {
            return super.onInterceptTouchEvent(ev);
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canDrag()) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        if (!mHorizontalSwipe) {
            // Not a swipe (yet): keep this layout's own click handling working.
            super.onTouchEvent(event);
        } else if (!mPressCancelled) {
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            mPressCancelled = true;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void findChildren() {
        if (getChildCount() >= 2) {
            mSecondaryView = getChildAt(0);
            mMainView = getChildAt(1);
        } else {
            mSecondaryView = null;
            mMainView = getChildCount() == 1 ? getChildAt(0) : null;
        }
    }

    private boolean canDrag() {
        return !mLockDrag && mMainView != null && getDragRange() > 0;
    }

    private int getDragRange() {
        return mSecondaryView == null ? 0 : mSecondaryView.getWidth();
    }

    /**
     * Decides whether the current gesture is a sideways swipe. Only then does the row move and
     * the parent (for example a RecyclerView) stop intercepting, so vertical scrolling still works.
     */
    private void trackGesture(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mHorizontalSwipe = false;
                mPressCancelled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mHorizontalSwipe) {
                    float dx = Math.abs(ev.getX() - mDownX);
                    float dy = Math.abs(ev.getY() - mDownY);
                    if (dx > mTouchSlop && dx > dy) {
                        mHorizontalSwipe = true;
                        ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void slideTo(boolean open, boolean animate) {
        mOpened = open;
        if (mMainView == null) {
            return;
        }
        int targetOffset = open ? -getDragRange() : 0;
        if (animate && ViewCompat.isAttachedToWindow(this) && ViewCompat.isLaidOut(this)) {
            if (mDragHelper.smoothSlideViewTo(mMainView, mMainClosedLeft + targetOffset, mMainView.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            mDragHelper.abort();
            mOpened = open;
            mMainView.offsetLeftAndRight(targetOffset - mDragOffset);
            mDragOffset = targetOffset;
            invalidate();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mMainView && canDrag();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return child == mMainView ? getDragRange() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (!mHorizontalSwipe) {
                return child.getLeft();
            }
            return Math.max(mMainClosedLeft - getDragRange(), Math.min(mMainClosedLeft, left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Read the real position: ViewDragHelper.abort() reports a position it did not apply.
            mDragOffset = changedView.getLeft() - mMainClosedLeft;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int range = getDragRange();
            boolean open;
            if (!mHorizontalSwipe) {
                // A tap or a vertical gesture does not change the state.
                open = mOpened;
            } else if (xvel <= -mMinFlingVelocity) {
                open = true;
            } else if (xvel >= mMinFlingVelocity) {
                open = false;
            } else {
                open = mDragOffset < -range / 2;
            }
            mOpened = open;
            mDragHelper.settleCapturedViewAt(mMainClosedLeft + (open ? -range : 0), releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && mMainView != null) {
                mOpened = mDragOffset != 0;
            }
        }
    }
}

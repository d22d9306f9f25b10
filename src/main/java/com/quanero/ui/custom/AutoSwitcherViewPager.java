package com.quanero.ui.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A banner carousel: a ViewPager that moves to the next page by itself every few seconds and
 * wraps from the last page to the first. It does nothing without an adapter or with fewer than
 * two pages, and waits while the user is touching it.
 */
public class AutoSwitcherViewPager extends ViewPager {

    private static final long SWITCH_INTERVAL_MS = 4000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mSwitcher = new Runnable() {
        @Override
        public void run() {
            showNextPage();
            mHandler.postDelayed(this, SWITCH_INTERVAL_MS);
        }
    };

    public AutoSwitcherViewPager(Context context) {
        super(context);
    }

    public AutoSwitcherViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startSwitching();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopSwitching();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSwitching();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startSwitching();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startSwitching() {
        mHandler.removeCallbacks(mSwitcher);
        // The timer keeps running without an adapter, so a later setAdapter is picked up.
        mHandler.postDelayed(mSwitcher, SWITCH_INTERVAL_MS);
    }

    private void stopSwitching() {
        mHandler.removeCallbacks(mSwitcher);
    }

    private void showNextPage() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        if (count < 2) {
            return;
        }
        setCurrentItem((getCurrentItem() + 1) % count, true);
    }
}

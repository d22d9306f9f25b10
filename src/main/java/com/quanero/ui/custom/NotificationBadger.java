package com.quanero.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;

import com.quanero.R;

/**
 * Draws a count badge on the toolbar cart icon (the layer-list {@code ic_cart}): white text on a
 * red circle in the icon's top-right corner, in the layer {@code ic_badge}.
 */
public final class NotificationBadger {

    private NotificationBadger() {
    }

    /**
     * Shows {@code count} on the icon's badge layer. "0", an empty string or null hide the badge.
     */
    public static void setBadgeCount(Context context, LayerDrawable icon, String count) {
        if (icon == null) {
            return;
        }
        BadgeDrawable badge;
        Drawable current = icon.findDrawableByLayerId(R.id.ic_badge);
        if (current instanceof BadgeDrawable) {
            badge = (BadgeDrawable) current;
        } else {
            badge = new BadgeDrawable(context);
            // Icons from resources share state; change only this one.
            icon.mutate();
            icon.setDrawableByLayerId(R.id.ic_badge, badge);
        }
        badge.setCount(count);
        icon.invalidateSelf();
    }

    /**
     * The badge itself: the count as white bold text on a red circle at the top-right corner of
     * its bounds. Nothing is drawn for "0" or an empty count.
     */
    public static class BadgeDrawable extends Drawable {

        private final Paint mCirclePaint;
        private final Paint mTextPaint;
        private final Rect mTextBounds = new Rect();
        private String mCount = "";
        private boolean mVisible;

        public BadgeDrawable(Context context) {
            mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCirclePaint.setColor(ContextCompat.getColor(context, R.color.badge));
            mCirclePaint.setStyle(Paint.Style.FILL);
            mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
        }

        /**
         * @return the count last set, "" when none was set.
         */
        public String getCount() {
            return mCount;
        }

        void setCount(String count) {
            mCount = count == null ? "" : count;
            String trimmed = mCount.trim();
            mVisible = !trimmed.isEmpty() && !trimmed.equals("0");
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            if (!mVisible || bounds.isEmpty()) {
                return;
            }
            float radius = Math.min(bounds.width(), bounds.height()) / 4f;
            float centerX = bounds.right - radius;
            float centerY = bounds.top + radius;
            canvas.drawCircle(centerX, centerY, radius, mCirclePaint);

            // Shrink the text when needed so that longer counts still fit in the circle.
            float textSize = radius * 1.4f;
            mTextPaint.setTextSize(textSize);
            mTextPaint.getTextBounds(mCount, 0, mCount.length(), mTextBounds);
            float maxTextWidth = radius * 1.6f;
            if (mTextBounds.width() > maxTextWidth) {
                mTextPaint.setTextSize(textSize * maxTextWidth / mTextBounds.width());
            }
            float baseline = centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
            canvas.drawText(mCount, centerX, baseline, mTextPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mCirclePaint.setAlpha(alpha);
            mTextPaint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mCirclePaint.setColorFilter(colorFilter);
            mTextPaint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}

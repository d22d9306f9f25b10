/*
 * Lays out strings as tappable chips that wrap onto new lines. mItems and the child views stay
 * index-aligned: setText rebuilds both together, and removeChip uses a chip's child index to
 * remove the matching string. onMeasure and onLayout apply the same wrap rule, so the measured
 * height fits the lines that are actually laid out.
 */
package com.quanero.utils.AutoCompleteBubble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of strings as removable chips that wrap onto new lines. Each chip reads
 * "label ✕"; tapping a chip removes it and reports it through {@link ChipItemChangeListener}.
 */
public class ChipLayout extends ViewGroup {

    /**
     * Told when chips change.
     */
    public interface ChipItemChangeListener {

        void onChipAdded(int position, String item);

        /**
         * Called after the chip was removed. {@code key} is the chip's label too.
         */
        void onChipRemoved(int position, String item, String key);
    }

    /**
     * This mark is appended to each chip's text. The stored item remains the bare label.
     */
    private static final String REMOVE_MARK = "  \u2715";
    private static final int CHIP_BACKGROUND = Color.parseColor("#E0E0E0");
    private static final int CHIP_TEXT = Color.parseColor("#212121");

    /**
     * Entry i is the label of child view i. removeChip relies on this pairing.
     */
    private final List<String> mItems = new ArrayList<>();
    /**
     * The same gap separates chips on a line and lines from each other.
     */
    private final int mSpacing;
    private ChipItemChangeListener mListener;

    public ChipLayout(Context context) {
        this(context, null);
    }

    public ChipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = dp(6);
    }

    public void setOnChipItemChangeListener(ChipItemChangeListener listener) {
        mListener = listener;
    }

    /**
     * Replaces all chips with one chip per string. The list is copied, not kept.
     */
    public void setText(List<String> items) {
        // Duplicate strings each get their own chip. Removal goes by view index, so only the
        // tapped one is removed.
        mItems.clear();
        removeAllViews();
        if (items == null) {
            return;
        }
        for (String item : items) {
            mItems.add(item);
            addView(createChip(item));
        }
    }

    private TextView createChip(String item) {
        TextView chip = new TextView(getContext());
        chip.setText(item + REMOVE_MARK);
        chip.setTextColor(CHIP_TEXT);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        chip.setSingleLine(true);
        chip.setPadding(dp(12), dp(6), dp(10), dp(6));
        GradientDrawable background = new GradientDrawable();
        background.setColor(CHIP_BACKGROUND);
        background.setCornerRadius(dp(16));
        chip.setBackground(background);
        chip.setContentDescription("Remove " + item);
        chip.setOnClickListener(this::removeChip);
        return chip;
    }

    private void removeChip(View chip) {
        int position = indexOfChild(chip);
        // A view that is no longer a child gives -1 and is ignored.
        if (position < 0) {
            return;
        }
        String item = mItems.remove(position);
        removeViewAt(position);
        // Notify last: the listener may call setText again.
        if (mListener != null) {
            // The label is passed as both item and key.
            mListener.onChipRemoved(position, item, item);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels and rounds. For example, at density 1.5, dp(6) is 9 pixels, and at
        // density 2.0 it is 12.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, every chip goes on a single line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, childHeightSpec);
            int childWidth = child.getMeasuredWidth();
            // A line wraps only if it already holds a chip, so a chip wider than the line still
            // gets a line of its own. For example, with a 300px limit and 12px spacing, chips of
            // 150 and 140 need 302, so the second chip wraps.
            if (lineWidth > 0 && lineWidth + mSpacing + childWidth > maxLineWidth) {
                usedHeight += lineHeight + mSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? mSpacing : 0) + childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The last line is added here because the loop counts only the lines it closed. With no
        // visible children the height is 0.
        usedHeight += lineHeight;

        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = usedHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // After spacing is added, x equals paddingLeft plus lineWidth plus spacing. This test
            // is therefore the same as the one in onMeasure, so both produce the same lines.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            // The gap after each chip is added in advance and never drawn. The wrap test above
            // already accounts for it.
            x += childWidth + mSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}

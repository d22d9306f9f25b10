/*
 * Shows a sort-order picker as a bottom sheet dialog. setupDialog inflates the sheet layout, lists
 * the sort choices in a vertical RecyclerView through SortAdapter, and sizes the sheet to its
 * content. The choices live in the static SearchActivity.selectionSort, so they are filled once
 * and then reused, which keeps their selection state across openings. Swiping the sheet hidden
 * dismisses the fragment.
 */
package com.quanero.ui.fragment;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.quanero.R;
import com.quanero.adapter.SortAdapter;
import com.quanero.constant.ConstantValues;
import com.quanero.model.LanguageModel;
import com.quanero.ui.activity.SearchActivity;

/**
 * Bottom Sheet Fragment
 */
public class BottomSheetFragment extends BottomSheetDialogFragment {
    RecyclerView mSortList;
    SortAdapter sortAdapter;
    /**
     * Display names for the sort choices. Their order matters, because index 3 ("Newest") is the
     * one preselected below.
     */
    String[] categorySortName = {"Price -- Low to High", "Price -- High to Low", "Product Name", "Newest"};
    TextView mScreenTypeText;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        //Set the content view
        final View contentView = View.inflate(getContext(), R.layout.bottomsheet, null);
        dialog.setContentView(contentView);
        //Set the coordinator layout behavior
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        mSortList = (RecyclerView) contentView.findViewById(R.id.sortSelection);
        mScreenTypeText = (TextView) contentView.findViewById(R.id.sort_option);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mSortList.setNestedScrollingEnabled(false);
        mSortList.setLayoutManager(llm);
        // Only an empty shared list is filled. A later opening finds the four entries already
        // there and reuses them with whatever is selected.
        if (SearchActivity.selectionSort.size() <= 0) {
            for (int index = 0; index < categorySortName.length; index++) {
                LanguageModel languageModel = new LanguageModel();
                languageModel.setLanguage(categorySortName[index]);
                // When the sheet is opened in "sort" mode, "Newest" starts selected, but only on
                // the first fill.
                if (ConstantValues.selectionBottom.equals("sort")) {
                    if (index == 3) {
                        languageModel.setSelected(true);
                    }
                }
                SearchActivity.selectionSort.add(languageModel);
            }
            sortAdapter = new SortAdapter(getActivity(), SearchActivity.selectionSort);
            mSortList.setAdapter(sortAdapter);
        } else {
            sortAdapter = new SortAdapter(getActivity(), SearchActivity.selectionSort);
            mSortList.setAdapter(sortAdapter);
        }
        //Set callback
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mCallBack);
            // Waits for the first layout pass so the measured height is known. The listener
            // removes itself first, so it runs once. Using the full content height as the peek
            // height makes the collapsed sheet show every row.
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int peekHeight = contentView.getMeasuredHeight();
                    ((BottomSheetBehavior) behavior).setPeekHeight(peekHeight);
                }
            });
        }
    }

    /**
     * Built when the fragment is constructed, so it is already non-null when setupDialog registers
     * it.
     */
    private BottomSheetBehavior.BottomSheetCallback mCallBack = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };
}

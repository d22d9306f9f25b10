/*
 * Shows a shipping-method picker as a bottom sheet dialog. It is built like the sort sheet, but
 * titled "Shipping" and listing the static DeliveryAddress.shippingMethodArray through
 * SortAdapter. A dismiss listener held in a static field is told whenever the dialog is cancelled,
 * whether by back press, outside touch or swiping the sheet hidden.
 */
package com.quanero.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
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
import com.quanero.interfaces.AlertDismissListener;
import com.quanero.ui.activity.DeliveryAddress;

/**
 * Bottom sheet for choosing a shipping method.
 */
public class BottomSheetShippingFragment extends BottomSheetDialogFragment {
    RecyclerView mSortList;
    SortAdapter sortAdapter;
    /**
     * Static, so one listener is shared by all instances and the latest setAlertDismissListener
     * call wins. It has to be set before the dialog can be cancelled, since onCancel calls it
     * directly.
     */
    static AlertDismissListener alertDismissListener;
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
        mScreenTypeText.setText("Shipping");
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mSortList.setNestedScrollingEnabled(false);
        mSortList.setLayoutManager(llm);
        // Rows come straight from the static list in DeliveryAddress, so the sheet shows whatever
        // that list holds when it is built.
        sortAdapter = new SortAdapter(getActivity(), DeliveryAddress.shippingMethodArray);
        mSortList.setAdapter(sortAdapter);
        //Set callback
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mCallBack);
            // Runs once after the first layout, then sets the peek height to the measured content
            // height so the collapsed sheet shows all options.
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

    public void setAlertDismissListener(AlertDismissListener alertDismissListener) {
        BottomSheetShippingFragment.alertDismissListener = alertDismissListener;
    }


    /**
     * Back press, outside touch and the swipe path all reach here, so the listener hears every
     * cancel. A plain dismiss() does not pass through onCancel and so does not notify it.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        alertDismissListener.onDismissListener();
    }

    private BottomSheetBehavior.BottomSheetCallback mCallBack = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {


            // Hiding by swipe cancels the dialog, so onCancel tells the dismiss listener.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                getDialog().cancel();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };
}

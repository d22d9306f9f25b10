/*
 * Shows a pageable list of orders, where a null entry in the list stands for a loading row drawn
 * with an indeterminate progress bar. The constructor adds a scroll listener to the given
 * RecyclerView that calls the load-more callback once per batch, and the caller calls setLoaded to
 * allow the next call. getItemViewType picks the row kind from the list entry, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder hands the entry to that holder. The click
 * callbacks live in static fields, so setting one on any instance affects the rows of every
 * instance.
 */
package com.quanero.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanero.R;
import com.quanero.constant.ConstantValues;
import com.quanero.interfaces.OnLoadMoreListener;
import com.quanero.model.OrderModel;

import java.util.Collections;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter {

    private static final int LIST_ITEM = 1;
    private final int VIEW_PROG = 2;
    private List<OrderModel> orderCollectionList = Collections.emptyList();

    private OnLoadMoreListener onLoadMoreListener;
    private static ClickListener click_listener;
    private static ClickReOrderListener clickReOrderListener;
    private static IPaymentConfirmationListener iPaymentConfirmationListener;
    /**
     * True from a load-more call until the next setLoaded, which blocks repeated requests while a
     * page is being fetched.
     */
    private boolean loading;
    Context context;
    /**
     * Number of rows left below the last visible one at which the next page is requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    FrameLayout.LayoutParams mParams;

    public OrderAdapter() {
    }

    public OrderAdapter(Context context, List<OrderModel> orderCollectionList,
                        RecyclerView recyclerView) {

        this.orderCollectionList = orderCollectionList;
        this.context = context;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls (positive dy) are checked, so scrolling up or a
                // zero-distance layout pass never requests a page.
                if (dy > 0) //check for scroll down
                {
                    // The cast requires the RecyclerView to use a LinearLayoutManager or a
                    // subclass of it; any other manager throws ClassCastException here.
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Fires when the last visible position is within visibleThreshold of the end:
                    // with 20 items, position 15 gives 20 <= 20 and fires, while position 14 gives
                    // 20 <= 19 and does not.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so nothing triggers again until
                        // setLoaded is called.
                        loading = true;
                    }
                }
            }
        });
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        // The entry may be null for a loading row; only the order-row holder reads its fields.
        OrderModel listItem = orderCollectionList.get(position);

        switch (viewHolder.getItemViewType()) {
            case LIST_ITEM:
                ((customViewHolder) viewHolder).bind(listItem);
                break;

            case VIEW_PROG:
                ((ProgressViewHolder) viewHolder).bind(listItem);
                break;
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View view;

        if (viewType == LIST_ITEM) {

            view = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.list_order_item, viewGroup, false);
            return new customViewHolder(view);

        } else if (viewType == VIEW_PROG) {

            view = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.progressbar, viewGroup, false);
            return new ProgressViewHolder(view);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // A null entry maps to the progress row and anything else to an order row; an
            // exception such as an out-of-range position is swallowed and yields 0.
            return orderCollectionList.get(position) != null ? LIST_ITEM : VIEW_PROG;
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return orderCollectionList.size();
    }

    public void setOnItemCheckClickListener(ClickListener clickListener) {
        click_listener = clickListener;
    }

    public interface ClickListener {
        void onItemCheckClick(int position, View v);
    }

    public void setOnItemReorder(ClickReOrderListener clickListener) {
        clickReOrderListener = clickListener;
    }

    public interface ClickReOrderListener {
        void onItemReorder(int position, View v);
    }

    public void setOnPaymentConfirmationListener(IPaymentConfirmationListener clickListener) {
        iPaymentConfirmationListener = clickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface IPaymentConfirmationListener {
        void onItemPaymentClick(int position, View v);
    }

    /**
     * Re-arms the scroll trigger; it must be called after each page is loaded, or onLoadMore is
     * never called again.
     */
    public void setLoaded() {
        loading = false;
    }

    private class customViewHolder extends RecyclerView.ViewHolder {

        public View root;
        TextView mOrderTotal, mOrderId, mOrderDate, mOrderStatus, mOrderName, mViewOrderTxt, mReOrderTxt, mPaymentConfirmation, mPaymentOnline;

        customViewHolder(View view) {
            super(view);
            this.root = view;
            mOrderTotal = root.findViewById(R.id.orderTotal);
            mOrderId = root.findViewById(R.id.orderId);
            mOrderDate = root.findViewById(R.id.orderDate);
            mOrderStatus = root.findViewById(R.id.orderStatus);
            mOrderName = root.findViewById(R.id.orderName);
            mViewOrderTxt = root.findViewById(R.id.viewDetailTxt);
            mReOrderTxt = root.findViewById(R.id.reOrderTxt);
            mPaymentConfirmation = root.findViewById(R.id.paymentConfirmation);
            mPaymentOnline = root.findViewById(R.id.paymentLine);
            // Each handler reads the static listener and the holder's adapter position at click
            // time, so a listener set after the row was created is still used, and the position
            // follows later inserts or removals. The listener must be set before the user taps,
            // because it is called without a null check.
            mReOrderTxt.setOnClickListener(v ->
                    clickReOrderListener.onItemReorder(getAdapterPosition(), v));

            mViewOrderTxt.setOnClickListener(v -> click_listener.onItemCheckClick(getAdapterPosition(), v));

            mPaymentConfirmation.setOnClickListener(v -> iPaymentConfirmationListener.onItemPaymentClick(getAdapterPosition(), v));
        }

        void bind(OrderModel listData) {

            mOrderId.setText(listData.getOrderId());
            mOrderDate.setText(listData.getOrderDate());
            mOrderStatus.setText(listData.getOrderStatus());
            mOrderName.setText(listData.getCustomerName());

            // A per-order currency symbol takes priority, with the global price symbol as
            // fallback, so "€" and "12.50" give "€ 12.50".
            if (listData.getCurrencySymbol() != null) {
                mOrderTotal.setText(String.format("%s %s", listData.getCurrencySymbol(), listData.getGrandTotal()));

            } else {

                mOrderTotal.setText(String.format("%s %s", ConstantValues.priceSymbol, listData.getGrandTotal()));
            }
        }
    }


    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }

        /**
         * The entry is ignored; the row only needs its spinner in indeterminate mode.
         */
        void bind(OrderModel listData) {
            progressBar.setIndeterminate(true);
        }
    }
}

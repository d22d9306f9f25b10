/*
 * Lists the line items of one order, each row showing labelled product fields, a scaled product
 * image and the item's chosen options. onBindViewHolder builds each labelled field as an HTML
 * string, a label from a string resource in a set font colour followed by a bold value, and
 * renders it with Html.fromHtml. The image size is computed from the screen on every bind. Tapping
 * a row reports its adapter position to a static listener shared by all instances. The no-argument
 * constructor leaves the list empty and the context null; the item count is then zero, so binding
 * never runs.
 */
package com.quanero.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quanero.R;
import com.quanero.constant.ConstantValues;
import com.quanero.model.OrderModel;

import java.util.Collections;
import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.customViewHolder> {
    List<OrderModel> orderCollectionList = Collections.emptyList();
    /**
     * Holds only the holder created most recently; onBindViewHolder works on its parameter, not on
     * this field.
     */
    customViewHolder holder;
    private static ClickListener click_listener;
    private Context context;

    /**
     * Replaced on each bind, so each image view gets its own LayoutParams object.
     */
    LinearLayout.LayoutParams mParams;

    public OrderDetailAdapter() {
    }

    public OrderDetailAdapter(Context context, List<OrderModel> orderCollectionList
    ) {

        this.orderCollectionList = orderCollectionList;
        this.context = context;
    }

    @Override
    @NonNull
    public customViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.list_order_detail_item, parent, false);
        holder = new customViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull customViewHolder holder, final int position) {

        //set text
        holder.mProductNameText.setText(Html.fromHtml("<font color=\"#8c8e8e\"&nbsp;&nbsp;><normal>"
                + context.getResources().getString(R.string.produce_name_txt) + "</normal></font>" + "&nbsp" +
                "<b>" + orderCollectionList.get(position).getOrderName() + "</b>"));

        holder.mSkuNameText.setText(Html.fromHtml("<font color=\"#8c8e8e\"&nbsp;&nbsp;><normal>"
                + context.getResources().getString(R.string.sku_name_txt) + "</normal></font>" + "&nbsp" +
                "<b>" + orderCollectionList.get(position).getOrderSkuName() + "</b>"));

        // The total uses the global price symbol, while the unit price below uses the item's own
        // currency symbol, so the two can show different symbols.
        holder.mTotalText.setText(Html.fromHtml("<font color=\"#8c8e8e\"&nbsp;&nbsp;><normal>"
                + context.getResources().getString(R.string.total_txt) + ":" + "</normal></font>" + "&nbsp" +
                "<b><font color=\"#FF000000\"&nbsp;&nbsp;><b><small>" + ConstantValues.priceSymbol + "</small></b></font>&nbsp" +
                "<b>" + orderCollectionList.get(position).getOrderTotalPrice() + "</b>"));

        holder.mPriceText.setText(Html.fromHtml("<font color=\"#8c8e8e\"&nbsp;&nbsp;><normal>"
                + context.getResources().getString(R.string.price_txt) + ":" + "</normal></font>" + "&nbsp" +
                "<b><font color=\"#FF000000\"&nbsp;&nbsp;><b><small>" + orderCollectionList.get(position).getCurrencySymbol() +
                "</small></b></font>&nbsp" + "<b>" + orderCollectionList.get(position).getOrderPrice() + "</b>"));

        holder.mQtyText.setText(Html.fromHtml("<font color=\"#8c8e8e\"&nbsp;&nbsp;><normal>"
                + context.getResources().getString(R.string.qty_short_txt) + ":" + "</normal></font>" + "&nbsp" +
                "<b>" + orderCollectionList.get(position).getOrderQuantity() + "</b>"));

        holder.mOrderPrdName.setText(orderCollectionList.get(position).getOrderName());

        // The screen size read here sets the image size below, so each row's image scales with the
        // device rather than with the row layout.
        final WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowmanager.getDefaultDisplay();
        final int deviceHeight = display.getHeight();
        final int deviceWidth = display.getWidth();

        // The divisors depend on the isTablet resource flag, and the cast truncates: a 1080 x 1920
        // phone gives 337 x 417, and a 1600 x 2560 tablet gives 666 x 544.
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            mParams = new LinearLayout.LayoutParams((int) (deviceWidth / 2.4), (int) (deviceHeight / 4.7));
        } else {
            mParams = new LinearLayout.LayoutParams((int) (deviceWidth / 3.2), (int) (deviceHeight / 4.6));
        }

        holder.mProductImg.setLayoutParams(mParams);

        holder.mOrderPrdName.setText(orderCollectionList.get(position).getOrderName());
        holder.mOrderDeliveredTxt.setText(orderCollectionList.get(position).getOrderQuantity());
        // Glide loads the model's product image asynchronously into the row's image view, bound to
        // the adapter's context.
        Glide.with(context).load(orderCollectionList.get(position).getProductImage()).into(holder.mProductImg);

        if (orderCollectionList.get(position).getHashMaps() != null) {
            if (orderCollectionList.get(position).getHashMaps().size() > 0) {
                holder.mCategoryProduct.setVisibility(View.VISIBLE);
                StringBuilder stringBuilder = new StringBuilder();
                // Each entry is read as a HashMap holding "label" and "value" keys, producing one
                // "label: value" line per option, such as "Size: M"; Html.fromHtml breaks lines at
                // <br> only.
                for (int i = 0; i < orderCollectionList.get(position).getHashMaps().size(); i++) {
                    stringBuilder.append(orderCollectionList.get(position).getHashMaps().get(i).get("label")
                            + ": " + orderCollectionList.get(position).getHashMaps().get(i).get("value"));
                    // The separator goes only between entries, so two options give "Size:
                    // M<br>Colour: Red" with no trailing break.
                    if (i + 1 < orderCollectionList.get(position).getHashMaps().size()) stringBuilder.append("<br>");
                }
                holder.mCategoryProduct.setText(Html.fromHtml(stringBuilder.toString()));
            } else {
                // The options view is hidden for an empty list, and below for a null one.
                holder.mCategoryProduct.setVisibility(View.GONE);
            }
        } else holder.mCategoryProduct.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return orderCollectionList.size();
    }

    /**
     * Stores the listener in a static field, so the last listener set on any instance serves the
     * rows of all instances.
     */
    public void setOnItemCheckClickListener(ClickListener clickListener) {
        click_listener = clickListener;
    }

    public interface ClickListener {
        void onItemCheckClick(int position, View v);
    }

    class customViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View root;
        TextView mProductNameText, mPriceText, mSkuNameText, mTotalText, mQtyText, mOrderPrdName, mOrderDeliveredTxt,
                mCategoryProduct;
        ImageView mProductImg;

        /**
         * The whole row is the click target; child views are looked up once here and reused on
         * each bind.
         */
        public customViewHolder(View view) {
            super(view);
            this.root = view;
            root.setOnClickListener(this);

            mProductNameText = root.findViewById(R.id.product_Name);
            mSkuNameText = root.findViewById(R.id.sku_name);
            mPriceText = root.findViewById(R.id.priceQty);
            mTotalText = root.findViewById(R.id.total_text);
            mQtyText = root.findViewById(R.id.qty_text);
            mOrderPrdName = root.findViewById(R.id.orderPrdName);
            mOrderDeliveredTxt = root.findViewById(R.id.orderDeliveredTxt);
            mProductImg = root.findViewById(R.id.orderProductImg);
            mCategoryProduct = root.findViewById(R.id.categoryCustom);
        }

        @Override
        public void onClick(View v) {
            // Uses the position at click time; the listener must be set before a row is tapped,
            // because it is called without a null check.
            click_listener.onItemCheckClick(getAdapterPosition(), v);
        }
    }
}

/*
 * Shows deal products as cards, sizing each card and image from the screen size and showing a
 * special or regular price. RecyclerView calls onCreateViewHolder to inflate a card and
 * onBindViewHolder to fill it from the list entry at that position. Taps on a card and on its cart
 * button are passed to two static listeners, which are set through the two setters and shared by
 * every instance. The two-argument constructor must be used, since only it sets the inflater and
 * context that creating and binding need.
 */
package com.quanero.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quanero.R;
import com.quanero.constant.ConstantValues;
import com.quanero.model.ProductItemModel;

import java.util.Collections;
import java.util.List;

public class ProductDealAdapter extends RecyclerView.Adapter<ProductDealAdapter.CustomViewHolder> {
    /**
     * Rebuilt on every bind and then applied to the holder, so these fields only ever hold the
     * sizes from the latest bind.
     */
    RelativeLayout.LayoutParams mParams;
    LinearLayout.LayoutParams mParamsLout;

    private LayoutInflater mInflater;

    /**
     * Static, so setting a listener on any one adapter replaces it for every instance of this
     * class.
     */
    private static ClickListener click_listener;
    private static ICartListener iCartListener;

    public interface ClickListener {
        void onDealItemClick(int position, View v);
    }

    public interface ICartListener {
        void onDealCartClick(int position, View v);
    }

    /**
     * Starts as an empty list so getItemCount returns 0 when the no-argument constructor is used.
     */
    private List<ProductItemModel> productCollectionList = Collections.emptyList();
    private ProductDealAdapter.CustomViewHolder mHolder;
    private Context mContext;

    public ProductDealAdapter(Context context, List<ProductItemModel> productsCollection) {
        this.mInflater = LayoutInflater.from(context);
        // The caller's list is stored as given, so the caller's own changes to it show up here
        // once RecyclerView rebinds.
        this.productCollectionList = productsCollection;
        this.mContext = context;
    }

    public ProductDealAdapter() {
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.list_main_product_item, viewGroup, false);
        // Holds only the holder created most recently.
        mHolder = new CustomViewHolder(view);
        return mHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder customViewHolder, int i) {
        // Reads the display size in pixels on each bind; for example, a 1080x1920 phone gives an
        // image of 1080/2.4=450 by 1920/4.2=457 pixels and a card 540 pixels wide.
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();

        if (mContext.getResources().getBoolean(R.bool.isTablet)) {
            // Tablet ratios: on a 1600x2560 display the image is 444x556 pixels and a card that is
            // not a deal is 470 pixels wide.
            mParams = new RelativeLayout.LayoutParams((int) (width / 3.6), (int) (height / 4.6));
            // Entries marked "Deals" fill the parent's width; other entries get a fixed width so
            // several fit across the screen.
            if (productCollectionList.get(i).getIsDealActivity().equals("Deals"))
                mParamsLout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            else
                mParamsLout = new LinearLayout.LayoutParams((int) (width / 3.4), LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            mParams = new RelativeLayout.LayoutParams((int) (width / 2.4), (int) (height / 4.2));
            if (productCollectionList.get(i).getIsDealActivity().equals("Deals"))
                mParamsLout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            else
                mParamsLout = new LinearLayout.LayoutParams(width / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        customViewHolder.mProductImage.setLayoutParams(mParams);
        customViewHolder.mProductLout.setLayoutParams(mParamsLout);

        customViewHolder.mProductName.setText(productCollectionList.get(i).getCategoryName());
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.ic_place_holder);
        options.fitCenter();
        // Visible items show the special price, with the struck-through category price and the
        // saving beside it, and the others show the category price.
        if (productCollectionList.get(i).getIsVisible()) {
            // The price symbol is drawn small and bold, followed by the special price in bold.
            customViewHolder.mCurrencyType.setText(Html.fromHtml("<font color=\"#FF000000\"&nbsp;&nbsp;><small><b>" + ConstantValues.priceSymbol + "</b></small></font>&nbsp<b><font color=\"#FF000000\">" + productCollectionList.get(i).getSpecialPrice() + "</font></b>"));
            customViewHolder.mOfferPrice.setText(ConstantValues.priceSymbol + productCollectionList.get(i).getCategoryPrice());
            // Adds the strike-through flag to the view's existing paint flags.
            customViewHolder.mOfferPrice.setPaintFlags(customViewHolder.mOfferPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            customViewHolder.mOfferPercentageTxt.setText(productCollectionList.get(i).getOfferPercent());
        } else {
            customViewHolder.mCurrencyType.setText(Html.fromHtml("<font color=\"#FF000000\"&nbsp;&nbsp;><small><b>" + ConstantValues.priceSymbol + "</b></small></font>&nbsp<b><font color=\"#FF000000\">" + productCollectionList.get(i).getCategoryPrice() + "</font></b>"));
        }
        // With no image URL, Glide loads the placeholder drawable itself, and any exception from
        // that load is caught so binding still finishes.
        if (productCollectionList.get(i).getCategoryValueImage() != null)
            Glide.with(mContext).load(productCollectionList.get(i).getCategoryValueImage())
                    .apply(options).into(customViewHolder.mProductImage);
        else {
            try {
                Glide.with(mContext).load(R.drawable.ic_place_holder)
                        .apply(options).into(customViewHolder.mProductImage);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }

        // The layout direction comes from a boolean resource, which picks whether the name is
        // aligned to the end or the start.
        boolean isRight = mContext.getResources().getBoolean(R.bool.is_right_to_left);

        if (isRight) {
            customViewHolder.mProductName.setGravity(Gravity.END);
        } else {
            customViewHolder.mProductName.setGravity(Gravity.START);
        }
    }

    @Override
    public int getItemCount() {
        return productCollectionList.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mProductName, mOfferPrice, mOfferPercentageTxt;
        TextView mCurrencyType;
        ImageView mProductImage, mAddCartBtn;
        View root;
        CardView mProductLout;

        CustomViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            mProductImage = itemView.findViewById(R.id.productImage);
            mProductName = itemView.findViewById(R.id.productName);
            mCurrencyType = itemView.findViewById(R.id.currencyType);
            mProductLout = itemView.findViewById(R.id.productMnLout);
            mOfferPrice = itemView.findViewById(R.id.productOfferPrice);
            mOfferPercentageTxt = itemView.findViewById(R.id.categoryOfferLout);
            mAddCartBtn = itemView.findViewById(R.id.cartAddBtn);
            root.setOnClickListener(this);
            // The adapter position is read at tap time; RecyclerView returns NO_POSITION (-1) for
            // a holder whose item has been removed.
            mAddCartBtn.setOnClickListener(v -> iCartListener.onDealCartClick(getAdapterPosition(), v));
        }

        @Override
        public void onClick(View v) {
            click_listener.onDealItemClick(getAdapterPosition(), v);
        }
    }

    public void setOnDealItemCheckClickListener(ClickListener clickListener) {
        click_listener = clickListener;
    }

    public void setOnDealCartClickListener(ICartListener cartListener) {
        iCartListener = cartListener;
    }
}

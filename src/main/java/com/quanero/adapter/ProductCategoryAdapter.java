/*
 * Shows a list of ProductItemModel entries as cards in a RecyclerView, each with a name, a price
 * line led by ConstantValues.priceSymbol, and an image loaded with Glide. Each bind recomputes the
 * image and card sizes from the default display, using different divisors when R.bool.isTablet is
 * true. A tap on the row or on the cart button goes to a listener set through the matching setter.
 * The listener receives the adapter position, the tapped view and that item's getCount(). Both
 * listeners are static fields read at tap time, so the last setter call on any instance decides
 * who is told.
 */
package com.quanero.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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

@SuppressWarnings("ALL")
public class ProductCategoryAdapter extends RecyclerView.Adapter<ProductCategoryAdapter.CustomViewHolder> {


    /**
     * Starts as an immutable empty list, so the no-argument constructor gives a count of 0. The
     * other constructor stores the caller's list reference itself, so later edits to that list
     * show after the adapter is notified.
     */
    private List<ProductItemModel> productCollectionList = Collections.emptyList();

    private LayoutInflater mInflater;
    /**
     * Holds only the most recently created holder; binding and clicks work on the holder they are
     * given.
     */
    private CustomViewHolder mHolder;
    private Context mContext;
    /**
     * Static, so every instance of this adapter shares one row-click listener.
     */
    private static ClickListener click_listener;
    private static ICartListener iCartListener;
    /**
     * Overwritten on every bind just before it is applied to that holder's views.
     */
    RelativeLayout.LayoutParams mParams;
    LinearLayout.LayoutParams mParamsLout;

    public ProductCategoryAdapter() {
    }

    public ProductCategoryAdapter(Context context, List<ProductItemModel> productItem) {
        this.mInflater = LayoutInflater.from(context);
        this.productCollectionList = productItem;
        this.mContext = context;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's root params are resolved.
        View view = mInflater.inflate(R.layout.list_main_product_item, parent, false);
        mHolder = new CustomViewHolder(view);
        return mHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {

        // The screen size is read again on every bind, so the sizes follow the display's current
        // width and height.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();
        if (mContext.getResources().getBoolean(R.bool.isTablet)) {
            // Tablet example: a 1600x2560 display gives 1600/3.4 = 470 px wide and 2560/4.6 = 556
            // px high after truncation to int.
            int getWidth = (int) (width / 3.4);
            int getHeight = (int) (height / 4.6);
            mParams = new RelativeLayout.LayoutParams(getWidth, getHeight);
            // The card takes the image width and its height grows to fit the text.
            mParamsLout = new LinearLayout.LayoutParams(getWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            // Phone example: a 1080x1920 display gives 1080/2.2 = 490 px wide and 1920/4.2 = 457
            // px high, so about two cards fit across.
            int getWidth = (int) (width / 2.2);
            int getHeight = (int) (height / 4.2);
            mParams = new RelativeLayout.LayoutParams(getWidth, getHeight);
            mParamsLout = new LinearLayout.LayoutParams(getWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // The image and the card share the same width, so the image spans the card.
        holder.mProductImage.setLayoutParams(mParams);
        holder.mProductLout.setLayoutParams(mParamsLout);

        // The row title comes from getCategoryName().
        holder.mProductName.setText(productCollectionList.get(position).getCategoryName());


        // The placeholder is shown while Glide loads the image.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_place_holder);

        // Builds HTML that shows the currency symbol small and bold, then the price in bold, both
        // in the given font colour.
        holder.mCurrencyType.setText(Html.fromHtml("<font color=\"#FF000000\"" + "&nbsp;&nbsp;" + "><small><b>" + ConstantValues.priceSymbol + "</b></small></font>" + "&nbsp" + "<b><font color=\"#FF000000\">" + productCollectionList.get(position)
                .getCategoryPrice() + "</font></b>"));

        // When there is no image, the placeholder drawable itself is loaded. This replaces any
        // request a recycled row still holds, so the previous item's picture does not linger.
        if(productCollectionList.get(position).getCategoryValueImage()!=null) {
            Glide.with(mContext)
                    .load(productCollectionList.get(position).getCategoryValueImage())
                    .apply(requestOptions)
                    .into(holder.mProductImage);
        }
        else
        {
            try {

                Glide.with(mContext)
                        .load(R.drawable.ic_place_holder)
                        .apply(requestOptions)
                        .into(holder.mProductImage);
            } catch (Exception e) {
                // The exception is neither logged nor rethrown, so a failed load leaves the image
                // view as it was.
                e.fillInStackTrace();
            }
        }

        // R.bool.is_right_to_left aligns the name to the end for right-to-left resources and to
        // the start otherwise.
        if (mContext.getResources().getBoolean(R.bool.is_right_to_left)) {
            holder.mProductName.setGravity(Gravity.END);
        } else {
            holder.mProductName.setGravity(Gravity.START);
        }


    }

    @Override
    public int getItemCount() {
        return productCollectionList.size();
    }

    /**
     * Receives the adapter position, the tapped view, and as sectionPosition the item's
     * getCount().
     */
    public interface ClickListener {
        void onItemClick(int position, View v, int sectionPosition);
    }

    /**
     * Writes the static field, replacing the listener for all instances of this adapter.
     */
    public void setOnItemCheckClickListener(ProductCategoryAdapter.ClickListener clickListener) {
        ProductCategoryAdapter.click_listener = clickListener;
    }

    /**
     * A non-static inner class, so its click handlers read the adapter's current
     * productCollectionList and static listeners.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View root;
        ImageView mProductImage;
        TextView mProductName;
        TextView mCurrencyType, mOfferPercentageTxt,
                mOfferPrice;
        CardView mProductLout;
        ImageView mAddCartBtn;

        CustomViewHolder(View itemView) {
            super(itemView);
            this.root=itemView;
            mProductImage=(ImageView)itemView.findViewById(R.id.productImage);
            mProductName=(TextView)itemView.findViewById(R.id.productName);
            mCurrencyType=(TextView) itemView.findViewById(R.id.currencyType);
            mProductLout=(CardView)itemView.findViewById(R.id.productMnLout);
            mOfferPrice=(TextView) itemView.findViewById(R.id.productOfferPrice);
            mOfferPercentageTxt=(TextView)itemView.findViewById(R.id.categoryOfferLout);
            mAddCartBtn=(ImageView)itemView.findViewById(R.id.cartAddBtn);

            // Row taps are routed to onClick below; the cart button has its own handler.
            itemView.setOnClickListener(this);

            CustomViewHolder holder = this;
            // The position is read at click time, so it follows moves and inserts made after the
            // holder was created; a tap while the row has no position is ignored.
            mAddCartBtn.setOnClickListener(view -> {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                iCartListener.onCartClick(holder.getAdapterPosition(), view, productCollectionList
                        .get(holder.getAdapterPosition()).getCount());
            });
        }

        @Override
        public void onClick(View view) {
            // sectionPosition is the clicked item's getCount(). A tap while the row has no position is
            // ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            click_listener.onItemClick(getAdapterPosition(), view, productCollectionList
                    .get(getAdapterPosition()).getCount());
        }
    }

    /**
     * Called for cart-button taps with the same arguments as a row click.
     */
    public interface ICartListener {
        void onCartClick(int position, View v, int sectionPosition);
    }

    /**
     * Static like the row listener, so the latest call on any instance wins.
     */
    public void setOnCartClickListener(ProductCategoryAdapter.ICartListener iCartListener) {
        ProductCategoryAdapter.iCartListener = iCartListener;
    }

}

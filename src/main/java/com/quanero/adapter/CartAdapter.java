/*
 * Binds CartModel entries to list_cart_item cards showing a screen-sized product image, name,
 * quantity, price and an option line built from colour, size or label/value maps. The screenType
 * passed at construction picks the mode: "My cart" shows the add and wishlist controls, and any
 * other value shows a "Qty :" line instead. Taps on delete, plus, minus, the card and the wishlist
 * area go to five listener interfaces. Their setters write static fields, so every CartAdapter
 * instance shares the most recently set listener of each kind.
 */
package com.quanero.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quanero.R;
import com.quanero.constant.ConstantValues;
import com.quanero.model.CartModel;
import com.quanero.ui.custom.swipereveal.SwipeRevealLayout;

import java.util.Collections;
import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CustomViewHolder> {
    /**
     * Static, so these listeners outlive any one adapter, and a setter called on one instance
     * changes the listener used by all of them; each must be set before its control is tapped,
     * since the calls have no null check.
     */
    private static ClickListener click_listener;
    private static RemoveClickListener removeClick_listener;
    private static AddClickListener addClick_listener;
    private static SubClickListener subClick_listener;
    private static IWishListener wishListener;
    private LayoutInflater mInflater;
    List<CartModel> cartCollectionList = Collections.emptyList();
    private Context mContext;
    /**
     * Rebuilt on every bind; only the last value survives here.
     */
    LinearLayout.LayoutParams mParams;
    private String screenType;
    private CustomViewHolder mHolder;

    /**
     * Leaves mInflater, mContext and screenType null, so an adapter built this way cannot create
     * or bind rows.
     */
    public CartAdapter() {
    }

    // data is passed into the constructor
    public CartAdapter(Context context, List<CartModel> data, String screenType) {
        this.mInflater = LayoutInflater.from(context);
        this.cartCollectionList = data;
        this.mContext = context;
        this.screenType = screenType;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_cart_item, parent, false);
        mHolder = new CustomViewHolder(view);
        return mHolder;
    }

    @SuppressLint("SetTextI18n")
    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, final int position) {

        //Get current screen height & width
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();
        // Image size is a fraction of the display: on a 1080x1920 phone it is (int)(1080/3.2)=337
        // by (int)(1920/4.6)=417 pixels, and on a tablet of the same size (int)(1080/2.4)=450 by
        // (int)(1920/4.7)=408.
        if (mContext.getResources().getBoolean(R.bool.isTablet)) {
            mParams = new LinearLayout.LayoutParams((int) (width / 2.4), (int) (height / 4.7));
        } else {
            mParams = new LinearLayout.LayoutParams((int) (width / 3.2), (int) (height / 4.6));
        }
        holder.mCartImage.setLayoutParams(mParams);

        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.ic_place_holder);
        // Glide shows ic_place_holder until the image loads, and it cancels any earlier load into
        // the same recycled ImageView.
        Glide.with(mContext).load(cartCollectionList.get(position).getProductImage()).apply(options).into(holder.mCartImage);
        holder.mProductQtyTxt.setText(cartCollectionList.get(position).getProductQty());
        holder.mProductTxt.setText(cartCollectionList.get(position).getProductName());

        // Colour and size both set gives "<color_txt>: Red <size_txt>: M"; colour alone gives
        // "<color_txt>: Red"; size alone is built from getHashMaps rather than from the size
        // value; neither set hides the line. Each branch sets visibility because recycled rows
        // keep the previous row's state.
        if (cartCollectionList.get(position).getProductColor() != null && cartCollectionList.get(position).getProductSize() != null) {
            holder.mColorText.setVisibility(View.VISIBLE);
            holder.mColorText.setText(mContext.getString(R.string.color_txt) + ": " + cartCollectionList.get(position).getProductColor() + " " + mContext.getString(R.string.size_txt) + ": " +
                    cartCollectionList.get(position).getProductSize());
        } else if (cartCollectionList.get(position).getProductColor() != null) {
            holder.mColorText.setVisibility(View.VISIBLE);
            holder.mColorText.setText(mContext.getString(R.string.color_txt) + ": " + cartCollectionList.get(position).getProductColor());
        } else if (cartCollectionList.get(position).getProductSize() != null) {
            holder.mColorText.setVisibility(View.VISIBLE);
            StringBuilder buffer = new StringBuilder();
            // Each map becomes "label: value", joined by <br> with none after the last, so maps
            // {label=Size, value=M} and {label=Fit, value=Slim} render as the two lines "Size: M"
            // and "Fit: Slim".
            for (int i=0; i<cartCollectionList.get(position).getHashMaps().size(); i++){
                buffer.append(cartCollectionList.get(position).getHashMaps().get(i).get("label") + ": " +
                        cartCollectionList.get(position).getHashMaps().get(i).get("value"));
                if (i + 1 < cartCollectionList.get(position).getHashMaps().size()) buffer.append("<br>");
            }

            holder.mColorText.setText(Html.fromHtml(buffer.toString()));

        } else {
            holder.mColorText.setVisibility(View.GONE);
        }
        String productPrice = cartCollectionList.get(position).getProductPrice();
        // Html.fromHtml renders the currency symbol in small bold, then a non-breaking space, then
        // the price in bold.
        holder.mProductPriceTxt.setText(Html.fromHtml("<font color=\"#FF000000\"&nbsp;&nbsp;><b><small>" + ConstantValues.priceSymbol +
                "</small></b></font>&nbsp<b>" + productPrice + "</b>"));
        // screenType must not be null here. Both modes lock dragging, so the swipe layout cannot
        // be opened by a drag in either mode; only the shown controls differ.
        if (screenType.equals("My cart")) {
            holder.mDeliveryQtyTxt.setVisibility(View.GONE);
            holder.mSwipeLayout.setLockDrag(true);
            holder.mCartAddImage.setVisibility(View.VISIBLE);
            holder.mWishListLout.setVisibility(View.VISIBLE);
        } else {
            holder.mDeliveryQtyTxt.setVisibility(View.VISIBLE);
            holder.mDeliveryQtyTxt.setText("Qty :" + cartCollectionList.get(position).getProductQty());
            holder.mSwipeLayout.setLockDrag(true);
            holder.mWishListLout.setVisibility(View.GONE);
            holder.mCartAddImage.setVisibility(View.GONE);
        }

        // These lambdas capture the position at bind time, not at tap time, so after items are
        // inserted or removed the caller must rebind (for example with notifyDataSetChanged) for
        // taps to report the current index.
        holder.mDeleteCart.setOnClickListener(v -> removeClick_listener.onItemRemoveClick(position, v));
        holder.mAddTextView.setOnClickListener(v -> addClick_listener.onItemAddClick(position, v));
        holder.mSubTextView.setOnClickListener(v -> subClick_listener.onItemSubClick(position, v));
        // A recycled row may still be swiped open from its previous item, so it is closed before
        // reuse.
        if (holder.mSwipeLayout.isOpened()) {
            holder.mSwipeLayout.close(true);
        }

        // The card gets its own click listener with the bind-time position, alongside the root's
        // holder listener, which reports getAdapterPosition; both go to the same ClickListener.
        holder.mCardView.setOnClickListener(v -> click_listener.onItemClick(position, v));
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return cartCollectionList.size();
    }

    // stores and recycles views as they are scrolled off screen
    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView mCartImage;
        LinearLayout mCartAddImage;
        FrameLayout mDeleteLout;
        CardView mCardView;
        TextView mAddTextView, mSubTextView, mProductPriceTxt, mProductTxt, mProductQtyTxt, mDeliveryQtyTxt, mColorText;
        LinearLayout mWishCartList;
        SwipeRevealLayout mSwipeLayout;
        View root;
        LinearLayout mWishListLout, mDeleteCart;

        CustomViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            mCartImage = root.findViewById(R.id.listCartImage);
            mCartAddImage = root.findViewById(R.id.addCart);
            mDeleteLout = root.findViewById(R.id.deleteLout);
            mCardView = root.findViewById(R.id.card_view);
            mAddTextView = root.findViewById(R.id.add_symbol);
            mSubTextView = root.findViewById(R.id.minus_symbol);
            mSwipeLayout = root.findViewById(R.id.swipeLayout);
            mWishListLout = root.findViewById(R.id.wishListLout);
            mDeleteCart = root.findViewById(R.id.deleteCart);
            mProductPriceTxt = root.findViewById(R.id.productPrice);
            mProductTxt = root.findViewById(R.id.productName);
            mProductQtyTxt = root.findViewById(R.id.productQty);
            mDeliveryQtyTxt = root.findViewById(R.id.Qty);
            mColorText = root.findViewById(R.id.category_Color);
            mWishCartList = root.findViewById(R.id.wishCartList);
            // Set once per holder, so this reads the adapter position at tap time rather than a
            // position captured at bind time.
            mWishCartList.setOnClickListener(v -> wishListener.onWishListClick(getAdapterPosition(), v));
            root.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            click_listener.onItemClick(getAdapterPosition(), v);
        }
    }

    /**
     * Writes the static field, so it replaces the listener for every CartAdapter instance; the
     * other setters below behave the same way.
     */
    public void setOnItemCheckClickListener(ClickListener click_listener) {
        this.click_listener = click_listener;
    }

    public void setOnItemRemoveClickListener(RemoveClickListener removeClick_listener) {
        this.removeClick_listener = removeClick_listener;
    }

    public void setOnItemAddClickListener(AddClickListener addClick_listener) {
        this.addClick_listener = addClick_listener;
    }

    public void setOnItemSubClickListener(SubClickListener subClick_listener) {
        this.subClick_listener = subClick_listener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    public interface RemoveClickListener {
        void onItemRemoveClick(int position, View v);
    }

    public interface AddClickListener {
        void onItemAddClick(int position, View v);
    }

    public interface SubClickListener {
        void onItemSubClick(int position, View v);
    }

    public interface IWishListener {
        void onWishListClick(int position, View v);
    }

    public void setOnWishListener(IWishListener wishListener) {
        this.wishListener = wishListener;
    }
}

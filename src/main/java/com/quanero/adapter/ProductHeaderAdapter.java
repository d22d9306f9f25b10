package com.quanero.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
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
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quanero.R;
import com.quanero.model.ProductHeaderModel;
import com.quanero.model.ProductItemModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 *</p>
 * Provide views to RecyclerView with the directory entries, You provide access to all the views for a data item in a view holder
 */
public class ProductHeaderAdapter extends RecyclerView.Adapter<ProductHeaderAdapter.CustomViewHolder> {

    /**
     * Starts empty so getItemCount() returns 0 when the no-arg constructor is used; only the
     * two-arg constructor sets mInflater and mContext, which creating and binding rows need.
     */
    List<ProductHeaderModel> productHeaderList = Collections.emptyList();
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Static, so every ProductHeaderAdapter shares one listener and the last call to
     * setOnHeaderClickListener wins.
     */
    private static ClickListener click_listener;
    /**
     * Holds only the most recently created holder; binding always uses the holder passed in.
     */
    CustomViewHolder mHolder;
    LinearLayout.LayoutParams mParams;


    public ProductHeaderAdapter() {
    }


    public ProductHeaderAdapter(Context context, List<ProductHeaderModel> productHeaderList) {
        this.mInflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, so changes to it show here once the adapter is
        // notified.
        this.productHeaderList = productHeaderList;
        this.mContext = context;
    }

    /**
     * Called when RecyclerView needs a new {@link CustomViewHolder} of the given type to represent
     * an item.
     * <p> RecyclerView calls this method whenever it needs to create a new
     * and re-used for binding different data to add as a child views to these root.
     * @return A new CustomViewHolder that holds a View of the given view type.
     */
    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_product_header_item, parent, false);
        mHolder = new CustomViewHolder(view);
        return mHolder;
    }

    /**
     * Called by RecyclerView to display the data at the specified position.
     * <p>
     * This method should update the contents of the {@link CustomViewHolder#itemView} to reflect
     * the item at the given position.
     *
     * @see Glide
     * @param holder The ViewHolder which hold over the resources,
     *               which should be updated to represent the contents of the item
     *               at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder, final int position) {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Raw screen height in pixels, used to size the banner relative to the screen.
        int height = display.getHeight();  // deprecated
        if (mContext.getResources().getBoolean(R.bool.isTablet)) {
            // Tablets get a shorter banner: a 1920 px tall screen gives 1920 / 3.8 = 505 px here,
            // against 1920 / 3.5 = 548 px on a phone; the cast drops the fraction.
            mParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int) (height/3.8));
        } else {
            mParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int) (height/3.5));
        }
        RequestOptions options=new RequestOptions();
        options.placeholder(R.drawable.ic_place_holder);
        // With an image, the loading view is hidden and the layout itself becomes the banner;
        // without one, the loading view is shown in its place.
        if (productHeaderList.get(position).getCategoryImage()!=null){
            holder.mGifLoadingView.setVisibility(View.GONE);
            // Clears any background left on a recycled holder before the new image arrives.
            holder.mBgLayout.setBackgroundResource(0);
            holder.mBgLayout.setLayoutParams(mParams);
            mParams.setMargins(0,0,0,0);
            // Loaded into a ViewTarget on the layout so the image becomes its background rather
            // than an ImageView source; a later load or clear on the same layout cancels this one.
            Glide.with(mContext)
                    .load(productHeaderList.get(position).getCategoryImage())
                    .into(new ViewTarget<RelativeLayout, Drawable>(holder.mBgLayout) {

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            holder.mBgLayout.setBackgroundDrawable(resource);
                        }
                    });
        }else{
            // Cancels a banner still loading for this layout and drops the banner and size a
            // recycled holder may show.
            Glide.with(mContext).clear(holder.mBgLayout);
            holder.mBgLayout.setBackgroundResource(0);
            holder.mBgLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            holder.mGifLoadingView.setVisibility(View.VISIBLE);
            mParams=new LinearLayout.LayoutParams((int) (height/6.4),(int) (height/6.4));
            // Copies width and height from the loading view's own layout params, so the size from
            // the layout file is kept and only the margins change.
            mParams = new LinearLayout.LayoutParams(holder.mGifLoadingView.getLayoutParams());
            int dp = 40;
            Resources r = mContext.getResources();
            // Converts 40 dp to pixels: 80 px at density 2.0, 120 px at 3.0; the cast below
            // truncates.
            float topMarginPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
            mParams.setMargins(0, (int) topMarginPx, 0, (int) topMarginPx);
            // Centres the loading view inside the banner area.
            holder.mBgLayout.setGravity(Gravity.CENTER);
            holder.mGifLoadingView.setLayoutParams(mParams);
            Glide.with(mContext).load(R.drawable.ic_place_header_holder).into(holder.mGifLoadingView);
        }
        holder.mCategoryNameTxt.setText(productHeaderList.get(position).getHeaderTitle());
        // A new child adapter is built on every bind, so each section row always shows its own
        // items.
        ArrayList<ProductItemModel> modelArrayList = productHeaderList.get(position).getAllItemsInSection();
        ProductCategoryAdapter productAdapter = new ProductCategoryAdapter(mContext, modelArrayList);
        holder.mProductCategoryList.setHasFixedSize(true);
        // Each section's items scroll horizontally inside the vertical outer list.
        holder.mProductCategoryList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        holder.mProductCategoryList.setAdapter(productAdapter);
        // Keeps the inner list out of nested scrolling with the outer scroll container.
        holder.mProductCategoryList.setNestedScrollingEnabled(false);
    }

    /**
     * Used to getProduct the size of the list
     * @return size of the list, {@link productHeaderList#size()}
     */
    @Override
    public int getItemCount() {
        // A null list passed to the constructor makes this throw.
        return productHeaderList.size();
    }

    /**
     * Used to map to the listener with the method
     * @param clickListener this method return to list of position and views by
     *                      {@link ClickListener#onItemHeaderClick(int, View)}. invoke
     *                      this method in linked mapped activity or fragment as you return list
     */
    public void setOnHeaderClickListener(ClickListener clickListener) {
        ProductHeaderAdapter.click_listener = clickListener;
    }

    /**
     * Constructor for the view holder. A view holder instance is create programmatically
     * on runtime using the logic executed in the method {@link RecyclerView.Adapter#createViewHolder(ViewGroup, int)}
     * by RecyclerView.LayoutManager.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View root;


        RelativeLayout mBgLayout;
        RecyclerView mProductCategoryList;
        TextView mProductCountTxt;
        TextView mCategoryNameTxt;
        ImageView mGifLoadingView;

        /**<p> {@link root#setOnClickListener(View.OnClickListener)} for Using onClick
         *  this view class must be
         *  inherit {@link View.OnClickListener}</p>
         * @param v initialize view values.
         */
        public CustomViewHolder(View v) {
            super(v);
            root = v;
            mBgLayout = (RelativeLayout) v.findViewById(R.id.productBgHeaderImg);
            mProductCountTxt = (TextView) v.findViewById(R.id.product_count);
            mProductCategoryList = (RecyclerView) v.findViewById(R.id.productGridList);
            mCategoryNameTxt = (TextView) v.findViewById(R.id.categoryName);
            mGifLoadingView = (ImageView) v.findViewById(R.id.gifLoading);
            // The whole row is clickable, not just a child view.
            v.setOnClickListener(this);

        }

        /**<p> this method return to list of position and views by
         *  {@link ClickListener#onItemHeaderClick(int, View)}.
         *  <p> invoke
         *  {@link ClickListener} interface method
         *  in linked mapped activity or fragment as you return list</p>
         * @param v is initialize view.
         *
         * @see super#getAdapterPosition()
         */
        @Override
        public void onClick(View v) {

            // The listener must be set before the first click. The position can be
            // RecyclerView.NO_POSITION (-1) during a layout change, and it is passed on unchecked.
            click_listener.onItemHeaderClick(getAdapterPosition(), v);
        }
    }

    /**
     * Handling on click and intentional actions we need handling these events
     * by  interfaces
     */
    public interface ClickListener {
        /**
         * on item header click will perform the by this view are passing
         * and initialize view values,
         * or performing by adapterPosition.
         */
        void onItemHeaderClick(int pos, View item);

    }
}

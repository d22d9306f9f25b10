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

/**
 *
 * <p>
 *  provide views to RecyclerView with the directory entries.
 * @see ConstantValues for values can be change and it convert
 * screen to RTL and LTL language orientation and
 * you provide access to all the views for a data item in a view holder.
 * </p>
 */
public class RelatedProductAdapter extends RecyclerView.Adapter<RelatedProductAdapter.CustomViewHolder> {

    /**
     * Starts empty so getItemCount() returns 0 when the no-arg constructor is used; mInflater and
     * mContext are set only by the two-arg constructor.
     */
    private List<ProductItemModel> productCollectionList = Collections.emptyList();
    private LayoutInflater mInflater;

    private Context mContext;
    /**
     * Static, so every RelatedProductAdapter shares the listener set last.
     */
    private static ClickListener click_listener;
    private CustomViewHolder mHolder;
    RelativeLayout.LayoutParams mParams;
    LinearLayout.LayoutParams mParamsLout;

    public RelatedProductAdapter() {
    }

    public RelatedProductAdapter(Context context, List<ProductItemModel> productCollectionList) {
        this.mInflater = LayoutInflater.from(context);
        this.productCollectionList = productCollectionList;
        this.mContext = context;
    }

    /**
     * Called when RecyclerView needs a new {@link CustomViewHolder} of the given type to represent
     * an item.
     * <p> RecyclerView calls this method whenever it needs to create a new
     * and re-used for binding different data to add as a child views to these root.
     * @param parent The ViewGroup into which the new View will be added after it is bound to
     *               an adapter position.
     * @param viewType The view type of the new View.
     *
     * @return A new CustomViewHolder that holds a View of the given view type.
     */
    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_main_product_item, parent, false);
        mHolder = new CustomViewHolder(view);
        return mHolder;
    }

    /**
     * Called by RecyclerView to display the data at the specified position.
     * <p>
     * This method should update the contents of the {@link CustomViewHolder#itemView} to reflect
     * the item at the given position.
     *
     * @see ConstantValues this one or two parameter get orientation
     * @see Glide
     *
     * @param holder The ViewHolder which hold over the resources,
     *               which should be updated to represent the contents of the item
     *               at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder, final int position) {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int height = display.getHeight();  // deprecated
        // Sizes come from raw screen pixels. On a 1080 x 1920 phone the image is 1080 / 2.4 = 450
        // px wide and 1920 / 4.2 = 457 px tall, and the card is also 450 px wide. On a 1600 x 2560
        // tablet the image is 444 x 556 px and the card 470 px wide.
        int width = display.getWidth();
        boolean isTablet = mContext.getResources().getBoolean(R.bool.isTablet);

        /* dynamic height and width are in here, remove to flat-file values
          *if is required clean view
        */
        if (isTablet){
            mParams=new RelativeLayout.LayoutParams((int) (width/3.6),(int) (height/4.6));
            mParamsLout=new LinearLayout.LayoutParams((int) (width/3.4), ViewGroup.LayoutParams.WRAP_CONTENT);
        }else {
            mParams=new RelativeLayout.LayoutParams((int) (width/2.4),(int) (height/4.2));
            mParamsLout=new LinearLayout.LayoutParams((int) (width/2.4), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The params types must match each view's parent: RelativeLayout params for the image,
        // LinearLayout params for the card.
        holder.mProductImage.setLayoutParams(mParams);
        holder.mProductLout.setLayoutParams(mParamsLout);
        holder.mProductName.setText(productCollectionList.get(position).getCategoryName());
        RequestOptions options=new RequestOptions();
        // The placeholder shows while loading; fitCenter scales the whole image inside the view
        // without cropping.
        options.placeholder(R.drawable.ic_place_holder);
        options.fitCenter();
        // The currency symbol is rendered small and the price bold, both in black, with the symbol
        // before the price.
        holder.mCurrencyType.setText(Html.fromHtml("<font color=\"#FF000000\"&nbsp;&nbsp;><small>" + ConstantValues.priceSymbol +"</small>" +
                "</font>" + "&nbsp" +"<b>" + "<font color=\"#FF000000\">" +productCollectionList.get(position).getCategoryPrice() +  "</font>" + "</b>"));
        // With no image URL the placeholder is loaded explicitly, so a recycled view does not keep
        // the previous product's image.
        if (productCollectionList.get(position).getCategoryValueImage()!=null){
            Glide.with(mContext)
                    .load(productCollectionList.get(position).getCategoryValueImage())
                    .apply(options)
                    .into(holder.mProductImage);
        }else{
            // Any exception from loading the placeholder is caught and not rethrown; the image
            // view is left as it was.
            try {
                Glide.with(mContext).load(R.drawable.ic_place_holder).apply(options).into(holder.mProductImage);
            }catch (Exception e){
                e.fillInStackTrace();
            }

        }

        // The is_right_to_left resource flips the name's alignment. END and START follow the
        // layout direction.
        if (mContext.getResources().getBoolean(R.bool.is_right_to_left)) {
            holder.mProductName.setGravity(Gravity.END);
        } else {
            holder.mProductName.setGravity(Gravity.START);
        }
    }

    /**
     * Used to getProduct the size of the list
     *
     * @return size of the list, {@link productCollectionList#size()}
     */
    @Override
    public int getItemCount() {
        return productCollectionList.size();
    }

    /**
     * Used to map to the listener with the method
     *
     * @param clickListener this method return to list of position and views by
     *                      {@link ClickListener#onItemClick(int, View, int)}. invoke
     *                      this method in linked mapped activity or fragment as you return list
     */
    public void setOnItemCheckClickListener(ClickListener clickListener) {
        RelatedProductAdapter.click_listener = clickListener;
    }

    /**
     * Constructor for the view holder. A view holder instance is create programmatically
     * on runtime using the logic executed in the method {@link RecyclerView.Adapter#createViewHolder(ViewGroup, int)}
     * by RecyclerView.LayoutManager.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View root;
        ImageView mProductImage;
        TextView mProductName;
        TextView mCurrencyType;
        CardView mProductLout;
        TextView mOfferPrice;
        TextView mOfferPercentageTxt;


        /**
         * <p> {@link root#setOnClickListener(View.OnClickListener)} for Using onClick
         *  this view class must be
         *  inherit {@link View.OnClickListener}</p>
         * @param v pass view values, uses to bind the values of views.
         */
        CustomViewHolder(View v) {
            super(v);
            root = v;

            mProductImage = (ImageView) v.findViewById(R.id.productImage);
            mProductName = (TextView) v.findViewById(R.id.productName);
            mCurrencyType=(TextView)v.findViewById(R.id.currencyType);
            mProductLout  = (CardView) v.findViewById(R.id.productMnLout);
            mOfferPrice=(TextView)v.findViewById(R.id.productOfferPrice);
            mOfferPercentageTxt=(TextView)v.findViewById(R.id.categoryOfferLout);
            // The whole card is clickable.
            v.setOnClickListener(this);

        }

        /**<p> this method return to list of position and views by
         *  {@link ClickListener#onItemClick(int, View, int)}.
         *  <p> invoke
         *  {@link ClickListener} interface method
         *  in linked mapped activity or fragment as you return list</p>
         * @param v is initialize view.
         *
         * @see super#getAdapterPosition()
         */
        @Override
        public void onClick(View v) {

            // The listener must be set before the first click. A tap while the row has no
            // position (the list is changing) is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            click_listener.onItemClick(getAdapterPosition(), v,productCollectionList.get(getAdapterPosition()).getCount());
        }
    }


    /**
     * Handling on click and intentional actions we need handling these events
     * by  interfaces
     */
    public interface ClickListener {
        /**
         * on item grid view click will perform the by this view are passing
         * and initialize view values,
         * or perform change data when changing the orientation
         * or performing by adapterPosition.
         */
        void onItemClick(int position, View v,int count);
    }
}

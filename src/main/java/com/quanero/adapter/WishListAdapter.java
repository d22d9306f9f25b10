/*
 * Adapts a list of CartModel wish-list items to a RecyclerView of swipe-reveal cards showing a
 * product image, name and formatted price. Each bind sizes the image from the display size and the
 * isTablet resource flag, loads the image with Glide and a placeholder, and builds the price as
 * HTML with ConstantValues.priceSymbol. Taps on the card or the row root go to a static
 * ClickListener, and taps on the delete area go to a static RemoveClickListener. Both are shared
 * by all instances and must be set before rows are tapped.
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

public class WishListAdapter extends RecyclerView.Adapter<WishListAdapter.CustomViewHolder>
{
    private CustomViewHolder mHolder;
    List<CartModel> wishCollectionList = Collections.emptyList();
    private Context mContext;
    private LayoutInflater mInflater;
    private static  ClickListener click_listener;
    private static RemoveClickListener removeClick_listener;
    LinearLayout.LayoutParams mParams;

    public WishListAdapter()
    {
    }

    public WishListAdapter(Context context, List<CartModel> wishCollections)
    {
        // The inflater comes from this context; the no-argument constructor leaves it null, so
        // onCreateViewHolder needs an adapter built with this constructor.
        this.mInflater = LayoutInflater.from(context);
        this.wishCollectionList = wishCollections;
        this.mContext = context;
    }


    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View childView = mInflater.inflate(R.layout.list_wishlist_item,parent,false);
        mHolder = new CustomViewHolder(childView);
        return mHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position)
    {
        // The display size is read on every bind, in pixels.
        Display display = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();
        // Example: a phone display of 1080 by 1920 gives 337 by 400 pixels (1080/3.2 and 1920/4.8,
        // truncated); a tablet of 1600 by 2560 gives 666 by 544 (1600/2.4 and 2560/4.7).
        if(mContext.getResources().getBoolean(R.bool.isTablet))
            mParams = new LinearLayout.LayoutParams((int)((width/2.4)),(int)((height/ 4.7)));
        else
            mParams = new LinearLayout.LayoutParams((int)((width/3.2)),(int)((height/ 4.8)));
        holder.mCartImage.setLayoutParams(mParams);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.ic_place_holder);
        Glide.with(mContext).load(wishCollectionList.get(position).getProductImage()).apply(options).into(holder.mCartImage);
        holder.mProductTxt.setText(wishCollectionList.get(position).getProductName());
        // The currency symbol is small and bold, followed by a non-breaking space and the bold
        // price.
        holder.mProductPriceTxt.setText(Html.fromHtml("<font color=\"#FF000000\"&nbsp;&nbsp;><b>" +
                "<small>"+ ConstantValues.priceSymbol+"</small>" + "</b>" + "</font>" + "&nbsp"
                + "<b>"+  wishCollectionList.get(position).getProductPrice() + "</b>"));
        // Listeners set here capture the position of this bind, unlike the root listener in
        // CustomViewHolder, which reads getAdapterPosition at tap time.
        holder.mDeleteLout.setOnClickListener((final View view) -> removeClick_listener.onItemRemoveClick(position,view));
        // A recycled holder may still be swiped open; it is closed so that the rebound row starts
        // closed.
        if(holder.mSwipeLayout.isOpened())
        {
            holder.mSwipeLayout.close(true);

        }
        holder.mCardView.setOnClickListener((final View view) -> click_listener.onItemClick(position,view));
    }

    @Override
    public int getItemCount() {
        return wishCollectionList.size();
    }

    public interface ClickListener {
        void onItemClick(int position, View view);
    }


    public void setOnItemCheckClickListener(ClickListener clickListener) {
        WishListAdapter.click_listener = clickListener;
    }
    public interface RemoveClickListener {
        void onItemRemoveClick(int position, View view);
    }
    public void setOnItemRemoveClickListener(RemoveClickListener clickListener)
    {
        WishListAdapter.removeClick_listener = clickListener;
    }
    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

         ImageView mCartImage;
         TextView mProductTxt,mProductPriceTxt;
         FrameLayout mDeleteLout;
         CardView mCardView;
         SwipeRevealLayout mSwipeLayout ;
          View root;

        CustomViewHolder(View root)
        {
            super(root);
            this.root = root;
            mCartImage = (ImageView)root.findViewById(R.id.listCartImage);
            mDeleteLout = (FrameLayout) root.findViewById(R.id.deleteLout);
            mCardView = (CardView) root.findViewById(R.id.card_view);
            mSwipeLayout = (SwipeRevealLayout)root.findViewById(R.id.swipeLayout);
            mProductPriceTxt = (TextView)root.findViewById(R.id.productPrice);
            mProductTxt = (TextView)root.findViewById(R.id.productName);
            // The holder itself handles taps on the root view.
            root.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // getAdapterPosition is RecyclerView.NO_POSITION (-1) if the item was removed and
            // layout has not yet run.
            click_listener.onItemClick(getAdapterPosition(), v);
        }
    }
}

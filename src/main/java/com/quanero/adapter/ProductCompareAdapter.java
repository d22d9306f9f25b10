/*
 * Shows CompareModel entries as comparison cards. Each card has an image, a name, a SKU, an HTML
 * description, a price, and text rows for manufacturer, colour, size, selected size, type,
 * category, fabric and pattern. Each bind recomputes the image and card sizes from the default
 * display; on tablets the card is wider than the image. Each card has add-to-cart, add-to-wishlist
 * and remove buttons. Each button reports the adapter position and the tapped view to its own
 * listener. The three listeners are static fields set through matching setters and shared by every
 * instance.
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
import com.quanero.model.CompareModel;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("ALL")
public class ProductCompareAdapter extends RecyclerView.Adapter<ProductCompareAdapter.CustomViewHolder> {


    /**
     * Starts as an immutable empty list, so a count of 0 results when the no-argument constructor
     * is used.
     */
    private List<CompareModel> productCollectionList = Collections.emptyList();

    private LayoutInflater mInflater;
    /**
     * Holds only the last holder created; binding uses the holder passed in.
     */
    private CustomViewHolder mHolder;
    private Context mContext;
    /**
     * Replaced on every bind before being applied to the image view.
     */
    RelativeLayout.LayoutParams mParams;
    /**
     * The three button listeners are static, so every instance of this adapter notifies the same
     * objects.
     */
    private static ClickCartListener click_cart_listener;
    private static ClickWishListener clickWishListener;
    private static ClickRemoveListener clickRemoveListener;
    private LinearLayout.LayoutParams mParamsLout;

    public ProductCompareAdapter() {
    }

    public ProductCompareAdapter(Context context, List<CompareModel> compareModels) {
        this.mInflater = LayoutInflater.from(context);
        // The caller's list reference is stored, not copied, so changes to it appear once the
        // adapter is notified.
        this.productCollectionList = compareModels;
        this.mContext = context;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = mInflater.inflate(R.layout.list__product_compare_item, parent, false);
        mHolder = new CustomViewHolder(view);
        return mHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {

        // The display size is read on every bind, so card sizes follow the current screen
        // dimensions.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();
        // Tablet example on 1600x2560: the image is 1600/3.6 = 444 by 2560/4.6 = 556 px, then
        // getWidth is reassigned so the card is 1600/3.4 = 470 px wide.
        if (mContext.getResources().getBoolean(R.bool.isTablet)) {
            int getWidth = (int) (width / 3.6);
            int getHeight = (int) (height / 4.6);
            mParams = new RelativeLayout.LayoutParams(getWidth, getHeight);
            getWidth = (int) (width / 3.4);
            mParamsLout = new LinearLayout.LayoutParams(getWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            // Phone example on 1080x1920: the image is 1080/2.6 = 415 by 1920/4.2 = 457 px, and
            // the card reuses the same 415 px width.
            int getWidth = (int) (width / 2.6);
            int getHeight = (int) (height / 4.2);
            mParams = new RelativeLayout.LayoutParams(getWidth, getHeight);
            // The card height follows its contents.
            mParamsLout = new LinearLayout.LayoutParams(getWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        holder.mProductImage.setLayoutParams(mParams);
        holder.mProductLout.setLayoutParams(mParamsLout);

        holder.mProductName.setText(productCollectionList.get(position).getCompareName());

        // The placeholder shows during loading. fitCenter scales the whole image to fit inside the
        // view while keeping its aspect ratio.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_place_holder);
        requestOptions.fitCenter();

        // With no image URL, the placeholder drawable is loaded explicitly, which replaces
        // whatever a recycled row was showing.
        if(productCollectionList.get(position).getCompareImg()!=null) {
            Glide.with(mContext)
                    .load(productCollectionList.get(position).getCompareImg())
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
                // view unchanged.
                e.fillInStackTrace();
            }
        }

        // Each attribute text view is overwritten on every bind, so a recycled card shows no
        // values from its previous item.
        holder.mProductSkuName.setText(productCollectionList.get(position).getSkuName());
        // The description is parsed as HTML, so markup in it is rendered as formatting rather than
        // shown as tags.
        holder.mProductDesc.setText(Html.fromHtml(productCollectionList.get(position).getCompareDesc()));
        // The price is shown as the currency symbol, a space, then getProductPrice().
        holder.mProductPrice.setText(ConstantValues.priceSymbol + " " + productCollectionList.get(position).getProductPrice());
        holder.mManFactTxt.setText(productCollectionList.get(position).getProductManFact());
        holder.mColorTxt.setText(productCollectionList.get(position).getCompareColor());
        holder.mSizeTxt.setText(productCollectionList.get(position).getCompareSize());
        holder.mSelectSizeTxt.setText(productCollectionList.get(position).getSelectSize());
        holder.mTypeTxt.setText(productCollectionList.get(position).getCompareType());
        holder.mCategoryTxt.setText(productCollectionList.get(position).getCategory());
        holder.mFabricTxt.setText(productCollectionList.get(position).getFabric());
        holder.mPatternTxt.setText(productCollectionList.get(position).getPattern());

        // Right-to-left resources align the name to the end; otherwise it is centred, not
        // start-aligned as in the category list.
        if (mContext.getResources().getBoolean(R.bool.is_right_to_left)) {
            holder.mProductName.setGravity(Gravity.END);
        } else {
            holder.mProductName.setGravity(Gravity.CENTER);
        }

    }

    @Override
    public int getItemCount() {
        return productCollectionList.size();
    }

    /**
     * A non-static inner class, so its handlers call getAdapterPosition() and read the adapter's
     * static listeners.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder{

        View root;
        ImageView mProductImage,mRemoveCompIcon;
        TextView mProductName,mProductSkuName,mProductDesc,mProductPrice,mAddCart,mAddWishList,
        mTypeTxt,mPatternTxt,mManFactTxt,mFabricTxt,mColorTxt,mSizeTxt,mSelectSizeTxt,mCategoryTxt;
        CardView mProductLout;

        CustomViewHolder(View itemView) {
            super(itemView);

            this.root=itemView;

            mProductImage=(ImageView)itemView.findViewById(R.id.productImage);
            mProductName=(TextView)itemView.findViewById(R.id.productName);
            mProductLout=(CardView)itemView.findViewById(R.id.productMnLout);
            mProductSkuName=(TextView)itemView.findViewById(R.id.sku_name);
            mProductDesc=(TextView) itemView.findViewById(R.id.description_text);
            mProductPrice=(TextView) itemView.findViewById(R.id.product_price);
            mAddCart=(TextView) itemView.findViewById(R.id.add_to_cart);
            mAddWishList=(TextView)itemView.findViewById(R.id.add_to_wishlist);
            mRemoveCompIcon=(ImageView)itemView.findViewById(R.id.remove_product);
            mManFactTxt=(TextView)itemView.findViewById(R.id.manufacturer_txt);
            mColorTxt=(TextView)itemView.findViewById(R.id.color_txt);
            mSizeTxt=(TextView)itemView.findViewById(R.id.size_txt);
            mSelectSizeTxt=(TextView)itemView.findViewById(R.id.select_size_txt);
            mTypeTxt=(TextView)itemView.findViewById(R.id.type);
            mCategoryTxt=(TextView)itemView.findViewById(R.id.category_txt);
            mPatternTxt=(TextView)itemView.findViewById(R.id.pattern);
            mFabricTxt=(TextView)itemView.findViewById(R.id.fabric);

            // Each handler reads the position when the button is tapped, so it reflects moves
            // since binding. While the row is being removed or laid out, that position can be
            // RecyclerView.NO_POSITION.
            mAddCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    click_cart_listener.onItemAddCartClick(getAdapterPosition(),view);
                }
            });
            mAddWishList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickWishListener.onItemAddWishListClick(getAdapterPosition(),view);
                }
            });

            mRemoveCompIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickRemoveListener.onItemRemoveClick(getAdapterPosition(),view);

                }
            });
        }
    }

    /**
     * Receives the adapter position and view of the add-to-cart text that was tapped.
     */
    public interface ClickCartListener {

        void onItemAddCartClick(int position, View v);

    }

    /**
     * Receives the adapter position and view of the add-to-wishlist text that was tapped.
     */
    public interface ClickWishListener {
        void onItemAddWishListClick(int position, View v);
    }

    /**
     * Receives the adapter position and view of the remove icon that was tapped.
     */
    public interface ClickRemoveListener {
        void onItemRemoveClick(int position, View v);
    }

    /**
     * Assigns the shared static cart listener for all instances.
     */
    public void setOnItemCartClickListener(ProductCompareAdapter.ClickCartListener clickListener) {
        ProductCompareAdapter.click_cart_listener = clickListener;
    }

    /**
     * Assigns the shared static wishlist listener for all instances.
     */
    public void setOnItemWishListClickListener(ProductCompareAdapter.ClickWishListener wishListClickListener) {
        ProductCompareAdapter.clickWishListener = wishListClickListener;
    }


    /**
     * Assigns the shared static remove listener for all instances.
     */
    public void setOnItemRemoveClickListener(ProductCompareAdapter.ClickRemoveListener removeClickListener) {
        ProductCompareAdapter.clickRemoveListener = removeClickListener;
    }
}

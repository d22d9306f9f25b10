/*
 * Lists category products either as a grid or as a list, with null entries shown as progress rows,
 * and asks for more data as the user scrolls near the end. getItemViewType picks a grid, list or
 * progress row from the isSwitchView flag and from whether an entry is null, and
 * onCreateViewHolder and onBindViewHolder act on that choice. A scroll listener added in the
 * constructor calls OnLoadMoreListener once the last visible row is within five rows of the end.
 * It then stays quiet until setLoaded resets the loading flag. Taps on a row and on its cart
 * button go to static listeners shared by every instance.
 */
package com.quanero.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quanero.R;
import com.quanero.constant.ConstantValues;
import com.quanero.interfaces.OnLoadMoreListener;
import com.quanero.model.CategoryModel;

import java.util.Collections;
import java.util.List;

public class ProductGridListAdapter extends RecyclerView.Adapter {

    /**
     * The three view types GRID_ITEM (0), LIST_ITEM (1) and VIEW_PROG (2) must stay distinct,
     * because onCreateViewHolder and onBindViewHolder both switch on them.
     */
    private static final int LIST_ITEM = 1;

    FrameLayout.LayoutParams mParamsList;
    private LayoutInflater mInflater;
    private static ClickListener click_listener;
    private static IProductCartListener productCartItemListener;


    /**
     * True from the moment more data is requested until setLoaded is called, which keeps one page
     * from being requested many times while it loads.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * With 20 items, a last visible position of 15 fires the request (20 <= 15+5), while position
     * 14 does not (20 > 19).
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private final int VIEW_PROG = 2;
    Context mContext;

    RelativeLayout.LayoutParams mParams;
    private List<CategoryModel> productItemList = Collections.emptyList();

    public ProductGridListAdapter(Context context, List<CategoryModel> categoryItemList, RecyclerView recyclerView) {
        this.mInflater = LayoutInflater.from(context);
        this.productItemList = categoryItemList;
        this.mContext = context;

        // Attached to the RecyclerView passed in, so the adapter and that view must be used
        // together.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolling (dy > 0) can trigger loading.
                if (dy > 0) { //check for scroll down
                    if (isSwitchView) {
                        // In grid mode the layout manager must be a GridLayoutManager, or this
                        // cast fails; the span lookup is set again on every downward scroll event.
                        final GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                        // the progress row spans the whole grid width
                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                return getItemViewType(position) == VIEW_PROG ? gridLayoutManager.getSpanCount() : 1;
                            }
                        });
                        totalItemCount = gridLayoutManager.getItemCount();
                        lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                    } else {
                        // In list mode a LinearLayoutManager is needed; a GridLayoutManager also
                        // passes this cast because it extends LinearLayoutManager.
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    }

                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // The flag is set even when no listener is registered, so no further
                        // trigger happens until setLoaded is called.
                        loading = true;
                    }
                }
            }
        });

    }

    /**
     * Adds no scroll listener and leaves the context and inflater null, so rows cannot be bound
     * through this instance.
     */
    public ProductGridListAdapter() {

    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType, which only returns these three values, so the
        // final null return is not reached through it.
        if (viewType == GRID_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_product_item, parent, false);
            return new ProductGridHolder(view);
        } else if (viewType == LIST_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_product_category_item, parent, false);
            return new ProductGridListAdapter.ProductListHolder(view);
        } else if (viewType == VIEW_PROG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);
            return new ProgressViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The entry is fetched before the switch; for a progress row it is null, and
        // ProgressViewHolder.bind does not use it.
        CategoryModel item = productItemList.get(position);
        switch (holder.getItemViewType()) {
            case GRID_ITEM:
                ProductGridHolder productGridHolder = (ProductGridHolder) holder;
                productGridHolder.bind(item);
                break;

            case LIST_ITEM:
                ProductListHolder productListHolder = (ProductListHolder) holder;
                productListHolder.bind(item);
                break;

            case VIEW_PROG:
                ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                progressViewHolder.bind(item);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the progress row; any other entry is a grid or list row depending on
        // isSwitchView. Any exception, such as an out-of-range position, falls back to GRID_ITEM.
        try {
            CategoryModel item = productItemList.get(position);
            if (item != null) {
                if (isSwitchView)
                    return GRID_ITEM;
                else
                    return LIST_ITEM;
            } else {
                return VIEW_PROG;
            }

        } catch (Exception e) {
            e.fillInStackTrace();
            return GRID_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        return productItemList.size();
    }

    public interface ClickListener {
        void onProductItemClick(int position, View v);
    }

    public interface IProductCartListener {
        void onItemCartClick(int position, View v);
    }

    private static final int GRID_ITEM = 0;
    /**
     * Starts true, so the adapter begins in grid mode.
     */
    boolean isSwitchView = true;

    /**
     * Only flips the flag and returns the new value; rows already on screen keep their old type
     * until RecyclerView asks for view types again, and the scroll listener then expects the
     * layout manager that matches the new mode.
     */
    public boolean toggleItemViewType() {
        isSwitchView = !isSwitchView;
        return isSwitchView;
    }

    private class ProductGridHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mProductPrice;
        TextView mProductName, mOfferPrice, mOfferPercentageTxt;
        ImageView mImageAddCartBtn;
        ImageView mProductImage;
        View root;
        LinearLayout mCategoryLout;

        ProductGridHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            this.mProductImage = itemView.findViewById(R.id.productFilterImage);
            this.mProductName = itemView.findViewById(R.id.productName);
            this.mProductPrice = itemView.findViewById(R.id.productPrice);
            this.mCategoryLout = itemView.findViewById(R.id.categoryItemLout);
            this.mOfferPrice = itemView.findViewById(R.id.productOfferPrice);
            this.mOfferPercentageTxt = itemView.findViewById(R.id.categoryOfferLout);
            this.mImageAddCartBtn = itemView.findViewById(R.id.cartAddBtn);
            mImageAddCartBtn.setOnClickListener(view -> productCartItemListener.onItemCartClick(getAdapterPosition(), view));
            root.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            click_listener.onProductItemClick(getAdapterPosition(), v);
        }

        void bind(CategoryModel item) {
            // Grid images fill the cell's width, and their height is a fraction of the display
            // height; for example, 1920/4.1 gives 468 pixels on a phone.
            Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int height = display.getHeight();

            if (mContext.getResources().getBoolean(R.bool.isTablet)) {
                mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (height / 4.5));
            } else {
                mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (height / 4.1));
            }

            mProductImage.setLayoutParams(mParams);

            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.ic_place_holder);
            Glide.with(mContext).load(item.getCategoryImageValue())
                    .apply(options).into(mProductImage);

            mProductName.setText(item.getCategoryName());
            mProductPrice.setText(Html.fromHtml("<font color=\"#FF000000\"&nbsp;&nbsp;><b><small><b>" + ConstantValues.priceSymbol + "</b></small></b></font>&nbsp<b>" + item.getCategoryPrice() + "</b>"));
        }
    }

    private class ProductListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout mProductLyt;
        ImageView mProductImage, mProductCartClick;
        TextView mProductPrice;
        TextView mProductName;
        TextView mOfferPrice, mOfferPercentageTxt;
        View root;

        ProductListHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            this.mProductImage = itemView.findViewById(R.id.productFilterImage);
            this.mProductName = itemView.findViewById(R.id.productName);
            this.mProductPrice = itemView.findViewById(R.id.productPrice);
            this.mOfferPrice = itemView.findViewById(R.id.productOfferPrice);
            this.mOfferPercentageTxt = itemView.findViewById(R.id.categoryOfferLout);
            this.mProductLyt = itemView.findViewById(R.id.productLyt);
            this.mProductCartClick = itemView.findViewById(R.id.cartAddListBtn);
            mProductCartClick.setOnClickListener(view -> productCartItemListener.onItemCartClick(getAdapterPosition(), view));
            root.setOnClickListener(this);
        }

        void bind(CategoryModel item) {
            Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int height = display.getHeight();

            if (mContext.getResources().getBoolean(R.bool.isTablet)) {
                // Both sides of the list image come from the display height; on a 1920-pixel-tall
                // phone that is 1920/3.8=505 by 1920/4.6=417 pixels.
                mParamsList = new FrameLayout.LayoutParams((int) (height / 4.3), (int) (height / 4.7));
            } else {
                mParamsList = new FrameLayout.LayoutParams((int) (height / 3.8), (int) (height / 4.6));
            }

            // Converts 5dp to pixels, for example 15 pixels at a density of 3, and uses it as the
            // margin on all four sides.
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics());
            mParamsList.setMargins(margin, margin, margin, margin);
            mProductImage.setLayoutParams(mParamsList);

            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.ic_place_holder);
            Glide.with(mContext).load(item.getCategoryImageValue())
                    .apply(options).into(mProductImage);

            mProductName.setText(item.getCategoryName());

            // The price symbol is drawn small and bold, followed by the category price in bold.
            mProductPrice.setText(Html.fromHtml("<font color=\"#FF000000\"&nbsp;&nbsp;><b><small>" + ConstantValues.priceSymbol + "</small></b></font>&nbsp<b>" + item.getCategoryPrice() + "</b>"));
        }

        @Override
        public void onClick(View v) {
            click_listener.onProductItemClick(getAdapterPosition(), v);
        }
    }

    /**
     * Holds the spinner shown for a null entry at the end of the list.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }


        void bind(CategoryModel item) {
            // The item is ignored; the bar just spins without showing progress.
            progressBar.setIndeterminate(true);
        }

    }

    /**
     * Static, so the listener set here serves the grid and list cart buttons of every adapter
     * instance.
     */
    public void setOnItemCartClickListener(IProductCartListener cartItemClickListener) {
        productCartItemListener = cartItemClickListener;
    }

    public void setOnProductItemListener(ProductGridListAdapter.ClickListener clickListener) {
        click_listener = clickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Should be called after a requested page has been added to the list, so the next scroll near
     * the end can trigger loading again.
     */
    public void setLoaded() {
        loading = false;
    }
}

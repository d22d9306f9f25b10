/*
 * Shows a list of customer reviews in a RecyclerView and asks for more when the user scrolls near
 * the end. A null entry in the review list is rendered as a spinning progress row instead of a
 * review card. The scroll listener set up in the constructor calls the load-more listener once,
 * then the loading flag blocks further calls until setLoaded is called. Taps on a review's image
 * or product name go to one click listener shared by every instance.
 */
package com.quanero.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quanero.R;
import com.quanero.interfaces.OnLoadMoreListener;
import com.quanero.model.ReviewModel;

import java.util.Collections;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class CustomerRatingAdapter extends RecyclerView.Adapter {

    private List<ReviewModel> reviewList = Collections.emptyList();
    private Context mContext;
    /**
     * Static, so the listener set on any instance serves every instance; it must be set before a
     * review's image or name is tapped.
     */
    private static ClickListener clickListener;
    CustomViewHolder mHolder;
    /**
     * True from the moment a load-more request fires until setLoaded is called, so continued
     * scrolling does not repeat the request.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private final int VIEW_PROG = 2;
    private static final int LIST_ITEM = 1;
    /**
     * Loading starts when the last visible position comes within visibleThreshold items of the end
     * of the list.
     */
    private int lastVisibleItem, totalItemCount,
            visibleThreshold = 5;
    LinearLayout.LayoutParams mParams;

    public CustomerRatingAdapter() {
    }

    public CustomerRatingAdapter(Context context, List<ReviewModel> reviewList, RecyclerView recyclerView) {
        this.reviewList = reviewList;
        this.mContext = context;
        // Requires the RecyclerView to use a LinearLayoutManager or a subclass of it, because the
        // listener casts the layout manager to that type.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) //check for scroll down
                {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                            .getLayoutManager();
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager
                            .findLastVisibleItemPosition();
                    // Worked example: with 20 items and last visible position 15, 20 <= 15 + 5
                    // holds and the request fires; at position 14 it does not.
                    if (!loading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so later scrolls stay blocked
                        // until setLoaded.
                        loading = true;
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType: a review card for a non-null entry, a progress row
        // for a null one.
        if (viewType == LIST_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_customer_review_item, parent, false);
            return new CustomViewHolder(view);
        } else if (viewType == VIEW_PROG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);
            return new ProgressViewHolder(view);
        }
        return null;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // For a progress row this item is null, and ProgressViewHolder.bind does not use it.
        ReviewModel item = reviewList.get(position);
        switch (holder.getItemViewType()) {
            case LIST_ITEM:
                ((CustomViewHolder) holder).bind(item);
                break;
            case VIEW_PROG:
                ((ProgressViewHolder) holder).bind(item);
                break;
         default:
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item;
        // An index outside the list is caught here and reported as type 0 rather than throwing.
        try {
            item = reviewList.get(position);
        } catch (Exception e) {
            e.fillInStackTrace();
            return 0;
        }
        if (item != null) {
            return LIST_ITEM;
        } else {
            return VIEW_PROG;
        }
    }

    private class CustomViewHolder extends RecyclerView.ViewHolder {
        public View root;
        TextView mProdName,mReviewDescription,mReviewTitle,mUserName;
        ImageView mProdImg;
        MaterialRatingBar mRatingBar;

        CustomViewHolder(View view) {
            super(view);
            this.root = view;
            mUserName=view.findViewById(R.id.user_name);
            mProdName=view.findViewById(R.id.product_name);
            mReviewTitle=view.findViewById(R.id.review_title);
            mReviewDescription=view.findViewById(R.id.review_content);
            mRatingBar=view.findViewById(R.id.ratingBar);
            mProdImg=view.findViewById(R.id.productImg);
       }

        void bind(ReviewModel item) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.ic_place_holder);
            Glide.with(mContext)
                .load(item.getProdImg())
                .apply(options)
                .into(mProdImg);
            mUserName.setText(item.getReviewUserName());
            mReviewDescription.setText(item.getReviewDescription());
            mReviewTitle.setText(item.getReviewSummary());
            mProdName.setText(item.getProdName());
            // Passing false lets the user drag the bar; each bind still resets the shown value
            // from the model.
            mRatingBar.setIsIndicator(false);
            // Ratings up to 100 map onto the five-star bar by dividing by 20, so 80 shows four
            // stars; any value above 100 is pinned to five.
            if (item.getRating() <= 100) {
                mRatingBar.setRating(item.getRating()/20);
            } else
            mRatingBar.setRating(Float.parseFloat("5"));

            // getAdapterPosition is read at tap time, so the reported position follows insertions
            // and removals made after binding.
            mProdImg.setOnClickListener(v -> clickListener.onItemClick(getAdapterPosition(), v));
            mProdName.setOnClickListener(v ->  clickListener.onItemClick(getAdapterPosition(), v));
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }

        void bind(ReviewModel item) {
            progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return reviewList.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Call once a load has finished; until then no further load-more request is made.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        CustomerRatingAdapter.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }
}

/*
 * Shows a list of reviews in which each row has a summary line with the reviewer's name, a
 * description with an optional posting date, and a nested vertical list of ratings. The adapter
 * keeps its own copy of the review list, taken in the constructor. Each bind builds a fresh
 * RatingAdapter over that review's rating models and attaches it to the row's inner RecyclerView.
 */
package com.quanero.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanero.R;
import com.quanero.model.RatingModel;
import com.quanero.model.ReviewModel;

import java.util.ArrayList;
import java.util.List;

public class ProductRatingAdapter extends RecyclerView.Adapter<ProductRatingAdapter.CustomViewHolder> {

    List<ReviewModel> reviewList;
    private Context mContext;
    CustomViewHolder mHolder;
    LinearLayout.LayoutParams mParams;

    public ProductRatingAdapter(Context context, List<ReviewModel> reviewList) {
        // Copies the list, so later changes to the caller's list are not seen by this adapter; a
        // null list throws here.
        this.reviewList = new ArrayList<>(reviewList);
        this.mContext = context;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_review_item, parent, false);
        mHolder = new CustomViewHolder(view);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder, final int position) {
        String summary = reviewList.get(position).getReviewSummary();
        // Joins the summary and the reviewer name, so "Great" and "Ann" give "Great Review by
        // Ann"; a null summary shows as the text null.
        holder.mProductSummary.setText(summary + " Review by " + reviewList.get(position).getReviewUserName());
        // The posting date suffix is added only when a date is set; otherwise the description is
        // shown alone.
        if (reviewList.get(position).getRateDate() != null){
            holder.mReviewDescription.setText(reviewList.get(position).getReviewDescription() + " (Posted on " + reviewList.get(position).getRateDate() + ")");
        } else
            holder.mReviewDescription.setText(reviewList.get(position).getReviewDescription());
        ArrayList<RatingModel> ratingModels = reviewList.get(position).getOptionId();
        // A new inner adapter is made on every bind, so a recycled row shows only this review's
        // ratings.
        RatingAdapter ratingAdapter = new RatingAdapter(mContext, ratingModels);
        holder.mRatingList.setHasFixedSize(true);
        holder.mRatingList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        holder.mRatingList.setAdapter(ratingAdapter);
        // With nested scrolling off, scroll gestures go to the outer list instead of the inner
        // one.
        holder.mRatingList.setNestedScrollingEnabled(false);


    }

    @Override
    public int getItemCount() {
        // Counts the copied list, the same list that onBindViewHolder indexes.
        return reviewList.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        public View root;
        TextView mReviewName;
        TextView mProductSummary;
        TextView mReviewDescription;
        RecyclerView mRatingList;

        public CustomViewHolder(View v) {
            super(v);
            root = v;
            mReviewName = (TextView) v.findViewById(R.id.reviewName);
            mProductSummary = (TextView) v.findViewById(R.id.reviewSummary);
            mReviewDescription = (TextView) v.findViewById(R.id.reviewDescription);
            mRatingList = (RecyclerView) v.findViewById(R.id.ratingReview);
        }
    }
}

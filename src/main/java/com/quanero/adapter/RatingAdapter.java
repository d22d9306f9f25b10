package com.quanero.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanero.R;
import com.quanero.model.RatingModel;

import java.util.Collections;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class RatingAdapter extends RecyclerView.Adapter<RatingAdapter.customViewHolder> {
    List<RatingModel> ratingCollectionList = Collections.emptyList();
    private Context context;
    customViewHolder holder;
    /**
     * Each RatingAdapter keeps the listener set on it, so no other screen's listener gets its moves.
     */
    private IRatingListener click_listener;

    public RatingAdapter(Context context, List<RatingModel> ratingCollectionList) {
        this.ratingCollectionList = ratingCollectionList;
        this.context = context;
    }

    @NonNull
    @Override
    public customViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_review, parent, false);
        holder = new customViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(customViewHolder holder, final int position) {
        holder.mRatingType.setText(ratingCollectionList.get(position).getRatingType());
        // Set before setRating below, so programmatic changes reach this callback too. Only rows
        // whose isReview is non-null and not "Review" forward to click_listener, which must be set
        // for them. position is the one captured at bind time.
        holder.mRatingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            holder.mRatingBar.setRating(rating);
            if (ratingCollectionList.get(position).getIsReview() != null && !ratingCollectionList.get(position).getIsReview().equals("Review"))
                click_listener.onRatingMove(position, rating);
        });
        if (ratingCollectionList.get(position).getIsReview() != null) {
            // Every row with isReview set starts read-only; rows other than "Review" are made
            // editable again below.
            holder.mRatingBar.setIsIndicator(true);
            if (ratingCollectionList.get(position).getIsReview().equals("Review")){
                // Review ratings are on a 0–100 scale shown as five stars: 80 / 20 = 4 stars.
                // Anything above 100 is capped at 5.
                if (ratingCollectionList.get(position).getRating()<=100){
                    holder.mRatingBar.setRating(ratingCollectionList.get(position).getRating()/20);
                }else
                    holder.mRatingBar.setRating(Float.parseFloat("5"));
            } else {
                holder.mRatingBar.setIsIndicator(false);
            }
        }
    }


    @Override
    public int getItemCount() {
        return ratingCollectionList.size();
    }

    /**
     * Used to map to the listener with the method
     *
     * @param clickListener this method return to list of position and views by
     *                      {@link RatingAdapter.IRatingListener#onRatingMove(int, float)}. invoke
     *                      this method in linked mapped activity or fragment as you return list
     */
    public void setOnRatingClickListener(IRatingListener clickListener) {
        this.click_listener = clickListener;
    }


    class customViewHolder extends RecyclerView.ViewHolder {
        public View root;
        TextView mRatingType;
        MaterialRatingBar mRatingBar;

        public customViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            mRatingType = itemView.findViewById(R.id.ratingType);
            mRatingBar = itemView.findViewById(R.id.ratingBar);

        }
    }

    /**
     * Handling on click and intentional actions we need handling these events
     * by  interfaces
     */
    public interface IRatingListener {
        void onRatingMove(int pos, float rating);

    }
}

/*
 * Lists FAQ entries and shipping notes in one RecyclerView, choosing per item between a
 * question-and-answer block and a plain text block. Items whose selector value is "faq" use the
 * question layout and may also show their codList text; all other items show only their answer
 * text. Each question's open or closed state is kept in a set of positions inside the adapter, and
 * tapping a question toggles its entry and rebinds that row.
 */
package com.quanero.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanero.R;
import com.quanero.model.FaqModel;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.customViewHolder> {

    private LayoutInflater mInflater;
    private List<FaqModel> faqCollectionList = Collections.emptyList();
    Context mContext;
    /**
     * Holds only the most recently created holder; each onCreateViewHolder call replaces it.
     */
    private FaqAdapter.customViewHolder holder;
    /**
     * Positions of questions whose answer is showing; keyed by position, so if the list is
     * reordered the state stays with the position rather than the item.
     */
    private final Set<Integer> expandedQuestions = new HashSet<>();

    public FaqAdapter(Context context, List<FaqModel> faqCollectionList) {
        this.mInflater = LayoutInflater.from(context);
        this.faqCollectionList = faqCollectionList;
        this.mContext = context;
    }

    @NonNull
    @Override
    public customViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = mInflater.inflate(R.layout.list_faq_model, parent, false);
        holder = new FaqAdapter.customViewHolder(item);
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull customViewHolder holder, final int position) {
        // getIsSelected must not return null here, since equals is called on its result.
        if(faqCollectionList.get(position).getIsSelected().equals("faq")) {
            holder.mFaqLout.setVisibility(View.VISIBLE);
            holder.mQuestionFaq.setText(faqCollectionList.get(position).getFaqQuestion());
            holder.mQuestionAns.setText(faqCollectionList.get(position).getFaqAnswer());
            // A question opens its answer when tapped and closes it on the next tap.
            holder.mQuestionAns.setVisibility(expandedQuestions.contains(position) ? View.VISIBLE : View.GONE);
            holder.mQuestionFaq.setOnClickListener(view -> {
                // remove returns false when the position was absent, so one tap adds it and the
                // next tap removes it.
                if (!expandedQuestions.remove(position)) {
                    expandedQuestions.add(position);
                }
                // Rebinding the row applies the new visibility from expandedQuestions.
                notifyItemChanged(position);
            });
            // Each branch sets the visibility of every view because a recycled holder may still
            // show the other layout.
            holder.mShippingTxt.setVisibility(View.GONE);
            if (faqCollectionList.get(position).getCodList() != null) {
                holder.mCodList.setVisibility(View.VISIBLE);
                holder.mCodList.setText(faqCollectionList.get(position).getCodList());
            } else {
                holder.mCodList.setVisibility(View.GONE);
        }
        }
        else {
            holder.mFaqLout.setVisibility(View.GONE);
            holder.mShippingTxt.setVisibility(View.VISIBLE);
            holder.mShippingTxt.setText(faqCollectionList.get(position).getFaqAnswer());
            holder.mCodList.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return faqCollectionList.size();
    }


    class customViewHolder extends RecyclerView.ViewHolder {
        public View root;
        TextView mQuestionFaq,mQuestionAns,mShippingTxt,mCodList;
        LinearLayout mFaqLout;

        public customViewHolder(View root) {
            super(root);
            this.root = root;
            mQuestionFaq = root.findViewById(R.id.faqQuestion);
            mQuestionAns = root.findViewById(R.id.faqAnswer);
            mFaqLout = root.findViewById(R.id.faqLout);
            mShippingTxt=root.findViewById(R.id.shippingPoint);
            mCodList=root.findViewById(R.id.codList);
        }
    }
}

/*
 * Lists stores by name in a RecyclerView, reusing the item_languages row, with a check mark on
 * each entry whose isSelected flag is set. A tap on a row reports its adapter position to the
 * ICurrencyListener. That listener is held in a static field, so the one last set through any
 * CurrencyAdapter serves all of them, and it must be set before a row is tapped.
 */
package com.quanero.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanero.R;
import com.quanero.model.CurrencyModel;

import java.util.Collections;
import java.util.List;

public class CurrencyAdapter extends RecyclerView.Adapter<CurrencyAdapter.customViewHolder> {

    private static ICurrencyListener click_listener;
    private Context context;
    List<CurrencyModel> currencyCollectionList = Collections.emptyList();
    customViewHolder holder;

    public CurrencyAdapter(Context context, List<CurrencyModel> currencyCollectionList) {
        this.currencyCollectionList = currencyCollectionList;
        this.context = context;
    }

    @NonNull
    @Override
    public customViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View nView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_languages, parent, false);
        holder = new customViewHolder(nView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull customViewHolder holder, final int position) {
        holder.catSelText.setText(currencyCollectionList.get(position).getStoreName());
        // Both visibilities are set because holders are recycled; INVISIBLE keeps the mark's space
        // so names stay aligned.
        if (currencyCollectionList.get(position).isSelected) {
            holder.mCheckMark.setVisibility(View.VISIBLE);
        } else holder.mCheckMark.setVisibility(View.INVISIBLE);
        // Alignment comes from the is_right_to_left boolean resource for the current
        // configuration, and it is reset on every bind for recycled rows.
        if (context.getResources().getBoolean(R.bool.is_right_to_left)) {
            holder.catSelText.setGravity(Gravity.RIGHT);
        } else holder.catSelText.setGravity(Gravity.LEFT);
    }

    @Override
    public int getItemCount() {
        return currencyCollectionList.size();
    }

    public void setOnStoreClickListener(ICurrencyListener click_listener) {
        this.click_listener = click_listener;
    }

    public interface ICurrencyListener {
        void onItemCheckClick(int position, View v);
    }

    class customViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View root;
        TextView catSelText;
        ImageView mCheckMark;

        public customViewHolder(View contentView) {
            super(contentView);
            root = contentView;
            catSelText = root.findViewById(R.id.lngSelection);
            mCheckMark = root.findViewById(R.id.checkMark);
            root.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) during a removal, and it is
            // passed on unchanged.
            click_listener.onItemCheckClick(getAdapterPosition(), v);
        }
    }
}

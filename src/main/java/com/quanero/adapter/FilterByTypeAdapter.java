/*
 * Shows filter groups as plain text rows, giving a white background to rows whose model flag is
 * set and a light grey one to the rest. Each bind resets the row's layout parameters and hides the
 * selection layout, so only the name and background vary between rows. A tap on a row's text goes
 * to a click listener that is static and therefore shared by every instance.
 */
package com.quanero.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanero.R;
import com.quanero.model.FilterModel;

import java.util.Collections;
import java.util.List;

public class FilterByTypeAdapter extends RecyclerView.Adapter<FilterByTypeAdapter.customViewHolder> {

    List<FilterModel> filterCollectionList = Collections.emptyList();
    /**
     * Static: the last listener set on any instance receives taps from all of them, and it must be
     * set before a row is tapped.
     */
    private static ClickListener click_listener;
    /**
     * Holds only the most recently created holder; each onCreateViewHolder call replaces it.
     */
    FilterByTypeAdapter.customViewHolder holder;
    private Context context;
    LinearLayout.LayoutParams mParams;


    public FilterByTypeAdapter(Context context, List<FilterModel> filterCollectionList) {
        this.filterCollectionList = filterCollectionList;
        this.context = context;
    }

    @NonNull
    @Override
    public FilterByTypeAdapter.customViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_filter_main_item, parent, false);
        holder = new FilterByTypeAdapter.customViewHolder(item);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull customViewHolder holder, final int position) {
        // isCategoryBackground picks the colour: true gives white, false gives the light grey.
        if (filterCollectionList.get(position).isCategoryBackground()) {
            holder.catSelText.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.catSelText.setBackgroundColor(Color.parseColor("#f1f4f5"));
        }
        // A fresh MATCH_PARENT by WRAP_CONTENT parameter object makes the text span the row's
        // width and grow with its content.
        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        holder.catSelText.setLayoutParams(para);
        holder.catSelText.setText(filterCollectionList.get(position).getCategoryName());
        holder.mSelLout.setVisibility(View.GONE);
        // The position is captured when the row is bound, so it stays fixed until the row is bound
        // again.
        holder.catSelText.setOnClickListener(view -> click_listener.onItemList(position,view));
    }

    @Override
    public int getItemCount() {
        return filterCollectionList.size();
    }

    public void setOnItemCheckClickListener(ClickListener click_listener) {
        FilterByTypeAdapter.click_listener = click_listener;
    }

    public interface ClickListener {
        void onItemList(int position, View v);
    }

    class customViewHolder extends RecyclerView.ViewHolder {
        public View root;
        TextView catSelText;
        LinearLayout mSelLout;
        RelativeLayout mFilterLout;

        public customViewHolder(View root) {
            super(root);
            this.root = root;
            catSelText = root.findViewById(R.id.checkListItem);
            mFilterLout = root.findViewById(R.id.categorySelLout);
            mSelLout = root.findViewById(R.id.selFilterLout);
        }
    }
}

/*
 * Lists the options inside a filter group, each with its name and a check mark shown when that
 * option is applied. Binding copies the name and the applied flag from the model on every call,
 * and a tap anywhere on a row goes to a static click listener shared by all instances. No
 * selection state lives in the adapter, so a check mark changes only when the model's flag changes
 * and the row is bound again.
 */
package com.quanero.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanero.R;
import com.quanero.model.FilterModel;

import java.util.Collections;
import java.util.List;

public class FilterCategoryAdapter extends RecyclerView.Adapter<FilterCategoryAdapter.customViewHolder> {

    List<FilterModel> filterSelectionList = Collections.emptyList();
    /**
     * Static, so one listener serves every instance; onItemList is called on it directly, so it
     * must be set before any row is tapped.
     */
    private static FilterCategoryAdapter.ClickListener click_listener;
    FilterCategoryAdapter.customViewHolder holder;
    private Context context;

    LinearLayout.LayoutParams mParams;


    public FilterCategoryAdapter() {
    }

    public FilterCategoryAdapter(Context context, List<FilterModel> filterCollectionList) {
        this.filterSelectionList = filterCollectionList;
        this.context = context;
    }

    @NonNull
    @Override
    public FilterCategoryAdapter.customViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_filter_item, parent, false);
        holder = new FilterCategoryAdapter.customViewHolder(item);
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull customViewHolder holder, final int position) {

        // A null or blank name leaves the label empty.
        holder.catSelText.setText("");
        // The label is cleared before this check so a recycled row never keeps the name it showed
        // for an earlier position.
        if (filterSelectionList.get(position).getCategoryName() != null) {
            if (!filterSelectionList.get(position).getCategoryName().trim().equals(""))
                holder.catSelText.setText(filterSelectionList.get(position).getCategoryName());
        }
        // Both branches set the visibility because a recycled holder keeps whatever state it last
        // showed.
        if (filterSelectionList.get(position).isFilterApplied()) {
            holder.checkSelection.setVisibility(View.VISIBLE);
        } else {
            holder.checkSelection.setVisibility(View.GONE);
        }
        // The listener sits on the row layout rather than the text, so a tap anywhere in the row
        // counts; the position is fixed at bind time.
        holder.mSelCategoryLout.setOnClickListener(view -> click_listener.onItemList(position, view));
    }


    @Override
    public int getItemCount() {
        return filterSelectionList.size();
    }

    public void setOnItemCheckClickListener(FilterCategoryAdapter.ClickListener click_listener) {
        FilterCategoryAdapter.click_listener = click_listener;
    }

    public interface ClickListener {
        void onItemList(int position, View v);
    }

    class customViewHolder extends RecyclerView.ViewHolder {
        public View root;
        TextView catSelText;
        RelativeLayout mSelCategoryLout;
        ImageView checkSelection;


        public customViewHolder(View root) {
            super(root);
            this.root = root;
            catSelText = root.findViewById(R.id.checkListItem);
            checkSelection=root.findViewById(R.id.check_mark);
            mSelCategoryLout = root.findViewById(R.id.categorySelLout);
        }
    }
}

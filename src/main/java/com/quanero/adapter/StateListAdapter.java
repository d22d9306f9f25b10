/*
 * Adapts a list of StateModel entries to a RecyclerView, one row per entry, showing the name and a
 * check mark when the entry is selected. The two-argument constructor copies the given list, and
 * animateTo later edits that copy in place through removeItem, addItem and moveItem. Each of those
 * updates the list and then sends the matching notifyItem call, so the change animates. Row taps
 * are forwarded through one static ClickListener shared by every instance, which has to be
 * registered before the first tap.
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
import com.quanero.model.StateModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StateListAdapter extends RecyclerView.Adapter<StateListAdapter.customViewHolder>
{
    customViewHolder holder;
    /**
     * Starts as the immutable empty list, so an adapter built with the no-argument constructor
     * shows zero rows, and its add, remove and move calls throw UnsupportedOperationException.
     */
    List<StateModel> stateCollectionList = Collections.emptyList();
    /**
     * Static, so setting it on any instance replaces it for all instances, and it outlives the
     * adapter.
     */
    private static  ClickListener click_listener;
    LinearLayout.LayoutParams mParams;
    Context context;
    public StateListAdapter() {
    }

    public StateListAdapter(Context context, List<StateModel> stateList) {
        // Copied into an ArrayList so that the edits made by animateTo are possible and never
        // reach the caller's list.
        this.stateCollectionList = new ArrayList<>(stateList);
        this.context = context;
    }

    @NonNull
    @Override
    public customViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View childView= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_filter_item,parent,false);
        holder = new customViewHolder(childView);
        return  holder;
    }

    @Override
    public void onBindViewHolder(@NonNull customViewHolder holder, int position)
    {
        // A name that is null or the literal text "null" is not written to the row, which is left
        // empty.
        if(stateCollectionList.get(position).getName()!= null &&  !stateCollectionList.get(position).getName().equals("null"))
        holder.catSelText.setText(stateCollectionList.get(position).getName());
        else
            holder.catSelText.setText("");
        // Both branches set visibility because holders are recycled; otherwise a row would keep
        // the check mark of the entry it showed before.
        if(stateCollectionList.get(position).isSelected())
        holder.checkSelection.setVisibility(View.VISIBLE);
        else
            holder.checkSelection.setVisibility(View.GONE);
    }



public interface ClickListener {
        void onItemList(int position, View view);
    }

    public void setOnItemCheckClickListener(ClickListener clickListener) {
        StateListAdapter.click_listener = clickListener;
    }
    class customViewHolder extends RecyclerView.ViewHolder
    {

         TextView catSelText;
         RelativeLayout mSelCategoryLout;
         ImageView checkSelection;
        public View root;


        public customViewHolder(View root)
        {
            super(root);
            this.root = root;
            catSelText = (TextView) root.findViewById(R.id.checkListItem);
            checkSelection = (ImageView)root.findViewById(R.id.check_mark);
            mSelCategoryLout = (RelativeLayout) root.findViewById(R.id.categorySelLout);
            // getAdapterPosition is read at tap time, so the index stays correct after moves; it
            // is RecyclerView.NO_POSITION (-1) while a removal is waiting for layout.
            mSelCategoryLout.setOnClickListener((final View view) -> click_listener.onItemList(getAdapterPosition(),view));

        }
    }
    /**
     * Applies removals, then additions, then moves, matching entries by StateModel equality.
     * Example: current [A,B,C] and target [C,A,D]; B is removed, giving [A,C]; D is inserted at 2,
     * giving [A,C,D]; then A moves from 0 to 1, giving [C,A,D].
     */
    public void animateTo(List<StateModel> models)
    {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }
    private void applyAndAnimateRemovals(List<StateModel> newModels)
    {
        // Walks backwards so that removing index i does not shift the entries still to be checked.
        for (int i = stateCollectionList.size() - 1; i >= 0; i--)
        {
            final StateModel model = stateCollectionList.get(i);
            if (!newModels.contains(model))
            {
                removeItem(i);
            }
        }
    }
    private void applyAndAnimateAdditions(List<StateModel> newModels)
    {
        for (int i = 0, count = newModels.size(); i < count; i++)
        {
            final StateModel model = newModels.get(i);
            if (!stateCollectionList.contains(model))
            {
                addItem(i, model);
            }
        }
    }
    private void applyAndAnimateMovedItems(List<StateModel> newModels)
    {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--)
        {
            final StateModel model = newModels.get(toPosition);
            final int fromPosition = stateCollectionList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition)
            {
                moveItem(fromPosition, toPosition);
            }
        }
    }
    public StateModel removeItem(int position)
    {
        final StateModel model = stateCollectionList.remove(position);
        notifyItemRemoved(position);
        return model;
    }
    public void addItem(int position, StateModel model)
    {
        stateCollectionList.add(position, model);
        notifyItemInserted(position);
    }
    public void moveItem(int fromPosition, int toPosition)
    {
        // Removing first shifts later indexes down by one, so toPosition counts in the list after
        // the removal, which matches what notifyItemMoved reports.
        final StateModel model = stateCollectionList.remove(fromPosition);
        stateCollectionList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }
    @Override
    public int getItemCount() {
        return stateCollectionList.size();
    }
}

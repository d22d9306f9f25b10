package com.quanero.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quanero.R;
import com.quanero.model.LanguageModel;

import java.util.Collections;
import java.util.List;

/**
 *
 * Layout list view for the sort of values for getting sorting the values
 * by cancel the order of the and reverse order
 *
 */

public class SortAdapter extends RecyclerView.Adapter<SortAdapter.customViewHolder> {

    /**
     * Static, so all SortAdapter instances share the listener set last.
     */
    private static ClickListener click_listener;
    private Context context;
    /**
     * Each row reads its label from getLanguage() and its checked state from isSelected.
     */
    List<LanguageModel> sortCollectionList = Collections.emptyList();
    customViewHolder holder;


    public SortAdapter() {
    }

    public SortAdapter(Context context, List<LanguageModel> itemCollectionList) {
        this.sortCollectionList = itemCollectionList;
        this.context = context;
    }

    @NonNull
    @Override
    public customViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_sort_item, parent, false);
        holder = new customViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull customViewHolder holder, final int position) {

        holder.catSelText.setText(sortCollectionList.get(position).getLanguage());
        // Both branches are set so a recycled row never keeps the previous row's checked state.
        // isSelected is only read here; the listener has to update it and notify the adapter.
        if (sortCollectionList.get(position).isSelected)
            holder.mCheckMark.setChecked(true);
        else
            holder.mCheckMark.setChecked(false);
        // Uses absolute RIGHT and LEFT, taken from the is_right_to_left resource rather than the
        // view's layout direction.
        if (context.getResources().getBoolean(R.bool.is_right_to_left)) {
            holder.catSelText.setGravity(Gravity.RIGHT);
        } else {
            holder.catSelText.setGravity(Gravity.LEFT);
        }
        // Tapping the radio button passes the position captured at bind time, while tapping the
        // row passes getAdapterPosition(). Both go to the same listener.
        holder.mCheckMark.setOnClickListener(view -> {
            click_listener.onItemCheckClick(position, view);
        });

    }

    /**
     * Used to getProduct the size of the list
     * @return size of the list, {@link sortCollectionList#size()}
     */
    @Override
    public int getItemCount() {
        return sortCollectionList.size();
    }

    /**
     * Used to map to the listener with the method
     *
     * @param clickListener this method return to list of position and views by
     *                      {@link ClickListener#onItemCheckClick(int, View)}. invoke
     *                      this method in linked mapped activity or fragment as you return list
     */
    public void setOnItemCheckClickListener(ClickListener clickListener) {
        SortAdapter.click_listener = clickListener;
    }

    /**
     * Constructor for the view holder. A view holder instance is create programmatically
     * on runtime using the logic executed in the method {@link RecyclerView.Adapter#createViewHolder(ViewGroup, int)}
     * by RecyclerView.LayoutManager.
     */
    class customViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View root;
        TextView catSelText;
        RadioButton mCheckMark;

        /**<p> {@link root#setOnClickListener(View.OnClickListener)} for Using onClick
         *  this view class must be
         *  inherit {@link View.OnClickListener}</p>
         * @param itemView pass view values, uses to bind the values of views.
         */
        public customViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            catSelText = (TextView) itemView.findViewById(R.id.lngSelection);
            mCheckMark = (RadioButton) itemView.findViewById(R.id.checkButton);
            // A row tap goes to onClick below and does not check the radio button itself.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            // The listener must be set before the first click. The position can be
            // RecyclerView.NO_POSITION (-1) during a layout change.
            click_listener.onItemCheckClick(getAdapterPosition(), v);
        }
    }

    /**
     * Handling on click and intentional actions we need handling these events
     * by  interfaces
     */
    public interface ClickListener {
        /**
         * on item check click will perform the by this view are passing
         * and initialize view values,
         * or performing by adapterPosition.
         */
        void onItemCheckClick(int pos, View item);

    }
}

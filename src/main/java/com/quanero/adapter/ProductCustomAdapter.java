/*
 * Shows one row per CustomHeaderModel: a title plus an AutoCompleteTextView whose dropdown lists
 * that header's CustomModel options through a CustomListAdapter. Each bind restores the header's
 * selected option text and installs a fresh option adapter for that row. Touching the field opens
 * the dropdown at once. Choosing an option passes the header's adapter position, the option's
 * index and the field to the static IAutoCompleteListener set by setOnHeaderClickListener. The
 * header list is copied at construction, so later changes to the caller's list are not seen.
 */
package com.quanero.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanero.R;
import com.quanero.model.CustomHeaderModel;
import com.quanero.model.CustomModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class ProductCustomAdapter extends RecyclerView.Adapter< ProductCustomAdapter.CustomViewHolder> {


    List<CustomHeaderModel> productHeaderList;
    /**
     * Overwritten on each bind with the options of the header just bound; it does not keep any one
     * row's options.
     */
    ArrayList<CustomModel> customModels = new ArrayList<>();
    private Context mContext;
    private static IAutoCompleteListener iAutoCompleteListener;
    LinearLayout.LayoutParams mParams;
    CustomViewHolder mHolder;
    /**
     * Like customModels, it points at the adapter of the most recently bound row only.
     */
    CustomListAdapter optionAdapter;

    public ProductCustomAdapter() {
    }

    public ProductCustomAdapter(Context context, List<CustomHeaderModel> headerModels) {
        // A new ArrayList copy, so adding to or removing from the caller's list later does not
        // change the row count.
        productHeaderList = new ArrayList<>(headerModels);
        mContext = context;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context; mContext is kept for the option adapter.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_product_custom, parent, false);
        mHolder = new CustomViewHolder(view);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder holder, int position) {

        holder.mProductCustomTitle.setText(productHeaderList.get(position).getHeaderTitle());
        // A header with no selected option clears the text a recycled row may still show.
        if (productHeaderList.get(position).getSelectedOption() != null) {
            holder.autoCompleteTextView.setText(productHeaderList.get(position).getSelectedOption());
        } else {
            holder.autoCompleteTextView.setText("");
        }
        customModels = productHeaderList.get(position).getAllItemsInSection();
        // A new option adapter per bind ensures a recycled row never keeps another header's
        // options.
        optionAdapter = new CustomListAdapter(mContext, R.layout.list_drop_item, customModels);
        holder.autoCompleteTextView.setAdapter(optionAdapter);
        // Filtering starts after a single typed character.
        holder.autoCompleteTextView.setThreshold(1);

    }

    @Override
    public int getItemCount() {
        return productHeaderList.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View root;
        TextView mProductCustomTitle;
        AutoCompleteTextView autoCompleteTextView;
        ViewGroup group;

        public CustomViewHolder(View itemView) {
            super(itemView);

            this.root = itemView;

            mProductCustomTitle = (TextView) itemView.findViewById(R.id.customTitleName);
            autoCompleteTextView = (AutoCompleteTextView) itemView.findViewById(R.id.ingQtyType);
            group = (ViewGroup) itemView.findViewById(R.id.viewAuto);

            CustomViewHolder holder = this;
            // Returning false lets the touch continue to the text view, so focus and the cursor
            // behave normally while the dropdown opens.
            autoCompleteTextView.setOnTouchListener((view, motionEvent) -> {
                try {
                    // Any exception from showDropDown() is swallowed without logging.
                    holder.autoCompleteTextView.showDropDown();
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                return false;
            });

            autoCompleteTextView.setOnItemClickListener((adapterView, view, position, l) -> {
                try {
                    // position is the option's index in the dropdown's current, possibly filtered,
                    // list. headerPosition is read when the option is chosen.
                    iAutoCompleteListener.onItemHeaderClick(holder.getAdapterPosition(), position, holder.autoCompleteTextView);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            // Row taps land in onClick, whose body is empty, so they have no effect.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * The implementer gets the header row, the chosen option index and the field view, and can
     * read its text.
     */
    public interface IAutoCompleteListener {
        void onItemHeaderClick(int headerPosition, int position, View mView);
    }

    /**
     * Writes the static field, so every instance of this adapter reports to the latest listener
     * set.
     */
    public void setOnHeaderClickListener(IAutoCompleteListener iAutoCompleteListener) {
        ProductCustomAdapter.iAutoCompleteListener = iAutoCompleteListener;
    }

}

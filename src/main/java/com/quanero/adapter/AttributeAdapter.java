/*
 * Shows attribute values as a RecyclerView list, one row per AttributeModel, each with its label
 * text and a check mark when the value is selected. Rows are inflated from item_languages, and
 * each holder sends a tap on the whole row to the listener given to setOnAttrListener, along with
 * the row's adapter position. The list passed to the constructor is kept by reference, so later
 * changes to it show only after the caller notifies the adapter.
 */
package com.quanero.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanero.R;
import com.quanero.model.AttributeModel;

import java.util.Collections;
import java.util.List;

public class AttributeAdapter extends RecyclerView.Adapter<AttributeAdapter.customViewHolder> {
    /**
     * Each AttributeAdapter keeps the listener set on it, so it holds no screen past the adapter.
     */
    private IClickAttrListener click_listener;
    customViewHolder holder;
    private List<AttributeModel> attributeCollectionList = Collections.emptyList();
    private Context context;

    public AttributeAdapter(Context context, List<AttributeModel> attributeCollectionList) {
        this.attributeCollectionList = attributeCollectionList;
        this.context = context;
    }

    @Override
    public customViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout's own layout params are applied.
        View nView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_languages, parent, false);
        holder = new customViewHolder(nView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull customViewHolder holder, final int position) {

        // With a count the row reads e.g. "Red (4)". The concatenation turns the Spanned from
        // Html.fromHtml into a plain String, so entities are decoded but markup styling is
        // dropped. Without a count the styled Spanned is kept. A value without a name shows its
        // value, as its chip does.
        String label = attributeCollectionList.get(position).getAttrLabel() != null ? attributeCollectionList.get(position).getAttrLabel() : attributeCollectionList.get(position).getAttrValue();
        if(attributeCollectionList.get(position).getProductCount()!=null){
            holder.catSelText.setText(Html.fromHtml(label) + " (" + attributeCollectionList.get(position).getProductCount() + ")");
        } else {
            holder.catSelText.setText(Html.fromHtml(label));
        }

        // Both branches are set because holders are recycled; INVISIBLE rather than GONE keeps the
        // mark's space, so labels stay aligned whether or not a row is selected.
        if (attributeCollectionList.get(position).isAttrSelected()) {
            holder.mCheckMark.setVisibility(View.VISIBLE);
        } else holder.mCheckMark.setVisibility(View.INVISIBLE);

        // is_right_to_left is a boolean resource, so the alignment follows whichever resource set
        // the device configuration picks, and it is reset on every bind for recycled rows.
        if (context.getResources().getBoolean(R.bool.is_right_to_left)) {
            holder.catSelText.setGravity(Gravity.RIGHT);
        } else holder.catSelText.setGravity(Gravity.LEFT);
    }

    @Override
    public int getItemCount() {
        return attributeCollectionList.size();
    }

    public void setOnAttrListener(IClickAttrListener click_listener) {
        this.click_listener = click_listener;
    }

    public interface IClickAttrListener {
        void onAttrClick(int position, View v);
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
            // The listener must be set before any row is tapped, as it is called without a null
            // check; getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is
            // being removed, and is passed on as is.
            click_listener.onAttrClick(getAdapterPosition(), v);
        }
    }
}

/*
 * Supplies drop-down rows for CustomModel entries through an ArrayAdapter, showing each title with
 * its extra price when it has one. dataList and originalList both refer to the list given to the
 * constructor, so the count and the items come from that one list.
 */
package com.quanero.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quanero.R;
import com.quanero.constant.ConstantValues;
import com.quanero.model.CustomModel;

import java.util.ArrayList;

public class CustomListAdapter extends ArrayAdapter<CustomModel> {
    private ArrayList<CustomModel>dataList, originalList;
    private Context mContext;
    private int itemLayout;

    public CustomListAdapter(Context context, int resource, ArrayList<CustomModel> list) {
        super(context, resource, list);
        dataList = list;
        mContext = context;
        itemLayout = resource;
        originalList = list;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public CustomModel getItem(int position) {
        return dataList.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row from the list is reused; only new rows are inflated from itemLayout.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        }

        TextView itemTextView = convertView.findViewById(R.id.dropdwnLst);
        // A model with title "Gift wrap" and price "5" shows "Gift wrap +", then the currency
        // symbol, then "5"; without a price only the title shows.
        if (dataList.get(position).getCustomPrice() != null) {
            itemTextView.setText(dataList.get(position).getTitle() + " +" + ConstantValues.priceSymbol + dataList.get(position).getCustomPrice());
        } else itemTextView.setText(dataList.get(position).getTitle());
        return convertView;
    }
}

/*
 * Lists payment methods as radio rows, reading the title, selection state, payment code, fee and
 * instruction from each CategoryModel. Selection is held in the models rather than the radio
 * buttons: a tap on the radio button or on the row only reports the position to a static listener.
 * Each bind then resets the radio's checked state from the model.
 */
package com.quanero.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quanero.R;
import com.quanero.constant.ConstantValues;
import com.quanero.model.CategoryModel;

import java.util.Collections;
import java.util.List;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.customViewHolder> {
    List<CategoryModel> paymentCollectionList = Collections.emptyList();
    customViewHolder holder;
    private static ClickListener click_listener;
    private Context context;

    public PaymentAdapter() {
    }

    public PaymentAdapter(Context context, List<CategoryModel> paymentCollectionList) {
        this.paymentCollectionList = paymentCollectionList;
        this.context = context;
    }

    @Override
    @NonNull
    public customViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.list_payment_option, parent, false);
        holder = new customViewHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull customViewHolder holder, final int position) {

        holder.mPaymentName.setText(paymentCollectionList.get(position).getCategoryTitle());

        // The checked state is written on every bind in both branches, so a recycled row never
        // keeps another method's selection.
        if (paymentCollectionList.get(position).isChecked()) {
            holder.mPaymentSelection.setChecked(true);

            // The fee note appears only for the checked method whose code equals
            // "phoenix_cashondelivery"; a checked model must have a non-null payment code, because
            // equals is called on it.
            if (paymentCollectionList.get(position).getPaymentCode().equals("phoenix_cashondelivery")) {

                holder.mCashOnDeliveryTxt.setVisibility(View.VISIBLE);
                // With a null fee the note is still shown, but its text is not set here, so it
                // keeps whatever the view already holds.
                if (paymentCollectionList.get(position).getCodValue() != null) {
                    holder.mCashOnDeliveryTxt.setText(Html.fromHtml("You will be charged by an extra fee of <font color=\"#FF000000\"&nbsp;&nbsp;><b><small>" + ConstantValues.priceSymbol
                            + "</small></b></font>&nbsp" + "<b>" + paymentCollectionList.get(position).getCodValue() + "</b>"));
                }

            } else {
                holder.mCashOnDeliveryTxt.setVisibility(View.GONE);
            }

        } else {
            holder.mCashOnDeliveryTxt.setVisibility(View.GONE);
            holder.mPaymentSelection.setChecked(false);
        }

        // Instructions show only when they are present and the model's visible flag is true; every
        // other case hides them.
        if (paymentCollectionList.get(position).getInstruction() != null) {
            if (paymentCollectionList.get(position).getIsVisible()) {
                holder.mInstructionTxt.setVisibility(View.VISIBLE);
                holder.mInstructionTxt.setText(paymentCollectionList.get(position).getInstruction());
            } else {
                holder.mInstructionTxt.setVisibility(View.GONE);
            }
        } else {
            holder.mInstructionTxt.setVisibility(View.GONE);
        }

        // The bind-time position is captured, and both listeners are reattached on every bind, so
        // a recycled row reports its new position.
        holder.mPaymentSelection.setOnClickListener(view -> click_listener.onItemCheckClick(position, view));

        holder.mItemLout.setOnClickListener(view -> click_listener.onItemCheckClick(position, view));
    }

    @Override
    public int getItemCount() {
        return paymentCollectionList.size();
    }

    /**
     * Stores the listener in a static field, so setting it on one instance replaces it for the
     * rows of all instances.
     */
    public void setOnItemCheckClickListener(ClickListener clickListener) {
        click_listener = clickListener;
    }

    public interface ClickListener {
        void onItemCheckClick(int position, View v);
    }

    class customViewHolder extends RecyclerView.ViewHolder {
        public View root;
        TextView mPaymentName, mCashOnDeliveryTxt, mInstructionTxt;
        RadioButton mPaymentSelection;
        LinearLayout mItemLout;

        public customViewHolder(View view) {
            super(view);
            this.root = view;

            mPaymentName = root.findViewById(R.id.paymentName);
            mPaymentSelection = root.findViewById(R.id.paymentSelection);
            mCashOnDeliveryTxt = root.findViewById(R.id.cashOnDeliveryTxt);
            mItemLout = root.findViewById(R.id.item);
            mInstructionTxt = root.findViewById(R.id.instructionsTxt);
        }

    }
}

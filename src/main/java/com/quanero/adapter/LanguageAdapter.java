/*
 * Lists the available languages, marking the selected one with a check mark and aligning the text
 * to the reading direction given by a boolean resource. Each holder registers itself as its row's
 * click handler and forwards the tapped position to a static listener shared by all instances.
 * Selection state lives in each model's isSelected field, so the check marks change only when that
 * field changes and rows are bound again.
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
import com.quanero.model.LanguageModel;

import java.util.Collections;
import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.customViewHolder> {

    List<LanguageModel> languageCollectionList = Collections.emptyList();
    /**
     * Static: set it through setOnItemCheckClickListener before any row is tapped, since onClick
     * calls it directly.
     */
    private static ClickListener click_listener;
    LanguageAdapter.customViewHolder holder;
    private Context context;


    public LanguageAdapter(Context context, List<LanguageModel> languageCollectionList) {
        this.languageCollectionList = languageCollectionList;
        this.context = context;
    }

    @NonNull
    @Override
    public LanguageAdapter.customViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_languages, parent, false);
        holder = new LanguageAdapter.customViewHolder(item);
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull customViewHolder holder, final int position) {
        holder.catSelText.setText(languageCollectionList.get(position).getLanguage());
        if(languageCollectionList.get(position).isSelected) {
            holder.mCheckMark.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE rather than GONE keeps the check mark's space, so the text does not shift
            // between selected and unselected rows.
            holder.mCheckMark.setVisibility(View.INVISIBLE);
        }
        // The flag is read from resources on every bind; when it is true the text is aligned
        // right, otherwise left.
        if (context.getResources().getBoolean(R.bool.is_right_to_left)) {
            holder.catSelText.setGravity(Gravity.RIGHT);
        } else {
            holder.catSelText.setGravity(Gravity.LEFT);
        }
    }

    @Override
    public int getItemCount() {
        return languageCollectionList.size();
    }

    public void setOnItemCheckClickListener(ClickListener click_listener) {
        LanguageAdapter.click_listener = click_listener;
    }

    public interface ClickListener {
        void onItemCheckClick(int position, View v);
    }

    class customViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View root;
        TextView catSelText;
        ImageView mCheckMark;

        public customViewHolder(View root) {
            super(root);
            this.root = root;
            catSelText = root.findViewById(R.id.lngSelection);
            mCheckMark= root.findViewById(R.id.checkMark);
            root.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at tap time, so the reported position follows changes
            // made to the list after binding.
            click_listener.onItemCheckClick(getAdapterPosition(),view);
        }
    }
}

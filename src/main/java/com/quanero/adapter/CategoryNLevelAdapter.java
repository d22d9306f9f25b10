/*
 * Flattens a tree of category items into the rows a ListView currently shows: a row is visible
 * only when every ancestor above it is expanded. The visible list is computed in the constructor.
 * NLevelFilter.filter recomputes it on a background thread, then swaps it in and refreshes the
 * list on the main thread. toggle only flips an item's expanded state, so the caller must run
 * getFilter().filter() afterwards for the rows to change.
 */
package com.quanero.adapter;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quanero.model.CategoryNLevelItem;
import com.quanero.model.CategoryNLevelListItem;

import java.util.ArrayList;
import java.util.List;

public class CategoryNLevelAdapter extends BaseAdapter {
    private List<CategoryNLevelItem> list;
    private List<CategoryNLevelListItem> filtered;

    private void setFiltered(ArrayList<CategoryNLevelListItem> filtered) {
        this.filtered = filtered;
    }

    public CategoryNLevelAdapter(List<CategoryNLevelItem> list) {
        this.list = list;
        filtered = filterItems();
    }

    @Override
    public int getCount() {
        return filtered.size();
    }

    @Override
    public CategoryNLevelListItem getItem(int position) {
        return filtered.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each item builds its own view, so convertView is not reused.
        return getItem(position).getView();
    }

    public NLevelFilter getFilter() {
        return new NLevelFilter();
    }

    private List<CategoryNLevelListItem> filterItems() {
        List<CategoryNLevelListItem> visibleItems = new ArrayList<>();
        for (CategoryNLevelListItem i : list) {
            if (i.getParent() == null) {
                visibleItems.add(i);
                continue;
            } else {
                CategoryNLevelListItem p = i;
                // Walks up the ancestors: for C under B under root A, C is added only if B and A
                // are both expanded; the first collapsed ancestor ends the walk without adding C.
                do {
                    p = p.getParent();
                    if (p == null) {
                        visibleItems.add(i);
                        break;
                    }
                } while (p.isExpanded());
            }
        }
        return visibleItems;
    }

    public void toggle(int position) {
        filtered.get(position).toggle();
    }

    public class NLevelFilter {
        public void filter() {
            new AsyncFilter().execute();
        }
        class AsyncFilter extends AsyncTask<Void, Void, ArrayList<CategoryNLevelListItem>> {
            @Override
            protected ArrayList<CategoryNLevelListItem> doInBackground(Void... voids) {
                // The cast holds because filterItems always builds an ArrayList.
                return (ArrayList<CategoryNLevelListItem>) filterItems();
            }

            @Override
            protected void onPostExecute(ArrayList<CategoryNLevelListItem> filtered) {
                setFiltered(filtered);
                notifyDataSetChanged();
            }
        }
    }
}

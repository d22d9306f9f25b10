/*
 * Turns the category JSON into a flat list of CategoryNLevelItem for CategoryNLevelAdapter,
 * reusing the tree held in ConstantValues.mainCategoryJson or fetching it and storing it there.
 * addCategories walks the tree depth first and records every node with children in parentItems;
 * that set then decides both what a click does and whether getView draws an open or closed arrow.
 * The activity itself is the NLevelView each item is built with, so row drawing happens in getView
 * here.
 */
package com.quanero.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.adapter.CategoryNLevelAdapter;
import com.quanero.constant.ConstantValues;
import com.quanero.magento1.dataproviders.Callback;
import com.quanero.magento1.dataproviders.MagentoClientError;
import com.quanero.model.CategoryExpandModel;
import com.quanero.model.CategoryNLevelItem;
import com.quanero.receivers.ConnectionReceiver;
import com.quanero.ui.custom.NLevelView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * The shop's category tree. A parent opens and closes its children; a leaf opens its products.
 */
public class CategoryActivity extends BaseActivity implements NLevelView {
    ListView mCategoryTree;
    ProgressBar mProgress;
    CategoryNLevelAdapter categoryAdapter;
    /**
     * Depth-first order: each node directly followed by its whole subtree.
     */
    List<CategoryNLevelItem> categoryItems = new ArrayList<>();
    /**
     * Only nodes whose children array is non-empty.
     */
    Set<CategoryNLevelItem> parentItems = new HashSet<>();

    @Override
    protected int getActivityBaseViewID() {
        return R.layout.activity_category;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("Categories");
        keyNavigationVisible = "Categories";
        mCategoryTree = findViewById(R.id.categoryTree);
        mProgress = findViewById(R.id.loading_view);
        mCategoryTree.setOnItemClickListener((parent, view, position, id) -> onCategoryClick(position));
        // The home screen keeps the menu it loaded; without it the menu is asked for here.
        if (ConstantValues.mainCategoryJson != null) {
            showTree(ConstantValues.mainCategoryJson);
        } else if (ConnectionReceiver.isConnected()) {
            getSampleApplication().getCategoryProduct(new Callback<Response<JsonObject>>() {
                @Override
                public void success(Response<JsonObject> response) {
                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                        // Stored in the shared static before drawing; if "model" is missing or not
                        // an array, the exception skips showTree, so the progress bar stays and no
                        // list appears.
                        ConstantValues.mainCategoryJson = new JSONArray(jsonObject.getString("model"));
                        showTree(ConstantValues.mainCategoryJson);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }

                @Override
                public void failure(MagentoClientError error) {
                    mProgress.setVisibility(View.GONE);
                }
            });
        } else {
            Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    private void showTree(JSONArray categories) {
        try {
            // A node missing name or category_id stops the walk, yet the rows added before it are
            // still shown, since the adapter is built after the catch.
            addCategories(categories, null);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        mProgress.setVisibility(View.GONE);
        categoryAdapter = new CategoryNLevelAdapter(categoryItems);
        mCategoryTree.setAdapter(categoryAdapter);
    }

    /**
     * Adds each node followed by its children, so the flat list keeps the tree's order.
     */
    private void addCategories(JSONArray categories, CategoryNLevelItem parent) throws Exception {
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            // Without an is_active key a node is dropped along with its whole subtree, since
            // recursion only follows added nodes.
            if (!category.has("is_active")) {
                continue;
            }
            CategoryNLevelItem item = new CategoryNLevelItem(new CategoryExpandModel(
                    category.getString("name"), category.getString("category_id"), false), parent, this);
            categoryItems.add(item);
            JSONArray children = category.optJSONArray("children");
            if (children != null && children.length() > 0) {
                parentItems.add(item);
                // Example: [A with children B, C; D] gives the list A, B, C, D with parentItems
                // {A}.
                addCategories(children, item);
            }
        }
    }

    private void onCategoryClick(int position) {
        CategoryNLevelItem item = (CategoryNLevelItem) categoryAdapter.getItem(position);
        if (parentItems.contains(item)) {
            categoryAdapter.toggle(position);
            // Filtering after the toggle lets the list pick up the new open state.
            categoryAdapter.getFilter().filter();
        } else {
            Intent intent = new Intent(this, ProductActivity.class);
            // Only leaves open ProductActivity, with the category id under "productId".
            intent.putExtra("productId", item.getWrappedObject().getId());
            intent.putExtra("category_name", item.getWrappedObject().getName());
            intent.putExtra("screenType", "Category");
            startActivityForResult(intent, 3);
        }
    }

    /**
     * One row: the name, indented by depth; a parent shows whether it is open.
     */
    @Override
    public View getView(CategoryNLevelItem item) {
        int depth = 0;
        // Counts ancestors up to a root: a top-level item is depth 0, its child depth 1.
        for (CategoryNLevelItem parent = item; parent.getParent() != null; parent = (CategoryNLevelItem) parent.getParent()) {
            depth++;
        }
        // A new TextView for every call; no view is reused.
        TextView row = new TextView(this);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        // 16dp becomes pixels through the display density and the left side grows per level: at
        // density 2, a depth-1 row gets 64 px on the left and 32 px elsewhere.
        row.setPadding(padding * (depth + 1), padding, padding, padding);
        // Top-level rows use 17sp text, deeper ones 15sp.
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, depth == 0 ? 17 : 15);
        String name = item.getWrappedObject().getName();
        // Parents get an up triangle when open and a down triangle when closed; leaves show the
        // bare name.
        row.setText(parentItems.contains(item) ? name + (item.isExpanded() ? "  \u25B2" : "  \u25BC") : name);
        return row;
    }
}

/*
 * Runs a product search from the text box, reusing the inherited product listing for results.
 * Pressing the keyboard's search action or the search button calls search(). search() checks the
 * keyword, stores it in the inherited searchKeyword field, clears both the inherited filters and
 * FilterActivity's static filter lists, and then calls reload().
 */
package com.quanero.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import com.quanero.model.LanguageModel;
import com.quanero.R;

import java.util.ArrayList;

/**
 * A keyword's products, shown, sorted and filtered as a category's are.
 */
public class SearchActivity extends ProductActivity {
    /**
     * The sort sheet's rows, shared by every product listing.
     */
    public static ArrayList<LanguageModel> selectionSort = new ArrayList<>();
    EditText mSearchTxt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenType = "searchScreen";
        setActivityTitle("Search");
        findViewById(R.id.searchLyt).setVisibility(View.VISIBLE);
        mSearchTxt = findViewById(R.id.searchEditTxt);
        // Returning true consumes only the search action. Any other editor action returns false
        // and keeps its default handling.
        mSearchTxt.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        findViewById(R.id.searchButton).setOnClickListener(view -> search());
    }

    private void search() {
        String keyword = mSearchTxt.getText().toString().trim();
        // Input of only spaces trims to empty, so it shows the toast and leaves the previous
        // keyword and filters unchanged.
        if (keyword.isEmpty()) {
            Toast.makeText(this, "Please enter a keyword", Toast.LENGTH_SHORT).show();
            return;
        }
        searchKeyword = keyword;
        // Clearing both the instance and the static filter lists keeps filters chosen for the
        // previous keyword out of the next reload.
        filters.clear();
        FilterActivity.filterArrayList.clear();
        FilterActivity.filteredKeyValue.clear();
        reload();
    }
}

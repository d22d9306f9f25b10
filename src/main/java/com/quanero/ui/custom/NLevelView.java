package com.quanero.ui.custom;

import android.view.View;

import com.quanero.model.CategoryNLevelItem;

/**
 * Builds the row view of one node of the category tree.
 */
public interface NLevelView {

    View getView(CategoryNLevelItem item);
}

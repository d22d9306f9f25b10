/*
 * Tree node for a multi-level list. It wraps one CategoryExpandModel, links to its parent node and
 * keeps its own expanded flag, which starts collapsed. toggle flips that flag, and getView passes
 * this node to the NLevelView given at construction to build its view.
 */
package com.quanero.model;

import android.view.View;

import com.quanero.ui.custom.NLevelView;

public class CategoryNLevelItem implements CategoryNLevelListItem {
    private CategoryExpandModel wrappedObject;
    private CategoryNLevelItem parent;
    private NLevelView nLevelView;
    private boolean isExpanded = false;

    public CategoryNLevelItem(CategoryExpandModel wrappedObject, CategoryNLevelItem parent, NLevelView nLevelView) {
        this.wrappedObject = wrappedObject;
        this.parent = parent;
        this.nLevelView = nLevelView;
    }

    public CategoryExpandModel getWrappedObject() {
        return wrappedObject;
    }

    @Override
    public boolean isExpanded() {
        return isExpanded;
    }

    @Override
    public CategoryNLevelListItem getParent() {
        return parent;
    }

    @Override
    public View getView() {
        return nLevelView.getView(this);
    }

    @Override
    public void toggle() {
        isExpanded = !isExpanded;
    }
}

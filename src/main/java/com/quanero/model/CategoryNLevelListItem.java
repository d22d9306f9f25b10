/*
 * Contract for a list node that knows its parent, its expansion state and its view.
 */
package com.quanero.model;

import android.view.View;

public interface CategoryNLevelListItem {
    public boolean isExpanded();
    public CategoryNLevelListItem getParent();
    public View getView();
    void toggle();
}

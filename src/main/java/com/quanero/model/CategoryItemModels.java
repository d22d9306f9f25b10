/*
 * Mutable holder for one product: its id and name, a selection flag, and three collections
 * (sub-list models, sub-list names and a JSON array). Each collection starts empty rather than
 * null. Getters return the stored object itself, and setters replace it by reference, so callers
 * share and can change the same instances.
 */
package com.quanero.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CategoryItemModels {
    private String productId, productName;
    private boolean isSelected;
    /**
     * Starts as an empty list, so getCategorySubListModels returns a non-null list until a setter
     * stores null.
     */
    private ArrayList<CategorySubListModel> categorySubListModels = new ArrayList<>();
    private List<String> sublistName = new ArrayList<>();
    private JSONArray jsonArray = new JSONArray();

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public ArrayList<CategorySubListModel> getCategorySubListModels() {
        return categorySubListModels;
    }

    public void setCategorySubListModels(ArrayList<CategorySubListModel> categorySubListModels) {
        this.categorySubListModels = categorySubListModels;
    }

    public List<String> getSublistName() {
        return sublistName;
    }

    public void setSublistName(List<String> sublistName) {
        this.sublistName = sublistName;
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}

/*
 * Filter entry that can be passed through an Android Parcel. It holds a category name and id,
 * attribute JSON text, a selected attribute item, an attribute code and three flags. writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order, so the two must change together.
 */
package com.quanero.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterModel implements Parcelable {
    private String categoryName, categoryId, jsonAttributeValue, selectAttrItem, attributeCode;
    private boolean categoryBackground, isFilterApplied, categorySelection;

    /**
     * Reads in exactly the order writeToParcel writes: name, background flag, selection flag, id,
     * applied flag, JSON value, selected item, code. Adding, removing or reordering a field on
     * only one side shifts every later read onto the wrong value.
     */
    protected FilterModel(Parcel in) {
        categoryName = in.readString();
        // Booleans travel as bytes; any non-zero byte reads as true, and writeToParcel writes only
        // 1 or 0.
        categoryBackground = in.readByte() != 0;
        categorySelection = in.readByte() != 0;
        categoryId = in.readString();
        isFilterApplied = in.readByte() != 0;
        jsonAttributeValue = in.readString();
        selectAttrItem = in.readString();
        attributeCode = in.readString();
    }

    /**
     * Leaves strings null and flags false, for building a model through setters.
     */
    public FilterModel() {
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray supplies typed arrays of the
     * requested size, with null elements.
     */
    public static final Creator<FilterModel> CREATOR = new Creator<FilterModel>() {
        @Override
        public FilterModel createFromParcel(Parcel in) {
            return new FilterModel(in);
        }

        @Override
        public FilterModel[] newArray(int size) {
            return new FilterModel[size];
        }
    };

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryBackground(boolean categoryBackground) {
        this.categoryBackground = categoryBackground;
    }

    public boolean isCategoryBackground() {
        return categoryBackground;
    }

    public void setCategorySelection(boolean categorySelection) {
        this.categorySelection = categorySelection;
    }

    public boolean isCategorySelection() {
        return categorySelection;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setFilterApplied(boolean filterApplied) {
        isFilterApplied = filterApplied;
    }

    public boolean isFilterApplied() {
        return isFilterApplied;
    }

    public String getJsonAttributeValue() {
        return jsonAttributeValue;
    }

    public void setJsonAttributeValue(String jsonAttributeValue) {
        this.jsonAttributeValue = jsonAttributeValue;
    }

    public String getSelectAttrItem() {
        return selectAttrItem;
    }

    public void setSelectAttrItem(String selectAttrItem) {
        this.selectAttrItem = selectAttrItem;
    }

    public void setAttributeCode(String attributeCode) {
        this.attributeCode = attributeCode;
    }

    public String getAttributeCode() {
        return attributeCode;
    }


    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(categoryName);
        parcel.writeByte((byte)(categoryBackground ? 1:0));
        parcel.writeByte((byte)(categorySelection ? 1:0));
        parcel.writeString(categoryId);
        parcel.writeByte((byte) (isFilterApplied ? 1:0));
        parcel.writeString(jsonAttributeValue);
        parcel.writeString(selectAttrItem);
        parcel.writeString(attributeCode);
    }
}

/*
 * Mutable holder for one section header. It carries a title, an option id and a selected option,
 * the CustomModel items in that section, a product count and two flags.
 */
package com.quanero.model;

import java.util.ArrayList;

public class CustomHeaderModel {
    private String headerTitle, optionId, selectedOption;
    /**
     * Unlike the list fields in the other models, it starts null, so getAllItemsInSection returns
     * null until setAllItemsInSection is called.
     */
    private ArrayList<CustomModel> allItemsInSection;
    /**
     * isVisibleToUser and isTextClear are primitive booleans that start false.
     */
    private boolean isVisibleToUser;
    /**
     * Stored as set and not computed from allItemsInSection, so it can differ from that list's
     * size.
     */
    private int countProduct;
    private boolean isTextClear;

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public ArrayList<CustomModel> getAllItemsInSection() {
        return allItemsInSection;
    }

    public void setAllItemsInSection(ArrayList<CustomModel> allItemsInSection) {
        this.allItemsInSection = allItemsInSection;
    }

    public boolean isVisibleToUser() {
        return isVisibleToUser;
    }

    public void setVisibleToUser(boolean visibleToUser) {
        isVisibleToUser = visibleToUser;
    }

    public int getCountProduct() {
        return countProduct;
    }

    public void setCountProduct(int countProduct) {
        this.countProduct = countProduct;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public boolean isTextClear() {
        return isTextClear;
    }

    public void setTextClear(boolean textClear) {
        isTextClear = textClear;
    }

    public void setSelectedOption(String selectedOption) {
        this.selectedOption = selectedOption;
    }

    public String getSelectedOption() {
        return selectedOption;
    }
}

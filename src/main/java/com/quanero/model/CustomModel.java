/*
 * Mutable holder for one selectable option. It holds a title, product and SKU names, option and
 * option type ids, a group id, quantity and price text, a count, a list of dependency ids and
 * three flags. All state is set through plain setters, with no validation and no cross-checking
 * between fields.
 */
package com.quanero.model;

import java.util.ArrayList;
import java.util.List;

public class CustomModel {

    private String title;
    private String keyProductName;
    /**
     * The underscored names carry into the accessors too, as getOption_id and getOption_type_id.
     */
    private  String option_id;
    private  String option_type_id;
    private String productSkuName;
    /**
     * checked and isSelectItem are separate flags; setting one does not touch the other, and both
     * start false.
     */
    private boolean checked;
    /**
     * Starts empty, and is null only if null is set. getDependenciesId returns this same list, so
     * adding ids through the result changes the model.
     */
    private List<String> dependenciesId = new ArrayList<>();
    private boolean isItemVisible;
    /**
     * Primitive int starting at 0, stored as given with no range check, so negative values are
     * kept.
     */
    private int count;
    private  String inGroupId;
    /**
     * Quantity and price are text; no conversion happens here.
     */
    private String customQty,customPrice;
    private  boolean isSelectItem;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getKeyProductName() {
        return keyProductName;
    }

    public void setKeyProductName(String keyProductName) {
        this.keyProductName = keyProductName;
    }

    public String getOption_id() {
        return option_id;
    }

    public void setOption_id(String option_id) {
        this.option_id = option_id;
    }

    public void setOption_type_id(String option_type_id) {
        this.option_type_id = option_type_id;
    }

    public String getOption_type_id() {
        return option_type_id;
    }

    public void setProductSkuName(String productSkuName) {
        this.productSkuName = productSkuName;
    }

    public String getProductSkuName() {
        return productSkuName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getDependenciesId() {
        return dependenciesId;
    }

    public void setDependenciesId(List<String> dependenciesId) {
        this.dependenciesId = dependenciesId;
    }

    public boolean isItemVisible() {
        return isItemVisible;
    }

    public void setItemVisible(boolean itemVisible) {
        isItemVisible = itemVisible;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getInGroupId() {
        return inGroupId;
    }

    public void setInGroupId(String inGroupId) {
        this.inGroupId = inGroupId;
    }

    public String getCustomQty() {
        return customQty;
    }

    public void setCustomQty(String customQty) {
        this.customQty = customQty;
    }

    public String getCustomPrice() {
        return customPrice;
    }

    public void setCustomPrice(String customPrice) {
        this.customPrice = customPrice;
    }

    public void setSelectItem(boolean selectItem) {
        isSelectItem = selectItem;
    }

    public boolean isSelectItem() {
        return isSelectItem;
    }
}

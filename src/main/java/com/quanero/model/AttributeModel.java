/*
 * Holds one filter option: its label, its value, the count of matching products as text, and
 * whether the user has selected it.
 */
package com.quanero.model;

/**
 * One value of a filter attribute, with its product count.
 */
public class AttributeModel {
    private String attrLabel;
    private String attrValue;
    /**
     * The count is kept as a String, so it must be parsed before any arithmetic.
     */
    private String productCount;
    /**
     * This starts false for a new instance, and setAttrSelected is the only way to change it here.
     */
    private boolean attrSelected;

    public String getAttrLabel() {
        return attrLabel;
    }

    public void setAttrLabel(String attrLabel) {
        this.attrLabel = attrLabel;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public boolean isAttrSelected() {
        return attrSelected;
    }

    public void setAttrSelected(boolean attrSelected) {
        this.attrSelected = attrSelected;
    }
}

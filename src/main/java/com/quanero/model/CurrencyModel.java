/*
 * Mutable holder for a store name, a method code and a storeDollar string, plus a selection flag.
 */
package com.quanero.model;

public class CurrencyModel {
    private String storeName,methodCode,storeDollar;
    /**
     * Public, and also reached through isSelected and setSelected, so direct writes and the setter
     * change the same flag. It defaults to false.
     */
    public boolean isSelected;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setMethodCode(String methodCode) {
        this.methodCode = methodCode;
    }

    public String getMethodCode() {
        return methodCode;
    }

    public String getStoreDollar() {
        return storeDollar;
    }

    public void setStoreDollar(String storeDollar) {
        this.storeDollar = storeDollar;
    }
}

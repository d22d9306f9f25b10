/*
 * Mutable holder of fourteen string fields describing one product in a comparison, each with a
 * plain getter and setter and no other logic. Values are stored and returned exactly as given,
 * with no parsing, trimming or validation.
 */
package com.quanero.model;

public class CompareModel {

    /**
     * Fields default to null; a getter called before its setter returns null, so display code must
     * handle that.
     */
    private String compareColor,compareImg,compareName;
    /**
     * compareProdId is the only id field here. equals is not overridden, so two models with the
     * same id are still distinct objects.
     */
    private String compareSize,compareType,compareDesc,compareProdId;
    /**
     * productPrice is text, not a number; sorting or comparing prices needs parsing elsewhere,
     * since string order puts "10" before "9".
     */
    private String skuName,productPrice,productManFact;
    /**
     * selectSize is held apart from compareSize; setting one leaves the other unchanged.
     */
    private String selectSize,category,fabric,pattern;

    public String getCompareColor() {
        return compareColor;
    }

    public void setCompareColor(String compareColor) {
        this.compareColor = compareColor;
    }

    public String getCompareImg() {
        return compareImg;
    }

    public void setCompareImg(String compareImg) {
        this.compareImg = compareImg;
    }

    public String getCompareName() {
        return compareName;
    }

    public void setCompareName(String compareName) {
        this.compareName = compareName;
    }

    public String getCompareSize() {
        return compareSize;
    }

    public void setCompareSize(String compareSize) {
        this.compareSize = compareSize;
    }

    public String getCompareType() {
        return compareType;
    }

    public void setCompareType(String compareType) {
        this.compareType = compareType;
    }

    public void setCompareDesc(String compareDesc) {
        this.compareDesc = compareDesc;
    }

    public String getCompareDesc() {
        return compareDesc;
    }

    public void setCompareProdId(String compareProdId) {
        this.compareProdId = compareProdId;
    }

    public String getCompareProdId() {
        return compareProdId;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductManFact(String productManFact) {
        this.productManFact = productManFact;
    }

    public String getProductManFact() {
        return productManFact;
    }

    public void setSelectSize(String selectSize) {
        this.selectSize = selectSize;
    }

    public String getSelectSize() {
        return selectSize;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setFabric(String fabric) {
        this.fabric = fabric;
    }

    public String getFabric() {
        return fabric;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
    }
}

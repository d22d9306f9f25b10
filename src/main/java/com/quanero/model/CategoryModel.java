/*
 * Mutable holder with no logic of its own. It groups fields for a category or product entry (name,
 * prices, quantity, images, SKU, quote and offer data) with fields for an order (increment id,
 * customer, totals, status, date, payment and currency details). Prices, quantities, totals and
 * dates are kept as strings exactly as set, with no parsing or validation. Collections and JSON
 * values start empty and are shared by reference through their getters and setters, so code that
 * edits a returned list or JSON value edits this model.
 */
package com.quanero.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryModel {

    /**
     * Every string field starts null until its setter runs. Nothing here converts numbers, so a
     * price such as "12.50" stays text and any arithmetic must parse it elsewhere.
     */
    private String categoryName, categoryPrice, categoryQuantity,categoryQuoteId,fromDate,toDate,offerPercent;
    /**
     * An int image value, kept apart from the string categoryImageValue; the two are set and read
     * independently and neither updates the other.
     */
    private int categoryImage;
    /**
     * Starts empty, not null; getArrayList returns this same list, so adding to the result adds to
     * the model.
     */
    private ArrayList<String> arrayList = new ArrayList<>();
    /**
     * A second string list, independent of arrayList; it also starts empty.
     */
    private ArrayList<String> arrayProductId = new ArrayList<>();
    /**
     * Stored as set by setCategoryTotalPrice and not derived from categoryPrice and
     * categoryQuantity, so callers must keep it consistent themselves.
     */
    private String categoryTotalPrice;
    private String productId,categorySkuName;
    private String categoryImageValue;
    private String incrementId,customerName,grandTotal,orderStatus,orderDate;
    private String categoryTitle;
    /**
     * Primitive booleans, both false until set; they are read through isChecked and getIsVisible.
     */
    private boolean isChecked,isVisible;
    /**
     * Nested item models, starting empty; setCategorySubModels replaces the whole list rather than
     * merging into it.
     */
    private ArrayList<CategoryItemModels> categorySubModels= new ArrayList<>();
    /**
     * Starts as an empty JSON array; setJsonChildArray replaces the reference.
     */
    private JSONArray jsonChildArray = new JSONArray();
    private String specialPrice;
    /**
     * Boxed Boolean, so it is null until setMainCategory is called; unboxing getMainCategory into
     * a boolean before then throws NullPointerException.
     */
    private Boolean isMainCategory;
    /**
     * Starts as an empty JSONObject, so getJsonOrderDetails returns null only if null is passed to
     * the setter.
     */
    private JSONObject jsonOrderDetails = new JSONObject();
    private  String paymentCode;
    /**
     * Primitive flag that defaults to false, like isDealProduct below.
     */
    private boolean isReOrder;
    /**
     * codValue, orderId and totalQuantity are plain strings stored unchanged.
     */
    private String codValue,orderId,totalQuantity;
    private boolean isDealProduct;
    /**
     * currencyCode and currencySymbol are set separately and never checked against each other.
     */
    private String instruction,currencyCode,currencySymbol;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryPrice(String categoryPrice) {
        this.categoryPrice = categoryPrice;
    }

    public String getCategoryPrice() {
        return categoryPrice;
    }

    public void setCategoryImage(int categoryImage) {
        this.categoryImage = categoryImage;
    }
    public ArrayList<String> getArrayList() {
        return arrayList;
    }


    public void setArrayList(ArrayList<String> arrayList) {
        this.arrayList = arrayList;
    }

    public String getCategoryQuantity() {
        return categoryQuantity;
    }

    public void setCategoryQuantity(String categoryQuantity) {
        this.categoryQuantity = categoryQuantity;
    }

    public String getCategoryTotalPrice() {
        return categoryTotalPrice;
    }

    public void setCategoryTotalPrice(String categoryTotalPrice) {
        this.categoryTotalPrice = categoryTotalPrice;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setArrayProductId(ArrayList<String> arrayProductId) {
        this.arrayProductId = arrayProductId;
    }

    public ArrayList<String> getArrayProductId() {
        return arrayProductId;
    }

    public String getCategoryImageValue() {
        return categoryImageValue;
    }

    public void setCategoryImageValue(String categoryImageValue) {
        this.categoryImageValue = categoryImageValue;
    }

    public String getCategorySkuName() {
        return categorySkuName;
    }

    public void setCategorySkuName(String categorySkuName) {
        this.categorySkuName = categorySkuName;
    }

    /**
     * Stores the given list itself, so later changes made by the caller show through
     * getCategorySubModels.
     */
    public void setCategorySubModels(ArrayList<CategoryItemModels> categorySubModels) {
        this.categorySubModels = categorySubModels;
    }

    public ArrayList<CategoryItemModels> getCategorySubModels() {
        return categorySubModels;
    }

    public void setCategoryQuoteId(String categoryQuoteId) {
        this.categoryQuoteId = categoryQuoteId;
    }

    public String getCategoryQuoteId() {
        return categoryQuoteId;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public JSONArray getJsonChildArray() {
        return jsonChildArray;
    }

    public void setJsonChildArray(JSONArray jsonChildArray) {
        this.jsonChildArray = jsonChildArray;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public void setIncrementId(String incrementId) {
        this.incrementId = incrementId;
    }

    public String getIncrementId() {
        return incrementId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setGrandTotal(String grandTotal) {
        this.grandTotal = grandTotal;
    }

    public String getGrandTotal() {
        return grandTotal;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getSpecialPrice() {
        return specialPrice;
    }

    public void setSpecialPrice(String specialPrice) {
        this.specialPrice = specialPrice;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getToDate() {
        return toDate;
    }

    /**
     * The matching getter is getIsVisible rather than isVisible, unlike the other boolean
     * accessors in this class.
     */
    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public boolean getIsVisible() {
        return isVisible;
    }

    public void setOfferPercent(String offerPercent) {
        this.offerPercent = offerPercent;
    }

    public String getOfferPercent() {
        return offerPercent;
    }

    public void setJsonOrderDetails(JSONObject jsonOrderDetails) {
        this.jsonOrderDetails = jsonOrderDetails;
    }

    public JSONObject getJsonOrderDetails() {
        return jsonOrderDetails;
    }

    /**
     * Accepts null, which returns the flag to its unset state.
     */
    public void setMainCategory(Boolean mainCategory) {
        isMainCategory = mainCategory;
    }

    public Boolean getMainCategory() {
        return isMainCategory;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public boolean isReOrder() {
        return isReOrder;
    }

    public void setReOrder(boolean reOrder) {
        isReOrder = reOrder;
    }

    public String getCodValue() {
        return codValue;
    }

    public void setCodValue(String codValue) {
        this.codValue = codValue;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(String totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public boolean isDealProduct() {
        return isDealProduct;
    }

    public void setDealProduct(boolean dealProduct) {
        isDealProduct = dealProduct;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }
}

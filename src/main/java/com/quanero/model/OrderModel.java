/*
 * Carries order data as plain strings that are set and read one by one; no field is computed from
 * another, so totals, prices and quantities stay as text and any arithmetic or formatting happens
 * outside this class. The same class serves both a whole order and a single line, and each use
 * fills only the fields it needs, leaving the rest null.
 */
package com.quanero.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An order in the order list, or one line of an order.
 */
public class OrderModel {
    private String customerName;
    private String orderStatus;
    private String orderDate;
    private String orderId;
    /**
     * The amount and its currency symbol are stored apart; this class never joins them.
     */
    private String grandTotal;
    private String currencySymbol;
    private String orderName;
    private String orderSkuName;
    private String orderQuantity;
    private String orderPrice;
    private String productImage;
    /**
     * Not checked against orderPrice times orderQuantity; each of the three is stored exactly as
     * given.
     */
    private String orderTotalPrice;
    /**
     * Each map is a string-to-string row whose keys this class neither sets nor reads.
     */
    private ArrayList<HashMap<String, String>> hashMaps;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGrandTotal() {
        return grandTotal;
    }

    public void setGrandTotal(String grandTotal) {
        this.grandTotal = grandTotal;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getOrderSkuName() {
        return orderSkuName;
    }

    public void setOrderSkuName(String orderSkuName) {
        this.orderSkuName = orderSkuName;
    }

    public String getOrderQuantity() {
        return orderQuantity;
    }

    public void setOrderQuantity(String orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getOrderTotalPrice() {
        return orderTotalPrice;
    }

    public void setOrderTotalPrice(String orderTotalPrice) {
        this.orderTotalPrice = orderTotalPrice;
    }

    public ArrayList<HashMap<String, String>> getHashMaps() {
        return hashMaps;
    }

    /**
     * Stores the list reference itself, with no copy, so later changes to the caller's list show
     * through getHashMaps.
     */
    public void setHashMaps(ArrayList<HashMap<String, String>> hashMaps) {
        this.hashMaps = hashMaps;
    }
}

/*
 * A plain holder for one cart or wishlist row. Every numeric value, such as prices, quantities,
 * stock and limits, is kept as a String, so callers must parse these before doing arithmetic. Most
 * fields have a getter and a setter.
 */
package com.quanero.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A cart line or a wishlist item.
 */
public class CartModel {
    private String productName;
    private String productId;
    /**
     * productPrice and productTotalPrice are separate fields, and nothing here keeps the total
     * equal to the price times the quantity.
     */
    private String productPrice;
    private String productImage;
    private String productSkuName;
    /**
     * productQty, stockQty and cartLimit are Strings, so comparing them needs parsing: in string
     * order "10" sorts before "9".
     */
    private String productQty;
    private String productTotalPrice;
    private String cartId;
    private String stockQty;
    private String cartLimit;
    private String customOptionName;
    private String productSize;
    /**
     * This class has no setter for productColor or productQuoteId, so nothing here assigns either
     * one.
     */
    private String productColor;
    private String productQuoteId;
    /**
     * Each map in the list is one String-to-String row of extra values.
     */
    private ArrayList<HashMap<String, String>> hashMaps;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getProductSkuName() {
        return productSkuName;
    }

    public void setProductSkuName(String productSkuName) {
        this.productSkuName = productSkuName;
    }

    public String getProductQty() {
        return productQty;
    }

    public void setProductQty(String productQty) {
        this.productQty = productQty;
    }

    public String getProductTotalPrice() {
        return productTotalPrice;
    }

    public void setProductTotalPrice(String productTotalPrice) {
        this.productTotalPrice = productTotalPrice;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getStockQty() {
        return stockQty;
    }

    public void setStockQty(String stockQty) {
        this.stockQty = stockQty;
    }

    public String getCartLimit() {
        return cartLimit;
    }

    public void setCartLimit(String cartLimit) {
        this.cartLimit = cartLimit;
    }

    public String getCustomOptionName() {
        return customOptionName;
    }

    public void setCustomOptionName(String customOptionName) {
        this.customOptionName = customOptionName;
    }

    public String getProductSize() {
        return productSize;
    }

    public void setProductSize(String productSize) {
        this.productSize = productSize;
    }

    public String getProductColor() {
        return productColor;
    }

    public String getProductQuoteId() {
        return productQuoteId;
    }

    /**
     * This returns the stored list itself, which is null until setHashMaps is called.
     */
    public ArrayList<HashMap<String, String>> getHashMaps() {
        return hashMaps;
    }

    /**
     * The caller's list is stored as is, not copied, so later changes to it show through
     * getHashMaps.
     */
    public void setHashMaps(ArrayList<HashMap<String, String>> hashMaps) {
        this.hashMaps = hashMaps;
    }
}

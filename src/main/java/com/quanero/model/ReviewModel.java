/*
 * Holds one review as separately set fields: who wrote it and when, its summary and text, the
 * reviewed product's name, SKU name and image, a numeric rating and a list of RatingModel entries.
 * Nothing is derived or validated; the rating is stored as given, so keeping it inside the scale
 * is up to the caller.
 */
package com.quanero.model;

import java.util.ArrayList;

/**
 * A review: by the customer, or of a product. The rating is on a 0-100 scale.
 */
public class ReviewModel {
    private String id;
    private String reviewUserName;
    private String reviewDescription;
    private String reviewSummary;
    private String rateDate;
    private String prodImg;
    private String prodName;
    private String prodSkuName;
    /**
     * A primitive float, so an unset rating reads as 0 rather than null.
     */
    private float rating;
    private ArrayList<RatingModel> optionId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReviewUserName() {
        return reviewUserName;
    }

    public void setReviewUserName(String reviewUserName) {
        this.reviewUserName = reviewUserName;
    }

    public String getReviewDescription() {
        return reviewDescription;
    }

    public void setReviewDescription(String reviewDescription) {
        this.reviewDescription = reviewDescription;
    }

    public String getReviewSummary() {
        return reviewSummary;
    }

    public void setReviewSummary(String reviewSummary) {
        this.reviewSummary = reviewSummary;
    }

    public String getRateDate() {
        return rateDate;
    }

    public void setRateDate(String rateDate) {
        this.rateDate = rateDate;
    }

    public String getProdImg() {
        return prodImg;
    }

    public void setProdImg(String prodImg) {
        this.prodImg = prodImg;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public String getProdSkuName() {
        return prodSkuName;
    }

    public void setProdSkuName(String prodSkuName) {
        this.prodSkuName = prodSkuName;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public ArrayList<RatingModel> getOptionId() {
        return optionId;
    }

    /**
     * Keeps the caller's list itself without copying; getOptionId returns that same list, so edits
     * made through either side are shared.
     */
    public void setOptionId(ArrayList<RatingModel> optionId) {
        this.optionId = optionId;
    }
}

/*
 * Holds one rating entry and the review attached to it, together with a list of RateValueModel
 * options and the currently selected option id, all set and read through plain accessors.
 */
package com.quanero.model;

import java.util.ArrayList;

public class RatingModel {

	/**
	 * A float that stays 0.0 until setRating is called; no range is enforced here.
	 */
	private float rating;
	private String ratingType;
	private String id;
	/**
	 * Starts as an empty list, and getOptionId returns the stored list itself, so adding to it
	 * changes this model; setOptionId can replace it, even with null.
	 */
	private ArrayList<RateValueModel> optionId = new ArrayList<RateValueModel>();
	private boolean isRatingSelect; 
	private String reviewDescription;
	private String reviewSummary;
	private String reviewUserName;
	/**
	 * Kept as a string, unlike the boolean isRatingSelect, so its meaning depends on the text
	 * callers store.
	 */
	private String isReview;
	private String selectedId;
	
	public float getRating() {
		return rating;
	}
	public void setRating(float rating) {
		this.rating = rating;
	}
	public String getRatingType() {
		return ratingType;
	}
	public void setRatingType(String ratingType) {
		this.ratingType = ratingType;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public ArrayList<RateValueModel> getOptionId() {
		return optionId;
	}
	public void setOptionId(ArrayList<RateValueModel> optionId) {
		this.optionId = optionId;
	}
	public void setRatingSelect(boolean isRatingSelect) {
		this.isRatingSelect = isRatingSelect;
	}
	public boolean isRatingSelect() {
		return isRatingSelect;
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
	public String getReviewUserName() {
		return reviewUserName;
	}
	public void setReviewUserName(String reviewUserName) {
		this.reviewUserName = reviewUserName;
	}
	public String getIsReview() {
		return isReview;
	}
	public void setIsReview(String isReview) {
		this.isReview = isReview;
	}
	public void setSelectedId(String selectedId) {
		this.selectedId = selectedId;
	}
	public String getSelectedId() {
		return selectedId;
	}
	
	
}

/*
 * Holds one product item entry as a mutable bean: names, prices, image, ids, an offer window and
 * flags, each read and written through a plain accessor pair with no validation.
 */
package com.quanero.model;

public class ProductItemModel {
	
	private String categoryName;
	/**
	 * Prices and the offer percentage are stored as strings and never parsed here, so any text,
	 * including non-numeric text, is kept exactly as given.
	 */
	private String categoryPrice;
	private String categoryValueImage;
	private String categorySkuName;
	private String categoryItemId;
	private String specialPrice;
	/**
	 * The from and to dates are plain strings; no format is enforced and nothing checks that
	 * fromDate comes before toDate.
	 */
	private String fromDate;
	private String toDate;
	/**
	 * Defaults to false until setIsVisible is called; its getter is named getIsVisible rather than
	 * isVisible.
	 */
	private boolean isVisible;
	private int count;
	private String offerPercent;
	/**
	 * Held as a string rather than a boolean, so callers must compare its text themselves.
	 */
	private String isDealActivity;
	
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getCategoryPrice() {
		return categoryPrice;
	}
	public void setCategoryPrice(String categoryPrice) {
		this.categoryPrice = categoryPrice;
	}
	
	public void setCategoryValueImage(String categoryValueImage) {
		this.categoryValueImage = categoryValueImage;
	}
	public String getCategoryValueImage() {
		return categoryValueImage;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getCount() {
		return count;
	}
	public void setCategorySkuName(String categorySkuName) {
		this.categorySkuName = categorySkuName;
	}
	public String getCategorySkuName() {
		return categorySkuName;
	}
	public void setCategoryItemId(String categoryItemId) {
		this.categoryItemId = categoryItemId;
	}
	public String getCategoryItemId() {
		return categoryItemId;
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
	public String getIsDealActivity() {
		return isDealActivity;
	}
	public void setIsDealActivity(String isDealActivity) {
		this.isDealActivity = isDealActivity;
	}
	
}

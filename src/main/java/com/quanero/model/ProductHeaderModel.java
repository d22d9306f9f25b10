/*
 * Holds the data for one header or section entry: text fields, a list of ProductItemModel entries,
 * string lists, CategoryExpandModel children and a JSONObject, each exposed through a plain getter
 * and setter with no validation or parsing. Every setter stores the given reference and every
 * getter returns the stored reference, so a list or JSONObject fetched from here and then changed
 * also changes this object's state.
 */
package com.quanero.model;

import java.util.ArrayList;

import org.json.JSONObject;

public class ProductHeaderModel {
	
	private String headerTitle;
	/**
	 * Unlike the other fields this one is public, so it can be read or written directly as well as
	 * through getImage and setImage.
	 */
	public String image;
	/**
	 * Has no initializer, so getAllItemsInSection returns null until setAllItemsInSection is
	 * called, while the other collections start out empty.
	 */
	private ArrayList<ProductItemModel> allItemsInSection;
	private int count;
	private String date;
	/**
	 * Counts, ids and the sort position are kept as strings; nothing here converts or checks them,
	 * so any numeric ordering is left to the caller.
	 */
	private String productCount;
	private String productID;
	private String sortPosition;
	private String categoryImage;
	private ArrayList<String> arrayProductId = new ArrayList<String>();
	private ArrayList<String> arrayList = new ArrayList<String>();
	private ArrayList<CategoryExpandModel> categorySubModels = new ArrayList<CategoryExpandModel>();
	private JSONObject jsonChildArray = new JSONObject();
	
	
	public String getHeaderTitle() {
		return headerTitle;
	}
	public void setHeaderTitle(String headerTitle) {
		this.headerTitle = headerTitle;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public ArrayList<ProductItemModel> getAllItemsInSection() {
		return allItemsInSection;
	}
	public void setAllItemsInSection(ArrayList<ProductItemModel> allItemsInSection) {
		this.allItemsInSection = allItemsInSection;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	public String getDate() {
		return date;
	}
	
	public ArrayList<String> getArrayList() {
		return arrayList;
	}
	public void setArrayList(ArrayList<String> arrayList) {
		this.arrayList = arrayList;
	}
	public void setProductCount(String productCount) {
		this.productCount = productCount;
	}
	public String getProductCount() {
		return productCount;
	}
	public void setProductID(String productID) {
		this.productID = productID;
	}
	public String getProductID() {
		return productID;
	}
	public void setArrayProductId(ArrayList<String> arrayProductId) {
		this.arrayProductId = arrayProductId;
	}
	public ArrayList<String> getArrayProductId() {
		return arrayProductId;
	}
	public ArrayList<CategoryExpandModel> getCategorySubModels() {
		return categorySubModels;
	}
	public void setCategorySubModels(
			ArrayList<CategoryExpandModel> categorySubModels) {
		this.categorySubModels = categorySubModels;
	}
	public JSONObject getJsonChildArray() {
		return jsonChildArray;
	}
	public void setJsonChildArray(JSONObject jsonChildArray) {
		this.jsonChildArray = jsonChildArray;
	}
	public void setCategoryImage(String categoryImage) {
		this.categoryImage = categoryImage;
	}
	public String getCategoryImage() {
		return categoryImage;
	}
	public void setSortPosition(String sortPosition) {
		this.sortPosition = sortPosition;
	}
	public String getSortPosition() {
		return sortPosition;
	}
	
	
}

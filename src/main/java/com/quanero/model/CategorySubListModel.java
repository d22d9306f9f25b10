package com.quanero.model;

/**
 * A child category.
 */
public class CategorySubListModel {
}

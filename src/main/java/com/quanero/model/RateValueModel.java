package com.quanero.model;

/**
 * One option of a rating type.
 */
public class RateValueModel {
}

/*
 * Holds one address as independently set fields plus two default-address flags, and can nest a
 * list of further addresses in userDetails. It implements Serializable so a whole list of these
 * can be put into an Intent as one extra, which is how AddAddressActivity receives its "data"
 * extra. Every field type here is a String, boolean, ArrayList or HashMap, all of which serialize,
 * and nested models serialize recursively. No serialVersionUID is declared, so the serialized
 * identity is computed from the class shape and changes whenever a field is added or removed.
 */
package com.quanero.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A saved address of the customer. It travels between screens inside an Intent.
 */
public class UserModel implements Serializable {
    private String cityName;
    private String countryName;
    private String phoneNumber;
    private String postCode;
    private String companyName;
    /**
     * Sent back as address_book_id when an edited address is saved, which turns the save into an
     * update.
     */
    private String addressId;
    private String userFirstName;
    private String userLastName;
    /**
     * Only round-tripped: AddAddressActivity copies a non-empty value into the save request
     * unchanged.
     */
    private String fax;
    private String userName;
    /**
     * street fills the first street line (address1) and streetOne the second (address2) in
     * AddAddressActivity.
     */
    private String street;
    private String streetOne;
    /**
     * region is the state's display text and regionId its id; the id also selects which cities the
     * city picker offers.
     */
    private String region;
    private String regionId;
    private String subDisAdd;
    /**
     * Primitive flags, so an address that never had them set reads as false for both.
     */
    private boolean defaultShipping;
    private boolean defaultBilling;
    /**
     * Holds a list of models of this same type; each element is serialized along with this one.
     */
    private ArrayList<UserModel> userDetails;
    private HashMap<String, String> shippingAddress;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public void setUserLastName(String userLastName) {
        this.userLastName = userLastName;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetOne() {
        return streetOne;
    }

    public void setStreetOne(String streetOne) {
        this.streetOne = streetOne;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setSubDisAdd(String subDisAdd) {
        this.subDisAdd = subDisAdd;
    }

    public boolean isDefaultShipping() {
        return defaultShipping;
    }

    public void setDefaultShipping(boolean defaultShipping) {
        this.defaultShipping = defaultShipping;
    }

    public boolean isDefaultBilling() {
        return defaultBilling;
    }

    public void setDefaultBilling(boolean defaultBilling) {
        this.defaultBilling = defaultBilling;
    }

    public ArrayList<UserModel> getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(ArrayList<UserModel> userDetails) {
        this.userDetails = userDetails;
    }

    public HashMap<String, String> getShippingAddress() {
        return shippingAddress;
    }
}

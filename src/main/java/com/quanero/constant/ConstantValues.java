/*
 * Keeps app-wide session, user, cart, address, currency and location state in mutable static
 * fields on an abstract class that is not instantiated directly. Any code can read or write these
 * fields with no synchronization. A value lasts until it is overwritten or the process ends.
 */
package com.quanero.constant;

import org.json.JSONArray;

public abstract class ConstantValues {

    public static String currentSessionId = "";
    public static String userEmail = "";
    public static String userName = "";
    public static String userPassword = "";
    /**
     * customerId, cartItem, quoteID, userAddressCount, mainCategoryJson, userCartItem and
     * shippingAddress start as null, not empty, so readers must null-check them. Of the arrays,
     * only address starts as an empty JSONArray.
     */
    public static String customerId;
    public static String ID = "";
    public static JSONArray cartItem;
    public static JSONArray address = new JSONArray();
    public static String firstName = "";
    public static String lastName = "";
    public static String quoteID;
    public static String userAddressCount;
    public static JSONArray mainCategoryJson;
    public static String userCartItem;
    public static String userOrderItem = "";
    public static String priceSymbol = "";
    public static String selectionBottom = "";

    public static String currentAddress = "";
    public static String latitude = "";
    public static String longitude = "";
    public static String currentSelectionCountry = "";
    public static String currentCountryCode = "";
    public static String currencyCode = "";
    public static String postalCode = "";
    public static String subAdmin = "";
    public static String admin = "";
    public static String locality = "";
    /**
     * Starts false, so checkout is not treated as a guest checkout until something sets this
     * field.
     */
    public static boolean isGuestCheckOut = false;
    public static JSONArray shippingAddress;
}

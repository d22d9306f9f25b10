/*
 * Holds the key names for a payment gateway's request fields, plus three mutable merchant settings
 * in static fields. Every key is a public final String, so callers share one spelling of each
 * field name. The three settings are plain statics, so each reader sees whatever value was last
 * assigned.
 */
package com.quanero.ccavenue.utility;

public class AvenuesParams {
    // CCAvenue merchant settings
    public static String cc_merchant_id = "", cc_access_code = "", business = "";

    public static final String ACCESS_CODE = "access_code";
    public static final String MERCHANT_ID = "merchant_id";
    public static final String AMOUNT = "amount";
    public static final String ORDER_ID = "order_id";
    public static final String REDIRECT_URL = "redirect_url";
    public static final String CANCEL_URL = "cancel_url";
    public static final String RSA_KEY_URL = "rsa_key_url";
    public static final String invoice = "invoice";
    public static final String email = "email";
    public static final String PAYMENT_NAME = "payment_name";
    public static final String discount_amount = "discount_amount";
    /**
     * The Java name tax_amount maps to the key "tax", and Form_KEY maps to "form_key", so match
     * server fields on the string value, not on the constant's name.
     */
    public static final String tax_amount = "tax";
    public static final String CURRENCY = "currency";

    /**
     * These unprefixed keys (state, country, first_name, zip, city and the like) are separate from
     * the delivery_ and billing_ groups below.
     */
    public static final String state = "state";
    public static final String country = "country";
    public static final String last_name = "last_name";
    public static final String Form_KEY = "form_key";
    public static final String first_name = "first_name";

    public static final String ENC_VAL    = "enc_val";
    public static final String zip = "zip";
    public static final String city = "city";
    public static final String address1 = "address1";
    public static final String address2 = "address2";
    /**
     * The delivery and billing groups match field for field: name, address, city, state, zip,
     * country and tel. Only billing also has an email key.
     */
    public static final String delivery_name = "delivery_name";
    public static final String delivery_address = "delivery_address";
    public static final String delivery_city = "delivery_city";
    public static final String delivery_state = "delivery_state";
    public static final String delivery_zip = "delivery_zip";
    public static final String delivery_country = "delivery_country";
    public static final String delivery_tel = "delivery_tel";
    public static final String billing_name = "billing_name";
    public static final String billing_address = "billing_address";
    public static final String billing_city = "billing_city";
    public static final String billing_state = "billing_state";
    public static final String billing_zip = "billing_zip";
    public static final String billing_country = "billing_country";
    public static final String billing_tel = "billing_tel";
    public static final String billing_email = "billing_email";

}

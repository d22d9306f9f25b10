package com.quanero.ccavenue.utility;

/**
 * Helpers for building the CCAvenue request strings.
 */
public class ServiceUtility {

    /**
     * Returns "" for null, otherwise the value itself.
     */
    public static Object chkNull(Object value) {
        return value == null ? "" : value;
    }

    /**
     * One "key=value&" pair; the caller strips the last separator.
     */
    public static String addToPostParams(String paramKey, String paramValue) {
        return paramKey + Constants.PARAMETER_EQUALS + paramValue + Constants.PARAMETER_SEP;
    }
}

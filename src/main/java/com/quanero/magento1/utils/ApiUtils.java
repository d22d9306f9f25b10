package com.quanero.magento1.utils;

/**
 * Where the shop lives. The store root is read from the "quanero.base_url" setting (a system
 * property), so each run points the app at its own shop; it must end in '/'.
 */
public class ApiUtils {

    public static final String BASE_URL = System.getProperty("quanero.base_url");
}

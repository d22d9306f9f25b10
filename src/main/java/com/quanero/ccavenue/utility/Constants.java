/*
 * Fixed strings for a form-encoded transaction request: the parameter separators, the gateway's
 * initTrans URL and the app's callback URLs.
 */
package com.quanero.ccavenue.utility;

import com.quanero.magento1.utils.ApiUtils;

public class Constants {

    public static final String PARAMETER_SEP = "&";
    public static final String PARAMETER_EQUALS = "=";
    public static final String TRANS_URL = "https://secure.ccavenue.com/transaction/initTrans";

    /**
     * The redirect and cancel URLs are the same handler path, built from ApiUtils.BASE_URL when
     * the class loads, so both outcomes come back to one endpoint.
     */
    public static final String REDIRECT_URL = ApiUtils.BASE_URL + "quanero/ccavenue/ccavResponseHandler";
    public static final String CANCEL_URL = ApiUtils.BASE_URL + "quanero/ccavenue/ccavResponseHandler";
    public static final String RSA_KEY_URL = ApiUtils.BASE_URL + "quanero/ccavenue/GetRSA";
}

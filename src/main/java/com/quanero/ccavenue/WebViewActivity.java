/*
 * Runs an in-app WebView checkout for one of two payment flows, chosen by the "screenType" intent
 * extra, and returns to MainActivity with the outcome. For "paypal_standard" it posts a form to
 * PayPal and watches finished page URLs for the store's success or cancel return paths. For any
 * other non-null value it fetches an RSA key over a Volley POST and encrypts amount and currency
 * in a background task. It then posts the gateway form, and a JavaScript bridge reads the
 * gateway's response page to decide the status. The launching intent is shared state: every flow
 * reads its order, billing and delivery extras. The card path must set vResponse before RenderView
 * runs, because the task reads it to produce encVal.
 */
package com.quanero.ccavenue;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.application.MagentoApplication;
import com.quanero.ccavenue.utility.Constants;
import com.quanero.ccavenue.utility.LoadingDialog;
import com.quanero.ccavenue.utility.RSAUtility;
import com.quanero.ccavenue.utility.ServiceUtility;
import com.quanero.magento1.dataproviders.Callback;
import com.quanero.magento1.dataproviders.MagentoClientError;
import com.quanero.magento1.utils.ApiUtils;
import com.quanero.receivers.ConnectionReceiver;
import com.quanero.ui.activity.MainActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebViewActivity extends AppCompatActivity {

    /**
     * One-shot guard for the PayPal cancel path: onPageFinished can fire more than once for the
     * same cancel URL, and this flag makes the toast and payPalCancel happen only the first time.
     * It starts true, is set false once, and is never reset.
     */
    boolean isExecuted = true;
    /**
     * vResponse holds the key text returned by the key URL, and encVal holds the encrypted
     * amount/currency string written in doInBackground and read in onPostExecute. If the
     * background check rejects vResponse, encVal stays null.
     */
    String encVal,vResponse;
    /**
     * Cached launching intent; every payment, billing and delivery value sent to a gateway is read
     * from its extras.
     */
    Intent mainIntent;
    String screenType;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // Must be assigned before either flow starts, since both configure this WebView; the field
        // itself is declared further down.
        webview = (WebView) findViewById(R.id.webview);

        mainIntent = getIntent();
        screenType = mainIntent.getStringExtra("screenType");

        // With no "screenType" extra neither flow starts, so the activity shows an empty WebView.
        if (screenType!=null) {

            // Exact, case-sensitive match; any other value, including an empty string, takes the
            // RSA-key path.
            if (screenType.equals("paypal_standard")) {

                // Shown here because initPayPalParams shows none; MyWebViewClient.onPageFinished
                // dismisses it once the first PayPal page loads.
                LoadingDialog.showLoadingDialog(this, "Loading...");
                initPayPalParams(mainIntent.getStringExtra("order_id"), mainIntent.getStringExtra("amount"), mainIntent.getStringExtra("form_key"));

            } else {
                get_RSA_key(mainIntent.getStringExtra("access_code"), mainIntent.getStringExtra("order_id"));
            }
        }
    }

    /**
     * Casts the Application object, so the app's manifest must declare MagentoApplication as its
     * application class or this throws ClassCastException.
     */
    protected MagentoApplication getSampleApplication() {
        return (MagentoApplication) getApplication();
    }

    WebView webview;

    /*
    Fetches the RSA key for the CCAvenue payment and starts rendering the payment page
    */
    public void get_RSA_key(final String ACCESS_CODE,final String ORDER_ID){

        LoadingDialog.showLoadingDialog(this,"Loading...");

        // POSTs to the URL in the "rsa_key_url" extra, sending the form fields from getParams
        // below; Volley delivers both listeners on the main thread, so the dialog and alert calls
        // here are allowed.
        StringRequest request = new StringRequest(Request.Method.POST, mainIntent.getStringExtra("rsa_key_url"), new Response.Listener<String>() {
            @Override
            public void onResponse(String rsaKey) {
                LoadingDialog.cancelLoading();

                // A null or empty body shows "No response", and pressing OK on that alert finishes
                // the activity.
                if(rsaKey !=null && !rsaKey.equals("")){
                    vResponse = rsaKey;

                    // Any body containing "!ERROR!" is treated as a server error and shown
                    // verbatim instead of being used as a key.
                    if(!vResponse.contains("!ERROR!")){

                        // vResponse is already set at this point, which RenderView depends on.
                        new RenderView().execute();

                    }else {
                        show_alert(vResponse);

                    }

                }else {
                    show_alert("No response");

                }

            }

        }, new Response.ErrorListener() {

                // Only the dialog is dismissed on a network or HTTP error; no page is loaded, so
                // the user sees an empty WebView until pressing back.
                @Override
                public void onErrorResponse(VolleyError error) {
                    LoadingDialog.cancelLoading();
                }
            }) {

                // Volley form-encodes this map as the POST body, e.g.
                // access_code=...&order_id=....
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("access_code", ACCESS_CODE);
                    params.put("order_id", ORDER_ID);

                    return params;
                }

            };

            // 30-second initial timeout per attempt, with Volley's default retry count and backoff
            // multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // A new request queue is created on each call rather than reusing one.
            RequestQueue rQueue = Volley.newRequestQueue(this);
            rQueue.add(request);
    }

    /**
     * Encrypts the payment values off the main thread, then on the main thread wires up the
     * WebView and posts the gateway form.
     */
    private class RenderView extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            LoadingDialog.showLoadingDialog(WebViewActivity.this,"Loading...");


        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Second check before encrypting: the key text must be non-empty after
            // ServiceUtility.chkNull and must not contain "ERROR" anywhere, a wider,
            // case-sensitive test than the "!ERROR!" check in the response listener.
            if (!ServiceUtility.chkNull(vResponse).equals("")
                    && ServiceUtility.chkNull(vResponse).toString().indexOf("ERROR") == -1) {
                StringBuffer vEncVal = new StringBuffer("");
                vEncVal.append(ServiceUtility.addToPostParams("amount",mainIntent.getStringExtra("amount")));
                vEncVal.append(ServiceUtility.addToPostParams("currency", mainIntent.getStringExtra("currency")));
                // Drops the final character of the string built from the two addToPostParams
                // calls, then encrypts the rest with the fetched key text.
                encVal = RSAUtility.encrypt(vEncVal.substring(0, vEncVal.length() - 1), vResponse);
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            LoadingDialog.cancelLoading();

            // JavaScript must be on for the injected processHTML call to run; the bridge object
            // becomes window.HTMLOUT in page scripts.
            webview.getSettings().setJavaScriptEnabled(true);
            webview.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
            //custom webview client
            webview.setWebViewClient(new WebViewClient() {

                // Each finished load dismisses the dialog that onPageStarted showed; only URLs
                // containing "/ccavResponseHandler" are treated as the gateway's result page.
                @Override
                public void onPageFinished(WebView view, String url) {

                    super.onPageFinished(webview, url);

                    LoadingDialog.cancelLoading();

                    if (url.indexOf("/ccavResponseHandler") != -1) {

                        // Serialises the page's html element content, wrapped in head tags, and
                        // hands it to MyJavaScriptInterface.processHTML; that method runs on a
                        // WebView background thread, not the main thread.
                        webview.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");

                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Shows a dialog on every navigation, so each started load needs a matching
                    // onPageFinished to clear it.
                    LoadingDialog.showLoadingDialog(WebViewActivity.this,"Loading...");
                }
            });


            String postData = "";
            //encode URL
            try {
                // Every value is URL-encoded as UTF-8 before joining, e.g. a billing_name of "A B"
                // is sent as billing_name=A+B and an "&" inside an address becomes %26, so no
                // value can split the form.
                postData = "access_code=" + URLEncoder.encode(mainIntent.getStringExtra("access_code"), "UTF-8")
                        + "&merchant_id=" + URLEncoder.encode(mainIntent.getStringExtra("merchant_id"), "UTF-8")
                        + "&order_id=" + URLEncoder.encode(mainIntent.getStringExtra("order_id"), "UTF-8")
                        + "&redirect_url=" + URLEncoder.encode(mainIntent.getStringExtra("redirect_url"), "UTF-8")
                        + "&cancel_url=" + URLEncoder.encode(mainIntent.getStringExtra("cancel_url"), "UTF-8")
                        + "&enc_val=" + URLEncoder.encode(encVal, "UTF-8")
                        + "&billing_name=" + URLEncoder.encode(mainIntent.getStringExtra("billing_name"), "UTF-8")
                        + "&billing_email=" + URLEncoder.encode(mainIntent.getStringExtra("billing_email"), "UTF-8")
                        + "&billing_address=" + URLEncoder.encode(mainIntent.getStringExtra("billing_address"), "UTF-8")
                        + "&billing_country=" + URLEncoder.encode(mainIntent.getStringExtra("billing_country"), "UTF-8")
                        + "&billing_state=" + URLEncoder.encode(mainIntent.getStringExtra("billing_state"), "UTF-8")
                        + "&billing_city=" + URLEncoder.encode(mainIntent.getStringExtra("billing_city"), "UTF-8")
                        + "&billing_tel=" + URLEncoder.encode(mainIntent.getStringExtra("billing_tel"), "UTF-8")
                        + "&billing_zip=" + URLEncoder.encode(mainIntent.getStringExtra("billing_zip"), "UTF-8")
                        + "&delivery_name=" + URLEncoder.encode(mainIntent.getStringExtra("delivery_name"), "UTF-8")
                        + "&delivery_address=" + URLEncoder.encode(mainIntent.getStringExtra("delivery_address"), "UTF-8")
                        + "&delivery_country=" + URLEncoder.encode(mainIntent.getStringExtra("delivery_country"), "UTF-8")
                        + "&delivery_state=" + URLEncoder.encode(mainIntent.getStringExtra("delivery_state"), "UTF-8")
                        + "&delivery_city=" + URLEncoder.encode(mainIntent.getStringExtra("delivery_city"), "UTF-8")
                        + "&delivery_tel=" + URLEncoder.encode(mainIntent.getStringExtra("delivery_tel"), "UTF-8")
                        + "&delivery_zip=" + URLEncoder.encode(mainIntent.getStringExtra("delivery_zip"), "UTF-8");
                // After URL-encoding the body is pure ASCII, so the default charset used by
                // getBytes does not change it.
                webview.postUrl(Constants.TRANS_URL, postData.getBytes());

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Used only for the key-fetch errors; the single OK button finishes the activity, so every
     * alert shown here ends the payment attempt.
     */
    public void show_alert(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Error!!!");
        // Setting Dialog Message
        msg = msg.contains("\n") ? msg.replaceAll("\\\n", "") : msg;
        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog,final int which) {
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Bridge called from the gateway's response page; the status is decided by case-sensitive
     * substring tests in a fixed order, so a page containing both "Failure" and "Success" counts
     * as declined, and one containing none of the three words is "Status Not Known!".
     */
    public class MyJavaScriptInterface {
        @JavascriptInterface
        public void processHTML(final String html) {
            String status = "";

            if(html.indexOf("Failure")!=-1){
                status = "Transaction Declined!";

            }else if(html.indexOf("Success")!=-1){
                status = "Transaction Successful!";

            }else if(html.indexOf("Aborted")!=-1){
                status = "Transaction Cancelled!";

            }else{
                status = "Status Not Known!";

            }
            Toast.makeText(getApplicationContext(),status, Toast.LENGTH_SHORT).show();

            // CLEAR_TOP removes any activities above an existing MainActivity; only a success
            // carries the order id, amount and payment name, with EXIT true, and every other
            // status sends EXIT false.
            Intent intent = new Intent(WebViewActivity.this, MainActivity.class);

            if (status.equals("Transaction Successful!")) {
                intent.putExtra("orderID", mainIntent.getStringExtra("order_id"));
                intent.putExtra("orderAmount", mainIntent.getStringExtra("amount"));
                intent.putExtra("orderMethod", mainIntent.getStringExtra("payment_name"));
                intent.putExtra("EXIT", true);
            } else {
                intent.putExtra("EXIT", false);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Finishing here keeps the back key from returning to the gateway page.
            WebViewActivity.this.finish();

        }

    }

    /*
        Code For PayPal Standard
     */

    private class MyWebViewClient extends WebViewClient {
        /**
         * Loads every navigated URL in this same WebView and returns true, so PayPal redirects and
         * links never open an external browser and still reach onPageFinished below.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            webview.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            // Dismisses the dialog shown in onCreate; unlike the card flow, later navigations show
            // no new dialog.
            LoadingDialog.cancelLoading();

            try {

                // Matched by substring against BASE_URL plus the same paths that initPayPalParams
                // sends as return and cancel_return, which is how control comes back from PayPal.
                if (url.contains(ApiUtils.BASE_URL + "paypal/standard/cancel/")) {

                        if (isExecuted) {
                            isExecuted = false;

                            Toast.makeText(getApplicationContext(), "Transaction Cancelled!", Toast.LENGTH_SHORT).show();
                            // The activity only leaves the page when payPalCancel gets a
                            // confirming backend reply.
                            payPalCancel();

                        }

                } else if (url.contains(ApiUtils.BASE_URL + "paypal/standard/success/") || url.contains(ApiUtils.BASE_URL + "checkout/onepage/success/")) {

                        // Either the PayPal return path or the store's own checkout success page
                        // counts as success; neither path is guarded like the cancel branch.
                        Toast.makeText(getApplicationContext(), "Transaction Successful!", Toast.LENGTH_SHORT).show();

                        // This local variable shadows the mainIntent field; the extras are read
                        // through getIntent(), the same launching intent.
                        Intent mainIntent = new Intent(WebViewActivity.this,MainActivity.class);
                        mainIntent.putExtra("EXIT",true);

                        mainIntent.putExtra("orderID", getIntent().getStringExtra("order_id"));
                        mainIntent.putExtra("orderAmount", getIntent().getStringExtra("amount"));
                        mainIntent.putExtra("orderMethod", getIntent().getStringExtra("payment_name"));

                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                        WebViewActivity.this.finish();

                }

            } catch (Exception e) {
                e.fillInStackTrace();

            }
        }
    }

    /**
     * The annotation only silences the lint warning for enabling JavaScript. The posted form
     * carries the buyer's address, the amount and invoice from the arguments, and fixed settings
     * such as sale action and USD currency.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initPayPalParams(String order_id, String amount, String formKey) {


        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewActivity.MyWebViewClient());

        try {

            // The return, cancel_return and notify_url values are built from ApiUtils.BASE_URL;
            // changing those paths requires matching changes in MyWebViewClient.onPageFinished.
            String postData = "form_key=" + URLEncoder.encode(formKey, "UTF-8") + "&business=" + URLEncoder.encode(getIntent().getStringExtra("business"), "UTF-8")
                    + "&paymentaction=" + URLEncoder.encode("sale", "UTF-8") + "&return=" + URLEncoder.encode(ApiUtils.BASE_URL + "paypal/standard/success/", "UTF-8")
                    + "&lc=" + URLEncoder.encode("en_US", "UTF-8") + "&cancel_return=" + URLEncoder.encode(ApiUtils.BASE_URL + "paypal/standard/cancel/", "UTF-8")
                    + "&charset=" + URLEncoder.encode("utf-8", "UTF-8") + "&bn=" + URLEncoder.encode("Magento_Cart_Community", "UTF-8") + "&item_name=" + URLEncoder.encode("Example Store", "UTF-8")
                    + "&redirect_cmd=" + URLEncoder.encode("_xclick", "UTF-8") + "&country=" + URLEncoder.encode(getIntent().getStringExtra("country"), "UTF-8")
                    + "&first_name=" + URLEncoder.encode(getIntent().getStringExtra("first_name"), "UTF-8") + "&last_name=" + URLEncoder.encode(getIntent().getStringExtra("last_name"), "UTF-8")
                    + "&email=" + URLEncoder.encode(getIntent().getStringExtra("email"), "UTF-8")
                    + "&zip=" + URLEncoder.encode(getIntent().getStringExtra("zip"), "UTF-8")
                    + "&state=" + URLEncoder.encode(getIntent().getStringExtra("state"), "UTF-8")
                    + "&city=" + URLEncoder.encode(getIntent().getStringExtra("city"), "UTF-8")
                    + "&address1=" + URLEncoder.encode(getIntent().getStringExtra("address1"), "UTF-8")
                    + "&address2=" + URLEncoder.encode(getIntent().getStringExtra("address2"), "UTF-8")
                    + "&cmd=" + URLEncoder.encode("_ext-enter", "UTF-8")
                    + "&address_override=" + URLEncoder.encode("1", "UTF-8")
                    + "&amount=" + URLEncoder.encode(amount, "UTF-8")
                    + "&invoice=" + URLEncoder.encode(order_id, "UTF-8")
                    + "&currency_code=" + URLEncoder.encode("USD", "UTF-8")
                    + "&notify_url=" + URLEncoder.encode(ApiUtils.BASE_URL + "paypal/ipn/", "UTF-8");

            // Any exception while building the body, such as a missing extra, is printed and
            // nothing is posted.
            webview.postUrl("https://www.paypal.com/cgi-bin/webscr?", postData.getBytes());

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Asks the backend to cancel the PayPal order. Only an HTTP 200 whose JSON has "code" equal to
     * "0" and a "msg" key returns to MainActivity with EXIT false. Any other reply, a parse error
     * or a failure callback leaves the user on the cancel page.
     */
    private void payPalCancel(){

        try {

            getSampleApplication().payPalCancel(new Callback<retrofit2.Response<JsonObject>>() {
                @Override
                public void success(retrofit2.Response<JsonObject> jsonObjectResponse) {

                    try {

                        if(jsonObjectResponse.code() == 200){
                            // Re-parses the JSON body's string form with org.json so that has and
                            // getString can be used.
                            JSONObject jsonRootObject = new JSONObject(String.valueOf(jsonObjectResponse.body()));

                            if(jsonRootObject.has("code") && jsonRootObject.getString("code").equals("0")){

                                if(jsonRootObject.has("msg")){

                                    Intent intent = new Intent(WebViewActivity.this, MainActivity.class);
                                    intent.putExtra("EXIT",false);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
                                    startActivity(intent);
                                    WebViewActivity.this.finish();

                                }
                            }
                        }

                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                }

                @Override
                public void failure(MagentoClientError magentoClientError) {

                }

            });

        }catch (Exception e){
            e.fillInStackTrace();

        }

    }

    /**
     * Back never reaches super or the WebView's history; it always asks for confirmation, and
     * returning false means the key is not reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }

        AlertDialog.Builder confirmationDialog = new AlertDialog.Builder(this);
        confirmationDialog.setTitle("Confirmation");
        confirmationDialog.setMessage(R.string.payment_cancel);
        // Confirming leaves the payment by returning to MainActivity with EXIT false, the same
        // result as a declined or cancelled payment.
        confirmationDialog.setPositiveButton("Cancel payment", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                try {
                    Intent intent = new Intent(WebViewActivity.this, MainActivity.class);
                    intent.putExtra("EXIT",false);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    WebViewActivity.this.finish();

                }catch (Exception e){
                    e.fillInStackTrace();
                }

            }
        });
        // "No" only closes the dialog, keeping the payment page.
        confirmationDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        AlertDialog confirmDialog = confirmationDialog.create();
        // Taps outside the dialog do not dismiss it, so the user must pick a button or press back.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
        return false;

    }

    /**
     * Fetches the order identified by the "order_id" extra and logs its status_label when the
     * reply is HTTP 200 with "code" equal to "0" and has a "model" object. When offline it shows a
     * toast and makes no request.
     */
    private void getOrderDetail(){

        try {

            if (ConnectionReceiver.isConnected()) {

                getSampleApplication().getOrderDetail(mainIntent.getStringExtra("order_id"), new Callback<retrofit2.Response<JsonObject>>() {
                    @Override
                    public void success(retrofit2.Response<JsonObject> jsonObjectResponse) {

                        try {

                            if (jsonObjectResponse.code() == 200) {

                                JSONObject jsonRootObject = new JSONObject(String.valueOf(jsonObjectResponse.body()));

                                if(jsonRootObject.has("code") && jsonRootObject.getString("code").equals("0")){

                                    if(jsonRootObject.has("model")){

                                        JSONObject orderDetailObject = jsonRootObject.getJSONObject("model");

                                        if(orderDetailObject.has("status_label")){

                                            String status = orderDetailObject.getString("status_label");
                                            Log.d("status",status);

                                        }
                                    }

                                }

                            }

                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }

                    @Override
                    public void failure(MagentoClientError magentoClientError) {

                        try {

                            // Parses the error body as JSON; if the body is not valid JSON, the
                            // exception is printed.
                            JSONObject jsonRootObject = new JSONObject(String.valueOf(magentoClientError.getRetrofitErrorBody()));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });


            } else {
                Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }
}

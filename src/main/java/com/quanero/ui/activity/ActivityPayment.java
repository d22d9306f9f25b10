/*
 * Loads the store's payment methods into a list, lets the user pick one, and has the server
 * confirm that pick. A tap sends the method to the server. A reload of the address quote then
 * marks the method the server reports, updates the total and refreshes the shipping and billing
 * objects. Continue fetches a form key, saves the order and checks it out. It then opens
 * WebViewActivity for the "ccavenuepay" and "paypal_standard" codes, or returns to MainActivity
 * with the order details for any other code. The callbacks share the method list, the selection
 * fields, the gateway currency and converted amount, the address objects and one progress dialog.
 */
package com.quanero.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.adapter.PaymentAdapter;
import com.quanero.ccavenue.WebViewActivity;
import com.quanero.ccavenue.utility.AvenuesParams;
import com.quanero.ccavenue.utility.Constants;
import com.quanero.ccavenue.utility.ServiceUtility;
import com.quanero.constant.ConstantValues;
import com.quanero.magento1.dataproviders.Callback;
import com.quanero.magento1.dataproviders.MagentoClientError;
import com.quanero.model.CategoryModel;
import com.quanero.receivers.ConnectionReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Implements PaymentAdapter.ClickListener so that a tap on a method row arrives in
 * onItemCheckClick with a position the code uses as an index into paymentModel.
 */
public class ActivityPayment extends BaseActivity implements PaymentAdapter.ClickListener {

    TextView mTotalPayAmount, mContinuePayment;
    RecyclerView mPaymentList;
    PaymentAdapter adapter;
    /**
     * Filled once by initPaymentOption, one entry per method object in the server reply.
     * onItemCheckClick indexes it by position, while getAddressQuote and currencyConverter find
     * entries in it by payment code.
     */
    ArrayList<CategoryModel> paymentModel = new ArrayList<>();
    /**
     * One progress dialog reference shared by every flow. Each step that shows a new dialog
     * overwrites it, and whichever callback ends the step dismisses the current one.
     */
    ProgressDialog mDialog;
    LinearLayout mPrgLyt, mPaymentLyt;
    /**
     * paymentSelectionName and paymentSelectionCode stay empty until getAddressQuote matches the
     * server's payment_method to a listed method, so Continue refuses to proceed before that.
     * totalAmount comes from the launching intent and is the amount sent when no conversion
     * applies.
     */
    String totalAmount, totalCount, paymentSelectionName = "", paymentSelectionCode = "",
            shipAmount, discountAmount;
    /**
     * Order id from the last successful checkOut. It keeps its old value if a reply lacks
     * order_id, and onActivityResult checks it for null.
     */
    String orderKey;
    /**
     * Both start empty and are replaced by the quote's shipping_address and billing_address
     * objects; the gateway handoffs refuse to start while either has no keys. getRegion adds
     * region_code to billingObj.
     */
    JSONObject shippingObj = new JSONObject(), billingObj = new JSONObject();
    /**
     * currencySymbol holds the selected gateway's "currency" value, not a display symbol.
     * convertAmount is the selected gateway's converted amount, null when it needs no conversion.
     * When it is non-null, both handoffs send it instead of totalAmount.
     */
    String currencySymbol, convertAmount;


    /**
     * Reads the order figures from the intent, shows the total, wires Continue and starts loading
     * methods. initPaymentOption switches from the progress layout to the payment layout once
     * methods load.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActivityTitle(getResources().getString(R.string.payment_txt));

        // Without extras every amount field stays null, and string concatenation then puts the
        // text null in the total label until a quote with grand_total replaces it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            totalAmount = bundle.getString("Amount");
            totalCount = bundle.getString("detailId");
            shipAmount = bundle.getString("shipAmount");
            discountAmount =  bundle.getString("discountAmount");
        }

        mTotalPayAmount = findViewById(R.id.totalAmount);
        mContinuePayment = findViewById(R.id.continuePayment);
        mPrgLyt = findViewById(R.id.imgPrgLout);
        mPaymentLyt = findViewById(R.id.paymentLyt);

        // This first adapter only registers the listener and is never attached to the list;
        // initPaymentOption attaches a new adapter built from paymentModel.
        adapter = new PaymentAdapter();
        adapter.setOnItemCheckClickListener(this);

        // Builds the label from HTML: the currency symbol small and bold, then the amount bold.
        // With priceSymbol "$" and totalAmount "250.00" it reads "$ 250.00", the same markup
        // getAddressQuote reuses for grand_total.
        mTotalPayAmount.setText(Html.fromHtml("<font color=\"#FF000000\"&nbsp;&nbsp;><b><small>"
                + ConstantValues.priceSymbol
                + "</small></b></font>&nbsp<b>"
                + totalAmount
                + "</b>"));

        // Continue checks connectivity, then the confirmed selection, before any request. Each
        // path that starts the order shows the processing dialog first so the later callbacks have
        // one to dismiss.
        mContinuePayment.setOnClickListener(v -> {
            if (ConnectionReceiver.isConnected()) {
                if (!paymentSelectionCode.equals("")) {
                    switch (paymentSelectionCode) {
                        // Both gateway codes start the same chain as other methods:
                        // getPaymentFormKey, then saveOrder, then checkOut, where
                        // paymentSelectionCode is read again to choose the handoff.
                        case "ccavenuepay":

                            mDialog = new ProgressDialog(ActivityPayment.this);
                            mDialog.setMessage(getResources().getString(R.string.processing_txt));
                            mDialog.setProgress(0);
                            mDialog.setCanceledOnTouchOutside(false);
                            mDialog.show();
                            getPaymentFormKey();
                            break;
                        case "paypal_standard":
                            mDialog = new ProgressDialog(ActivityPayment.this);
                            mDialog.setMessage(getResources().getString(R.string.processing_txt));
                            mDialog.setProgress(0);
                            mDialog.setCanceledOnTouchOutside(false);
                            mDialog.show();
                            getPaymentFormKey();
                            break;
                        // For this code the dialog depends on CALL_PHONE. When it is not yet
                        // granted, isPermissionGranted asks for it under request code 1, and the
                        // dialog is left to onRequestPermissionsResult.
                        case "Credit / Debit Card":

                            if (isPermissionGranted()) {
                                mDialog = new ProgressDialog(ActivityPayment.this);
                                mDialog.setMessage(getResources().getString(R.string.processing_txt));
                                mDialog.setProgress(0);
                                mDialog.setCanceledOnTouchOutside(false);
                                mDialog.show();

                            }
                            break;

                        // Any other code, such as "banktransfer", takes the same path as the
                        // gateways; checkOut then sends it back to MainActivity.
                        default:
                            mDialog = new ProgressDialog(ActivityPayment.this);
                            mDialog.setMessage(getResources().getString(R.string.processing_txt));
                            mDialog.setProgress(0);
                            mDialog.setCanceledOnTouchOutside(false);
                            mDialog.show();
                            getPaymentFormKey();
                            break;
                    }

                } else {
                    Toast.makeText(ActivityPayment.this, R.string.selct_one_payment_txt, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ActivityPayment.this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            }
        });

        mPaymentList = findViewById(R.id.paymentOption);

        mPaymentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Starts the load chain: methods first, then the address quote from inside their success
        // callback.
        initPaymentOption();

    }

    @Override
    protected int getActivityBaseViewID() {
        return R.layout.activity_payment;
    }

    /**
     * Fetches the enabled payment methods and turns each object in the reply's model into a
     * CategoryModel. Besides filling the list, it writes gateway credentials into static
     * AvenuesParams fields and a currency into currencySymbol, which the handoffs read later.
     */
    private void initPaymentOption() {

        try {
            if (ConnectionReceiver.isConnected()) {
                getSampleApplication().getPaymentMethod(new Callback<Response<JsonObject>>() {
                    @Override
                    public void success(Response<JsonObject> jsonObjectResponse) {
                        try {
                            // The Gson body is turned back into text and reparsed with org.json. A
                            // null body becomes the text null, the constructor throws, and the
                            // catch below ends the load with the progress layout still shown.
                            JSONObject result = new JSONObject(String.valueOf(jsonObjectResponse.body()));
                            if (result.has("code")) {
                                String code = result.getString("code");
                                if (code.equals("0")) {
                                    JSONObject model = result.getJSONObject("model");

                                    // Each key of model names one method. Entries are added in the
                                    // order keys() yields them, which is the order the list shows.
                                    Iterator<?> keys = model.keys();

                                    while (keys.hasNext()) {
                                        String key = (String) keys.next();
                                        // Values that are not JSON objects are skipped, so only
                                        // full method objects become rows.
                                        if (model.get(key) instanceof JSONObject) {
                                            JSONObject jsonObject = new JSONObject(model.get(key).toString());
                                            CategoryModel categoryModel = new CategoryModel();

                                            if (jsonObject.has("title")) {
                                                categoryModel.setCategoryTitle(jsonObject.getString("title"));
                                            }
                                            if (jsonObject.has("code")) {
                                                categoryModel.setPaymentCode(jsonObject.getString("code"));
                                                // For the two gateway codes the credentials go into
                                                // shared static fields. When both gateways are
                                                // present, currencySymbol ends with the currency of
                                                // the one read last; getAddressQuote later resets it
                                                // from the method actually selected.
                                                if (jsonObject.getString("code").equals("paypal_standard")
                                                        || jsonObject.getString("code").equals("ccavenuepay")) {

                                                    // org.json returns the text null for a JSON null, so
                                                    // that text is filtered out here and currencySymbol
                                                    // stays unset.
                                                    if (jsonObject.has("currency") && !jsonObject.getString("currency").equals("null")) {
                                                        currencySymbol = jsonObject.getString("currency");
                                                    }
                                                    if (jsonObject.has("accesscode")) {
                                                        AvenuesParams.cc_access_code = jsonObject.getString("accesscode");
                                                    }
                                                    if (jsonObject.has("merchantid")) {
                                                        AvenuesParams.cc_merchant_id = jsonObject.getString("merchantid");
                                                    }
                                                    if (jsonObject.has("business_account")) {
                                                        AvenuesParams.business = jsonObject.getString("business_account");
                                                    }

                                                } else if (jsonObject.getString("code").equals("phoenix_cashondelivery")) {
                                                    if (jsonObject.has("cod_amount")) {
                                                        JSONObject codAmount = jsonObject.getJSONObject("cod_amount");
                                                        if (codAmount.has("text")) {
                                                            categoryModel.setInstruction(codAmount.getString("text"));
                                                        }
                                                    }
                                                }
                                            }
                                            // The display symbol is kept only when it is not the
                                            // JSON null text; currencyConverter prefers it over
                                            // the currency code when writing the charge line.
                                            if (jsonObject.has("symbol") && !jsonObject.getString("symbol").equals("null")) {
                                                categoryModel.setCurrencySymbol(jsonObject.getString("symbol"));
                                            }
                                            // The currency code is stored without the "null"
                                            // filter. It is compared with
                                            // ConstantValues.currencyCode to decide whether
                                            // conversion is needed.
                                            if (jsonObject.has("currency")) {
                                                categoryModel.setCurrencyCode(jsonObject.getString("currency"));
                                            }
                                            // Any instructions text overwrites an earlier one. A
                                            // non-null instruction is what getAddressQuote needs
                                            // before it makes a row's text visible.
                                            if (jsonObject.has("instructions")) {
                                                categoryModel.setInstruction(jsonObject.getString("instructions"));
                                            }

                                            paymentModel.add(categoryModel);
                                        }
                                    }

                                    // The list gets a fresh adapter holding paymentModel. Later
                                    // changes to entries reach the screen through
                                    // notifyDataSetChanged on this adapter.
                                    adapter = new PaymentAdapter(ActivityPayment.this, paymentModel);

                                    mPaymentList.setAdapter(adapter);

                                    //set progressbar
                                    mPrgLyt.setVisibility(View.GONE);
                                    mPaymentLyt.setVisibility(View.VISIBLE);
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                    }
                                    // The quote is requested only after paymentModel is full,
                                    // because it matches the server's payment_method against these
                                    // entries to restore the selection.
                                    getAddressQuote();

                                }
                            }
                        } catch (Exception jse) {
                            jse.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(MagentoClientError magentoClientError) {
                        // On failure the progress layout goes away, but the payment layout is not
                        // made visible here.
                        mPrgLyt.setVisibility(View.GONE);
                        Toast.makeText(ActivityPayment.this, "Failed to contact magento store", Toast.LENGTH_SHORT).show();
                    }
                });

            } else {
                Toast.makeText(ActivityPayment.this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }


    }

    /**
     * Sends the chosen method to the server. On success, a gateway in a foreign currency triggers
     * a conversion. The quote is then reloaded to refresh grand_total and the selection.
     */
    private void paymentInformation(Map<String, Object> param, int position) {

        // position indexes paymentModel and must still refer to the tapped method when the reply
        // arrives; the list is only added to during the first load.
        getSampleApplication().setPaymentMethod(param, new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> jsonObjectResponse) {
                try {
                    if (jsonObjectResponse.code() == 200 && jsonObjectResponse.body() != null) {

                        JSONObject result = new JSONObject(String.valueOf(jsonObjectResponse.body()));

                        if (result.has("code")) {
                            String code = result.getString("code");

                            if (code.equals("0")) {
                                if (paymentModel.get(position).getPaymentCode().equals("paypal_standard") || paymentModel.get(position).getPaymentCode().equals("ccavenuepay")) {

                                    // A gateway without a currency field has a null currency code.
                                    // The call below then throws inside the try and the conversion
                                    // is skipped, but the quote still reloads because that call
                                    // sits after the catch.
                                    if (!paymentModel.get(position).getCurrencyCode().equals(ConstantValues.currencyCode)) {
                                        currencyConverter(paymentModel.get(position).getPaymentCode());
                                    }

                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                // Whatever the answer, the quote tells which method stands, and its reload closes
                // the dialog and enables Continue again.
                getAddressQuote();
            }

            @Override
            public void failure(MagentoClientError magentoClientError) {
                getAddressQuote();
            }
        });
    }

    /**
     * Starts order placement: asks the server for a form key and passes it, with the confirmed
     * method, to saveOrder. checkOut later hands the same key to the "paypal_standard" handoff.
     */
    public void getPaymentFormKey() {
        getSampleApplication().getFormKey(new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> jsonObjectResponse) {

                try {

                    // The key stays empty when the reply has no model, and saveOrder is still
                    // called with the empty key.
                    String formKey = "";
                    JSONObject result = new JSONObject(String.valueOf(jsonObjectResponse.body()));
                    if (result.has("code")) {
                        String code = result.getString("code");
                        if (code.equals("0")) {
                            if (result.has("model")) {
                                formKey = result.getString("model");
                            }
                            Map<String, Object> param = new HashMap<>();
                            // The method sent is paymentSelectionCode, the one the last quote
                            // confirmed, not necessarily the row last tapped.
                            param.put("payment[method]", paymentSelectionCode);

                            saveOrder(formKey, param);

                        }
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            @Override
            public void failure(MagentoClientError magentoClientError) {
                requestFailed();
            }
        });
    }

    /**
     * A request failed: the processing dialog closes and the user is told.
     */
    private void requestFailed() {
        // mDialog is null when no step has shown a dialog yet, for instance when the quote first
        // requested from initPaymentOption fails.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        Toast.makeText(ActivityPayment.this, "Failed to contact magento store", Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks the server for the order total in the gateway's currency and stores it in
     * convertAmount, which both handoffs send instead of totalAmount. It also writes a charge line
     * into the matching row's instruction and makes that row's text visible.
     */
    private void currencyConverter(String paymentCode) {

        try {

            HashMap<String, Object> params = new HashMap<>();

            params.put("paymentCode",paymentCode);

            getSampleApplication().currencyConverter(params, new Callback<Response<JsonObject>>() {

                @Override
                public void success(Response<JsonObject> jsonObjectResponse) {

                    try {
                        if (jsonObjectResponse.code() == 200) {

                            JSONObject result = new JSONObject(String.valueOf(jsonObjectResponse.body()));

                            if (result.has("code")) {
                                String code = result.getString("code");

                                if (code.equals("0") && result.has("model")) {

                                    // show the converted amount for the matching payment method
                                    convertAmount = result.getString("model");
                                    // Every row with the same code gets the line. With symbol "$"
                                    // and model "12.50" the instruction becomes "You will be
                                    // charged $12.50". Without a symbol the currency code is used,
                                    // as in "You will be charged USD12.50".
                                    for (int j = 0; j < paymentModel.size(); j++) {
                                        if (paymentCode != null && paymentCode.equals(paymentModel.get(j).getPaymentCode())) {
                                            paymentModel.get(j).setIsVisible(true);
                                            if (paymentModel.get(j).getCurrencySymbol() != null) {
                                                paymentModel.get(j).setInstruction("You will be charged " + paymentModel.get(j).getCurrencySymbol() + convertAmount);
                                            } else {
                                                paymentModel.get(j).setInstruction("You will be charged " + paymentModel.get(j).getCurrencyCode() + convertAmount);
                                            }
                                        }
                                    }
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }

                // A failed conversion leaves convertAmount as it was. That is null after any quote
                // reload that confirmed a method, so the handoff then sends totalAmount.
                @Override
                public void failure(MagentoClientError magentoClientError) {

                }
            });

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Places the order with device details, the form key and the method. A success flag of true
     * goes straight on to checkOut with the same key; false closes the dialog and shows the
     * server's message.
     */
    public void saveOrder(String key, Map<String, Object> param) {

        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("deviceName", "Android");
        deviceInfo.put("fromMobile", "true");
        deviceInfo.put("mobileType", Build.MODEL);

        getSampleApplication().saveOrder(deviceInfo, key, param, new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> jsonObjectResponse) {
                try {
                    JSONObject result = new JSONObject(String.valueOf(jsonObjectResponse.body()));
                    // A reply without a success field does nothing, and the processing dialog
                    // stays open.
                    if (result.has("success")) {
                        if (result.getBoolean("success")) {

                            checkOut(key);
                        } else {
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityPayment.this);
                            // The server's msg becomes the alert title; the fixed text is used
                            // only when msg is absent.
                            if (result.has("msg")) {
                                builder.setTitle(result.getString("msg"));
                            } else {
                                builder.setTitle("Payment method not available");
                            }
                            // Both buttons have empty listeners, so either one simply closes the
                            // alert and the user stays on this screen to choose again.
                            builder.setPositiveButton(android.R.string.yes,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                        }
                                    });
                            builder.setNegativeButton(android.R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                        }
                                    });
                            AlertDialog dialog = builder.create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            @Override
            public void failure(MagentoClientError magentoClientError) {
                requestFailed();
            }
        });
    }

    /**
     * Completes checkout and routes by paymentSelectionCode: the two gateway codes open a payment
     * page, and every other code returns to MainActivity. key is the form key from
     * getPaymentFormKey, used only on the "paypal_standard" path.
     */
    public void checkOut(String key) {
        getSampleApplication().checkOut(new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> jsonObjectResponse) {
                try {
                    JSONObject result =  new JSONObject(String.valueOf(jsonObjectResponse.body()));
                    if (result.has("code")) {
                        String code = result.getString("code");
                        if (code.equals("0")) {
                            if (result.has("model")) {
                                JSONObject model = result.getJSONObject("model");
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                                // Without order_id the previous orderKey stays. It is null on the
                                // first order, and the gateway branches then start nothing.
                                if (model.has("order_id")) {
                                    orderKey = model.getString("order_id");
                                }

                                switch (paymentSelectionCode) {
                                    case "ccavenuepay":

                                        if (orderKey != null) {
                                            initDomesticPayments(orderKey);
                                        }

                                        break;
                                    case "paypal_standard":
                                        if (orderKey != null && key != null) {
                                            internationalPayments(orderKey, key);
                                        }
                                        break;
                                    // Bank transfer and the default branch do the same thing:
                                    // MainActivity receives the order id, the intent's total, the
                                    // method title and EXIT true, and this screen finishes.
                                    case "banktransfer": {
                                        Intent i = new Intent(ActivityPayment.this, MainActivity.class);
                                        i.putExtra("orderID", orderKey);
                                        i.putExtra("orderAmount", totalAmount);
                                        i.putExtra("orderMethod", paymentSelectionName);
                                        i.putExtra("EXIT", true);
                                        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an
                                        // existing MainActivity in the task, so the checkout
                                        // screens do not stay on the back stack.
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                        finish();

                                        break;
                                    }
                                    default: {
                                        Intent i = new Intent(ActivityPayment.this, MainActivity.class);
                                        i.putExtra("orderID", orderKey);
                                        i.putExtra("orderAmount", totalAmount);
                                        i.putExtra("orderMethod", paymentSelectionName);
                                        i.putExtra("EXIT", true);
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                        finish();

                                        break;
                                    }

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
                requestFailed();
                try {
                    // Errors from checkOut are logged too; the processing dialog from Continue has
                    // closed.
                    JSONObject errorObj = new JSONObject(String.valueOf(magentoClientError.getRetrofitErrorBody()));
                    if (errorObj.has("message")) {
                        Log.d("err", "" + errorObj.getString("message"));
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        });
    }

    /**
     * Opens WebViewActivity for the "ccavenuepay" gateway. It passes the credentials loaded by
     * initPaymentOption, the order id, currency and amount, the fixed return and key URLs, and
     * billing and delivery details from the quote's address objects.
     */
    private void initDomesticPayments(String orderId) {
        try {
            // Both address objects must have at least one key, which means a quote has filled
            // them; otherwise only the mandatory-fields message appears.
            if (shippingObj.length() > 0 && billingObj.length() > 0) {

                String accessCode = ServiceUtility.chkNull(AvenuesParams.cc_access_code).toString().trim();
                String merchantId = ServiceUtility.chkNull(AvenuesParams.cc_merchant_id).toString().trim();
                String amount;
                // A converted amount wins over the intent's total, and the gateway's currency over
                // the store currency. With totalAmount "250.00" and convertAmount "3.00", the page
                // receives 3.00 in the gateway's currency.
                if (convertAmount != null) {
                    amount = ServiceUtility.chkNull(convertAmount).toString().trim();
                } else {
                    amount = ServiceUtility.chkNull(totalAmount).toString().trim();
                }
                String currency;
                if (currencySymbol != null) {
                    currency = ServiceUtility.chkNull(currencySymbol).toString().trim();
                } else {
                    currency = ServiceUtility.chkNull(ConstantValues.currencyCode).toString().trim();
                }

                // Billing and delivery fields are optional, but any of these four being empty
                // stops the handoff with a message.
                if (accessCode.equals("") || merchantId.equals("")
                        || currency.equals("") || amount.equals("")) {
                    Toast.makeText(this, "All parameters are mandatory.", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    //Note : Sending order details to other activity
                    intent.putExtra("screenType", "CcAvenue");
                    intent.putExtra("payment_name", paymentSelectionName);
                    intent.putExtra("access_code", ServiceUtility.chkNull(accessCode).toString().trim());
                    intent.putExtra("merchant_id", ServiceUtility.chkNull(merchantId).toString().trim());
                    intent.putExtra("order_id", ServiceUtility.chkNull(orderId).toString().trim());
                    intent.putExtra("currency", ServiceUtility.chkNull(currency).toString().trim());
                    intent.putExtra("amount", ServiceUtility.chkNull(amount).toString().trim());
                    intent.putExtra("redirect_url", ServiceUtility.chkNull(Constants.REDIRECT_URL).toString().trim());
                    intent.putExtra("cancel_url", ServiceUtility.chkNull(Constants.CANCEL_URL).toString().trim());
                    intent.putExtra("rsa_key_url", ServiceUtility.chkNull(Constants.RSA_KEY_URL).toString().trim());

                    if (billingObj.has("firstname") && billingObj.has("lastname")) {
                        intent.putExtra("billing_name", ServiceUtility.chkNull(billingObj.getString("firstname") + " " + billingObj.getString("lastname")).toString().trim());
                    }
                    if (billingObj.has("email")) {
                        intent.putExtra("billing_email", ServiceUtility.chkNull(billingObj.getString("email")).toString().trim());
                    }
                    // Street lines are joined with commas and no space, so ["12 Main St", "Apt 4"]
                    // becomes "12 Main St,Apt 4". The extra is omitted when there are no lines.
                    StringBuilder street = new StringBuilder();
                    if (billingObj.has("street")) {
                        JSONArray streetArray = billingObj.getJSONArray("street");
                        String separator = "";
                        for (int i = 0; i < streetArray.length(); i++) {
                            street.append(separator);
                            separator = ",";
                            street.append(streetArray.get(i));
                        }
                    }
                    if (street.length()>0){
                        intent.putExtra("billing_address", ServiceUtility.chkNull(street.toString()).toString().trim());
                    }
                    if (billingObj.has("country_id")) {
                        // The two-letter country code is turned into a country name in the
                        // device's default locale, so "IN" becomes "India" on an English device.
                        intent.putExtra("billing_country", ServiceUtility.chkNull(new Locale("", billingObj.getString("country_id")).getDisplayCountry()).toString().trim());
                    }
                    if (billingObj.has("region")) {
                        intent.putExtra("billing_state", ServiceUtility.chkNull(billingObj.getString("region")).toString().trim());
                    }
                    if (billingObj.has("city")) {
                        intent.putExtra("billing_city", ServiceUtility.chkNull(billingObj.getString("city")).toString().trim());
                    }
                    if (billingObj.has("telephone")) {
                        intent.putExtra("billing_tel", ServiceUtility.chkNull(billingObj.getString("telephone")).toString().trim());
                    }
                    if (billingObj.has("postcode")) {
                        intent.putExtra("billing_zip", ServiceUtility.chkNull(billingObj.getString("postcode")).toString().trim());
                    }

                    if (shippingObj.has("firstname") && shippingObj.has("lastname")) {
                        intent.putExtra("delivery_name", ServiceUtility.chkNull(shippingObj.getString("firstname") + " " + shippingObj.getString("lastname")).toString().trim());
                    }
                    StringBuilder deliveryAddress = new StringBuilder();
                    if (shippingObj.has("street")) {
                        JSONArray streetArray = shippingObj.getJSONArray("street");
                        String separator = "";
                        for (int i = 0; i < streetArray.length(); i++) {
                            deliveryAddress.append(separator);
                            separator = ",";
                            deliveryAddress.append(streetArray.get(i));
                        }
                    }

                    // delivery_address is put in both branches, so unlike billing_address it is
                    // present even when empty.
                    if (deliveryAddress.length()>0){
                        intent.putExtra("delivery_address", ServiceUtility.chkNull(deliveryAddress.toString()).toString().trim());
                    }else {
                        intent.putExtra("delivery_address", ServiceUtility.chkNull(deliveryAddress.toString()).toString().trim());
                    }

                    if (shippingObj.has("country_id")) {
                        intent.putExtra("delivery_country", ServiceUtility.chkNull(new Locale("", shippingObj.getString("country_id")).getDisplayCountry()).toString().trim());
                    }
                    if (shippingObj.has("region")) {
                        intent.putExtra("delivery_state", ServiceUtility.chkNull(shippingObj.getString("region")).toString().trim());
                    }
                    if (shippingObj.has("city")) {
                        intent.putExtra("delivery_city", ServiceUtility.chkNull(shippingObj.getString("city")).toString().trim());
                    }
                    if (shippingObj.has("telephone")) {
                        intent.putExtra("delivery_tel", ServiceUtility.chkNull(shippingObj.getString("telephone")).toString().trim());
                    }
                    if (shippingObj.has("postcode")) {
                        intent.putExtra("delivery_zip", ServiceUtility.chkNull(shippingObj.getString("postcode")).toString().trim());
                    }

                    startActivity(intent);
                }
            } else {
                Toast.makeText(this, "All parameters are mandatory.", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Opens WebViewActivity for the "paypal_standard" gateway with the business account, form key,
     * order id, currency and amount. It also sends the billing name, email and address split into
     * separate fields.
     */
    private void internationalPayments(String orderId, String formKey) {

        try {
            if (shippingObj.length() > 0 && billingObj.length() > 0) {

                String currency;

                if (currencySymbol != null) {
                    currency = ServiceUtility.chkNull(currencySymbol).toString().trim();
                } else {
                    currency = ServiceUtility.chkNull(ConstantValues.currencyCode).toString().trim();
                }
                String amount;

                if (convertAmount != null) {
                    amount = ServiceUtility.chkNull(convertAmount).toString().trim();
                } else {
                    amount = ServiceUtility.chkNull(totalAmount).toString().trim();
                }

                String firstName = "", lastName = "", email = "",
                        country = "", state = "", city = "",
                        zip = "", address1 = "", address2 = "";


                if (billingObj.has("firstname")) {
                    firstName = ServiceUtility.chkNull(billingObj.getString("firstname")).toString().trim();
                }
                if (billingObj.has("lastname")) {
                    lastName = ServiceUtility.chkNull(billingObj.getString("lastname")).toString().trim();
                }
                if (billingObj.has("email")) {
                    email = ServiceUtility.chkNull(billingObj.getString("email")).toString().trim();
                }

                // region_code is not part of the quote; getRegion adds it to billingObj after the
                // quote loads. state is therefore empty if that lookup has not answered or found
                // no match.
                if (billingObj.has("region_code")) {
                    state = ServiceUtility.chkNull(billingObj.getString("region_code")).toString().trim();
                }
                if (billingObj.has("city")) {
                    city = ServiceUtility.chkNull(billingObj.getString("city")).toString().trim();
                }

                if (billingObj.has("postcode")) {
                    zip = ServiceUtility.chkNull(billingObj.getString("postcode")).toString().trim();
                }
                // Only the first two street lines are used, as address1 and address2; any further
                // lines are dropped.
                if (billingObj.has("street")) {
                    JSONArray streetArray = billingObj.getJSONArray("street");
                    for (int i = 0; i < streetArray.length(); i++) {
                        if (i == 0) {
                            address1 = ServiceUtility.chkNull(streetArray.get(i)).toString().trim();
                        }
                        if (i == 1) {
                            address2 = ServiceUtility.chkNull(streetArray.get(i)).toString().trim();
                        }
                    }
                }

                if (billingObj.has("country_id")) {
                    // Unlike the "ccavenuepay" handoff, the country is sent as the raw country_id
                    // code.
                    country = ServiceUtility.chkNull(billingObj.getString("country_id")).toString().trim();
                }

                // state and address2 are the only fields allowed to be empty; any other gap stops
                // the handoff with a message.
                if (currency.equals("") || amount.equals("") || orderId == null || formKey == null || firstName.equals("") || lastName.equals("")
                        || email.equals("") || country.equals("") || city.equals("") || zip.equals("") || address1.equals("")) {
                    Toast.makeText(this, "All parameters are mandatory.", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    //Note : Sending order details to other activity
                    intent.putExtra("screenType", "paypal_standard");
                    intent.putExtra("payment_name", paymentSelectionName);
                    intent.putExtra("business", ServiceUtility.chkNull(AvenuesParams.business).toString().trim());
                    intent.putExtra("form_key", ServiceUtility.chkNull(formKey).toString().trim());
                    intent.putExtra("order_id", ServiceUtility.chkNull(orderId).toString().trim());
                    intent.putExtra("currency", ServiceUtility.chkNull(currency).toString().trim());
                    intent.putExtra("amount", ServiceUtility.chkNull(amount).toString().trim());
                    intent.putExtra("first_name", ServiceUtility.chkNull(firstName).toString().trim());
                    intent.putExtra("last_name", ServiceUtility.chkNull(lastName).toString().trim());
                    intent.putExtra("email", ServiceUtility.chkNull(email).toString().trim());
                    intent.putExtra("country", ServiceUtility.chkNull(country).toString().trim());
                    intent.putExtra("city", ServiceUtility.chkNull(city).toString().trim());
                    intent.putExtra("state", ServiceUtility.chkNull(state).toString().trim());
                    intent.putExtra("zip", ServiceUtility.chkNull(zip).toString().trim());
                    intent.putExtra("address1", ServiceUtility.chkNull(address1).toString().trim());
                    // address2 is always put, as an empty value when there is no second street
                    // line.
                    if (!address2.equals("")) {
                        intent.putExtra("address2", ServiceUtility.chkNull(address2).toString().trim());
                    } else {
                        intent.putExtra("address2", ServiceUtility.chkNull("").toString().trim());
                    }

                    startActivity(intent);

                }

            } else {

                Toast.makeText(this, "All parameters are mandatory.", Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    /**
     * This is the only place that re-enables Continue, and only on HTTP 200, when it also dismisses
     * the selection dialog; a failure dismisses the dialog and says so. It also replaces
     * shippingObj and billingObj, which the gateway handoffs require to be non-empty.
     */
    private void getAddressQuote() {

        try {
            if (ConnectionReceiver.isConnected()) {
                getSampleApplication().getAddressQuote(new Callback<Response<JsonObject>>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void success(Response<JsonObject> jsonObjectResponse) {
                        try {

                            // Both steps below happen before the body is parsed. A body that then
                            // fails to parse still leaves Continue enabled with the selection
                            // fields unchanged.
                            if (jsonObjectResponse.code() == 200) {

                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                                mContinuePayment.setEnabled(true);

                                JSONObject result = new JSONObject(String.valueOf(jsonObjectResponse.body()));
                                if (result.has("code")) {
                                    String code = result.getString("code");
                                    if (code.equals("0")) {
                                        if (result.has("model")) {
                                            JSONObject model = result.getJSONObject("model");
                                            if (model.has("shipping_address")) {
                                                // shippingObj becomes the quote's shipping_address
                                                // object. If a quote lacks it, the previous object
                                                // stays.
                                                shippingObj = new JSONObject();
                                                shippingObj = model.getJSONObject("shipping_address");
                                                // grand_total from the quote replaces the intent's
                                                // total in the label, using the same markup as
                                                // onCreate.
                                                if (shippingObj.has("grand_total")) {
                                                    mTotalPayAmount.setText(Html.fromHtml("<font color=\"#FF000000\"&nbsp;&nbsp;><b><small>"
                                                            + ConstantValues.priceSymbol
                                                            + "</small></b></font>&nbsp<b>"
                                                            + shippingObj.getString("grand_total")
                                                            + "</b>"));
                                                }
                                                // The server's payment_method decides the selection.
                                                // The first entry with that code is checked, its
                                                // text is made visible if it has any, and the name
                                                // and code fields are set for Continue. After a tap,
                                                // onItemCheckClick has already cleared every check
                                                // and visibility flag.
                                                if (shippingObj.has("payment_method") && !shippingObj.getString("payment_method").equals("null")) {
                                                    for (int i = 0; i < paymentModel.size(); i++) {
                                                        if (paymentModel.get(i).getPaymentCode().equals(shippingObj.getString("payment_method"))) {

                                                            if (paymentModel.get(i).getInstruction() != null) {
                                                                paymentModel.get(i).setIsVisible(true);
                                                            }
                                                            paymentModel.get(i).setChecked(true);
                                                            paymentSelectionName = paymentModel.get(i).getCategoryTitle();
                                                            paymentSelectionCode = paymentModel.get(i).getPaymentCode();
                                                            // convertAmount is cleared for every newly confirmed
                                                            // method, so a conversion from an earlier gateway
                                                            // choice is never sent for a different method.
                                                            convertAmount = null;
                                                            if (paymentModel.get(i).getPaymentCode().equals("paypal_standard") || paymentModel.get(i).getPaymentCode().equals("ccavenuepay")) {
                                                                // For a gateway, currencySymbol comes from the
                                                                // selected method's currency code, with the JSON
                                                                // null text mapped to null. A null currencySymbol
                                                                // makes the handoffs send the store's currencyCode.
                                                                currencySymbol = "null".equals(paymentModel.get(i).getCurrencyCode()) ? null : paymentModel.get(i).getCurrencyCode();
                                                                // Conversion runs only when the gateway's currency
                                                                // differs from the store currency. Otherwise
                                                                // convertAmount stays null.
                                                                if (!paymentModel.get(i).getCurrencyCode().equals(ConstantValues.currencyCode)) {
                                                                    currencyConverter(paymentModel.get(i).getPaymentCode());
                                                                }
                                                            }
                                                            break;
                                                        }
                                                    }
                                                    // Runs whenever a payment_method is reported,
                                                    // matched or not, so the check and visibility
                                                    // changes above reach the list.
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                            // billingObj is replaced by the quote's
                                            // billing_address, which drops any region_code added
                                            // earlier, so getRegion is called again to restore it.
                                            if (model.has("billing_address")) {
                                                billingObj = new JSONObject();
                                                billingObj = model.getJSONObject("billing_address");

                                                if (billingObj.has("country_id")
                                                        && billingObj.has("region_id")
                                                        && billingObj.has("region")) {
                                                    // The lookup needs the country, region id and region
                                                    // name. Without all three, billingObj gets no
                                                    // region_code and internationalPayments sends an
                                                    // empty state.
                                                    getRegion(billingObj.getString("country_id"),
                                                            billingObj.getString("region_id"),
                                                            billingObj.getString("region")
                                                    );
                                                }

                                            }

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
                        requestFailed();
                    }
                });
            } else {
                Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Looks up the region list for a country and copies the code of the matching region into
     * billingObj as region_code, which the "paypal_standard" handoff sends as the state.
     */
    private void getRegion(String country, String regionId, String stateName) {
        try {

            getSampleApplication().getRegion(country, new Callback<Response<JsonObject>>() {
                @Override
                public void success(Response<JsonObject> jsonObjectResponse) {
                    try {
                        if (jsonObjectResponse.code() == 200) {

                            JSONObject result = new JSONObject(String.valueOf(jsonObjectResponse.body()));
                            if (result.has("code")) {
                                String code = result.getString("code");
                                if (code.equals("0") && result.has("model")) {

                                    JSONArray model = result.getJSONArray("model");
                                    for (int i = 0; i < model.length(); i++) {
                                        JSONObject jsonObject = model.getJSONObject(i);

                                        // A region matches on its id or on its name, so a matching
                                        // name is enough when the ids differ.
                                        if (jsonObject.has("region_id") && jsonObject.has("name")
                                                && (jsonObject.getString("region_id").equals(regionId)
                                                || jsonObject.getString("name").equals(stateName))) {
                                            if (jsonObject.has("code")) {
                                                // Every match writes region_code, so when several
                                                // entries match, the last one in the list wins. The
                                                // write goes to whatever billingObj holds when the
                                                // reply arrives.
                                                billingObj.put("region_code", jsonObject.getString("code"));
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }

                // A failed lookup is ignored, and region_code stays absent.
                @Override
                public void failure(MagentoClientError magentoClientError) {
                }
            });

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Starts a new selection: shows the dialog, disables Continue, clears every row's check and
     * text visibility, and sends the tapped method to the server. The selection fields change only
     * when the following quote reports the method.
     */
    @Override
    public void onItemCheckClick(int position, View view) {

        try {
            if (ConnectionReceiver.isConnected()) {
                mDialog = new ProgressDialog(ActivityPayment.this);
                mDialog.setMessage(getResources().getString(R.string.processing_txt));
                mDialog.setProgress(0);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
                mContinuePayment.setEnabled(false);
                for (int i = 0; i < paymentModel.size(); i++) {
                    if (paymentModel.get(i).isChecked()) {
                        paymentModel.get(i).setChecked(false);
                    }
                    // hide every instruction until the new selection is confirmed
                    paymentModel.get(i).setIsVisible(false);
                }
                Map<String, Object> param = new HashMap<>();
                param.put("payment[method]", paymentModel.get(position).getPaymentCode());

                paymentInformation(param, position);

            } else {
                Toast.makeText(ActivityPayment.this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    /**
     * Returns true when CALL_PHONE may be used now. From Android 6.0 the runtime grant is checked;
     * if it is missing, a request with code 1 starts and false is returned.
     */
    public boolean isPermissionGranted() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                ActivityCompat.requestPermissions(ActivityPayment.this,
                        new String[]{Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation

            return true;
        }
    }

    /**
     * Handles the answer to request code 1 from isPermissionGranted: a grant shows a toast and the
     * processing dialog, a denial only a toast. Other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode
            , String[] permissions
            , int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An interrupted permission request yields empty results, so the length is checked
                // before reading the first entry.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                    mDialog = new ProgressDialog(ActivityPayment.this);
                    mDialog.setMessage(getResources().getString(R.string.processing_txt));
                    mDialog.setProgress(0);
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.show();

                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Finishes the screen directly and returns false.
     */
    @Override
    public boolean onSupportNavigateUp() {

        Intent mIntent = new Intent();
        // The caller gets an OK result with no data whether the user
        // leaves by up or by back.
        setResult(RESULT_OK, mIntent);
        finish();
        return false;
    }

    @Override
    public void onBackPressed() {
        Intent mIntent = new Intent();
        setResult(RESULT_OK, mIntent);
        finish();
        super.onBackPressed();
    }

    /**
     * Reacts to a result with request code 4 that carries the isFailedOrSuccess extra set to its
     * own name. If an order was placed here, the processing dialog is shown; results with other
     * codes or no data are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 4 && data != null) {
            try {
                // getStringExtra returns null when the extra is missing, so the null check comes
                // before equals.
                if (data.getStringExtra("isFailedOrSuccess") != null
                        && data.getStringExtra("isFailedOrSuccess").equals("isFailedOrSuccess")) {
                    if (orderKey != null) {
                        mDialog = new ProgressDialog(ActivityPayment.this);
                        mDialog.setMessage(getResources().getString(R.string.processing));
                        mDialog.setProgress(0);
                        mDialog.setCanceledOnTouchOutside(false);
                        mDialog.show();
                    }
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    }
}

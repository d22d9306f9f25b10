/*
 * Shows one store order. onCreate takes the order id from the launching intent, binds the screen's
 * views and starts a single detail request through the application object. The success callback
 * reads a JSON body into the header, price rows, payment, discount, tax and address sections. It
 * also turns the items array into OrderModel rows, which are kept in orderModelArray and shown
 * through an OrderDetailAdapter. Tapping a row reads the same list by position to open
 * DetailActivity. Leaving by back or up hands RESULT_OK with an empty intent to the caller, and a
 * failed load ends the loading state with a fixed message.
 */
package com.quanero.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.adapter.OrderDetailAdapter;
import com.quanero.magento1.dataproviders.MagentoClientError;
import com.quanero.model.OrderModel;
import com.quanero.receivers.ConnectionReceiver;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Implements OrderDetailAdapter.ClickListener so row taps reach onItemCheckClick, which maps the
 * tapped position back into orderModelArray.
 */
public class ActivityOrderDetail extends BaseActivity implements OrderDetailAdapter.ClickListener {

    /**
     * Header views for the order date, the order id and the grand total with its currency symbol.
     */
    TextView mOrderDetailDateTxt;
    TextView mOrderDetailIdTxt;
    TextView mOrderDetailPrice;

    /**
     * Billing address lines; the country view shows the city joined with the country's display
     * name.
     */
    TextView mBillingOrderTxt;
    TextView mBillingZipTxt;
    TextView mBillingCountryTxt;

    /**
     * Filled as "Shipping (method)" from the response's shipping_method.
     */
    TextView mDeliveryType;
    /**
     * Holds the order content; it is made visible only when the items array yields at least one
     * row.
     */
    LinearLayout mOrderLayout;
    /**
     * Status text inside mPrgLayout; both the failure path and the no-items path write here.
     */
    TextView mEmptyText;
    /**
     * Loading container for mProgressBar and mEmptyText. It is hidden when items arrive and left
     * visible, with the bar hidden, when the items array is empty.
     */
    LinearLayout mPrgLayout;

    /**
     * Price rows for shipping, subtotal and grand total, each set as HTML with a small bold symbol
     * before a bold amount.
     */
    TextView mDeliverItem;
    TextView mPriceItem;
    TextView mTotalItem;
    TextView mPaymentMethodTxt;
    TextView mOrderStatus;

    RecyclerView mOrderList;

    /**
     * Item count label, built as the item string followed by "(n)", where n is the items array
     * length.
     */
    TextView mPriceCount;
    ProgressBar mProgressBar;

    // shipping address
    TextView mShippingOrderTxt;
    /**
     * Shipping postcode and the "city , country" line, filled from shipping_address.
     */
    TextView mShipZipTxt;
    TextView mShipCountryTxt;
    /**
     * Discount row label; the coupon code is appended in parentheses when a usable code is
     * present.
     */
    TextView mDiscountTextName;

    TextView mDisCountAmount;
    /**
     * Made visible by either a base_discount_amount or a coupon code that is not JSON null;
     * nothing here hides it again.
     */
    LinearLayout mDiscountLayout;

    /**
     * Address blocks, hidden only when the response carries the key with an empty object. A
     * missing key leaves the block as the layout had it.
     */
    LinearLayout mShippingLyt;
    LinearLayout mBillingLyt;

    /**
     * Cash-on-delivery fee row, shown only when the payment method has a code_fee and the model
     * has a symbol.
     */
    LinearLayout mCodFeeLyt;

    TextView mCodFeeTitleTxt;
    TextView mCodFeeAmount;

    /**
     * Tax row, shown once any full_tax_info entry has an amount.
     */
    LinearLayout mTaxLyt;

    TextView mTaxAMount;

    /**
     * Shipping recipient as "firstname lastname"; both phone views below get a "T: " prefix.
     */
    TextView mOrderShippingName;

    TextView mOrderShippingPhone;

    TextView mBillingTelephone;

    TextView mOrderBillingName;

    /**
     * Read from the "orderId" extra; stays null when the intent has no extras and is then passed
     * to the request as is.
     */
    String orderId;
    /**
     * Rows parsed from the response items. The adapter and onItemCheckClick both index this list,
     * so a row position maps to the same entry in both. Entries are only ever appended.
     */
    ArrayList<OrderModel> orderModelArray = new ArrayList<>();
    /**
     * Replaced by a new adapter over orderModelArray once items are parsed.
     */
    OrderDetailAdapter orderDetailAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing "orderId" key also leaves orderId null.
            orderId = extras.getString("orderId");
        }

        setActivityTitle(getResources().getString(R.string.order_detail_txt));

        mOrderList = findViewById(R.id.orderList);
        mOrderLayout = findViewById(R.id.order_layout);
        mPrgLayout = findViewById(R.id.imgPrgLout);
        mProgressBar = findViewById(R.id.loading_view);
        mEmptyText = findViewById(R.id.emptyText);
        mPriceItem = findViewById(R.id.price_item);
        mDeliverItem = findViewById(R.id.delivery_item);
        mTotalItem = findViewById(R.id.total_item);

        mPriceCount = findViewById(R.id.price_count);

        mDiscountTextName = findViewById(R.id.discount);
        mDisCountAmount = findViewById(R.id.dicount_amount);
        mDiscountLayout = findViewById(R.id.discountLayout);


        mDeliveryType = findViewById(R.id.mDeliveryType);
        mOrderDetailDateTxt = findViewById(R.id.orderDetailDate);
        mOrderDetailIdTxt = findViewById(R.id.orderDetailId);
        mOrderDetailPrice = findViewById(R.id.orderDetailTotal);
        mPaymentMethodTxt = findViewById(R.id.paymentMethodTxt);
        mBillingOrderTxt = findViewById(R.id.orderAddress);
        mBillingCountryTxt = findViewById(R.id.orderCityAddress);
        mBillingZipTxt = findViewById(R.id.orderZipAddress);

        mShippingOrderTxt = findViewById(R.id.shipOrderAddress);
        mShipCountryTxt = findViewById(R.id.shipCityAddress);
        mShipZipTxt = findViewById(R.id.shipZipAddress);
        mShippingLyt = findViewById(R.id.shippingLyt);
        mBillingLyt = findViewById(R.id.billingLyt);
        mOrderStatus = findViewById(R.id.orderStatus);

        mCodFeeLyt = findViewById(R.id.codFeeLyt);
        mCodFeeTitleTxt = findViewById(R.id.cod_fee_title);
        mCodFeeAmount = findViewById(R.id.cod_fee_amount);

        mTaxLyt = findViewById(R.id.taxLayout);
        mTaxAMount = findViewById(R.id.tax_amount);

        mOrderShippingName = findViewById(R.id.orderShippingName);
        mOrderShippingPhone = findViewById(R.id.orderShipPhone);
        mBillingTelephone = findViewById(R.id.orderPhone);
        mOrderBillingName = findViewById(R.id.orderBillingName);

        // This adapter gets the click listener but is not set on mOrderList; the list receives the
        // adapter built in the success callback.
        orderDetailAdapter = new OrderDetailAdapter();
        orderDetailAdapter.setOnItemCheckClickListener(this);
        // Turns off nested scrolling for the list, so it does not dispatch nested scroll events to
        // a scrolling parent.
        mOrderList.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mOrderList.setLayoutManager(mLayoutManager);

        // Runs last because the callback writes into every view bound above.
        getOrderDetail();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up and back both report RESULT_OK with an empty intent, so the caller sees the same
        // result either way.
        setResult(RESULT_OK, new Intent());
        ActivityOrderDetail.this.finish();
        // Returns false after finish(); the activity is already closing at this point.
        return false;
    }

    @Override
    protected int getActivityBaseViewID() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void onBackPressed() {
        // Sets the result and finishes before the base class handles back.
        setResult(RESULT_OK, new Intent());
        ActivityOrderDetail.this.finish();
        super.onBackPressed();
    }

    @Override
    public void onItemCheckClick(int position, View view) {
        try {
            // Connectivity is checked before opening the product; when offline, only a long toast
            // appears.
            if (ConnectionReceiver.isConnected()) {
                Intent intent = new Intent(this, DetailActivity.class);
                // The extras come from the tapped row: name, sku, and "productId", which holds the
                // item's product_id because that value is stored through setOrderId.
                intent.putExtra("productName", orderModelArray.get(position).getOrderName());
                intent.putExtra("productSkuName", orderModelArray.get(position).getOrderSkuName());
                intent.putExtra("productId", orderModelArray.get(position).getOrderId());
                // Started with request code 3.
                startActivityForResult(intent, 3);
            } else {
                Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }


    /**
     * The screen is filled only when HTTP status is 200 and the body's "code" is "0". Each field
     * is set only if its key is present, so missing keys leave the layout's own text and
     * visibility. If one field throws, the rest stop, but fields already set keep their values, and
     * the loading ends with a message as on a failure.
     */
    @SuppressLint("SetTextI18n")
    private void getOrderDetail() {

        try {
            // When offline, no request is made and a short toast is shown; the loading view stays
            // as the layout had it.
            if (ConnectionReceiver.isConnected()) {
                // The result arrives in success or failure below; success also forwards its own
                // exceptions to failure.
                getSampleApplication().getOrderDetail(orderId, new com.quanero.magento1.dataproviders.Callback<Response<JsonObject>>() {
                    @Override
                    public void success(Response<JsonObject> jsonObjectResponse) {
                        try {
                            // A non-200 status, a missing code, a code other than "0" or a missing
                            // model all fall through with no change to the screen.
                            if (jsonObjectResponse.code() == 200) {
                                // The Gson body is turned into text and parsed again with
                                // org.json. A null body becomes "null", which fails to parse and
                                // ends up in failure.
                                JSONObject response = new JSONObject(String.valueOf(jsonObjectResponse.body()));
                                if (response.has("code")) {
                                    // getString converts its value to text, so a numeric 0 also
                                    // matches "0".
                                    String statusCode = response.getString("code");
                                    if (statusCode.equals("0")) {
                                        if (response.has("model")) {
                                            JSONObject model = response.getJSONObject("model");
                                            if (model.has("order_id")) {
                                                mOrderDetailIdTxt.setText(model.getString("order_id"));
                                            }
                                            if (model.has("grand_total") && model.has("symbol")) {
                                                // grand_total is read as a string, so the amount
                                                // shows exactly as sent. subtotal and the other
                                                // amounts go through getDouble instead.
                                                mOrderDetailPrice.setText(model.getString("symbol") + " " + model.getString("grand_total"));
                                                mTotalItem.setText(Html.fromHtml("<font color=\"#FF000000\"&nbsp;&nbsp;><b><small>" + model.getString("symbol") + "</small></b></font>&nbsp" + "<b>" + model.getString("grand_total") + "</b>"));
                                            }
                                            if (model.has("status_label")) {
                                                mOrderStatus.setText(model.getString("status_label"));
                                            }
                                            if (model.has("subtotal") && model.has("symbol")) {
                                                // getDouble followed by String.valueOf drops fixed
                                                // decimals: 12.5 shows as "12.5" and 10 shows as
                                                // "10.0".
                                                mPriceItem.setText(Html.fromHtml("<font color=\"#FF000000\"&nbsp;&nbsp;><b><small>" + model.getString("symbol") + "</small></b></font>&nbsp" + "<b>" + String.valueOf(model.getDouble("subtotal")) + "</b>"));
                                            }
                                            if (model.has("created_at")) {
                                                // Only the date part is matched; parse stops at the
                                                // end of the pattern, so any trailing time text is
                                                // ignored. The default locale drives both the parse
                                                // and the month name.
                                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                                long milliseconds = simpleDateFormat.parse(model.getString("created_at")).getTime();
                                                Calendar calendar = Calendar.getInstance();
                                                calendar.setTimeInMillis(milliseconds);
                                                int year = calendar.get(Calendar.YEAR);
                                                int day = calendar.get(Calendar.DATE);
                                                SimpleDateFormat month_date = new SimpleDateFormat("MMMM", Locale.getDefault());
                                                String month_name = month_date.format(calendar.getTime());
                                                // The output is the full month name, the day with no
                                                // leading zero (it is an int), a comma and the year.
                                                mOrderDetailDateTxt.setText(month_name + " " + String.valueOf(day) + ", " + String.valueOf(year));
                                            }
                                            if (model.has("shipping_amount") && model.has("symbol")) {
                                                mDeliverItem.setText(Html.fromHtml("<font color=\"#FF000000\"&nbsp;&nbsp;><b><small>" + model.getString("symbol") + "</small></b></font>&nbsp" + "<b>" + String.valueOf(model.getDouble("shipping_amount")) + "</b>"));
                                            }

                                            if (model.has("shipping_method")) {
                                                // The method code is shown verbatim inside the
                                                // parentheses.
                                                mDeliveryType.setText("Shipping" + " " + "(" + model.getString("shipping_method") + ")");
                                            }
                                            if (model.has("pay_method")) {
                                                // getJSONObject throws if pay_method is not an
                                                // object, which stops the remaining fields and goes
                                                // to failure.
                                                JSONObject payMethod = model.getJSONObject("pay_method");
                                                if (payMethod.has("title")) {
                                                    mPaymentMethodTxt.setText(payMethod.getString("title"));
                                                }
                                                if (payMethod.has("code_fee") && model.has("symbol")) {
                                                    mCodFeeLyt.setVisibility(View.VISIBLE);
                                                    // The title is a fixed English string, not a
                                                    // resource.
                                                    mCodFeeTitleTxt.setText("Cash on Delivery fee");
                                                    // code_fee is read with getString, so it shows as
                                                    // sent, unlike the getDouble amounts.
                                                    mCodFeeAmount.setText(Html.fromHtml("<font color=\"#FF000000\"&nbsp;&nbsp;><b><small>" + model.getString("symbol") + "</small></b></font>&nbsp" + "<b>" + payMethod.getString("code_fee") + "</b>"));
                                                }
                                            }
                                            if (model.has("base_discount_amount") && model.has("symbol")) {
                                                mDiscountLayout.setVisibility(View.VISIBLE);
                                                // Shows the discount amount through getDouble, so a
                                                // value of 5 appears as "5.0".
                                                mDisCountAmount.setText(Html.fromHtml("<font color=\"#FF000000\"&nbsp;&nbsp;><b><small>" + model.getString("symbol") + "</small></b></font>&nbsp" + "<b>" + String.valueOf(model.getDouble("base_discount_amount")) + "</b>"));
                                            }
                                            if (model.has("full_tax_info")) {
                                                JSONArray taxInfoArray = model.getJSONArray("full_tax_info");
                                                // Every matching entry overwrites the same view, so
                                                // the last entry with an amount is what shows. An
                                                // empty array leaves the tax row as the layout had
                                                // it.
                                                for (int i = 0; i < taxInfoArray.length(); i++) {
                                                    JSONObject tax = taxInfoArray.getJSONObject(i);
                                                    if (tax.has("amount") && model.has("symbol")) {
                                                        mTaxLyt.setVisibility(View.VISIBLE);
                                                        mTaxAMount.setText(Html.fromHtml("<font color=\"#FF000000\"&nbsp;&nbsp;><b><small>" + model.getString("symbol") + "</small></b></font>&nbsp" + "<b>" + String.valueOf(tax.getDouble("amount")) + "</b>"));
                                                    }
                                                }
                                            }

                                            if (model.has("address")) {
                                                JSONObject addressObj = model.getJSONObject("address");
                                                if (addressObj.has("shipping_address")) {
                                                    JSONObject shipAddr = addressObj.getJSONObject("shipping_address");
                                                    // An empty object hides the whole shipping block; a
                                                    // missing shipping_address key leaves it untouched.
                                                    if (shipAddr.length() > 0) {
                                                        if (shipAddr.has("street")) {
                                                            mShippingOrderTxt.setText(shipAddr.getString("street"));
                                                        }
                                                        if (shipAddr.has("city") && shipAddr.has("country_id")) {

                                                            // A Locale with only a country code;
                                                            // getDisplayCountry returns that country's name in
                                                            // the default locale, for example "FR" gives
                                                            // "France" under an English locale.
                                                            Locale loc = new Locale("", shipAddr.getString("country_id"));
                                                            String country = loc.getDisplayCountry();
                                                            // Built as "city , country", with spaces on both
                                                            // sides of the comma.
                                                            mShipCountryTxt.setText(shipAddr.getString("city") + " , " + country);
                                                        }

                                                        if (shipAddr.has("postcode")) {
                                                            mShipZipTxt.setText(shipAddr.getString("postcode"));
                                                        }
                                                        if (shipAddr.has("telephone")) {
                                                            mOrderShippingPhone.setText("T:" + " " + shipAddr.getString("telephone"));
                                                        }

                                                        if (shipAddr.has("firstname") && shipAddr.has("lastname")) {
                                                            // Needs both name parts; with only one of them, the
                                                            // view keeps its layout text.
                                                            mOrderShippingName.setText(shipAddr.getString("firstname") + " " + shipAddr.getString("lastname"));
                                                        }
                                                    } else {
                                                        mShippingLyt.setVisibility(View.GONE);
                                                    }
                                                }

                                                if (addressObj.has("billing_address")) {
                                                    JSONObject billingAddr = addressObj.getJSONObject("billing_address");
                                                    // Mirrors the shipping block: an empty object hides
                                                    // the billing block.
                                                    if (billingAddr.length() > 0) {
                                                        if (billingAddr.has("firstname") && billingAddr.has("lastname")) {
                                                            mOrderBillingName.setText(billingAddr.getString("firstname") + " " + billingAddr.getString("lastname"));
                                                        }
                                                        if (billingAddr.has("telephone")) {
                                                            mBillingTelephone.setText("T:" + " " + billingAddr.getString("telephone"));
                                                        }
                                                        if (billingAddr.has("street")) {
                                                            mBillingOrderTxt.setText(billingAddr.getString("street"));
                                                        }
                                                        if (billingAddr.has("city") && billingAddr.has("country_id")) {
                                                            Locale loc = new Locale("", billingAddr.getString("country_id"));
                                                            String country = loc.getDisplayCountry();
                                                            mBillingCountryTxt.setText(billingAddr.getString("city") + " , " + country);
                                                        }
                                                        if (billingAddr.has("postcode")) {
                                                            mBillingZipTxt.setText(billingAddr.getString("postcode"));
                                                        }
                                                    } else {
                                                        mBillingLyt.setVisibility(View.GONE);
                                                    }
                                                }
                                            }
                                            if (model.has("coupon")) {
                                                JSONObject coupon = model.getJSONObject("coupon");
                                                // org.json returns JSON null from getString as the
                                                // text "null", so this compare skips a null coupon
                                                // code.
                                                if (coupon.has("coupon_code") && !coupon.getString("coupon_code").equals("null")) {
                                                    mDiscountLayout.setVisibility(View.VISIBLE);
                                                    // The label resource is followed directly by
                                                    // "(code)", with no space between them.
                                                    mDiscountTextName.setText(getResources().getString(R.string.discount_txt) + "(" + coupon.getString("coupon_code") + ")");
                                                }
                                            }
                                            if (model.has("items")) {
                                                JSONArray itemArray = model.getJSONArray("items");
                                                // The count uses the raw array length, including
                                                // items that later fill only some fields.
                                                mPriceCount.setText(getString(R.string.item_txt) + " " + "(" + String.valueOf(itemArray.length()) + ")");
                                                for (int i = 0; i < itemArray.length(); i++) {
                                                    JSONObject object = itemArray.getJSONObject(i);
                                                    // Any field whose key is missing stays unset on this
                                                    // row.
                                                    OrderModel listModel = new OrderModel();
                                                    if (object.has("name")) {
                                                        listModel.setOrderName(object.getString("name"));
                                                    }
                                                    if (object.has("sku")) {
                                                        listModel.setOrderSkuName(object.getString("sku"));
                                                    }
                                                    if (object.has("product_id")) {
                                                        listModel.setOrderId(object.getString("product_id"));
                                                    }
                                                    if (object.has("created_at")) {
                                                        listModel.setOrderDate(object.getString("created_at"));
                                                    }
                                                    if (object.has("pic_url")) {
                                                        listModel.setProductImage(object.getString("pic_url"));
                                                    }
                                                    if (object.has("qty")) {
                                                        // getInt throws on a qty that is not numeric, which
                                                        // aborts the whole parse into failure.
                                                        listModel.setOrderQuantity(String.valueOf(object.getInt("qty")));
                                                    }
                                                    if (object.has("price")) {
                                                        // For price 4.5 and qty 3, the row price is "4.50"
                                                        // and the total is "13.50". A missing qty gives
                                                        // optInt 0, so the total is "0.00".
                                                        DecimalFormat df = new DecimalFormat("0.00");
                                                        listModel.setOrderPrice(df.format(object.getDouble("price")));
                                                        listModel.setOrderTotalPrice(df.format(object.getDouble("price") * object.optInt("qty")));
                                                    }
                                                    if (model.has("symbol")) {
                                                        // Each row carries its own copy of the order's
                                                        // currency symbol for the adapter.
                                                        listModel.setCurrencySymbol(model.getString("symbol"));
                                                    }
                                                    if (object.has("option") && !object.getString("option").equals("null")) {
                                                        object.getJSONArray("option");
                                                    }

                                                    if (object.has("custom_option") && !object.getString("custom_option").equals("null")) {
                                                        // Same null-text check as for the coupon;
                                                        // getJSONArray throws if the value is present but
                                                        // not an array.
                                                        JSONArray customArray = object.getJSONArray("custom_option");
                                                        ArrayList<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
                                                        for (int r = 0; r < customArray.length(); r++) {
                                                            JSONObject customOption = customArray.getJSONObject(r);
                                                            if (customOption.has("label") && customOption.has("value")) {

                                                                HashMap<String, String> map = new HashMap<String, String>();
                                                                map.put("label", customOption.getString("label"));
                                                                map.put("value", customOption.getString("value"));
                                                                params.add(map);
                                                                // Only pairs that have both label and value are
                                                                // added. The same list is set again after each add,
                                                                // so a row with no complete pair never receives a
                                                                // list.
                                                                listModel.setHashMaps(params);
                                                            }
                                                        }
                                                    }


                                                    // Each item is appended even if every key was
                                                    // missing.
                                                    orderModelArray.add(listModel);
                                                }
                                                // The view switch happens only in the items branch;
                                                // a model without items leaves the loading and order
                                                // layouts as they were.
                                                if (orderModelArray.size() > 0) {
                                                    mPrgLayout.setVisibility(View.GONE);
                                                    mOrderLayout.setVisibility(View.VISIBLE);
                                                    // Built over the full list, replacing the adapter
                                                    // created in onCreate.
                                                    orderDetailAdapter = new OrderDetailAdapter(ActivityOrderDetail.this, orderModelArray);
                                                    mOrderList.setAdapter(orderDetailAdapter);
                                                } else {
                                                    mOrderLayout.setVisibility(View.GONE);
                                                    mPrgLayout.setVisibility(View.VISIBLE);
                                                    mProgressBar.setVisibility(View.GONE);
                                                    // An empty items array shows the no-orders text in
                                                    // place of the spinner.
                                                    mEmptyText.setText(getResources().getString(R.string.no_orders_text));
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.fillInStackTrace();
                            // Routes any parse or view exception into failure, so the loading
                            // state ends the same way as a failed request.
                            failure(new MagentoClientError(e));
                        }
                    }

                    @Override
                    public void failure(MagentoClientError magentoClientError) {
                        // Hides only the spinner and writes a fixed English message. mPrgLayout
                        // and mOrderLayout keep whatever visibility they had.
                        mProgressBar.setVisibility(View.GONE);
                        mEmptyText.setText("The order could not be loaded");
                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(magentoClientError.getRetrofitErrorBody()));
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
            } else {
                // When offline, getOrderDetail returns without a request, so success and failure
                // never run.
                Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // An exception while starting the request is printed, and the screen is left in its
            // loading state.
            e.printStackTrace();
        }
    }
}

/*
 * Shows the shopping cart and its price summary. Items are read from the server into
 * cartModelArray and listed through CartAdapter, and a totals panel shows subtotal, discount,
 * shipping, tax, COD fee and grand total. Quantity changes, deletions, moves to the wish list and
 * coupon apply or cancel each send one request, update cartModelArray on success and then reload
 * the totals. For a signed-in customer the saved default addresses are posted and the first
 * shipping method offered is selected, so the totals include shipping; a guest can enter an
 * address through AddAddressActivity, which starts the same posting. An empty ConstantValues.ID
 * marks a guest throughout the file.
 */
package com.quanero.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.adapter.CartAdapter;
import com.quanero.constant.ConstantValues;
import com.quanero.magento1.dataproviders.Callback;
import com.quanero.magento1.dataproviders.MagentoClientError;
import com.quanero.model.CartModel;
import com.quanero.model.LanguageModel;
import com.quanero.receivers.ConnectionReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Cart screen; it receives the row callbacks from CartAdapter. Loading chains getCartItem →
 * initCartItem → getCouponDetail → getAddressQuote, with getUserAddress before getAddressQuote
 * for a signed-in customer, so that the totals estimate the shipping to the saved address. Every
 * server reply is JSON whose "code" field equals "0" on success. A failed request in this chain
 * stops the loading spinner and says so.
 */
@SuppressWarnings ( { "RedundantCast", "unchecked" })
public class CartActivity extends BaseActivity implements CartAdapter.ClickListener, CartAdapter.RemoveClickListener, CartAdapter.AddClickListener, CartAdapter.SubClickListener, CartAdapter.IWishListener {

    RecyclerView mCartList;
    LinearLayout mCheckOutBtn, mTaxLyt;
    RelativeLayout mCrtLayout;
    // The rows on screen, one CartModel per cart entry. Adapter callbacks pass a position that
    // indexes this list directly, so it must stay in the order the adapter shows. getCartItem
    // clears and refills it on every HTTP 200 reply, and deleteCartItem removes entries by
    // position.
    ArrayList<CartModel> cartModelArray = new ArrayList<>();
    TextView mProductItemCount, mCartTxt, mDiscountType, mDiscountAmount, mShippingAmount, mCartTotalAmount,
            mEmptyText, mShopNowLst, mProductAmount,mTaxAmount,mCodAmount;
    LinearLayout mPrgLayout, mDiscountLyt, mShippingLyt,mCodFeeLyt;
    TextView mShippingType;
    EditText mGetCouponText;
    Button mApplyButton;
    CartAdapter cartAdapter;
    // Starts as the number of cart_items entries after a load, but after an update or delete it is
    // recomputed as the sum of all quantities. getAddressQuote prints it as "Items (n)", so two
    // rows with quantities 2 and 3 read "Items (2)" after a load and "Items (5)" after an update.
    int totalItemCount = 0;
    // A single reference shared by every progress dialog on this screen. Each new dialog
    // overwrites it, so dismissDialog and the callbacks close only the most recently shown one.
    ProgressDialog mDialog;
    ProgressBar mProgressBar;
    ImageView mNoCart;
    // Static, so the method list built by getShipmentList outlives this activity instance and is
    // reachable from other classes. It is cleared and refilled on each non-empty shipping methods
    // reply.
    public static ArrayList<LanguageModel> shippingMethodArray = new ArrayList<>();
    // Set to true once a quote reply names a shipping method. The guest checkout click reads it to
    // decide between going straight to CheckOutGuestActivity and first offering to add an address.
    // getUserAddress sets it back to false when no address is available.
    boolean isShippingMethod = false;
    BottomSheetDialogFragment mDialogFragment;
    // Form-field maps built by initAddress, keyed like "shipping[city]" and "billing[city]", and
    // posted by setShippingAddressMethod and setBillingAddress.
    Map<String, Object> setShippingAddress, billingAddressObject;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(getResources().getString(R.string.my_cart));
        keyNavigationVisible = "Cart";
        // initId must run before initListener, because the listeners are attached to views that
        // initId looks up.
        initId();
        initListener();
        // A customer always loads the cart. A guest loads it only when guest checkout is enabled;
        // otherwise the empty-cart state is shown and no request is made.
        if (!ConstantValues.ID.equals("")) {
            getCartItem();
        } else {
            if (ConstantValues.isGuestCheckOut) {
                getCartItem();
            } else {
                // Without a request nothing would ever stop the loading spinner, so it is hidden
                // here along with showing the empty message and the shop-now link.
                mProgressBar.setVisibility(View.GONE);
                mEmptyText.setText(R.string.cart_empty);
                mShopNowLst.setVisibility(View.VISIBLE);
                mNoCart.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initId() {
        mCartList = findViewById(R.id.cartProductList);
        mProgressBar = findViewById(R.id.loading_view);
        mEmptyText = findViewById(R.id.emptyText);
        mPrgLayout = findViewById(R.id.imgPrgLout);
        mCrtLayout = findViewById(R.id.mCart_layout);
        mCheckOutBtn = findViewById(R.id.mCheckOut);
        // Checkout stays disabled until getAddressQuote receives an HTTP 200 reply, so the button
        // cannot be used before the totals have loaded.
        mCheckOutBtn.setEnabled(false);
        mShopNowLst = findViewById(R.id.shopNowLst);
        mCartTxt = findViewById(R.id.cartCheckOutTxt);
        mNoCart = findViewById(R.id.noCart);
        mProductAmount = findViewById(R.id.price_cart_item);
        mProductItemCount = findViewById(R.id.cart_total_item);
        mDiscountLyt = findViewById(R.id.discountLayout);
        mDiscountType = findViewById(R.id.discount_type);
        mDiscountAmount = findViewById(R.id.discount_amount);
        mShippingLyt = findViewById(R.id.shippingLyt);
        mShippingType = findViewById(R.id.shipping_type);
        mShippingAmount = findViewById(R.id.shipping_amount);
        mCartTotalAmount = findViewById(R.id.total_amount);
        mGetCouponText = findViewById(R.id.couponText);
        mApplyButton = findViewById(R.id.mApply);
        mTaxLyt = findViewById(R.id.taxLyt);
        mTaxAmount = findViewById(R.id.tax_amount);
        mCodFeeLyt = findViewById(R.id.codFeeLyt);
        mCodAmount = findViewById(R.id.cod_amount);
    }

    private void initListener() {
        // This empty adapter only holds the listeners until initCartItem assigns a new CartAdapter
        // built over cartModelArray.
        cartAdapter = new CartAdapter();
        cartAdapter.setOnItemRemoveClickListener(CartActivity.this);
        cartAdapter.setOnItemCheckClickListener(CartActivity.this);
        cartAdapter.setOnItemAddClickListener(this);
        cartAdapter.setOnItemSubClickListener(this);
        cartAdapter.setOnWishListener(this);
        mCartList.setLayoutManager(new LinearLayoutManager(CartActivity.this, LinearLayoutManager.VERTICAL, false));
        mCartList.setNestedScrollingEnabled(false);
        CartActivity activity = CartActivity.this;
        mShopNowLst.setOnClickListener(v -> {
            try {
                if (ConnectionReceiver.isConnected()) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh task and
                    // removes the existing activities of that task. finish() then closes this
                    // screen as well, so Back cannot return to the empty cart.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    Toast.makeText(activity, R.string.internet_connection, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // fillInStackTrace only records the stack on the exception object; nothing is
                // logged or shown, so a failure here is silent.
                e.fillInStackTrace();
            }
        });

        mCheckOutBtn.setOnClickListener(v -> {
            try {
                if (ConnectionReceiver.isConnected()) {
                    // With an empty cart the click does nothing, not even a message.
                    if (cartModelArray.size() > 0) {
                        if (ConstantValues.ID.equals("")) {
                            // For a guest, a quote that already named a shipping method leads
                            // straight to guest checkout. Otherwise the user is asked to add an
                            // address first.
                            if (activity.isShippingMethod) {
                                startActivityForResult(new Intent(activity, CheckOutGuestActivity.class), 3);
                            } else {
                                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                                alert.setTitle("No shipping method");
                                alert.setMessage("add address");
                                alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        try {
                                            Intent intent = new Intent(activity, AddAddressActivity.class);
                                            // An empty list is passed under "data", and screenType
                                            // "CartScreen" tells AddAddressActivity where it was
                                            // opened from. Request code 5 brings the entered
                                            // address back to onActivityResult, which posts it.
                                            intent.putExtra("data", new ArrayList<>());
                                            intent.putExtra("screenType","CartScreen");
                                            startActivityForResult(intent, 5);
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                    }
                                });
                                alert.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Going on without an address still uses request code 3,
                                        // so returning from guest checkout reloads the cart.
                                        Intent intent = new Intent(activity, CheckOutGuestActivity.class);
                                        startActivityForResult(intent, 3);
                                    }
                                });
                                AlertDialog dialog = alert.create();
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            }
                        } else {
                            // A customer goes to DeliveryAddress. Request code 3 makes
                            // onActivityResult reload the cart when that screen returns.
                            startActivityForResult(new Intent(activity, DeliveryAddress.class), 3);
                        }
                    }
                }else {
                    Toast.makeText(activity, R.string.internet_connection, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        });
        mApplyButton.setOnClickListener(v -> {
            try {
                // validateForm runs before both actions, so even Cancel needs text in the field.
                // getCouponDetail fills the field with the applied code, which meets that need.
                if (!validateForm()) {
                    return;
                }
                // The button label holds the coupon state: "Apply" sends the typed code, and any
                // other label (the code sets "Cancel") removes the applied coupon.
                if (activity.mApplyButton.getText().toString().equals("Apply")) {
                    showProgressDialog();
                    activity.applyCoupon(activity.mGetCouponText.getText().toString().trim());
                } else {
                    showProgressDialog();
                    activity.couponDelete();
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        });
    }

    private void showProgressDialog() {
        // A new dialog is built on each call and replaces the mDialog reference. Touches outside
        // it do not close it.
        mDialog = new ProgressDialog(CartActivity.this);
        mDialog.setMessage("Please wait...");
        mDialog.setProgress(0);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    private boolean validateForm() {
        boolean valid = true;
        String coupon = mGetCouponText.getText().toString().trim();
        // A code made only of spaces counts as empty. The field is then cleared, a toast asks for
        // a code and false stops the apply or cancel.
        if (coupon.isEmpty()) {
            mGetCouponText.setText(null);
            Toast.makeText(CartActivity.this, "Enter Coupon Code", Toast.LENGTH_SHORT).show();
            valid = false;
        } else {
            // A non-empty code clears any error marker left on the field.
            mGetCouponText.setError(null);
        }
        return valid;
    }

    @Override
    public boolean onSupportNavigateUp() {
        Intent resultIntent = new Intent();
        // The caller that started this screen for a result receives RESULT_OK with an empty
        // Intent. finish() has already been called when false is returned.
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
        return false;
    }

    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
        super.onBackPressed();
    }

    private void applyCoupon(String couponId) {
        try {
            if (ConnectionReceiver.isConnected()) {
                Callback<Response<JsonObject>> mCallback = new Callback<Response<JsonObject>>() {
                    @Override
                    public void success(Response<JsonObject> result) {
                        try {
                            dismissDialog();
                            if (result.code() == 200) {
                                // Gson's JsonObject prints itself as JSON text, which org.json
                                // parses again. A null body becomes the text "null", which the
                                // JSONObject constructor rejects with a JSONException that the
                                // catch below swallows.
                                JSONObject responseBody = new JSONObject(String.valueOf(result.body()));
                                if (responseBody.has("code")) {
                                    if (responseBody.getString("code").equals("0")) {
                                        // Once the coupon is accepted the button switches to
                                        // cancel mode. getCouponDetail then reloads the code, the
                                        // label and, through the quote, the discount amount.
                                        mApplyButton.setText("Cancel");
                                        getCouponDetail();
                                    } else {
                                        // A refused code shows the server's "msg" if there is one;
                                        // without "msg" nothing is shown.
                                        if (responseBody.has("msg")) {
                                            Toast.makeText(CartActivity.this, responseBody.getString("msg"), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }

                    @Override
                    public void failure(MagentoClientError retrofitError) {
                        dismissDialog();
                        Toast.makeText(CartActivity.this, "Failed to contact magento store", Toast.LENGTH_SHORT).show();
                    }
                };
                getSampleApplication().applyCoupon(couponId, mCallback);
            } else {
                // Offline, the dialog opened by the Apply click is closed here, because no
                // callback will run to close it.
                dismissDialog();
                Toast.makeText(CartActivity.this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private void dismissDialog() {
        // mDialog is null until the first progress dialog has been shown, so the check prevents a
        // NullPointerException.
        if (mDialog != null)
            mDialog.dismiss();
    }

    // A request of the loading chain failed: the loading spinner stops and the user is told.
    private void loadFailed() {
        mProgressBar.setVisibility(View.GONE);
        Toast.makeText(CartActivity.this, "Failed to contact magento store", Toast.LENGTH_SHORT).show();
    }

    private void couponDelete() {
        try {
            Callback<Response<JsonObject>> mCallback = new Callback<Response<JsonObject>>() {
                @Override
                public void success(Response<JsonObject> result) {
                    try {
                        dismissDialog();
                        if (result.code() == 200) {
                            JSONObject responseBody = new JSONObject(String.valueOf(result.body()));
                            if (responseBody.has("code")) {
                                // Only a "0" reply resets the screen. Any other code closes the
                                // dialog and leaves the button label and field as they were.
                                if (responseBody.getString("code").equals("0")) {
                                    // Back to apply mode with an empty field. getCouponDetail then
                                    // finds a coupon_code of "null" and hides the discount row.
                                    mApplyButton.setText("Apply");
                                    mGetCouponText.setText("");
                                    getCouponDetail();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }

                @Override
                public void failure(MagentoClientError retrofitError) {
                    dismissDialog();
                    Toast.makeText(CartActivity.this, "Failed to contact magento store", Toast.LENGTH_SHORT).show();
                }
            };
            if (ConnectionReceiver.isConnected()) {
                // The first argument is passed through as given to the application helper that
                // sends the request.
                getSampleApplication().removeCoupon(true, mCallback);
            } else {
                dismissDialog();
                Toast.makeText(CartActivity.this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    // A coupon_code of "null" is org.json's string for a JSON null and means no coupon is applied.
    // The discount amount itself is filled in by getAddressQuote, which follows every "0" reply,
    // even without a model: directly for a guest, through getUserAddress for a customer.
    private void getCouponDetail() {
        Callback<Response<JsonObject>> mCallback = new Callback<Response<JsonObject>>() {
            @SuppressLint ("SetTextI18n")
            @Override
            public void success(Response<JsonObject> result) {
                try {
                    if (result.code() == 200) {
                        JSONObject responseBody = new JSONObject(String.valueOf(result.body()));
                        if (responseBody.has("code")) {
                            if (responseBody.getString("code").equals("0")) {

                                if (responseBody.has("model")) {
                                    JSONObject model = responseBody.getJSONObject("model");
                                    if (model.has("coupon_code")) {
                                        // Only a real code whose rule carries a discount_amount
                                        // switches the button to Cancel and fills the field and
                                        // label. A code without that rule field changes nothing
                                        // here.
                                        if (!model.getString("coupon_code").equals("null")) {
                                            if (model.has("coupon_rule") && model.getJSONObject("coupon_rule").has("discount_amount")) {
                                                mApplyButton.setText("Cancel");
                                                mGetCouponText.setText(model.getString("coupon_code"));
                                                // The label joins the discount_txt string with the
                                                // code in parentheses, for example discount_txt
                                                // followed by "(SAVE10)" for the code SAVE10.
                                                mDiscountType.setText(getResources().getString(R.string.discount_txt) + "(" + model.getString("coupon_code") + ")");
                                            }
                                        } else {
                                            mDiscountLyt.setVisibility(View.GONE);
                                        }
                                    } else {
                                        mDiscountLyt.setVisibility(View.GONE);
                                    }
                                }
                                // A guest fetches the totals straight away. A customer first loads
                                // the saved addresses so that shipping can be set before the
                                // totals are fetched.
                                if (ConstantValues.ID.equals("")) {
                                    getAddressQuote();
                                } else {
                                    getUserAddress();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            @Override
            public void failure(MagentoClientError retrofitError) {
                // A failed request ends the loading chain, so loadFailed stops the spinner that
                // the first load started.
                loadFailed();
            }
        };
        getSampleApplication().getCouponDetail(mCallback);
    }

    @Override
    public void onItemClick(int p, View v) {
        try {
            if (ConnectionReceiver.isConnected()) {
                Intent intent = new Intent(this, DetailActivity.class);
                intent.putExtra("productName", cartModelArray.get(p).getProductName());
                intent.putExtra("productSkuName", cartModelArray.get(p).getProductSkuName());
                intent.putExtra("productId", cartModelArray.get(p).getProductId());
                startActivityForResult(intent, 3);
            }else {
                Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onItemRemoveClick(int position, View v) {
        try {
            if (ConnectionReceiver.isConnected()) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("Delete");
                alert.setMessage("Are you sure you want to delete?");
                // Only a confirmed delete opens the processing dialog that the deleteCartItem
                // callbacks close. The position is the one captured when the row was tapped.
                alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mDialog = new ProgressDialog(CartActivity.this);
                        mDialog.setMessage(getResources().getString(R.string.processing));
                        mDialog.setProgress(0);
                        mDialog.setCanceledOnTouchOutside(false);
                        mDialog.show();
                        deleteCartItem(cartModelArray.get(position).getCartId(), position);
                    }
                });
                // "No" closes the confirmation and leaves the cart unchanged.
                alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                AlertDialog dialog = alert.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onItemAddClick(int position, View v) {
        try {
            if (ConnectionReceiver.isConnected()) {
                // The limit checked depends on cart_limit. A null cart_limit (no deal limit was
                // parsed) caps the quantity at stockqty. "0" or "" means no limit at all, not even
                // the stock. Any other value is the cap. With cart_limit "3" and quantity 2, a tap
                // sends 3, and the next tap computes 4 and only shows the toast.
                int qty = Integer.parseInt(cartModelArray.get(position).getProductQty()) + 1;
                if (cartModelArray.get(position).getCartLimit() != null) {
                    if (cartModelArray.get(position).getCartLimit().equals("0") || cartModelArray.get(position).getCartLimit().equals("")) {
                        updateCartQty(position, qty);
                    } else {
                        if (qty <= Integer.parseInt(cartModelArray.get(position).getCartLimit())) {
                            updateCartQty(position, qty);
                        } else {
                            Toast.makeText(this, "The order quantity for this product is limited to " +
                                    cartModelArray.get(position).getCartLimit(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // With a stockqty of "5" and quantity 5, the new value 6 is refused. A missing
                    // or non-numeric stockqty makes Integer.parseInt throw, and the outer catch
                    // then ends the click silently.
                    if (qty <= Integer.parseInt(cartModelArray.get(position).getStockQty())) {
                        updateCartQty(position, qty);
                    } else {
                        Toast.makeText(this, "The order quantity for this product is limited to " +
                                cartModelArray.get(position).getStockQty(), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    // The new quantity is written into the model before the request, because updateCart and its
    // success callback read it back from there. If the server refuses or fails the update,
    // updateCart puts the previous value back.
    private void updateCartQty(int position, int qty) {
        mDialog = new ProgressDialog(CartActivity.this);
        mDialog.setMessage("Checking availability");
        mDialog.setProgress(0);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        cartModelArray.get(position).setProductQty(String.valueOf(qty));
        Map<String, Object> params = new HashMap<>();
        params.put("item_id", cartModelArray.get(position).getProductId());
        params.put("qty", cartModelArray.get(position).getProductQty());
        params.put("quote_id", cartModelArray.get(position).getProductQuoteId());
        Map<String, Object> map = new HashMap<>();
        map.put("cartItem", params);
        // The item's cart id and its new quantity are what updateCart sends. The "itemAdd" tag
        // tells updateCart to subtract 1 if it has to roll the quantity back.
        updateCart(cartModelArray.get(position).getCartId(), cartModelArray.get(position).getProductQty(), position, "itemAdd");
    }

    @Override
    public void onItemSubClick(int position, View v) {
        try {
            if (ConnectionReceiver.isConnected()) {
                // The quantity goes down only from values other than "1" and "0", so 1 is the
                // lowest reachable by this button; a row is removed only through the delete
                // button.
                if (!cartModelArray.get(position).getProductQty().equals("1") && !cartModelArray.get(position).getProductQty().equals("0")) {
                    mDialog = new ProgressDialog(CartActivity.this);
                    mDialog.setMessage("Checking availability");
                    mDialog.setProgress(0);
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.show();
                    int qty = Integer.parseInt(cartModelArray.get(position).getProductQty()) - 1;
                    // As in updateCartQty, the new value is stored first because updateCart reads
                    // it back. Any tag other than "itemAdd", as "ItemSub" here, makes a rollback
                    // add 1.
                    cartModelArray.get(position).setProductQty(String.valueOf(qty));
                    Map<String, Object> params = new HashMap<>();
                    params.put("sku", cartModelArray.get(position).getProductSkuName());
                    params.put("qty", cartModelArray.get(position).getProductQty());
                    params.put("quote_id", cartModelArray.get(position).getProductQuoteId());
                    Map<String, Object> map = new HashMap<>();
                    map.put("cartItem", params);
                    updateCart(cartModelArray.get(position).getCartId(), cartModelArray.get(position).getProductQty(), position, "ItemSub");
                }
            }else {
                Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private void getCartItem() {
        if (ConnectionReceiver.isConnected()) {
            Callback<Response<JsonObject>> mCallback = new Callback<Response<JsonObject>>() {
                @SuppressLint ("SetTextI18n")
                @Override
                public void success(Response<JsonObject> result) {
                    try {
                        if (result.code() == 200) {
                            // Clearing on every HTTP 200, before the code is checked, stops a
                            // reload from onActivityResult from listing rows twice.
                            if (cartModelArray.size() > 0) {
                                cartModelArray.clear();
                            }
                            JSONObject responseBody = new JSONObject(String.valueOf(result.body()));
                            if (responseBody.has("code")) {
                                if (responseBody.getString("code").equals("0")) {
                                    if (responseBody.has("model")) {
                                        JSONObject model = responseBody.getJSONObject("model");
                                        if (model.has("earned")) {
                                            JSONObject earned = model.getJSONObject("earned");
                                            // A points value of "0" hides the reward message. Any
                                            // other value is inserted into the bold part of the
                                            // HTML text.
                                            if (!earned.getString("points").equals("0")) {
                                                mCartTxt.setText(Html.fromHtml("Checkout now and earn <b>" + earned.getString("points") + " Reward Points </b>for this "));
                                                mCartTxt.setVisibility(View.VISIBLE);
                                            } else {
                                                mCartTxt.setVisibility(View.GONE);
                                            }
                                        }
                                        if (model.has("cart_items")) {
                                            JSONArray cart_items = model.getJSONArray("cart_items");
                                            // The item count starts as the number of rows, not the
                                            // sum of their quantities.
                                            totalItemCount = cart_items.length();
                                            if (cart_items.length() > 0) {
                                                for (int i = 0; i < cart_items.length(); i++) {
                                                    JSONObject jsonObject = cart_items.getJSONObject(i);
                                                    CartModel cartModel = new CartModel();
                                                    if (jsonObject.has("item_title")) {
                                                        cartModel.setProductName(jsonObject.getString("item_title"));
                                                    }
                                                    if (jsonObject.has("item_id")) {
                                                        cartModel.setProductId(jsonObject.getString("item_id"));
                                                    }
                                                    if (jsonObject.has("cart_item_id")) {
                                                        cartModel.setCartId(jsonObject.getString("cart_item_id"));
                                                    }
                                                    if (jsonObject.has("sku")) {
                                                        cartModel.setProductSkuName(jsonObject.getString("sku"));
                                                    }
                                                    if (jsonObject.has("thumbnail_pic_url")) {
                                                        cartModel.setProductImage(jsonObject.getString("thumbnail_pic_url"));
                                                    }
                                                    if (jsonObject.has("qty")) {
                                                        cartModel.setProductQty(jsonObject.getString("qty"));
                                                    }
                                                    if (jsonObject.has("qty") && jsonObject.has("item_price")) {
                                                        // The line total is unit price times quantity as a
                                                        // float, printed with String.valueOf. Price "12.50"
                                                        // and qty "2" give "25.0".
                                                        float totalPrice = Float.parseFloat(jsonObject.getString("item_price")) * Float.parseFloat(jsonObject.getString("qty"));
                                                        cartModel.setProductTotalPrice(String.valueOf(totalPrice));
                                                    }
                                                    if (jsonObject.has("stockqty")) {
                                                        cartModel.setStockQty(jsonObject.getString("stockqty"));
                                                    }
                                                    if (jsonObject.has("item_price")) {
                                                        cartModel.setProductPrice(jsonObject.getString("item_price"));
                                                    }
                                                    if (jsonObject.has("has_deal")) {
                                                        // has_deal must be a JSON object. Any other value
                                                        // makes getJSONObject throw, and the catch below
                                                        // then ends parsing with the list half filled and
                                                        // initCartItem never called.
                                                        JSONObject has_deal = jsonObject.getJSONObject("has_deal");
                                                        if (has_deal.length() > 0) {
                                                            if (has_deal.has("cart_limit")) {
                                                                cartModel.setCartLimit(has_deal.getString("cart_limit"));
                                                            }
                                                        }
                                                    }
                                                    if (jsonObject.has("custom_option")) {
                                                        JSONArray custom_option = jsonObject.getJSONArray("custom_option");
                                                        ArrayList<HashMap<String, String>> hashMapArrayList = new ArrayList<>();
                                                        for (int j = 0; j < custom_option.length(); j++) {
                                                            JSONObject object = custom_option.getJSONObject(j);
                                                            if (object.has("label") && object.has("value")) {
                                                                HashMap<String, String> hashMap = new HashMap<>();
                                                                hashMap.put("label", object.getString("label"));
                                                                hashMap.put("value", object.getString("value"));
                                                                hashMapArrayList.add(hashMap);
                                                                // Every label/value pair goes into the same list,
                                                                // which is attached to the model each time. The
                                                                // single name and size fields keep only the last
                                                                // pair: options Color=Red then Size=M leave name
                                                                // "Size" and size "M".
                                                                cartModel.setHashMaps(hashMapArrayList);
                                                                cartModel.setCustomOptionName(object.getString("label"));
                                                                cartModel.setProductSize(object.getString("value"));
                                                            }
                                                        }
                                                    }
                                                    cartModelArray.add(cartModel);
                                                }
                                                // Only after every row has been parsed is the
                                                // adapter built and the coupon and totals chain
                                                // started.
                                                initCartItem();
                                            } else {
                                                // An empty cart_items array shows the empty-cart
                                                // state and stops the spinner, and the loading chain
                                                // ends here.
                                                mShopNowLst.setVisibility(View.VISIBLE);
                                                mCartList.setVisibility(View.GONE);
                                                mProgressBar.setVisibility(View.GONE);
                                                mCrtLayout.setVisibility(View.GONE);
                                                mCheckOutBtn.setVisibility(View.VISIBLE);
                                                mNoCart.setVisibility(View.VISIBLE);
                                                mPrgLayout.setVisibility(View.VISIBLE);
                                                mProductItemCount.setText("Items" + " (" + String.valueOf(totalItemCount) + ")");
                                                mEmptyText.setText(R.string.cart_empty);
                                            }
                                        }
                                    }
                                } else {
                                    // A non-"0" code is shown the same way as an empty cart.
                                    mShopNowLst.setVisibility(View.VISIBLE);
                                    mCartList.setVisibility(View.GONE);
                                    mProgressBar.setVisibility(View.GONE);
                                    mCrtLayout.setVisibility(View.GONE);
                                    mCheckOutBtn.setVisibility(View.VISIBLE);
                                    mNoCart.setVisibility(View.VISIBLE);
                                    mPrgLayout.setVisibility(View.VISIBLE);
                                    mProductItemCount.setText("Items" + " (" + String.valueOf(totalItemCount) + ")");
                                    mEmptyText.setText(R.string.cart_empty);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }

                @Override
                public void failure(MagentoClientError retrofitError) {
                    loadFailed();
                }
            };
            getSampleApplication().getCartItem(mCallback);
        } else {
            Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint ("SetTextI18n")
    private void initCartItem() {
        // The adapter is rebuilt over cartModelArray on each load, and getCouponDetail continues
        // the loading chain.
        cartAdapter = new CartAdapter(this, cartModelArray, "My cart");
        mCartList.setAdapter(cartAdapter);
        getCouponDetail();
    }

    public void updateCart(String itemId, String qty, int position, String cartUpdate) {
        if (ConnectionReceiver.isConnected()) {
            // The request is one form field named after the cart item. Item id "57" with qty "3"
            // gives "cart[57][qty]=3", which splitQuery turns into the map {"cart[57][qty]": "3"}.
            String query = "cart[" + itemId + "][qty]=" + qty;
            // A space becomes %20 so that URLDecoder in splitQuery turns it back into a space. A
            // "+" in the id or quantity would be decoded to a space.
            query = query.replaceAll(" ", "%20");
            Map<String, String> param = new HashMap<>();
            try {
                // UTF-8 is a charset every Java platform must support, so this exception cannot
                // occur and param does not stay empty in practice.
                param = splitQuery(query);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            Callback<Response<JsonObject>> mCallback = new Callback<Response<JsonObject>>() {
                @SuppressLint ("SetTextI18n")
                @Override
                public void success(Response<JsonObject> result) {
                    try {
                        dismissDialog();
                        if (result.code() == 200) {
                            JSONObject responseBody = new JSONObject(String.valueOf(result.body()));
                            if (responseBody.has("code")) {
                                if (responseBody.getString("code").equals("0")) {
                                    // Both branches recompute the line total and the item count in
                                    // the same way; the tag matters only for the rollback below.
                                    if (cartUpdate.equals("itemAdd")) {
                                        float totalPrice = Float.parseFloat(cartModelArray.get(position).getProductPrice()) *
                                                Float.parseFloat(cartModelArray.get(position).getProductQty());
                                        cartModelArray.get(position).setProductTotalPrice(String.valueOf(totalPrice));
                                        cartAdapter.notifyDataSetChanged();
                                        totalItemCount = 0;
                                        for (int j = 0; j < cartModelArray.size(); j++) {
                                            // Here totalItemCount becomes the sum of quantities,
                                            // while the label just below shows the number of rows
                                            // until getAddressQuote rewrites it. Rows with
                                            // quantities 2 and 3 give 5, shown after the quote as
                                            // "Items (5)".
                                            totalItemCount = totalItemCount + Integer.parseInt(cartModelArray.get(j).getProductQty());
                                        }
                                        mProductItemCount.setText("Items (" + String.valueOf(cartModelArray.size()) + ")");
                                    } else {
                                        float totalPrice = Float.parseFloat(cartModelArray.get(position).getProductPrice()) *
                                                Float.parseFloat(cartModelArray.get(position).getProductQty());
                                        cartModelArray.get(position).setProductTotalPrice(String.valueOf(totalPrice));
                                        cartAdapter.notifyDataSetChanged();
                                        totalItemCount = 0;
                                        for (int j = 0; j < cartModelArray.size(); j++) {
                                            totalItemCount = totalItemCount + Integer.parseInt(cartModelArray.get(j).getProductQty());
                                        }
                                        mProductItemCount.setText("Items (" + String.valueOf(cartModelArray.size()) + ")");
                                    }
                                    // The server accepted the new quantity, so the totals are
                                    // fetched again for the new amounts.
                                    getAddressQuote();
                                } else {
                                    // qty is the value that was sent, so an add is undone by
                                    // subtracting 1 and a decrease by adding 1. An add that sent
                                    // "4" puts the model back to "3".
                                    cartModelArray.get(position).setProductQty(String.valueOf(Integer.parseInt(qty) + (cartUpdate.equals("itemAdd") ? -1 : 1)));
                                    AlertDialog.Builder alert = new AlertDialog.Builder(CartActivity.this);
                                    alert.setTitle("Cart update failed");
                                    if (responseBody.has("msg"))
                                        alert.setMessage(responseBody.getString("msg"));
                                    alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    AlertDialog dialog = alert.create();
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }

                @Override
                public void failure(MagentoClientError error) {
                    try {
                        mDialog.dismiss();
                        // The rollback runs before the error body is parsed. If the body is not
                        // JSON or lacks "message", a JSONException skips the dialog, but the
                        // quantity has already been restored.
                        cartModelArray.get(position).setProductQty(String.valueOf(Integer.parseInt(qty) + (cartUpdate.equals("itemAdd") ? -1 : 1)));
                        JSONObject responseBody = new JSONObject(String.valueOf(error.getRetrofitErrorBody()));
                        AlertDialog.Builder alert = new AlertDialog.Builder(CartActivity.this);
                        alert.setTitle("failed");
                        alert.setMessage(responseBody.getString("message"));
                        alert.setPositiveButton(android.R.string.yes, (dialog, which) -> {

                        });
                        AlertDialog dialog = alert.create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
            };
            getSampleApplication().updateCartItem(param, mCallback);
        } else {
            Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    public Map<String, String> splitQuery(String url) throws UnsupportedEncodingException {
        // LinkedHashMap keeps the pairs in input order, and a repeated key keeps its last value.
        Map<String, String> query_pairs = new LinkedHashMap<>();
        String[] pairs = url.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            // Each pair is split at its first "=", so a value may itself contain "=".
            // "a=1&b=x%20y" gives {a: "1", b: "x y"}. A pair without "=" makes indexOf return -1
            // and substring throw StringIndexOutOfBoundsException.
            query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return query_pairs;
    }

    public void deleteCartItem(String cartId, int position) {

        if (ConnectionReceiver.isConnected()) {
            Callback<Response<JsonObject>> mCallback = new Callback<Response<JsonObject>>() {
                @SuppressLint ("SetTextI18n")
                @Override
                public void success(Response<JsonObject> result) {
                    try {
                        dismissDialog();
                        if (result.code() == 200) {
                            JSONObject responseBody = new JSONObject(String.valueOf(result.body()));
                            if (responseBody.has("code")) {
                                if (responseBody.getString("code").equals("0")) {
                                    // position is the index captured when the row was tapped, or
                                    // when the wish-list move began, and the entry is removed only
                                    // after the server confirms.
                                    cartModelArray.remove(position);
                                    cartAdapter.notifyDataSetChanged();
                                    // After a delete the count is the sum of the remaining
                                    // quantities, while the label and ConstantValues.userCartItem
                                    // both hold the number of remaining rows.
                                    totalItemCount = 0;
                                    for (int j = 0; j < cartModelArray.size(); j++) {
                                        totalItemCount = totalItemCount + Integer.parseInt(cartModelArray.get(j).getProductQty());
                                    }
                                    mProductItemCount.setText("Items (" + String.valueOf(cartModelArray.size()) + ")");
                                    ConstantValues.userCartItem = String.valueOf(cartModelArray.size());
                                    // Removing the last row switches to the empty-cart state with
                                    // no further request. Otherwise the totals are fetched again
                                    // for the smaller cart.
                                    if (cartModelArray.size() <= 0) {
                                        mCartList.setVisibility(View.GONE);
                                        mProgressBar.setVisibility(View.GONE);
                                        mCrtLayout.setVisibility(View.VISIBLE);
                                        mCheckOutBtn.setVisibility(View.VISIBLE);
                                        mPrgLayout.setVisibility(View.VISIBLE);
                                        mShopNowLst.setVisibility(View.VISIBLE);
                                        mNoCart.setVisibility(View.VISIBLE);
                                        mCrtLayout.setVisibility(View.GONE);
                                        mEmptyText.setText(R.string.cart_empty);
                                    } else {
                                        getAddressQuote();
                                    }
                                } else {
                                    // A refused delete leaves cartModelArray untouched and shows
                                    // the server's "msg" when it has one.
                                    AlertDialog.Builder alert = new AlertDialog.Builder(CartActivity.this);
                                    alert.setTitle("Cart not removed");
                                    if (responseBody.has("msg"))
                                        alert.setMessage(responseBody.getString("msg"));
                                    alert.setPositiveButton(android.R.string.yes, (dialog, which) -> {

                                    });
                                    AlertDialog dialog = alert.create();
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }

                @Override
                public void failure(MagentoClientError retrofitError) {
                    mDialog.dismiss();
                    // The store toast appears when the error has a body or when the message
                    // reports a host name that could not be resolved. Other failures only close
                    // the dialog.
                    if (!retrofitError.getRetrofitErrorBody().equals("")) {
                        Toast.makeText(CartActivity.this, "Failed to contact magento store", Toast.LENGTH_SHORT).show();
                    } else if (retrofitError.getMessage().contains("No address associated with hostname")) {
                        Toast.makeText(CartActivity.this, "Failed to contact magento store", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            getSampleApplication().deleteCartItem(cartId, mCallback);
        } else {
            Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 3) {
                // Request code 3 comes back from the product detail and checkout screens. The
                // listener is set again on the current adapter, and the cart is reloaded from
                // scratch with the count reset.
                cartAdapter.setOnItemCheckClickListener(this);
                totalItemCount = 0;
                getCartItem();
            }else if (requestCode == 5) {
                if (data != null) {
                    // The returned "shippingAddress" map is used as both the shipping and the
                    // billing address. That starts initAddress → shipping address → billing
                    // address → shipping methods → first method → totals.
                    if (data.getSerializableExtra("shippingAddress") != null) {
                        HashMap<String, Object> shippingAddress = (HashMap<String, Object>) data.getSerializableExtra("shippingAddress");
                        // The returned HashMap is wrapped as a JSONObject so that initAddress can
                        // read it like a saved address. Missing required fields such as "city"
                        // throw a JSONException, caught below, and no address is posted.
                        JSONObject setShippingObject = new JSONObject(shippingAddress);
                        initAddress(setShippingObject, setShippingObject);
                    }
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onWishListClick(int position, View v) {
        try {
            // Only a customer can move an item to the wish list; for a guest the tap does nothing.
            if (!ConstantValues.ID.equals("")) {
                mDialog = new ProgressDialog(CartActivity.this);
                mDialog.setMessage(getResources().getString(R.string.processing));
                mDialog.setProgress(0);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
                // The item is identified by its product id for the wish list and by its cart id
                // for the removal that follows.
                addWishListId(position, cartModelArray.get(position).getProductId(), cartModelArray.get(position).getCartId());
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private void addWishListId(int position, String productId, String cartId) {
        if (ConnectionReceiver.isConnected()) {
            Callback<Response<JsonObject>> mCallback = new Callback<Response<JsonObject>>() {
                @Override
                public void success(Response<JsonObject> result) {
                    try {
                        if (result.code() == 200) {
                            JSONObject responseBody = new JSONObject(String.valueOf(result.body()));
                            if (responseBody.has("code")) {
                                if (responseBody.getString("code").equals("0")) {
                                    // Once the wish list accepts the product, the cart row is
                                    // deleted, so the item moves from the cart to the wish list.
                                    // deleteCartItem closes the processing dialog opened in
                                    // onWishListClick.
                                    deleteCartItem(cartId, position);
                                } else {
                                    // A non-"0" reply only closes the dialog; the item stays in
                                    // the cart.
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }

                @Override
                public void failure(MagentoClientError retrofitError) {
                    dismissDialog();
                    if (!retrofitError.getRetrofitErrorBody().equals("")) {
                        try {
                            // A body starting with "{" is parsed as JSON, and the toast appears
                            // only when it has no "message" field. Any other non-empty body always
                            // gives the toast.
                            if (retrofitError.getRetrofitErrorBody().trim().charAt(0) == '{') {
                                JSONObject error = new JSONObject(String.valueOf(retrofitError.getRetrofitErrorBody()));
                                if (!error.has("message")) {
                                    Toast.makeText(CartActivity.this, "Failed to contact magento store", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(CartActivity.this, "Failed to contact magento store", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (retrofitError.getMessage().contains("No address associated with hostname")) {
                        Toast.makeText(CartActivity.this, "Failed to contact magento store", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            getSampleApplication().addWishList(productId, mCallback);
        } else {
            dismissDialog();
            Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    private void getAddressQuote() {
        try {
            if (ConnectionReceiver.isConnected()) {
                Callback<Response<JsonObject>> mCallback = new Callback<Response<JsonObject>>() {
                    @SuppressLint ("SetTextI18n")
                    @Override
                    public void success(Response<JsonObject> result) {
                        try {
                            if (result.code() == 200) {
                                // Any HTTP 200 reply reveals the cart, enables checkout and writes
                                // the item count before the code is checked, so the list shows
                                // even when the quote itself is refused.
                                mCheckOutBtn.setEnabled(true);
                                mShopNowLst.setVisibility(View.GONE);
                                mNoCart.setVisibility(View.GONE);
                                mPrgLayout.setVisibility(View.GONE);
                                mCrtLayout.setVisibility(View.VISIBLE);
                                mCartList.setVisibility(View.VISIBLE);
                                mProductItemCount.setText("Items (" + String.valueOf(totalItemCount) + ")");
                                JSONObject responseBody = new JSONObject(String.valueOf(result.body()));
                                if (responseBody.has("code")) {
                                    if (responseBody.getString("code").equals("0")) {
                                        if (responseBody.has("model")) {
                                            JSONObject model = responseBody.getJSONObject("model");
                                            if (model.has("shipping_address")) {
                                                JSONObject shipping_address = model.getJSONObject("shipping_address");
                                                if (shipping_address.has("shipping_description")) {
                                                    // The string "null" is org.json's text for a JSON
                                                    // null and means no shipping method is set on the
                                                    // quote. Only a real description marks
                                                    // isShippingMethod and shows the shipping row.
                                                    if (!shipping_address.getString("shipping_description").equals("null")) {
                                                        isShippingMethod = true;
                                                        mShippingLyt.setVisibility(View.VISIBLE);
                                                        if (shipping_address.has("shipping_amount")) {
                                                            mShippingAmount.setText(Html.fromHtml("<font color=\"#FF000000\"&nbsp;&nbsp;><b><small>" + ConstantValues.priceSymbol + "</small></b></font>&nbsp<b>" + shipping_address.getString("shipping_amount") + "</b>"));
                                                        }
                                                    }
                                                }
                                                if (shipping_address.has("cod_amount")) {
                                                    JSONObject cod_amount = shipping_address.getJSONObject("cod_amount");
                                                    if (cod_amount.has("amount") && cod_amount.has("text")) {
                                                        // The COD amount arrives as formatted text, so the
                                                        // price symbol is removed before parsing. With
                                                        // symbol "€", "€5.00" parses to 5.0 and shows the
                                                        // row with the original text, while "€0.00" hides
                                                        // it. Text that still fails to parse throws
                                                        // NumberFormatException, caught below, which leaves
                                                        // the later rows of this reply unset.
                                                        double amount = Double.parseDouble(cod_amount.getString("amount").replace(ConstantValues.priceSymbol,""));
                                                        if (amount != 0) {
                                                            mCodFeeLyt.setVisibility(View.VISIBLE);
                                                            mCodAmount.setText(cod_amount.getString("amount"));
                                                        } else {
                                                            mCodFeeLyt.setVisibility(View.GONE);
                                                        }
                                                    }
                                                } else {
                                                    mCodFeeLyt.setVisibility(View.GONE);
                                                }
                                                if (shipping_address.has("grand_total")) {
                                                    // Grand total and subtotal are shown as the strings
                                                    // the server sent, after the price symbol in small
                                                    // bold text, without any rounding here.
                                                    mCartTotalAmount.setText(Html.fromHtml("<font color=\"#FF000000\"&nbsp;&nbsp;><b><small>" + ConstantValues.priceSymbol + "</small></b></font>&nbsp<b>" + shipping_address.getString("grand_total") + "</b>"));
                                                }
                                                if (shipping_address.has("subtotal")) {
                                                    mProductAmount.setText(Html.fromHtml("<font color=\"#FF000000\"&nbsp;&nbsp;><b><small>" + ConstantValues.priceSymbol + "</small></b></font>&nbsp<b>" + shipping_address.getString("subtotal") + "</b>"));
                                                }
                                                if (shipping_address.has("shipping_description")) {
                                                    if (!shipping_address.getString("shipping_description").equals("null")) {
                                                        // The shipping label appends the method description
                                                        // in parentheses, for example "Shipping &
                                                        // Handling(Flat Rate)" for "Flat Rate".
                                                        mShippingType.setText("Shipping & Handling" + "(" + shipping_address.getString("shipping_description") + ")");
                                                    }
                                                }
                                                if (shipping_address.has("discount_amount")) {
                                                    // org.json's getDouble accepts a numeric string, so
                                                    // "-0.40" shows the row. The amount shown is the
                                                    // string as given.
                                                    if (shipping_address.getDouble("discount_amount") != 0) {
                                                        mDiscountLyt.setVisibility(View.VISIBLE);
                                                        mDiscountAmount.setText(Html.fromHtml("<font color=\"#FF000000\"&nbsp;&nbsp;><b><small>" + ConstantValues.priceSymbol + "</small></b></font>&nbsp<b>" + shipping_address.getString("discount_amount") + "</b>"));
                                                    } else {
                                                        mDiscountLyt.setVisibility(View.GONE);
                                                    }
                                                }
                                                if (shipping_address.has("shipping_tax_amount")) {
                                                    // The tax row follows the same rule as the discount
                                                    // row: a numeric zero hides it, and a non-numeric
                                                    // value makes getDouble throw, which the catch below
                                                    // swallows.
                                                    if (shipping_address.getDouble("shipping_tax_amount") != 0) {
                                                        mTaxLyt.setVisibility(View.VISIBLE);
                                                        mTaxAmount.setText(Html.fromHtml("<font color=\"#FF000000\"&nbsp;&nbsp;><b><small>" + ConstantValues.priceSymbol + "</small></b></font>&nbsp<b>" + shipping_address.getString("shipping_tax_amount") + "</b>"));
                                                    } else {
                                                        mTaxLyt.setVisibility(View.GONE);
                                                    }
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
                    public void failure(MagentoClientError retrofitError) {
                        Log.d("errr", "" + retrofitError);
                        // The failure is logged under the tag "errr" before the spinner is stopped
                        // and the toast shown.
                        loadFailed();
                    }
                };
                getSampleApplication().getAddressQuote(mCallback);
            } else {
                Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private void getUserAddress() {
        try {
            Callback<Response<JsonObject>> mCallback = new Callback<Response<JsonObject>>() {
                @SuppressLint ("SetTextI18n")
                @Override
                public void success(Response<JsonObject> result) {
                    try {
                        // Connectivity is checked when the reply arrives rather than before the
                        // request. Offline at that moment, the reply is ignored.
                        if (ConnectionReceiver.isConnected()) {
                            JSONObject responseBody = new JSONObject(String.valueOf(result.body()));
                            if (responseBody.has("code")) {
                                if (responseBody.getString("code").equals("0")) {
                                    // "model" must be an array of address objects; getJSONArray
                                    // returns the same array object for both assignments, and
                                    // ConstantValues.address keeps it.
                                    JSONArray userAddress = responseBody.getJSONArray("model");
                                    ConstantValues.address = responseBody.getJSONArray("model");
                                    if (userAddress.length() > 0) {
                                        JSONObject objectBilling = new JSONObject();
                                        JSONObject objectShipping = new JSONObject();
                                        JSONObject defaultAddress = new JSONObject();
                                        for (int i = 0; i < userAddress.length(); i++) {
                                            JSONObject jsonObject = userAddress.getJSONObject(i);
                                            // The fallback is always the first saved address. When
                                            // several addresses carry a default flag, the last one
                                            // in the array wins.
                                            defaultAddress = userAddress.getJSONObject(0);
                                            if (jsonObject.has("is_default_billing")) {
                                                if (jsonObject.getBoolean("is_default_billing")) {
                                                    objectBilling = jsonObject;
                                                }
                                            }
                                            if (jsonObject.has("is_default_shipping")) {
                                                if (jsonObject.getBoolean("is_default_shipping")) {
                                                    objectShipping = jsonObject;
                                                }
                                            }
                                        }
                                        // Defaults are used where present and the first address
                                        // fills any gap. With three addresses where only the
                                        // second is default shipping, shipping uses the second and
                                        // billing the first.
                                        if (objectBilling.length() > 0 && objectShipping.length() > 0) {
                                            initAddress(objectShipping, objectBilling);
                                        } else if (objectShipping.length() > 0) {
                                            initAddress(objectShipping, defaultAddress);
                                        } else if (objectBilling.length() > 0) {
                                            initAddress(defaultAddress, objectBilling);
                                        } else {
                                            initAddress(defaultAddress, defaultAddress);
                                        }
                                    } else {
                                        // With no saved address there is no shipping method, so
                                        // the totals are fetched without shipping.
                                        isShippingMethod = false;
                                        getAddressQuote();
                                    }
                                } else if (responseBody.getString("code").equals("5")) {
                                    // Code "5" only clears the flag. No quote is requested, so the
                                    // totals are not loaded on this path.
                                    isShippingMethod = false;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }

                @Override
                public void failure(MagentoClientError retrofitError) {
                    loadFailed();
                }
            };
            getSampleApplication().getUserAddress(mCallback);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    // Each side becomes a form map with bracketed keys. firstname, lastname, telephone, postcode,
    // city and country_id are read with getString and throw a JSONException when missing; the
    // throws clause passes it to the caller, whose catch then stops the chain.
    private void initAddress(JSONObject shipping, JSONObject billing) throws JSONException {
        setShippingAddress = new HashMap<>();
        billingAddressObject = new HashMap<>();
        setShippingAddress.put("shipping[firstname]", shipping.getString("firstname"));
        billingAddressObject.put("billing[firstname]", billing.getString("firstname"));
        setShippingAddress.put("shipping[lastname]", shipping.getString("lastname"));
        billingAddressObject.put("billing[lastname]", billing.getString("lastname"));
        if (shipping.has("company")) {
            setShippingAddress.put("shipping[company]", shipping.getString("company"));
        }
        if (billing.has("company")) {
            billingAddressObject.put("billing[company]", billing.getString("company"));
        }
        setShippingAddress.put("shipping[telephone]", shipping.getString("telephone"));
        billingAddressObject.put("billing[telephone]", billing.getString("telephone"));
        // An email is sent only for the billing address, and only when the source object has one.
        if (billing.has("email")) {
            billingAddressObject.put("billing[email]", billing.getString("email"));
        }
        // A "street" array supplies up to two lines and ignores any further entries. Without it
        // the flat "address1" and "address2" fields are used, so both saved-address and form
        // shapes are accepted.
        if (shipping.has("street")) {
            JSONArray street = shipping.getJSONArray("street");
            for (int i = 0; i < street.length(); i++) {
                if (i == 0) {
                    setShippingAddress.put("shipping[street][0]", String.valueOf(street.get(i)));
                }
                if (i == 1) {
                    setShippingAddress.put("shipping[street][1]", String.valueOf(street.get(i)));
                }
            }
        } else {
            if (shipping.has("address1"))
                setShippingAddress.put("shipping[street][0]", shipping.getString("address1"));
            if (shipping.has("address2"))
                setShippingAddress.put("shipping[street][1]", shipping.getString("address2"));
        }
        if (billing.has("street")) {
            JSONArray street = billing.getJSONArray("street");
            for (int i = 0; i < street.length(); i++) {
                if (i == 0) {
                    billingAddressObject.put("billing[street][0]", String.valueOf(street.get(i)));
                }
                if (i == 1) {
                    billingAddressObject.put("billing[street][1]", String.valueOf(street.get(i)));
                }
            }
        } else {
            if (billing.has("address1"))
                billingAddressObject.put("billing[street][0]", billing.getString("address1"));
            if (billing.has("address2"))
                billingAddressObject.put("billing[street][1]", billing.getString("address2"));
        }
        setShippingAddress.put("shipping[postcode]", shipping.getString("postcode"));
        billingAddressObject.put("billing[postcode]", billing.getString("postcode"));
        setShippingAddress.put("shipping[city]", shipping.getString("city"));
        billingAddressObject.put("billing[city]", billing.getString("city"));
        // "region" is preferred and "zone_name" is the fallback. region_id and zone_id below
        // follow the same rule, and when neither key is present the field is left out.
        if (shipping.has("region")) {
            setShippingAddress.put("shipping[region]", shipping.getString("region"));
        } else if (shipping.has("zone_name")) {
            setShippingAddress.put("shipping[region]", shipping.getString("zone_name"));
        }
        if (billing.has("region")) {
            billingAddressObject.put("billing[region]", billing.getString("region"));
        } else if (billing.has("zone_name")) {
            billingAddressObject.put("billing[region]", billing.getString("zone_name"));
        }
        setShippingAddress.put("shipping[country_id]", shipping.getString("country_id"));
        billingAddressObject.put("billing[country_id]", billing.getString("country_id"));
        if (shipping.has("entity_id")) {
            // The saved address id is sent under two keys on each side, so an existing address is
            // referenced rather than created. A form address without entity_id sends neither key.
            setShippingAddress.put("shipping_address_id", shipping.getString("entity_id"));
            setShippingAddress.put("shipping[address_id]", shipping.getString("entity_id"));
        }
        if (billing.has("entity_id")) {
            billingAddressObject.put("billing[address_id]", billing.getString("entity_id"));
            billingAddressObject.put("billing_address_id", billing.getString("entity_id"));
        }
        if (shipping.has("region_id")) {
            setShippingAddress.put("shipping[region_id]", shipping.getString("region_id"));
        } else if (shipping.has("zone_id")) {
            setShippingAddress.put("shipping[region_id]", shipping.getString("zone_id"));
        }
        if (billing.has("region_id")) {
            billingAddressObject.put("billing[region_id]", billing.getString("region_id"));
        } else if (billing.has("zone_id")) {
            billingAddressObject.put("billing[region_id]", billing.getString("zone_id"));
        }
        // Both maps are stored in fields before the posting chain starts, so they stay available
        // after this call returns.
        setShippingAddressMethod(setShippingAddress, billingAddressObject);
    }

    // The shipping map is sent first, then the billing map, whose reply continues with the
    // shipping methods list.
    private void setShippingAddressMethod(Map<String, Object> map, Map<String, Object> billingAddressMap) {
        try {
            Callback<Response<JsonObject>> mCallback = new Callback<Response<JsonObject>>() {
                @Override
                public void success(Response<JsonObject> result) {
                    try {
                        if (result.code() == 200) {
                            JSONObject responseBody = new JSONObject(String.valueOf(result.body()));
                            if (responseBody.has("code")) {
                                // A reply other than HTTP 200 with code "0" ends the chain here
                                // silently, and the billing address is not sent.
                                if (responseBody.getString("code").equals("0")) {
                                    setBillingAddress(billingAddressMap);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }

                @Override
                public void failure(MagentoClientError retrofitError) {
                    loadFailed();
                }
            };
            getSampleApplication().setShippingAddress(map, mCallback);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private void setBillingAddress(Map<String, Object> map) {
        Callback<Response<JsonObject>> mCallback = new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> result) {
                try {
                    // The HTTP status is not checked here; a null body becomes "null", fails to
                    // parse and is swallowed by the catch.
                    JSONObject responseBody = new JSONObject(String.valueOf(result.body()));
                    if (responseBody.has("code")) {
                        if (responseBody.getString("code").equals("0")) {
                            getShipmentList();
                        }
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            @Override
            public void failure(MagentoClientError retrofitError) {
                loadFailed();
            }
        };
        getSampleApplication().setBillingAddress(map, mCallback);
    }

    private void getShipmentList() {
        try {
            Callback<Response<JsonObject>> mCallback = new Callback<Response<JsonObject>>() {
                @Override
                public void success(Response<JsonObject> result) {
                    try {
                        if (result.code() == 200) {
                            JSONObject responseBody = new JSONObject(String.valueOf(result.body()));
                            if (responseBody.has("code")) {
                                if (responseBody.getString("code").equals("0")) {
                                    if (responseBody.has("model")) {
                                        // "model" must be an object whose keys each map to an
                                        // array of method objects. Any other type, such as an
                                        // empty array, means no methods, so the totals are loaded
                                        // without shipping. An empty object leads to no further
                                        // request.
                                        if (responseBody.get("model") instanceof JSONObject) {
                                            if (responseBody.getJSONObject("model").length() > 0) {
                                                JSONObject model = responseBody.getJSONObject("model");
                                                Iterator<String> iterator = model.keys();
                                                // The old list is cleared only once a non-empty
                                                // object has arrived, so an unusable reply keeps the
                                                // previous methods.
                                                if (shippingMethodArray.size() > 0) {
                                                    shippingMethodArray.clear();
                                                }
                                                while (iterator.hasNext()) {
                                                    String key = iterator.next();
                                                    if (model.has(key)) {
                                                        JSONArray jsonArray = model.getJSONArray(key);
                                                        for (int i = 0; i < jsonArray.length(); i++) {
                                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                            LanguageModel languageModel = new LanguageModel();
                                                            // An entry lacking any of carrier_title,
                                                            // method_title or price gets no label but is still
                                                            // added with its code. DecimalFormat "0.##" prints
                                                            // 7.5 as "7.5".
                                                            if (jsonObject.has("carrier_title") && jsonObject.has("method_title") &&
                                                                    jsonObject.has("price")) {
                                                                // A method_title of "null" is the string org.json
                                                                // returns for a JSON null. Such methods are labelled
                                                                // "Carrier - $7", the others "Carrier (Method) -
                                                                // $7"; a price of 7.99 is shown as 7.99.
                                                                if (jsonObject.getString("method_title").equals("null")) {
                                                                    languageModel.setLanguage(jsonObject.getString("carrier_title") + " - " +
                                                                            ConstantValues.priceSymbol + new DecimalFormat("0.##").format(jsonObject.getDouble("price")));
                                                                } else {
                                                                    languageModel.setLanguage(jsonObject.getString("carrier_title") + " (" +
                                                                            jsonObject.getString("method_title") + ") - " + ConstantValues.priceSymbol +
                                                                            new DecimalFormat("0.##").format(jsonObject.getDouble("price")));
                                                                }
                                                            }
                                                            if (jsonObject.has("code")) {
                                                                languageModel.setMethodCode(jsonObject.getString("code"));
                                                            }
                                                            shippingMethodArray.add(languageModel);
                                                        }
                                                    }
                                                }
                                                if (shippingMethodArray.size() > 0) {
                                                    // The first method of the first key is chosen
                                                    // without asking the user, which is what makes the
                                                    // totals include shipping.
                                                    setShippingMethod(shippingMethodArray.get(0).getMethodCode());
                                                }
                                            }
                                        } else {
                                            getAddressQuote();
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
                public void failure(MagentoClientError retrofitError) {
                    loadFailed();
                }
            };
            getSampleApplication().getShippingMethodsList(mCallback);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private void setShippingMethod(String methodCode) {
        try {
            Callback<Response<JsonObject>> mCallback = new Callback<Response<JsonObject>>() {
                @Override
                public void success(Response<JsonObject> result) {
                    try {
                        // Closes whatever progress dialog is still open at the end of the address
                        // chain, such as none on a first load.
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        if (result.code() == 200) {
                            JSONObject responseBody = new JSONObject(String.valueOf(result.body()));
                            if (responseBody.has("code")) {
                                if (responseBody.getString("code").equals("0")) {
                                    // With the method stored on the server, a new quote now
                                    // carries the shipping_description that sets isShippingMethod.
                                    getAddressQuote();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }

                @Override
                public void failure(MagentoClientError retrofitError) {
                    loadFailed();
                }
            };
            getSampleApplication().setShippingMethod(methodCode, mCallback);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    protected int getActivityBaseViewID() {
        // The layout returned here is the one whose views initId looks up by id.
        return R.layout.activity_cart;
    }

}

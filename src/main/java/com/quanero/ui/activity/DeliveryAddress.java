/*
 * Drives a checkout screen: it loads the saved addresses and the cart, sends shipping and billing
 * addresses to the cart, settles a shipping method, reads the coupon state and then shows the
 * quote's totals before the payment screen may open. The calls run getUserAddress, getCartItem,
 * setShippingAddressMethod or setBillingAddress, getShipmentList, setShippingMethod (directly or
 * after the bottom sheet), getCouponDetail and getAddressQuote, each started from the previous
 * success callback. The callbacks share defaultShippingObj, defaultBillingObj, isUserSelected,
 * isSameAddress and the shipping flags, and these decide which branch each step takes. Results
 * from the address screens, the product detail screen and the payment screen re-enter the chain,
 * either at its start or at the quote step.
 */
package com.quanero.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.adapter.CartAdapter;
import com.quanero.adapter.SortAdapter;
import com.quanero.constant.ConstantValues;
import com.quanero.interfaces.AlertDismissListener;
import com.quanero.magento1.dataproviders.Callback;
import com.quanero.magento1.dataproviders.MagentoClientError;
import com.quanero.model.CartModel;
import com.quanero.model.LanguageModel;
import com.quanero.model.UserModel;
import com.quanero.receivers.ConnectionReceiver;
import com.quanero.ui.fragment.BottomSheetShippingFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Checkout screen built as a chain of cart requests: saved addresses, cart items, shipping
 * address, billing address, shipping methods, coupon state and finally the quote totals. Each step
 * starts the next one from its success callback, so moving a call changes which later steps run.
 * A failed request, or a step the shop refuses, ends the chain: the progress dialog closes and the
 * user is told.
 */
public class DeliveryAddress extends BaseActivity implements SortAdapter.ClickListener, AlertDismissListener, CartAdapter.ClickListener {
    RelativeLayout mainShippingLayout;
    TextView mDeliverItem, mTotalItem, mTotalAmount, mTotalItemCount, mPriceCount, mDeliveryText, mShipUserName, mShipUserStreet, mShipUserStreetOne, mShipUserCity, mShipUserPhone, mDiscountTextName, mDisCountAmount;
    RecyclerView mDeliveryLst;
    LinearLayout mCheckOutPayment, mPriceDetailLayout, mPrgLayout, mDiscountLayout, mShipLout;
    LinearLayout mFragment;
    Button mCheckOutButton;
    /**
     * getCartItem clears and refills this list on each load, so reloads never stack duplicates.
     * The CartAdapter built in initCategoryItem holds this same list, and onItemClick reads it by
     * adapter position.
     */
    ArrayList<CartModel> cartModelArray = new ArrayList<CartModel>();
    CartAdapter adapter;
    TextView mPriceItem;
    /**
     * Only onCreate reads this, for the first total label, and nothing here assigns it, so that
     * label shows 0 until getAddressQuote writes the grand total.
     */
    float totalAmount = 0;
    /**
     * Counts cart lines, not units: a cart with one line of quantity 3 and one of quantity 1 gives
     * 2. The price labels show it, and the payment screen receives it as the "detailId" extra.
     */
    int totalItemCount = 0;
    ProgressBar mProgressBar;
    /**
     * An empty object (length() == 0) means "no address known", and every branch tests for it that
     * way. The two address objects are filled from the saved-address flags, from the guest form,
     * or from the quote's own address objects after a selection.
     */
    JSONObject jsonObject, defaultBillingObj = new JSONObject(), defaultShippingObj = new JSONObject();
    CardView mAddCard, mUserAddressCard;
    /**
     * onActivityResult rebuilds this map when a shipping address comes back from the list screen.
     * setShippingOrBilling has a local map of the same name, so that method never touches this
     * field.
     */
    Map<String, Object> setShippingAddress = new HashMap<>();
    String addressId;
    /**
     * This one progress dialog is shared by every step. Each user action creates a new instance,
     * and the steps that end a run (getShipmentList, getAddressQuote, the coupon callbacks and
     * requestFailed) dismiss it. Those steps check for null because the first run, started from
     * onCreate, creates no dialog.
     */
    ProgressDialog mDialog;
    Button mApplyButton;
    EditText mGetCouponText;
    /**
     * These are kept as strings and passed unchanged as extras to the payment screen. The quote
     * sets disCountAmount back to "0" when it reports no discount. shipAmount and totalGrandAmount
     * keep their last values when the quote lacks those keys.
     */
    String disCountAmount = "0", shipAmount = "0", totalGrandAmount = "0";

    /**
     * isSameAddress becomes true when some saved address is flagged both default shipping and
     * default billing, and always for guest checkout. When the user has made no choice on this
     * screen, getAddressQuote uses it to tick the checkbox and hide the shipping card.
     */
    boolean isFirstTime, isSameAddress;
    CardView mBillingUserCard;
    TextView mBillingUserName, mBillingUserStreet, mBillingUserStreetOne, mBillingUserCity, mBillingUserPhone;
    CheckBox mBillingChk;
    LinearLayout mBillingLyt;
    Button mBillChangeAddress;
    Map<String, Object> billingAddressObject = new HashMap<>();
    /**
     * Holds one of four values. "" means nothing has been chosen on this screen yet. "shipping" or
     * "billing" is set after an address is picked from the list, and getAddressQuote then copies
     * that quote address back into the matching default object. "selected" is set by a checkbox
     * tap, and from then on getAddressQuote leaves the checkbox and the shipping card alone.
     */
    String isUserSelected = "";

    LinearLayout mTaxLyt;
    TextView mTaxAmount;

    /**
     * Set together with isShippingMethod on the virtual-product path of getAddressQuote. The next
     * quote whose shipping_method is "null" takes the isShipped branch: it sets isShippingMethod
     * true again and clears this flag, so a virtual cart can reach payment without a shipping
     * method.
     */
    boolean isShipped;

    /**
     * Set when the last method list offered no shipping method, so the quote that follows does not
     * send the default address again.
     */
    boolean isNoShippingMethod;

    /**
     * Static, so the list outlives this activity instance. getShipmentList clears and refills it,
     * and onItemCheckClick and onDismissListener look up method codes in it by position.
     */
    public static ArrayList<LanguageModel> shippingMethodArray = new ArrayList<>();
    /**
     * Created only when the method list holds more than one entry. Both selection callbacks
     * dismiss it before they set a method.
     */
    BottomSheetShippingFragment mDialogFragment;
    SortAdapter sortAdapter;
    /**
     * isShippingMethod must be true before the payment screen opens. isVirtualProduct is set only
     * for a one-line cart with a virtual item.
     */
    boolean isShippingMethod = false, isVirtualProduct = false;
    /**
     * The cash-on-delivery fee row; getAddressQuote shows it only for a non-zero fee.
     */
    LinearLayout mCodFeeLyt;
    TextView mCodAmount;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActivityTitle("Checkout");

        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator('.');

        mCheckOutPayment = (LinearLayout) findViewById(R.id.checkOutPayment);
        // Payment stays disabled until a quote call succeeds; getAddressQuote enables it.
        mCheckOutPayment.setEnabled(false);
        mPriceDetailLayout = (LinearLayout) findViewById(R.id.priceDetailLayout);
        mDeliveryLst = (RecyclerView) findViewById(R.id.cartItem);
        mDeliveryLst.setNestedScrollingEnabled(false);
        mShipUserName = (TextView) findViewById(R.id.shipAddressName);
        mShipUserStreet = (TextView) findViewById(R.id.shipAddress);
        mShipUserStreetOne = (TextView) findViewById(R.id.shipAddressTwo);
        mShipUserCity = (TextView) findViewById(R.id.cityname);
        mShipUserPhone = (TextView) findViewById(R.id.shipPhoneNumber);
        mProgressBar = (ProgressBar) findViewById(R.id.loading_view);
        mPrgLayout = (LinearLayout) findViewById(R.id.imgPrgLout);
        mTotalAmount = (TextView) findViewById(R.id.shoppingAmnt);
        mCheckOutButton = (Button) findViewById(R.id.mCheckOutButton);
        mTotalItemCount = (TextView) findViewById(R.id.shoppingItemCount);

        mainShippingLayout = (RelativeLayout) findViewById(R.id.mainShippingLayout);
        mFragment = (LinearLayout) findViewById(R.id.parentMenu);
        mAddCard = (CardView) findViewById(R.id.addAddressCard);
        mUserAddressCard = (CardView) findViewById(R.id.userAddressCard);
        mPriceItem = (TextView) findViewById(R.id.price_item);
        mDeliverItem = (TextView) findViewById(R.id.delivery_item);
        mTotalItem = (TextView) findViewById(R.id.total_item);
        mPriceCount = (TextView) findViewById(R.id.price_count);
        mDeliveryText = (TextView) findViewById(R.id.delivery_charge);
        mApplyButton = (Button) findViewById(R.id.mApply);
        mGetCouponText = (EditText) findViewById(R.id.couponText);
        mDiscountTextName = (TextView) findViewById(R.id.discount);
        mDisCountAmount = (TextView) findViewById(R.id.dicount_amount);
        mDiscountLayout = (LinearLayout) findViewById(R.id.discountLayout);
        mShipLout = (LinearLayout) findViewById(R.id.shipLout);

        mTaxLyt = (LinearLayout) findViewById(R.id.taxLyt);
        mTaxAmount = (TextView) findViewById(R.id.tax_amount);

        mBillingLyt = (LinearLayout) findViewById(R.id.billingLyt);
        mBillingChk = (CheckBox) findViewById(R.id.billingChk);

        mBillingUserCard = (CardView) findViewById(R.id.userBillingAddressCard);
        mBillingUserName = (TextView) findViewById(R.id.billingAddressName);
        mBillingUserStreet = (TextView) findViewById(R.id.billingAddress);
        mBillingUserStreetOne = (TextView) findViewById(R.id.billingAddressTwo);
        mBillingUserCity = (TextView) findViewById(R.id.billingcityname);
        mBillingUserPhone = (TextView) findViewById(R.id.billingPhoneNumber);
        mBillChangeAddress = (Button) findViewById(R.id.mBillChangeAddress);

        mCodFeeLyt = (LinearLayout) findViewById(R.id.codFeeLyt);
        mCodAmount = (TextView) findViewById(R.id.cod_amount);

        // The coupon field aligns to its end side when the is_right_to_left resource is true, and
        // to its start side otherwise.
        if (getResources().getBoolean(R.bool.is_right_to_left)) {
            mGetCouponText.setGravity(Gravity.END);
        } else {
            mGetCouponText.setGravity(Gravity.START);
        }

        // Until the cart and quote arrive, these labels read "Total (0)" and an amount of 0.0,
        // because totalItemCount and totalAmount still hold their initial values.
        mTotalItemCount.setText(Html
                .fromHtml("Total &nbsp; (" + totalItemCount + ")"));
        mTotalAmount.setText(Html
                .fromHtml("<font color=\"#FF000000\"&nbsp;&nbsp;><b><small>" + ConstantValues.priceSymbol + "</small></b></font>&nbsp" + "<b>" + totalAmount + "</b>"));

        LinearLayoutManager deliverLst = new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false);
        mDeliveryLst.setLayoutManager(deliverLst);

        // Starts the chain. The key "delivery" makes getUserAddress go on to getCartItem once the
        // addresses are stored.
        getUserAddress("delivery");

        mCheckOutPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Payment opens only when a shipping address object exists and
                    // isShippingMethod is true. The quote sets that flag once a shipping
                    // description is present; the virtual-product path also sets it. Request code
                    // 8 makes onActivityResult refresh the quote on return.
                    if (defaultShippingObj.length() > 0 && isShippingMethod) {
                        Intent confirmAddressIntent = new Intent(DeliveryAddress.this, ActivityPayment.class);
                        confirmAddressIntent.putExtra("Amount", totalGrandAmount);
                        // The extra named "detailId" carries the number of cart lines as a string,
                        // for example "3".
                        confirmAddressIntent.putExtra("detailId", String.valueOf(totalItemCount));
                        if (defaultBillingObj.length() > 0) {
                            // Sent only when a billing address is known; the payment screen then
                            // finds no "billingObj" extra at all.
                            confirmAddressIntent.putExtra("billingObj", String.valueOf(defaultBillingObj));
                        }
                        confirmAddressIntent.putExtra("shipAmount", shipAmount);
                        confirmAddressIntent.putExtra("discountAmount", disCountAmount);
                        startActivityForResult(confirmAddressIntent, 8);
                    } else {
                        // Without an address or a method, a dialog offers the address list.
                        // Confirming opens it with an empty "data" list and no addressType, and
                        // request code 3 routes the result to onActivityResult.
                        AlertDialog.Builder builder = new AlertDialog.Builder(DeliveryAddress.this);
                        builder.setTitle("No shipping method");
                        builder.setMessage("add address");
                        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent intent = new Intent(DeliveryAddress.this, AddressListActivity.class);
                                    intent.putExtra("data", new ArrayList<UserModel>());
                                    intent.putExtra("screenType", "DeliverAddress");
                                    startActivityForResult(intent, 3);
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                            }
                        });
                        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.setCanceledOnTouchOutside(false);
                        alert.show();
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        });

        // Changes the shipping address. When ConstantValues.ID is not empty, the address list
        // opens with addressType "shipping", which onActivityResult reads back to build a shipping
        // request. When it is empty and guest checkout is enabled, the add-address form opens
        // instead. When neither holds, the tap does nothing.
        mCheckOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!ConstantValues.ID.equals("")) {
                        Intent intent = new Intent(DeliveryAddress.this, AddressListActivity.class);
                        intent.putExtra("screenType", "DeliverAddress");
                        intent.putExtra("addressType", "shipping");
                        startActivityForResult(intent, 3);
                    } else {
                        //Guest checkOut
                        if (ConstantValues.isGuestCheckOut) {
                            Intent intent = new Intent(DeliveryAddress.this, AddAddressActivity.class);
                            intent.putExtra("data", new ArrayList<UserModel>());
                            intent.putExtra("screenType", "DeliveryScreen");
                            startActivityForResult(intent, 3);
                        }
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        });

        // Same flow as the shipping button, except it sends addressType "billing", so a picked
        // address is sent with billing[...] keys.
        mBillChangeAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!ConstantValues.ID.equals("")) {
                        Intent intent = new Intent(DeliveryAddress.this, AddressListActivity.class);
                        intent.putExtra("screenType", "DeliverAddress");
                        intent.putExtra("addressType", "billing");
                        startActivityForResult(intent, 3);
                    } else {
                        //Guest checkOut
                        if (ConstantValues.isGuestCheckOut) {
                            Intent intent = new Intent(DeliveryAddress.this, AddAddressActivity.class);
                            intent.putExtra("data", new ArrayList<UserModel>());
                            intent.putExtra("screenType", "DeliveryScreen");
                            startActivityForResult(intent, 3);
                        }
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        });

        // The add-address card sends no addressType. A result from it therefore reloads the saved
        // addresses rather than sending one address directly.
        mAddCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!ConstantValues.ID.equals("")) {
                        Intent intent = new Intent(DeliveryAddress.this, AddressListActivity.class);
                        intent.putExtra("data", new ArrayList<UserModel>());
                        intent.putExtra("screenType", "DeliverAddress");
                        startActivityForResult(intent, 3);
                    } else {
                        //Guest checkOut
                        if (ConstantValues.isGuestCheckOut) {
                            Intent intent = new Intent(DeliveryAddress.this, AddAddressActivity.class);
                            intent.putExtra("data", new ArrayList<UserModel>());
                            intent.putExtra("screenType", "DeliveryScreen");
                            startActivityForResult(intent, 3);
                        }
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        });

        // One button does two jobs, chosen by its current text. "Apply" applies the typed code.
        // Any other text (it becomes "Cancel" once a coupon is active) removes the coupon.
        // validateForm runs first, so either action needs a non-empty field; the field holds the
        // active code whenever the button reads "Cancel".
        mApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!validateForm()) {
                        return;
                    }
                    if (mApplyButton.getText().toString().equals("Apply")) {
                        mDialog = new ProgressDialog(DeliveryAddress.this);
                        mDialog.setMessage("Please wait...");
                        mDialog.setProgress(0);
                        mDialog.setCanceledOnTouchOutside(false);
                        mDialog.show();
                        applyCoupon(mGetCouponText.getText().toString().trim());
                    } else {
                        mDialog = new ProgressDialog(DeliveryAddress.this);
                        mDialog.setMessage("Please wait...");
                        mDialog.setProgress(0);
                        mDialog.setCanceledOnTouchOutside(false);
                        mDialog.show();
                        couponDelete();
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        });

        // A tap sets isUserSelected to "selected", which stops later quotes from overriding the
        // checkbox. Ticked, the billing address is sent as the shipping address and the shipping
        // card is hidden. Unticked, the default shipping address is sent again. Type
        // "userSelected" goes from the address straight to the method list. When the needed object
        // is empty, no request is sent.
        mBillingChk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    isUserSelected = "selected";
                    mDialog = new ProgressDialog(DeliveryAddress.this);
                    mDialog.setMessage("Please wait...");
                    mDialog.setProgress(0);
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.show();
                    if (mBillingChk.isChecked()) {
                        mUserAddressCard.setVisibility(View.GONE);
                        if (defaultBillingObj.length() > 0) {
                            setShippingAddressMethod(setShippingOrBilling(defaultBillingObj, "shipping"), "userSelected");
                        }
                    } else {
                        mUserAddressCard.setVisibility(View.VISIBLE);
                        if (defaultShippingObj.length() > 0) {
                            setShippingAddressMethod(setShippingOrBilling(defaultShippingObj, "shipping"), "userSelected");
                        }
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        });
    }

    //Builds the shipping or billing request parameters from an address object
    private Map<String, Object> setShippingOrBilling(JSONObject model, String userType) {
        // Builds form keys as userType plus the field in brackets: userType "billing" and a city
        // of "Lyon" give "billing[city]" = "Lyon". A field is written only when its key exists, so
        // a sparse address gives a smaller map. A JSON error, for example a "street" value that is
        // not an array, makes the method return null.
        try {
            Map<String, Object> setShippingAddress = new HashMap<String, Object>();
            if (model.has("firstname")) {
                setShippingAddress.put(userType + "[" + "firstname" + "]", model.getString("firstname"));
            }
            if (model.has("lastname")) {
                setShippingAddress.put(userType + "[" + "lastname" + "]", model.getString("lastname"));
            }
            if (model.has("company")) {
                setShippingAddress.put(userType + "[" + "company" + "]", model.getString("company"));
            }
            if (model.has("telephone")) {
                setShippingAddress.put(userType + "[" + "telephone" + "]", model.getString("telephone"));
            }
            // Only the first two street lines are kept, as street[0] and street[1]; a third entry
            // is dropped. Objects from the guest form have no "street" array and use address1 and
            // address2 instead.
            if (model.has("street")) {
                JSONArray address_array = model.getJSONArray("street");
                for (int i = 0; i < address_array.length(); i++) {
                    if (i == 0) {
                        setShippingAddress.put(userType + "[" + "street" + "]" + "[" + "0" + "]", String.valueOf(address_array.get(i)));
                    }
                    if (i == 1) {
                        setShippingAddress.put(userType + "[" + "street" + "]" + "[" + "1" + "]", String.valueOf(address_array.get(i)));
                    }
                }
            } else {
                if (model.has("address1")) {
                    setShippingAddress.put(userType + "[" + "street" + "]" + "[" + "0" + "]", model.getString("address1"));
                }
                if (model.has("address2")) {
                    setShippingAddress.put(userType + "[" + "street" + "]" + "[" + "1" + "]", model.getString("address2"));
                }
            }
            if (model.has("postcode")) {
                setShippingAddress.put(userType + "[" + "postcode" + "]", model.getString("postcode"));
            }
            if (model.has("city")) {
                setShippingAddress.put(userType + "[" + "city" + "]", model.getString("city"));
            }
            // Saved addresses carry region and region_id, while other sources may carry zone_name
            // and zone_id. Each pair falls back to the second name when the first is missing, and
            // both end up under the region keys.
            if (model.has("region")) {
                setShippingAddress.put(userType + "[" + "region" + "]", model.getString("region"));
            } else if (model.has("zone_name")) {
                setShippingAddress.put(userType + "[" + "region" + "]", model.getString("zone_name"));
            }
            if (model.has("country_id")) {
                setShippingAddress.put(userType + "[" + "country_id" + "]", model.getString("country_id"));
            }
            // The address id comes from entity_id first, then from address_id. It is written
            // twice, as userType[address_id] and as userType_address_id, so both key styles are
            // present in the request.
            if (model.has("entity_id")) {
                setShippingAddress.put(userType + "[" + "address_id" + "]", model.getString("entity_id"));
                setShippingAddress.put(userType + "_address_id", model.getString("entity_id"));
            } else if (model.has("address_id")) {
                setShippingAddress.put(userType + "[" + "address_id" + "]", model.getString("address_id"));
                setShippingAddress.put(userType + "_address_id", model.getString("address_id"));
            }
            if (model.has("region_id")) {
                setShippingAddress.put(userType + "[" + "region_id" + "]", model.getString("region_id"));
            } else if (model.has("zone_id")) {
                setShippingAddress.put(userType + "[" + "region_id" + "]", model.getString("zone_id"));
            }
            if (model.has("email")) {
                setShippingAddress.put(userType + "[" + "email" + "]", model.getString("email"));
            }
            return setShippingAddress;
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return null;
    }

    /**
     * key controls whether the cart load follows. onCreate, onActivityResult and the
     * product-detail return all pass "delivery", which runs the whole chain.
     */
    void getUserAddress(final String key) {
        try {
            getSampleApplication().getUserAddress(new Callback<Response<JsonObject>>() {
                @Override
                @SuppressLint("SetTextI18n")
                public void success(Response<JsonObject> response) {
                    try {
                        // The response is handled only while ConnectionReceiver reports a
                        // connection; otherwise the callback does nothing and the chain stops.
                        if (ConnectionReceiver.isConnected()) {
                            JSONObject address_response = new JSONObject(String.valueOf(response.body()));
                            // Code "0" carries the address array in "model". Code "5" is handled
                            // like an empty list: the add card is shown and the cart still loads.
                            // Any other code ends the chain through requestFailed. A body without
                            // "code" is ignored.
                            if (address_response.has("code")) {
                                if (address_response.getString("code").equals("0")) {
                                    JSONArray address = address_response.getJSONArray("model");
                                    // The saved-address list is also stored in
                                    // ConstantValues.address. onActivityResult checks its length
                                    // before reloading addresses.
                                    ConstantValues.address = new JSONArray();
                                    ConstantValues.address = address_response.getJSONArray("model");
                                    if (address.length() > 0) {
                                        isSameAddress = false;
                                        // If several addresses carry the same default flag, the
                                        // last one in the list wins. The default objects are not
                                        // cleared beforehand, so a default from an earlier load
                                        // stays when the new list flags none. isSameAddress is
                                        // reset first, then set by any address flagged for both
                                        // roles.
                                        for (int i = 0; i < address.length(); i++) {
                                            JSONObject data_address = address.getJSONObject(i);
                                            if (data_address.has("is_default_billing")) {
                                                if (data_address.getBoolean("is_default_billing")) {
                                                    defaultBillingObj = new JSONObject();
                                                    defaultBillingObj = data_address;
                                                }
                                            }
                                            if (data_address.has("is_default_shipping")) {
                                                if (data_address.getBoolean("is_default_shipping")) {
                                                    defaultShippingObj = new JSONObject();
                                                    defaultShippingObj = data_address;
                                                }
                                            }
                                            if (data_address.has("is_default_shipping") && data_address.has("is_default_billing")) {
                                                if (data_address.getBoolean("is_default_shipping") && data_address.getBoolean("is_default_billing")) {
                                                    isSameAddress = true;
                                                }
                                            }
                                        }
                                    } else {
                                        // With no saved addresses, the billing card is hidden and
                                        // the add card is offered instead.
                                        mBillingUserCard.setVisibility(View.GONE);
                                        mAddCard.setVisibility(View.VISIBLE);
                                    }
                                    if (key.equals("delivery")) {
                                        getCartItem();
                                    }
                                } else if (address_response.getString("code").equals("5")) {
                                    mBillingUserCard.setVisibility(View.GONE);
                                    mAddCard.setVisibility(View.VISIBLE);
                                    if (key.equals("delivery")) {
                                        getCartItem();
                                    }
                                } else {
                                    requestFailed();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }

                @Override
                public void failure(MagentoClientError error) {
                    requestFailed();
                }
            });
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    private void initAddress(JSONObject shippingObj, JSONObject billingObject) {
        // Each card field is filled only when its keys exist; a missing field keeps its previous
        // text. Any JSON error, such as a region present without a city or postcode, jumps to the
        // catch and leaves all later fields untouched.
        try {
            if (shippingObj.has("firstname") && shippingObj.has("lastname")) {
                mShipUserName.setText(shippingObj.getString("firstname") + " " + shippingObj.getString("lastname").trim());
            }

            if (billingObject.has("firstname") && billingObject.has("lastname")) {
                mBillingUserName.setText(billingObject.getString("firstname") + " " + billingObject.getString("lastname").trim());
            }

            if (shippingObj.has("telephone")) {
                mShipUserPhone.setText(shippingObj.getString("telephone").trim());
            }

            if (billingObject.has("telephone")) {
                mBillingUserPhone.setText(billingObject.getString("telephone").trim());
            }

            if (shippingObj.has("region")) {
                // The city line reads "city, region-postcode": city "Lyon", region "Rhone" and
                // postcode "69001" give "Lyon, Rhone-69001". zone_name replaces region when region
                // is absent.
                mShipUserCity.setText(shippingObj.getString("city").trim() + "," + " " + shippingObj.getString("region").trim() + "-" + shippingObj.getString("postcode").trim());
            } else if (shippingObj.has("zone_name")) {
                mShipUserCity.setText(shippingObj.getString("city").trim() + "," + " " + shippingObj.getString("zone_name").trim() + "-" + shippingObj.getString("postcode").trim());
            }

            if (billingObject.has("region")) {
                mBillingUserCity.setText(billingObject.getString("city").trim() + "," + " " + billingObject.getString("region").trim() + "-" + billingObject.getString("postcode").trim());
            } else if (billingObject.has("zone_name")) {
                mBillingUserCity.setText(billingObject.getString("city").trim() + "," + " " + billingObject.getString("zone_name").trim() + "-" + billingObject.getString("postcode").trim());
            }

            // The second street view is shown only when a second line exists. It is never hidden
            // again here, so an earlier second line stays visible if a later address has only one.
            if (billingObject.has("street")) {
                JSONArray address_array = billingObject.getJSONArray("street");
                for (int i = 0; i < address_array.length(); i++) {
                    if (i == 0) {
                        mBillingUserStreet.setText(String.valueOf(address_array.get(i)));
                    }
                    if (i == 1) {
                        mBillingUserStreetOne.setText(String.valueOf(address_array.get(i)));
                        mBillingUserStreetOne.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (billingObject.has("address1")) {
                    mBillingUserStreet.setText(billingObject.getString("address1"));
                }
                if (billingObject.has("address2")) {
                    mBillingUserStreetOne.setText(billingObject.getString("address2"));
                    mBillingUserStreetOne.setVisibility(View.VISIBLE);
                }
            }

            if (shippingObj.has("street")) {
                // For shipping, "street" is first checked to be an array. A street given in any
                // other form leaves the shipping street views unchanged and skips the address1
                // fallback.
                if (shippingObj.get("street") instanceof JSONArray) {
                    JSONArray shipping_address_array = shippingObj.getJSONArray("street");
                    for (int i = 0; i < shipping_address_array.length(); i++) {
                        if (i == 0) {
                            mShipUserStreet.setText(String.valueOf(shipping_address_array.get(i)));
                        }
                        if (i == 1) {
                            mShipUserStreetOne.setText(String.valueOf(shipping_address_array.get(i)));
                            mShipUserStreetOne.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                if (shippingObj.has("address1")) {
                    mShipUserStreet.setText(shippingObj.getString("address1"));
                }
                if (shippingObj.has("address2")) {
                    mShipUserStreetOne.setText(shippingObj.getString("address2"));
                    mShipUserStreetOne.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * A request failed or the shop refused a step: the progress dialog closes and the user is
     * told.
     */
    private void requestFailed() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        Toast.makeText(DeliveryAddress.this, "Failed to contact magento store", Toast.LENGTH_SHORT).show();
    }

    private void setShippingAddressMethod(Map<String, Object> shippingAddress, final String type) {
        // type "defaultShipping" continues with the default billing address, which then leads to
        // the method list. Any other type goes straight to getShipmentList.
        try {
            getSampleApplication().setShippingAddress(shippingAddress, new Callback<Response<JsonObject>>() {
                @Override
                public void success(Response<JsonObject> response) {
                    try {
                        // Only HTTP 200 is handled. Any other status that reaches success does
                        // nothing more, and the chain stops there.
                        if (response.code() == 200) {
                            JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                            if (jsonObject.has("code")) {
                                if (jsonObject.getString("code").equals("0")) {
                                    if (type.equals("defaultShipping")) {
                                        // With no default billing address, the "defaultShipping"
                                        // run ends here without loading shipping methods.
                                        if (defaultBillingObj.length() > 0) {
                                            setBillingAddress(setShippingOrBilling(defaultBillingObj, "billing"), "shipping");
                                        }
                                    } else {
                                        getShipmentList();
                                    }
                                } else {
                                    // A non-zero code still moves on to the method list, unlike
                                    // setBillingAddress, where a non-zero code ends the chain
                                    // through requestFailed.
                                    getShipmentList();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }

                @Override
                public void failure(MagentoClientError error) {
                    requestFailed();
                }
            });
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private void setBillingAddress(Map<String, Object> billingAddress, final String type) {
        // Callers pass "shipping" as type, which continues to getShipmentList; only "billingOnly"
        // stops after the billing request. This callback parses the body without checking the HTTP
        // status.
        getSampleApplication().setBillingAddress(billingAddress, new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> response) {
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    if (jsonObject.has("code")) {
                        if (jsonObject.getString("code").equals("0")) {
                            if (!type.equals("billingOnly")) {
                                getShipmentList();
                            }
                        } else {
                            requestFailed();
                        }
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            @Override
            public void failure(MagentoClientError error) {
                requestFailed();
            }
        });
    }

    private boolean validateForm() {
        // Whitespace alone counts as empty. In that case the field is cleared and a toast asks for
        // a code; otherwise any error mark on the field is cleared.
        boolean valid = true;

        String coupon = mGetCouponText.getText().toString().trim();

        if (TextUtils.isEmpty(coupon)) {
            mGetCouponText.setText(null);
            Toast.makeText(DeliveryAddress.this, "Enter Coupon Code", Toast.LENGTH_SHORT).show();
            valid = false;
        } else {
            mGetCouponText.setError(null);
        }
        return valid;
    }

    private void couponDelete() {
        // The dialog is dismissed before the body is read. On code "0" the button goes back to
        // "Apply", the field is cleared, and getCouponDetail runs, which goes on to a fresh quote
        // so the totals drop the discount. Other codes change nothing on screen.
        try {
            if (ConnectionReceiver.isConnected()) {
                getSampleApplication().removeCoupon(true, new Callback<Response<JsonObject>>() {
                    @Override
                    public void success(Response<JsonObject> response) {
                        try {
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            if (response.code() == 200) {
                                JSONObject apply_coupon_response = new JSONObject(String.valueOf(response.body()));
                                if (apply_coupon_response.has("code")) {
                                    if (apply_coupon_response.getString("code").equals("0")) {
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
                    public void failure(MagentoClientError error) {
                        requestFailed();
                    }
                });
            } else {
                // Offline, the dialog is dismissed directly; both callers create it just before
                // calling.
                mDialog.dismiss();
                Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private void applyCoupon(String couponName) {
        // On code "0" the button turns to "Cancel", and getCouponDetail followed by
        // getAddressQuote refreshes the labels and totals. For other codes the server's "msg" is
        // shown when present; otherwise nothing is shown.
        try {

            if (ConnectionReceiver.isConnected()) {
                getSampleApplication().applyCoupon(couponName, new Callback<Response<JsonObject>>() {
                    @Override
                    public void success(Response<JsonObject> response) {
                        try {
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            if (response.code() == 200) {
                                JSONObject apply_coupon_response = new JSONObject(String.valueOf(response.body()));
                                if (apply_coupon_response.has("code")) {
                                    if (apply_coupon_response.getString("code").equals("0")) {
                                        mApplyButton.setText("Cancel");
                                        getCouponDetail();
                                    } else if (apply_coupon_response.has("msg")) {
                                        Toast.makeText(DeliveryAddress.this, apply_coupon_response.getString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }

                    @Override
                    public void failure(MagentoClientError error) {
                        requestFailed();
                    }
                });
            } else {
                mDialog.dismiss();
                Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    private void initCategoryItem() {
        // Both count labels come from totalItemCount. The price line is the price string followed
        // by "(", the count, a space, the item string and ")".
        mPriceDetailLayout.setVisibility(View.VISIBLE);
        mTotalItemCount.setText(Html
                .fromHtml("Total &nbsp; (" + totalItemCount + ")"));
        mPriceCount.setText(getResources().getString(R.string.price_txt) + "(" + totalItemCount + " " + getResources().getString(R.string.item_txt) + ")");
        DecimalFormat formatter = new DecimalFormat("0.00");

        // A new adapter in "Delivery" mode is built on every quote. An empty cart shows the layout
        // held in mPrgLayout in place of the list.
        if (cartModelArray.size() > 0) {
            adapter = new CartAdapter(this, cartModelArray, "Delivery");
            mDeliveryLst.setAdapter(adapter);
            adapter.setOnItemCheckClickListener(this);
            mPrgLayout.setVisibility(View.GONE);
            mDeliveryLst.setVisibility(View.VISIBLE);
        } else {
            mPrgLayout.setVisibility(View.VISIBLE);
            mDeliveryLst.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Hands the caller RESULT_OK with an empty intent before the screen closes.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up action returns the same RESULT_OK as the back key.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
        return super.onSupportNavigateUp();
    }

    private void getCartItem() {
        // Offline, only a toast is shown and no later step runs.
        if (ConnectionReceiver.isConnected()) {
            getSampleApplication().getCartItem(new Callback<Response<JsonObject>>() {
                @Override
                public void success(Response<JsonObject> response) {
                    try {
                        if (cartModelArray.size() > 0) {
                            cartModelArray.clear();
                        }
                        JSONObject cartResponse = new JSONObject(String.valueOf(response.body()));
                        if (cartResponse.has("code")) {
                            if (cartResponse.getString("code").equals("0")) {
                                if (cartResponse.has("model")) {
                                    JSONObject model_object = cartResponse.getJSONObject("model");
                                    // The raw cart_items array is also stored in
                                    // ConstantValues.cartItem.
                                    JSONArray productItem = model_object.getJSONArray("cart_items");
                                    ConstantValues.cartItem = model_object.getJSONArray("cart_items");
                                    totalItemCount = productItem.length();
                                    for (int i = 0; i < productItem.length(); i++) {
                                        JSONObject getItem = productItem.getJSONObject(i);
                                        CartModel itemModel = new CartModel();
                                        if (getItem.has("item_title")) {
                                            itemModel.setProductName(getItem.getString("item_title"));
                                        }
                                        if (getItem.has("item_id")) {
                                            itemModel.setProductId(getItem.getString("item_id"));
                                        }
                                        if (getItem.has("item_price")) {
                                            itemModel.setProductPrice(getItem.getString("item_price"));
                                        }
                                        if (getItem.has("thumbnail_pic_url")) {
                                            itemModel.setProductImage(getItem.getString("thumbnail_pic_url"));
                                        }
                                        if (getItem.has("sku")) {
                                            itemModel.setProductSkuName(getItem.getString("sku"));
                                        }
                                        if (getItem.has("qty")) {
                                            itemModel.setProductQty(getItem.getString("qty"));
                                        }
                                        // The line total is the unit price times the quantity as
                                        // floats, stored as a string. "12.5" and "2" give "25.0".
                                        // A value that fails to parse ends the whole cart load in
                                        // the catch.
                                        if (getItem.has("item_price") && getItem.has("qty")) {
                                            float price = Float.parseFloat(getItem.getString("item_price"));
                                            float qty = Float.parseFloat(getItem.getString("qty"));
                                            float total = price * qty;
                                            itemModel.setProductTotalPrice(String.valueOf(total));
                                        }
                                        // Every label/value pair joins the same list given to
                                        // setHashMaps. The name and size fields keep only the last
                                        // pair, so with options Color/Red then Size/M they hold
                                        // "Size" and "M".
                                        if (getItem.has("custom_option")) {
                                            JSONArray customArray = getItem.getJSONArray("custom_option");
                                            ArrayList<HashMap<String, String>> getCustomLst = new ArrayList<>();
                                            for (int s = 0; s < customArray.length(); s++) {
                                                JSONObject customObject = customArray.getJSONObject(s);
                                                if (customObject.has("label") && customObject.has("value")) {
                                                    HashMap<String, String> getCustomObject = new HashMap<>();
                                                    getCustomObject.put("label", customObject.getString("label"));
                                                    getCustomObject.put("value", customObject.getString("value"));
                                                    getCustomLst.add(getCustomObject);
                                                    itemModel.setHashMaps(getCustomLst);
                                                    itemModel.setCustomOptionName(customObject.getString("label"));
                                                    itemModel.setProductSize(customObject.getString("value"));
                                                }
                                            }
                                        }
                                        // A virtual line sets the flag only when it is the cart's
                                        // only line.
                                        if (getItem.has("product_type")) {
                                            if (getItem.getString("product_type").equals("virtual")) {
                                                isVirtualProduct = productItem.length() == 1;
                                            }
                                        }
                                        cartModelArray.add(itemModel);
                                    }
                                    // With both defaults known, a cart of several lines clears the
                                    // virtual flag and sends shipping, then billing, then loads
                                    // methods. A single virtual line sends only billing, whose
                                    // "shipping" type still leads to the method list. A single
                                    // physical line takes the full route. If either default is
                                    // missing, the addresses are skipped and methods load
                                    // directly.
                                    if (defaultBillingObj.length() > 0 && defaultShippingObj.length() > 0) {
                                        if (cartModelArray.size() > 1) {
                                            isVirtualProduct = false;
                                            setShippingAddressMethod(setShippingOrBilling(defaultShippingObj, "shipping"), "defaultShipping");
                                        } else {
                                            if (isVirtualProduct) {
                                                setBillingAddress(setShippingOrBilling(defaultBillingObj, "billing"), "shipping");
                                            } else {
                                                setShippingAddressMethod(setShippingOrBilling(defaultShippingObj, "shipping"), "defaultShipping");
                                            }
                                        }
                                    } else {
                                        getShipmentList();
                                    }
                                }
                            } else {
                                requestFailed();
                            }
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }

                @Override
                public void failure(MagentoClientError error) {
                    requestFailed();
                }
            });
        } else {
            Toast.makeText(DeliveryAddress.this, R.string.internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    private void getShipmentList() {
        try {
            getSampleApplication().getShippingMethodsList(new Callback<Response<JsonObject>>() {
                @Override
                public void success(Response<JsonObject> response) {
                    try {
                        if (response.code() == 200) {
                            // The dialog closes as soon as the list arrives, before any method is
                            // set; the selection callbacks open a new one.
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            JSONObject getShipMethodItem = new JSONObject(String.valueOf(response.body()));
                            if (getShipMethodItem.has("code")) {
                                if (getShipMethodItem.getString("code").equals("0")) {
                                    if (getShipMethodItem.has("model")) {
                                        isNoShippingMethod = !(getShipMethodItem.get("model") instanceof JSONObject);
                                        if (getShipMethodItem.get("model") instanceof JSONObject) {
                                            // An empty model object adds no options and asks for
                                            // nothing further.
                                            if (getShipMethodItem.getJSONObject("model").length() > 0) {
                                                JSONObject shippingObject = getShipMethodItem.getJSONObject("model");
                                                Iterator<String> keys = shippingObject.keys();
                                                // The model maps each carrier key to an array of
                                                // rates. Every rate becomes one entry, whether or
                                                // not it has titles, so two carriers with one and
                                                // two rates give three entries.
                                                if (shippingMethodArray.size() > 0) {
                                                    shippingMethodArray.clear();
                                                }
                                                while (keys.hasNext()) {
                                                    String key = keys.next();
                                                    if (shippingObject.has(key)) {
                                                        JSONArray shipMethod = shippingObject.getJSONArray(key);
                                                        for (int s = 0; s < shipMethod.length(); s++) {
                                                            JSONObject shipObject = shipMethod.getJSONObject(s);
                                                            LanguageModel model = new LanguageModel();
                                                            if (shipObject.has("carrier_title") && shipObject.has("method_title")) {
                                                                // "null" is how getString renders a JSON null.
                                                                // Labels read "Carrier - <symbol> 5" or "Carrier
                                                                // (Method) - <symbol> 5"; a price of 5.99 shows as
                                                                // 5.99.
                                                                if (shipObject.getString("method_title").equals("null")) {
                                                                    model.setLanguage(shipObject.getString("carrier_title") + " - " + ConstantValues.priceSymbol + " " + new DecimalFormat("0.##").format(shipObject.getDouble("price")));
                                                                } else {
                                                                    model.setLanguage(shipObject.getString("carrier_title") + " (" + shipObject.getString("method_title") + ") - " + ConstantValues.priceSymbol + " " + new DecimalFormat("0.##").format(shipObject.getDouble("price")));
                                                                }
                                                            }
                                                            if (shipObject.has("code")) {
                                                                model.setMethodCode(shipObject.getString("code"));
                                                            }
                                                            shippingMethodArray.add(model);
                                                        }
                                                    }
                                                }
                                                // More than one entry opens the bottom sheet, with
                                                // this activity as its dismiss listener and as the
                                                // sort adapter's click listener. A single entry is
                                                // applied at once, with no sheet.
                                                if (shippingMethodArray.size() > 1) {
                                                    mShipLout.setVisibility(View.VISIBLE);
                                                    mDialogFragment = new BottomSheetShippingFragment();
                                                    mDialogFragment.show(getSupportFragmentManager(), mDialogFragment.getTag());
                                                    mDialogFragment.setAlertDismissListener(DeliveryAddress.this);
                                                    sortAdapter = new SortAdapter();
                                                    sortAdapter.setOnItemCheckClickListener(DeliveryAddress.this);
                                                } else {
                                                    setShippingMethod(shippingMethodArray.get(0).getMethodCode());
                                                }
                                            }
                                        } else {
                                            // A model that is not an object means no method is
                                            // offered. The shipping row is hidden, and the chain
                                            // skips setShippingMethod to go on with the coupon and
                                            // the quote.
                                            isShippingMethod = false;
                                            mShipLout.setVisibility(View.GONE);
                                            getCouponDetail();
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
                public void failure(MagentoClientError error) {
                    requestFailed();
                }
            });
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private void getCouponDetail() {
        // Only HTTP 200 is handled. On code "0" the quote always follows, whatever the model
        // holds, so coupon display problems never block the totals. A non-zero code ends the chain
        // through requestFailed.
        getSampleApplication().getCouponDetail(new Callback<Response<JsonObject>>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void success(Response<JsonObject> response) {
                try {
                    if (response.code() == 200) {
                        JSONObject coupon_response = new JSONObject(String.valueOf(response.body()));
                        if (coupon_response.has("code")) {
                            if (coupon_response.getString("code").equals("0")) {
                                if (coupon_response.has("model")) {
                                    JSONObject jsonObjectModel = coupon_response.getJSONObject("model");
                                    if (jsonObjectModel.has("coupon_code")) {
                                        // A coupon_code of "null" means no coupon, and the
                                        // discount row is hidden. A coupon whose rule has
                                        // discount_amount switches the button to "Cancel" and
                                        // fills the field and the label with the code;
                                        // getAddressQuote then decides whether the discount row
                                        // shows.
                                        if (!jsonObjectModel.getString("coupon_code").equals("null")) {
                                            if (jsonObjectModel.has("coupon_rule")) {
                                                if (jsonObjectModel.getJSONObject("coupon_rule").has("discount_amount")) {
                                                    mApplyButton.setText("Cancel");
                                                    mGetCouponText.setText(jsonObjectModel.getString("coupon_code"));
                                                    mDiscountTextName.setText(getResources().getString(R.string.discount_txt) + "(" + jsonObjectModel.getString("coupon_code") + ")");
                                                }
                                            }
                                        } else {
                                            mDiscountLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        mDiscountLayout.setVisibility(View.GONE);
                                    }
                                }
                                getAddressQuote();
                            } else {
                                requestFailed();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            @Override
            public void failure(MagentoClientError error) {
                requestFailed();
            }
        });
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3 comes from the address screens, 5 from the product detail screen and 8
        // from the payment screen. Any other code is ignored.
        if (requestCode == 3) {
            if (data != null) {
                try {
                    // A "data" list means addresses picked from the list screen. Without it, a
                    // "shippingAddress" map from the add-address form is expected.
                    if (data.getSerializableExtra("data") != null) {
                        mDialog = new ProgressDialog(DeliveryAddress.this);
                        mDialog.setMessage("Please wait...");
                        mDialog.setProgress(0);
                        mDialog.setCanceledOnTouchOutside(false);
                        mDialog.show();
                        ArrayList<UserModel> getArrayList = (ArrayList<UserModel>) data.getSerializableExtra("data");
                        // Each entry in the list sends its own request and rebuilds the map from
                        // scratch, so with several entries the last response to arrive decides
                        // what later steps see.
                        for (int i = 0; i < getArrayList.size(); i++) {
                            if (data.getStringExtra("addressType") != null) {
                                // getCountryName supplies country_id, and lastname is written only
                                // when firstname is not null. isUserSelected "shipping" lets the
                                // next quote copy its shipping_address into defaultShippingObj.
                                // Until then that object stays empty, so the payment button treats
                                // the shipping address as missing.
                                if (data.getStringExtra("addressType").equals("shipping")) {
                                    setShippingAddress = new HashMap<>();
                                    defaultShippingObj = new JSONObject();

                                    if (getArrayList.get(i).getUserFirstName() != null) {
                                        setShippingAddress.put("shipping" + "[" + "firstname" + "]", getArrayList.get(i).getUserFirstName());
                                        setShippingAddress.put("shipping" + "[" + "lastname" + "]", getArrayList.get(i).getUserLastName());
                                    }
                                    if (getArrayList.get(i).getCompanyName() != null) {
                                        setShippingAddress.put("shipping" + "[" + "company" + "]", getArrayList.get(i).getCompanyName());
                                    }
                                    if (getArrayList.get(i).getStreet() != null) {
                                        setShippingAddress.put("shipping" + "[" + "street" + "]" + "[" + "0" + "]", getArrayList.get(i).getStreet());
                                    }
                                    if (getArrayList.get(i).getStreetOne() != null) {
                                        setShippingAddress.put("shipping" + "[" + "street" + "]" + "[" + "1" + "]", getArrayList.get(i).getStreetOne());
                                    }
                                    if (getArrayList.get(i).getCityName() != null) {
                                        setShippingAddress.put("shipping" + "[" + "city" + "]", getArrayList.get(i).getCityName());
                                    }
                                    if (getArrayList.get(i).getPostCode() != null) {
                                        setShippingAddress.put("shipping" + "[" + "postcode" + "]", getArrayList.get(i).getPostCode());
                                    }
                                    if (getArrayList.get(i).getPhoneNumber() != null) {
                                        setShippingAddress.put("shipping" + "[" + "telephone" + "]", getArrayList.get(i).getPhoneNumber());
                                    }
                                    if (getArrayList.get(i).getRegion() != null) {
                                        setShippingAddress.put("shipping" + "[" + "region" + "]", getArrayList.get(i).getRegion().trim());
                                    }
                                    if (getArrayList.get(i).getRegionId() != null) {
                                        setShippingAddress.put("shipping" + "[" + "region_id" + "]", getArrayList.get(i).getRegionId());
                                    }
                                    if (getArrayList.get(i).getCountryName() != null) {
                                        setShippingAddress.put("shipping" + "[" + "country_id" + "]", getArrayList.get(i).getCountryName());
                                    }
                                    if (getArrayList.get(i).getAddressId() != null) {
                                        addressId = getArrayList.get(i).getAddressId();
                                        setShippingAddress.put("shipping_" + "address_id", getArrayList.get(i).getAddressId());
                                        setShippingAddress.put("shipping" + "[" + "address_id" + "]", getArrayList.get(i).getAddressId());
                                    }
                                    isUserSelected = "shipping";
                                    // "userSelected" sends the address and then loads methods
                                    // directly, without sending billing again.
                                    setShippingAddressMethod(setShippingAddress, "userSelected");
                                } else {
                                    //Billing Address
                                    billingAddressObject = new HashMap<>();
                                    if (getArrayList.get(i).getUserFirstName() != null) {
                                        billingAddressObject.put("billing" + "[" + "firstname" + "]", getArrayList.get(i).getUserFirstName());
                                        billingAddressObject.put("billing" + "[" + "lastname" + "]", getArrayList.get(i).getUserLastName());
                                    }
                                    if (getArrayList.get(i).getCompanyName() != null) {
                                        billingAddressObject.put("billing" + "[" + "company" + "]", getArrayList.get(i).getCompanyName());
                                    }
                                    if (getArrayList.get(i).getStreet() != null) {
                                        billingAddressObject.put("billing" + "[" + "street" + "]" + "[" + "0" + "]", getArrayList.get(i).getStreet());
                                    }
                                    if (getArrayList.get(i).getStreetOne() != null) {
                                        billingAddressObject.put("billing" + "[" + "street" + "]" + "[" + "1" + "]", getArrayList.get(i).getStreetOne());
                                    }
                                    if (getArrayList.get(i).getCityName() != null) {
                                        billingAddressObject.put("billing" + "[" + "city" + "]", getArrayList.get(i).getCityName());
                                    }
                                    if (getArrayList.get(i).getPostCode() != null) {
                                        billingAddressObject.put("billing" + "[" + "postcode" + "]", getArrayList.get(i).getPostCode());
                                    }
                                    if (getArrayList.get(i).getPhoneNumber() != null) {
                                        billingAddressObject.put("billing" + "[" + "telephone" + "]", getArrayList.get(i).getPhoneNumber());
                                    }
                                    if (getArrayList.get(i).getRegion() != null) {
                                        billingAddressObject.put("billing" + "[" + "region" + "]", getArrayList.get(i).getRegion());
                                    }
                                    if (getArrayList.get(i).getRegionId() != null) {
                                        billingAddressObject.put("billing" + "[" + "region_id" + "]", getArrayList.get(i).getRegionId());
                                    }
                                    if (getArrayList.get(i).getCountryName() != null) {
                                        billingAddressObject.put("billing" + "[" + "country_id" + "]", getArrayList.get(i).getCountryName());
                                    }
                                    if (getArrayList.get(i).getAddressId() != null) {
                                        addressId = getArrayList.get(i).getAddressId();
                                        billingAddressObject.put("billing_" + "address_id", getArrayList.get(i).getAddressId());
                                        billingAddressObject.put("billing" + "[" + "address_id" + "]", getArrayList.get(i).getAddressId());
                                    }
                                    isUserSelected = "billing";
                                    setBillingAddress(billingAddressObject, "shipping");
                                }
                            } else {
                                // With no addressType, the saved addresses are reloaded and the
                                // whole chain reruns. If no saved addresses were known before,
                                // nothing is sent.
                                if (ConstantValues.address.length() > 0) {
                                    getUserAddress("delivery");
                                }
                            }
                        }
                    } else {
                        if (data.getSerializableExtra("shippingAddress") != null) {
                            if (ConstantValues.ID.equals("")) {
                                //Guest checkOut
                                if (ConstantValues.isGuestCheckOut) {
                                    // For a guest, the one form map serves as shipping and billing
                                    // alike, so isSameAddress is true and both cards show it at
                                    // once. The "defaultShipping" run then sends shipping, then
                                    // billing, then loads methods.
                                    isSameAddress = true;
                                    HashMap<String, String> shippingAddress = (HashMap<String, String>) data.getSerializableExtra("shippingAddress");
                                    JSONObject jsonObject = new JSONObject(shippingAddress);
                                    defaultBillingObj = new JSONObject(shippingAddress);
                                    defaultShippingObj = new JSONObject(shippingAddress);
                                    initAddress(jsonObject, jsonObject);
                                    setShippingAddressMethod(setShippingOrBilling(jsonObject, "shipping"), "defaultShipping");
                                }
                            } else {
                                // For a signed-in user, a new address from the form triggers a
                                // reload of the saved list and a rerun of the chain, but only if
                                // saved addresses were already known.
                                mDialog = new ProgressDialog(DeliveryAddress.this);
                                mDialog.setMessage("Please wait...");
                                mDialog.setProgress(0);
                                mDialog.setCanceledOnTouchOutside(false);
                                mDialog.show();
                                if (ConstantValues.address.length() > 0) {
                                    getUserAddress("delivery");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        } else if (requestCode == 5) {
            // Back from product detail, the whole chain reruns from the addresses regardless of
            // the result code, since the cart may have changed.
            mDialog = new ProgressDialog(DeliveryAddress.this);
            mDialog.setMessage("Please wait...");
            mDialog.setProgress(0);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            getUserAddress("delivery");
        } else if (requestCode == 8) {
            // Back from payment, only the quote is refreshed.
            getAddressQuote();
        }
    }

    @Override
    public void onItemCheckClick(int position, View view) {
        try {
            mDialogFragment.dismiss();
            mDialog = new ProgressDialog(DeliveryAddress.this);
            mDialog.setMessage("Please wait...");
            mDialog.setProgress(0);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            for (int i = 0; i < shippingMethodArray.size(); i++) {
                shippingMethodArray.get(i).setSelected(false);
            }
            shippingMethodArray.get(position).setSelected(true);
            setShippingMethod(shippingMethodArray.get(position).getMethodCode());
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onDismissListener() {
        try {
            mDialogFragment.dismiss();
            mDialog = new ProgressDialog(DeliveryAddress.this);
            mDialog.setMessage("Please wait...");
            mDialog.setProgress(0);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            for (int i = 0; i < shippingMethodArray.size(); i++) {
                if (i == 0) {
                    setShippingMethod(shippingMethodArray.get(i).getMethodCode());
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    private void setShippingMethod(String shippingMethod) {
        // Code "0" goes on to the coupon check and then the quote. A non-zero code ends the chain
        // through requestFailed. A status other than 200 stops the chain silently.
        try {
            getSampleApplication().setShippingMethod(shippingMethod, new Callback<Response<JsonObject>>() {
                @Override
                public void success(Response<JsonObject> response) {
                    try {
                        if (response.code() == 200) {
                            JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                            if (jsonObject.has("code")) {
                                if (jsonObject.getString("code").equals("0")) {
                                    getCouponDetail();
                                } else {
                                    requestFailed();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }

                @Override
                public void failure(MagentoClientError error) {
                    requestFailed();
                }
            });
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Last step of the request chain. It fills the price summary from the quote's shipping_address
     * and syncs the address cards and the checkbox. It can restart the chain when the quote has no
     * shipping method yet, unless the last method list offered none.
     */
    private void getAddressQuote() {
        try {
            if (ConnectionReceiver.isConnected()) {

                getSampleApplication().getAddressQuote(new Callback<Response<JsonObject>>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void success(Response<JsonObject> response) {
                        try {
                            if (response.code() == 200) {
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                                JSONObject quoteItem = new JSONObject(String.valueOf(response.body()));
                                if (quoteItem.has("code")) {
                                    if (quoteItem.getString("code").equals("0")) {
                                        if (quoteItem.has("model")) {
                                            JSONObject quoteAddress = quoteItem.getJSONObject("model");
                                            // Any successful quote enables payment and rebuilds
                                            // the cart list, even before the address checks below.
                                            mCheckOutPayment.setEnabled(true);
                                            initCategoryItem();
                                            if (quoteAddress.has("shipping_address")) {
                                                JSONObject shippingObject = quoteAddress.getJSONObject("shipping_address");
                                                isFirstTime = true;
                                                // A shipping_description other than "null" means a
                                                // method is set; the amount is shown exactly as the
                                                // server sends it, for example "5.00". A "null"
                                                // description clears isShippingMethod, which blocks
                                                // payment.
                                                if (shippingObject.has("shipping_amount") && shippingObject.has("shipping_description")) {
                                                    if (!shippingObject.getString("shipping_description").equals("null")) {
                                                        isShippingMethod = true;
                                                        mShipLout.setVisibility(View.VISIBLE);
                                                        mDeliverItem.setText(Html.fromHtml("<font color=\"#FF000000\"&nbsp;&nbsp;><b><small>" + ConstantValues.priceSymbol + "</small></b></font>&nbsp" + "<b>" + shippingObject.getString("shipping_amount") + "</b>"));
                                                        shipAmount = shippingObject.getString("shipping_amount");
                                                    } else {
                                                        isShippingMethod = false;
                                                        mShipLout.setVisibility(View.GONE);
                                                    }
                                                }

                                                if (shippingObject.has("cod_amount")) {
                                                    JSONObject object = shippingObject.getJSONObject("cod_amount");
                                                    if (object.has("amount") && object.has("text")) {
                                                        // The price symbol is stripped before parsing. With
                                                        // symbol "$", "$2.50" parses to 2.5, so the row
                                                        // shows the original "$2.50". A zero fee, or no
                                                        // cod_amount key, hides the row.
                                                        String codAmount = object.getString("amount").replace(ConstantValues.priceSymbol, "");
                                                        double codFee = Double.parseDouble(codAmount);
                                                        if (codFee != 0) {
                                                            mCodFeeLyt.setVisibility(View.VISIBLE);
                                                            mCodAmount.setText(object.getString("amount"));
                                                        } else {
                                                            mCodFeeLyt.setVisibility(View.GONE);
                                                        }
                                                    }
                                                } else {
                                                    mCodFeeLyt.setVisibility(View.GONE);
                                                }

                                                if (shippingObject.has("grand_total")) {
                                                    mTotalItem.setText(Html.fromHtml("<font color=\"#FF000000\"&nbsp;&nbsp;><b><small>" + ConstantValues.priceSymbol + "</small></b></font>&nbsp" + "<b>" + shippingObject.getString("grand_total") + "</b>"));
                                                    mTotalAmount.setText(Html.fromHtml("<font color=\"#FF000000\"&nbsp;&nbsp;><b><small>" + ConstantValues.priceSymbol + "</small></b></font>&nbsp" + "<b>" + shippingObject.getString("grand_total") + "</b>"));
                                                    // The grand total fills both total labels and
                                                    // becomes the "Amount" extra for payment.
                                                    totalGrandAmount = shippingObject.getString("grand_total");
                                                }
                                                if (shippingObject.has("shipping_description")) {
                                                    mDeliveryText.setText("Shipping & Handling(" + shippingObject.getString("shipping_description") + ")");
                                                }
                                                if (shippingObject.has("discount_amount")) {
                                                    // The stored value comes from getDouble, so "-10"
                                                    // is kept as "-10.0"; no discount stores "0".
                                                    if (shippingObject.getDouble("discount_amount") != 0) {
                                                        mDiscountLayout.setVisibility(View.VISIBLE);
                                                        mDisCountAmount.setText(Html
                                                                .fromHtml("<font color=\"#FF000000\"&nbsp;&nbsp;><b><small>" + ConstantValues.priceSymbol + "</small></b></font>&nbsp" + "<b>" + shippingObject.getString("discount_amount") + "</b>"));
                                                        disCountAmount = String.valueOf(shippingObject.getDouble("discount_amount"));
                                                    } else {
                                                        disCountAmount = "0";
                                                        mDiscountLayout.setVisibility(View.GONE);
                                                    }
                                                }
                                                if (shippingObject.has("subtotal")) {
                                                    mPriceItem.setText(Html.fromHtml("<font color=\"#FF000000\"&nbsp;&nbsp;><b><small>" + ConstantValues.priceSymbol + "</small></b></font>&nbsp" + "<b>" + shippingObject.getString("subtotal") + "</b>"));
                                                }
                                                if (shippingObject.has("tax_amount")) {
                                                    // The tax row shows only for a non-zero tax_amount,
                                                    // with the server's text as the amount.
                                                    if (shippingObject.getDouble("tax_amount") != 0) {
                                                        mTaxLyt.setVisibility(View.VISIBLE);
                                                        mTaxAmount.setText(Html.fromHtml("<font color=\"#FF000000\"&nbsp;&nbsp;><b><small>" + ConstantValues.priceSymbol + "</small></b></font>&nbsp" + "<b>" + shippingObject.getString("tax_amount") + "</b>"));
                                                    } else {
                                                        mTaxLyt.setVisibility(View.GONE);
                                                    }
                                                }

                                                // The address cards and checkbox are synced only
                                                // when both quote addresses are non-empty objects;
                                                // otherwise only the totals update.
                                                if (quoteAddress.has("shipping_address") && quoteAddress.has("billing_address")) {
                                                    if (quoteAddress.getJSONObject("shipping_address").length() > 0 && quoteAddress.getJSONObject("billing_address").length() > 0) {
                                                        if (shippingObject.has("shipping_method")) {
                                                            if (!shippingObject.getString("shipping_method").equals("null")) {
                                                                if (quoteAddress.getJSONObject("shipping_address").has("address_id") && quoteAddress.getJSONObject("billing_address").has("address_id")) {
                                                                    if (!quoteAddress.getJSONObject("shipping_address").getString("address_id").equals("null") && !quoteAddress.getJSONObject("billing_address").getString("address_id").equals("null")) {
                                                                        // Matching ids mean billing and shipping are one
                                                                        // address. After a pick from the list, the box is
                                                                        // ticked, the shipping card hidden and the picked
                                                                        // quote address adopted. With no pick yet,
                                                                        // isSameAddress decides. After a checkbox tap
                                                                        // ("selected"), nothing changes.
                                                                        if (quoteAddress.getJSONObject("shipping_address").getString("address_id").equals(quoteAddress.getJSONObject("billing_address").getString("address_id"))) {
                                                                            if (!isUserSelected.equals("selected")) {
                                                                                if (!isUserSelected.equals("")) {
                                                                                    mBillingChk.setChecked(true);
                                                                                    mUserAddressCard.setVisibility(View.GONE);
                                                                                    if (isUserSelected.equals("shipping")) {
                                                                                        defaultShippingObj = new JSONObject();
                                                                                        defaultShippingObj = quoteAddress.getJSONObject("shipping_address");
                                                                                    } else if (isUserSelected.equals("billing")) {
                                                                                        defaultBillingObj = new JSONObject();
                                                                                        defaultBillingObj = quoteAddress.getJSONObject("billing_address");
                                                                                    }
                                                                                } else if (isUserSelected.equals("")) {
                                                                                    if (isSameAddress) {
                                                                                        mBillingChk.setChecked(true);
                                                                                        mUserAddressCard.setVisibility(View.GONE);
                                                                                    } else {
                                                                                        mBillingChk.setChecked(false);
                                                                                        mUserAddressCard.setVisibility(View.VISIBLE);
                                                                                    }
                                                                                }
                                                                            }
                                                                        } else {
                                                                            // Different ids untick the box and show the shipping
                                                                            // card after a pick, and still adopt the picked
                                                                            // quote address. With no pick, isSameAddress decides
                                                                            // again.
                                                                            if (!isUserSelected.equals("selected")) {
                                                                                if (!isUserSelected.equals("")) {
                                                                                    mBillingChk.setChecked(false);
                                                                                    mUserAddressCard.setVisibility(View.VISIBLE);
                                                                                    if (isUserSelected.equals("shipping")) {
                                                                                        defaultShippingObj = new JSONObject();
                                                                                        defaultShippingObj = quoteAddress.getJSONObject("shipping_address");
                                                                                    } else if (isUserSelected.equals("billing")) {
                                                                                        defaultBillingObj = new JSONObject();
                                                                                        defaultBillingObj = quoteAddress.getJSONObject("billing_address");
                                                                                    }
                                                                                } else if (isUserSelected.equals("")) {
                                                                                    if (isSameAddress) {
                                                                                        mBillingChk.setChecked(true);
                                                                                        mUserAddressCard.setVisibility(View.GONE);
                                                                                    } else {
                                                                                        mBillingChk.setChecked(false);
                                                                                        mUserAddressCard.setVisibility(View.VISIBLE);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    } else {
                                                                        // When either id is "null" and ConstantValues.ID is
                                                                        // not empty, the handling matches the different-ids
                                                                        // case. When ConstantValues.ID is empty, the box is
                                                                        // ticked unless the user has tapped it.
                                                                        if (!ConstantValues.ID.equals("")) {
                                                                            if (!isUserSelected.equals("selected")) {
                                                                                if (!isUserSelected.equals("")) {
                                                                                    mBillingChk.setChecked(false);
                                                                                    mUserAddressCard.setVisibility(View.VISIBLE);
                                                                                    if (isUserSelected.equals("shipping")) {
                                                                                        defaultShippingObj = new JSONObject();
                                                                                        defaultShippingObj = quoteAddress.getJSONObject("shipping_address");
                                                                                    } else if (isUserSelected.equals("billing")) {
                                                                                        defaultBillingObj = new JSONObject();
                                                                                        defaultBillingObj = quoteAddress.getJSONObject("billing_address");
                                                                                    }
                                                                                } else if (isUserSelected.equals("")) {
                                                                                    if (isSameAddress) {
                                                                                        mBillingChk.setChecked(true);
                                                                                        mUserAddressCard.setVisibility(View.GONE);
                                                                                    } else {
                                                                                        mBillingChk.setChecked(false);
                                                                                        mUserAddressCard.setVisibility(View.VISIBLE);
                                                                                    }
                                                                                }
                                                                            }
                                                                        } else {
                                                                            if (!isUserSelected.equals("selected")) {
                                                                                mBillingChk.setChecked(true);
                                                                                mUserAddressCard.setVisibility(View.GONE);
                                                                            }
                                                                        }
                                                                    }
                                                                } else {
                                                                    // If either address lacks an address_id key, the
                                                                    // shipping card is simply shown.
                                                                    mUserAddressCard.setVisibility(View.VISIBLE);
                                                                }
                                                                // With a method set, the cards are redrawn from the
                                                                // current default objects, and the add card gives
                                                                // way to the billing card.
                                                                initAddress(defaultShippingObj, defaultBillingObj);
                                                                mAddCard.setVisibility(View.GONE);
                                                                mBillingUserCard.setVisibility(View.VISIBLE);
                                                            } else if (isShipped) {
                                                                // The quote after the virtual path has no method;
                                                                // this branch treats that as settled and clears
                                                                // isShipped so it fires only once.
                                                                isShippingMethod = true;
                                                                isShipped = false;
                                                            } else if (defaultBillingObj.length() > 0 && defaultShippingObj.length() > 0) {
                                                                // With no method yet but both defaults known, the
                                                                // checkbox follows isSameAddress unless the user
                                                                // tapped it. The shipping card is then shown
                                                                // regardless, and the virtual branch below hides it
                                                                // again.
                                                                if (isSameAddress) {
                                                                    if (!isUserSelected.equals("selected")) {
                                                                        mBillingChk.setChecked(true);
                                                                        mUserAddressCard.setVisibility(View.GONE);
                                                                    }
                                                                } else {
                                                                    if (!isUserSelected.equals("selected")) {
                                                                        mBillingChk.setChecked(false);
                                                                        mUserAddressCard.setVisibility(View.VISIBLE);
                                                                    }
                                                                }
                                                                initAddress(defaultShippingObj, defaultBillingObj);
                                                                mUserAddressCard.setVisibility(View.VISIBLE);
                                                                mAddCard.setVisibility(View.GONE);
                                                                mBillingUserCard.setVisibility(View.VISIBLE);
                                                                // For a single virtual line, shipping is not
                                                                // required. Payment is allowed, the shipping card
                                                                // and checkbox are hidden, and the quote's billing
                                                                // address is resent. That run returns through the
                                                                // method list to a quote with no method, where the
                                                                // isShipped branch stops the loop.
                                                                if (isVirtualProduct) {
                                                                    isShippingMethod = true;
                                                                    isShipped = true;
                                                                    mUserAddressCard.setVisibility(View.GONE);
                                                                    mBillingChk.setVisibility(View.GONE);
                                                                    defaultBillingObj = new JSONObject();
                                                                    defaultBillingObj = quoteAddress.getJSONObject("billing_address");
                                                                    initAddress(defaultShippingObj, defaultBillingObj);
                                                                    setBillingAddress(setShippingOrBilling(defaultBillingObj, "billing"), "shipping");
                                                                } else if (!isNoShippingMethod) {
                                                                    // For a cart that needs shipping, the address goes
                                                                    // through the "defaultShipping" chain again, which
                                                                    // ends in the method choice, unless the last list
                                                                    // offered none.
                                                                    setShippingAddressMethod(setShippingOrBilling(defaultShippingObj, "shipping"), "defaultShipping");
                                                                }
                                                            }
                                                        }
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
                    public void failure(MagentoClientError error) {
                        requestFailed();
                    }
                });

            } else {
                // Offline, a toast is shown and the dialog is left as it was.
                Toast.makeText(DeliveryAddress.this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(int position, View view) {
        try {
            if (ConnectionReceiver.isConnected()) {
                Intent intent = new Intent(DeliveryAddress.this, DetailActivity.class);
                intent.putExtra("productName", cartModelArray.get(position).getProductName());
                intent.putExtra("productSkuName", cartModelArray.get(position).getProductSkuName());
                intent.putExtra("productId", cartModelArray.get(position).getProductId());
                startActivityForResult(intent, 5);
            } else {
                Toast.makeText(DeliveryAddress.this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    protected int getActivityBaseViewID() {
        return R.layout.activity_delivery_address;
    }
}

package com.quanero.ui.activity;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.quanero.constant.ConstantValues;
import com.quanero.magento1.dataproviders.Callback;
import com.quanero.magento1.dataproviders.MagentoClientError;
import com.quanero.model.UserModel;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Checkout for a guest, opened by CartActivity. It is DeliveryAddress run through its guest
 * branches: the address entered in AddAddressActivity (screenType "DeliveryScreen") is sent as the
 * shipping and the billing address, with billing[email], followed by the shipping methods, the
 * coupon, the quote totals and ActivityPayment. An address the guest already gave in the cart is
 * in the quote, and the checkout starts from it.
 */
public class CheckOutGuestActivity extends DeliveryAddress {

    /**
     * DeliveryAddress's "add address" prompt on the payment row opens the saved-address list,
     * which a guest does not have. The guest gets the address form instead.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (ConstantValues.ID.equals("") && intent.getComponent() != null
                && intent.getComponent().getClassName().equals(AddressListActivity.class.getName())) {
            intent = new Intent(this, AddAddressActivity.class);
            intent.putExtra("data", new ArrayList<UserModel>());
            intent.putExtra("screenType", "DeliveryScreen");
        }
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Before the chain starts, the quote's shipping and billing addresses take the place of a
     * customer's saved defaults. A quote without them leaves the defaults empty.
     */
    @Override
    void getUserAddress(final String key) {
        getSampleApplication().getAddressQuote(new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> response) {
                try {
                    JSONObject model = new JSONObject(String.valueOf(response.body())).getJSONObject("model");
                    JSONObject shipping = given(model.getJSONObject("shipping_address"));
                    JSONObject billing = given(model.getJSONObject("billing_address"));
                    if (shipping.has("firstname") && billing.has("firstname")) {
                        defaultShippingObj = shipping;
                        defaultBillingObj = billing;
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                CheckOutGuestActivity.super.getUserAddress(key);
            }

            @Override
            public void failure(MagentoClientError error) {
                CheckOutGuestActivity.super.getUserAddress(key);
            }
        });
    }

    /** The address's fields that hold a value: a null one would be sent back as "null". */
    private static JSONObject given(JSONObject address) throws JSONException {
        JSONObject given = new JSONObject();
        for (Iterator<String> keys = address.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!address.isNull(key)) {
                given.put(key, address.get(key));
            }
        }
        return given;
    }
}

package com.quanero.ui.activity;

import android.content.Intent;

import com.quanero.constant.ConstantValues;
import com.quanero.model.UserModel;

import java.util.ArrayList;

/**
 * Checkout for a guest, opened by CartActivity. It is DeliveryAddress run through its guest
 * branches: the address entered in AddAddressActivity (screenType "DeliveryScreen") is sent as the
 * shipping and the billing address, with billing[email], followed by the shipping methods, the
 * coupon, the quote totals and ActivityPayment.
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
}

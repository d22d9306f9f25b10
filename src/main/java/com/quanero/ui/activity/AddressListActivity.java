/*
 * Shows the user's saved addresses in a vertical list and lets the user add, edit, delete or pick
 * one. onCreate wires up the list and the add card, then getUserAddress fetches the addresses,
 * parses each one into a UserModel kept in userArrayList and rebuilds the adapter from that list.
 * Adding and editing both open AddAddressActivity with request code 3; when it comes back with
 * "success" set to "saved", a progress dialog is shown and the list is fetched again. Deleting
 * asks for confirmation, calls the backend and removes the row when it succeeds, while picking a
 * card in "DeliverAddress" mode hands the address back to the caller. mDialog is shared between
 * the code that starts a request and the callbacks that dismiss it.
 */
package com.quanero.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.adapter.UserAddressAdapter;
import com.quanero.constant.ConstantValues;
import com.quanero.magento1.dataproviders.Callback;
import com.quanero.magento1.dataproviders.MagentoClientError;
import com.quanero.model.UserModel;
import com.quanero.receivers.ConnectionReceiver;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Implements the adapter's edit, remove and card listener interfaces, so taps on a row's controls
 * call back into the matching onItem method below with the row position.
 */
public class AddressListActivity extends BaseActivity implements UserAddressAdapter.EditListener, UserAddressAdapter.RemoveClickListener, UserAddressAdapter.ClickCardListener {

    CardView mAddCardLayout;

    /**
     * Holds one UserModel per address from the last successful load, in server order; row
     * positions in the list match its indexes, which is how the edit, remove and card handlers
     * find their address.
     */
    ArrayList<UserModel> userArrayList = new ArrayList<>();
    /**
     * Sent as "data" when adding a new address; nothing in this class adds to it, so the add
     * screen gets an empty list.
     */
    ArrayList<UserModel> addUserLists = new ArrayList<>();
    UserAddressAdapter userAddressAdapter;RecyclerView mUserAddList;
    LinearLayout mPrgLayout,mAddressLyt;
    /**
     * Progress dialog created before a reload or a delete; the callbacks dismiss it only if it is
     * set, because the first load runs without one.
     */
    ProgressDialog mDialog;
    JSONObject jsonObject;
    /**
     * Both are read from the launching intent's extras and stay null when it has none.
     */
    String screenType,addressType;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            screenType = b.getString("screenType");
           addressType= b.getString("addressType");
        }
        setActivityTitle(getResources().getString(R.string.app_address));
        mAddCardLayout = findViewById(R.id.Add_card);
        mPrgLayout = findViewById(R.id.imgPrgLout);
        mUserAddList = findViewById(R.id.userCategory);
        mAddressLyt=findViewById(R.id.addressLyt);

        // Vertical, not reversed, so the first address from the server is drawn at the top.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mUserAddList.setHasFixedSize(true);
        mUserAddList.setLayoutManager(manager);
        // Starts with no data; getUserAddress replaces it with an adapter built from userArrayList
        // once the load succeeds.
        userAddressAdapter = new UserAddressAdapter();
        userAddressAdapter.setOnItemEditListener(this);
        userAddressAdapter.setOnItemRemoveClickListener(this);
        userAddressAdapter.setOnItemCard(this);
        userAddressAdapter.setOnItemCard(this);
        // Request code 3 is the code onActivityResult checks before it reloads the list.
        mAddCardLayout.setOnClickListener(view -> {
            Intent i = new Intent(AddressListActivity.this, AddAddressActivity.class);
            i.putExtra("data", addUserLists);
            startActivityForResult(i, 3);
        });
        // The first load starts straight away; mPrgLayout is hidden only once the request gets an
        // answer.
        getUserAddress();
    }

    /**
     * Loads the addresses only when ConnectionReceiver reports a connection; when offline nothing
     * is sent and no message is shown.
     */
    private void getUserAddress() {
        try {
            if (ConnectionReceiver.isConnected()) {
                getSampleApplication().getUserAddress(new Callback<Response<JsonObject>>() {
                    @Override
                    public void success(Response<JsonObject> jsonObjectResponse) {
                        try {
                            // Only HTTP 200 is handled; any other status leaves the list and views
                            // as they were.
                            if (jsonObjectResponse.code() == 200) {
                                // Cleared first so that a reload after saving replaces the rows
                                // instead of adding them twice.
                                if (userArrayList.size() > 0) {
                                    userArrayList.clear();
                                }
                                // The Gson body is turned into text and parsed again with
                                // org.json, which the rest of the parsing uses.
                                JSONObject object = new JSONObject(String.valueOf(jsonObjectResponse.body()));
                                // The backend marks success with a "code" of "0" as a string. In
                                // any other case no rows are added, but the views below are still
                                // shown with an empty list.
                                if (object.has("code") && object.getString("code").equals("0") && object.has("model")) {
                                    // The raw "model" array is also kept in the static
                                    // ConstantValues.address, so it outlives this screen.
                                    ConstantValues.address = new JSONArray();
                                    ConstantValues.address = object.getJSONArray("model");
                                    JSONArray jsonArray = object.getJSONArray("model");
                                    for (int p = 0; p < jsonArray.length(); p++) {
                                        // Each address gets its own one-item list holding just
                                        // itself, set through setUserDetails; that list is what
                                        // edit, card pick and updateAddress send on as "data".
                                        ArrayList<UserModel> addressList = new ArrayList<>();
                                        JSONObject models = jsonArray.getJSONObject(p);
                                        UserModel userDetails = new UserModel();
                                        if (models.has("city")) {
                                            userDetails.setCityName(models.getString("city"));
                                        }
                                        if (models.has("country")) {
                                            userDetails.setCountryName(models.getString("country"));
                                        }
                                        if (models.has("telephone")) {
                                            userDetails.setPhoneNumber(models.getString("telephone"));
                                        }
                                        if (models.has("postcode")) {
                                            userDetails.setPostCode(models.getString("postcode"));
                                        }
                                        // A company is skipped when it is missing or is the
                                        // literal text "null", so that text never shows up as a
                                        // company name.
                                        if (models.has("company") && !models.getString("company").equals("null")) {
                                            userDetails.setCompanyName(models.getString("company"));
                                        }
                                        if (models.has("entity_id")) {
                                            userDetails.setAddressId(models.getString("entity_id"));
                                        }
                                        if (models.has("firstname")) {
                                            userDetails.setUserFirstName(models.getString("firstname"));
                                        }
                                        if (models.has("lastname")) {
                                            userDetails.setUserLastName(models.getString("lastname"));
                                        }
                                        if (models.has("fax")) {
                                            userDetails.setFax(models.getString("fax"));
                                        }
                                        if (models.has("name")) {
                                            userDetails.setUserName(models.getString("name"));
                                        }
                                        // Only the first two street lines are kept. For example,
                                        // ["12 Main St", "Flat 4", "Rear"] gives street "12 Main
                                        // St" and streetOne "Flat 4", and drops "Rear"; an empty
                                        // array sets neither.
                                        if (models.has("street")) {
                                            JSONArray streetName = models.getJSONArray("street");
                                            if (streetName.length() > 0) {
                                                for (int l = 0; l < streetName.length(); l++) {
                                                    if (l == 0) {
                                                        userDetails.setStreet(String.valueOf(streetName.get(0)));
                                                    }
                                                    if (l == 1) {
                                                        userDetails.setStreetOne(String.valueOf(streetName.get(1)));
                                                    }
                                                }
                                            }
                                        }
                                        if (models.has("region")) {
                                            userDetails.setRegion(models.getString("region"));
                                        }
                                        if (models.has("region_id")) {
                                            userDetails.setRegionId(models.getString("region_id"));
                                        }
                                        if (models.has("subdistrict")) {
                                            userDetails.setSubDisAdd(models.getString("subdistrict"));
                                        }
                                        // The default flags are only ever set to true here; false
                                        // or missing keys leave the model's own default.
                                        if (models.has("is_default_shipping") && models.getBoolean("is_default_shipping")) {
                                            userDetails.setDefaultShipping(true);
                                        }
                                        if (models.has("is_default_billing") && models.getBoolean("is_default_billing")) {
                                            userDetails.setDefaultBilling(true);
                                        }
                                        addressList.add(userDetails);
                                        userDetails.setUserDetails(addressList);
                                        userArrayList.add(userDetails);
                                    }
                                }
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                                // The adapter is rebuilt with the filled list, and the views are
                                // made visible only after every row has parsed.
                                userAddressAdapter = new UserAddressAdapter(AddressListActivity.this, userArrayList);
                                mUserAddList.setAdapter(userAddressAdapter);
                                mPrgLayout.setVisibility(View.GONE);
                                mAddressLyt.setVisibility(View.VISIBLE);
                                mUserAddList.setVisibility(View.VISIBLE);
                                mAddCardLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            // A parse error ends the update before the views change, but
                            // userArrayList may already hold the rows parsed before the error.
                            e.fillInStackTrace();
                        }
                    }

                    @Override
                    public void failure(MagentoClientError restAdapterError) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        mPrgLayout.setVisibility(View.GONE);
                        Toast.makeText(AddressListActivity.this, "The addresses could not be loaded", Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from AddAddressActivity, which is started with code 3, are handled here.
        if (requestCode == 3) {
            try {
                // The list is reloaded only when the child returned "success" with the value
                // "saved"; the dialog shown here is dismissed by getUserAddress's callbacks.
                if (data.getStringExtra("success") != null && data.getStringExtra("success").equals("saved")) {
                    mDialog = new ProgressDialog(AddressListActivity.this);
                    mDialog.setMessage("Please wait...");
                    mDialog.setProgress(0);
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.show();

                    getUserAddress();
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }

        }

    }

    @Override
    protected int getActivityBaseViewID() {
        // Gives BaseActivity the layout resource that holds the views looked up in onCreate.
        return R.layout.activity_add_address;
    }

    @Override
    public void onBackPressed() {
        // Leaving by back or by up both give the caller RESULT_OK with no extras, unlike a card
        // pick, which adds the chosen address.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
        // The activity is already finishing, so up navigation is reported as not handled.
        return false;
    }

    @Override
    public void onItemEdit(int position, View v) {
        if (ConnectionReceiver.isConnected()) {
            try {
                Intent intent = new Intent(AddressListActivity.this, AddAddressActivity.class);
                intent.putExtra("data", userArrayList.get(position).getUserDetails());
                startActivityForResult(intent, 3);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        } else {
            Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemRemoveClick(final int position, View v) {
        try {
            if (ConnectionReceiver.isConnected()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Delete");
                builder.setMessage("Are you sure you want to delete?");
                builder.setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is created before the request starts, so
                                // deleteAddress's callbacks can dismiss it whichever way it ends.
                                mDialog = new ProgressDialog(AddressListActivity.this);
                                mDialog.setMessage("Please wait...");
                                mDialog.setProgress(0);
                                mDialog.setCanceledOnTouchOutside(false);
                                mDialog.show();
                                deleteAddress(userArrayList.get(position).getAddressId(), position);
                            }
                        });

                builder.setNegativeButton(android.R.string.no,
                        new DialogInterface.OnClickListener() {
                            // Pressing No only closes the dialog, and nothing is deleted.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                AlertDialog alert = builder.create();
                // Touching outside does not close the dialog, so the user has to pick Yes or No.
                alert.setCanceledOnTouchOutside(false);
                alert.show();
            } else {
                Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }


    }

    @Override
    public void onItemCard(int position, View v) {
        try {
            if (screenType.equals("DeliverAddress")) {
                Intent i = new Intent();
                i.putExtra("data", userArrayList.get(position).getUserDetails());
                i.putExtra("shippingAddress", userArrayList.get(position).getShippingAddress());
                i.putExtra("addressType", addressType);

                setResult(Activity.RESULT_OK, i);
                finish();
            }


        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Asks the backend to delete the address with this id; the local row is removed only after the
     * reply confirms it.
     */
    private void deleteAddress(String addressId, final int position) {
        try {
            getSampleApplication().deleteAddress(addressId, new Callback<Response<JsonObject>>() {
                @Override
                public void success(Response<JsonObject> jsonObjectResponse) {
                    try {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        if (jsonObjectResponse.code() == 200) {
                            JSONObject object = new JSONObject(String.valueOf(jsonObjectResponse.body()));
                            // On a "code" of "0" the row at the captured position is removed and
                            // the adapter is told to redraw everything.
                            if (object.has("code") && object.getString("code").equals("0")) {
                                userArrayList.remove(position);
                                userAddressAdapter.notifyDataSetChanged();
                            }
                        }

                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }

                }

                @Override
                public void failure(MagentoClientError restAdapterError) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Builds the update request from the stored address at position. Company, fax and address2 are
     * sent only when non-null, and address_type always marks it as both billing and shipping.
     */
    private void updateShippingAddress(int position) {
        try {
            HashMap<String, String> updateAddressParams = new HashMap<>();
            updateAddressParams.put("firstname", userArrayList.get(position).getUserFirstName());
            updateAddressParams.put("lastname", userArrayList.get(position).getUserLastName());
            if (userArrayList.get(position).getCompanyName() != null) {
                updateAddressParams.put("company", userArrayList.get(position).getCompanyName());
            }
            updateAddressParams.put("telephone", userArrayList.get(position).getPhoneNumber());
            if (userArrayList.get(position).getFax() != null) {
                updateAddressParams.put("fax", userArrayList.get(position).getFax());
            }
            updateAddressParams.put("address1", userArrayList.get(position).getStreet());
            updateAddressParams.put("postcode", userArrayList.get(position).getPostCode());
            updateAddressParams.put("city", userArrayList.get(position).getCityName());
            updateAddressParams.put("state", userArrayList.get(position).getRegion());
            // country_id is filled from the value loaded from the "country" key.
            updateAddressParams.put("country_id", userArrayList.get(position).getCountryName());
            updateAddressParams.put("address_type", "billing,shipping");
            updateAddressParams.put("region_id", userArrayList.get(position).getRegionId());
            if (userArrayList.get(position).getStreetOne() != null) {
                updateAddressParams.put("address2", userArrayList.get(position).getStreetOne());
            }
            // address_book_id carries the address's entity_id, which ties the request to the
            // stored address.
            updateAddressParams.put("address_book_id", userArrayList.get(position).getAddressId());

            updateAddress(position, updateAddressParams);
        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    /**
     * Sends the fields through createUserAddress. When the reply has a "code" of "0", it returns
     * the address to the caller in the same way as a card pick, but without addressType, and
     * closes the screen.
     */
    public void updateAddress(final int position, final HashMap<String, String> addressParams) {
        try {
            if (ConnectionReceiver.isConnected()) {
                getSampleApplication().createUserAddress(addressParams, new Callback<Response<JsonObject>>() {
                    @Override
                    public void success(Response<JsonObject> jsonObjectResponse) {
                        try {
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            if (jsonObjectResponse.code() == 200) {
                                JSONObject jsonObject = new JSONObject(String.valueOf(jsonObjectResponse.body()));
                                if (jsonObject.has("code") && jsonObject.getString("code").equals("0")) {
                                    Intent i = new Intent();
                                    i.putExtra("data",userArrayList.get(position).getUserDetails());
                                    i.putExtra("shippingAddress",userArrayList.get(position).getShippingAddress());
                                    setResult(Activity.RESULT_OK, i);
                                    finish();
                                }

                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }

                    @Override
                    public void failure(MagentoClientError restAdapterError) {

                    }
                });
            } else {
                // When offline, no request is sent and only this toast is shown.
                Toast.makeText(this, "Check  your connection and try again", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
}

/*
 * Drives an address form whose state is split between the text fields and four strings
 * (countryCode, countryLabel, region, regionId) that only prefill, the country load and the
 * pickers change. onCreate reads the extras, fixes guest mode, prefills when editing, wires the
 * pickers and starts a quiet country load; picks come back through onActivityResult into those
 * strings. The click handlers force country before state and state before city by testing
 * countryCode and regionId. saveForm validates, then either returns the address as a map or posts
 * it through saveAddress and closes only when the shop answers code "0".
 */
package com.quanero.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.quanero.R;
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
 * Address form. From AddressListActivity ("data": empty list to add, one address to edit) it saves
 * the address to the customer's account and returns "success"="saved". From CartActivity and
 * DeliveryAddress (screenType "CartScreen" / "DeliveryScreen", guests) nothing is saved on the
 * shop: the address goes back as the "shippingAddress" map, with no "data" extra. Country, state
 * and city are picked in CountryListActivity.
 */
public class AddAddressActivity extends BaseActivity {

    /**
     * Request code for every picker launch; onActivityResult drops any result carrying a different
     * code.
     */
    private static final int PICKER_REQUEST = 2;

    EditText mFirstName, mLastName, mCompany, mTelephone, mEmail, mStreet, mStreetTwo, mCity, mPostCode;
    TextView mCountryText, mStateText;
    Button mCityPickBtn, mSaveBtn;
    ProgressDialog mDialog;

    String screenType;
    /**
     * True for the cart and delivery callers; it decides whether the e-mail field is visible,
     * whether e-mail is validated, and whether saving returns a map or calls the shop.
     */
    boolean isGuest;
    /**
     * Null while adding; when set, its id and fax ride along in the save so the shop updates that
     * address.
     */
    UserModel editAddress;
    /**
     * The shop's countries as a JSON array of {value, label}, the form CountryListActivity reads.
     */
    String countryArray;
    /**
     * Empty string means nothing chosen. Every assignment goes through clean, optString or a
     * picker item already checked for null, so these are never null and the equals("") tests need
     * no null check.
     */
    String countryCode = "", countryLabel = "", region = "", regionId = "";

    @Override
    protected int getActivityBaseViewID() {
        return R.layout.activity_address_form;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras, screenType and data both stay null, so the screen opens as a customer
        // adding a new address.
        Bundle b = getIntent().getExtras();
        ArrayList<UserModel> data = null;
        if (b != null) {
            screenType = b.getString("screenType");
            // The cast is unchecked: a list of another element type would only fail when
            // data.get(0) is assigned below.
            data = (ArrayList<UserModel>) b.getSerializable("data");
        }
        // Comparing from the literal side means a null screenType simply yields false.
        isGuest = "CartScreen".equals(screenType) || "DeliveryScreen".equals(screenType);
        // An empty list, as sent for adding, leaves editAddress null; only the first element is
        // ever used.
        if (data != null && data.size() > 0) {
            editAddress = data.get(0);
        }
        setActivityTitle(editAddress != null ? "Edit address" : "Add address");

        mFirstName = findViewById(R.id.addrFirstName);
        mLastName = findViewById(R.id.addrLastName);
        mCompany = findViewById(R.id.addrCompany);
        mTelephone = findViewById(R.id.addrTelephone);
        mEmail = findViewById(R.id.addrEmail);
        mCountryText = findViewById(R.id.addrCountry);
        mStateText = findViewById(R.id.addrState);
        mCity = findViewById(R.id.addrCity);
        mCityPickBtn = findViewById(R.id.addrCityPick);
        mStreet = findViewById(R.id.addrStreet);
        mStreetTwo = findViewById(R.id.addrStreetTwo);
        mPostCode = findViewById(R.id.addrPostcode);
        mSaveBtn = findViewById(R.id.addrSaveBtn);

        // Only a guest order needs the e-mail; a customer's account has it.
        mEmail.setVisibility(isGuest ? View.VISIBLE : View.GONE);

        if (editAddress != null) {
            // Must run before the getCountryList call at the end of onCreate, which looks up the
            // label for the countryCode set here.
            fillForm(editAddress);
        }

        mCountryText.setOnClickListener(v -> {
            // If the startup load has not filled countryArray (offline or failed), this tap loads
            // it behind a dialog and opens the picker when it arrives.
            if (countryArray != null) {
                openPicker("country");
            } else {
                getCountryList(true);
            }
        });
        mStateText.setOnClickListener(v -> {
            if (countryCode.equals("")) {
                Toast.makeText(this, "Select the country first", Toast.LENGTH_SHORT).show();
            } else {
                openPicker("state");
            }
        });
        mCityPickBtn.setOnClickListener(v -> {
            // The city list is looked up by the state's region id.
            if (regionId.equals("")) {
                Toast.makeText(this, "Select the state first", Toast.LENGTH_SHORT).show();
            } else {
                openPicker("city");
            }
        });
        mSaveBtn.setOnClickListener(v -> saveForm());

        // Quiet load: no dialog, no offline message and no picker, only countryArray and the
        // prefilled country's label.
        getCountryList(false);
    }

    /**
     * JSON nulls arrive in the address models as the text "null".
     */
    private static String clean(String value) {
        return value == null || value.equals("null") ? "" : value;
    }

    private static String text(EditText field) {
        // Trimmed, so a field of only spaces counts as empty in validation, and saved values carry
        // no outer spaces.
        return field.getText().toString().trim();
    }

    private void fillForm(UserModel address) {
        mFirstName.setText(clean(address.getUserFirstName()));
        mLastName.setText(clean(address.getUserLastName()));
        mCompany.setText(clean(address.getCompanyName()));
        mTelephone.setText(clean(address.getPhoneNumber()));
        mStreet.setText(clean(address.getStreet()));
        mStreetTwo.setText(clean(address.getStreetOne()));
        mCity.setText(clean(address.getCityName()));
        mPostCode.setText(clean(address.getPostCode()));
        // countryName holds the country code; its label is looked up once the list is loaded.
        countryCode = clean(address.getCountryName());
        region = clean(address.getRegion());
        regionId = clean(address.getRegionId());
        // The code shows until the country list replaces it with the label; if that load fails,
        // the code stays and countryLabel stays empty.
        mCountryText.setText(countryCode);
        mStateText.setText(region);
    }

    private void showProgressDialog() {
        mDialog = new ProgressDialog(AddAddressActivity.this);
        mDialog.setMessage("Please wait...");
        mDialog.setProgress(0);
        // A tap outside cannot dismiss it, so the form stays covered until a callback calls
        // dismissDialog.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Loads the countries for the picker and shows the label of a prefilled country code. With
     * openPicker the picker opens once they are in.
     */
    private void getCountryList(final boolean openPicker) {
        if (!ConnectionReceiver.isConnected()) {
            // Offline, only a user tap hears about it; the startup load returns quietly.
            if (openPicker) {
                Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            }
            return;
        }
        if (openPicker) {
            showProgressDialog();
        }
        getSampleApplication().getCountryList(new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> response) {
                if (openPicker) {
                    // Dismissed before parsing, so a parse error below cannot leave the dialog up.
                    dismissDialog();
                }
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    // Any other reply leaves countryArray null, so the next tap on the country
                    // field tries again.
                    if (jsonObject.has("code") && jsonObject.getString("code").equals("0")
                            && jsonObject.get("model") instanceof JSONArray) {
                        JSONArray countries = jsonObject.getJSONArray("model");
                        countryArray = countries.toString();
                        for (int i = 0; i < countries.length(); i++) {
                            JSONObject country = countries.getJSONObject(i);
                            // Skipped while adding, when countryCode is empty; the loop does not
                            // stop at a match, so with repeated values the last label wins.
                            if (country.optString("value").equals(countryCode) && !countryCode.equals("")) {
                                countryLabel = country.optString("label");
                                mCountryText.setText(countryLabel);
                            }
                        }
                        if (openPicker) {
                            openPicker("country");
                        }
                    } else if (openPicker && jsonObject.has("msg")) {
                        Toast.makeText(AddAddressActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            @Override
            public void failure(MagentoClientError error) {
                if (openPicker) {
                    dismissDialog();
                }
            }
        });
    }

    /**
     * CountryListActivity loads nothing without a countryArray, whatever the type. For "state"
     * countryCode is the country; for "city" cityName is the state's region id.
     */
    private void openPicker(String type) {
        Intent intent = new Intent(this, CountryListActivity.class);
        // With no list loaded, "[]" is sent so the extra is never null.
        intent.putExtra("countryArray", countryArray != null ? countryArray : "[]");
        intent.putExtra("screenType", type);
        intent.putExtra("userSelectedCountry", countryLabel);
        intent.putExtra("countryCode", countryCode);
        intent.putExtra("cityName", regionId);
        startActivityForResult(intent, PICKER_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the picker without a pick returns no selectedItem.
        if (requestCode != PICKER_REQUEST || data == null || data.getStringExtra("selectedItem") == null) {
            return;
        }
        String type = data.getStringExtra("screenType");
        String item = data.getStringExtra("selectedItem");
        // clean turns a missing code into "", which for a country pick would clear the stored code
        // and the state with it.
        String code = clean(data.getStringExtra("countryCode"));
        if ("country".equals(type)) {
            // A state belongs to one country.
            if (!code.equals(countryCode)) {
                // Clearing regionId blocks the city button again until a state of the new country
                // is picked; picking the same country keeps the state.
                region = "";
                regionId = "";
                mStateText.setText("");
            }
            countryCode = code;
            countryLabel = item;
            mCountryText.setText(item);
        } else if ("state".equals(type)) {
            region = item;
            // The state's code is its region id, which unlocks the city button and is sent as
            // region_id.
            regionId = code;
            mStateText.setText(item);
        } else if ("city".equals(type)) {
            // Only the text changes; the user can still edit the city by hand.
            mCity.setText(item);
        }
    }

    /**
     * Marks every empty required field and tells the user what is missing.
     */
    private boolean validateForm() {
        // Kept as a flag instead of returning early, so one pass marks every empty field at once.
        boolean valid = true;
        EditText[] required = {mFirstName, mLastName, mTelephone, mStreet, mCity, mPostCode, mEmail};
        for (EditText field : required) {
            // mEmail is in the array but checked only for guests, since only they see that field.
            if (field == mEmail && !isGuest) {
                continue;
            }
            if (TextUtils.isEmpty(text(field))) {
                field.setError("Required");
                valid = false;
            } else {
                // Clears a mark left by an earlier failed attempt.
                field.setError(null);
            }
        }
        if (!valid) {
            Toast.makeText(this, "Fill in the required fields", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Runs only after all required fields are filled, so a blank e-mail is reported as
        // missing, not as malformed.
        if (isGuest && !Patterns.EMAIL_ADDRESS.matcher(text(mEmail)).matches()) {
            mEmail.setError("Please enter valid email id");
            Toast.makeText(this, "Please enter valid email id", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Only the country is required from the pickers; state and region_id may stay empty.
        if (countryCode.equals("")) {
            Toast.makeText(this, "Select the country", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void saveForm() {
        if (!validateForm()) {
            return;
        }
        if (isGuest) {
            // The callers send this map as both shipping and billing address: firstname,
            // lastname, telephone, postcode, city and country_id are required there, and
            // DeliveryAddress shows the city line only when "region" is present.
            HashMap<String, String> address = new HashMap<>();
            address.put("firstname", text(mFirstName));
            address.put("lastname", text(mLastName));
            // Optional fields are left out of the map when blank rather than sent as empty
            // strings.
            if (!text(mCompany).equals("")) {
                address.put("company", text(mCompany));
            }
            address.put("telephone", text(mTelephone));
            address.put("email", text(mEmail));
            address.put("address1", text(mStreet));
            if (!text(mStreetTwo).equals("")) {
                address.put("address2", text(mStreetTwo));
            }
            address.put("city", text(mCity));
            address.put("postcode", text(mPostCode));
            address.put("country_id", countryCode);
            address.put("region", region);
            // region always goes in, even when empty; region_id only after a state was picked.
            if (!regionId.equals("")) {
                address.put("region_id", regionId);
            }
            Intent intent = new Intent();
            // A HashMap is Serializable, so the whole map travels as one extra.
            intent.putExtra("shippingAddress", address);
            setResult(RESULT_OK, intent);
            finish();
        } else if (ConnectionReceiver.isConnected()) {
            showProgressDialog();
            saveAddress();
        } else {
            Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates the address, or updates it when address_book_id is sent.
     */
    private void saveAddress() {
        HashMap<String, String> params = new HashMap<>();
        params.put("firstname", text(mFirstName));
        params.put("lastname", text(mLastName));
        if (!text(mCompany).equals("")) {
            params.put("company", text(mCompany));
        }
        params.put("telephone", text(mTelephone));
        params.put("address1", text(mStreet));
        if (!text(mStreetTwo).equals("")) {
            params.put("address2", text(mStreetTwo));
        }
        params.put("postcode", text(mPostCode));
        params.put("city", text(mCity));
        // The same region text the guest map sends as "region" goes here under "state".
        params.put("state", region);
        if (!regionId.equals("")) {
            params.put("region_id", regionId);
        }
        params.put("country_id", countryCode);
        // Every saved address is marked for both billing and shipping.
        params.put("address_type", "billing,shipping");
        if (editAddress != null) {
            // The form has no fax field; an existing one is kept.
            if (!clean(editAddress.getFax()).equals("")) {
                // Sent as stored, not cleaned, once clean has confirmed it is neither empty nor
                // "null".
                params.put("fax", editAddress.getFax());
            }
            if (!clean(editAddress.getAddressId()).equals("")) {
                params.put("address_book_id", editAddress.getAddressId());
            }
        }
        getSampleApplication().createUserAddress(params, new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> response) {
                dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    // Anything other than code "0" shows the shop's message, or a default, and
                    // keeps the form open for a retry.
                    if (jsonObject.has("code") && jsonObject.getString("code").equals("0")) {
                        Intent intent = new Intent();
                        intent.putExtra("success", "saved");
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(AddAddressActivity.this, jsonObject.optString("msg", "The address was not saved"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            @Override
            public void failure(MagentoClientError error) {
                dismissDialog();
                Toast.makeText(AddAddressActivity.this, "The address was not saved", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // No result is set on this path, so the caller receives RESULT_CANCELED and no data.
        finish();
        return false;
    }
}

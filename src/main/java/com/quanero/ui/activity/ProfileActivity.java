package com.quanero.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.quanero.R;
import com.quanero.constant.ConstantValues;
import com.quanero.magento1.dataproviders.Callback;
import com.quanero.magento1.dataproviders.MagentoClientError;
import com.quanero.receivers.ConnectionReceiver;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * The signed-in customer's account: name and e-mail, which can be edited and saved, a
 * change-password form and links to the saved addresses, the orders and the wishlist.
 */
public class ProfileActivity extends BaseActivity {

    TextView mNameText;
    EditText mFirstName, mLastName, mEmailText, mCurrentPassword, mNewPassword, mConfirmPassword;
    Button mChangePasswordBtn;
    ProgressDialog mDialog;

    @Override
    protected int getActivityBaseViewID() {
        return R.layout.activity_profile;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("My Account");
        keyNavigationVisible = "Profile";

        mNameText = findViewById(R.id.profileName);
        mFirstName = findViewById(R.id.profileFirstName);
        mLastName = findViewById(R.id.profileLastName);
        mEmailText = findViewById(R.id.profileEmail);
        mCurrentPassword = findViewById(R.id.currentPassword);
        mNewPassword = findViewById(R.id.newPassword);
        mConfirmPassword = findViewById(R.id.confirmPassword);
        mChangePasswordBtn = findViewById(R.id.changePasswordBtn);

        // The address list opened without extras is in manage mode (add, edit, delete).
        findViewById(R.id.profileAddresses).setOnClickListener(v ->
                startActivity(new Intent(ProfileActivity.this, AddressListActivity.class)));
        findViewById(R.id.profileOrders).setOnClickListener(v ->
                startActivity(new Intent(ProfileActivity.this, OrderActivity.class)));
        findViewById(R.id.profileWishList).setOnClickListener(v ->
                startActivity(new Intent(ProfileActivity.this, WishListActivity.class)));

        findViewById(R.id.saveProfileBtn).setOnClickListener(v -> {
            if (!validateAccount()) {
                return;
            }
            if (ConnectionReceiver.isConnected()) {
                showProgressDialog();
                saveAccount();
            } else {
                Toast.makeText(ProfileActivity.this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            }
        });

        mChangePasswordBtn.setOnClickListener(v -> {
            if (!validateForm()) {
                return;
            }
            if (ConnectionReceiver.isConnected()) {
                showProgressDialog();
                changePassword(mCurrentPassword.getText().toString(), mNewPassword.getText().toString());
            } else {
                Toast.makeText(ProfileActivity.this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            }
        });

        getAccountInfo();
    }

    private void showProgressDialog() {
        mDialog = new ProgressDialog(ProfileActivity.this);
        mDialog.setMessage("Please wait...");
        mDialog.setProgress(0);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * The answer to getAccountInfo and to a save. A reply with code 0 carries the account in its
     * model, which is shown and kept in ConstantValues, where the drawer looks for userEmail; any
     * other reply shows its msg. The progress dialog closes on every answer.
     */
    private final Callback<Response<JsonObject>> mAccountAnswer = new Callback<Response<JsonObject>>() {
        @Override
        public void success(Response<JsonObject> response) {
            dismissDialog();
            try {
                JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                if (jsonObject.has("code") && jsonObject.getString("code").equals("0")) {
                    JSONObject model = jsonObject.getJSONObject("model");
                    ConstantValues.firstName = model.optString("firstname");
                    ConstantValues.lastName = model.optString("lastname");
                    ConstantValues.userEmail = model.optString("email");
                    ConstantValues.customerId = model.optString("customer_id");
                    ConstantValues.userName = (ConstantValues.firstName + " " + ConstantValues.lastName).trim();
                    mNameText.setText(ConstantValues.userName);
                    mFirstName.setText(ConstantValues.firstName);
                    mLastName.setText(ConstantValues.lastName);
                    mEmailText.setText(ConstantValues.userEmail);
                } else if (jsonObject.has("msg")) {
                    Toast.makeText(ProfileActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }

        @Override
        public void failure(MagentoClientError error) {
            dismissDialog();
        }
    };

    private void getAccountInfo() {
        if (!ConnectionReceiver.isConnected()) {
            Toast.makeText(this, R.string.internet_connection, Toast.LENGTH_LONG).show();
            return;
        }
        showProgressDialog();
        getSampleApplication().getAccountInfo(mAccountAnswer);
    }

    /**
     * The name and e-mail fields are checked as on the sign-up screen: each shows its own error,
     * and a passing field has its old error cleared.
     */
    private boolean validateAccount() {
        boolean valid = true;
        if (TextUtils.isEmpty(mFirstName.getText().toString())) {
            mFirstName.setError("Required First Name");
            valid = false;
        } else {
            mFirstName.setError(null);
        }
        if (TextUtils.isEmpty(mLastName.getText().toString())) {
            mLastName.setError("Required Last Name");
            valid = false;
        } else {
            mLastName.setError(null);
        }
        String email = mEmailText.getText().toString();
        if (TextUtils.isEmpty(email)) {
            mEmailText.setError("Required Email");
            valid = false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mEmailText.setError("Please enter valid email id");
            valid = false;
        } else {
            mEmailText.setError(null);
        }
        return valid;
    }

    private void saveAccount() {
        JsonObject account = new JsonObject();
        account.addProperty("firstname", mFirstName.getText().toString());
        account.addProperty("lastname", mLastName.getText().toString());
        account.addProperty("email", mEmailText.getText().toString());
        getSampleApplication().createCustomer(account, mAccountAnswer);
    }

    /**
     * All three fields are required and the new password must be typed the same twice.
     */
    private boolean validateForm() {
        if (TextUtils.isEmpty(mCurrentPassword.getText().toString())
                || TextUtils.isEmpty(mNewPassword.getText().toString())
                || TextUtils.isEmpty(mConfirmPassword.getText().toString())) {
            Toast.makeText(this, "Enter the current password and the new password twice", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!mNewPassword.getText().toString().equals(mConfirmPassword.getText().toString())) {
            mConfirmPassword.setError("Passwords do not match");
            Toast.makeText(this, "The new passwords do not match", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void changePassword(String currentPassword, String newPassword) {
        // Sent as updatePassword(oldPassword, newPassword).
        getSampleApplication().changePassword(currentPassword, newPassword, new Callback<Response<JsonObject>>() {
            @Override
            public void success(Response<JsonObject> response) {
                dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    boolean changed = jsonObject.has("code") && jsonObject.getString("code").equals("0");
                    if (changed) {
                        mCurrentPassword.setText("");
                        mNewPassword.setText("");
                        mConfirmPassword.setText("");
                    }
                    String message = jsonObject.optString("msg", changed ? "Password changed" : "Password not changed");
                    Toast.makeText(ProfileActivity.this, message, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            @Override
            public void failure(MagentoClientError error) {
                dismissDialog();
                Toast.makeText(ProfileActivity.this, "Password not changed", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        setResult(RESULT_OK, new Intent());
        finish();
        return false;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        finish();
        super.onBackPressed();
    }
}
